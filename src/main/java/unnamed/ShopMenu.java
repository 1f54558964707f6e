/*
 * Ingredient shop, drawn over the game scene and run as a three-state machine. State 0 picks an
 * ingredient, state 1 sets a quantity in steps of 10, and state 2 shows a notice after a purchase
 * the gold balance could not cover. load resets the state and loads the /U02 sheet and its box
 * lists if absent, release drops them, update reads GameState keys each tick and draw shows the
 * current state. Purchases debit GameState.gold, credit ingredientStock and, during the level 0
 * first purchase, count toward a 100-unit goal on the board.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class ShopMenu implements Screen {
    private GameScreen game;
    /**
     * 0 selection, 1 quantity entry, 2 insufficient-gold notice; other values make draw and update
     * do nothing.
     */
    private int state;
    private AnimationPlayer sheet;
    private Rect[] layoutRects;
    /**
     * Index into ingredientStock and IngredientPriceLoader.prices, and also the layoutRects box (0
     * to 3) where the cursor is drawn.
     */
    private int selection;
    private Rect[] amountRects;
    /**
     * Units chosen in state 1, clamped between 0 and a cap that update computes.
     */
    private int amount;
    /**
     * amount times the selected price, recomputed whenever amount changes in state 1.
     */
    private int total;
    private Rect[] noticeRects;

    public ShopMenu(final GameScreen game) {
        this.game = game;
    }
    
    public final void release() {
        // The sheet is released before the references are dropped; load creates it again if
        // needed.
        if (this.sheet != null) {
            this.sheet.release();
        }
        this.sheet = null;
        this.layoutRects = null;
        this.amountRects = null;
        this.noticeRects = null;
    }
    
    @Override
    public final void load() {
        this.state = 0;
        this.selection = 0;
        // The sheet and box lists are built only when absent, so a repeat load without release
        // reuses them.
        if (this.sheet == null) {
            this.sheet = new AnimationPlayer("/U02");
            // Boxes of parts 0, 3 and 5 act as draw offsets relative to the screen center.
            this.layoutRects = this.sheet.getPart(0).getBoxes();
            this.amountRects = this.sheet.getPart(3).getBoxes();
            this.noticeRects = this.sheet.getPart(5).getBoxes();
        }
    }
    
    @Override
    public final void load(final DataInputStream dataInputStream) {
    }
    
    @Override
    public final void draw(final Graphics graphics) {
        // The game scene is drawn first so that the shop overlays it in every state.
        this.game.gameScene.draw(graphics);
        switch (this.state) {
            default: {
                return;
            }
            case 0: {
                this.drawBackground(graphics);
                return;
            }
            case 1: {
                this.drawBackground(graphics);
                this.sheet.getPart(3).paint(graphics, GameState.centerX, GameState.centerY);
                // Box 0 of part 3 places the amount and box 1 the cost: 30 units at price 5 show
                // 30 and 150.
                TextRenderer.drawText(graphics, GameState.goldDigitImage, 14, new StringBuffer().append("").append(this.amount).toString(), GameState.centerX + this.amountRects[0].x, GameState.centerY + this.amountRects[0].y, true, GameState.screenWidth, GameState.screenHeight);
                TextRenderer.drawText(graphics, GameState.goldDigitImage, 14, new StringBuffer().append("").append(this.amount * IngredientPriceLoader.prices[this.selection].price).toString(), GameState.centerX + this.amountRects[1].x, GameState.centerY + this.amountRects[1].y, true, GameState.screenWidth, GameState.screenHeight);
                return;
            }
            case 2: {
                this.drawBackground(graphics);
                this.sheet.getPart(5).paint(graphics, GameState.centerX, GameState.centerY);
                graphics.setFont(GameState.font);
                // Only the y of noticeRects box 1 is used; anchor 17 is
                // Graphics.HCENTER|Graphics.TOP, so the text is centered on centerX.
                TextRenderer.drawText(graphics, "\u91d1\u5e01\u4e0d\u8db3", GameState.centerX, GameState.centerY + this.noticeRects[1].y, 17, 0);
            }
        }
    }
    
    /**
     * layoutRects slot layout: 0-3 are cursor positions, 4-7 are prices, 8-11 are owned counts, and
     * 12-15 are fixed decorations. This assumes GameState.ingredientStock.length is at most 4.
     */
    private void drawBackground(final Graphics graphics) {
        this.sheet.getPart(0).paint(graphics, GameState.centerX, GameState.centerY);
        this.sheet.getPart(1).paint(graphics, GameState.centerX + this.layoutRects[12].x, GameState.centerY + this.layoutRects[12].y);
        this.sheet.getPart(2).paint(graphics, GameState.centerX + this.layoutRects[13].x, GameState.centerY + this.layoutRects[13].y);
        this.sheet.getPart(4).paint(graphics, GameState.centerX + this.layoutRects[this.selection].x, GameState.centerY + this.layoutRects[this.selection].y);
        // Each row draws the price at layoutRects i+4 and the owned count at i+8.
        for (int i = 0; i < GameState.ingredientStock.length; ++i) {
            TextRenderer.drawText(graphics, GameState.goldDigitImage, 14, new StringBuffer().append("").append(IngredientPriceLoader.prices[i].price).toString(), GameState.centerX + this.layoutRects[i + 4].x, GameState.centerY + this.layoutRects[i + 4].y, true, GameState.screenWidth, GameState.screenHeight);
            TextRenderer.drawText(graphics, GameState.goldDigitImage, 14, new StringBuffer().append("").append(GameState.ingredientStock[i]).toString(), GameState.centerX + this.layoutRects[i + 8].x, GameState.centerY + this.layoutRects[i + 8].y, true, GameState.screenWidth, GameState.screenHeight);
        }
        this.sheet.getPart(7).paint(graphics, GameState.centerX + this.layoutRects[14].x, GameState.centerY + this.layoutRects[14].y);
        this.sheet.getPart(8).paint(graphics, GameState.centerX + this.layoutRects[15].x, GameState.centerY + this.layoutRects[15].y);
    }
    
    @Override
    public final void save(final SaveStore store) {
    }
    
    @Override
    public final void update() {
        switch (this.state) {
            default: {
                return;
            }
            case 0: {
                // The up and down keys cycle the selection through the ingredients with
                // wraparound.
                if (GameState.isUpKey()) {
                    --this.selection;
                    if (this.selection < 0) {
                        this.selection = GameState.ingredientStock.length - 1;
                    }
                } else if (GameState.isDownKey()) {
                    ++this.selection;
                    if (this.selection > GameState.ingredientStock.length - 1) {
                        this.selection = 0;
                    }
                } else if (GameState.isConfirmKey()) {
                    // Entering quantity entry clears amount and total, so state 1 always starts at
                    // 0.
                    this.amount = this.total = 0; this.state = 1;
                } else if (GameState.isRightSoftKey() || GameState.keyToDigit() == 1) {
                    // While a purchase is still required, leaving is refused with a message,
                    // unless demoMode is set.
                    if (this.game.gameScene.purchaseRequired && !GameState.demoMode) {
                        GameHelper.queueMessage("\u8bf7\u8d2d\u4e70\u4e00\u79cd\u98df\u6750\uff0c\u6570\u91cf100", true);
                    }
                    else {
                        this.game.setScreen(this.game.gameScene, -1, true, false, false);
                    }
                }
                // Input is reset after every state 0 tick, whether or not a key matched.
                GameState.resetInput();
                return;
            }
            case 1: {
                if (GameState.isLeftKey()) {
                    // The first tick of a hold steps by 10. After that, nothing changes until
                    // shopRepeatCount reaches keyRepeatDelay, and from then on every tick steps by 10,
                    // which gives a delayed auto-repeat.
                    if (++GameState.shopRepeatCount == 1) {
                        this.amount -= 10;
                    }
                    else if (GameState.shopRepeatCount >= GameState.keyRepeatDelay) {
                        GameState.shopRepeatCount = GameState.keyRepeatDelay;
                        this.amount -= 10;
                    }
                    // Clamped at 0: an amount of 10 followed by one left step gives 0, and a
                    // further step keeps it at 0.
                    if (this.amount <= 0) {
                        this.amount = 0;
                    }
                    this.total = this.amount * IngredientPriceLoader.prices[this.selection].price;
                    // No resetInput here, so a held key is seen again next tick and keeps driving
                    // shopRepeatCount.
                    break;
                }
                if (GameState.isRightKey()) {
                    if (++GameState.shopRepeatCount == 1) {
                        this.amount += 10;
                    }
                    else if (GameState.shopRepeatCount >= GameState.keyRepeatDelay) {
                        GameState.shopRepeatCount = GameState.keyRepeatDelay;
                        this.amount += 10;
                    }
                    // During the required first purchase, the cap is whatever remains of the 100
                    // units. For example, with firstPurchaseAmount at 40, amount stops at 60.
                    if (this.game.gameScene.board.level == 0 && !this.game.gameScene.board.firstPurchaseDone) {
                    	if (this.amount >= 100-this.game.gameScene.board.firstPurchaseAmount) {
                    		this.amount = 100-this.game.gameScene.board.firstPurchaseAmount;
                    	}
                    }else if (this.amount >= 9999 - GameState.ingredientStock[this.selection]) {
                        this.amount = 9999 - GameState.ingredientStock[this.selection];
                    }
                    
                    this.total = this.amount * IngredientPriceLoader.prices[this.selection].price;
                    break;
                }
                else {
                    if (GameState.isConfirmKey()) {
                        // Confirming with a zero total returns to selection without buying.
                        if (this.total <= 0) {
                            this.state = 0;
                            GameState.resetInput();
                            break;
                        }
                        // gold is used as the gold balance here. A purchase goes through only
                        // when the balance covers the total, and otherwise state 2 is shown.
                        if (this.total <= GameState.gold) {
                            GameState.gold -= this.total;
                            // The cost is also added to the day's expense and ingredient-cost
                            // totals.
                            GameState.dayExpense += this.total;
                            GameState.dayIngredientCost += this.total;
                            GameState.ingredientStock[this.selection] += this.amount;
                            
                            // Required first purchase: count toward 100 units, then start the follow-up script
                            if (this.game.gameScene.board.level == 0 && !this.game.gameScene.board.firstPurchaseDone) {
                               
                                this.game.gameScene.board.firstPurchaseAmount += this.amount;
                                if (!this.game.gameScene.board.firstPurchaseDone && this.game.gameScene.board.firstPurchaseAmount >= 100) {
                                    this.game.gameScene.board.firstPurchaseDone = true;
                                    // Reaching 100 units closes the shop and loads and registers
                                    // script /S11; state stays 1 here, and load sets it back to 0.
                                    this.game.setScreen(this.game.gameScene, -1, true, false, false);
                                    ScriptManager.register(ScriptManager.load("/S11", null, true));
                                    
                                    GameState.resetInput();
                                    break;
                                }
                            }
                            
                            // A purchase that does not complete the first-purchase goal returns to
                            // selection.
                            this.state = 0;
                        }
                        else {
                            // The total exceeds the balance, so nothing is bought and the notice
                            // is shown.
                            this.state = 2;
                        }
                        GameState.resetInput();
                        break;
                    }
                    // The right soft key cancels quantity entry without buying.
                    if (GameState.isRightSoftKey()) {
                        this.state = 0;
                        GameState.resetInput();
                    }
                    // With no handled key down, input is left as it is, and amount keeps its
                    // value.
                    return;
                }
            }
            case 2: {
                // Either confirm or clear dismisses the message.
                if (GameState.isConfirmKey()) {
                    this.state = 0;
                }
                else if (GameState.isRightSoftKey()) {
                    this.state = 0;
                }
                // Input is reset on every tick while the notice is shown.
                GameState.resetInput();
            }
        }
    }
}
