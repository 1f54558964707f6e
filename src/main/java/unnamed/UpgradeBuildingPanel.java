package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

/**
 * Browsing panel that steps through BuildingData.levels one index at a time, playing an arrow
 * animation before each step lands.
 */
public final class UpgradeBuildingPanel implements Screen {
    public UpgradeBuildingPanel(GameScreen context) {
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
            this.background = new AnimationPlayer("/UpgradeBuilding");
            this.slots = this.background.getPart(0).getBoxes();
            this.leftArrow = new AnimationPlayer("/UpgradeBuilding");
            this.rightArrow = new AnimationPlayer("/UpgradeBuilding");
        }

        // Opens on the current unlocked index, so the first view never shows the lock overlay.
        this.selectedIndex = this.owner.gameState.board.level;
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

            if (GameState.isLeftKey()) {
                // Up and down are ignored at either end of the list, so selectedIndex stays within
                // 0 to levels.length - 1.
                if (this.selectedIndex > 0) {
                    this.leftHeld = true;
                    this.leftArrow.setAction(0);
                    this.leftArrow.setRepeat(1);
                }
            } else if (GameState.isRightKey()) {
                if (this.selectedIndex < BuildingData.levels.length - 1) {
                    this.rightHeld = true;
                    this.rightArrow.setAction(1);
                    this.rightArrow.setRepeat(1);
                }
            } else if (GameState.isRightSoftKey() || GameState.isStarKey()) {
                // Leaves the panel by returning to the current game state.
                this.owner.setGameState(this.owner.gameState, -1, true, false, false);
            }
        }

        // Input is cleared every frame, so a key press is acted on in this frame or not at all.
        GameState.resetInput();
    }

    public final void draw(Graphics graphics) {
        // The game state is drawn first, so the panel appears layered over it.
        this.owner.gameState.draw(graphics);
        switch (this.state) {
        case 0: 
            this.background.getPart(0).paint(graphics, GameState.centerX, GameState.centerY);
            int centerX = GameState.centerX + this.slots[0].x;
            int centerY = GameState.centerY + this.slots[0].y;
            // Part 12 plus the index picks the building's picture, so parts from 12 onward follow
            // the building order.
            this.background.getPart(12 + this.selectedIndex).paint(graphics, centerX, centerY);
            centerX = GameState.centerX + this.slots[1].x;
            centerY = GameState.centerY + this.slots[1].y;
            String name = "" + BuildingData.levels[this.selectedIndex].targetMoney;
            TextRenderer.drawText(graphics, GameState.goldDigitImage, 14, name, centerX, centerY, true, GameState.screenWidth, GameState.screenHeight);

            centerX = GameState.centerX + this.slots[2].x;
            centerY = GameState.centerY + this.slots[2].y;
            name = "" + BuildingData.levels[this.selectedIndex].targetPopularity;
            TextRenderer.drawText(graphics, GameState.goldDigitImage, 14, name, centerX, centerY, true, GameState.screenWidth, GameState.screenHeight);

            // anchored at the bottom centre of slot 3
            centerX = GameState.centerX + this.slots[3].x;
            centerY = GameState.centerY + this.slots[3].y;
            centerX += this.slots[3].width >> 1;
            centerY += this.slots[3].height;
            // Part 1 plus the index is drawn from the bottom centre of slot 3; with width 40 and
            // height 30 it lands at offsetX + 20, offsetY + 30.
            this.background.getPart(1 + this.selectedIndex).paint(graphics, centerX, centerY);
            // Buildings past the unlocked index get the part 7 overlay.
            if (this.selectedIndex > this.owner.gameState.board.level) {
                centerX = GameState.centerX + this.slots[6].x;
                centerY = GameState.centerY + this.slots[6].y;
                this.background.getPart(7).paint(graphics, centerX, centerY);
            }

            centerX = GameState.centerX + this.slots[4].x;
            centerY = GameState.centerY + this.slots[4].y;
            if (this.leftHeld) {
                this.leftArrow.paint(graphics, centerX, centerY);
            } else if (!this.leftHeld && this.selectedIndex + 1 > 1) {
                this.leftArrow.getPart(10).paint(graphics, centerX, centerY);
            }

            centerX = GameState.centerX + this.slots[5].x;
            centerY = GameState.centerY + this.slots[5].y;
            if (this.rightHeld) {
                this.rightArrow.paint(graphics, centerX, centerY);
            } else if (!this.rightHeld && this.selectedIndex + 1 < BuildingData.levels.length) {
                this.rightArrow.getPart(8).paint(graphics, centerX, centerY);
            }
        }
    }

    public final void load(DataInputStream stream) {}

    public final void handle(SaveStore event) {}

    private GameScreen owner;
    private int state;
    private int selectedIndex;
    private AnimationPlayer background;
    private AnimationPlayer leftArrow;
    private AnimationPlayer rightArrow;
    private boolean leftHeld;
    private boolean rightHeld;
    private Rect[] slots;
}
