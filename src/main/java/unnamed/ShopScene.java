/*
 * Runs the in-game shop as a screen drawn over the game scene: the player pages through five item
 * categories, a Decoration preview of the current item is attached to the map cursor, and Fire
 * starts a purchase. update is a three-state machine of browsing, a confirm or notice panel chosen
 * by dialogKind, and a not-enough-gold prompt, and draw paints the panel for the same state. A
 * purchase deducts gold and then either places the preview on the free tile found while browsing
 * or swaps the wallpaper variant, before handing control back to the game scene through setScreen.
 * load must run before draw, because it creates the sprite sheet and the rectangle arrays that
 * draw reads.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

/**
 * 商店场景 - 购买/购买确认/提示
 */
public final class ShopScene implements Screen {

    /**
     * Owning screen; setScreen on it is how every purchase or exit leaves this scene.
     */
    private GameScreen game;
    /**
     * Shop UI sheet from "/U05": parts 0 to 4 are painted as the category backgrounds, 5 and 6 as
     * the arrows, 7 as the confirm panel, 8 as the notice panel, and 9 and 10 at layout boxes 5
     * and 6; it is null after release until the next load.
     */
    private AnimationPlayer sheet;

    /** 部件矩形 */
    private Rect[] layoutRects;    // [0]=商品图片 [1]=价格 [2]=左箭头 [3]=右箭头 [4]=商品名称
    private Rect[] confirmRects;     // [1] = 确认面板文字矩形
    private Rect[] noticeRects;      // [0] = 提示面板文字矩形

    /**
     * 0 to 4 select DeskData, KitchenData, CashTable, ItemData and WallpaperTable; left and right
     * wrap, so stepping right from 4 gives 0.
     */
    private int category;                // 商品类别
    /**
     * Index into the current table, clamped to 0..itemCount-1 and reset to 0 on every category
     * change.
     */
    private int cursor;                  // 商品游标
    private int itemCount;                   // 商品总数
    /**
     * Kept in step with category by loadCategory: 0..4 map to -2..-6, and spawnItem builds the
     * preview Decoration from it.
     */
    private int kind;                    // 商品kind值 (-2~-6)
    /**
     * Set by spawnItem and cleared after a purchase or exit; every browsing path dereferences it,
     * so load rebuilds it before browsing resumes.
     */
    private Decoration selectedItem;     // 当前选中商品
    /**
     * Taken from the preview's sprites only when a category loads; drawBackground paints part
     * cursor*2 from it for categories 0 to 3 and part cursor for wallpapers.
     */
    private AnimationPlayer itemSheet;   // 商品动画
    /**
     * Only set while TutorialScene.tutorialActive holds; in categories 0 to 3 an item costing more than
     * this is refused with a message instead of opening confirmation.
     */
    private int priceCap = 0;               // 引导中的价格上限（该类别首个商品的价格）
    public int state;                     // 0=浏览 1=确认 2=金币不足
    private int dialogKind;                // 0=确认购买 1=已拥有 2=无可放置区域

    public ShopScene(GameScreen game) {
        this.game = game;
    }

    /**
     * Resets to browsing and rebuilds the preview before the sheet exists, so loadCategory must
     * not touch sheet or the rect arrays.
     */
    public final void load() {
        // Only the state is reset here; category keeps its last value, so the shop reopens on the
        // category it last showed.
        this.state = 0;
        loadCategory();

        if (this.sheet == null) {
            this.sheet = new AnimationPlayer("/U05");
            this.layoutRects = this.sheet.getPart(0).getBoxes();
            this.confirmRects = this.sheet.getPart(7).getBoxes();
            this.noticeRects = this.sheet.getPart(8).getBoxes();
        }
    }

    /**
     * loadCategory's switch has no default case, so a value outside 0..4 keeps the previous
     * itemCount and kind.
     */
    public final void setCategory(int category) {
        this.category = category;
        loadCategory();
    }

    /**
     * Only the UI sheet and its boxes are dropped; the preview and itemSheet stay, and load
     * rebuilds the sheet because it is null again.
     */
    public final void release() {
        if (this.sheet != null) {
            this.sheet.release();
        }
        this.sheet = null;
        this.layoutRects = null;
        this.confirmRects = null;
        this.noticeRects = null;
    }

