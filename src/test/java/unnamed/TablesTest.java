/*
 * Checks, through the emulator-driven Phone helper, that the game's start-up loading fills each
 * static table with the expected sizes and sample rows, and that start-up still finishes when
 * every table file is hidden. The class setup runs one MIDlet past the sound prompt and waits for
 * the cover with the tables loaded. The first test reads rows by reflection, by owner class and
 * field name, through small helpers. The second test blanks every table named in TABLES, swaps the
 * MIDlet class loader and System.err, and runs initResources again. A finally block then restores
 * all of it before the printed output is checked.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.util.MIDletResourceLoader;

/**
 * The start-up tables: GameState.initResources loads them as the title comes up, from the files
 * that tools/mktables.py writes into src/main/resources.
 */
public class TablesTest {
    /** Every table initResources fills: owner class and static field. */
    private static final String[][] TABLES = { { "GameState", "textRecords" }, { "GameState", "quests" },
            { "GameState", "speakers" }, { "Tips", "tips" }, { "BuildingData", "levels" },
            { "IngredientPriceLoader", "prices" }, { "MenuData", "menuItems" }, { "DeskData", "items" },
            { "KitchenData", "items" }, { "CashTable", "entries" }, { "ItemData", "items" },
            { "WallpaperTable", "entries" }, { "StaffTable", "templates" }, { "StaffTable", "roster" },
            { "GuestLoader", "guests" }, { "SpecialEventRewards", "rewards" }, { "GameState", "goldDigitImage" },
            { "GameState", "blueDigitImage" } };

    /** Starts the game, turns sound off at the prompt, and waits for the logos to end in start-up. */
    @BeforeClass
    public static void startUp() throws Exception {
        // Phone.start launches the MIDlet; the waits below poll Phone.screen, so they follow
        // whichever screen is current at each poll.
        Phone.start();
        // The prompt is the title screen in state 15; the 10-second limit covers MIDlet start-up
        // up to the first screen.
        assertTrue("sound prompt", Phone.waitFor(new Phone.Condition() {
            public boolean holds() throws Exception {
                return Phone.screen().getClass().getName().endsWith("TitleScreen")
                        && Phone.getInt(Phone.screen(), "state") == 15;
            }
        }, 10000));
        // Right soft answers the prompt with sound off; pressing until the state leaves 15 repeats
        // any press the screen has not taken yet.
        while (Phone.getInt(Phone.screen(), "state") == 15) {
            Phone.press(Phone.RIGHT_SOFT);
        }
        // State 1 is the cover, and blueDigitImage must also be set before the tables are read;
        // the 30-second limit leaves room for the logos.
        assertTrue("start-up tables loaded", Phone.waitFor(new Phone.Condition() {
            public boolean holds() throws Exception {
                return Phone.getInt(Phone.screen(), "state") == 1 && Phone.get("GameState", "blueDigitImage") != null;
            }
        }, 30000));
    }

    /**
     * A null field comes back as null, since casting null succeeds; a field holding anything but
     * an object array makes the cast throw.
     */
    private static Object[] table(String owner, String name) throws Exception {
        return (Object[]) Phone.get(owner, name);
    }

    /**
     * An unset table throws NullPointerException here, and an index past the end throws
     * ArrayIndexOutOfBoundsException.
     */
    private static Object at(String owner, String name, int i) throws Exception {
        return table(owner, name)[i];
    }

    private static String str(Object o, String field) throws Exception {
        return (String) Phone.get(o, field);
    }

    /**
     * Reads the named int fields in list order, so assertArrayEquals can compare a whole row at
     * once; an empty field list gives an empty array.
     */
    private static int[] ints(Object o, String[] fields) throws Exception {
        int[] v = new int[fields.length];
        for (int i = 0; i < fields.length; i++) {
            v[i] = Phone.getInt(o, fields[i]);
        }
        return v;
    }

    /** A decoration table's length, then row i's name and numbers, by the names its loader gives them. */
    private static void assertDecoration(String owner, String name, int length, int i, String nameField, String label,
            int[] values, String[] fields) throws Exception {
        // The owner name doubles as the failure message, so a mismatch names the table.
        assertEquals(owner, length, table(owner, name).length);
        Object row = at(owner, name, i);
        assertEquals(label, str(row, nameField));
        assertArrayEquals(owner, values, ints(row, fields));
    }

