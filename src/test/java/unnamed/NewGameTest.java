package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * A new game (J3): the title's start entry, the loading screen and the guided demo it opens; the
 * set-up guide on floor 0 that follows the demo (J11). The tests run in name order on one game.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NewGameTest {
    /**
     * These are set by a_ and used by the later tests, which rely on the name order.
     */
    static Object scene;
    static Object board;

    @BeforeClass
    public static void title() throws Exception {
        Phone.toTitle();
    }

    static boolean flag(String name) throws Exception {
        return ((Boolean) Phone.get("GameState", name)).booleanValue();
    }

    static String screenName() throws Exception {
        return Phone.screen().getClass().getSimpleName();
    }

    /** Pages through text boxes, key-waiting messages and script key waits until the map takes keys. */
    static void pageTexts() throws Exception {
        int idle = 0;
        for (int i = 0; i < 150 && idle < 3; i++) {
            Object event = Phone.get("GameState", "currentMessage");
            boolean text = flag("dialogShown") || flag("choiceOpen")
                    || flag("messageShowing") && event != null && ((Boolean) Phone.get(event, "modal")).booleanValue();
            boolean waitKey = BusinessDayTest.waitsForKey();
            idle = !text && !waitKey && flag("scriptsIdle") ? idle + 1 : 0;
            if (text) {
                Phone.press(Phone.FIRE);
            } else if (waitKey) {
                Phone.press('0');
            } else {
                Thread.sleep(100);
            }
        }
    }

    /**
     * With no current message the first queued one counts, so a message about to open is already
     * seen. The result is "" when there are none.
     */
    static String shown() throws Exception {
        Object event = Phone.get("GameState", "currentMessage");
        Vector queued = (Vector) Phone.get("GameState", "pendingMessages");
        if (event == null && queued.size() > 0) {
            event = queued.elementAt(0);
        }
        if (event == null) {
            return "";
        }
        String[] lines = (String[]) Phone.get(event, "lines");
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            b.append(lines[i]);
        }
        return b.toString();
    }

    @Test
    public void a_startShowsTheLoadingScreenAndAKeyEntersTheGuidedGame() throws Exception {
        // Title state 2 is the start entry.
        while (Phone.getInt(Phone.screen(), "state") != 2) {
            Phone.press(Phone.UP);
        }
        // the loading bar's progress, sampled while the map loads
        final Vector seen = new Vector();
        // The watcher records each distinct progress level, polling every 1 ms for at most 10000
        // rounds. It stops at 100 once another level has been seen. An exception ends it early,
        // and then the count asserted below falls short.
        Thread watch = new Thread() {
            public void run() {
                try {
                    for (int i = 0; i < 10000; i++) {
                        Integer level = (Integer) Phone.get("GameScreen", "loadProgress");
                        // A leading 100 is skipped here.
                        if (seen.isEmpty() && level.intValue() == 100) {
                            // the last load's level, until this one starts
                        } else if (seen.isEmpty() || !seen.lastElement().equals(level)) {
                            seen.addElement(level);
                        }
                        if (seen.size() > 1 && level.intValue() == 100) {
                            break;
                        }
                        Thread.sleep(1);
                    }
                } catch (Exception e) {
                }
            }
        };
        watch.start();
        Phone.press(Phone.FIRE);
        Phone.waitLoaded();
        watch.join();
        int between = 0;
        for (int i = 0; i < seen.size(); i++) {
            int level = ((Integer) seen.elementAt(i)).intValue();
            // Only levels strictly between 0 and 100 count, and at least three distinct ones are
            // required.
            between += level > 0 && level < 100 ? 1 : 0;
            assertTrue("the bar only grows", i == 0 || level >= ((Integer) seen.elementAt(i - 1)).intValue());
        }
        assertTrue("percentages between 0 and 100: " + seen, between >= 3);
        // at 100 % the screen holds its three places (percentage, bar, tip) and a tip, and waits
        Object[] rects = (Object[]) Phone.get("GameScreen", "loadingRects");
        assertEquals(3, rects.length);
        Object[] tips = (Object[]) Phone.get("Tips", "tips");
        int tip = Phone.getInt("GameScreen", "tipIndex");
        assertTrue(tip >= 0 && tip < tips.length);
        assertTrue(((String) Phone.get(tips[tip], "text")).length() > 0);
        // The loading screen belongs to TitleScreen, so the screen has not changed yet.
        assertEquals("TitleScreen", screenName());
        // a key before the bar is full is not taken: the loading screen stays until it is
        Phone.set("GameScreen", "loadTarget", new Integer(100));
        Phone.set("GameScreen", "loadProgress", new Integer(50));
        Phone.press('0');
        assertEquals("TitleScreen", screenName());
        Phone.waitLoaded();

        Phone.press('0');
        assertTrue(Phone.waitFor(new Phone.Condition() {
            public boolean holds() throws Exception {
                return screenName().equals("GameScene");
            }
        }, 5000));
        scene = Phone.screen();
        board = Phone.get(scene, "board");
        // the guided demo: the finished top floor, laid out and staffed, and its first script
        assertTrue(flag("demoMode"));
        // Level 5 is the finished top floor the demo runs on.
        assertEquals(5, Phone.getInt(board, "level"));
        assertTrue(((Vector) Phone.get(board, "objects")).size() > 0);
        assertTrue(((Vector) Phone.get(board, "actors")).size() > 0);
        Vector running = (Vector) Phone.get("ScriptManager", "runningScripts");
        assertEquals("/S01.sc", Phone.get(running.elementAt(0), "name"));
    }

    @Test
    public void b_theGuideBuysAndHiresOnFloor0ThenSavesToSlot1() throws Exception {
        pageTexts();
        // the demo's goal, which its last script sets, ends it: "任务目标达成", then floor 0
        Phone.set("GameState", "gold", new Integer(6000000));
        Phone.set("GameState", "popularity", new Integer(6000));
        assertTrue(Phone.waitFor(new Phone.Condition() {
            public boolean holds() throws Exception {
                return Phone.getInt(scene, "state") == 7;
            }
        }, 5000));
        Phone.press(Phone.FIRE);
        Phone.waitLoaded();
        assertEquals(0, Phone.getInt(board, "level"));
        assertFalse(flag("demoMode"));
        assertFalse("the demo's end is no game's end", flag("gameCompleted"));
        // Gold is read before the guide, so its purchases and salaries can be checked against the
        // balance afterwards.
        int gold = Phone.getInt("GameState", "gold");
        Phone.press('0');
        pageTexts();

        // fire takes each step; the steps open the shop and the staff screen on their tabs
        StringBuffer walk = new StringBuffer();
        String last = "";
        boolean[] fresh = (boolean[]) Phone.get(board, "floorInTutorial");
        // Fire is pressed until floor 0's guide flag clears, with at most 60 presses.
        for (int i = 0; i < 60 && fresh[0]; i++) {
            Object s = Phone.screen();
            String name = screenName();
            // T is a tutorial step, S a shop category and H a hire tab. Only changes are recorded,
            // so several presses on one step give one entry.
            String at = name.equals("TutorialScene") ? "T" + Phone.getInt(s, "step")
                    : name.equals("ShopScene") ? "S" + Phone.getInt(s, "category")
                    : name.equals("HireScreen") ? "H" + Phone.getInt(s, "tab") : "";
            if (at.length() > 0 && !at.equals(last)) {
                walk.append(at).append(' ');
                last = at;
            }
            Phone.press(Phone.FIRE);
        }
        assertEquals("T0 T1 S1 T2 S2 T3 S0 T4 H2 T5 H0 T6 H3 T7 H1 T8 T9 ", walk.toString());

        assertTrue(Phone.waitFor(new Phone.Condition() {
            public boolean holds() throws Exception {
                return Phone.screen() == scene;
            }
        }, 3000));
        assertEquals("自动保存", shown());
        // kitchen, cash desk and a desk bought; a cook, waiter, greeter and cashier hired
        Vector objects = (Vector) Phone.get(board, "objects");
        int kinds = 0;
        int cost = 0;
        for (int i = 0; i < objects.size(); i++) {
            // Type ids are negative. The kitchen, cash desk and desk are ids -2, -3 and -4, giving
            // bits 2..4.
            kinds |= 1 << -Phone.getInt(objects.elementAt(i), "typeId");
            cost += Phone.getInt(objects.elementAt(i), "cost");
        }
        assertEquals(3, objects.size());
        assertEquals(1 << 2 | 1 << 3 | 1 << 4, kinds);
        Vector staff = (Vector) Phone.get(board, "staff");
        int hired = 0;
        for (int i = 0; i < staff.size(); i++) {
            Object person = staff.elementAt(i);
            if (((Boolean) Phone.get(person, "hired")).booleanValue()) {
                hired |= 1 << Phone.getInt(person, "kind");
                cost += Phone.getInt(person, "salary");
            }
        }
        // 15 means staff kinds 0 to 3 were each hired.
        assertEquals(15, hired);
        // Gold must drop by exactly the facilities' costs plus the hired staff's salaries.
        assertEquals(gold - cost, Phone.getInt("GameState", "gold"));
        // the day starts with the staff at work, and the game is saved in slot 1
        assertEquals(0, Phone.getInt(board, "level"));
        assertFalse(((Boolean) Phone.get(scene, "awaitingFirstOpening")).booleanValue());
        assertFalse(((Boolean) Phone.get("TutorialScene", "tutorialActive")).booleanValue());
        assertEquals(2, ((Vector) Phone.get(board, "actors")).size());
        assertTrue(((boolean[]) Phone.get("GameState", "slotUsed"))[1]);
        // The slot title keeps its trailing space.
        assertEquals("第1层 ", ((String[]) Phone.get("GameState", "slotTitles"))[1]);
    }

    @Test
    public void c_theGuideHoldsTheShopToItsStepAndItsBudget() throws Exception {
        // the guide's desk step, set up again: the shop opens on desks with the first desk's price
        // as the budget, and it cannot be left or turned to another category
        Phone.set(scene, "state", new Integer(4));
        Phone.set("TutorialScene", "tutorialActive", Boolean.TRUE);
        Phone.set(scene, "furnitureCategoryLocked", Boolean.TRUE);
        Phone.set("GameState", "gold", new Integer(10000));
        // The test waits until no message shows, so that '3' opens the shop instead of closing a
        // text.
        assertTrue(Phone.waitFor(new Phone.Condition() {
            public boolean holds() throws Exception {
                return shown().length() == 0;
            }
        }, 5000));
        Phone.press('3');
        final Object shop = Phone.screen();
        assertEquals("ShopScene", screenName());
        assertEquals(0, Phone.getInt(shop, "category"));
        // The category is locked, so neither arrow leaves category 0.
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.LEFT);
        assertEquals(0, Phone.getInt(shop, "category"));
        // Leaving is refused with a message; fire closes it and the shop stays current.
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals("请购买餐椅", shown());
        Phone.press(Phone.FIRE);
        assertSame(shop, Phone.screen());
        // a dearer desk is refused, and nothing is paid
        Phone.press(Phone.DOWN);
        assertEquals(1, Phone.getInt(shop, "cursor"));
        Phone.press(Phone.FIRE);
        assertEquals("资金紧张，请合理利用", shown());
        assertEquals(0, Phone.getInt(shop, "state"));
        Phone.press(Phone.FIRE);
        assertEquals(10000, Phone.getInt("GameState", "gold"));
        // out of the guide the shop lets go
        Phone.set("TutorialScene", "tutorialActive", Boolean.FALSE);
        Phone.set(scene, "furnitureCategoryLocked", Boolean.FALSE);
        Phone.press(Phone.RIGHT_SOFT);
        assertSame(scene, Phone.screen());
    }
}
