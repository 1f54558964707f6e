package unnamed;

/**
 * Mutable point. The facing and offset fields are not included in toString.
 */
public final class Point {
    public int x;
    public int y;
    public int facing;
    public int offsetX;
    public int offsetY;

    public Point() {

    }

    public Point(final int x, final int y) {
        this.x = x;
        this.y = y;
    }

    public final void setOffset(final int offsetX, final int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public final String toString() {
        return new StringBuffer().append("pt ").append(this.x).append(" ").append(this.y).toString();
    }
}