    @Test
    public void startUpReadsEveryTable() throws Exception {
        // text, records (quests) and catalog (speakers), named by Config
        assertEquals(4, table("GameState", "textRecords").length);
        // Row 3 is the last of four, and its id equals its index.
        Object text = at("GameState", "textRecords", 3);
        assertEquals("神秘食谱", str(text, "label"));
        assertEquals(3, Phone.getInt(text, "id"));
        assertEquals(6, table("GameState", "quests").length);
        assertEquals("一楼目标", str(at("GameState", "quests", 0), "label"));
        assertEquals(18, table("GameState", "speakers").length);
        assertEquals("店长", str(at("GameState", "speakers", 0), "name"));
        assertEquals("Portrait", str(at("GameState", "speakers", 17), "portrait"));

        assertEquals(5, table("Tips", "tips").length);
        assertEquals("按*键开始或结束营业。", str(at("Tips", "tips", 0), "text"));

        // floors: start money, popularity target, money target
        String[] floor = { "startMoney", "targetPopularity", "targetMoney" };
        // Rows 0 and 5 are the first and last floors, so both ends of the table are pinned.
        assertEquals(6, table("BuildingData", "levels").length);
        assertArrayEquals(new int[] { 3000, 50, 4000 }, ints(at("BuildingData", "levels", 0), floor));
        assertArrayEquals(new int[] { 10000, 500, 60000 }, ints(at("BuildingData", "levels", 5), floor));

        // Each of the four rows carries one price, compared in row order as 2, 4, 6, 1.
        Object[] prices = table("IngredientPriceLoader", "prices");
        assertEquals(4, prices.length);
        assertArrayEquals(new int[] { 2, 4, 6, 1 }, new int[] { Phone.getInt(prices[0], "price"),
                Phone.getInt(prices[1], "price"), Phone.getInt(prices[2], "price"), Phone.getInt(prices[3], "price") });

        // dishes: four pages of ten; learn/upgrade costs, prices by level, upgrade time, instant
        // cost, ingredient units (vegetables, meat, seafood, other), as GameMap copies them
        assertEquals(40, table("MenuData", "menuItems").length);
        // The expected array lines up with the field list: for example 16 to 32 are price1 to
        // price5, and the single 1 is ingredientAmount0.
        Object dish = at("MenuData", "menuItems", 0);
        assertEquals("炒青菜", str(dish, "name"));
        assertArrayEquals(new int[] { 50, 50, 100, 150, 200, 16, 20, 24, 28, 32, 30, 600, 1, 0, 0, 0 },
                ints(dish, new String[] { "upgradeCost0", "upgradeCost1", "upgradeCost2", "upgradeCost3", "upgradeCost4", "price1", "price2", "price3",
                        "price4", "price5", "upgradeSeconds", "fullUpgradeCost", "ingredientAmount0", "ingredientAmount1", "ingredientAmount2", "ingredientAmount3" }));
        // Index 39 is the last of the forty dishes.
        assertEquals("龙虾刺身", str(at("MenuData", "menuItems", 39), "name"));

        // decorations, each by the names Decoration reads: name, cost, then slotCount, capacity,
        // width, height, bonus
        assertDecoration("DeskData", "items", 3, 2, "name", "六人餐桌", new int[] { 300, 6, 6, 4, 3, 0 },
                new String[] { "cost", "slotCount", "capacity", "width", "height", "bonus" });
        // The kitchen and cash tables hold one row each, so index 0 is both their first and their
        // last row.
        assertDecoration("KitchenData", "items", 1, 0, "name", "小厨房", new int[] { 300, 1, 1, 3, 2, 0 },
                new String[] { "cost", "slotCount", "capacity", "width", "height", "bonus" });
        assertDecoration("CashTable", "entries", 1, 0, "name", "收银台", new int[] { 200, 1, 1, 3, 3, 0 },
                new String[] { "cost", "slotCount", "capacity", "width", "height", "bonus" });
        // Row 2 of ItemData has no slots or capacity but a bonus of 5.
        assertDecoration("ItemData", "items", 3, 2, "name", "招财猫", new int[] { 800, 0, 0, 2, 2, 5 },
                new String[] { "cost", "slotCount", "capacity", "width", "height", "bonus" });
        // Row 0 of ItemData is checked apart from row 2 because its capacity, 10, differs.
        assertEquals(10, Phone.getInt(at("ItemData", "items", 0), "capacity"));
        assertEquals(2, table("WallpaperTable", "entries").length);
        Object wall = at("WallpaperTable", "entries", 0);
        assertEquals("木纹墙纸", str(wall, "name"));
        assertEquals(300, Phone.getInt(wall, "cost"));

        // persons: the roster is index-aligned with GameMap.sprites, its tab is the template's
        // kind; the default layout takes a cook at 2, waiters at 4-7, a greeter at 14, a cashier
        // at 22. Guests name templates of kind 4. Each person's animation is shipped.
        Object[] templates = table("StaffTable", "templates");
        // templateIndex in each roster row indexes templates, so a roster row naming a missing
        // template fails the loop with an index error.
        Object[] roster = table("StaffTable", "roster");
        assertEquals(23, roster.length);
        // One flag per tab, 0 to 3; a staffKind of 4 or more throws here, and the check after the
        // loop needs every tab seen at least once.
        boolean[] tabSeen = new boolean[4];
        for (int i = 0; i < roster.length; i++) {
            int tab = Phone.getInt(roster[i], "staffKind");
            Object person = templates[Phone.getInt(roster[i], "templateIndex")];
            assertEquals("roster " + i, tab, Phone.getInt(person, "kind"));
            assertTrue(Phone.getInt(person, "salary") > 0);
            // Phone.loader serves the MIDlet's resources, so each animation name plus ".bin" must
            // be a shipped file.
            assertNotNull(Phone.loader.getResource(str(person, "animation") + ".bin"));
            tabSeen[tab] = true;
        }
        assertArrayEquals(new boolean[] { true, true, true, true }, tabSeen);
        // The seven expected kinds follow roster indices 2, 4, 5, 6, 7, 14 and 22, in that order.
        assertArrayEquals(new int[] { 0, 1, 1, 1, 1, 2, 3 }, new int[] { Phone.getInt(roster[2], "staffKind"),
                Phone.getInt(roster[4], "staffKind"), Phone.getInt(roster[5], "staffKind"), Phone.getInt(roster[6], "staffKind"),
                Phone.getInt(roster[7], "staffKind"), Phone.getInt(roster[14], "staffKind"), Phone.getInt(roster[22], "staffKind") });
        Object[] guests = table("GuestLoader", "guests");
        assertEquals(2, guests.length);
        for (int i = 0; i < guests.length; i++) {
            // Guests index the same templates array as staff, and their template must be kind 4,
            // outside the four staff tabs.
            Object guest = templates[Phone.getInt(guests[i], "templateIndex")];
            assertEquals(4, Phone.getInt(guest, "kind"));
            assertNotNull(Phone.loader.getResource(str(guest, "animation") + ".bin"));
        }

        // event rewards: each random event (0-25) and money milestone (30, 31) has choices 1 and 2,
        // found by kind and level as GameScene looks them up
        Object[] rewards = table("SpecialEventRewards", "rewards");
        // One bitmask per eventId from 0 to 31; choice c sets bit c, so choices 1 and 2 give 2 | 4
        // = 6. An eventId of 32 or more throws.
        int[] groups = new int[32];
        for (int i = 0; i < rewards.length; i++) {
            groups[Phone.getInt(rewards[i], "eventId")] |= 1 << Phone.getInt(rewards[i], "choice");
        }
        for (int g = 0; g < 32; g++) {
            // Ids 26 to 29 must have no rows and every other id exactly bits 1 and 2; a choice-0
            // row would make 7 and fail, but a repeated row for the same choice leaves the mask
            // unchanged.
            assertEquals("event " + g, g < 26 || g >= 30 ? 6 : 0, groups[g]);
        }
        // Row 0 is event 0, choice 1, giving 50 money and no mood change.
        assertArrayEquals(new int[] { 0, 1, 50, 0, 0, 0 },
                ints(rewards[0], new String[] { "eventId", "choice", "money", "moneySign", "mood", "moodSign" }));
        assertTrue(str(rewards[0], "label").length() > 0);

        // the digit strips: 14 and 13 cells of 7 x 10
        Image gold = (Image) Phone.get("GameState", "goldDigitImage");
        Image blue = (Image) Phone.get("GameState", "blueDigitImage");
        // Widths are cell count times 7, so 14 x 7 = 98 and 13 x 7 = 91, both 10 pixels high.
        assertArrayEquals(new int[] { 98, 10, 91, 10 },
                new int[] { gold.getWidth(), gold.getHeight(), blue.getWidth(), blue.getHeight() });
    }

