package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Array;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.microemu.app.classloader.MIDletClassLoader;
import org.junit.Test;

/**
 * The graphics layer as the phone runs it. src/test/resources/TestSprite.{bin,p,i} is one sprite
 * with one palette image in .p/.i form (4 x 2: left half red, right half blue, its last pixel
 * transparent). Written with tools/mksprites.py's Sprite, Canvas and save_pi: element 0 cuts the
 * image's right half; part 0 draws it at (5, 6) and has boxes (-1, 2, 7, 8) and (0, 0, 3, 3);
 * part 1 fills 3 x 1 green at (1, 1); action 0 plays part 0 for 100 ms, then part 1 for 50 ms.
 */
public class GraphicsTest {
    /**
     * Both are 24-bit colours with no alpha, so they compare against what rgb returns.
     */
    private static final int WHITE = 0xFFFFFF, BLUE = 0x0000FF;

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
        // The MIDlet loader serves resources from the game's class folder only; the test sprite
        // lives in the test class folder, which it is given here.
        ((MIDletClassLoader) Phone.loader)
                .addURL(GraphicsTest.class.getProtectionDomain().getCodeSource().getLocation());
    }

    /**
     * Unpainted pixels read as WHITE, which the tests take to mean "nothing drawn here".
     */
    private static Image blank(int w, int h) {
        Image image = Image.createImage(w, h);
        Graphics g = image.getGraphics();
        g.setColor(WHITE);
        g.fillRect(0, 0, w, h);
        return image;
    }

    /**
     * The alpha byte is masked off so that the 24-bit constants match whatever alpha the image
     * stores.
     */
    private static int rgb(Image image, int x, int y) {
        int[] px = new int[1];
        image.getRGB(px, 0, 1, x, y, 1, 1);
        return px[0] & 0xFFFFFF;
    }

    @Test
    public void spriteWithPackedImageLoadsPaintsAndPlays() throws Exception {
        // Game classes live in the MIDlet class loader, so the player is built by reflection
        // through Phone.type.
        Object player = Phone.type("AnimationPlayer").getConstructor(String.class).newInstance("/TestSprite");
        Object atlas = Phone.get(player, "atlas");
        Image image = (Image) Array.get(Phone.get(atlas, "images"), 0);
        assertNotNull("PngImageLoader rebuilt /TestSprite from .p and .i", image);
        assertEquals(4, image.getWidth());
        assertEquals(2, image.getHeight());

        // Part 0 cuts the image's blue right half and draws it 5, 6 from the given point.
        Image canvas = blank(16, 16);
        // Painted at (2, 3), the part's offset (5, 6) puts the 2 x 2 half's top left at (7, 9). It
        // covers x 7..8 and y 9..10.
        Phone.call(player, "paint", new Object[] { canvas.getGraphics(), new Integer(2), new Integer(3) });
        assertEquals(BLUE, rgb(canvas, 7, 9));
        assertEquals(BLUE, rgb(canvas, 8, 9));
        assertEquals(BLUE, rgb(canvas, 7, 10));
        // The image's last pixel is the bottom right of the cut half, which lands at (8, 10).
        assertEquals("palette colour 0 is transparent", WHITE, rgb(canvas, 8, 10));
        // These three pixels lie one step outside the half, to the left, to the right and above.
        assertEquals(WHITE, rgb(canvas, 6, 9));
        assertEquals(WHITE, rgb(canvas, 9, 9));
        assertEquals(WHITE, rgb(canvas, 7, 8));

        Object[] boxes = (Object[]) Phone.call(Phone.call(player, "getPart", new Object[] { new Integer(0) }),
                "getBoxes", new Object[0]);
        assertEquals(2, boxes.length);
        // Each row is colorIndex, x, y, width, height. Both boxes carry colour index 0.
        int[][] want = { { 0, -1, 2, 7, 8 }, { 0, 0, 0, 3, 3 } };
        for (int i = 0; i < 2; i++) {
            assertArrayEquals(want[i], new int[] { Phone.getInt(boxes[i], "colorIndex"), Phone.getInt(boxes[i], "x"),
                    Phone.getInt(boxes[i], "y"), Phone.getInt(boxes[i], "width"), Phone.getInt(boxes[i], "height") });
        }

        Object action = Phone.call(player, "getAction", new Object[0]);
        // The weights are the entries' times in ms, in the action's order.
        assertArrayEquals(new short[] { 100, 50 }, (short[]) Phone.get(action, "weights"));
        Object[] entries = (Object[]) Phone.get(action, "entries");
        // The action holds the part objects themselves, not copies, so identity is checked.
        assertSame(Phone.call(player, "getPart", new Object[] { new Integer(0) }), entries[0]);
        assertSame(Phone.call(player, "getPart", new Object[] { new Integer(1) }), entries[1]);

        // 50 ms an update: part 0 shows for two updates, part 1 for one; played once, the action
        // finishes as it wraps.
        Phone.call(player, "setRepeat", new Object[] { new Integer(1) });
        int[] frames = new int[6];
        boolean[] finished = new boolean[6];
        for (int i = 0; i < 6; i++) {
            Phone.call(player, "update", new Object[0]);
            frames[i] = Phone.getInt(player, "frame");
            finished[i] = ((Boolean) Phone.call(player, "isFinished", new Object[0])).booleanValue();
        }
        // Part 0 needs two 50 ms updates to use up its 100 ms, and part 1 needs one for its 50 ms.
        // This gives 0, 0, 1, then the same again.
        assertArrayEquals(new int[] { 0, 0, 1, 0, 0, 1 }, frames);
        // isFinished holds only on the update that wraps from the last entry to the first. The
        // frames keep cycling after it.
        assertTrue(finished[3]);
        assertFalse(finished[0] || finished[1] || finished[2] || finished[4] || finished[5]);

        // After the two updates of part 1's turn, the green fill is what paints.
        canvas = blank(16, 16);
        Phone.call(player, "paint", new Object[] { canvas.getGraphics(), new Integer(2), new Integer(3) });
        // Part 1's 3 x 1 fill at (1, 1) from (2, 3) covers x 3..5 on row 4. Pixel (7, 9) is white
        // again because part 0 no longer paints.
        assertEquals(0x00FF00, rgb(canvas, 3, 4));
        assertEquals(0x00FF00, rgb(canvas, 5, 4));
        assertEquals(WHITE, rgb(canvas, 6, 4));
        assertEquals(WHITE, rgb(canvas, 7, 9));
    }

    @Test
    public void aSwitchedActionPlaysFromItsFirstFrameAndEveryPlayerOfAnAtlasIsKept() throws Exception {
        // Cover: action 0 plays two parts 400 ms each, action 1 one part.
        Object[] players = new Object[20];
        for (int i = 0; i < players.length; i++) {
            players[i] = Phone.type("AnimationPlayer").getConstructor(String.class).newInstance("/Cover");
        }
        Object player = players[0];
        Phone.call(player, "setRepeat", new Object[] { new Integer(-1) });
        // The loop is capped at 20 updates, so a player that never reaches frame 1 fails the
        // assert below instead of hanging.
        for (int i = 0; i < 20 && Phone.getInt(player, "frame") != 1; i++) {
            Phone.call(player, "update", new Object[0]);
        }
        assertEquals(1, Phone.getInt(player, "frame"));
        Phone.call(player, "setAction", new Object[] { new Integer(1) });
        Phone.call(player, "update", new Object[0]);
        // The switched action starts at its first entry; it does not keep the old frame 1.
        assertEquals(0, Phone.getInt(player, "frame"));
        assertFalse(((Boolean) Phone.call(player, "isFinished", new Object[0])).booleanValue());

        // the atlas counts each of its players, past its first 16 places
        java.util.List users = java.util.Arrays.asList((Object[]) Phone.get(Phone.get(player, "atlas"), "users"));
        for (int i = 0; i < players.length; i++) {
            assertTrue(users.contains(players[i]));
        }
    }

    private static int crc(byte[] data, int off, int len) throws Exception {
        return ((Integer) Phone.call("Crc", "checksum", new Object[] { data, new Integer(off), new Integer(len) }))
                .intValue();
    }

    @Test
    public void crcMatchesPngChunks() throws Exception {
        // This is the CRC every PNG stores for its IEND chunk. The chunk CRC covers only the type
        // and data, not the length.
        assertEquals(0xAE426082, crc("IEND".getBytes("US-ASCII"), 0, 4));
        // PngImageLoader's fixed tRNS chunk carries this CRC of "tRNS" and one 0 byte.
        assertEquals(0x40E6D866, crc(new byte[] { 116, 82, 78, 83, 0 }, 0, 5));
        // A real PNG's IHDR chunk, read in place: type and data at 12..28, its CRC at 29.
        InputStream in = Phone.loader.getResourceAsStream("gameLogo.png");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1;) {
            out.write(b);
        }
        byte[] png = out.toByteArray();
        // The stored CRC is big-endian. Each byte is masked with 255 so the sign extension of Java
        // bytes does not spill into the higher bits.
        int stored = (png[29] & 255) << 24 | (png[30] & 255) << 16 | (png[31] & 255) << 8 | png[32] & 255;
        assertEquals(stored, crc(png, 12, 17));
    }

    /** A strip of 14 cells, 2 x 2 each; cell k is the colour 0x0100 * (k + 1). */
    private static Image strip() {
        // The image is 28 x 2, and cell k covers columns 2k and 2k + 1 on both rows. For example,
        // i = 33 is column 5 of row 1, so it falls in cell 2 and gets 0x300. The top byte makes
        // every pixel opaque.
        int[] argb = new int[28 * 2];
        for (int i = 0; i < argb.length; i++) {
            argb[i] = 0xFF000000 | 0x100 * ((i % 28) / 2 + 1);
        }
        return Image.createRGBImage(argb, 28, 2, false);
    }

    private static int[] row(Image image, int x, int n) {
        int[] px = new int[n];
        image.getRGB(px, 0, n, x, 0, n, 1);
        for (int i = 0; i < n; i++) {
            // White reads as -1. Any other pixel turns its green byte back into a cell index:
            // 0x0E00 gives 14 - 1 = 13.
            px[i] = (px[i] & 0xFFFFFF) == WHITE ? -1 : (px[i] & 0xFFFF) / 0x100 - 1;
        }
        return px;
    }

    private static Graphics digits(Image canvas, String text, int x, boolean leftToRight) throws Exception {
        Graphics g = canvas.getGraphics();
        // The arguments are the strip's 14 cells, the text, x, y 0, the direction and a clip size
        // of 30 x 20. The clip is expected to be restored to 30 x 20 afterwards.
        Phone.call("TextRenderer", "drawText", new Object[] { g, strip(), new Integer(14), text, new Integer(x),
                new Integer(0), Boolean.valueOf(leftToRight), new Integer(30), new Integer(20) });
        return g;
    }

    @Test
    public void digitStripCellsAreClippedIntoPlace() throws Exception {
        // Left to right from x 4: each character one 2-pixel cell; ':' '/' '%' share cell 10,
        // '+' is 11, '-' 12, '*' 13. The rest of the strip is clipped away.
        Image canvas = blank(40, 2);
        Graphics g = digits(canvas, "3+-/*0", 4, true);
        // The row is read from x 2. Pixels 2..3 stay white, the six cells fill 4..15, and 16..17
        // are white again.
        assertArrayEquals(new int[] { -1, -1, 3, 3, 11, 11, 12, 12, 10, 10, 13, 13, 0, 0, -1, -1 }, row(canvas, 2, 16));
        assertEquals("clip reset to the given size", 30, g.getClipWidth());
        assertEquals(20, g.getClipHeight());

        // Right to left: x is the right edge, and the text keeps its order.
        canvas = blank(40, 2);
        digits(canvas, "19%", 30, false);
        // With the right edge at 30 the three cells fill 24..29 in text order, so x 30 itself
        // stays white.
        assertArrayEquals(new int[] { -1, -1, 1, 1, 9, 9, 10, 10, -1, -1 }, row(canvas, 22, 10));
    }

    @Test
    public void wrapTextFillsEachLineWithinTheWidth() throws Exception {
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        String[] texts = { "The quick brown fox jumps over the lazy dog",
                "欢迎光临本餐厅，请先购买厨房、收银台和餐桌。" };
        for (int t = 0; t < texts.length; t++) {
            // A third of the full width plus one forces at least three lines for each text.
            int width = font.stringWidth(texts[t]) / 3 + 1;
            String[] lines = (String[]) Phone.call("Resources", "wrapText", new Object[] { font, texts[t],
                    new Integer(width) });
            assertTrue(lines.length >= 3);
            StringBuffer all = new StringBuffer();
            for (int i = 0; i < lines.length; i++) {
                all.append(lines[i]);
                assertTrue(lines[i], font.stringWidth(lines[i]) <= width);
                assertTrue(lines[i].length() > 0);
                if (i + 1 < lines.length) {
                    // Each line is filled greedily: adding the next line's first character would
                    // overflow the width.
                    assertTrue("line " + i + " is full", font.stringWidth(lines[i] + lines[i + 1].charAt(0)) > width);
                }
            }
            // The lines concatenate back to the text, so breaks drop no spaces. The second text
            // has no spaces at all.
            assertEquals("no character lost or added", texts[t], all.toString());
        }
    }
}