    // ======== 每帧逻辑 ========

    public final void update() {
        // 金币不足提示
        if (this.state == 2) {
            // Fire and Clear both return to browsing, but only Fire shows the map cursor again.
            if (GameState.isConfirmKey()) {
                GameState.cursor.visible = true;
                this.state = 0;
            } else if (GameState.isRightSoftKey()) {
                this.state = 0;
            }
            GameState.resetInput();
            return;
        }

        // 购买确认
        if (this.state == 1) {
            // Confirm panel: Fire pays if gold covers the cost, otherwise switches to the
            // not-enough-gold prompt.
            if (this.dialogKind == 0) {
                // Equality is enough to buy: with gold 120 a 120 item is bought and leaves 0,
                // while a cost of 121 switches to the prompt.
                if (GameState.isConfirmKey()) {
                    // 扣款
                    if (this.selectedItem.cost <= GameState.gold) {
                        // 装饰增加人气
                        if (this.selectedItem.typeId == -5) {
                            // Type -5 items add their capacity to popularity before the cost is
                            // deducted.
                            GameState.popularity += this.selectedItem.capacity;
                        }
                        GameState.gold -= this.selectedItem.cost;
                        // dayExpense accumulates the total spent: with cost 120, gold 500 → 380
                        // and dayExpense grows by 120.
                        GameState.dayExpense += this.selectedItem.cost;

                        // Category 4 replaces the wallpaper variant instead of placing a Decoration
                        // on the map.
                        if (this.category != 4) {
                            // 购买餐桌时切换状态
                            if (this.game.gameScene.getTutorialHint() == 0 &&
                                this.selectedItem.typeId == -2) {
                                // The tutorial hint moves from 0 to -1 only on a type -2 purchase;
                                // every other purchase leaves it unchanged.
                                this.game.gameScene.setTutorialHint(-1);
                            }
                            // Fixes the item at the tile found by the placement search, which
                            // stored tile indices in freeColumn/freeRow.
                            this.selectedItem.setPosition(
                                this.selectedItem.freeColumn,
                                this.selectedItem.freeRow);

                            // 把地图光标移到新商品的位置
                            Decoration target = this.selectedItem;
                            // Each pass moves the cursor at most one tile on each axis, so it goes
                            // diagonally until one axis matches; from (1,1) to (3,2) the first
                            // pass moves right and down, the second only right.
                            while (GameState.cursor.tileX != target.tileX ||
                                   GameState.cursor.tileY != target.tileY) {
                                if (GameState.cursor.tileX < target.tileX) {
                                    GameState.cursor.moveRight(target.board);
                                } else if (GameState.cursor.tileX > target.tileX) {
                                    GameState.cursor.moveLeft(target.board);
                                }
                                if (GameState.cursor.tileY < target.tileY) {
                                    GameState.cursor.moveDown(target.board);
                                } else if (GameState.cursor.tileY > target.tileY) {
                                    GameState.cursor.moveUp(target.board);
                                }
                            }
                            this.game.gameScene.state = 2;
                            // The placed item is dropped from the shop without release, unlike the
                            // wallpaper branch and the exit paths, which release the preview.
                            this.selectedItem = null;
                        } else {
                            // 购买墙饰
                            this.game.gameScene.board.wallpaper.setVariant(this.cursor);
                            if (this.selectedItem != null) {
                                GameState.cursor.facility = null;
                                GameState.cursor.visible = true;
                                this.selectedItem.release();
                            }
                            this.selectedItem = null;
                        }

                        // The game scene's menu is closed before switching back, so the scene
                        // resumes with it shut.
                        if (this.game.gameScene.isMenuOpen()) {
                            this.game.gameScene.toggleMenu();
                        }
                        this.game.setScreen(this.game.gameScene, -1, true, false, false);
                    } else {
                        // 资金不足
                        this.state = 2;
                    }
                } else if (GameState.isRightSoftKey()) {
                    // Clear returns to browsing with the same preview still on the cursor, after
                    // the board's collision is refreshed as in the no-room path.
                    this.game.gameScene.board.updateCollision();
                    this.state = 0;
                }
            } else if (this.dialogKind == 1 || this.dialogKind == 2) {
                // 已拥有 / 无可放置区域
                if (GameState.isConfirmKey()) {
                    // Fire is the only key handled on these notices: it discards the preview and
                    // leaves the shop instead of returning to browsing.
                    if (this.selectedItem != null) {
                        GameState.cursor.facility = null;
                        GameState.cursor.visible = true;
                        this.selectedItem.release();
                    }
                    this.selectedItem = null;
                    if (this.game.gameScene.isMenuOpen()) {
                        this.game.gameScene.toggleMenu();
                    }
                    this.game.setScreen(this.game.gameScene, -1, true, false, false);
                }
            }
            GameState.resetInput();
            return;
        }

        // 浏览模式
        if (GameState.isUpKey()) {
            // Up and down clamp at both ends without wrapping, and each press builds a fresh
            // preview even when the cursor did not move; with 5 items, down at index 4 stays at 4.
            this.cursor--;
            if (this.cursor < 0) this.cursor = 0;
            spawnItem();
        } else if (GameState.isDownKey()) {
            this.cursor++;
            if (this.cursor > this.itemCount - 1) this.cursor = this.itemCount - 1;
            spawnItem();
        } else if (GameState.isLeftKey()) {
            // While furnitureCategoryLocked is set (tutorial), the category cannot change, but up and down still
            // browse.
            if (this.game.gameScene.furnitureCategoryLocked) {
                GameState.resetInput();
                return;
            }
            // Left wraps from 0 to 4 and right from 4 to 0; loadCategory then resets cursor to 0
            // and rebuilds the preview.
            this.category--;
            if (this.category < 0) this.category = 4;
            loadCategory();
        } else if (GameState.isRightKey()) {
            if (this.game.gameScene.furnitureCategoryLocked) {
                GameState.resetInput();
                return;
            }
            this.category++;
            if (this.category > 4) this.category = 0;
            loadCategory();
        } else if (GameState.isConfirmKey()) {
            // Wallpapers need no floor space, so category 4 skips the placement search and only
            // compares variants.
            if (this.category == 4) {
                // 墙饰：检查是否已拥有相同样式
                if (this.selectedItem.variant == this.game.gameScene.board.wallpaper.variant) {
                    // A wallpaper with the same variant as the board's current one opens the
                    // already-owned notice instead of confirmation.
                    this.dialogKind = 1;
                    this.state = 1;
                } else {
                    this.dialogKind = 0;
                    this.state = 1;
                }
                GameState.resetInput();
                return;
            }
            // 寻找可放置的位置
            GameState.cursor.facility.board.rebuildCollision();
            boolean canPlace = false;
            // cursor.facility is the preview set by spawnItem, so this measures its spanX by spanY
            // block. The scan walks columns and then rows for the first top-left tile whose whole
            // block is walkable: a blocked tile sets canPlace false and breaks out, and canPlace
            // is still true at the end only when every tile passed. For example, a 2x1 item at
            // (0,0) checks (0,0) and (1,0).
            for (int tx = 0; tx < GameState.cursor.facility.board.mapWidth; tx++) {
                for (int ty = 0; ty < GameState.cursor.facility.board.mapHeight; ty++) {
                    for (int sx = tx; sx < tx + GameState.cursor.facility.spanX; sx++) {
                        for (int sy = ty; sy < ty + GameState.cursor.facility.spanY; sy++) {
                            if (!GameState.cursor.facility.board.isWalkable(sx, sy)) {
                                canPlace = false;
                                break;
                            }
                            canPlace = true;
                        }
                        if (!canPlace) break;
                    }
                    if (canPlace) {
                        // Tile indices are stored in freeColumn/freeRow and are used as-is by
                        // setPosition on purchase.
                        GameState.cursor.facility.freeColumn = tx;
                        GameState.cursor.facility.freeRow = ty;
                        break;
                    }
                }
                if (canPlace) break;
            }

            if (canPlace) {
                // Categories 1 and 2 allow one of each type: when the board already has the
                // preview's typeId, the already-owned notice opens instead.
                if (this.category == 1 || this.category == 2) {
                    if (this.game.gameScene.board.hasObjectType(
                        this.selectedItem.typeId)) {
                        this.dialogKind = 1;
                        this.state = 1;
                        GameState.resetInput();
                        return;
                    }
                    // During the tutorial an item must cost no more than the category's first
                    // item: with priceCap 100, an item costing 150 queues the message and stays in
                    // browsing.
                    if (TutorialScene.tutorialActive &&
                        this.selectedItem.cost > this.priceCap) {
                        GameHelper.queueMessage("资金紧张，请合理利用", true);
                        GameState.resetInput();
                        return;
                    }
                    this.dialogKind = 0;
                    this.state = 1;
                } else if (this.category == 0 || this.category == 3) {
                    // Categories 0 and 3 have no ownership limit, only the tutorial price cap.
                    if (TutorialScene.tutorialActive &&
                        this.selectedItem.cost > this.priceCap) {
                        GameHelper.queueMessage("资金紧张，请合理利用", true);
                        GameState.resetInput();
                        return;
                    }
                    this.dialogKind = 0;
                    this.state = 1;
                }
            } else {
                // No free block exists anywhere on the board, so the board's collision is
                // refreshed and the no-room notice, dialogKind 2, opens.
                this.game.gameScene.board.updateCollision();
                this.dialogKind = 2;
                this.state = 1;
            }
            GameState.resetInput();
        } else if (GameState.isRightSoftKey() || GameState.keyToDigit() == 3) {
            // While the category is locked, leaving by Clear or digit key 3 is refused with a
            // prompt for the item still required; categories 3 and 4 show no text.
            if (this.game.gameScene.furnitureCategoryLocked) {
                switch (this.category) {
                    case 0: GameHelper.queueMessage("请购买餐椅", true); break;
                    case 1: GameHelper.queueMessage("请购买厨房", true); break;
                    case 2: GameHelper.queueMessage("请雇收银台", true); break;
                }
                GameState.resetInput();
                return;
            }
            // Leaving without buying drops the preview, as the other exits do.
            if (this.selectedItem != null) {
                GameState.cursor.facility = null;
                this.selectedItem.release();
            }
            this.selectedItem = null;
            GameState.cursor.visible = true;
            this.game.setScreen(
                this.game.gameScene, -1, true, false, false);
        }
        GameState.resetInput();
    }