    /** Serves the MIDlet's resources except the named ones, as a phone whose JAR lacks them. */
    private static final class Without extends ClassLoader {
        /**
         * Every name not on the list is served by this loader.
         */
        private final ClassLoader real;
        private final String[] missing;

        Without(ClassLoader real, String[] missing) {
            // With a null parent, inherited lookups go only to the bootstrap loader; just
            // getResourceAsStream reaches real.
            super(null);
            this.real = real;
            this.missing = missing;
        }

        /**
         * Names must match exactly, so the listed names, written without a leading slash, are
         * hidden only when asked for in that form.
         */
        public InputStream getResourceAsStream(String name) {
            for (int i = 0; i < missing.length; i++) {
                if (name.equals(missing[i])) {
                    return null;
                }
            }
            return real.getResourceAsStream(name);
        }
    }

    @Test
    public void missingFilesLeaveTablesUnsetAndStartUpGoesOn() throws Exception {
        // Each table's value is kept before being set to null, so a null seen afterwards comes
        // from this run, and later tests get their tables back.
        Object[] saved = new Object[TABLES.length];
        for (int i = 0; i < TABLES.length; i++) {
            saved[i] = Phone.get(TABLES[i][0], TABLES[i][1]);
            Phone.set(TABLES[i][0], TABLES[i][1], null);
        }
        // System.err and the MIDlet class loader are saved so the finally block can put them back
        // even when initResources throws.
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        ClassLoader real = MIDletResourceLoader.classLoader;
        // Every listed file is one that initResources reads, so hiding them all makes each loader
        // fail.
        MIDletResourceLoader.classLoader = new Without(real, new String[] { "Text.bin", "Quest.bin",
                "Catalog.bin", "Tips.bin", "RestaurantLevel.bin", "IngredientsPrices.bin", "Menu.bin", "DDesk.bin",
                "DKitchen.bin", "DCash.bin", "DItem.bin", "DWallpaper.bin", "Staff.bin", "Guest.bin",
                "SpecialEventsReward.bin", "UIGoldDigital.p", "UIGoldDigital.i", "UIBlueDigital.p",
                "UIBlueDigital.i" });
        // Autoflush with UTF-8, decoded as UTF-8 again below, so the captured stack traces read
        // back as printed.
        System.setErr(new PrintStream(printed, true, "UTF-8"));
        try {
            // Class setup already ran initResources and left the flag true; clearing it lets it
            // load again in the same MIDlet.
            Phone.set("GameState", "initialized", Boolean.FALSE);
            Phone.call("GameState", "initResources", new Object[0]);
        } finally {
            System.setErr(err);
            MIDletResourceLoader.classLoader = real;
            // Each table is read, restored to its saved value, and only then checked, so its value
            // is already back when assertNull compares what initResources left.
            for (int i = 0; i < TABLES.length; i++) {
                Object left = Phone.get(TABLES[i][0], TABLES[i][1]);
                Phone.set(TABLES[i][0], TABLES[i][1], saved[i]);
                assertNull(TABLES[i][0] + "." + TABLES[i][1], left);
            }
        }
        // Each table loader prints what it caught, and the next one runs; GameState's own text,
        // records and catalog readers, and the digit images, stay silent.
        String out = printed.toString("UTF-8");
        String[] loaders = { "Tips.load", "BuildingData.load", "IngredientPriceLoader.load",
                "MenuData.load", "DeskData.load", "KitchenData.load", "CashTable.load", "ItemData.load",
                "WallpaperTable.load", "StaffTable.load", "GuestLoader.load", "SpecialEventRewards.load" };
        for (int i = 0; i < loaders.length; i++) {
            // A loader's frame shows in a stack trace as "at unnamed.Class.load(", proving the
            // exception passed through that method.
            assertTrue(loaders[i] + " printed", out.indexOf("at unnamed." + loaders[i] + "(") >= 0);
        }
        // Splitting gives one more piece than there are matches, so the twelve loaders must
        // produce exactly twelve NullPointerExceptions; the whole output is the failure message.
        assertEquals(out, loaders.length, out.split("java.lang.NullPointerException").length - 1);
        // The flag is set before loading, so a failed start-up is not tried again.
        assertEquals(Boolean.TRUE, Phone.get("GameState", "initialized"));
    }
}
