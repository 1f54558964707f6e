package unnamed;

/**
 * A coloured box of a sprite part: colour index, position and size.
 */
public final class Rect {
    /**
     * Indexed by colorIndex, so only indexes 0 to 3 are valid.
     */
    public static int[] colors = { 0xFF0000, 0x00FF00, 0x0000FF, 0xFFFF00 };

    public int colorIndex;
    public int x;
    public int y;
    public int width;
    public int height;
}