    // ======== 绘制 ========

    public final void draw(Graphics g) {
        // The game scene is painted first, so every shop panel overlays the live map.
        this.game.gameScene.draw(g);

        int x, y;
        // Stays empty unless a branch sets it; dialogKind 1 only arises in categories 1, 2 and 4,
        // and each of those sets the text.
        String msg = "";

        switch (this.state) {
            case 0: // 浏览UI
                drawBackground(g);
                break;

            case 1: // 购买确认
                drawBackground(g);
                g.setFont(GameState.font);

                if (this.dialogKind == 0) {
                    // 确认面板
                    this.sheet.getPart(7).paint(g, GameState.centerX, GameState.centerY);
                    x = GameState.centerX + this.confirmRects[1].x;
                    y = GameState.centerY + this.confirmRects[1].y;
                    int wrapWidth = this.confirmRects[1].width;

                    // Type -5 items extend the text by variant: 0 adds capacity as popularity, 1 a
                    // recurring popularity bonus and 2 a recurring gold bonus, and variant 2 also
                    // has its own price wording.
                    if (this.selectedItem.typeId == -5 &&
                        this.selectedItem.variant == 2) {
                        msg = "是否花费" + this.selectedItem.cost +
                              "元购买" + this.selectedItem.name +
                              "，持续增加，每次" + this.selectedItem.bonus + "金币";
                    } else {
                        msg = "是否花费" + this.selectedItem.cost +
                              "金币购买" + this.selectedItem.name;
                        if (this.selectedItem.typeId == -5) {
                            if (this.selectedItem.variant == 0) {
                                msg = msg + "，增加" + this.selectedItem.capacity + "人气";
                            } else if (this.selectedItem.variant == 2) {
                                msg = msg + "，持续增加，每次" + this.selectedItem.bonus + "金币";
                            } else if (this.selectedItem.variant == 1) {
                                msg = msg + "，持续增加，每次" + this.selectedItem.bonus + "人气";
                            }
                        }
                    }

                    // The text is wrapped to the panel box width and drawn one lineHeight apart,
                    // so three lines land at y, y+h and y+2h.
                    String[] lines = Resources.wrapText(GameState.font, msg, wrapWidth);
                    for (int i = 0; i < lines.length; i++) {
                        TextRenderer.drawText(g, lines[i], x, y + i * GameState.lineHeight, 0, 0);
                    }
                } else if (this.dialogKind == 1) {
                    // 警告面板
                    this.sheet.getPart(8).paint(g, GameState.centerX, GameState.centerY);
                    x = GameState.centerX + this.noticeRects[0].x;
                    y = GameState.centerY + this.noticeRects[0].y;
                    int wrapWidth = this.noticeRects[0].width;

                    if (this.category == 1) {
                        msg = "已拥有厨房";
                    } else if (this.category == 2) {
                        msg = "已拥有收银台";
                    } else if (this.category == 4) {
                        msg = "已拥有相同样式的墙饰";
                    }

                    String[] lines = Resources.wrapText(GameState.font, msg, wrapWidth);
                    for (int i = 0; i < lines.length; i++) {
                        TextRenderer.drawText(g, lines[i], x, y + i * GameState.lineHeight, 0, 0);
                    }
                } else if (this.dialogKind == 2) {
                    this.sheet.getPart(8).paint(g, GameState.centerX, GameState.centerY);
                    x = GameState.centerX + this.noticeRects[0].x;
                    y = GameState.centerY + this.noticeRects[0].y;
                    int wrapWidth = this.noticeRects[0].width;
                    msg = "没有可放置区域";

                    String[] lines = Resources.wrapText(GameState.font, msg, wrapWidth);
                    for (int i = 0; i < lines.length; i++) {
                        TextRenderer.drawText(g, lines[i], x, y + i * GameState.lineHeight, 0, 0);
                    }
                }
                break;

            case 2: // 金币不足提示
                drawBackground(g);
                this.sheet.getPart(7).paint(g, GameState.centerX, GameState.centerY);
                // The prompt reuses confirm panel part 7, placed at the screen's horizontal centre
                // and at the confirm text box's height.
                x = GameState.centerX;
                y = GameState.centerY + this.confirmRects[1].y;
                g.setFont(GameState.font);
                TextRenderer.drawText(g, "金币不足", x, y, 17, 0);
                break;
        }
    }

