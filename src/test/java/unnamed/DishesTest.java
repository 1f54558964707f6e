package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The dish menu (J16, key 9) and the goals viewer (J17, key #) on floor 0 of a new game, reached as
 * a player reaches it: the demo floor's goal met, floor 0 shown, its set-up guide ended. Floor 0's
 * guide scripts (S10 to S13) then gate the ingredient shop and the dish menu through
 * purchaseRequired, instantUpgradeRequired and tutorialLocked. DishMenuScreen states: 0 browse, 1 upgrade options,
 * 2 confirm, 3 "金币不足". Keys: DOWN/UP move in the list, FIRE picks.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DishesTest {
    /**
     * One game runs for the whole class, and the tests run in name order (a_ to d_): each one
     * starts where the one before left the game, so renaming or reordering them changes what they
     * see.
     */
    static Object scene;
    static Object board;

    @BeforeClass
    public static void toFloorZeroAfterItsSetUpGuide() throws Exception {
        newGameToFloorZero();
        scene = Phone.scene();
        board = Phone.get(scene, "board");
        // the set-up guide (buying and hiring) is ShopsTest's and another job's: it is ended here
        Phone.call(Phone.get(Phone.engine(), "tutorial"), "setStep", new Object[] { new Integer(9) });
        Phone.press(Phone.FIRE);
        assertTrue("first day open", Phone.waitFor(new Phone.Condition() {
            public boolean holds() throws Exception {
                return Phone.screen() == scene && !flag(scene, "awaitingFirstOpening");
            }
        }, 5000));
        Phone.set("GameState", "eventTimerArmed", Boolean.FALSE);
        // the guide's end auto-saves and says so for a while
        assertTrue(Phone.waitFor(new Phone.Condition() {
            public boolean holds() throws Exception {
                return !flag("GameState", "messageShowing");
            }
        }, 10000));
    }

    // ---------------------------------------------------------------- shared with ShopsTest

    static boolean flag(Object target, String name) throws Exception {
        return ((Boolean) Phone.get(target, name)).booleanValue();
    }

    static int gold() throws Exception {
        return Phone.getInt("GameState", "gold");
    }

    static void gold(int gold) throws Exception {
        Phone.set("GameState", "gold", new Integer(gold));
    }

    /** A text box, a message that waits for fire, or a script waiting for any key. */
    static boolean textShown() throws Exception {
        Object event = Phone.get("GameState", "currentMessage");
        // && binds tighter than ||, so the modal check applies only to messageShowing; a dialog or
        // an open choice counts as text on its own.
        return flag("GameState", "dialogShown") || flag("GameState", "choiceOpen")
                || flag("GameState", "messageShowing") && event != null && flag(event, "modal");
    }

    /** Pages through the texts of running scripts until none runs and the screen is `screen`. */
    static void passTexts(final String screen) throws Exception {
        int idle = 0;
        // At most 150 rounds, each a key press or 100 ms. The screen must be done three rounds in
        // a row, because one quiet poll can fall between two scripts.
        for (int i = 0; i < 150 && idle < 3; i++) {
            boolean text = textShown();
            boolean done = !text && flag("GameState", "scriptsIdle")
                    && ((Vector) Phone.get("ScriptManager", "runningScripts")).size() == 0
                    && Phone.screen().getClass().getName().endsWith(screen);
            // Any round with text, a running script or the wrong screen restarts the count.
            idle = done ? idle + 1 : 0;
            if (text) {
                Phone.press(Phone.FIRE);
            } else if (BusinessDayTest.waitsForKey()) {
                // A script waiting for any key shows no text, so a key other than FIRE moves it
                // on.
                Phone.press('0');
            } else {
                Thread.sleep(100);
            }
        }
        assertTrue("on " + screen + ", not " + Phone.screen(), idle >= 3);
    }

    /** The message a refusal queued (one that waits for fire); fire closes it. */
    static String message() throws Exception {
        assertTrue("a message", Phone.waitFor(new Phone.Condition() {
            public boolean holds() throws Exception {
                Object event = Phone.get("GameState", "currentMessage");
                return flag("GameState", "messageShowing") && event != null && flag(event, "modal");
            }
        }, 2000));
        // The event is kept so the wait below can tell when this message has gone, even if another
        // one replaces it at once.
        final Object event = Phone.get("GameState", "currentMessage");
        String[] lines = (String[]) Phone.get(event, "lines");
        StringBuffer text = new StringBuffer();
        // The lines are joined with no separator, so the expected texts are compared as one run-on
        // string.
        for (int i = 0; i < lines.length; i++) {
            text.append(lines[i]);
        }
        Phone.press(Phone.FIRE);
        assertTrue(Phone.waitFor(new Phone.Condition() {
            public boolean holds() throws Exception {
                return Phone.get("GameState", "currentMessage") != event;
            }
        }, 2000));
        return text.toString();
    }

    static Object waitScreen(final String name) throws Exception {
        assertTrue("screen " + name + ", not " + Phone.screen(), Phone.waitFor(new Phone.Condition() {
            public boolean holds() throws Exception {
                // Matched by the end of the class name, so the package does not matter.
                return Phone.screen().getClass().getName().endsWith(name);
            }
        }, 3000));
        return Phone.screen();
    }

    static void press(int key, int times) throws Exception {
        for (int i = 0; i < times; i++) {
            Phone.press(key);
        }
    }

    /** Title, new game, the demo floor (floor 5, laid out and staffed) past its first texts. */
    static void newGameToDemo() throws Exception {
        // the logos and the sound prompt run ten times faster
        Phone.start();
        Phone.set("Config", "frameDelay", new Integer(10));
        assertTrue(Phone.waitFor(new Phone.Condition() {
            public boolean holds() throws Exception {
                return Phone.screen() != null && Phone.screen().getClass().getName().endsWith("TitleScreen");
            }
        }, 10000));
        // Loops until the title reaches state 2 and has no timeout of its own.
        for (int state; (state = Phone.getInt(Phone.screen(), "state")) != 2;) {
            if (state == 15) {
                Phone.press(Phone.RIGHT_SOFT);
            } else if (state == 1 && flag(Phone.screen(), "overlayVisible")) {
                Phone.press(Phone.FIRE);
            } else {
                Thread.sleep(50);
            }
        }
        Phone.set("Config", "frameDelay", new Integer(100));
        Phone.press(Phone.FIRE);
        Phone.waitLoaded();
        Phone.press(Phone.FIRE);
        passTexts("GameScene");
    }

    /** Title, new game, the demo floor's goal met, floor 0 shown up to its set-up guide. */
    static void newGameToFloorZero() throws Exception {
        newGameToDemo();
        // Setting gold and popularity exactly to the goals is enough to meet the demo floor's
        // goal.
        gold(Phone.getInt("GameState", "goalGold"));
        Phone.set("GameState", "popularity", new Integer(Phone.getInt("GameState", "goalPopularity")));
        assertTrue("demo goal", Phone.waitFor(new Phone.Condition() {
            public boolean holds() throws Exception {
                return Phone.getInt(Phone.scene(), "state") == 7;
            }
        }, 5000));
        Phone.press(Phone.FIRE);
        Phone.waitLoaded();
        assertEquals(0, Phone.getInt(Phone.get(Phone.scene(), "board"), "level"));
        Phone.press(Phone.FIRE);
        passTexts("TutorialScene");
    }

    // ---------------------------------------------------------------- floor 0's guide

    static Object dish(int index) throws Exception {
        return ((Vector) Phone.get(board, "dishes")).elementAt(index);
    }

    static int level(int index) throws Exception {
        return Phone.getInt(dish(index), "level");
    }

    /**
     * shop, map and chat are checked in that order against purchaseRequired,
     * instantUpgradeRequired and tutorialLocked.
     */
    static void gates(boolean shop, boolean map, boolean chat) throws Exception {
        assertEquals("purchaseRequired", shop, flag(scene, "purchaseRequired"));
        assertEquals("instantUpgradeRequired", map, flag(scene, "instantUpgradeRequired"));
        assertEquals("tutorialLocked", chat, flag(scene, "tutorialLocked"));
    }

    @Test
    public void a_floorZerosGuideBuysIngredientsThenLearnsADishThenMaxesOne() throws Exception {
        gates(true, true, false);
        // Dish 0 is known from the start. Dish 4 is not learned yet, so the guide can have it
        // learned.
        assertEquals(1, level(0));
        assertEquals(0, level(4));
        // ingredients first: the shop is not left before 100 units are bought
        Phone.press('1');
        Object shop = waitScreen("ShopMenu");
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals("请购买一种食材，数量100", message());
        assertSame(shop, Phone.screen());
        Phone.press(Phone.FIRE);
        // Eleven RIGHT presses must bring the amount to 100, the amount the guide's refusal asks
        // for.
        press(Phone.RIGHT, 11);
        assertEquals(100, Phone.getInt(shop, "amount"));
        Phone.press(Phone.FIRE);
        // S11: learn a dish; the menu stays until one is learned, upgrades wait
        passTexts("DishMenuScreen");
        Object menu = Phone.screen();
        gates(true, false, true);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals("请学习一种菜品", message());
        // FIRE on dish 0, which is already learned, gets the same refusal, and the menu stays in
        // browse.
        Phone.press(Phone.FIRE);
        assertEquals("请学习一种菜品", message());
        assertEquals(0, Phone.getInt(menu, "state"));
        press(Phone.DOWN, 4);
        int gold = gold();
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        assertEquals(1, level(4));
        // Learning charges upgradeCosts[0]. Upgrading from level 1 charges upgradeCosts[1] (see
        // test b).
        assertEquals(gold - ((int[]) Phone.get(dish(4), "upgradeCosts"))[0], gold());
        // S12: only the instant upgrade is open, and the menu stays until a dish is at level 5
        passTexts("DishMenuScreen");
        gates(false, true, true);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals("请瞬间升级一种菜品", message());
        // In S12 the timed upgrade, the first option, is refused.
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        assertEquals("请瞬间升级一种菜品", message());
        Phone.press(Phone.FIRE);
        // In the upgrade options, DOWN moves from the timed upgrade to the instant one.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        assertEquals(5, level(0));
        // S13: the guide ends and nothing stays locked
        passTexts("GameScene");
        gates(false, false, false);
        // The shop now opens and closes with '1' without asking for a purchase.
        Phone.press('1');
        waitScreen("ShopMenu");
        Phone.press('1');
        waitScreen("GameScene");
    }

    // ---------------------------------------------------------------- J16

    static Object openDish(int index) throws Exception {
        // openDish expects the menu to open on dish 0 each time, since the index is reached by
        // counting DOWN presses.
        Phone.press('9');
        Object menu = waitScreen("DishMenuScreen");
        press(Phone.DOWN, index);
        assertEquals(index, Phone.getInt(menu, "dishIndex"));
        return menu;
    }

    static int[] values(int index) throws Exception {
        return (int[]) Phone.get(dish(index), "upgradeCosts");
    }

    /** The HUD's status messages now showing or queued. */
    static String statusTexts() throws Exception {
        StringBuffer texts = new StringBuffer();
        Object current = Phone.get(scene, "currentMessage");
        if (current != null) {
            // Entries are joined with '|', so a text is found whether it is showing now or still
            // queued.
            texts.append(Phone.get(current, "text")).append('|');
        }
        Vector queued = (Vector) Phone.get(scene, "messages");
        for (int i = 0; i < queued.size(); i++) {
            texts.append(Phone.get(queued.elementAt(i), "text")).append('|');
        }
        return texts.toString();
    }

    @Test
    public void b_aDishIsUpgradedOnTheClockThenRaisedToTheTop() throws Exception {
        gold(5000);
        // upgrade: paid now, the level comes when the HUD's countdown runs out
        openDish(3);
        // The three presses open the options, pick the timed upgrade and confirm it.
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        waitScreen("GameScene");
        assertEquals(5000 - values(3)[1], gold());
        assertTrue(flag(scene, "timerRunning"));
        int seconds = Phone.getInt(scene, "countdownMinutes") * 60 + Phone.getInt(scene, "countdownSeconds");
        // The countdown starts at twice upgradeSeconds. A few seconds may pass before the check:
        // with 30, it must read 57 to 60.
        int full = 2 * Phone.getInt(dish(3), "upgradeSeconds");
        assertTrue(seconds + " of " + full, seconds <= full && seconds >= full - 3);
        assertEquals(1, level(3));
        // One second left lets the upgrade finish within the wait instead of after the full
        // countdown.
        Phone.set(scene, "countdownMinutes", new Integer(0));
        Phone.set(scene, "countdownSeconds", new Integer(1));
        assertTrue(Phone.waitFor(new Phone.Condition() {
            public boolean holds() throws Exception {
                return level(3) == 2 && statusTexts().indexOf(Phone.get(dish(3), "name") + "升级完成") >= 0;
            }
        }, 5000));
        assertFalse(flag(scene, "timerRunning"));
        // instant: straight to level 5 for the dish's full price
        int before = gold();
        openDish(3);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        waitScreen("GameScene");
        assertEquals(5, level(3));
        assertEquals(before - Phone.getInt(dish(3), "fullUpgradeCost"), gold());
        // The level is also kept in GameMap.dishLevels, which must agree with the dish.
        assertEquals(5, ((int[]) Phone.get("GameMap", "dishLevels"))[3]);
    }

    @Test
    public void c_dishRefusalsTheTopLevelShortGoldAndARunningUpgrade() throws Exception {
        // a dish at level 5 only says so
        Object menu = openDish(0);
        gold(5000);
        Phone.press(Phone.FIRE);
        assertEquals(2, Phone.getInt(menu, "state"));
        assertEquals(3, Phone.getInt(menu, "action"));
        Phone.press(Phone.FIRE);
        assertEquals(0, Phone.getInt(menu, "state"));
        assertEquals(5000, gold());
        // learning without the gold: "金币不足", nothing paid or learned (the next page, dish 10)
        Phone.press(Phone.RIGHT);
        assertEquals(1, Phone.getInt(menu, "page"));
        // One gold short of the learning price.
        gold(values(10)[0] - 1);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        assertEquals(3, Phone.getInt(menu, "state"));
        assertEquals(0, level(10));
        assertEquals(values(10)[0] - 1, gold());
        // This FIRE leaves the "金币不足" state.
        Phone.press(Phone.FIRE);
        // one timed upgrade at a time, and browsing keeps the dish it will raise
        gold(5000);
        // Back to page 0; one DOWN is dish 1, the dish timedDish must hold.
        Phone.press(Phone.LEFT);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        waitScreen("GameScene");
        assertTrue(flag(scene, "timerRunning"));
        menu = openDish(2);
        assertSame(dish(1), Phone.get(Phone.get("GameState", "cursor"), "timedDish"));
        // While dish 1's upgrade runs, picking any other dish is refused and the menu stays in
        // browse.
        Phone.press(Phone.FIRE);
        assertEquals("菜品正在升级", message());
        assertEquals(0, Phone.getInt(menu, "state"));
        Phone.press(Phone.RIGHT_SOFT);
        waitScreen("GameScene");
        Phone.set(scene, "countdownMinutes", new Integer(0));
        Phone.set(scene, "countdownSeconds", new Integer(1));
        assertTrue(Phone.waitFor(new Phone.Condition() {
            public boolean holds() throws Exception {
                // Only dish 1 rises; dish 2's refused pick left it at 1.
                return level(1) == 2 && level(2) == 1;
            }
        }, 5000));
        assertNull(Phone.get(Phone.get("GameState", "cursor"), "timedDish"));
    }

    // ---------------------------------------------------------------- J17

    @Test
    public void d_theGoalsViewerShowsEachFloorsGoalsLeftAndRight() throws Exception {
        Phone.press('#');
        final Object panel = waitScreen("UpgradeBuildingPanel");
        assertEquals(0, Phone.getInt(panel, "selectedIndex"));
        Object[] floors = (Object[]) Phone.get("BuildingData", "levels");
        // floor 0's goals are the ones the game checks
        assertEquals(Phone.getInt("GameState", "goalGold"), Phone.getInt(floors[0], "targetMoney"));
        assertEquals(Phone.getInt("GameState", "goalPopularity"), Phone.getInt(floors[0], "targetPopularity"));
        // LEFT on the first floor must not move the selection, or the loop's first RIGHT would not
        // reach index 1.
        Phone.press(Phone.LEFT);
        for (int i = 1; i < floors.length; i++) {
            final int next = i;
            Phone.press(Phone.RIGHT);
            assertTrue("floor " + i, Phone.waitFor(new Phone.Condition() {
                public boolean holds() throws Exception {
                    return Phone.getInt(panel, "selectedIndex") == next;
                }
            }, 2000));
        }
        // After the last floor, RIGHT then LEFT must leave index 4 with the left arrow's animation
        // over. The 4 is fixed here and not taken from floors.length.
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.LEFT);
        assertTrue(Phone.waitFor(new Phone.Condition() {
            public boolean holds() throws Exception {
                return Phone.getInt(panel, "selectedIndex") == 4 && !flag(panel, "leftArrowPlaying");
            }
        }, 2000));
        Phone.press(Phone.RIGHT_SOFT);
        waitScreen("GameScene");
    }
}
