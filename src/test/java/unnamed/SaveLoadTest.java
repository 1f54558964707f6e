/*
 * Drives the game's MIDlet in MicroEmulator's headless runner with record stores kept as files,
 * pressing keys on its canvas and reading its fields through the reflective Phone helpers. The
 * tests share one session and run in name order. The title is left at once, and a new game's demo
 * refuses to save. The guide's end writes slot 1, and the pause menu saves, overwrites and loads
 * slot 0. The MIDlet is then restarted on the same files, and each saved field is written,
 * spoiled, loaded and written again. fields parses a record into an ordered map so that two saves
 * can be compared field by field.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The system menu, saving and loading (jobs J4, J23, J24), on one game played in name order on a
 * record store kept in files, so the MIDlet can be restarted on it. Slot n is the record store
 * "ct2_" + n: 0 is "存档一", 1 the guide's auto-save. MenuScreen states: 0 the menu (continue,
 * save, load, sound, help, title), 1 save slots, 2 load slots, 3 sound, 4 help, 5 title prompt.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveLoadTest {
    /**
     * Each value is both the pause menu's menuIndex for an entry and the MenuScreen state that
     * entry opens: d_systemMenu asserts state 1 after SAVE, 2 after LOAD and so on, and
     * openMenuEntry moves the highlight until menuIndex equals it.
     */
    static final int SAVE = 1, LOAD = 2, SOUND = 3, HELP = 4, TITLE = 5;

    @BeforeClass
    public static void startOnFileStore() throws Exception {
        // createTempFile only reserves a new unique name under target, which must already exist or
        // it throws; the file is deleted and a directory of that name is made, so each run starts
        // on an empty store and both slots read as unused in the first test.
        File home = File.createTempFile("saveload", "", new File("target")).getAbsoluteFile();
        home.delete();
        home.mkdirs();
        // MicroEmulator keeps file record stores under user.home/.microemulator.
        System.setProperty("user.home", home.getPath());
        // The property is set before the first start, so the MIDlet launched there keeps its
        // record stores in the fresh directory.
        start();
    }

    /** Starts MainLet on file record stores and opens the title menu. */
    static void start() throws Exception {
        // The MIDlet that was current before is kept so that, on a restart, the wait below passes
        // only once a different MainLet instance is running; on the first start it is whatever
        // Phone.midlet held.
        final MIDlet old = Phone.midlet;
        // The last argument is the MIDlet class to run; --rms file picks the file record store, so
        // saves outlast a restart of the MIDlet.
        Headless.main(new String[] { "--rms", "file", "cat.platform.j2me.MainLet" });
        assertTrue(Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                MIDlet m = MIDletBridge.getCurrentMIDlet();
                return m != null && m != old && m.getClass().getName().endsWith("MainLet");
            }
        }, 10000));
        // The other Phone helpers read these two fields, so both are set again on every start,
        // including the restart in e_afterARestartTheTitleLoadsAChosenSlot.
        Phone.midlet = MIDletBridge.getCurrentMIDlet();
        Phone.loader = Phone.midlet.getClass().getClassLoader();
        // Polls up to 300 times 50 ms, about 15 s, until the title's state is between 2 and 8, the
        // range these tests take as the title menu. State 15 gets right soft, and state 1 with its
        // overlay up gets fire. If the range is not reached the method returns anyway, and the
        // first assertion on the title fails instead.
        for (int i = 0; i < 300; i++) {
            Object title = Phone.screen();
            int s = Phone.getInt(title, "state");
            if (s >= 2 && s <= 8) {
                return;
            }
            if (s == 15) {
                key(Phone.RIGHT_SOFT);
            } else if (s == 125 && Phone.get(title, "logoFrames") != null) {
                // the logos are skipped rather than waited for
                Phone.set(title, "frameTick", new Integer(60));
            } else if (s == 1 && ((Boolean) Phone.get(title, "overlayVisible")).booleanValue()) {
                key(Phone.FIRE);
            }
            Thread.sleep(50);
        }
    }

    /** A key pressed, held until the game has read it (the frame's end clears it), and released. */
    static void key(int code) throws Exception {
        // The canvas is taken from the current Phone.midlet, so after a restart keys go to the new
        // instance. The result of the 1 s wait is not checked: the key is released after it either
        // way.
        Object canvas = Phone.get(Phone.midlet, "canvas");
        Phone.call(canvas, "keyPressed", new Object[] { new Integer(code) });
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() throws Exception {
                return Phone.getInt("GameState", "currentKey") == 0;
            }
        }, 1000);
        Phone.call(canvas, "keyReleased", new Object[] { new Integer(code) });
    }

    /**
     * The current scene's board, from which fields and the tests read facilities, staff, floor
     * level and the guide flags.
     */
    static Object board() throws Exception {
        return Phone.get(Phone.scene(), "board");
    }

    /**
     * The pause menu object that holds menuIndex, state, saveChoice, loadChoice and
     * saveConfirmOpen.
     */
    static Object menu() throws Exception {
        return Phone.get(Phone.engine(), "pauseMenu");
    }

    static boolean flag(String name) throws Exception {
        return ((Boolean) Phone.get("GameState", name)).booleanValue();
    }

    static boolean isScreen(String name) throws Exception {
        return Phone.screen().getClass().getName().endsWith(name);
    }

    /** What the game is doing, for failure messages. */
    static String diag() throws Exception {
        // Joins screen class, scene state, floor, script idleness and the shown message, so a
        // timed-out wait reports where the game stood.
        return Phone.screen().getClass().getName() + " scene state " + Phone.getInt(Phone.scene(), "state") + ", floor "
                + Phone.getInt(board(), "level") + ", scripts idle " + flag("scriptsIdle") + ", message " + NewGameTest.shown();
    }

    /**
     * Polls up to 10 s for a screen whose class name ends with the given name.
     */
    static void waitScreen(final String name) throws Exception {
        assertTrue(name + " " + diag(), Phone.waitFor(new Phone.Condition() {
            public boolean holds() throws Exception {
                return isScreen(name);
            }
        }, 10000));
    }

    /** Leaves the loading screen and pages through texts until the game takes keys. */
    static void enterGame() throws Exception {
        key(Phone.FIRE);
        waitScreen("GameScene");
        settle();
    }

    static void settle() throws Exception {
        // At most 40 rounds, each either returning or pressing fire, so a game that keeps asking
        // ends the loop after 40 keys without failing here.
        for (int i = 0; i < 40; i++) {
            Object event = Phone.get("GameState", "currentMessage");
            // && binds tighter than ||, so only the message must also be modal to count as
            // waiting; a dialog, a choice or the credits count whenever they are shown.
            boolean waiting = flag("dialogShown") || flag("choiceOpen") || flag("creditsShown")
                    || flag("messageShowing") && event != null && ((Boolean) Phone.get(event, "modal")).booleanValue();
            // Done only when nothing waits for a key and the scripts are idle.
            if (!waiting && flag("scriptsIdle")) {
                return;
            }
            // a script stepping without a text shown waits for a key (its banner "按任意键")
            if (waiting || !Phone.waitFor(new Phone.Condition() {
                public boolean holds() throws Exception {
                    return flag("scriptsIdle");
                }
            }, 1000)) {
                key(Phone.FIRE);
            }
        }
    }

    static int money() throws Exception {
        return Phone.getInt("GameState", "gold");
    }

    static byte[] record(int slot) throws Exception {
        // Opens the store named ct2_ plus the slot through the game's own SaveStore class; an
        // empty slot gives null, as b_saveAndLoadAreRefusedDuringTheGuidedDemo expects for slot 0.
        Object store = Phone.type("SaveStore").getConstructor(new Class[] { String.class })
                .newInstance(new Object[] { "ct2_" + slot });
        return (byte[]) Phone.call(store, "readRecord", new Object[0]);
    }

    static int length(String cls, String array) throws Exception {
        // The record stores no count for several arrays, so fields takes their lengths from the
        // live game state; a record is therefore parsed correctly only while the game has the same
        // array sizes it had when writing.
        return java.lang.reflect.Array.getLength(Phone.get(cls, array));
    }

    /**
     * A slot's record, field by field in the order GameHelper.loadGame, GameMap.load and
     * ScriptManager.load read it.
     */
    static Map fields(byte[] record) throws Exception {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
        // A LinkedHashMap keeps reading order, which assertSameFields compares through the key
        // list.
        Map f = new LinkedHashMap();
        f.put("title", in.readUTF());
        f.put("date", in.readUTF());
        // Counters come as a count followed by id and value pairs; keying each by its id puts the
        // ids into the compared key list and the values into the compared values.
        int n = in.readInt();
        for (int i = 0; i < n; i++) {
            f.put("counter " + in.readInt(), new Integer(in.readInt()));
        }
        f.put("demoMode", new Boolean(in.readBoolean()));
        f.put("gameCompleted", new Boolean(in.readBoolean()));
        f.put("floor", new Integer(in.readInt()));
        // rowsOpen, ingredientStock, floorInTutorial, quests and staff are read with the live
        // lengths, as length() explains.
        for (int i = 0; i < length("GameState", "rowsOpen"); i++) {
            f.put("rowsOpen " + i, new Boolean(in.readBoolean()));
        }
        String[] ints = { "money", "income", "expense", "target money", "popularity", "target popularity",
                "cursorRepeatCount", "cursor x", "cursor y" };
        for (int i = 0; i < ints.length; i++) {
            f.put(ints[i], new Integer(in.readInt()));
        }
        for (int i = 0; i < length("GameState", "ingredientStock"); i++) {
            f.put("stock " + i, new Integer(in.readInt()));
        }
        for (int i = 0; i < ((boolean[]) Phone.get(board(), "floorInTutorial")).length; i++) {
            f.put("floorEnabled " + i, new Boolean(in.readBoolean()));
        }
        for (int i = 0; i < length("GameState", "quests"); i++) {
            f.put("quest " + i, new Integer(in.readInt()));
        }
        // A TreeMap orders the script variables by name, so two records compare equal whatever
        // order the variables were written in.
        Map vars = new TreeMap();
        for (int i = in.readInt(); i > 0; i--) {
            vars.put(in.readUTF(), new Integer(in.readInt()));
        }
        f.put("script variables", vars);
        f.put("map", in.readUTF());
        f.put("map cursor x", new Integer(in.readInt()));
        f.put("map cursor y", new Integer(in.readInt()));
        String[] flags = { "objectCountReached", "cookSlotsFilled", "firstPurchaseDone", "fiveDishesLearned", "dishMaxed", "awaitingFirstOpening",
                "businessOpen", "businessPaused", "purchaseRequired", "rankEnabled", "instantUpgradeRequired", "furnitureCategoryLocked",
                "tutorialLocked", "ingredientShopLocked", "furnitureShopLocked", "hireLocked", "dishMenuLocked" };
        for (int i = 0; i < flags.length; i++) {
            f.put(flags[i], new Boolean(in.readBoolean()));
        }
        // Each facility is five ints, read left to right by the string concatenation below: type,
        // variant, animation, tile x and tile y. This is the same format
        // c_theGuideAutoSavesToSlot1 builds from the board's objects.
        int objects = in.readInt();
        f.put("facilities", new Integer(objects));
        for (int i = 0; i < objects; i++) {
            f.put("facility " + i, in.readInt() + " variant " + in.readInt() + " anim " + in.readInt() + " at "
                    + in.readInt() + "," + in.readInt());
        }
        f.put("view", new Integer(in.readInt()));
        for (int i = 0; i < ((Vector) Phone.get(board(), "staff")).size(); i++) {
            f.put("staff " + i, new Boolean(in.readBoolean()));
        }
        // Unlike the arrays above, the dish levels carry their own count in the record.
        for (int i = 0, levels = in.readInt(); i < levels; i++) {
            f.put("dish level " + i, new Integer(in.readInt()));
        }
        f.put("sleep armed", new Boolean(in.readBoolean()));
        f.put("sleep count", new Integer(in.readInt()));
        f.put("sleep fired", new Boolean(in.readBoolean()));
        f.put("scripts", new Byte(in.readByte()));
        // read() gives -1 only at the end of the data, so a record longer than this layout fails
        // here; a shorter one fails earlier with an EOFException from one of the reads.
        assertEquals("bytes after the last field", -1, in.read());
        return f;
    }

    /**
     * Every field of a saved record is in a later record; the date is the time of saving, and the
     * cursor is put back at the floor's entry by every map load.
     */
    static void assertSameFields(Map saved, Map back) {
        // Comparing the key lists as strings checks the same fields in the same order, counter ids
        // and the numbers of facilities and dish levels included.
        assertEquals(saved.keySet().toString(), back.keySet().toString());
        for (Iterator i = saved.keySet().iterator(); i.hasNext();) {
            Object k = i.next();
            // endsWith covers both the floor cursor keys and the map cursor keys.
            if (!k.equals("date") && !k.toString().endsWith("cursor x") && !k.toString().endsWith("cursor y")) {
                assertEquals(k.toString(), saved.get(k), back.get(k));
            }
        }
    }

    /** Saves the game through the game's own writer (GameHelper.saveSlot). */
    static void write(int slot) throws Exception {
        // Called on the engine with the slot number, without the menu's prompts.
        Phone.call("GameHelper", "saveSlot", new Object[] { Phone.engine(), new Integer(slot) });
    }

    static void read(int slot) throws Exception {
        // Loads a slot straight into the engine; callers wait with Phone.waitLoaded before reading
        // the game back.
        Phone.call("GameHelper", "loadGame", new Object[] { Phone.engine(), new Integer(slot) });
    }

    static void openMenuEntry(int entry) throws Exception {
        if (!isScreen("MenuScreen")) {
            key(Phone.LEFT_SOFT);
            waitScreen("MenuScreen");
        }
        // Moves from the current entry. For example, from continue, TITLE takes one UP because of
        // the wrap and HELP takes two, while SAVE takes one DOWN and SOUND three.
        while (Phone.getInt(menu(), "menuIndex") != entry) {
            // the entries wrap: up from continue is the last one
            key(entry > SOUND ? Phone.UP : Phone.DOWN);
        }
        key(Phone.FIRE);
    }

    /**
     * Title state 3 is the continue highlight, and state 9 lists the slots; with no saves both
     * slots are unused, and fire on one opens the notice instead of loading. Right soft goes back
     * from the slot list to state 3.
     */
    @Test
    public void a_titleContinueOnAnEmptySlotSaysNoSave() throws Exception {
        Object title = Phone.screen();
        // The loop has no bound: it relies on state 3 being reachable with DOWN.
        while (Phone.getInt(title, "state") != 3) {
            key(Phone.DOWN);
        }
        key(Phone.FIRE);
        assertEquals(9, Phone.getInt(title, "state"));
        assertArrayEquals(new boolean[] { false, false }, (boolean[]) Phone.get("GameState", "slotUsed"));
        key(Phone.FIRE);
        // confirmChoice 0 is the notice "无存档"; nothing is loaded
        assertTrue(((Boolean) Phone.get(title, "confirming")).booleanValue());
        assertEquals(0, Phone.getInt(title, "confirmChoice"));
        key(Phone.FIRE);
        assertFalse(((Boolean) Phone.get(title, "confirming")).booleanValue());
        assertTrue(isScreen("TitleScreen"));
        key(Phone.RIGHT_SOFT);
        assertEquals(3, Phone.getInt(title, "state"));
    }

    static void waitMessage(final String text) throws Exception {
        // Polls up to 3 s for exactly this text from NewGameTest.shown.
        assertTrue(text, Phone.waitFor(new Phone.Condition() {
            public boolean holds() throws Exception {
                return NewGameTest.shown().equals(text);
            }
        }, 3000));
    }

    /**
     * Up to state 2 on the title and fire start a new game in demo mode. Both entries then show
     * the notice and leave the menu in state 0, fire dismisses it, and no slot is marked used or
     * written. Right soft closes the menu for the next test.
     */
    @Test
    public void b_saveAndLoadAreRefusedDuringTheGuidedDemo() throws Exception {
        Object title = Phone.screen();
        while (Phone.getInt(title, "state") != 2) {
            key(Phone.UP);
        }
        key(Phone.FIRE);
        Phone.waitLoaded();
        enterGame();
        assertTrue(flag("demoMode"));
        openMenuEntry(SAVE);
        waitMessage("功能暂未开启");
        assertEquals(0, Phone.getInt(menu(), "state"));
        key(Phone.FIRE);
        openMenuEntry(LOAD);
        waitMessage("功能暂未开启");
        assertEquals(0, Phone.getInt(menu(), "state"));
        key(Phone.FIRE);
        assertArrayEquals(new boolean[] { false, false }, (boolean[]) Phone.get("GameState", "slotUsed"));
        assertEquals(null, record(0));
        key(Phone.RIGHT_SOFT);
        waitScreen("GameScene");
    }

    /** Meets the floor's goal; fire on "任务目标达成" loads the next floor's map. */
    static void reachGoal() throws Exception {
        // The goal values are copied into the current ones, so the scene finds the goal met on its
        // next frames; state 7 or 10 is awaited for up to 5 s.
        Phone.set("GameState", "gold", Phone.get("GameState", "goalGold"));
        Phone.set("GameState", "popularity", Phone.get("GameState", "goalPopularity"));
        assertTrue("goal " + diag(), Phone.waitFor(new Phone.Condition() {
            public boolean holds() throws Exception {
                int s = Phone.getInt(Phone.scene(), "state");
                return s == 7 || s == 10;
            }
        }, 5000));
        if (Phone.getInt(Phone.scene(), "state") == 10) {
            // past the demo the score prompt comes first: right soft goes on without submitting
            key(Phone.RIGHT_SOFT);
        }
        // Fire is pressed only once state 7 is confirmed, so a score prompt that stayed open fails
        // here rather than taking the key.
        assertEquals(7, Phone.getInt(Phone.scene(), "state"));
        key(Phone.FIRE);
        Phone.waitLoaded();
    }

    /**
     * Continues from the demo: its goal leads to floor 0, whose guide is paged with fire, at most
     * 60 keys, until floorInTutorial[0] clears. The auto save is then checked against the live
     * game: money, floor, each facility and each staff member's hired flag. Exactly four staff
     * must be hired.
     */
    @Test
    public void c_theGuideAutoSavesToSlot1() throws Exception {
        // the demo ends on its goal, and the game goes on to floor 0 with its guide
        reachGoal();
        enterGame();
        assertEquals(0, Phone.getInt(board(), "level"));
        assertFalse(flag("demoMode"));
        // The floor's guide: buy kitchen, cash desk, desks; hire greeter, cook, cashier, waiter.
        for (int i = 0; i < 60 && ((boolean[]) Phone.get(board(), "floorInTutorial"))[0]; i++) {
            key(Phone.FIRE);
        }
        waitMessage("自动保存");
        assertArrayEquals(new boolean[] { false, true }, (boolean[]) Phone.get("GameState", "slotUsed"));
        Map saved = fields(record(1));
        assertEquals("第1层 ", saved.get("title"));
        // The record's header must match what the game keeps in memory for its slot list.
        assertEquals(saved.get("title"), ((String[]) Phone.get("GameState", "slotTitles"))[1]);
        assertEquals(saved.get("date"), ((String[]) Phone.get("GameState", "slotDates"))[1]);
        assertEquals(new Integer(money()), saved.get("money"));
        assertEquals(new Integer(0), saved.get("floor"));
        assertEquals(Boolean.FALSE, saved.get("floorEnabled 0"));
        Vector objects = (Vector) Phone.get(board(), "objects");
        assertEquals(new Integer(objects.size()), saved.get("facilities"));
        for (int i = 0; i < objects.size(); i++) {
            Object o = objects.elementAt(i);
            assertEquals(Phone.getInt(o, "typeId") + " variant " + Phone.getInt(o, "variant") + " anim "
                    + Phone.getInt(o, "animState") + " at " + Phone.getInt(o, "tileX") + "," + Phone.getInt(o, "tileY"),
                    saved.get("facility " + i));
        }
        Vector staff = (Vector) Phone.get(board(), "staff");
        int hired = 0;
        for (int i = 0; i < staff.size(); i++) {
            boolean finished = ((Boolean) Phone.get(staff.elementAt(i), "hired")).booleanValue();
            assertEquals("staff " + i, new Boolean(finished), saved.get("staff " + i));
            hired += finished ? 1 : 0;
        }
        assertEquals(4, hired);
        settle();
    }

    @Test
    public void d_systemMenu() throws Exception {
        // Fire on the menu's first entry, continue, returns straight to the game.
        key(Phone.LEFT_SOFT);
        waitScreen("MenuScreen");
        assertEquals(0, Phone.getInt(menu(), "menuIndex"));
        key(Phone.FIRE);
        waitScreen("GameScene");

        // save into the empty slot 0: written at once, "存档成功"
        openMenuEntry(SAVE);
        assertEquals(1, Phone.getInt(menu(), "state"));
        // The money before saving is kept because gold is changed afterwards, so that the record
        // can be told apart from the live value.
        int saved = money();
        key(Phone.FIRE);
        // The write happens on this fire: slot 0 is marked used, and its record holds the money
        // while the success notice is still open.
        assertTrue(((boolean[]) Phone.get("GameState", "slotUsed"))[0]);
        assertEquals(0, Phone.getInt(menu(), "saveChoice"));
        assertTrue(((Boolean) Phone.get(menu(), "saveConfirmOpen")).booleanValue());
        Map f = fields(record(0));
        assertEquals(new Integer(saved), f.get("money"));
        assertEquals(f.get("date"), ((String[]) Phone.get("GameState", "slotDates"))[0]);
        key(Phone.FIRE);

        // a used slot asks "是否覆盖存档": right soft keeps the old save, fire overwrites it
        Phone.set("GameState", "gold", new Integer(saved + 1111));
        key(Phone.FIRE);
        assertEquals(1, Phone.getInt(menu(), "saveChoice"));
        assertTrue(((Boolean) Phone.get(menu(), "saveConfirmOpen")).booleanValue());
        key(Phone.RIGHT_SOFT);
        assertFalse(((Boolean) Phone.get(menu(), "saveConfirmOpen")).booleanValue());
        // Right soft left the first record untouched.
        assertEquals(new Integer(saved), fields(record(0)).get("money"));
        // Fire on the still highlighted slot reopens the prompt, and fire on the prompt
        // overwrites.
        key(Phone.FIRE);
        key(Phone.FIRE);
        assertEquals(new Integer(saved + 1111), fields(record(0)).get("money"));
        key(Phone.RIGHT_SOFT);
        assertEquals(0, Phone.getInt(menu(), "state"));

        // load: "是否读取存档", fire loads the slot
        Phone.set("GameState", "gold", new Integer(1));
        openMenuEntry(LOAD);
        assertEquals(2, Phone.getInt(menu(), "state"));
        key(Phone.FIRE);
        // loadChoice 1 is the prompt; the second fire loads, and enterGame then leaves the loading
        // screen.
        assertEquals(1, Phone.getInt(menu(), "loadChoice"));
        key(Phone.FIRE);
        Phone.waitLoaded();
        assertEquals(saved + 1111, money());
        enterGame();

        // sound: fire switches it
        openMenuEntry(SOUND);
        assertEquals(3, Phone.getInt(menu(), "state"));
        // Only the switch is checked; whether sound starts on or off is not assumed.
        boolean sound = flag("musicOn");
        key(Phone.FIRE);
        assertEquals(!sound, flag("musicOn"));
        key(Phone.FIRE);
        key(Phone.RIGHT_SOFT);

        // help: the help text, fire goes back
        openMenuEntry(HELP);
        assertEquals(4, Phone.getInt(menu(), "state"));
        // The help text is read from TitleScreen's helpLines; only that it is not empty is
        // checked.
        assertTrue(((String[]) Phone.get("TitleScreen", "helpLines")).length > 0);
        key(Phone.FIRE);
        assertEquals(0, Phone.getInt(menu(), "state"));

        // back to the title, asked first: right soft stays, fire leaves
        openMenuEntry(TITLE);
        assertEquals(5, Phone.getInt(menu(), "state"));
        // Right soft at the prompt stays in the menu; the entry is then opened again, and fire
        // leaves to the title, where the next test begins.
        key(Phone.RIGHT_SOFT);
        assertEquals(0, Phone.getInt(menu(), "state"));
        assertTrue(isScreen("MenuScreen"));
        openMenuEntry(TITLE);
        key(Phone.FIRE);
        waitScreen("TitleScreen");
    }

    @Test
    public void e_afterARestartTheTitleLoadsAChosenSlot() throws Exception {
        // The slot 0 record and its title and date are read before the restart, to compare with
        // what the new MIDlet reads from the files.
        byte[] saved = record(0);
        DataInputStream header = new DataInputStream(new ByteArrayInputStream(saved));
        String title = header.readUTF(), date = header.readUTF();
        final MIDlet old = Phone.midlet;
        // stopLoop on the old canvas ends the running MIDlet; the wait of up to 5 s confirms it is
        // no longer current before start() launches another.
        Phone.call(Phone.get(old, "canvas"), "stopLoop", new Object[0]);
        assertTrue(Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                return MIDletBridge.getCurrentMIDlet() != old;
            }
        }, 5000));
        start();
        Object menu = Phone.screen();
        // a used slot puts the highlight on continue
        assertEquals(3, Phone.getInt(menu, "state"));
        key(Phone.FIRE);
        assertEquals(9, Phone.getInt(menu, "state"));
        // Both slots read as used after the restart, so both records survived on disk, and the
        // title's slot list matches the header read before.
        assertArrayEquals(new boolean[] { true, true }, (boolean[]) Phone.get("GameState", "slotUsed"));
        assertEquals(title, ((String[]) Phone.get("GameState", "slotTitles"))[0]);
        assertEquals(date, ((String[]) Phone.get("GameState", "slotDates"))[0]);
        key(Phone.FIRE);
        assertEquals(1, Phone.getInt(menu, "confirmChoice"));
        key(Phone.FIRE);
        Phone.waitLoaded();
        // Writing slot 0 right after the load, without play, must give the same fields as the
        // record that was loaded, so anything the load drops or alters shows here.
        write(0);
        assertSameFields(fields(saved), fields(record(0)));
        enterGame();
        // Money is checked again once the loading screen has been left.
        assertEquals(fields(saved).get("money"), new Integer(money()));
    }

    /** Gives every saved field a value no map load or new game sets. */
    static void setEveryField() throws Exception {
        // Each field gets 12345 plus its index, so two fields swapped by the writer or the reader
        // would show as different values.
        String[] ints = { "gold", "dayIncome", "dayExpense", "goalGold", "popularity", "goalPopularity" };
        for (int i = 0; i < ints.length; i++) {
            Phone.set("GameState", ints[i], new Integer(12345 + i));
        }
        Phone.set("GameState", "cursorRepeatCount", new Integer(1));
        int[] stocks = (int[]) Phone.get("GameState", "ingredientStock");
        // Stock i becomes 7 + i, i.e. 7, 8, 9, ..., a distinct value per ingredient.
        for (int i = 0; i < stocks.length; i++) {
            stocks[i] = 7 + i;
        }
        ((boolean[]) Phone.get("GameState", "rowsOpen"))[1] = true;
        // A quest status, a textRecords entry through setValue, a new global script variable and
        // five board flags each put a non-default value into another group of the record.
        Phone.set(((Object[]) Phone.get("GameState", "quests"))[2], "status", new Integer(2));
        Phone.call(((Object[]) Phone.get("GameState", "textRecords"))[3], "setValue", new Object[] { new Integer(5) });
        Object variable = Phone.type("Setting").getConstructor(new Class[] { String.class, int.class })
                .newInstance(new Object[] { "saved", new Integer(42) });
        ((java.util.Hashtable) Phone.get("GameState", "globalVars")).put("saved", variable);
        String[] flags = { "objectCountReached", "cookSlotsFilled", "firstPurchaseDone", "fiveDishesLearned", "dishMaxed" };
        for (int i = 0; i < flags.length; i++) {
            Phone.set(board(), flags[i], Boolean.TRUE);
        }
        // levelUp on dish 6 changes one dish level; the timer is armed with count 321 and not
        // fired, the opposite of what spoilFields sets.
        Phone.call(((Vector) Phone.get(board(), "dishes")).elementAt(6), "levelUp", new Object[0]);
        Phone.call("GameState", "setEventTimer", new Object[] { Boolean.TRUE, new Integer(321), Boolean.FALSE });
    }

    /** Fields a new game or a map load would set over lost ones. */
    static void spoilFields() throws Exception {
        // Each value here differs from setEveryField's, so a field the load does not restore keeps
        // the spoilt value, and the rewritten record differs.
        Phone.set("GameState", "gold", new Integer(1));
        ((int[]) Phone.get("GameState", "ingredientStock"))[0] = 1;
        Phone.call("GameState", "setEventTimer", new Object[] { Boolean.FALSE, new Integer(0), Boolean.TRUE });
    }

    /** Writes, spoils and reads back a slot; the slot written again holds every field as before. */
    static void roundTrip() throws Exception {
        setEveryField();
        write(0);
        byte[] saved = record(0);
        spoilFields();
        read(0);
        // The load is finished before the slot is written again, so the second record reflects the
        // loaded state.
        Phone.waitLoaded();
        write(0);
        assertSameFields(fields(saved), fields(record(0)));
    }

    @Test
    public void f_everySavedFieldComesBack() throws Exception {
        // on a floor in play, and in the endless play after the last floor
        openMenuEntry(LOAD);
        key(Phone.FIRE);
        key(Phone.FIRE);
        Phone.waitLoaded();
        roundTrip();
        enterGame();
        // the floor is taken as the last one, its guide done: its goal starts the endless play
        Phone.set(board(), "level", new Integer(5));
        ((boolean[]) Phone.get(board(), "floorInTutorial"))[5] = false;
        reachGoal();
        assertTrue(flag("gameCompleted"));
        roundTrip();
    }
}
