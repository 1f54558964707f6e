/*
 * Drives a running game through Phone, by key presses and by reading, setting and calling its
 * state by name, to check one business day on the demo floor and how the day ends. The class
 * set-up starts a new game, makes its floor behave as a played floor and caches the scene and
 * board that every test shares. The tests run in name order and each leaves an open day behind
 * (reopen) for the next, until z_ goes back to the title. Rule tests freeze the game's own frames
 * and step the scene by hand (frame, tickClock, update), so timers, gold and popularity can be
 * traced exactly.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The business day (J18) and its end (J19) on a floor with a kitchen, a cash desk, desks and
 * staff: the new game's demo floor (floor 5, default layout), taken as a played floor of a
 * regular game. GameScene states: 0 open, 8 closed mid-day, 5 the day's summary, 6 "open
 * tomorrow?", 1 the debt prompt. Event chain kinds: 0 seat, 1 order, 2 cook, 3 serve, 4 eat,
 * 5 clean, 6 pay.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BusinessDayTest {
    /**
     * Cached once by the set-up; every test assumes the same scene and board objects, which holds
     * until z_ leaves for the title.
     */
    static Object scene;
    static Object board;

    /**
     * Runs once for the whole class, so each test starts from the state the previous test left.
     */
    @BeforeClass
    public static void openOnAFloorWithStaff() throws Exception {
        openDemoAsRegularFloor();
        scene = Phone.scene();
        board = Phone.get(scene, "board");
    }

    // ---------------------------------------------------------------- shared with GoalTest

    static int gameState() throws Exception {
        // Reads the current scene each time rather than the cached one, so it still works after z_
        // starts a new game.
        return Phone.getInt(Phone.scene(), "state");
    }

    /**
     * Polls until the scene is the screen and its state is s, or millis run out; the screen check
     * stops a menu or shop on top from passing as the wanted state.
     */
    static boolean waitGameState(final int s, long millis) throws Exception {
        return Phone.waitFor(new Phone.Condition() {
            public boolean holds() throws Exception {
                return Phone.screen() == Phone.scene() && gameState() == s;
            }
        }, millis);
    }

    /**
     * The cast throws if the field does not hold a Boolean.
     */
    static boolean flag(String name) throws Exception {
        return ((Boolean) Phone.get("GameState", name)).booleanValue();
    }

    static int stat(String name) throws Exception {
        return Phone.getInt("GameState", name);
    }

    /**
     * Tests clear and fill the returned Vector and expect the game to see the change.
     */
    static Vector vector(Object target, String name) throws Exception {
        return (Vector) Phone.get(target, name);
    }

    /** Leaves the loading screen and pages through texts until the scene takes keys. */
    static void enterGame() throws Exception {
        // The first FIRE leaves the loading screen. Each of up to 100 rounds then presses FIRE on
        // a text, presses a key for a script waiting on one, or sleeps 100 ms.
        Phone.press(Phone.FIRE);
        int idle = 0;
        for (int i = 0; i < 100 && idle < 3; i++) {
            Object event = Phone.get("GameState", "currentMessage");
            // && binds tighter than ||, so the modal check applies only to messageShowing: a
            // message that does not wait for FIRE is not pressed.
            boolean text = flag("dialogShown") || flag("choiceOpen") || flag("creditsShown")
                    || flag("messageShowing") && event != null && ((Boolean) Phone.get(event, "modal")).booleanValue();
            // Only three quiet rounds in a row end the loop; a text that opens between polls sets
            // the count back to 0.
            idle = !text && flag("scriptsIdle") && Phone.screen() == Phone.scene() ? idle + 1 : 0;
            if (text) {
                Phone.press(Phone.FIRE);
            } else if (waitsForKey()) {
                // any key goes on; '0' means nothing to the map
                Phone.press('0');
            } else {
                Thread.sleep(100);
            }
        }
    }

    /** A running script waits for a key (command 19). */
    static boolean waitsForKey() throws Exception {
        // Scripts in the list that are not running are skipped, even when their program counter
        // points at command 19.
        Vector running = vector("ScriptManager", "runningScripts");
        for (int i = 0; i < running.size(); i++) {
            Object s = running.elementAt(i);
            if (((Boolean) Phone.get(s, "running")).booleanValue()
                    && ((short[]) Phone.get(s, "commands"))[Phone.getInt(s, "pc")] == 19) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts a new game, whose demo floor is laid out and staffed, and takes its day as a played
     * floor's: the guide's scripts, the money milestones and the random events are left out, and
     * the frames run ten times faster.
     */
    static void openDemoAsRegularFloor() throws Exception {
        // UP is pressed until the title is at state 2, from which FIRE starts the new game.
        Phone.toTitle();
        while (Phone.getInt(Phone.screen(), "state") != 2) {
            Phone.press(Phone.UP);
        }
        Phone.press(Phone.FIRE);
        Phone.waitLoaded();
        enterGame();
        Object board = Phone.get(Phone.scene(), "board");
        // Everything below depends on the demo floor; any other level stops the set-up here.
        assertEquals(5, Phone.getInt(board, "level"));
        // Emptying the board's script list drops the guide's scripts, so no guide text interrupts
        // the day.
        vector(board, "scripts").removeAllElements();
        Phone.set("GameState", "demoMode", Boolean.FALSE);
        boolean[] rows = (boolean[]) Phone.get("GameState", "rowsOpen");
        rows[0] = true;
        rows[1] = true;
        ((boolean[]) Phone.get(board, "floorInTutorial"))[5] = false;
        // 10 is the ten-times-faster frame delay; freeze changes it to 40 and thaw sets 10 again.
        Phone.set("Config", "frameDelay", new Integer(10));
        noRandomEvents();
    }

    /**
     * Called after every return to state 0 (reopen, the next day, reopening by STAR), not only
     * once in the set-up.
     */
    static void noRandomEvents() throws Exception {
        Phone.set("GameState", "eventTimerArmed", Boolean.FALSE);
    }

    // ---------------------------------------------------------------- J18

    static int ingredients() throws Exception {
        // Sum of the four stock slots; a_ only checks that it falls while guests are served.
        int[] c = (int[]) Phone.get("GameState", "ingredientStock");
        return c[0] + c[1] + c[2] + c[3];
    }

    @Test
    public void a_starClosesAndReopensAndGuestsAreServedUpToTheBill() throws Exception {
        // STAR toggles the day: state 8 has no actors and no active chains, and a second STAR
        // returns to state 0.
        assertTrue(waitGameState(0, 5000));
        Phone.press(Phone.STAR);
        assertTrue("closed", waitGameState(8, 3000));
        assertTrue(((Boolean) Phone.get(scene, "businessPaused")).booleanValue());
        assertEquals(0, vector(board, "actors").size());
        assertEquals(0, vector("GameScene", "activeEvents").size());
        Phone.press(Phone.STAR);
        assertTrue("open again", waitGameState(0, 3000));
        noRandomEvents();
        final int popularity = stat("popularity");
        final int stock = ingredients();
        // Minutes since midnight, e.g. 10:30 gives 630; a larger value at the end shows the clock
        // moved.
        final int minute = Phone.getInt(scene, "hours") * 60 + Phone.getInt(scene, "minutes");
        // Chains drop out of activeEvents as they finish, so the kinds are collected across polls
        // rather than read in one snapshot.
        final Set kinds = new HashSet();
        // A group is seated, orders, the cook cooks, the waiter serves, they eat, pay (popularity
        // +1) and the table is cleaned.
        assertTrue("kinds seen " + kinds, Phone.waitFor(new Phone.Condition() {
            public boolean holds() throws Exception {
                Vector chains = vector("GameScene", "activeEvents");
                for (int i = 0; i < chains.size(); i++) {
                    kinds.add(Phone.get(chains.elementAt(i), "kind"));
                }
                // Seven kinds means every step from seat (0) to pay (6) was seen. Payment is what
                // raises popularity, so both parts are needed.
                return kinds.size() == 7 && stat("popularity") > popularity;
            }
        }, 40000));
        assertTrue(ingredients() < stock);
        assertTrue(Phone.getInt(scene, "hours") * 60 + Phone.getInt(scene, "minutes") > minute);
    }

    // ---------------------------------------------------------------- J19

    /** The day's salaries: the rank (hire cost) of every hired member of staff. */
    static int salaries() throws Exception {
        // Sums salary over hired staff, leaving out kind 4. E.g. hired salaries 3, 5 and 2 plus a
        // kind-4 member at 4 give 10.
        Vector sprites = vector(board, "staff");
        int sum = 0;
        for (int i = 0; i < sprites.size(); i++) {
            Object item = sprites.elementAt(i);
            if (((Boolean) Phone.get(item, "hired")).booleanValue() && Phone.getInt(item, "kind") != 4) {
                sum += Phone.getInt(item, "salary");
            }
        }
        return sum;
    }

    static void setTime(int hours, int minutes) throws Exception {
        // The scene's own setTime is called, so the clock keeps its normal path to the day's end.
        Phone.call(scene, "setTime", new Object[] { new Integer(hours), new Integer(minutes) });
    }

    @Test
    public void b_atTenPmSalariesArePaidTheSummaryShowsAndTomorrowOpens() throws Exception {
        // ingredients bought during the day (key 1: the first one, some units)
        int expense = stat("dayExpense");
        // Read before buying, so the summary's ingredient row can be checked as bought + cost.
        int bought = stat("dayIngredientCost");
        // Lifts the shop lock and the purchase requirement, and gold is raised so the purchase is
        // not refused for money.
        Phone.set(scene, "ingredientShopLocked", Boolean.FALSE);
        Phone.set(scene, "purchaseRequired", Boolean.FALSE);
        DishesTest.gold(100000);
        // Key 1 opens the shop, FIRE picks the first ingredient and RIGHT raises the amount; total
        // is read before the last FIRE buys it.
        Phone.press('1');
        Object shop = DishesTest.waitScreen("ShopMenu");
        Phone.press(Phone.FIRE);
        Phone.press(Phone.RIGHT);
        int cost = Phone.getInt(shop, "total");
        assertTrue(cost > 0);
        Phone.press(Phone.FIRE);
        Phone.press('1');
        DishesTest.waitScreen("GameScene");
        // From 21:59 the next minute reaches 22:00 and the day ends; the summary may take up to 30
        // s.
        setTime(21, 59);
        assertTrue("summary", waitGameState(5, 30000));
        // its rows: salaries, the ingredients bought, and both inside the expense that the profit
        // (takings - expense) takes off
        assertEquals(salaries(), stat("daySalaries"));
        assertEquals(bought + cost, stat("dayIngredientCost"));
        // At least, not equal: other costs of the day can also be in the expense.
        assertTrue(stat("dayExpense") >= expense + cost + salaries());
        assertEquals(22, Phone.getInt(scene, "hours"));
        assertEquals(0, Phone.getInt(scene, "minutes"));
        // The day's end clears the floor of actors before the summary shows.
        assertEquals(0, vector(board, "actors").size());
        Phone.press(Phone.FIRE);
        assertTrue("open tomorrow?", waitGameState(6, 3000));
        // The counters are already 0 on the "open tomorrow?" screen.
        assertEquals("the day's counters are cleared", 0, stat("dayIngredientCost"));
        Phone.press(Phone.FIRE);
        assertTrue("next day", waitGameState(0, 3000));
        noRandomEvents();
        // The new day starts at 10:00, is not waiting for a first opening, and places five actors
        // again.
        assertEquals(10, Phone.getInt(scene, "hours"));
        assertFalse(((Boolean) Phone.get(scene, "awaitingFirstOpening")).booleanValue());
        assertEquals(5, vector(board, "actors").size());
    }

    // ---------------------------------------------------------------- rules, on frozen frames

    /** Stops the game's frames (painting goes on) after the one under way has finished. */
    static void freeze() throws Exception {
        // The larger delay plus suspended stop new frames. Waiting until elapsedTime has moved
        // 2000 past its start, within 3 s, lets the frame under way finish, so hand-stepped frames
        // do not run alongside the game's own.
        Phone.set("Config", "frameDelay", new Integer(40));
        Phone.set(Phone.engine(), "suspended", Boolean.TRUE);
        final long since = ((Long) Phone.get("GameCanvas", "elapsedTime")).longValue();
        assertTrue(Phone.waitFor(new Phone.Condition() {
            public boolean holds() throws Exception {
                return ((Long) Phone.get("GameCanvas", "elapsedTime")).longValue() >= since + 2000;
            }
        }, 3000));
    }

    static void thaw() throws Exception {
        // Undoes freeze in the other order: the delay first, then frames resume.
        Phone.set("Config", "frameDelay", new Integer(10));
        Phone.set(Phone.engine(), "suspended", Boolean.FALSE);
    }

    /** One frame of the guests' service. */
    static void frame() throws Exception {
        // One call steps every active chain once; rule tests count timers in these calls.
        Phone.call(scene, "updateEvents", new Object[0]);
    }

    static Vector chains() throws Exception {
        return vector("GameScene", "activeEvents");
    }

    /**
     * Filters the board's objects by typeId; the tests ask for -2, which are the desks.
     */
    static Vector facilities(int frameIndex) throws Exception {
        Vector all = vector(board, "objects");
        Vector found = new Vector();
        for (int i = 0; i < all.size(); i++) {
            if (Phone.getInt(all.elementAt(i), "typeId") == frameIndex) {
                found.addElement(all.elementAt(i));
            }
        }
        return found;
    }

    /**
     * Staff not hired are left out, so a kind with nobody hired gives an empty Vector.
     */
    static Vector staff(int kind) throws Exception {
        Vector sprites = vector(board, "staff");
        Vector found = new Vector();
        for (int i = 0; i < sprites.size(); i++) {
            Object item = sprites.elementAt(i);
            if (((Boolean) Phone.get(item, "hired")).booleanValue() && Phone.getInt(item, "kind") == kind) {
                found.addElement(item);
            }
        }
        return found;
    }

    /** Waits until the money and popularity floats have been counted in, and returns both. */
    static int[] settled() throws Exception {
        // Money and popularity are only read once the floating texts list is empty, so a pending
        // float is not missed. The limit is 10 s.
        assertTrue(Phone.waitFor(new Phone.Condition() {
            public boolean holds() throws Exception {
                return vector(scene, "floatingTexts").size() == 0;
            }
        }, 10000));
        // Index 0 is gold, index 1 popularity, as every caller reads them.
        return new int[] { stat("gold"), stat("popularity") };
    }

    /** No guests, free desks, idle staff, no pending messages; frames frozen. */
    static void quiet() throws Exception {
        // Frames are frozen first so that no frame refills a list while it is being cleared.
        freeze();
        chains().removeAllElements();
        vector("GameScene", "queuedEvents").removeAllElements();
        vector("GameScene", "finishedEvents").removeAllElements();
        Phone.set("GameScene", "waitingGuest", null);
        Vector desks = facilities(-2);
        for (int i = 0; i < desks.size(); i++) {
            Object desk = desks.elementAt(i);
            vector(desk, "guests").removeAllElements();
            Phone.set(desk, "showSpots", Boolean.FALSE);
            Phone.set(desk, "highlighted", Boolean.FALSE);
        }
        // Kinds 0 to 3 are set to state 0; kind 4 is left as it is.
        for (int kind = 0; kind < 4; kind++) {
            Vector people = staff(kind);
            for (int i = 0; i < people.size(); i++) {
                Phone.call(people.elementAt(i), "setState", new Object[] { new Integer(0) });
            }
        }
        vector(scene, "messages").removeAllElements();
        // Ends on settled so a float still counting does not land in the next test's before
        // values.
        settled();
    }

    /** Back to an open day with the frames running. */
    static void reopen() throws Exception {
        // Chains and the waiting guest are cleared before startDay, and thaw comes last, so frames
        // resume only on a day that is fully set up.
        chains().removeAllElements();
        Phone.set("GameScene", "waitingGuest", null);
        Phone.set(scene, "state", new Integer(0));
        Phone.call(scene, "startDay", new Object[0]);
        noRandomEvents();
        thaw();
    }

    static Vector guests(int n) throws Exception {
        // Every guest uses the first loaded guest's template with no pathfinder; n = 0 gives an
        // empty group.
        int template = Phone.getInt(((Object[]) Phone.get("GuestLoader", "guests"))[0], "templateIndex");
        Vector group = new Vector();
        for (int i = 0; i < n; i++) {
            group.addElement(Phone.type("Person").getConstructor(new Class[] { int.class, Phone.type("Pathfinder"),
                    Phone.type("GameMap") }).newInstance(new Object[] { new Integer(template), null, board }));
        }
        return group;
    }

    /** A group at the door; frames run until it is seated or leaves. Returns its desk or null. */
    static Object seat(int n) throws Exception {
        // A seating chain (kind 0) for n new guests. Up to 60 frames run until its status is 2,
        // and the assert fails the test if it is not reached.
        Object chain = Phone.type("CustomerEvent").getConstructor(new Class[] { int.class, Vector.class, int.class })
                .newInstance(new Object[] { new Integer(0), guests(n), new Integer(50) });
        chains().addElement(chain);
        for (int i = 0; i < 60 && Phone.getInt(chain, "status") != 2; i++) {
            frame();
        }
        assertEquals(2, Phone.getInt(chain, "status"));
        // only the seating is looked at here: the orders it queued are dropped
        chains().removeAllElements();
        // The desk the group took, or null when it left without one.
        return Phone.get(chain, "table");
    }

    static int seats(Object desk) throws Exception {
        return Phone.getInt(desk, "capacity");
    }

    /**
     * Only the queued messages list is searched, by exact text.
     */
    static boolean shows(String text) throws Exception {
        Vector messages = vector(scene, "messages");
        for (int i = 0; i < messages.size(); i++) {
            if (text.equals(Phone.get(messages.elementAt(i), "text"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void c_groupsAreSeatedByTheirSizeAndLeaveWhenNoDeskFits() throws Exception {
        // Desks are used in turn: 2 and 1 take both 2-seat desks, the next 2 goes to a 4-seat
        // desk, then 3 and 4 fill the other two, so a group of 1 finds nothing.
        quiet();
        // the demo floor has two 2-seat and three 4-seat desks, and no 6-seat desk
        assertEquals(2, seats(seat(2)));
        assertEquals(2, seats(seat(1)));
        assertEquals("pairs go on to 4 seats", 4, seats(seat(2)));
        assertEquals(4, seats(seat(3)));
        assertEquals(4, seats(seat(4)));
        assertNull(seat(1));
        assertTrue(shows("缺少2人餐椅"));
        // quiet frees every desk again, so the group of 5 fails only for want of a 6-seat desk.
        quiet();
        assertNull(seat(5));
        assertTrue(shows("缺少6人餐椅"));
        // A group that leaves is not kept as the waiting guest.
        assertNull(Phone.get("GameScene", "waitingGuest"));
        Object desk = seat(3);
        assertEquals(4, seats(desk));
        // the guests sit at their desk
        Vector seated = vector(desk, "guests");
        assertEquals(3, seated.size());
        assertSame(desk, Phone.get(seated.elementAt(0), "table"));
        // 15 is the state the seating gives each guest.
        assertEquals(15, Phone.getInt(seated.elementAt(0), "state"));
        // a 6-seat desk bought and placed on free floor seats a group of 6, each on a seat of its own
        Object six = Phone.type("Decoration").getConstructor(new Class[] { int.class, int.class, Phone.type("GameMap") })
                .newInstance(new Object[] { new Integer(-2), new Integer(2), board });
        Phone.call(six, "initialize", new Object[0]);
        for (int y = 0; !((Boolean) Phone.get(six, "active")).booleanValue(); y++) {
            for (int x = 0; x < Phone.getInt(board, "mapWidth") && !((Boolean) Phone.get(six, "active")).booleanValue(); x++) {
                Phone.call(six, "setPosition", new Object[] { new Integer(x), new Integer(y) });
                Phone.call(six, "updateAvailability", new Object[0]);
            }
        }
        Phone.call(board, "addObject", new Object[] { six });
        assertEquals(6, seats(six));
        assertSame(six, seat(6));
        seated = vector(six, "guests");
        Set places = new HashSet();
        for (int i = 0; i < 6; i++) {
            assertEquals(15, Phone.getInt(seated.elementAt(i), "state"));
            places.add(Phone.get(seated.elementAt(i), "originX") + "," + Phone.get(seated.elementAt(i), "originY"));
        }
        // Six distinct origin pairs show that no two guests share a seat.
        assertEquals(6, places.size());
        // Removing the desk and rebuilding collision puts the demo layout back for the following
        // tests.
        vector(board, "objects").removeElement(six);
        Phone.call(board, "updateCollision", new Object[0]);
        reopen();
    }

    /**
     * The constructor is picked by parameter types. The shapes used are (kind, guests, 50), (kind,
     * desk, dish), (kind, desk, dish, kitchen), (kind, guests, dish, cash desk) and (kind, desk).
     */
    static Object newChain(Class[] types, Object[] args) throws Exception {
        return Phone.type("CustomerEvent").getConstructor(types).newInstance(args);
    }

    /** A dish the floor serves (level above 0). */
    static Object dish() throws Exception {
        // Returns the first dish above level 0; if none exists, an AssertionError fails the
        // calling test.
        Vector dishes = vector(board, "dishes");
        for (int i = 0; i < dishes.size(); i++) {
            if (Phone.getInt(dishes.elementAt(i), "level") > 0) {
                return dishes.elementAt(i);
            }
        }
        throw new AssertionError("no dish");
    }

    /**
     * Sets the state field directly on every hired member of one kind. d_ uses 11 on waiters (kind
     * 1) and 14 on the cash desk's kind 3.
     */
    static void busy(int kind, int state) throws Exception {
        Vector people = staff(kind);
        for (int i = 0; i < people.size(); i++) {
            Phone.set(people.elementAt(i), "state", new Integer(state));
        }
    }

    static boolean warned(Object guest) throws Exception {
        // Both parts are needed: an overlay with any other action is not the patience warning.
        return ((Boolean) Phone.get(guest, "showOverlay")).booleanValue() && Phone.getInt(guest, "overlayAction") == 2;
    }

    @Test
    public void d_patienceRunsOutWithAWarningAndCostsPopularity() throws Exception {
        quiet();
        // Popularity is set to 10, so a loss of 1 or 2 stays visible.
        Phone.set("GameState", "popularity", new Integer(10));
        int[] before = settled();
        // seated, but every waiter is busy: the order wait is 20 s at 10 frames a second
        busy(1, 11);
        Object chain = newChain(new Class[] { int.class, Vector.class, int.class },
                new Object[] { new Integer(0), guests(2), new Integer(50) });
        chains().addElement(chain);
        // One frame seats the group and queues its order as the last chain, checked as kind 1.
        frame();
        Object desk = Phone.get(chain, "table");
        Object order = chains().lastElement();
        assertEquals(1, Phone.getInt(order, "kind"));
        Object guest = vector(desk, "guests").elementAt(0);
        // 20 s at 10 frames a second is 200 frames. No warning may show while the timer is above
        // 100, and one must show once it reaches the half.
        while (Phone.getInt(order, "timer") > 100) {
            assertFalse(warned(guest));
            frame();
        }
        assertTrue("half-way warning", warned(guest));
        while (Phone.getInt(order, "status") != 2) {
            frame();
        }
        assertEquals(0, vector(desk, "guests").size());
        // Leaving after the order wait costs one popularity point.
        assertEquals(before[1] - 1, settled()[1]);

        // after eating, nobody at the cash desk: the bill wait runs out, they leave unpaid
        busy(3, 14);
        Vector group = guests(3);
        vector(desk, "guests").addAll(group);
        Object meal = newChain(new Class[] { int.class, Phone.type("Decoration"), Phone.type("Dish") },
                new Object[] { new Integer(4), desk, dish() });
        Phone.set(meal, "timer", new Integer(50));
        Phone.set(meal, "waitTimer", new Integer(200));
        chains().addElement(meal);
        // At most 300 frames. The warning is checked only in the frame where waitTimer is exactly
        // 100.
        for (int i = 0; i < 300 && Phone.getInt(meal, "status") != 2; i++) {
            frame();
            if (Phone.getInt(meal, "waitTimer") == 100) {
                assertTrue("bill warning", warned(guest(group)));
            }
        }
        assertEquals(2, Phone.getInt(meal, "status"));
        assertEquals(0, vector(desk, "guests").size());
        // The last chain queued is the cleaning of the desk (kind 5).
        assertEquals("the table is to be cleaned", 5, Phone.getInt(chains().lastElement(), "kind"));
        int[] after = settled();
        // Leaving unpaid leaves gold unchanged and costs two points altogether: one for the order
        // wait, one for the bill.
        assertEquals(before[0], after[0]);
        assertEquals(before[1] - 2, after[1]);
        reopen();
    }

    static Object guest(Vector group) {
        return group.elementAt(0);
    }

    @Test
    public void e_theCookUsesIngredientsForEachGuestAndTheCashDeskTakesThePrice() throws Exception {
        quiet();
        Object desk = facilities(-2).elementAt(0);
        Object kitchen = Phone.get(board, "kitchen");
        Object dish = dish();
        // The stock array is changed in place; the game reads these same slots when the cook takes
        // an order.
        int[] costs = (int[]) Phone.get(dish, "ingredientAmounts");
        int[] stock = (int[]) Phone.get("GameState", "ingredientStock");
        int[] before = settled();
        // short of one ingredient for three portions: the order is dropped, nothing is used
        int needed = 0;
        for (int j = 0; j < 4; j++) {
            // needed ends as the last slot with a nonzero cost. E.g. costs {2,0,1,0} give stock
            // {6,0,3,0} and needed 2; the decrement below makes it {6,0,2,0}, one unit short for
            // three portions.
            needed = costs[j] > 0 ? j : needed;
            stock[j] = costs[j] * 3;
        }
        stock[needed]--;
        int[] shortStock = (int[]) stock.clone();
        vector(desk, "guests").addAll(guests(3));
        Class[] cookTypes = { int.class, Phone.type("Decoration"), Phone.type("Dish"), Phone.type("Decoration") };
        Object cooking = newChain(cookTypes, new Object[] { new Integer(2), desk, dish, kitchen });
        chains().addElement(cooking);
        // One frame ends the order: status 2, the guests leave, the stock is unchanged and
        // popularity drops by 1.
        frame();
        assertEquals(2, Phone.getInt(cooking, "status"));
        assertEquals(0, vector(desk, "guests").size());
        assertTrue(java.util.Arrays.equals(shortStock, stock));
        assertEquals(before[1] - 1, settled()[1]);
        // enough: an idle cook takes the order and cost x guests of each ingredient is used
        stock[needed]++;
        vector(desk, "guests").addAll(guests(3));
        cooking = newChain(cookTypes, new Object[] { new Integer(2), desk, dish, kitchen });
        chains().addElement(cooking);
        frame();
        assertEquals(1, Phone.getInt(cooking, "status"));
        // 12 is the state the cook takes on for the order.
        assertEquals(12, Phone.getInt(Phone.get(cooking, "worker"), "state"));
        assertEquals(0, stock[0] + stock[1] + stock[2] + stock[3]);

        // the bill: price x guests, and popularity +1
        chains().removeAllElements();
        before = settled();
        Object paying = newChain(new Class[] { int.class, Vector.class, Phone.type("Dish"), Phone.type("Decoration") },
                new Object[] { new Integer(6), guests(3), dish, Phone.get(board, "cashCounter") });
        chains().addElement(paying);
        frame();
        Object clerk = Phone.get(paying, "worker");
        assertEquals(14, Phone.getInt(clerk, "state"));
        // The clerk is stepped by its own update until it returns to state 0; one more frame then
        // completes the bill.
        while (Phone.getInt(clerk, "state") != 0) {
            Phone.call(clerk, "update", new Object[0]);
        }
        frame();
        assertEquals(2, Phone.getInt(paying, "status"));
        int price = ((Integer) Phone.call(dish, "getPrice", new Object[0])).intValue();
        assertTrue(price > 0);
        int[] after = settled();
        // E.g. a price of 40 raises gold by 120 for three guests.
        assertEquals(before[0] + 3 * price, after[0]);
        assertEquals(before[1] + 1, after[1]);
        for (int j = 0; j < 4; j++) {
            // Refills the stock so that later tests are not short of ingredients.
            stock[j] = 600;
        }
        reopen();
    }

    /** Clock frames for n minutes, or up to the day's settlement (state 5 has no clock). */
    static void clockMinutes(int n) throws Exception {
        // Six tickClock calls make one minute, e.g. n = 90 allows 540. The loop stops as soon as
        // the state leaves 0.
        for (int i = 0; i < 6 * n && gameState() == 0; i++) {
            Phone.call(scene, "tickClock", new Object[0]);
        }
    }

    @Test
    public void f_theClockStopsAtTenPmAndTheDayIsSettledWithSalariesAndDebts() throws Exception {
        quiet();
        int pay = salaries();
        int debts = stat("debtCount");
        // a guest still being served holds the day open; the clock stays at 22:00
        chains().addElement(newChain(new Class[] { int.class, Phone.type("Decoration") },
                new Object[] { new Integer(5), facilities(-2).elementAt(0) }));
        setTime(21, 59);
        clockMinutes(90);
        assertEquals(22, Phone.getInt(scene, "hours"));
        assertEquals(0, Phone.getInt(scene, "minutes"));
        assertEquals(0, gameState());
        chains().removeAllElements();
        // With gold set to pay + 100, paying salaries leaves exactly 100.
        Phone.set("GameState", "gold", new Integer(pay + 100));
        Phone.set("GameState", "dayExpense", new Integer(7));
        clockMinutes(1);
        assertEquals(5, gameState());
        assertEquals(pay, stat("daySalaries"));
        assertEquals(100, stat("gold"));
        // Salaries are added to the 7 already in the day's expense.
        assertEquals(7 + pay, stat("dayExpense"));
        assertEquals(debts, stat("debtCount"));
        // a day that ends below zero counts one debt
        Phone.set(scene, "state", new Integer(0));
        Phone.call(scene, "startDay", new Object[0]);
        // One short of the salaries: the day ends at -1 gold and one debt is counted.
        Phone.set("GameState", "gold", new Integer(pay - 1));
        setTime(21, 59);
        clockMinutes(1);
        assertEquals(5, gameState());
        assertEquals(-1, stat("gold"));
        assertEquals(debts + 1, stat("debtCount"));
        // Gold and the debt count are set back so the later tests are not affected by this debt.
        Phone.set("GameState", "gold", new Integer(5000000));
        Phone.set("GameState", "debtCount", new Integer(debts));
        reopen();
    }

    @Test
    public void g_openingIsRefusedWithHintsWhileStaffIsMissing() throws Exception {
        Phone.press(Phone.STAR);
        assertTrue(waitGameState(8, 3000));
        Vector waiters = staff(1);
        for (int i = 0; i < waiters.size(); i++) {
            Phone.set(waiters.elementAt(i), "hired", Boolean.FALSE);
        }
        // Old messages are cleared on frozen frames, so no frame queues or shows one while the
        // list is emptied.
        freeze();
        vector(scene, "messages").removeAllElements();
        thaw();
        // each hint shows for 20 painted frames: the frames are slowed down to read them
        Phone.set("Config", "frameDelay", new Integer(100));
        Phone.press(Phone.STAR);
        assertTrue(Phone.waitFor(new Phone.Condition() {
            public boolean holds() throws Exception {
                return shows("缺少服务员") && shows("需要停业整理");
            }
        }, 3000));
        // Opening was refused: the day stays closed at state 8.
        assertEquals(8, gameState());
        for (int i = 0; i < waiters.size(); i++) {
            Phone.set(waiters.elementAt(i), "hired", Boolean.TRUE);
        }
        Phone.set("Config", "frameDelay", new Integer(10));
        Phone.press(Phone.STAR);
        assertTrue(waitGameState(0, 3000));
        noRandomEvents();
    }

    @Test
    public void h_luckyCatsAndTheGreeterPayEveryTenSeconds() throws Exception {
        quiet();
        // the demo floor: two lucky cats (5 gold each) and a greeter of rank 中级 (3 gold)
        int[] before = settled();
        // One hundred update calls, the ten seconds at 10 frames a second in the test's name,
        // should pay each earner once: 5 + 5 + 3 = 13 gold and no popularity.
        for (int i = 0; i < 100; i++) {
            Phone.call(scene, "update", new Object[0]);
        }
        int[] after = settled();
        assertEquals(before[0] + 5 + 5 + 3, after[0]);
        assertEquals(before[1], after[1]);
        reopen();
    }

    @Test
    public void z_aSecondDebtAsksAndItsNoGoesBackToTheTitle() throws Exception {
        // With one debt already counted and gold far below zero, the day's end makes the count 2.
        Phone.set("GameState", "debtCount", new Integer(1));
        Phone.set("GameState", "gold", new Integer(-100000));
        setTime(21, 59);
        assertTrue("summary", waitGameState(5, 30000));
        assertEquals(2, stat("debtCount"));
        Phone.press(Phone.FIRE);
        assertTrue("debt prompt", waitGameState(1, 3000));
        // RIGHT_SOFT answers the debt prompt with no, which returns to the title.
        Phone.press(Phone.RIGHT_SOFT);
        assertTrue("title", Phone.waitFor(new Phone.Condition() {
            public boolean holds() throws Exception {
                return Phone.screen() == Phone.get(Phone.engine(), "titleScreen");
            }
        }, 10000));
        // a new game starts free of debts
        final Object title = Phone.screen();
        // FIRE is pressed, at most 20 times, until the title's state is between 2 and 8; UP then
        // moves it to 2.
        for (int i = 0; i < 20 && (Phone.getInt(title, "state") < 2 || Phone.getInt(title, "state") > 8); i++) {
            Phone.press(Phone.FIRE);
        }
        while (Phone.getInt(title, "state") != 2) {
            Phone.press(Phone.UP);
        }
        Phone.press(Phone.FIRE);
        // The new game starts with a debt count of 0, not the 2 left by the old one.
        assertTrue(Phone.waitFor(new Phone.Condition() {
            public boolean holds() throws Exception {
                return stat("debtCount") == 0;
            }
        }, 3000));
    }
}