    /**
     * 刷新类别数据
     */
    private void loadCategory() {
        this.cursor = 0;
        switch (this.category) {
            case 0:
                this.itemCount = DeskData.items.length;
                this.kind = -2;
                break;
            case 1:
                this.itemCount = KitchenData.items.length;
                this.kind = -3;
                break;
            case 2:
                this.itemCount = CashTable.entries.length;
                this.kind = -4;
                break;
            case 3:
                this.itemCount = ItemData.items.length;
                this.kind = -5;
                break;
            case 4:
                this.itemCount = WallpaperTable.entries.length;
                this.kind = -6;
                break;
        }
        spawnItem();
        // priceCap comes from the item spawnItem just built with cursor 0, which is the first item
        // of the category.
        if (TutorialScene.tutorialActive) {
            this.priceCap = this.selectedItem.cost;
        }
        // itemSheet is taken only here, so browsing within a category keeps painting from the
        // first item's sprites.
        this.itemSheet = this.selectedItem.sprites;
    }

    /**
     * 生成预览商品
     */
    private void spawnItem() {
        // A fresh Decoration of the current kind and index is built on the game board and set at
        // the map cursor's tile, so the preview follows the cursor.
        this.selectedItem = new Decoration(this.kind, this.cursor, this.game.gameScene.board);
        this.selectedItem.initialize();
        this.selectedItem.phase = 0;
        // Making the preview the cursor's facility is what lets update's placement search read its
        // span and board.
        GameState.cursor.facility = this.selectedItem;
        GameState.cursor.facility.setPosition(GameState.cursor.tileX, GameState.cursor.tileY);
        // The map cursor is hidden while the shop has a preview; the exit paths turn it back on.
        GameState.cursor.visible = false;
    }

