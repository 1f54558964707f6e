package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The ingredient shop (J14, key 1) and the staff screen (J15, key 7) on a floor with a kitchen, a
 * cash desk and staff: the new game's demo floor taken as a played floor, its guide flags as floor
 * 0's guide leaves them (DishesTest walks that guide). ShopMenu states: 0 pick, 1 amount (LEFT and
 * RIGHT by 10), 2 "金币不足". HireScreen: tabs 0 cook, 1 waiter, 2 greeter, 3 cashier (LEFT and
 * RIGHT), rows by UP and DOWN; state 1 shows the message numbered `message`, state 2 "金币不足".
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShopsTest {
    /**
     * Shared by every test: the methods run in name order (a to d), and each one starts from the
     * screens, gold and staff that the one before left.
     */
    static Object scene;
    static Object board;

    @BeforeClass
    public static void openOnAFloorWithStaff() throws Exception {
        // Clears every guide script, so no scripted step takes over a key press during the tests.
        DishesTest.newGameToDemo();
        scene = Phone.scene();
        board = Phone.get(scene, "board");
        ((Vector) Phone.get(board, "scripts")).removeAllElements();
        Phone.set("GameState", "demoMode", Boolean.FALSE);
        ((boolean[]) Phone.get(board, "floorInTutorial"))[5] = false;
        // With every gate cleared, keys 1 and 7 open the shop and the staff screen straight away.
        String[] gates = { "purchaseRequired", "instantUpgradeRequired", "furnitureCategoryLocked", "tutorialLocked", "ingredientShopLocked", "furnitureShopLocked",
                "hireLocked", "dishMenuLocked" };
        for (int i = 0; i < gates.length; i++) {
            Phone.set(scene, gates[i], Boolean.FALSE);
        }
        // no random events and no money milestones in between
        Phone.set("GameState", "eventTimerArmed", Boolean.FALSE);
        // Both entries are set to true, so neither milestone is reached while gold is being set by
        // hand.
        boolean[] milestones = (boolean[]) Phone.get("GameState", "rowsOpen");
        milestones[0] = true;
        milestones[1] = true;
        // closed for refitting (*): no guests use up ingredients while they are counted
        star(8);
    }

    /** '*' closes the restaurant (state 8) or opens it again (state 0). */
    static void star(final int state) throws Exception {
        Phone.press(Phone.STAR);
        assertTrue(Phone.waitFor(new Phone.Condition() {
            public boolean holds() throws Exception {
                return Phone.screen() == scene && Phone.getInt(scene, "state") == state;
            }
        }, 3000));
    }

    static int gold() throws Exception {
        return DishesTest.gold();
    }

    static void gold(int gold) throws Exception {
        DishesTest.gold(gold);
    }

    /**
     * This is the game's own array, so writing an element sets that stock in the game.
     */
    static int[] stocks() throws Exception {
        return (int[]) Phone.get("GameState", "ingredientStock");
    }

    static int price(int ingredient) throws Exception {
        return Phone.getInt(((Object[]) Phone.get("IngredientPriceLoader", "prices"))[ingredient], "price");
    }

    // ---------------------------------------------------------------- J14

    @Test
    public void a_anIngredientIsPickedCountedAndBought() throws Exception {
        // Worked example: with a meat price of 4, 30 units cost 120, which leaves 2880.
        gold(3000);
        int meat = stocks()[1];
        Phone.press('1');
        Object shop = DishesTest.waitScreen("ShopMenu");
        // The cursor starts on ingredient 0, so one DOWN selects ingredient 1.
        Phone.press(Phone.DOWN);
        assertEquals(1, Phone.getInt(shop, "selection"));
        Phone.press(Phone.FIRE);
        DishesTest.press(Phone.RIGHT, 3);
        assertEquals(30, Phone.getInt(shop, "amount"));
        Phone.press(Phone.FIRE);
        assertEquals(0, Phone.getInt(shop, "state"));
        assertEquals(meat + 30, stocks()[1]);
        assertEquals(3000 - 30 * price(1), gold());
        // Key 1 also closes the shop from its pick state.
        Phone.press('1');
        DishesTest.waitScreen("GameScene");
    }

    @Test
    public void b_paymentShortGoldNothingBoughtAndTheAmountsBounds() throws Exception {
        Phone.press('1');
        Object shop = DishesTest.waitScreen("ShopMenu");
        // "金币不足": nothing paid or stocked, and 返回 closes only the message
        int[] before = (int[]) stocks().clone();
        // This is one gold short of 20 units of ingredient 2. With a price of 6 that is 119 gold.
        gold(2 * 10 * price(2) - 1);
        DishesTest.press(Phone.DOWN, 2);
        Phone.press(Phone.FIRE);
        DishesTest.press(Phone.RIGHT, 2);
        Phone.press(Phone.FIRE);
        assertEquals(2, Phone.getInt(shop, "state"));
        assertEquals(2 * 10 * price(2) - 1, gold());
        assertEquals(before[2], stocks()[2]);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(0, Phone.getInt(shop, "state"));
        assertSame(shop, Phone.screen());
        // an amount of 0 buys nothing; it never goes below 0
        gold(3000);
        // FIRE opens the amount for the same ingredient 2 again. The amount shown is 0 before and
        // after the LEFT.
        Phone.press(Phone.FIRE);
        Phone.press(Phone.LEFT);
        assertEquals(0, Phone.getInt(shop, "amount"));
        Phone.press(Phone.FIRE);
        assertEquals(0, Phone.getInt(shop, "state"));
        assertEquals(3000, gold());
        // a stock never passes 9999
        Phone.press(Phone.UP);
        // Set straight in the game array. Only 4 more units fit under 9999, so one RIGHT gives 4,
        // not 10.
        stocks()[1] = 9995;
        Phone.press(Phone.FIRE);
        Phone.press(Phone.RIGHT);
        assertEquals(4, Phone.getInt(shop, "amount"));
        Phone.press(Phone.FIRE);
        assertEquals(9999, stocks()[1]);
        assertEquals(3000 - 4 * price(1), gold());
        // From the pick state, RIGHT_SOFT leaves the shop.
        Phone.press(Phone.RIGHT_SOFT);
        DishesTest.waitScreen("GameScene");
    }

    // ---------------------------------------------------------------- J15

    static Object hireScreen;

    static Object openStaff(int tab) throws Exception {
        Phone.press('7');
        hireScreen = DishesTest.waitScreen("HireScreen");
        // RIGHT wraps from tab 3 to tab 0, so any tab from 0 to 3 is reached. Any other number
        // would loop forever.
        while (Phone.getInt(hireScreen, "tab") != tab) {
            Phone.press(Phone.RIGHT);
        }
        return hireScreen;
    }

    static Object selected() throws Exception {
        return Phone.get(hireScreen, "selected");
    }

    static boolean hired(Object person) throws Exception {
        return DishesTest.flag(person, "hired");
    }

    /** Moves down the list to the first person hired (or not). */
    static Object select(boolean isHired) throws Exception {
        for (int i = 0; i < 10 && hired(selected()) != isHired; i++) {
            Phone.press(Phone.DOWN);
        }
        assertEquals(isHired, hired(selected()));
        return selected();
    }

    static int message() throws Exception {
        // The dialog kind means something only while state 1 shows a message.
        assertEquals(1, Phone.getInt(hireScreen, "state"));
        return Phone.getInt(hireScreen, "dialogKind");
    }

    @Test
    public void c_staffTabsHireAndDismissAWaiter() throws Exception {
        openStaff(0);
        // After four presses of RIGHT the tab has wrapped round to 0.
        for (int tab = 1; tab <= 4; tab++) {
            Phone.press(Phone.RIGHT);
            assertEquals(tab % 4, Phone.getInt(hireScreen, "tab"));
        }
        Phone.press(Phone.LEFT);
        assertEquals(3, Phone.getInt(hireScreen, "tab"));
        // These two presses go from 3 to 0 to 1, the waiter tab.
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.RIGHT);
        gold(3000);
        Object waiter = select(false);
        Phone.press(Phone.FIRE);
        // Message 0 is the hire question. Confirming it pays the first salary.
        assertEquals(0, message());
        Phone.press(Phone.FIRE);
        assertTrue(hired(waiter));
        assertEquals(3000 - Phone.getInt(waiter, "salary"), gold());
        Phone.press(Phone.FIRE);
        // FIRE on a hired person asks message 1, and confirming it dismisses that person.
        assertEquals(1, message());
        Phone.press(Phone.FIRE);
        assertFalse(hired(waiter));
        Phone.press('7');
        DishesTest.waitScreen("GameScene");
    }

    @Test
    public void d_hiringLimitsByStationAndTheRefusals() throws Exception {
        // The restaurant is opened again, because refusing to dismiss staff only happens while it
        // is open.
        star(0);
        // one cook per kitchen place, one cashier per cash desk place, one greeter
        int[] limitMessage = { 2, -1, 4, 3 };
        // Tab 1 is skipped, since waiters have no place limit. Its -1 is never read.
        for (int tab = 0; tab < 4; tab += tab == 0 ? 2 : 1) {
            openStaff(tab);
            Object person = select(false);
            Phone.press(Phone.FIRE);
            assertEquals("tab " + tab, limitMessage[tab], message());
            Phone.press(Phone.FIRE);
            assertFalse(hired(person));
            Phone.press('7');
            DishesTest.waitScreen("GameScene");
        }
        // no dismissing a cook while open; short gold for a waiter
        openStaff(0);
        Object cook = select(true);
        // The first FIRE asks about dismissal. The second confirms it and gets the refusal.
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        assertEquals("请在停业装修时，进行解雇", DishesTest.message());
        assertTrue(hired(cook));
        Phone.press(Phone.RIGHT);
        Object waiter = select(false);
        // One gold short of the salary: state 2 shows and no gold is taken.
        gold(Phone.getInt(waiter, "salary") - 1);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        assertEquals(2, Phone.getInt(hireScreen, "state"));
        assertFalse(hired(waiter));
        assertEquals(Phone.getInt(waiter, "salary") - 1, gold());
        // Closes the shortfall message. The screen stays on the waiter tab.
        Phone.press(Phone.FIRE);
        // no kitchen: no cook or waiter; no cash desk: no cashier (taken off the map while the
        // staff screen is up, when the scene does not run)
        Vector objects = (Vector) Phone.get(board, "objects");
        Vector stations = new Vector();
        // This walks backwards, so removing an element does not skip the one after it.
        for (int i = objects.size() - 1; i >= 0; i--) {
            int type = Phone.getInt(objects.elementAt(i), "typeId");
            if (type == -3 || type == -4) {
                stations.addElement(objects.elementAt(i));
                objects.removeElementAt(i);
            }
        }
        // Message 5 is the refusal for a waiter when there is no kitchen. Message 6 is the refusal
        // for a cashier when there is no cash desk.
        Phone.press(Phone.FIRE);
        assertEquals(5, message());
        Phone.press(Phone.FIRE);
        // Two LEFT presses go from tab 1 to tab 3, the cashier tab.
        DishesTest.press(Phone.LEFT, 2);
        select(false);
        Phone.press(Phone.FIRE);
        assertEquals(6, message());
        Phone.press(Phone.FIRE);
        // Puts the stations back (at the end of the list) before the scene runs again.
        objects.addAll(stations);
        Phone.press('7');
        DishesTest.waitScreen("GameScene");
        // closed for refitting: the cook goes, and the kitchen place is free again
        star(8);
        gold(3000);
        openStaff(0);
        // The cook refused earlier is still the first hired one on the list.
        assertSame(cook, select(true));
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        assertFalse(hired(cook));
        // The freed kitchen place lets the same cook be hired again with message 0.
        Phone.press(Phone.FIRE);
        assertEquals(0, message());
        Phone.press(Phone.FIRE);
        assertTrue(hired(cook));
        assertEquals(3000 - Phone.getInt(cook, "salary"), gold());
    }
}
