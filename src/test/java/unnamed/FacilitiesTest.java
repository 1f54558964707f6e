package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The map and its facilities (J12) and the furniture shop (J13), on floor 0 of a game whose guide
 * is over, closed for building (GameScene state 4). Keys on the map: arrows move the cursor, fire
 * acts on the tile; in the facility menu up/down choose; while placing, arrows move the facility.
 * In the shop left/right change the category, up/down the item.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FacilitiesTest {
    static Object scene;
    static Object board;
    static Object cursor;

    @BeforeClass
    public static void closedFloor0() throws Exception {
        Phone.toTitle();
        // Up is pressed until the title screen's state reads 2; fire then starts from that entry.
        while (Phone.getInt(Phone.screen(), "state") != 2) {
            Phone.press(Phone.UP);
        }
        Phone.press(Phone.FIRE);
        Phone.waitLoaded();
        scene = Phone.get(Phone.engine(), "gameScene");
        board = Phone.get(scene, "board");
        // the demo without its scripts; its goal ends it, and floor 0 opens as a floor whose guide
        // is over
        vector(board, "scripts").removeAllElements();
        Phone.press('0');
        // Both targets are set far above need so the demo's goal is met, which the wait below sees
        // as state 7.
        Phone.set("GameState", "gold", new Integer(6000000));
        Phone.set("GameState", "popularity", new Integer(6000));
        assertTrue(Phone.waitFor(new Phone.Condition() {
            public boolean holds() throws Exception {
                return Phone.screen() == scene && Phone.getInt(scene, "state") == 7;
            }
        }, 10000));
        ((boolean[]) Phone.get(board, "floorInTutorial"))[0] = false;
        // Fire on the goal screen loads a floor, and the asserts below check that it is floor 0
        // with no objects.
        Phone.press(Phone.FIRE);
        Phone.waitLoaded();
        Phone.press('0');
        assertTrue(Phone.waitFor(new Phone.Condition() {
            public boolean holds() throws Exception {
                return Phone.screen() == scene;
            }
        }, 5000));
        assertEquals(0, Phone.getInt(board, "level"));
        assertEquals(0, vector(board, "objects").size());
        // With the category unlocked, left and right can change the shop's category in tests d and
        // e.
        Phone.set(scene, "furnitureCategoryLocked", Boolean.FALSE);
        Phone.set(scene, "state", new Integer(4));
        // The cursor is kept because tests read its tile and the facility it holds.
        cursor = Phone.get("GameState", "cursor");
    }

    @Before
    public void noMessage() throws Exception {
        // Each test waits until no message is shown, so a notice left by the previous test cannot
        // take its first key.
        assertTrue(Phone.waitFor(new Phone.Condition() {
            public boolean holds() throws Exception {
                return NewGameTest.shown().length() == 0;
            }
        }, 5000));
    }

    static Vector vector(Object target, String name) throws Exception {
        return (Vector) Phone.get(target, name);
    }

    static int state() throws Exception {
        return Phone.getInt(scene, "state");
    }

    static int gold() throws Exception {
        return Phone.getInt("GameState", "gold");
    }

    static int[] at(Object o) throws Exception {
        return new int[] { Phone.getInt(o, "tileX"), Phone.getInt(o, "tileY") };
    }

    static void assertAt(int x, int y, Object o) throws Exception {
        // Both coordinates are compared as one "x,y" string, so a failure shows both.
        assertEquals(x + "," + y, at(o)[0] + "," + at(o)[1]);
    }

    /** A facility of the shop's kind (-2 desk, -3 kitchen, -4 cash desk) set on the floor. */
    static Object put(int kind, int variant, int x, int y) throws Exception {
        // The decoration is built, initialized and positioned before the map gets it, so it joins
        // the map at x,y.
        Object f = Phone.type("Decoration").getConstructor(new Class[] { int.class, int.class, Phone.type("GameMap") })
                .newInstance(new Object[] { new Integer(kind), new Integer(variant), board });
        Phone.call(f, "initialize", new Object[0]);
        Phone.call(f, "setPosition", new Object[] { new Integer(x), new Integer(y) });
        Phone.call(board, "addObject", new Object[] { f });
        return f;
    }

    /**
     * What the map draws at the centre of each cell of the wall band (the top four rows and the
     * last four columns) that is on screen.
     */
    static int[] wall() throws Exception {
        int w = Phone.getInt("GameState", "screenWidth"), h = Phone.getInt("GameState", "screenHeight");
        Image screen = Image.createImage(w, h);
        Phone.call(board, "paint", new Object[] { screen.getGraphics(), new Integer(0), new Integer(0) });
        int cols = Phone.getInt(board, "mapWidth"), rows = Phone.getInt(board, "mapHeight");
        int viewX = Phone.getInt(board, "viewX"), viewY = Phone.getInt(board, "viewY");
        // This is sized for every cell; copyOf keeps only the n cells that were read.
        int[] rgb = new int[rows * cols];
        int n = 0;
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                // Cell centres project with 16 pixels a step across and 8 down; with the view at
                // 0,0, row 0 col 0 is at 16,0 and row 1 col 2 is at 64,-8, off screen.
                int x = viewX + (row + col) * 16 + 16;
                int y = viewY + (row - col) * 8;
                if ((row < 4 || col >= cols - 4) && x >= 0 && x < w && y >= 0 && y < h) {
                    // One pixel is read into slot n, so n counts the cells kept.
                    screen.getRGB(rgb, n++, 1, x, y, 1, 1);
                }
            }
        }
        return Arrays.copyOf(rgb, n);
    }

    static void clear() throws Exception {
        vector(board, "objects").removeAllElements();
        // The collision grid is rebuilt too, or old footprints would still block placing.
        Phone.call(board, "updateCollision", new Object[0]);
    }

    static void cursorTo(int x, int y) throws Exception {
        Phone.call(cursor, "setPosition", new Object[] { new Integer(x), new Integer(y) });
    }

    static void open(int x, int y) throws Exception {
        cursorTo(x, y);
        Phone.press(Phone.FIRE);
        // State 3 is the facility menu.
        assertEquals(3, state());
    }

    @Test
    public void a_theCursorMovesAndFireOnAFacilityOffersMoveRemoveRotateCancel() throws Exception {
        clear();
        Object desk = put(-2, 0, 10, 10);
        cursorTo(12, 9);
        // one tile a press
        Phone.press(Phone.LEFT);
        assertAt(11, 9, cursor);
        Phone.press(Phone.LEFT);
        assertAt(10, 9, cursor);
        Phone.press(Phone.DOWN);
        assertAt(10, 10, cursor);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.UP);
        assertAt(11, 9, cursor);
        // This lands on 11,10, which is inside the desk's footprint but not its origin tile.
        Phone.press(Phone.DOWN);
        // fire on the desk: the menu, move / remove / rotate / cancel, wrapping both ways
        Phone.press(Phone.FIRE);
        assertEquals(3, state());
        assertSame(desk, Phone.get(cursor, "facility"));
        int[] seen = new int[6];
        int[] keys = { Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.UP, Phone.UP };
        for (int i = 0; i < keys.length; i++) {
            Phone.press(keys[i]);
            seen[i] = Phone.getInt(cursor, "menuChoice");
        }
        assertEquals("1 2 3 0 3 2 ", join(seen));
        // From choice 2, one more down reaches 3, which is cancel.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals("cancel", 4, state());
        // move: the desk follows the arrows, shows that it fits, and fire sets it down
        Phone.press(Phone.FIRE);
        // The first fire opens the menu again and the second takes choice 0, move.
        Phone.press(Phone.FIRE);
        assertEquals(2, state());
        // Phase 2 means being placed; phase 1 means set down.
        assertEquals(2, Phone.getInt(desk, "phase"));
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.DOWN);
        // From 10,10, right and down give 11,11.
        assertAt(11, 11, desk);
        assertTrue(((Boolean) Phone.get(desk, "active")).booleanValue());
        Phone.press(Phone.FIRE);
        assertEquals(4, state());
        assertEquals(1, Phone.getInt(desk, "phase"));
        int[][] grid = (int[][]) Phone.get(board, "collision");
        // The new origin is marked -1 and the old one is freed.
        assertEquals(-1, grid[11][11]);
        assertEquals(0, grid[10][10]);
        // The cursor ends on the facility it set down.
        assertAt(11, 11, cursor);
    }

    static String join(int[] v) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < v.length; i++) {
            b.append(v[i]).append(' ');
        }
        return b.toString();
    }

    @Test
    public void b_removeAndRotateChangeTheFloorAndClearPutsARotatedFacilityBack() throws Exception {
        clear();
        Object kitchen = put(-3, 0, 10, 10);
        assertEquals("3x2", Phone.getInt(kitchen, "spanX") + "x" + Phone.getInt(kitchen, "spanY"));
        // rotate turns the footprint; clear while placing puts it back as it was
        open(10, 10);
        // Two downs reach choice 2, rotate, which goes straight to placing.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals(2, state());
        assertEquals("2x3", Phone.getInt(kitchen, "spanX") + "x" + Phone.getInt(kitchen, "spanY"));
        Phone.press(Phone.RIGHT);
        // Right soft undoes both the move and the rotation.
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(4, state());
        assertAt(10, 10, kitchen);
        assertEquals("3x2", Phone.getInt(kitchen, "spanX") + "x" + Phone.getInt(kitchen, "spanY"));
        // rotated and set down, it stays turned
        open(10, 10);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        assertEquals(4, state());
        assertEquals("2x3", Phone.getInt(kitchen, "spanX") + "x" + Phone.getInt(kitchen, "spanY"));
        assertEquals(1, Phone.getInt(kitchen, "phase"));
        // remove: the kitchen leaves the floor and the floor's kitchen
        assertSame(kitchen, Phone.get(board, "kitchen"));
        open(10, 10);
        // One down is choice 1, remove.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals(4, state());
        assertFalse(vector(board, "objects").contains(kitchen));
        assertNull(Phone.get(board, "kitchen"));
        assertEquals(0, ((int[][]) Phone.get(board, "collision"))[10][10]);
        // right soft closes the menu, as cancel does
        Object desk = put(-2, 0, 20, 20);
        open(20, 20);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(4, state());
        assertTrue(vector(board, "objects").contains(desk));
    }

    @Test
    public void c_placingShowsWhetherTheFacilityFitsAndRefusesWhereItDoesNot() throws Exception {
        clear();
        put(-2, 0, 3, 8);
        Object desk = put(-2, 0, 8, 8);
        open(8, 8);
        Phone.press(Phone.FIRE);
        assertEquals(2, state());
        // a free tile between two facilities is not enough: each keeps a ring of one tile
        Phone.press(Phone.LEFT);
        Phone.press(Phone.LEFT);
        assertAt(6, 8, desk);
        assertTrue(((Boolean) Phone.get(desk, "active")).booleanValue());
        Phone.press(Phone.LEFT);
        assertAt(5, 8, desk);
        assertFalse(((Boolean) Phone.get(desk, "active")).booleanValue());
        Phone.press(Phone.FIRE);
        // A fire where the desk does not fit shows the notice, and the next fire only dismisses
        // it.
        assertEquals("不能放置该区域", NewGameTest.shown());
        Phone.press(Phone.FIRE);
        assertEquals(2, state());
        assertEquals(2, Phone.getInt(desk, "phase"));
        // on top of the other desk, the same
        Phone.press(Phone.LEFT);
        Phone.press(Phone.LEFT);
        assertAt(3, 8, desk);
        assertFalse(((Boolean) Phone.get(desk, "active")).booleanValue());
        // the walls stop it at row 5 and column 1, where it fits
        for (int i = 0; i < 4; i++) {
            // Four presses give three moves from row 8, because the fourth is refused at row 5.
            Phone.press(Phone.UP);
        }
        assertAt(3, 5, desk);
        assertTrue(((Boolean) Phone.get(desk, "active")).booleanValue());
        for (int i = 0; i < 3; i++) {
            // Three presses give two moves from column 3, because the third is refused at column
            // 1.
            Phone.press(Phone.LEFT);
        }
        assertAt(1, 5, desk);
        assertTrue(((Boolean) Phone.get(desk, "active")).booleanValue());
        Phone.press(Phone.FIRE);
        assertEquals(4, state());
        assertEquals(1, Phone.getInt(desk, "phase"));
        assertAt(1, 5, desk);
    }

    static Object shop() throws Exception {
        Object shop = Phone.screen();
        assertEquals("ShopScene", shop.getClass().getSimpleName());
        return shop;
    }

    static void category(Object shop, int c) throws Exception {
        // There are at most five presses because the five categories wrap round; the loop stops as
        // soon as c shows.
        for (int i = 0; i < 5 && Phone.getInt(shop, "category") != c; i++) {
            Phone.press(Phone.RIGHT);
        }
        assertEquals(c, Phone.getInt(shop, "category"));
    }

    @Test
    public void d_keyThreeOrFireOnTheFloorOpensTheShopWhereAFacilityIsBoughtThenPlaced() throws Exception {
        clear();
        // A desk costs 200, leaving 800.
        Phone.set("GameState", "gold", new Integer(1000));
        // fire on an empty tile opens the shop on desks, on the wall on wallpapers
        open0(20, 20);
        assertEquals(0, Phone.getInt(shop(), "category"));
        Phone.press(Phone.RIGHT_SOFT);
        assertSame(scene, Phone.screen());
        assertNull("leaving without buying drops the preview", Phone.get(Phone.get("GameState", "cursor"), "facility"));
        // Row 3 lies in the wall band, so the shop opens on wallpapers.
        open0(20, 3);
        assertEquals(4, Phone.getInt(shop(), "category"));
        // Key 3 in the shop returns to the map.
        Phone.press('3');
        assertSame(scene, Phone.screen());
        // key 3; the categories go round: desks, kitchen, cash desk, decorations, wallpaper
        cursorTo(20, 20);
        Phone.press('3');
        Object shop = shop();
        int[] seen = new int[6];
        for (int i = 0; i < 6; i++) {
            // The first right gives 0, so the shop opened on 4; right wraps from 4 to 0.
            Phone.press(i < 5 ? Phone.RIGHT : Phone.LEFT);
            seen[i] = Phone.getInt(shop, "category");
        }
        assertEquals("0 1 2 3 4 3 ", join(seen));
        category(shop, 0);
        Phone.press(Phone.DOWN);
        Object desk = Phone.get(shop, "selectedItem");
        assertEquals("四人餐桌", Phone.get(desk, "name"));
        assertEquals(200, Phone.getInt(desk, "cost"));
        // buy: asked, paid, then placed where the player sets it down
        Phone.press(Phone.FIRE);
        // The first fire asks (dialog 0), and the second pays and leaves.
        assertEquals(1, Phone.getInt(shop, "state"));
        assertEquals(0, Phone.getInt(shop, "dialogKind"));
        Phone.press(Phone.FIRE);
        assertSame(scene, Phone.screen());
        assertEquals(2, state());
        assertEquals(800, gold());
        assertSame(desk, Phone.get(cursor, "facility"));
        // A bought desk is not on the floor until it is set down.
        assertEquals(0, vector(board, "objects").size());
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.FIRE);
        assertEquals(4, state());
        assertEquals(1, vector(board, "objects").size());
        assertSame(desk, vector(board, "objects").elementAt(0));
        assertEquals(1, Phone.getInt(desk, "phase"));
    }

    static void open0(int x, int y) throws Exception {
        cursorTo(x, y);
        Phone.press(Phone.FIRE);
    }

    /** The shop's notice: 1 owned, 2 no room; fire leaves the shop. */
    static void refused(Object shop, int notice) throws Exception {
        // Fire on an item that is refused shows notice state 1 instead of asking.
        Phone.press(Phone.FIRE);
        assertEquals(1, Phone.getInt(shop, "state"));
        assertEquals(notice, Phone.getInt(shop, "dialogKind"));
        // Fire on the notice leaves the shop and returns to state 4.
        Phone.press(Phone.FIRE);
        assertSame(scene, Phone.screen());
        assertEquals(4, state());
    }

    @Test
    public void e_theShopRefusesWhatIsOwnedWhereNoRoomIsLeftAndWithoutGold() throws Exception {
        clear();
        put(-3, 0, 10, 10);
        put(-4, 0, 20, 10);
        Phone.set("GameState", "gold", new Integer(150));
        cursorTo(20, 20);
        // one kitchen and one cash desk a floor
        Phone.press('3');
        Object shop = shop();
        // A kitchen is already on the floor, so buying one gets notice 1.
        category(shop, 1);
        refused(shop, 1);
        Phone.press('3');
        category(shop, 2);
        refused(shop, 1);
        // the wallpaper on the wall is owned; another is bought when gold allows ("金币不足" before),
        // and replaces it
        Object wall = Phone.get(board, "wallpaper");
        assertEquals(0, Phone.getInt(wall, "variant"));
        int[] owned = wall();
        assertTrue("the wall band is on screen", owned.length > 0);
        for (int i = 0; i < owned.length; i++) {
            assertTrue("the wall, not the background, at each of its cells", (owned[i] & 0xFFFFFF) != 0x00FF00);
        }
        Phone.press('3');
        category(shop, 4);
        // Style 0 is the one on the wall, so it counts as owned.
        refused(shop, 1);
        Phone.press('3');
        category(shop, 4);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        assertEquals("金币不足", 2, Phone.getInt(shop, "state"));
        // Fire closes the shortfall notice and leaves the shop on its list, with nothing paid.
        Phone.press(Phone.FIRE);
        assertEquals(0, Phone.getInt(shop, "state"));
        assertEquals(150, gold());
        Phone.set("GameState", "gold", new Integer(600));
        Phone.press(Phone.FIRE);
        // 600 less the style's price leaves 100, so the style costs 500, which 150 could not
        // cover.
        Phone.press(Phone.FIRE);
        assertSame(scene, Phone.screen());
        assertEquals(1, Phone.getInt(wall, "variant"));
        int[] bought = wall();
        for (int i = 0; i < owned.length; i++) {
            assertTrue("the bought style on the wall", bought[i] != owned[i]);
        }
        assertEquals(100, gold());
        // The wallpaper replaces the wall and adds no object.
        assertEquals(2, vector(board, "objects").size());
        // a full floor leaves no room: "没有可放置区域", nothing paid
        Object hall = put(-2, 0, 1, 5);
        // Stretched to 37 by 33 tiles from 1,5, this desk leaves no free tile for another one.
        Phone.set(hall, "spanX", new Integer(37));
        Phone.set(hall, "spanY", new Integer(33));
        Phone.set("GameState", "gold", new Integer(1000));
        Phone.press('3');
        category(shop, 0);
        refused(shop, 2);
        assertEquals(1000, gold());
        assertEquals(3, vector(board, "objects").size());
    }
}
