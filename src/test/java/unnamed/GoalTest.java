/*
 * Checks the floor goal and the score submission by driving the game through reflection helpers on
 * the scene and board that BusinessDayTest opens. The tests run in name order and share state: a
 * leaves the floor reopened at state 0, b ends on the goal screen (state 7) that c fires on to
 * load floor 1, and d rewrites the board as floor 5 to check what finishing the last floor does.
 * Each test sets gold and popularity, then presses keys or runs frames and reads the scene state
 * back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The floor goal (J20) and the score submission (J21), on the new game's demo floor taken as a
 * played floor of a regular game (BusinessDayTest.openDemoAsRegularFloor). GameScene states: 0
 * open, 10 the score screen, 9 "成绩提交", 7 "任务目标达成".
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GoalTest {
    /**
     * Copied from BusinessDayTest once in the class setup and shared by every test, so changes one
     * test makes to the board carry into the next.
     */
    static Object scene;
    static Object board;

    @BeforeClass
    public static void openOnAFloorWithStaff() throws Exception {
        BusinessDayTest.openOnAFloorWithStaff();
        scene = BusinessDayTest.scene;
        board = BusinessDayTest.board;
        // taken as floor 0's day, whose goal moves on by itself; its dish guide is over
        Phone.set(board, "level", new Integer(0));
        Phone.set(board, "fiveDishesLearned", Boolean.TRUE);
        Phone.set(board, "dishMaxed", Boolean.TRUE);
    }

    static int state() throws Exception {
        return BusinessDayTest.gameState();
    }

    static int score() throws Exception {
        return Phone.getInt("GameScene", "score");
    }

    static void money(int gold, int popularity) throws Exception {
        Phone.set("GameState", "gold", new Integer(gold));
        Phone.set("GameState", "popularity", new Integer(popularity));
    }

    /**
     * Runs one scene update on the test thread, so a goal check happens once right here; the state
     * asserted right after depends on this call and not on the engine loop.
     */
    static void frame() throws Exception {
        Phone.call(scene, "update", new Object[0]);
    }

    @Test
    public void a_theGoalNeedsBothTargetsAndMovesOnOnlyWhereTheFloorSaysSo() throws Exception {
        BusinessDayTest.quiet();
        int gold = BusinessDayTest.stat("goalGold");
        int popularity = BusinessDayTest.stat("goalPopularity");
        int score = score();
        // Each target is tried one short while the other is met, first gold then popularity; the
        // state stays 0 both times, so neither target alone is enough.
        money(gold - 1, popularity);
        frame();
        assertEquals(0, state());
        money(gold, popularity - 1);
        frame();
        assertEquals(0, state());
        // floors 1 and 5 leave it to their scripts
        Phone.set(scene, "autoAdvance", Boolean.FALSE);
        money(gold, popularity);
        frame();
        assertEquals(0, state());
        Phone.set(scene, "autoAdvance", Boolean.TRUE);
        // the guided demo goes straight to "任务目标达成", with no score
        Phone.set("GameState", "demoMode", Boolean.TRUE);
        frame();
        assertEquals(7, state());
        assertEquals(score, score());
        Phone.set("GameState", "demoMode", Boolean.FALSE);
        Phone.set(scene, "state", new Integer(0));
        // With demo mode off and the state reset to 0, the same met goal now reaches the score
        // screen and adds 100, e.g. a score of 250 becomes 350.
        frame();
        assertEquals(10, state());
        assertEquals(score + 100, score());
        Phone.set(scene, "state", new Integer(0));
        // Gold and popularity drop to 0 before reopening, so the goal is not met again at once and
        // b starts from an open floor at state 0.
        money(0, 0);
        BusinessDayTest.reopen();
    }

    @Test
    public void b_fireOnTheScoreScreenSendsTheScoreSmsToTheStandIn() throws Exception {
        assertTrue(BusinessDayTest.waitGameState(0, 3000));
        money(BusinessDayTest.stat("goalGold"), BusinessDayTest.stat("goalPopularity"));
        assertTrue("score screen", BusinessDayTest.waitGameState(10, 3000));
        // Built before fire is pressed, from the player id and the score shown on the score
        // screen.
        String sms = "SMS to 1065000000: #" + Phone.get("SmsSender", "playerId") + "#" + score() + "#";
        PrintStream out = System.out;
        final ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Output is captured so the sent message can be matched; the finally block puts the old
        // stream back even when a wait fails.
        System.setOut(new PrintStream(printed, true));
        try {
            Phone.press(Phone.FIRE);
            assertTrue("成绩提交", BusinessDayTest.waitGameState(9, 3000));
            assertTrue(Phone.waitFor(new Phone.Condition() {
                public boolean holds() {
                    return printed.toString().indexOf("SMS to") >= 0;
                }
            }, 5000));
        } finally {
            System.setOut(out);
        }
        // The captured text is the failure message, so a mismatch shows what was printed.
        assertTrue(printed.toString(), printed.toString().indexOf(sms) >= 0);
        Phone.press(Phone.RIGHT_SOFT);
        assertTrue("任务目标达成", BusinessDayTest.waitGameState(7, 3000));
    }

    @Test
    public void c_fireOnTheGoalScreenLoadsTheNextFloor() throws Exception {
        // Depends on b having left the scene on the goal screen; run alone, this test fails here.
        assertEquals(7, state());
        Phone.press(Phone.FIRE);
        Phone.waitLoaded();
        assertEquals(1, Phone.getInt(board, "level"));
        assertEquals("GameMap01.dat", Phone.get(board, "mapName"));
        Object floor = ((Object[]) Phone.get("BuildingData", "levels"))[1];
        assertEquals(Phone.getInt(floor, "startMoney"), BusinessDayTest.stat("gold"));
        assertEquals(Phone.getInt(floor, "targetMoney"), BusinessDayTest.stat("goalGold"));
        assertEquals(Phone.getInt(floor, "targetPopularity"), BusinessDayTest.stat("goalPopularity"));
        assertFalse(BusinessDayTest.flag("gameCompleted"));
        // the new floor greets, then opens on its set-up guide
        Phone.press(Phone.FIRE);
        Object guide = Phone.get(Phone.engine(), "tutorial");
        // Waits at most 60 rounds, pressing fire through each dialog and otherwise sleeping 100
        // ms, until the set-up guide becomes the screen.
        for (int i = 0; i < 60 && Phone.screen() != guide; i++) {
            if (BusinessDayTest.flag("dialogShown")) {
                Phone.press(Phone.FIRE);
            } else {
                Thread.sleep(100);
            }
        }
        assertEquals(guide, Phone.screen());
    }

    @Test
    public void d_afterTheLastFloorPlayGoesOnEndless() throws Exception {
        // the last floor's day, its goal met (its script turns automatic advance on)
        BusinessDayTest.vector(board, "scripts").removeAllElements();
        Phone.set(board, "level", new Integer(5));
        ((boolean[]) Phone.get(board, "floorInTutorial"))[5] = false;
        Phone.set(scene, "awaitingFirstOpening", Boolean.FALSE);
        Phone.set(scene, "autoAdvance", Boolean.TRUE);
        Phone.call(Phone.engine(), "setScreen", new Object[] { scene, new Integer(-1), Boolean.FALSE, Boolean.FALSE,
                Boolean.FALSE });
        // Meeting the goal now goes to the score screen without a submission; right soft skips
        // straight to the goal screen.
        money(BusinessDayTest.stat("goalGold"), BusinessDayTest.stat("goalPopularity"));
        assertTrue("score screen", BusinessDayTest.waitGameState(10, 3000));
        Phone.press(Phone.RIGHT_SOFT);
        assertTrue("任务目标达成", BusinessDayTest.waitGameState(7, 3000));
        // Read before loading, so the check after it shows that gold is carried over unchanged.
        int gold = BusinessDayTest.stat("gold");
        Phone.press(Phone.FIRE);
        Phone.waitLoaded();
        assertTrue(BusinessDayTest.flag("gameCompleted"));
        assertEquals(5, Phone.getInt(board, "level"));
        assertEquals("GameMap05.dat", Phone.get(board, "mapName"));
        assertEquals(gold, BusinessDayTest.stat("gold"));
        // Unlike c, these goals are not read from BuildingData but compared with exact values, and
        // the map stays the last floor's.
        assertEquals(100000009, BusinessDayTest.stat("goalGold"));
        assertEquals(10009, BusinessDayTest.stat("goalPopularity"));
    }
}
