package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

/**
 * Browsing panel that steps through BuildingData.buildings one index at a time, playing an arrow
 * animation before each step lands.
 */
public final class UpgradeBuildingPanel implements Scene {
    public UpgradeBuildingPanel(GameContext context) {
        this.leftHeld = false;
        this.rightHeld = false;
        this.owner = context;
    }

    public final void release() {
        if (this.background != null) {
            this.background.release();
        }

        this.background = null;
        if (this.leftArrow != null) {
            this.leftArrow.release();
        }

        this.leftArrow = null;
        if (this.rightArrow != null) {
            this.rightArrow.release();
        }

        this.rightArrow = null;
        this.slots = null;
    }

    public final void load() {
        this.state = 0;
        if (this.background == null) {
            this.background = new Animation("/UpgradeBuilding");
            this.slots = this.background.getPart(0).getSlots();
            this.leftArrow = new Animation("/UpgradeBuilding");
            this.rightArrow = new Animation("/UpgradeBuilding");
        }

        // Opens on the current unlocked index, so the first view never shows the lock overlay.
        this.selectedIndex = this.owner.gameState.progress.unlocked;
    }

    public final void update() {
        switch (this.state) {
        case 0: 
            if (this.leftHeld) {
                this.leftArrow.update();
                if (this.leftArrow.isFinished()) {
                    this.leftHeld = false;
                    // The index only moves once the arrow animation has finished, not on the key
                    // press itself.
                    this.selectedIndex--;
                }
            }

            if (this.rightHeld) {
                this.rightArrow.update();
                if (this.rightArrow.isFinished()) {
                    this.rightHeld = false;
                    this.selectedIndex++;
                }
            }

            if (InputState.isUpKey()) {
                // Up and down are ignored at either end of the list, so selectedIndex stays within
                // 0 to buildings.length - 1.
                if (this.selectedIndex > 0) {
                    this.leftHeld = true;
                    this.leftArrow.setAction(0);
                    this.leftArrow.setRepeat(1);
                }
            } else if (InputState.isDownKey()) {
                if (this.selectedIndex < BuildingData.buildings.length - 1) {
                    this.rightHeld = true;
                    this.rightArrow.setAction(1);
                    this.rightArrow.setRepeat(1);
                }
            } else if (InputState.isClearKey() || InputState.isStarKey()) {
                // Leaves the panel by returning to the current game state.
                this.owner.setGameState(this.owner.gameState, -1, true, false, false);
            }
        }

        // Input is cleared every frame, so a key press is acted on in this frame or not at all.
        InputState.resetInput();
    }

    public final void draw(Graphics graphics) {
        // The game state is drawn first, so the panel appears layered over it.
        this.owner.gameState.draw(graphics);
        switch (this.state) {
        case 0: 
            this.background.getPart(0).draw(graphics, InputState.centerX, InputState.centerY);
            int centerX = InputState.centerX + this.slots[0].offsetX;
            int centerY = InputState.centerY + this.slots[0].offsetY;
            // Part 12 plus the index picks the building's picture, so parts from 12 onward follow
            // the building order.
            this.background.getPart(12 + this.selectedIndex).draw(graphics, centerX, centerY);
            centerX = InputState.centerX + this.slots[1].offsetX;
            centerY = InputState.centerY + this.slots[1].offsetY;
            String name = "" + BuildingData.buildings[this.selectedIndex].name;
            Painter.drawText(graphics, InputState.goldDigitImage, 14, name, centerX, centerY, true, InputState.screenWidth, InputState.screenHeight);

            centerX = InputState.centerX + this.slots[2].offsetX;
            centerY = InputState.centerY + this.slots[2].offsetY;
            name = "" + BuildingData.buildings[this.selectedIndex].label;
            Painter.drawText(graphics, InputState.goldDigitImage, 14, name, centerX, centerY, true, InputState.screenWidth, InputState.screenHeight);

            // anchored at the bottom centre of slot 3
            centerX = InputState.centerX + this.slots[3].offsetX;
            centerY = InputState.centerY + this.slots[3].offsetY;
            centerX += this.slots[3].width >> 1;
            centerY += this.slots[3].height;
            // Part 1 plus the index is drawn from the bottom centre of slot 3; with width 40 and
            // height 30 it lands at offsetX + 20, offsetY + 30.
            this.background.getPart(1 + this.selectedIndex).draw(graphics, centerX, centerY);
            // Buildings past the unlocked index get the part 7 overlay.
            if (this.selectedIndex > this.owner.gameState.progress.unlocked) {
                centerX = InputState.centerX + this.slots[6].offsetX;
                centerY = InputState.centerY + this.slots[6].offsetY;
                this.background.getPart(7).draw(graphics, centerX, centerY);
            }

            centerX = InputState.centerX + this.slots[4].offsetX;
            centerY = InputState.centerY + this.slots[4].offsetY;
            if (this.leftHeld) {
                this.leftArrow.draw(graphics, centerX, centerY);
            } else if (!this.leftHeld && this.selectedIndex + 1 > 1) {
                this.leftArrow.getPart(10).draw(graphics, centerX, centerY);
            }

            centerX = InputState.centerX + this.slots[5].offsetX;
            centerY = InputState.centerY + this.slots[5].offsetY;
            if (this.rightHeld) {
                this.rightArrow.draw(graphics, centerX, centerY);
            } else if (!this.leftHeld && this.selectedIndex + 1 < BuildingData.buildings.length) {
                this.rightArrow.getPart(8).draw(graphics, centerX, centerY);
            }
        }
    }

    public final void load(DataInputStream stream) {}

    public final void handle(Event event) {}

    private GameContext owner;
    private int state;
    private int selectedIndex;
    private Animation background;
    private Animation leftArrow;
    private Animation rightArrow;
    private boolean leftHeld;
    private boolean rightHeld;
    private LayoutSlot[] slots;
}
