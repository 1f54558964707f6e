/*
 * Plays the game's shipped scripts and checks the script engine's rules inside the running MIDlet
 * through the reflective Phone helpers. The setup starts a new game, enters its floor and turns it
 * into a played floor: board scripts removed, demo mode off, rows open, random events disarmed.
 * The J22 tests start a script or event between two frames, then press keys as a player would
 * until finish() sees every script gone. The r tests build Script objects field by field and step
 * ScriptManager.update by hand while the engine is suspended, lifting the suspension in finally.
 * Tests run in name order and share the static scene and the game's global state.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Scripted events (J22): the scripts the game ships, loaded and started as the game does
 * (ScriptManager.register(ScriptManager.load(name, null, true)), GameScene.loadEvent for an
 * event by number) and run by the game's frames, on the new game's demo floor taken as a played
 * floor with sound on. Then the engine's rules, on small scripts stepped one frame at a time
 * (ScriptManager.update) while the game loop is suspended.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScriptTest {
    /**
     * The game scene opened by the setup; finish asserts the screen is still this scene when the
     * scripts end.
     */
    static Object scene;

    @BeforeClass
    public static void openFloorWithSoundOn() throws Exception {
        Phone.start();
        final Object title = Phone.get(Phone.engine(), "titleScreen");
        // Title state 15 is awaited before left soft, and state 1 after frameDuration is set to 3.
        // Fire is then pressed until state 2, at most 20 times, and once more to start the game.
        assertTrue(waitTitle(title, 15));
        Phone.press(Phone.LEFT_SOFT);
        Phone.set("TitleScreen", "frameDuration", new Integer(3));
        assertTrue(waitTitle(title, 1));
        for (int i = 0; i < 20 && Phone.getInt(title, "state") != 2; i++) {
            Phone.press(Phone.FIRE);
        }
        Phone.press(Phone.FIRE);
        Phone.waitLoaded();
        BusinessDayTest.enterGame();
        scene = Phone.scene();
        // With the board's scripts removed and the event timer disarmed below, only the scripts
        // each test starts run, so running() can be empty between tests.
        Object board = Phone.get(scene, "board");
        ((Vector) Phone.get(board, "scripts")).removeAllElements();
        Phone.set("GameState", "demoMode", Boolean.FALSE);
        boolean[] rows = (boolean[]) Phone.get("GameState", "rowsOpen");
        rows[0] = true;
        rows[1] = true;
        ((boolean[]) Phone.get(board, "floorInTutorial"))[5] = false;
        Phone.set("GameState", "eventTimerArmed", Boolean.FALSE);
        // The event timer counts frames rather than time:
        // a_randomEventEvery90SecondsOfOpeningHours sees its event on the 900th frame.
        Phone.set("Config", "frameDelay", new Integer(20));
    }

    static boolean waitTitle(final Object title, final int s) throws Exception {
        return Phone.waitFor(new Phone.Condition() {
            public boolean holds() throws Exception {
                return Phone.getInt(title, "state") == s;
            }
        }, 10000);
    }

    // ---------------------------------------------------------------- helpers

    static boolean flag(String name) throws Exception {
        return ((Boolean) Phone.get("GameState", name)).booleanValue();
    }

    /**
     * Polls up to 10 s and returns false on timeout, so callers wrap it in assertTrue.
     */
    static boolean waitFlag(final String name, final boolean value) throws Exception {
        return Phone.waitFor(new Phone.Condition() {
            public boolean holds() throws Exception {
                return flag(name) == value;
            }
        }, 10000);
    }

    static Vector running() throws Exception {
        return (Vector) Phone.get("ScriptManager", "runningScripts");
    }

    static Object run(String name) throws Exception {
        // The loaded Script object is returned so that a test can inspect it.
        Object script = Phone.call("ScriptManager", "load", new Object[] { name, null, Boolean.TRUE });
        betweenFrames("ScriptManager", "register", script);
        return script;
    }

    static void loadEvent(int id) throws Exception {
        betweenFrames("GameScene", "loadEvent", new Integer(id));
    }

    /**
     * Starts a script between two of the game's frames, as the game's own thread does: a script
     * that the game's frame steps while it is registered would skip lines.
     */
    static void betweenFrames(String type, String method, Object arg) throws Exception {
        // suspend(true) also waits two frames, so a frame already stepping scripts ends before the
        // call. The flag is cleared directly in finally, without waiting, even when the call
        // throws.
        suspend(true);
        try {
            Phone.call(type, method, new Object[] { arg });
        } finally {
            Phone.set(Phone.engine(), "suspended", Boolean.FALSE);
        }
    }

    static int money() throws Exception {
        return Phone.getInt("GameState", "gold");
    }

    /** A global script variable, or null. */
    static Object global(String name) throws Exception {
        // Found through the game's own lookup; value() unboxes getValue and so expects the
        // variable to exist.
        return Phone.call("GameHelper", "findRecordByKey", new Object[] { name });
    }

    static int value(String name) throws Exception {
        return ((Integer) Phone.call(global(name), "getValue", new Object[0])).intValue();
    }

    /** A counter of Text.bin (gift, coupon, ...), as scripts read and change it. */
    static int count(String label) throws Exception {
        // The quantity field of the entry that findEntry returns for the label.
        return Phone.getInt(Phone.call("GameHelper", "findEntry", new Object[] { label }), "quantity");
    }

    static String[] text() throws Exception {
        return (String[]) Phone.get("GameState", "textLines");
    }

    /** The message on screen (queued messages show one at a time), or null. */
    static String message() throws Exception {
        Object shown = Phone.get("GameState", "currentMessage");
        // Only the first line is returned; callers compare it with a one-line notice.
        return shown == null ? null : ((String[]) Phone.get(shown, "lines"))[0];
    }

    static Player player() throws Exception {
        Object music = Phone.get(Phone.engine(), "music");
        // Null while the engine has no music object.
        return music == null ? null : (Player) Phone.get(music, "player");
    }

    static String joined() throws Exception {
        // Lines are joined without separators, so a sentence broken across lines still matches
        // startsWith or indexOf.
        StringBuffer b = new StringBuffer();
        String[] lines = text();
        for (int i = 0; i < lines.length; i++) {
            b.append(lines[i]);
        }
        return b.toString();
    }

    /** Fire on the open text box until it closes (the menu after it gets no key). */
    static void readTalk() throws Exception {
        assertTrue(waitFlag("dialogShown", true));
        // At most 8 presses; the assertion after the loop fails if the box stayed open.
        for (int i = 0; i < 8 && flag("dialogShown"); i++) {
            Phone.press(Phone.FIRE);
        }
        assertFalse(flag("dialogShown"));
    }

    /**
     * Plays the running scripts to their end as a player would: fire on text boxes, menus and
     * messages that wait for a key, any key when a script waits for one. The event's hint box and
     * the other messages close by themselves.
     */
    static void finish() throws Exception {
        // At most 400 rounds, each pressing one key or sleeping 50 ms. A message waits for a key
        // when its displayDuration is Integer.MAX_VALUE, while other messages are just waited out.
        // A key wait is answered with '0'. The loop returns only when no script runs, no message
        // shows and the scene's dialog is closed.
        for (int i = 0; i < 400; i++) {
            Object shown = Phone.get("GameState", "currentMessage");
            boolean keyMessage = flag("messageShowing") && shown != null && Phone.getInt(shown, "displayDuration") == Integer.MAX_VALUE;
            if (flag("dialogShown") || flag("choiceOpen") || keyMessage) {
                Phone.press(Phone.FIRE);
            } else if (flag("creditsShown")) {
                Phone.press(Phone.RIGHT_SOFT);
            } else if (BusinessDayTest.waitsForKey()) {
                Phone.press('0');
            } else if (running().isEmpty() && !flag("messageShowing") && !((Boolean) Phone.get(scene, "dialogOpen")).booleanValue()) {
                assertTrue(Phone.screen() == scene);
                return;
            } else {
                Thread.sleep(50);
            }
        }
        throw new AssertionError("the scripts did not end");
    }

    // ---------------------------------------------------------------- J22, as a player sees it

    @Test
    public void a_randomEventEvery90SecondsOfOpeningHours() throws Exception {
        // At 21:01 the count stays at 897 for 30 frames, because the timer only counts in opening
        // hours; from 10:00 it reaches 900 three frames later and starts an event.
        Phone.call(scene, "setTime", new Object[] { new Integer(21), new Integer(1) });
        Phone.call("GameState", "setEventTimer", new Object[] { Boolean.TRUE, new Integer(897), Boolean.FALSE });
        Phone.frames(30);
        assertEquals("after 21:00 the 90 s do not run", 897, ((Integer) Phone.call("GameState", "getEventTimerCount", new Object[0])).intValue());
        assertTrue(running().isEmpty());

        Phone.call(scene, "setTime", new Object[] { new Integer(10), new Integer(0) });
        assertTrue("the 900th frame starts an event", Phone.waitFor(new Phone.Condition() {
            public boolean holds() throws Exception {
                return !running().isEmpty();
            }
        }, 5000));
        int id = Phone.getInt("GameState", "eventId");
        // Ids map to script names padded to two digits: 7 gives /Events07.sc and 12 gives
        // /Events12.sc.
        assertTrue(id >= 0 && id < 26);
        assertEquals((id < 10 ? "/Events0" : "/Events") + id + ".sc", Phone.get(running().elementAt(0), "name"));
        assertTrue(flag("eventChoicePending"));
        // the frame that starts the event arms the next 90 s after it
        assertTrue("the next 90 s start", Phone.waitFor(new Phone.Condition() {
            public boolean holds() throws Exception {
                return ((Boolean) Phone.call("GameState", "isEventTimerArmed", new Object[0])).booleanValue();
            }
        }, 1000));
        finish();
        // Disarmed again, so no random event starts during the later tests.
        Phone.set("GameState", "eventTimerArmed", Boolean.FALSE);
    }

    @Test
    public void b_moneyMilestoneAt40000RunsEvents30AndItsFirstAnswerEarns() throws Exception {
        // 39999 is one short of the milestone: 10 frames pass with no script, and setting 40000
        // starts event 30.
        Phone.set("GameState", "gold", new Integer(39999));
        ((boolean[]) Phone.get("GameState", "rowsOpen"))[0] = false;
        Phone.frames(10);
        assertTrue(running().isEmpty());
        Phone.set("GameState", "gold", new Integer(40000));
        assertTrue(waitFlag("dialogShown", true));
        assertEquals("/Events30.sc", Phone.get(running().elementAt(0), "name"));
        assertEquals(30, Phone.getInt("GameState", "eventId"));
        readTalk();
        assertTrue("the question", waitFlag("choiceOpen", true));
        Phone.press(Phone.FIRE);
        // guests only add gold during the day
        assertTrue("+1000 gold", Phone.waitFor(new Phone.Condition() {
            // The wait uses >= 41000 rather than equality because guests may add gold; the scene's
            // moneyDelta holds the reward alone, 1000, and moneyPositive holds its sign.
            public boolean holds() throws Exception {
                return money() >= 41000;
            }
        }, 5000));
        assertEquals(1000, Phone.getInt(scene, "moneyDelta"));
        assertTrue(((Boolean) Phone.get(scene, "moneyPositive")).booleanValue());
        finish();
    }

    @Test
    public void c_theChoiceReachesTheScriptAndItsRewardIsShown() throws Exception {
        // The gift count before the event, to show the chosen branch adds exactly one.
        int gifts = count("礼品");
        loadEvent(1);
        readTalk();
        assertTrue("the menu", waitFlag("choiceOpen", true));
        assertEquals(2, ((String[]) Phone.get("GameState", "choiceOptions")).length);
        // value("choice") follows the highlight: it is 0, DOWN makes it 1, and DOWN again wraps to
        // 0. UP from 0 wraps to 1, so the fire answers with the second option.
        assertEquals(0, value("choice"));
        Phone.press(Phone.DOWN);
        assertEquals(1, value("choice"));
        Phone.press(Phone.DOWN);
        assertEquals("wraps", 0, value("choice"));
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        assertFalse(flag("choiceOpen"));
        // The event's reward row (1, answer 2) is applied and shown in the hint box: its text,
        // then 30 gold spent and 3 popularity gained.
        assertEquals("你花钱招待了客人，餐厅的人气上升了。", ((String[]) Phone.get(scene, "dialogLines"))[0]);
        assertTrue(Phone.waitFor(new Phone.Condition() {
            public boolean holds() throws Exception {
                return Phone.getInt(scene, "dialogPhase") == 1;
            }
        }, 5000));
        assertEquals(30, Phone.getInt(scene, "moneyDelta"));
        assertFalse(((Boolean) Phone.get(scene, "moneyPositive")).booleanValue());
        assertEquals(3, Phone.getInt(scene, "moodDelta"));
        assertTrue(((Boolean) Phone.get(scene, "moodPositive")).booleanValue());
        // the script took the second answer's branch: a gift and a message
        assertTrue(Phone.waitFor(new Phone.Condition() {
            public boolean holds() throws Exception {
                return "老顾客回赠了一份礼品".equals(message());
            }
        }, 5000));
        assertEquals(gifts + 1, count("礼品"));
        finish();
    }

    @Test
    public void d_textBoxFireRevealsThenTurnsThePage() throws Exception {
        // S61's first talk, said three times: several pages whether the phone's font draws the
        // Chinese glyphs full width or falls back to narrow boxes (no CJK font installed)
        Object script = Phone.call("ScriptManager", "load", new Object[] { "/S61", null, Boolean.TRUE });
        // stringArgs holds one String array per script line; the first string of the second line,
        // the talk, is made three times as long.
        String[] talk = ((String[][]) Phone.get(script, "stringArgs"))[1];
        String said = talk[0];
        talk[0] = said + said + said;
        // finally puts the shipped text back into the array even when an assertion fails.
        try {
            pages();
        } finally {
            talk[0] = said;
        }
    }

    private static void pages() throws Exception {
        run("/S61");
        assertTrue(waitFlag("dialogShown", true));
        final String[] lines = text();
        assertTrue("several pages", lines.length > 3);
        for (int first = 0; first < lines.length; first += 3) {
            assertEquals(first, Phone.getInt(Phone.engine(), "firstLine"));
            int length = 0;
            for (int i = first; i < first + 3 && i < lines.length; i++) {
                length += lines[i].length();
            }
            // fire comes while the page is typed: on the first page, in its third line
            Phone.set("GameScreen", "charsShown", new Integer(first == 0 ? length - lines[2].length() : 0));
            Phone.press(Phone.FIRE);
            assertEquals("fire reveals the page", first, Phone.getInt(Phone.engine(), "firstLine"));
            assertTrue("all of its lines", Phone.getInt("GameScreen", "charsShown") >= length);
            Phone.press(Phone.FIRE);
        }
        // After the last page, either the box closes or textLines is replaced by another array,
        // which the identity check detects.
        assertTrue("then turns it; the last page's fire closes the box", Phone.waitFor(new Phone.Condition() {
            public boolean holds() throws Exception {
                return !flag("dialogShown") || text() != lines;
            }
        }, 3000));
    }

    @Test
    public void e_theEndingPaysThePrizesThenTheCreditsRollAndSkip() throws Exception {
        run("/S61");
        final int gold = money();
        String prize = null;
        // At most 100 rounds; the text starting with the prize heading is kept for the assertion
        // message and its total.
        for (int i = 0; i < 100 && !flag("creditsShown"); i++) {
            if (flag("dialogShown")) {
                if (joined().startsWith("美食协会")) {
                    prize = joined();
                }
                Phone.press(Phone.FIRE);
            } else {
                Thread.sleep(50);
            }
        }
        assertTrue("the credits", flag("creditsShown"));
        // 1 + 2 + ... + 6 = 21, so 21000 gold; money is compared with >= because guests can add
        // more during the talks.
        assertTrue("(1 + ... + 6) x 1000 by the prize subroutine: " + prize, prize.indexOf("一共21000金币") > 0);
        assertTrue(money() >= gold + 21000);
        assertNull(global("award"));
        assertTrue(text()[0].startsWith("美食大楼"));
        assertEquals("music for the credits", Player.STARTED, player().getState());
        // A falling creditsY shows that the credits scroll.
        final int top = Phone.getInt("GameState", "creditsY");
        assertTrue("they roll", Phone.waitFor(new Phone.Condition() {
            public boolean holds() throws Exception {
                return Phone.getInt("GameState", "creditsY") < top;
            }
        }, 3000));
        // Right soft skips at once: creditsShown is false right after the key, then the completion
        // message comes and the music is no longer started.
        Phone.press(Phone.RIGHT_SOFT);
        assertFalse("skipped", flag("creditsShown"));
        assertTrue(Phone.waitFor(new Phone.Condition() {
            public boolean holds() throws Exception {
                return "游戏完成！".equals(message());
            }
        }, 3000));
        assertTrue("the music stopped", player().getState() != Player.STARTED);
        finish();
        // After the ending's scripts have finished, the scene's autoAdvance is set.
        assertTrue(((Boolean) Phone.get(scene, "autoAdvance")).booleanValue());
    }

    @Test
    public void f_hudBannerShowsThenCloses() throws Exception {
        // Event 5 shows the HUD banner with its name and text, keeps the text box back while the
        // banner is up, and opens the box once the banner has closed by itself.
        loadEvent(5);
        assertTrue(waitFlag("bannerShown", true));
        assertEquals("记者", Phone.get("GameState", "bannerName"));
        assertEquals("号外", Phone.get("GameState", "bannerText"));
        assertTrue(text()[0].startsWith("大明星光临本店"));
        assertFalse(flag("dialogShown"));
        assertTrue("closed after its wait", waitFlag("bannerShown", false));
        assertTrue(waitFlag("dialogShown", true));
        finish();
    }

    static Object quest(int i) throws Exception {
        return ((Object[]) Phone.get("GameState", "quests"))[i];
    }

    @Test
    public void g_questsTakenAndCompletedWithQueuedNotices() throws Exception {
        // Quest 0 starts taken (1) and quest 1 untaken (0); S20 completes the first (2) and takes
        // the second (1). Both are checked right after run, since registering runs a continuous
        // script's lines at once, as r1 shows.
        Phone.set(quest(0), "status", new Integer(1));
        Phone.set(quest(1), "status", new Integer(0));
        run("/S20");
        assertEquals("completed", 2, Phone.getInt(quest(0), "status"));
        assertEquals("taken", 1, Phone.getInt(quest(1), "status"));
        assertTrue(Phone.waitFor(new Phone.Condition() {
            public boolean holds() throws Exception {
                return "任务一楼目标完成".equals(message());
            }
        }, 3000));
        // The second notice appears only after the first; 40 frames later it is still shown, so
        // each queued message keeps its own display time.
        assertTrue("queued behind it", Phone.waitFor(new Phone.Condition() {
            public boolean holds() throws Exception {
                return "领取任务：二楼目标".equals(message());
            }
        }, 5000));
        Phone.frames(40);
        assertEquals("shown for its own time", "领取任务：二楼目标", message());
        finish();
    }

    @Test
    public void h_shakeAndFlash() throws Exception {
        loadEvent(31);
        // Event 31 sets both tick counters and the two flash colours; the counters fall only as
        // frames are drawn and must reach 0 within 3 s.
        assertTrue(Phone.getInt("GameScreen", "shakeTicks") > 0);
        assertTrue(Phone.getInt("GameScreen", "flashTicks") > 0);
        assertEquals(0xFFD700, Phone.getInt("GameScreen", "flashColorA"));
        assertEquals(0xFFFFFF, Phone.getInt("GameScreen", "flashColorB"));
        assertTrue("both run out as frames are drawn", Phone.waitFor(new Phone.Condition() {
            public boolean holds() throws Exception {
                return Phone.getInt("GameScreen", "shakeTicks") == 0 && Phone.getInt("GameScreen", "flashTicks") == 0;
            }
        }, 3000));
        finish();
    }

    @Test
    public void i_musicStoppedAndStarted() throws Exception {
        Object before = Phone.get(Phone.engine(), "music");
        loadEvent(25);
        // Event 25 replaces the engine's music object; iLoopCount -1 is the player's setting for
        // looping without end. Event 11 then stops whatever plays.
        assertNotSame(before, Phone.get(Phone.engine(), "music"));
        assertEquals("festival music", Player.STARTED, player().getState());
        assertEquals(-1, Phone.getInt(player(), "iLoopCount"));
        finish();
        loadEvent(11);
        assertTrue("the power cut stops it", player().getState() != Player.STARTED);
        finish();
    }

    @Test
    public void j_waitingForAKey() throws Exception {
        final int coupons = count("优惠券");
        // Event 18 waits for a key with the banner up, and 10 frames do not end the wait.
        loadEvent(18);
        assertTrue(waitFlag("bannerShown", true));
        assertTrue(Phone.waitFor(new Phone.Condition() {
            public boolean holds() throws Exception {
                return BusinessDayTest.waitsForKey();
            }
        }, 3000));
        Phone.frames(10);
        assertTrue("still waiting", BusinessDayTest.waitsForKey());
        assertTrue(flag("bannerShown"));
        Phone.press('7');
        // The key's code is stored, so '7' compares as the int 55.
        assertEquals("the key goes to \"input\"", '7', value("input"));
        assertTrue(waitFlag("dialogShown", true));
        assertFalse(flag("bannerShown"));
        // The prize is 1 to 3 coupons, and the text names the number drawn; finish answers with
        // the first option, which brings the count back to where it started.
        int prize = count("优惠券") - coupons;
        assertTrue(prize >= 1 && prize <= 3);
        assertTrue(joined().startsWith("运气不错，抽中了" + prize + "张优惠券"));
        finish();
        assertEquals("the first answer sells them", coupons, count("优惠券"));
    }

    // ---------------------------------------------------------------- the engine's rules

    /** One script line: command number, string arguments, int arguments. */
    static Object[] line(int cmd, String[] s, int[] i) {
        // Each line is {command, strings, ints}; script() unpacks these into Script's parallel
        // arrays.
        return new Object[] { new Integer(cmd), s, i };
    }

    /**
     * Command 0 sets a global variable, which global() can then find.
     */
    static Object[] set(String name, int v) {
        return line(0, new String[] { name }, new int[] { v });
    }

    /**
     * Command 60 makes a variable belonging to the running script, which global() does not find.
     */
    static Object[] local(String name, int v) {
        return line(60, new String[] { name }, new int[] { v });
    }

    /**
     * Command 4 evaluates a postfix expression: the first string is the target and the rest the
     * expression.
     */
    static Object[] calc(String... postfix) {
        return line(4, postfix, new int[0]);
    }

    /**
     * The ints hold the value compared with the variable and the index of the line to jump to.
     */
    static Object[] jump(int cmd, String name, int v, int to) {
        return line(cmd, new String[] { name }, new int[] { v, to });
    }

    static Object[] op(int cmd, int... ints) {
        return line(cmd, new String[0], ints);
    }

    /**
     * Command 61 pushes a number or a variable's value on the engine's stack.
     */
    static Object[] push(String v) {
        return line(61, new String[] { v }, new int[0]);
    }

    /**
     * Command 52 ends a script; as its last line it does not run, as r1 shows.
     */
    static final Object[] END = line(52, new String[0], new int[0]);

    /** A script as ScriptManager.load builds it from a .sc file. */
    static Object script(boolean continuous, Object[]... lines) throws Exception {
        // A Script made with null, as from a .sc file, then filled field by field; lineCount must
        // match the length of the three arrays.
        Object scr = Phone.type("Script").getConstructor(new Class[] { Object.class }).newInstance(new Object[] { null });
        short[] cmds = new short[lines.length];
        String[][] s = new String[lines.length][];
        int[][] i = new int[lines.length][];
        for (int n = 0; n < lines.length; n++) {
            cmds[n] = ((Integer) lines[n][0]).shortValue();
            s[n] = (String[]) lines[n][1];
            i[n] = (int[]) lines[n][2];
        }
        Phone.set(scr, "name", "test.sc");
        Phone.set(scr, "lineCount", new Integer(lines.length));
        Phone.set(scr, "commands", cmds);
        Phone.set(scr, "stringArgs", s);
        Phone.set(scr, "intArgs", i);
        Phone.set(scr, "continuous", Boolean.valueOf(continuous));
        return scr;
    }

    static void start(Object scr) throws Exception {
        Phone.call("ScriptManager", "register", new Object[] { scr });
    }

    /** One frame of the script engine, as GameScreen.processInput runs it. */
    static void step() throws Exception {
        // Steps each registered script once and drops ended ones, the call the game's frame makes;
        // called only while suspended, so scripts advance exactly one frame per call.
        Phone.call(Phone.get(Phone.engine(), "scriptManager"), "update", new Object[0]);
    }

    /** Frames until every ended script has left the running list. */
    static void drain() throws Exception {
        // At most 50 steps, clearing scripts that have ended but are still listed from earlier
        // starts.
        for (int i = 0; i < 50 && !running().isEmpty(); i++) {
            step();
        }
        assertTrue(running().isEmpty());
    }

    static boolean isRunning(Object scr) throws Exception {
        return ((Boolean) Phone.get(scr, "running")).booleanValue();
    }

    /** The game's frames stop stepping scripts and scenes (the phone's pause). */
    static void suspend(boolean on) throws Exception {
        // The two frames after setting the flag let a frame that began before it end, so no game
        // frame steps scripts while a test does.
        Phone.set(Phone.engine(), "suspended", Boolean.valueOf(on));
        Phone.frames(2);
    }

    /** Whether the jump is taken: line 2 is skipped when it is. */
    static boolean jumps(Object[] test) throws Exception {
        // Target 3 is the END line, so a taken jump skips set took 0 and leaves took at 1. The
        // script runs to its end inside register, so took can be read at once.
        start(script(true, set("took", 1), test, set("took", 0), END));
        return value("took") == 1;
    }

    @Test
    public void r1_jumpsAndTheLastLineRule() throws Exception {
        suspend(true);
        try {
            // With x = 5: 73 jumps when x equals the value, 1 when it differs, 2 when x <= value,
            // 3 when x >= value, 76 when x < value and 77 when x > value. 14 jumps with no test.
            start(script(true, set("x", 5), END));
            assertTrue(jumps(jump(73, "x", 5, 3)));
            assertFalse(jumps(jump(73, "x", 4, 3)));
            assertTrue(jumps(jump(1, "x", 4, 3)));
            assertFalse(jumps(jump(1, "x", 5, 3)));
            assertTrue("jle at equal", jumps(jump(2, "x", 5, 3)));
            assertFalse(jumps(jump(2, "x", 4, 3)));
            assertTrue("jge at equal", jumps(jump(3, "x", 5, 3)));
            assertFalse(jumps(jump(3, "x", 6, 3)));
            assertFalse("jlt at equal", jumps(jump(76, "x", 5, 3)));
            assertTrue(jumps(jump(76, "x", 6, 3)));
            assertFalse("jgt at equal", jumps(jump(77, "x", 5, 3)));
            assertTrue(jumps(jump(77, "x", 4, 3)));
            assertTrue(jumps(op(14, 3)));
            // a Text.bin counter, then a quest's state, then any other name: always jumps
            assertTrue(jumps(jump(73, "礼品", count("礼品"), 3)));
            assertFalse(jumps(jump(73, "礼品", count("礼品") + 1, 3)));
            assertTrue(jumps(jump(73, "六楼目标", Phone.getInt(quest(5), "status"), 3)));
            assertFalse(jumps(jump(1, "六楼目标", Phone.getInt(quest(5), "status"), 3)));
            assertTrue("misspelt", jumps(jump(73, "nosuch", 0, 3)));
            assertTrue("misspelt", jumps(jump(1, "nosuch", 0, 3)));

            // The last line never runs: the script ends as pc reaches it, and the next frame
            // drops it.
            drain();
            Object scr = script(true, set("last", 1), set("last", 2));
            start(scr);
            // Only the first set ran: last is 1 and running is false, yet the script stays listed
            // until the next step removes it.
            assertEquals(1, value("last"));
            assertFalse(isRunning(scr));
            assertTrue(running().contains(scr));
            step();
            assertFalse(running().contains(scr));
        } finally {
            suspend(false);
        }
    }

    @Test
    public void r2_theWaitAndTheBoxesHoldAScript() throws Exception {
        suspend(true);
        try {
            drain();
            // wait 100 at 50 a frame: the line after it runs on the third frame
            Object scr = script(true, set("w", 0), op(13, 100), set("w", 1), set("w", 2), END);
            start(scr);
            step();
            step();
            assertEquals(0, value("w"));
            step();
            assertEquals("after the wait the script runs on to its end", 2, value("w"));

            // A text box holds a script; an async script (command 49) runs on.
            start(script(true, set("h", 0), op(13, 0), set("h", 1), END));
            start(script(true, set("a", 0), op(49, 1), op(13, 0), set("a", 1), END));
            // dialogShown stands for an open text box. The script with command 49 runs through its
            // wait 0 and sets a to 1 while h stays 0, and clearing the flag lets h reach 1 on the
            // next step.
            Phone.set("GameState", "dialogShown", Boolean.TRUE);
            step();
            assertEquals(0, value("h"));
            assertEquals(1, value("a"));
            Phone.set("GameState", "dialogShown", Boolean.FALSE);
            step();
            assertEquals(1, value("h"));

            // A key wait (19) holds a continuous script across frames until its key comes.
            start(script(true, set("k", 0), op(19, 7), set("k", 1), END));
            step();
            assertEquals(0, value("k"));
            // scannedKey 7 matches the key the line waits for, so the next step passes it.
            Phone.set("GameState", "scannedKey", new Integer(7));
            step();
            assertEquals(1, value("k"));
        } finally {
            // Cleared in finally too, so a failing assertion leaves no text box flagged for later
            // tests.
            Phone.set("GameState", "dialogShown", Boolean.FALSE);
            suspend(false);
        }
    }

    @Test
    public void r3_variableLookupGlobalThenLocalThenCounterElseZero() throws Exception {
        suspend(true);
        try {
            // A first script makes the globals out and both; the second adds locals both = 1 and
            // mine = 2, so out = both + mine gives 7 + 2 = 9.
            start(script(true, set("out", 0), set("both", 7), END));
            start(script(true, local("both", 1), local("mine", 2), calc("out", "both", "mine", "+"), END));
            assertEquals("the global wins over a local of its name", 9, value("out"));
            start(script(true, calc("out", "礼品", "nosuch", "+"), END));
            assertEquals("a counter, then 0 for an unknown name", count("礼品"), value("out"));
            assertNull("a local is the script's own", global("mine"));
            // Command 30 with ints 4 and 4 draws from a one-value range, so the number drawn is
            // known.
            start(script(true, line(30, new String[] { "drawn" }, new int[] { 4, 4 }), END));
            assertEquals("random makes the variable it draws into", 4, value("drawn"));
        } finally {
            suspend(false);
        }
    }

    @Test
    public void r4_arithmeticInPostfixWithNegativeIntermediates() throws Exception {
        suspend(true);
        try {
            start(script(true, set("out", 0), set("a", 10), END));
            // a 2 3 * + is 10 + 2 * 3 = 16, and a 4 - is 6. 2 5 - 3 * gives -3 * 3 = -9, so the
            // intermediate -3 must be read back as a number. 0 7 - 2 / is -7 / 2 = -3, as with
            // Java's int division.
            start(script(true, calc("out", "a", "2", "3", "*", "+"), END));
            assertEquals(16, value("out"));
            start(script(true, calc("out", "a", "4", "-"), END));
            assertEquals("left minus right", 6, value("out"));
            start(script(true, calc("out", "2", "5", "-", "3", "*"), END));
            assertEquals("-3 is a number, not a name", -9, value("out"));
            start(script(true, calc("out", "0", "7", "-", "2", "/"), END));
            assertEquals("division truncates toward zero", -3, value("out"));
            int gifts = count("礼品");
            // A counter name serves as both target and operand: the count plus 2 is written back
            // to the counter.
            start(script(true, calc("礼品", "礼品", "2", "+"), END));
            assertEquals("a counter as the target", gifts + 2, count("礼品"));
        } finally {
            suspend(false);
        }
    }

    @Test
    public void r5_subroutinePushReturn() throws Exception {
        suspend(true);
        try {
            Object scr = script(true,
                    set("res", 0),                          // 0
                    local("n", 5),                          // 1
                    push("5"),                              // 2 the return line
                    push("n"),                              // 3 the argument
                    op(14, 8),                              // 4 call
                    calc("res", "res", "arg", "+", "100", "+"), // 5 arg is gone: reads 0
                    op(63),                                 // 6 empty stack: the script ends
                    set("res", -1),                         // 7 never runs
                    op(66),                                 // 8 scope
                    line(62, new String[] { "arg" }, new int[0]), // 9 pop the argument
                    calc("res", "arg", "2", "*"),           // 10
                    op(63),                                 // 11 back to line 5
                    END);
            // The call pushes a return target and the argument n = 5, then jumps to the scope
            // line. Pop makes arg 5 and res 2 * 5 = 10, and the return goes to the line after the
            // call, where arg reads 0. So res = 10 + 0 + 100 = 110, and the next return finds
            // nothing pushed and ends the script.
            start(scr);
            assertEquals("2 x 5 + 100", 110, value("res"));
            assertFalse("a return with nothing pushed ends the script", isRunning(scr));
            // One local is left, n, since arg is no longer there, and the int stack is empty
            // again; the step then drops the ended script.
            assertTrue(((Vector) Phone.get(scr, "locals")).size() == 1);
            assertTrue(((java.util.Stack) Phone.get(Phone.get(Phone.engine(), "scriptManager"), "intStack")).isEmpty());
            step();
        } finally {
            suspend(false);
        }
    }
}
