package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class UiElement {
    public int frameIndex;
    public int originX;
    public int originY;
    public int offsetX;
    public int offsetY;
    public int speedX;
    public int speedY;
    public int speedTimer;
    public int width;
    public int height;
    public int animState;
    public int posX;
    public int size;
    public boolean visible;
    public boolean active;

    public UiElement() {
        // A typeId of -1 is the starting value before any frame is set.
        this.frameIndex = -1;
        this.speedX = 0;
        this.speedY = 0;
        this.speedTimer = 0;
        this.visible = true;
        this.active = true;
    }

    public void setAnimState(int animState) {
        this.animState = animState;
    }

    public abstract void draw(Graphics graphics, int x, int y);

    public final int getRight() {
        return this.posX + this.size;
    }

    /**
     * Returns half of worldY minus worldX; with worldX 10 and worldY 30, span is -20 and the result is 10.
     */
    public final int getCenterOffset() {
        int span = this.posX - this.size;
        return -span / 2;
    }
}