    /**
     * 绘制背景和箭头
     */
    private void drawBackground(Graphics g) {
        int x, y;

        // 背景
        this.sheet.getPart(this.category).paint(g, GameState.centerX, GameState.centerY);

        // 箭头
        x = GameState.centerX + this.layoutRects[2].x;
        y = GameState.centerY + this.layoutRects[2].y;
        // The left arrow shows only when an earlier item exists and the right arrow only when a
        // later one does; with a single item neither shows.
        if (this.cursor > 0) {
            this.sheet.getPart(5).paint(g, x, y);
        }
        x = GameState.centerX + this.layoutRects[3].x;
        y = GameState.centerY + this.layoutRects[3].y;
        if (this.cursor < this.itemCount - 1) {
            this.sheet.getPart(6).paint(g, x, y);
        }

        // 商品图片
        x = GameState.centerX + this.layoutRects[0].x;
        y = GameState.centerY + this.layoutRects[0].y;
        // The clip keeps the item sprite inside the picture box, and it is reset to the full
        // screen after the switch below.
        g.setClip(x, y, this.layoutRects[0].width, this.layoutRects[0].height);

        int px = 0, py = 0;
        switch (this.category) {
            case 0:
            case 1:
            case 2:
                // The anchor is a quarter of the box width and three quarters of its height: an
                // 80x60 box at (10,20) paints at (30,65), and item 3 uses part 6.
                px = x + (this.layoutRects[0].width >> 2);
                py = y + this.layoutRects[0].height * 3 / 4;
                this.itemSheet.getPart(this.cursor << 1).paint(g, px, py);
                break;
            case 3:
                // In category 3 the first eight items are anchored at a third of the width and
                // later ones at a quarter.
                if (this.cursor < 8) {
                    px = x + (this.layoutRects[0].width / 3);
                    py = y + this.layoutRects[0].height * 3 / 4;
                    this.itemSheet.getPart(this.cursor << 1).paint(g, px, py);
                } else {
                    px = x + (this.layoutRects[0].width >> 2);
                    py = y + this.layoutRects[0].height * 3 / 4;
                    this.itemSheet.getPart(this.cursor << 1).paint(g, px, py);
                }
                break;
            case 4: // 墙饰预览
                // Wallpapers are centred in the box and use part cursor, not cursor*2.
                px = x + (this.layoutRects[0].width >> 1);
                py = y + (this.layoutRects[0].height >> 1);
                this.itemSheet.getPart(this.cursor).paint(g, px, py);
                break;
        }
        g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);

