package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * worldX and worldY are projected to the screen: x is their sum and y is half their difference.
 */
public abstract class MapEntity {
    public int typeId;
    public int originX;
    public int originY;
    public int spanX;
    public int spanY;
    public int speedX;
    public int stepX;
    public int stepY;
    public int tileX;
    public int tileY;
    public int animState;
    public int worldX;
    public int worldY;
    public boolean visible;
    public boolean active;

    public MapEntity() {
        // A typeId of -1 is the starting value before any frame is set.
        this.typeId = -1;
        this.speedX = 0;
        this.stepX = 0;
        this.stepY = 0;
        this.visible = true;
        this.active = true;
    }

    public void setAnimState(int animState) {
        this.animState = animState;
    }

    public abstract void draw(Graphics graphics, int x, int y);

    public final int getScreenX() {
        return this.worldX + this.worldY;
    }

    /**
     * Returns half of worldY minus worldX; with worldX 10 and worldY 30, span is -20 and the result is 10.
     */
    public final int getScreenY() {
        int span = this.worldX - this.worldY;
        // Java division truncates toward zero, so a span of -21 gives 10, not 11.
        return -span / 2;
    }
}
