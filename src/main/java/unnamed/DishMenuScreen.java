/*
 * Shows the dish menu over the game scene as four pages of ten dishes taken from
 * gameScene.board.dishes, and lets the player buy or upgrade the selected dish with gold. update
 * runs a small state machine: state 0 browses the list, state 1 offers options for a partly
 * upgraded dish, state 2 asks to confirm and state 3 reports too little gold. The action field
 * carries the chosen purchase from the list or option strip into state 2, and draw paints the
 * matching overlay each frame. load must run before update or draw, because it builds the dish
 * list and the sprite sheet that release later clears.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class DishMenuScreen
implements Screen {

    /**
     * Owner screen; its gameScene supplies the board, the tutorial flags and the countdown, and it
     * is the screen the menu returns to.
     */
    private GameScreen game;
    /**
     * Current page, 0 to 3, wrapping at both ends; paintDishInfo also paints the sheet part with
     * this number.
     */
    public int page;
    /**
     * 0 list, 1 option strip, 2 confirmation, 3 not-enough-gold notice; update and draw both
     * switch on it.
     */
    public int state;
    /**
     * Loaded once from /U03; parts 0, 11, 19 and 20 also supply the rectangle arrays below.
     */
    private AnimationPlayer sheet;
    /**
     * Layout boxes from part 0, each offset from the screen centre: 0 price, 1 to 4 ingredient
     * icons and amounts, 5 to 9 stars, 10 badge, 11 and 12 arrows, 13 name, 14 to 16 extra parts.
     */
    private Rect[] frames;
    /**
     * Boxes of the confirmation dialog from part 19; entry 1 is the text box used for messages.
     */
    private Rect[] confirmRects;
    /**
     * Boxes of the notice from part 20; entry 0 is its text box.
     */
    private Rect[] noticeRects;
    /**
     * Boxes of the option strip from part 11, indexed by option to place the cursor.
     */
    private Rect[] optionRects;
    /**
     * Dish under the cursor, set by selectCurrent; every purchase in state 2 charges for and
     * changes this object.
     */
    private Dish currentDish;

    /**
     * Holds the ten Dish entries of the current page, refilled by refreshDishes whenever
     * the page changes.
     */
    private Vector dishes;

    /**
     * Row on the current page; state 0 clamps it to 0 through dishes.size() - 1 and refreshDishes
     * resets it to 0.
     */
    private int dishIndex;
    /**
     * Pending purchase for state 2: 0 levels a level-0 dish up at once, 1 starts a timed upgrade,
     * 2 jumps to level 5, and 3 only shows the already-maxed notice.
     */
    private int action;
    /**
     * Cursor in the option strip: 0 leads to action 1, 1 to action 2 and 2 back to the list.
     */
    private int option;
    /**
     * Number of choices in the state 1 option strip. It must not exceed the length of optionRects,
     * because draw indexes optionRects by option.
     */
    private int optionCount = 3;


    public DishMenuScreen(GameScreen game) {
        this.game = game;
    }

    /**
     * Frees the sheet and drops every cached array and the list, so load must run again before the
     * next update or draw; load rebuilds the sheet because it is now null.
     */
    public final void release() {
        if (this.sheet != null) {
            this.sheet.release();
        }
        this.sheet = null;
        this.frames = null;
        this.confirmRects = null;
        this.noticeRects = null;
        this.optionRects = null;
        if (this.dishes != null) {
            this.dishes.removeAllElements();
        }
        this.dishes = null;
    }

    public final void load(DataInputStream dataInputStream) {
    }

    /**
     * Starts at page 0 in the list state and refills the list; the list object and the sheet are
     * created only when absent, so later calls reuse them.
     */
    public final void load() {
        this.state = 0;
        this.page = 0;
        if (this.dishes == null) {
            this.dishes = new Vector();
        }
        // Only touches the list and the board, so it can run before the sheet is built.
        this.refreshDishes();
        this.action = 0;
        if (this.sheet == null) {
            this.sheet = new AnimationPlayer("/U03");
            this.frames = this.sheet.getPart(0).getBoxes();
            this.optionRects = this.sheet.getPart(11).getBoxes();
            this.confirmRects = this.sheet.getPart(19).getBoxes();
            this.noticeRects = this.sheet.getPart(20).getBoxes();
        }
    }

    public final void save(SaveStore saveStore) {
    }

    /**
     * Handles one frame of input for the current state; the reset at the end makes each key press
     * act only once.
     */
    public final void update() {
        switch (this.state) {
            case 0: {
                // The labelled block lets each key branch leave early while still reaching the
                // input reset after it.
                handleList: {
                    if (GameState.isUpKey()) {
                        // Up and down clamp at the ends of the page instead of wrapping, and each
                        // move retargets currentDish.
                        this.dishIndex--;
                        if (this.dishIndex < 0) {
                            this.dishIndex = 0;
                        }
                        this.selectCurrent();
                        break handleList;
                    }
                    if (GameState.isDownKey()) {
                        this.dishIndex++;
                        if (this.dishIndex > this.dishes.size() - 1) {
                            this.dishIndex = this.dishes.size() - 1;
                        }
                        this.selectCurrent();
                        break handleList;
                    }
                    if (GameState.isLeftKey()) {
                        // Paging is ignored under the tutorial lock; otherwise left from page 0
                        // goes to page 3 and right from page 3 goes to page 0, each time reloading
                        // the ten dishes.
                        if (!this.game.gameScene.tutorialLocked) {
                            this.page--;
                            if (this.page < 0) {
                                this.page = 3;
                            }
                            this.refreshDishes();
                            break handleList;
                        }
                        break handleList;
                    }
                    if (GameState.isRightKey()) {
                        if (!this.game.gameScene.tutorialLocked) {
                            this.page++;
                            if (this.page > 3) {
                                this.page = 0;
                            }
                            this.refreshDishes();
                            break handleList;
                        }
                        break handleList;
                    }
                    // Confirm picks the next step from the level: 0 goes to confirmation with
                    // action 0 unless an instant upgrade is demanded, 1 to 4 opens the option
                    // strip unless a countdown runs or a purchase is demanded, and 5 shows the
                    // maxed notice; each refusal queues a message and stays in the list. Any other
                    // level does nothing.
                    if (GameState.isConfirmKey()) {
                        if (this.currentDish.level == 0) {
                            if (this.game.gameScene.instantUpgradeRequired) {
                                GameHelper.queueMessage("\u8bf7\u77ac\u95f4\u5347\u7ea7\u4e00\u79cd\u83dc\u54c1", true);
                                break handleList;
                            }
                            this.action = 0;
                            this.state = 2;
                            break handleList;
                        }
                        if (this.currentDish.level > 0) {
                            if (this.currentDish.level < 5) {
                                if (this.game.gameScene.isTimerRunning()) {
                                    GameHelper.queueMessage("\u83dc\u54c1\u6b63\u5728\u5347\u7ea7", true);
                                    this.state = 0;
                                    break handleList;
                                }
                                if (this.game.gameScene.purchaseRequired) {
                                    GameHelper.queueMessage("\u8bf7\u5b66\u4e60\u4e00\u79cd\u83dc\u54c1", true);
                                    this.state = 0;
                                    break handleList;
                                }
                                this.option = 0;
                                this.state = 1;
                                break handleList;
                            }
                        }
                        if (this.currentDish.level != 5) break handleList;
                        this.action = 3;
                        this.state = 2;
                        break handleList;
                    }
                    // The right soft key or digit 9 returns to the game scene; under the tutorial
                    // lock outside demo mode the board flags fiveDishesLearned and then dishMaxed
                    // must be set, and the first one missing queues its message instead.
                    if (GameState.isRightSoftKey() || GameState.keyToDigit() == 9) {
                        if (this.game.gameScene.tutorialLocked && !GameState.demoMode && !this.game.gameScene.board.fiveDishesLearned) {
                            GameHelper.queueMessage("\u8bf7\u5b66\u4e60\u4e00\u79cd\u83dc\u54c1", true);
                            break handleList;
                        }
                        if (this.game.gameScene.tutorialLocked && !GameState.demoMode && !this.game.gameScene.board.dishMaxed) {
                            GameHelper.queueMessage("\u8bf7\u77ac\u95f4\u5347\u7ea7\u4e00\u79cd\u83dc\u54c1", true);
                            break handleList;
                        }
                        this.game.setScreen(this.game.gameScene, -1, true, false, false);
                        break handleList;
                    }
                }
                GameState.resetInput();
                break;
            }
            case 1: {
                // The strip wraps: up from 0 goes to optionCount - 1 and down past it goes back to
                // 0.
                if (GameState.isUpKey()) {
                    --this.option;
                    if (this.option >= 0) break;
                    this.option = this.optionCount - 1;
                    break;
                }
                if (GameState.isDownKey()) {
                    ++this.option;
                    if (this.option <= this.optionCount - 1) break;
                    this.option = 0;
                    break;
                }
                if (GameState.isConfirmKey()) {
                    // Option 0 is the timed upgrade and is sent back to the list while an instant
                    // upgrade is demanded; option 1 is the full upgrade and option 2 closes the
                    // strip.
                    if (this.option == 0) {
                        if (this.game.gameScene.instantUpgradeRequired) {
                            GameHelper.queueMessage("\u8bf7\u77ac\u95f4\u5347\u7ea7\u4e00\u79cd\u83dc\u54c1", true);
                            this.state = 0;
                            GameState.resetInput();
                            break;
                        }
                        this.action = 1;
                        this.state = 2;
                        break;
                    }
                    if (this.option == 1) {
                        this.action = 2;
                        this.state = 2;
                        break;
                    }
                    if (this.option != 2) break;
                    this.state = 0;
                    break;
                }
                // In states 1, 2 and 3 the right soft key backs out to the list without any
                // purchase.
                if (!GameState.isRightSoftKey()) break;
                this.state = 0;
                break;
            }
            case 2: {
                // Gold is checked only here, at confirmation; each paid action leaves for the game
                // scene once charged, and action 3 only closes the notice.
                if (GameState.isConfirmKey()) {
                    if (this.action == 0) {
                        // GameState.gold is used here as the gold balance. The cost is
                        // subtracted from it and the same amount is added to dayExpense. If gold is
                        // short, state 3 shows the notice instead.
                        if (this.currentDish.getUpgradeCost() <= GameState.gold) {
                            GameState.gold -= this.currentDish.getUpgradeCost();
                            GameState.dayExpense += this.currentDish.getUpgradeCost();
                            // A level-0 dish gains its level immediately, with no countdown.
                            this.currentDish.levelUp();
                            this.game.setScreen(this.game.gameScene, -1, true, false, false);
                            break;
                        }
                        this.state = 3;
                        break;
                    }
                    if (this.action == 1) {
                        // Charged like action 0, but the level is not raised here; it rises when
                        // the countdown started below ends.
                        if (this.currentDish.getUpgradeCost() <= GameState.gold) {
                            GameState.gold -= this.currentDish.getUpgradeCost();
                            GameState.dayExpense += this.currentDish.getUpgradeCost();
                            // The upgrade adds (level + 1) * upgradeSeconds. For example, level 2 with
                            // upgradeSeconds 30 adds 90.
                            this.game.gameScene.startCountdown((1 + this.currentDish.level) * this.currentDish.upgradeSeconds);
                            this.game.setScreen(this.game.gameScene, -1, true, false, false);
                            break;
                        }
                        this.state = 3;
                        break;
                    }
                    if (this.action == 2) {
                        // Buying straight to full level charges fullUpgradeCost and sets the level to 5.
                        // It also writes the level into GameMap.dishLevels at the dish index so
                        // the map can see it.
                        if (this.currentDish.fullUpgradeCost <= GameState.gold) {
                            GameState.gold -= this.currentDish.fullUpgradeCost;
                            GameState.dayExpense += this.currentDish.fullUpgradeCost;
                            this.currentDish.level = 5;
                            GameMap.dishLevels[this.currentDish.index] = this.currentDish.level;
                            this.game.setScreen(this.game.gameScene, -1, true, false, false);
                            break;
                        }
                        this.state = 3;
                        break;
                    }
                    if (this.action != 3) break;
                    this.state = 0;
                    break;
                }
                if (!GameState.isRightSoftKey()) break;
                this.state = 0;
                break;
            }
            case 3: {
                // Either confirm or the soft key dismisses the notice, so nothing is charged after
                // a shortfall.
                if (GameState.isConfirmKey()) {
                    this.state = 0;
                    break;
                }
                if (!GameState.isRightSoftKey()) break;
                this.state = 0;
            }
        }
        GameState.resetInput();
    }

    public final void draw(Graphics g) {
        // The game scene is painted first, then the dish panel, then the overlay of the current
        // state.
        this.game.gameScene.draw(g);
        switch (this.state) {
            case 0: {
                this.paintDishInfo(g);
                break;
            }
            case 1: {
                this.paintDishInfo(g);
                // Parts 11, 13 and 12 are painted in that order, so part 12 lies over the cursor.
                this.sheet.getPart(11).paint(g, GameState.centerX, GameState.centerY);
                // The cursor is positioned using the optionRects entry for the selected option.
                int x = GameState.centerX + this.optionRects[this.option].x;
                int y = GameState.centerY + this.optionRects[this.option].y;
                this.sheet.getPart(13).paint(g, x, y);
                this.sheet.getPart(12).paint(g, GameState.centerX, GameState.centerY);
                break;
            }
            case 2: {
                this.paintDishInfo(g);
                g.setFont(GameState.font);
                int x = 0;
                int y = 0;
                int width = 0;
                String message = "";
                // Actions 0 and 1 share the dialog and the getUpgradeCost amount and differ only
                // in the last word of the message; action 2 quotes fullUpgradeCost, and action 3
                // uses the notice part and its text box.
                if (this.action == 0 || this.action == 1) {
                    this.sheet.getPart(19).paint(g, GameState.centerX, GameState.centerY);
                    x = GameState.centerX + this.confirmRects[1].x;
                    y = GameState.centerY + this.confirmRects[1].y;
                    width = this.confirmRects[1].width;
                    message = "\u662f\u5426\u82b1\u8d39" + this.currentDish.getUpgradeCost() + "\u91d1\u5e01" + (this.action == 0 ? "\u5b66\u4e60" : "\u5347\u7ea7");
                } else if (this.action == 2) {
                    this.sheet.getPart(19).paint(g, GameState.centerX, GameState.centerY);
                    x = GameState.centerX + this.confirmRects[1].x;
                    y = GameState.centerY + this.confirmRects[1].y;
                    width = this.confirmRects[1].width;
                    message = "\u662f\u5426\u82b1\u8d39" + this.currentDish.fullUpgradeCost + "\u91d1\u5e01\u77ac\u95f4\u6ee1\u7ea7";
                } else if (this.action == 3) {
                    this.sheet.getPart(20).paint(g, GameState.centerX, GameState.centerY);
                    x = GameState.centerX + this.noticeRects[0].x;
                    y = GameState.centerY + this.noticeRects[0].y;
                    width = this.noticeRects[0].width;
                    message = "\u5df2\u7ecf\u6ee1\u7ea7\uff0c\u65e0\u6cd5\u63d0\u5347";
                }
                // The message is wrapped to the width of the chosen text box and each line is
                // drawn lineHeight below the previous one; with lineHeight 14, three lines sit at
                // y, y + 14 and y + 28.
                String[] lines = Resources.wrapText(GameState.font, message, width);
                for (int i = 0; i < lines.length; ++i) {
                    TextRenderer.drawText(g, lines[i], x, y + i * GameState.lineHeight, 0, 0);
                }
                break;
            }
            case 3: {
                this.paintDishInfo(g);
                this.sheet.getPart(19).paint(g, GameState.centerX, GameState.centerY);
                int x = GameState.centerX;
                // Horizontally the text is placed at the screen centre, vertically on the dialog's
                // text row.
                int y = GameState.centerY + this.confirmRects[1].y;
                g.setFont(GameState.font);
                TextRenderer.drawText(g, "\u91d1\u5e01\u4e0d\u8db3", x, y, 17, 0);
            }
        }
    }

    /**
     * Resets the selection to the first dish and loads dishes page*10 to page*10+9 from board.dishes.
     * For example, page 2 loads dishes 20 to 29, so board.dishes needs at least 40 entries.
     */
    public void refreshDishes() {
        this.dishIndex = 0;
        this.dishes.removeAllElements();
        for (int i = this.page * 10; i < (this.page + 1) * 10; ++i) {
            this.dishes.addElement(this.game.gameScene.board.dishes.elementAt(i));
        }
        this.selectCurrent();
    }

    /**
     * Points currentDish at the selected row of the page list.
     */
    private void selectCurrent() {
        this.currentDish = (Dish)this.dishes.elementAt(this.dishIndex);
        // A running upgrade levels up cursor.timedDish when its countdown ends, so browsing
        // must not replace that dish until then.
        if (!this.game.gameScene.isTimerRunning()) {
            GameState.cursor.timedDish = this.currentDish;
        }
    }

    /**
     * Paints the panel for the selected dish: the part numbered by page, scroll arrows, name,
     * price, up to two ingredients, level badge and stars, then the animated sheet and parts 21
     * and 22.
     */
    private void paintDishInfo(Graphics g) {
        int bonus;
        int x;
        int y;
        this.sheet.getPart(this.page).paint(g, GameState.centerX, GameState.centerY);
        int upX = GameState.centerX + this.frames[11].x;
        int upY = GameState.centerY + this.frames[11].y;
        // The scroll arrows are shown only when at least two rows lie above or below the
        // selection.
        if (this.dishIndex > 1) {
            this.sheet.getPart(9).paint(g, upX, upY);
        }
        x = GameState.centerX + this.frames[12].x;
        y = GameState.centerY + this.frames[12].y;
        // With ten rows the down arrow shows for rows 0 to 7, and the up arrow for rows 2 to 9.
        if (this.dishIndex < this.dishes.size() - 2) {
            this.sheet.getPart(10).paint(g, x, y);
        }
        g.setFont(GameState.font);
        Dish dish = (Dish)this.dishes.elementAt(this.dishIndex);
        x = GameState.centerX + this.frames[13].x;
        y = GameState.centerY + this.frames[13].y;
        TextRenderer.drawText(g, dish.name, x, y, 0, 0);
        x = GameState.centerX + this.frames[0].x;
        y = GameState.centerY + this.frames[0].y;
        String priceText = "" + dish.getPrice();
        // The price is drawn only once the dish has a level above 0.
        if (this.currentDish.level > 0) {
            TextRenderer.drawText(g, GameState.goldDigitImage, 14, priceText, x, y, true, GameState.screenWidth, GameState.screenHeight);
        }
        // The two loops show the first two nonzero amounts in slots 1 and 2: for amounts {0, 3, 0,
        // 2, 5} the first draws index 1 and sets nextBonus to 2, the second draws index 3, and
        // index 4 is not shown. If every amount is 0 neither slot is drawn.
        int nextBonus = 0;
        int[] ingredientIds = dish.ingredientIds;
        int[] ingredientAmounts = dish.ingredientAmounts;
        for (bonus = 0; bonus < ingredientIds.length; ++bonus) {
            if (ingredientAmounts[bonus] == 0) continue;
            int iconX = GameState.centerX + this.frames[1].x;
            int iconY = GameState.centerY + this.frames[1].y;
            // The icon is the sheet part numbered 14 plus the ingredient id.
            this.sheet.getPart(14 + ingredientIds[bonus]).paint(g, iconX, iconY);
            int costX = GameState.centerX + this.frames[3].x;
            int costY = GameState.centerY + this.frames[3].y;
            String cost = "" + ingredientAmounts[bonus];
            TextRenderer.drawText(g, GameState.goldDigitImage, 14, cost, costX, costY, true, GameState.screenWidth, GameState.screenHeight);
            nextBonus = bonus + 1;
            break;
        }
        for (bonus = nextBonus; bonus < ingredientIds.length; ++bonus) {
            if (ingredientAmounts[bonus] == 0) continue;
            int iconX = GameState.centerX + this.frames[2].x;
            int iconY = GameState.centerY + this.frames[2].y;
            this.sheet.getPart(14 + ingredientIds[bonus]).paint(g, iconX, iconY);
            int costX = GameState.centerX + this.frames[4].x;
            int costY = GameState.centerY + this.frames[4].y;
            String cost = "" + ingredientAmounts[bonus];
            TextRenderer.drawText(g, GameState.goldDigitImage, 14, cost, costX, costY, true, GameState.screenWidth, GameState.screenHeight);
            break;
        }
        int badgeX = GameState.centerX + this.frames[10].x;
        int badgeY = GameState.centerY + this.frames[10].y;
        // Part 4, 5 or 6 is chosen for level 0, 1 to 4 or 5, then part 7 or 8 is painted over it
        // at the same spot for level 0 or 1 to 4, and nothing more for level 5.
        if (dish.level == 0) {
            this.sheet.getPart(4).paint(g, badgeX, badgeY);
        } else if (dish.level > 0 && dish.level < 5) {
            this.sheet.getPart(5).paint(g, badgeX, badgeY);
        } else if (dish.level == 5) {
            this.sheet.getPart(6).paint(g, badgeX, badgeY);
        }
        // One star per level, at frames[5] up to frames[4 + level]; level 5 fills frames[5] to
        // frames[9].
        for (int i = 0; i < dish.level; ++i) {
            int starX = GameState.centerX + this.frames[i + 5].x;
            int starY = GameState.centerY + this.frames[i + 5].y;
            this.sheet.getPart(18).paint(g, starX, starY);
        }
        if (this.currentDish.level == 0) {
            this.sheet.getPart(7).paint(g, badgeX, badgeY);
        } else if (this.currentDish.level > 0 && this.currentDish.level < 5) {
            this.sheet.getPart(8).paint(g, badgeX, badgeY);
        }
        int x8 = GameState.centerX + this.frames[16].x;
        int y8 = GameState.centerY + this.frames[16].y;
        // The sheet is painted and advanced on every call, so it steps once per frame in which
        // this panel is drawn.
        this.sheet.paint(g, x8, y8);
        this.sheet.advance(0, -1);
        x8 = GameState.centerX + this.frames[14].x;
        y8 = GameState.centerY + this.frames[14].y;
        this.sheet.getPart(21).paint(g, x8, y8);
        x8 = GameState.centerX + this.frames[15].x;
        y8 = GameState.centerY + this.frames[15].y;
        this.sheet.getPart(22).paint(g, x8, y8);
    }
}
