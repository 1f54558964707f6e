/*
 * Overlays a building-level browser on the game scene. It shows the selected level's target money,
 * target popularity and picture, plus a marker for levels above the board's current level. Left
 * and right keys start a one-shot arrow animation, and update changes the index only when that
 * animation ends, so draw keeps showing the old level while the arrow plays. load must run before
 * update or draw because it creates the players and slot boxes that release nulls.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

/**
 * Browsing panel that steps through BuildingData.levels one index at a time, playing an arrow
 * animation before each step lands.
 */
public final class UpgradeBuildingPanel implements Screen {
    /**
     * Both arrow flags start false so the first update does not step the index.
     */
    public UpgradeBuildingPanel(GameScreen game) {
        this.leftArrowPlaying = false;
        this.rightArrowPlaying = false;
        this.game = game;
    }

    /**
     * Each player is released and its reference dropped, so a later load rebuilds everything
     * because sheet is null again.
     */
    public final void release() {
        if (this.sheet != null) {
            this.sheet.release();
        }

        this.sheet = null;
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

    /**
     * Players and slot boxes are created only when sheet is null; browsing always restarts at the
     * board's current level.
     */
    public final void load() {
        this.state = 0;
        if (this.sheet == null) {
            this.sheet = new AnimationPlayer("/UpgradeBuilding");
            this.slots = this.sheet.getPart(0).getBoxes();
            this.leftArrow = new AnimationPlayer("/UpgradeBuilding");
            this.rightArrow = new AnimationPlayer("/UpgradeBuilding");
        }

        this.selectedIndex = this.game.gameScene.board.level;
    }

    /**
     * Only state 0 reacts to keys; any other state just clears input.
     */
    public final void update() {
        switch (this.state) {
        case 0: 
            // The index moves only when the arrow animation finishes; at index 2, a finished left
            // arrow leaves it at 1.
            if (this.leftArrowPlaying) {
                this.leftArrow.update();
                if (this.leftArrow.isFinished()) {
                    this.leftArrowPlaying = false;
                    this.selectedIndex--;
                }
            }

            if (this.rightArrowPlaying) {
                this.rightArrow.update();
                if (this.rightArrow.isFinished()) {
                    this.rightArrowPlaying = false;
                    this.selectedIndex++;
                }
            }

            // Keys are checked in the order left, right, then exit, so at most one of these acts
            // per frame.
            if (GameState.isLeftKey()) {
                // Left and right are ignored at either end of the list, so selectedIndex stays within
                // 0 to levels.length - 1.
                if (this.selectedIndex > 0) {
                    this.leftArrowPlaying = true;
                    this.leftArrow.setAction(0);
                    this.leftArrow.setRepeat(1);
                }
            } else if (GameState.isRightKey()) {
                if (this.selectedIndex < BuildingData.levels.length - 1) {
                    this.rightArrowPlaying = true;
                    this.rightArrow.setAction(1);
                    this.rightArrow.setRepeat(1);
                }
            } else if (GameState.isRightSoftKey() || GameState.isStarKey()) {
                // Pressing the right soft key or star hands control back to the game scene.
                this.game.setScreen(this.game.gameScene, -1, true, false, false);
            }
        }

        // Input is cleared every frame, so a key press counts for one update only.
        GameState.resetInput();
    }

    /**
     * The game scene is drawn first so the panel sits on top of it.
     */
    public final void draw(Graphics graphics) {
        this.game.gameScene.draw(graphics);
        switch (this.state) {
        case 0: 
            this.sheet.getPart(0).paint(graphics, GameState.centerX, GameState.centerY);
            int slotX = GameState.centerX + this.slots[0].x;
            int slotY = GameState.centerY + this.slots[0].y;
            // Part 12 plus the index is the level image in slot 0, so index 2 draws part 14.
            this.sheet.getPart(12 + this.selectedIndex).paint(graphics, slotX, slotY);
            slotX = GameState.centerX + this.slots[1].x;
            slotY = GameState.centerY + this.slots[1].y;
            // Slots 1 and 2 show the level's money and popularity targets as gold digits.
            String valueText = "" + BuildingData.levels[this.selectedIndex].targetMoney;
            TextRenderer.drawText(graphics, GameState.goldDigitImage, 14, valueText, slotX, slotY, true, GameState.screenWidth, GameState.screenHeight);

            slotX = GameState.centerX + this.slots[2].x;
            slotY = GameState.centerY + this.slots[2].y;
            valueText = "" + BuildingData.levels[this.selectedIndex].targetPopularity;
            TextRenderer.drawText(graphics, GameState.goldDigitImage, 14, valueText, slotX, slotY, true, GameState.screenWidth, GameState.screenHeight);

            // anchored at the bottom centre of slot 3
            slotX = GameState.centerX + this.slots[3].x;
            slotY = GameState.centerY + this.slots[3].y;
            slotX += this.slots[3].width >> 1;
            slotY += this.slots[3].height;
            // Part 1 plus the index is drawn from the bottom centre of slot 3; with width 40 and
            // height 30 it lands at slot 3's x + 20, y + 30.
            this.sheet.getPart(1 + this.selectedIndex).paint(graphics, slotX, slotY);
            // Part 7 is drawn in slot 6 only for levels above the board's current level.
            if (this.selectedIndex > this.game.gameScene.board.level) {
                slotX = GameState.centerX + this.slots[6].x;
                slotY = GameState.centerY + this.slots[6].y;
                this.sheet.getPart(7).paint(graphics, slotX, slotY);
            }

            slotX = GameState.centerX + this.slots[4].x;
            slotY = GameState.centerY + this.slots[4].y;
            // The animated arrow is drawn while it plays; otherwise the still frame appears only
            // when a left step is possible, since selectedIndex + 1 > 1 means the index is at
            // least 1.
            if (this.leftArrowPlaying) {
                this.leftArrow.paint(graphics, slotX, slotY);
            } else if (!this.leftArrowPlaying && this.selectedIndex + 1 > 1) {
                this.leftArrow.getPart(10).paint(graphics, slotX, slotY);
            }

            slotX = GameState.centerX + this.slots[5].x;
            slotY = GameState.centerY + this.slots[5].y;
            if (this.rightArrowPlaying) {
                this.rightArrow.paint(graphics, slotX, slotY);
            } else if (!this.rightArrowPlaying && this.selectedIndex + 1 < BuildingData.levels.length) {
                this.rightArrow.getPart(8).paint(graphics, slotX, slotY);
            }
        }
    }

    /**
     * The panel keeps nothing across saves, so both persistence methods are empty.
     */
    public final void load(DataInputStream stream) {}

    public final void save(SaveStore store) {}

    private GameScreen game;
    private int state;
    private int selectedIndex;
    private AnimationPlayer sheet;
    private AnimationPlayer leftArrow;
    private AnimationPlayer rightArrow;
    private boolean leftArrowPlaying;
    private boolean rightArrowPlaying;
    private Rect[] slots;
}
