/*
 * Stores a box's top-left position and size as four public, mutable integers.
 */
package unnamed;

/**
 * An axis-aligned box: position and size.
 */
public final class BoundingBox {
    public int x;
    public int y;
    public int width;
    public int height;

    public BoundingBox(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
