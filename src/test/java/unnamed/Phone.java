package unnamed;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the MIDlet on MicroEmulator with no window, as a player's phone runs it, and reaches its
 * state. The game's classes live in MicroEmulator's MIDlet class loader, so they are reached by
 * name.
 */
final class Phone {
    /**
     * These are the canvas key codes this emulator sends for the arrows, fire and soft keys. The
     * codes for '*' and '#' are their character values.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    static final int STAR = 42, POUND = 35;

    static MIDlet midlet;
    static ClassLoader loader;

    interface Condition {
        boolean holds() throws Exception;
    }

    static void start() throws Exception {
        Headless.main(new String[] { "cat.platform.j2me.MainLet" });
        // The loop polls for up to 200 x 50 ms = 10 s. If no MIDlet appears, midlet stays null and
        // the next line throws.
        for (int i = 0; i < 200 && (midlet = MIDletBridge.getCurrentMIDlet()) == null; i++) {
            Thread.sleep(50);
        }
        loader = midlet.getClass().getClassLoader();
    }

    /** Starts the game, answers the sound prompt (off), waits for the cover and opens the menu. */
    static void toTitle() throws Exception {
        start();
        // Cover state 15 is the sound prompt, and right soft answers it with sound off.
        waitForState(15);
        press(RIGHT_SOFT);
        waitFor(new Condition() {
            public boolean holds() throws Exception {
                return screen().getClass().getName().endsWith("TitleScreen")
                        && getInt(screen(), "state") == 1 && ((Boolean) get(screen(), "overlayVisible")).booleanValue();
            }
        }, 20000);
        press(FIRE);
        waitFor(new Condition() {
            public boolean holds() throws Exception {
                int s = getInt(screen(), "state");
                // States 2..8 are the title menu's entries.
                return s >= 2 && s <= 8;
            }
        }, 5000);
    }

    /** Waits until the current screen's state is the given one. */
    static boolean waitForState(final int state) throws Exception {
        return waitFor(new Condition() {
            public boolean holds() throws Exception {
                return getInt(screen(), "state") == state;
            }
        }, 20000);
    }

    static Class type(String name) throws Exception {
        // Short names get the "unnamed." package; dotted names are loaded as given.
        return loader.loadClass(name.indexOf('.') < 0 ? "unnamed." + name : name);
    }

    private static Field field(Class c, String name) throws Exception {
        // getDeclaredField sees only one class's own fields, so superclasses are searched in turn.
        // setAccessible opens private fields.
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** A static field when target is a class name, else a field of the object. */
    static Object get(Object target, String name) throws Exception {
        if (target instanceof String) {
            // A static field is read with a null target.
            return field(type((String) target), name).get(null);
        }
        return field(target.getClass(), name).get(target);
    }

    static void set(Object target, String name, Object value) throws Exception {
        if (target instanceof String) {
            field(type((String) target), name).set(null, value);
        } else {
            field(target.getClass(), name).set(target, value);
        }
    }

    static int getInt(Object target, String name) throws Exception {
        // Reading through Number accepts byte, short, int and long fields alike.
        return ((Number) get(target, name)).intValue();
    }

    static Object call(Object target, String name, Object[] args) throws Exception {
        Class c = target instanceof String ? type((String) target) : target.getClass();
        for (; c != null; c = c.getSuperclass()) {
            Method[] ms = c.getDeclaredMethods();
            for (int i = 0; i < ms.length; i++) {
                // Methods are matched by name and argument count only, and the first one found,
                // subclass first, is taken. invoke unwraps Integer and Boolean into primitive
                // parameters.
                if (ms[i].getName().equals(name) && ms[i].getParameterTypes().length == args.length) {
                    ms[i].setAccessible(true);
                    return ms[i].invoke(target instanceof String ? null : target, args);
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    static Object engine() throws Exception {
        return get(midlet, "engine");
    }

    static Object screen() throws Exception {
        return get(engine(), "currentScreen");
    }

    /** A key pressed and released on the canvas, held for two frames. */
    static void press(int key) throws Exception {
        Object canvas = get(midlet, "canvas");
        call(canvas, "keyPressed", new Object[] { new Integer(key) });
        // The key is held 250 ms and then the test waits 150 ms after release, so the game's
        // frames read both edges.
        Thread.sleep(250);
        call(canvas, "keyReleased", new Object[] { new Integer(key) });
        Thread.sleep(150);
    }

    static boolean waitFor(Condition c, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // The do-while checks at least once, even when the wait time is 0.
        do {
            try {
                if (c.holds()) {
                    return true;
                }
            } catch (NoSuchFieldException e) {
                // the screen wanted is not current yet
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        return false;
    }

    /** The game scene (GameScreen.gameScene). */
    static Object scene() throws Exception {
        return get(engine(), "gameScene");
    }

    /**
     * A map finished loading: the loading screen waits for a key. The bar is full before the map's
     * set-up ends; a key released before the game's frames run again is lost, so two of them are
     * awaited.
     */
    static void waitLoaded() throws Exception {
        assertTrue("loading", waitFor(new Condition() {
            public boolean holds() throws Exception {
                return getInt("GameScreen", "loadProgress") >= 100
                        && !((Boolean) get("GameScreen", "gameRunning")).booleanValue();
            }
        }, 20000));
        // The test waits for two frames, so that the next key press is not lost.
        frames(2);
    }

    /** Waits until the game's loop has started n more frames. */
    static void frames(int n) throws Exception {
        final long end = ((Long) get("GameCanvas", "elapsedTime")).longValue() + 1000L * n;
        assertTrue(waitFor(new Condition() {
            public boolean holds() throws Exception {
                return ((Long) get("GameCanvas", "elapsedTime")).longValue() >= end;
            }
        }, 10000));
    }
}
