/*
 * Drives one MIDlet run through the title screen with key presses and reflective reads of
 * TitleScreen, GameState and engine fields, checking states, sound settings, music and drawn text.
 * The tests share the running MIDlet and the title object, so each starts where the previous one
 * left the screen, and most first move the highlight with highlight. Waits poll through
 * Phone.waitFor with time limits, because the game thread changes state on its own. drawn paints
 * the canvas once into an offscreen image and records each string, so text checks do not depend on
 * the emulator window.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDisplayGraphics;

/**
 * From MainLet to the title menu (jobs J1, J2, J5 to J10), on one MIDlet run: the tests go in
 * name order, start first and exit last. Title states: 15 sound prompt, 125 logos, 1 cover, 2-8
 * the highlighted entry (start, continue, more games, sound, help, credits, exit), 9 slots,
 * 10 sound, 11 help, 12 credits, 13 exit prompt, 17 more games.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TitleTest {
    /**
     * Taken from the engine once at class setup; every state read goes through this object, so a
     * title object created later would not be seen.
     */
    static Object title;

    @BeforeClass
    public static void startPhone() throws Exception {
        // One MIDlet launch serves the whole class.
        Phone.start();
        title = Phone.get(Phone.engine(), "titleScreen");
    }

    static int state() throws Exception {
        return Phone.getInt(title, "state");
    }

    /**
     * True once the state equals s; false if it does not within 10 seconds.
     */
    static boolean waitState(final int s) throws Exception {
        return Phone.waitFor(new Phone.Condition() {
            public boolean holds() throws Exception {
                return state() == s;
            }
        }, 10000);
    }

    /** Moves the highlight down to the given menu state (2..8). */
    static void highlight(int s) throws Exception {
        // At most seven presses, one per entry 2 to 8, since the highlight wraps; an unreachable
        // state fails the assertion instead of looping forever.
        for (int i = 0; i < 7 && state() != s; i++) {
            Phone.press(Phone.DOWN);
        }
        assertEquals(s, state());
    }

    /**
     * The cast throws if GameState.musicOn holds anything but a Boolean, including null.
     */
    static boolean soundOn() throws Exception {
        return ((Boolean) Phone.get("GameState", "musicOn")).booleanValue();
    }

    /**
     * The engine's music object; the tests expect it to be null whenever music has been stopped
     * and freed.
     */
    static Object music() throws Exception {
        return Phone.get(Phone.engine(), "music");
    }

    /** The phone's Player behind GameScreen.music, or null without music. */
    static Player player() throws Exception {
        Object music = music();
        return music == null ? null : (Player) Phone.get(music, "player");
    }

    /**
     * menuScrollY is the scroll offset of the help and credits text; a negative value means the
     * text is coming in again from below the box.
     */
    static int cursorX() throws Exception {
        return Phone.getInt("GameState", "menuScrollY");
    }

    static boolean scrolls() throws Exception {
        // Scrolling counts only if the offset grows by at least 6 from its value at call time
        // within 5 seconds.
        final int from = cursorX();
        return Phone.waitFor(new Phone.Condition() {
            public boolean holds() throws Exception {
                return cursorX() >= from + 6;
            }
        }, 5000);
    }

    /** The strings one paint of the canvas draws. */
    static Vector drawn() throws Exception {
        final Vector strings = new Vector();
        // A 208 x 208 image with a matching clip; strings are recorded before drawing, so text
        // falling outside the clip still counts.
        BufferedImage screen = new BufferedImage(208, 208, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = screen.createGraphics();
        g2.setClip(0, 0, 208, 208);
        // The AWT graphics are wrapped for MIDP drawing, and drawString is overridden to record
        // each string before the normal drawing.
        Graphics g = new J2SEDisplayGraphics(g2, null) {
            public void drawString(String s, int x, int y, int anchor) {
                strings.addElement(s);
                super.drawString(s, x, y, anchor);
            }
        };
        // Calls paint directly on this thread, so the result is one frame's strings whatever the
        // game thread is doing.
        Phone.call(Phone.get(Phone.midlet, "canvas"), "paint", new Object[] { g });
        return strings;
    }

    static void waitLogos() throws Exception {
        // Each logo stays up 60 paints; a few are enough here.
        Phone.set("TitleScreen", "frameDuration", new Integer(3));
        assertTrue("the cover follows the logos", waitState(1));
    }

    @Test
    public void j01StartPromptsForSoundThenLogosTablesAndTheAnimatedCover() throws Exception {
        final Object canvas = Phone.get(Phone.midlet, "canvas");
        assertTrue("the canvas is shown", Phone.waitFor(new Phone.Condition() {
            public boolean holds() throws Exception {
                return ((Display) Phone.get(Phone.midlet, "display")).getCurrent() == canvas;
            }
        }, 3000));
        // The canvas must match the device's full display size.
        DeviceDisplay screen = DeviceFactory.getDevice().getDeviceDisplay();
        assertEquals("full screen", screen.getFullWidth(), ((Canvas) canvas).getWidth());
        assertEquals(screen.getFullHeight(), ((Canvas) canvas).getHeight());
        // elapsedTime must grow by more than 3000 within 5 seconds, which shows the game thread
        // advancing it.
        final long t0 = ((Long) Phone.get("GameCanvas", "elapsedTime")).longValue();
        assertTrue("the game thread runs", Phone.waitFor(new Phone.Condition() {
            public boolean holds() throws Exception {
                return ((Long) Phone.get("GameCanvas", "elapsedTime")).longValue() > t0 + 3000;
            }
        }, 5000));

        assertTrue("the sound prompt", waitState(15));
        assertNotNull(Phone.get(title, "soundAskImage"));
        assertNotNull(Phone.get(title, "gameLogo"));
        // Left soft at the prompt is the sound-on answer.
        Phone.press(Phone.LEFT_SOFT);
        assertTrue("left soft turns sound on", soundOn());
        assertTrue(waitState(125));
        assertTrue(Phone.waitFor(new Phone.Condition() {
            public boolean holds() throws Exception {
                return Phone.get(title, "logoFrames") != null;
            }
        }, 3000));
        assertEquals("logo0 and logo1", 2, Phone.getInt("TitleScreen", "logoFrameCount"));
        // Tables are still unloaded during the logos; they are checked as loaded only once the
        // cover is up.
        assertFalse(((Boolean) Phone.get("GameState", "initialized")).booleanValue());
        waitLogos();
        assertTrue("music starts with sound on", Phone.waitFor(new Phone.Condition() {
            public boolean holds() throws Exception {
                return player() != null;
            }
        }, 3000));
        assertEquals(Player.STARTED, player().getState());
        assertTrue("start-up tables", ((Boolean) Phone.get("GameState", "initialized")).booleanValue());
        assertTrue(((Object[]) Phone.get("Tips", "tips")).length > 0);
        assertNotNull(Phone.get("GameState", "goldDigitImage"));
        // The cover: the intro ends in the looping cover, and "press any key" blinks (frames 0, 1).
        final Object overlay = Phone.get(title, "overlayLayer");
        // Waits for frame 0 and then frame 1, each within 4 seconds, so the overlay must really
        // change.
        for (int f = 0; f < 2; f++) {
            final int frame = f;
            assertTrue("blink frame " + f, Phone.waitFor(new Phone.Condition() {
                public boolean holds() throws Exception {
                    return Phone.getInt(overlay, "frame") == frame;
                }
            }, 4000));
        }
        // Background action 1 is the looping cover.
        assertEquals(1, Phone.getInt(Phone.get(title, "background"), "action"));
    }

    @Test
    public void j02AnyKeyOpensTheMenuWhoseHighlightWrapsAndFireOpensTheEntry() throws Exception {
        // Any key on the cover opens the menu; pound is used here.
        Phone.press(Phone.POUND);
        assertEquals("no save: the highlight starts on start", 2, state());
        Phone.press(Phone.UP);
        assertEquals("up from the first entry wraps to exit", 8, state());
        Phone.press(Phone.DOWN);
        assertEquals("down from exit wraps to the first entry", 2, state());
        Phone.press(Phone.DOWN);
        assertEquals(3, state());
        Phone.press(Phone.FIRE);
        assertEquals("continue opens the slot list", 9, state());
        // Right soft leaves the slot list for the entry that opened it.
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(3, state());
    }

    @Test
    public void j03WithASavedGameTheMenuOpensOnContinue() throws Exception {
        boolean[] used = (boolean[]) Phone.get("GameState", "slotUsed");
        // setState(1) returns to the cover, and slot 1 is marked used only for this press; the
        // finally block clears it so later tests still see no save.
        Phone.call(title, "setState", new Object[] { new Integer(1) });
        used[1] = true;
        try {
            Phone.press(Phone.FIRE);
            // With a saved game the highlight starts on continue (3) instead of start.
            assertEquals(3, state());
        } finally {
            used[1] = false;
        }
    }

    @Test
    public void j05MoreGamesHandsTheLinkToThePhone() throws Exception {
        final Vector messages = new Vector();
        // The listener collects each message text the emulator shows and stays registered
        // afterwards.
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable e) {
                messages.addElement(text);
            }
        });
        highlight(4);
        Phone.press(Phone.FIRE);
        assertEquals(17, state());
        // The more-games page draws the site name.
        assertTrue(drawn().contains("wap.games.example"));
        Phone.press(Phone.FIRE);
        assertTrue(Phone.waitFor(new Phone.Condition() {
            public boolean holds() throws Exception {
                // Fire hands the URL to the emulator, which reports it as a message; the test
                // polls for that exact text.
                return messages.contains("MIDlet requests that the device handle the following URL: "
                        + "http://wap.games.example/gamecms/go/jpgd?cpId=CP_ID&contentID=CONTENT_ID");
            }
        }, 3000));
        assertNull("the music stops for the link", music());
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(4, state());
        // Leaving the page releases its image.
        assertNull(Phone.get(title, "moreGamesImage"));
    }

    @Test
    public void j06SoundTurnsTheLoopingMainMusicOnAndOff() throws Exception {
        highlight(5);
        Phone.press(Phone.FIRE);
        assertEquals(10, state());
        // The starting setting depends on earlier tests, so it is recorded, and if the toggle
        // turned sound off, one more press turns it on before the music is checked.
        boolean was = soundOn();
        Phone.press(Phone.FIRE);
        assertEquals(!was, soundOn());
        if (!soundOn()) {
            assertNull(music());
            Phone.press(Phone.FIRE);
        }
        assertTrue(soundOn());
        assertEquals(Player.STARTED, player().getState());
        // A loop count of -1 on the emulator's player means endless looping.
        assertEquals("looped", -1, Phone.getInt(player(), "iLoopCount"));
        Phone.press(Phone.FIRE);
        assertFalse(soundOn());
        assertNull("off stops and frees the music", music());
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(5, state());

        // Read through MidiPlayer's class with an absolute path; the first four bytes must be the
        // standard MIDI file header tag.
        InputStream in = Phone.type("MidiPlayer").getResourceAsStream("/MainMusic.mid");
        byte[] head = new byte[4];
        assertEquals(4, in.read(head));
        assertEquals("MThd", new String(head, "ISO-8859-1"));
    }

    @Test
    public void j06bTheSoundPromptsRightSoftTurnsSoundOff() throws Exception {
        // The prompt again, with its images, as at start-up; sound and music on.
        Phone.set("GameState", "musicOn", Boolean.TRUE);
        // Music is started so that right soft can be seen to stop it.
        Phone.call(Phone.engine(), "playMusic", new Object[0]);
        // load() restores the prompt's images before the state is forced to 15.
        Phone.call(title, "load", new Object[0]);
        Phone.set(title, "state", new Integer(15));
        Phone.press(Phone.RIGHT_SOFT);
        assertFalse(soundOn());
        assertNull(music());
        waitLogos();
        // load() hid "press any key", which only the intro of a fresh cover shows again.
        Phone.set(title, "overlayVisible", Boolean.TRUE);
        // Fire on the cover opens the menu at start (2).
        Phone.press(Phone.FIRE);
        assertEquals(2, state());
        assertNull("no music after the logos with sound off", music());
    }

    @Test
    public void j07HelpScrollsAndWrapsAndRestartsAtTheTop() throws Exception {
        highlight(6);
        Phone.press(Phone.FIRE);
        assertEquals(11, state());
        String[] lines = (String[]) Phone.get("TitleScreen", "helpLines");
        assertTrue(lines.length > 10);
        assertTrue(scrolls());
        // Past the last line the text comes back in from below the box.
        Phone.set("GameState", "menuScrollY", new Integer(lines.length * Phone.getInt("GameState", "lineHeight") - 1));
        assertTrue(Phone.waitFor(new Phone.Condition() {
            public boolean holds() throws Exception {
                return cursorX() < 0;
            }
        }, 3000));
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(6, state());
        assertEquals("back at the top for the next visit", 0, cursorX());
    }

    @Test
    public void j08CreditsScroll() throws Exception {
        highlight(7);
        Phone.press(Phone.FIRE);
        assertEquals(12, state());
        String[] lines = (String[]) Phone.get("TitleScreen", "creditLines");
        assertEquals("service@studio.example", lines[lines.length - 1]);
        assertTrue(scrolls());
        // Fire leaves the credits, returning to the credits entry.
        Phone.press(Phone.FIRE);
        assertEquals(7, state());
        assertEquals(0, cursorX());
    }

    @Test
    public void j10PauseShowsPressAnyKeyAndTheResumingKeyIsSwallowed() throws Exception {
        highlight(2);
        Phone.set("GameState", "musicOn", Boolean.TRUE);
        Phone.call(Phone.engine(), "playMusic", new Object[0]);
        // What MicroEmulator does when its window is minimised and restored.
        MIDletBridge.getMIDletAccess(Phone.midlet).pauseApp();
        assertNull("the music stops while paused", music());
        MIDletBridge.getMIDletAccess(Phone.midlet).startApp();
        // After resuming, the game stays paused and draws the resume prompt until a key arrives.
        assertTrue(drawn().contains("按任意键继续"));
        // This first press only unpauses: the highlight stays on 2 and the music restarts.
        Phone.press(Phone.DOWN);
        assertFalse(((Boolean) Phone.get("GameCanvas", "paused")).booleanValue());
        assertEquals("the resuming key does not move the highlight", 2, state());
        assertEquals(Player.STARTED, player().getState());
        assertFalse(drawn().contains("按任意键继续"));
        // The next press moves the highlight as usual.
        Phone.press(Phone.DOWN);
        assertEquals(3, state());
    }

    @Test
    public void j99ExitAsksThenEndsTheMidlet() throws Exception {
        highlight(8);
        Phone.press(Phone.FIRE);
        assertEquals(13, state());
        Phone.press(Phone.RIGHT_SOFT);
        // Right soft at the exit prompt returns to the exit entry.
        assertEquals("right soft keeps playing", 8, state());
        Phone.press(Phone.FIRE);
        assertEquals(13, state());
        // Fire at the exit prompt ends the MIDlet: its static instance must become null and the
        // emulator's current MIDlet must change, each within 3 seconds.
        Phone.press(Phone.FIRE);
        assertTrue(Phone.waitFor(new Phone.Condition() {
            public boolean holds() throws Exception {
                return Phone.get("cat.platform.j2me.MainLet", "instance") == null;
            }
        }, 3000));
        assertTrue(Phone.waitFor(new Phone.Condition() {
            public boolean holds() throws Exception {
                return MIDletBridge.getCurrentMIDlet() != Phone.midlet;
            }
        }, 3000));
    }
}