        // 商品名称
        x = GameState.centerX + this.layoutRects[4].x;
        y = GameState.centerY + this.layoutRects[4].y;
        g.drawString(this.selectedItem.name, x, y, 0);

        // 价格
        x = GameState.centerX + this.layoutRects[1].x;
        y = GameState.centerY + this.layoutRects[1].y;
        // The cost is turned into a decimal string and drawn from the gold digit image rather than
        // the font.
        String msg = "" + this.selectedItem.cost;
        TextRenderer.drawText(g, GameState.goldDigitImage, 14, msg, x, y,
            true, GameState.screenWidth, GameState.screenHeight);

        // 动画部件
        x = GameState.centerX + this.layoutRects[7].x;
        y = GameState.centerY + this.layoutRects[7].y;
        // The whole sheet is painted and then advanced here, so its animation only moves while a
        // shop panel is drawn.
        this.sheet.paint(g, x, y);
        this.sheet.advance(0, -1);

        x = GameState.centerX + this.layoutRects[5].x;
        y = GameState.centerY + this.layoutRects[5].y;
        this.sheet.getPart(9).paint(g, x, y);

        x = GameState.centerX + this.layoutRects[6].x;
        y = GameState.centerY + this.layoutRects[6].y;
        this.sheet.getPart(10).paint(g, x, y);
    }

    /**
     * The shop writes and reads nothing for a save.
     */
    public final void save(SaveStore store) {}

    public final void load(DataInputStream dataInputStream) {}
}
