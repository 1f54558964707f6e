/*
 * Each move changes tileX or tileY by one, clamps it so the map's cut corners can't be entered,
 * and recomputes the pixel position through setPosition. It may then shift board.offsetX or
 * offsetY by the entity step, and copies the offsets into viewX and viewY. draw paints either the
 * plain cursor (state 0) or a menu with the current choice marked (state 1).
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A map cursor that moves over tile coordinates held in tileX and tileY and scrolls the view when
 * it nears the screen edges.
 */
public final class MapCursor extends MapEntity {

    public GameScene owner;

    /**
     * 0 draws part 0, 1 draws the menu; any other value makes draw paint nothing.
     */
    private int state;

    /**
     * Needs part 0 for state 0 and parts 1, 2 and 3 for state 1.
     */
    public AnimationPlayer animation;

    public Decoration facility;

    public Dish timedDish;

    public int originalColumn;

    public int originalRow;

    /**
     * Index into menuRects of the marked entry; in state 1 it must be a valid index.
     */
    public int menuChoice;

    /**
     * Entry offsets relative to the cursor; entry 0's height also sets how far the menu is lifted.
     */
    public Rect[] menuRects;

    public MapCursor(final GameScene owner) {
        this.owner = owner;
        super.visible = true;
    }

    /**
     * Converts tile coordinates to pixels, e.g. tileX 3 with a 32-pixel tile gives worldX and
     * originX of 48.
     */
    public final void setPosition(final int column, final int row) {
        this.tileX = column;
        this.tileY = row;
        // Columns advance by half a tile width and rows by a full tile height.
        this.worldX = this.tileX * GameMap.tileWidth / 2;
        super.worldY = this.tileY * GameMap.tileHeight;
        this.originX = this.tileX * GameMap.tileWidth / 2;
        this.originY = this.tileY * GameMap.tileHeight;
    }

    public final void setState(final int state) {
        this.state = state;
        // Entering state 1 always starts on the first entry; other states keep menuChoice as it
        // is.
        if (this.state == 1) {
            this.menuChoice = 0;
        }
    }

    public final void draw(final Graphics graphics, final int x, final int y) {
        final int screenX = this.getScreenX();
        final int screenY = this.getScreenY();
        switch (this.state) {
            case 0: {
                if (!super.visible) {
                    return;
                }
                // Only state 0 checks visible; state 1 paints regardless.
                this.animation.getPart(0).paint(graphics, x + screenX, y + screenY);
                break;
            }
            case 1: {
                // Lift is half of four entry heights: rect height 12 gives menuHeight 48 and lift
                // 24, so every layer is drawn 24 pixels higher.
                final int menuHeight = this.menuRects[0].height << 2;
                final int lift = menuHeight / 2;
                this.animation.getPart(1).paint(graphics, x + screenX, y + screenY - lift);
                final int partX = this.menuRects[this.menuChoice].x;
                final int partY = this.menuRects[this.menuChoice].y;
                // The marker is painted between parts 1 and 2, so part 2 covers it where they
                // overlap.
                this.animation.getPart(3).paint(graphics, x + screenX + partX, y + screenY + partY - lift);
                this.animation.getPart(2).paint(graphics, x + screenX, y + screenY - lift);
                break;
            }
        }
    }

    public final void moveUp(final GameMap board) {
        // The lowest row depends on the column: columns 0 and 1 stop at row 3, column 2 at 2,
        // column 3 at 1, any other at 0. Example: at column 2, moving up from row 2 stays on row
        // 2.
        --this.tileY;
        if (this.tileX == 0) {
            if (this.tileY <= 3) {
                this.tileY = 3;
            }
        } else if (this.tileX == 1) {
            if (this.tileY <= 3) {
                this.tileY = 3;
            }
        } else if (this.tileX == 2) {
            if (this.tileY <= 2) {
                this.tileY = 2;
            }
        } else if (this.tileX == 3) {
            if (this.tileY <= 1) {
                this.tileY = 1;
            }
        } else if (this.tileY <= 0) {
            this.tileY = 0;
        }
        this.setPosition(this.tileX, this.tileY);
        // Edges derived from the board's corner points 0 and 1 bound how far the view may scroll.
        final int edgeX = board.cornerX[0] + board.cornerY[0];
        final int edgeY = -(board.cornerX[1] - board.cornerY[1]) / 2;
        // offsetX grows by stepX only if the cursor is in the left quarter, the map is wider than
        // the screen and the derived left edge is still negative. The vertical test uses the top
        // quarter and a one-tile margin.
        if (this.getScreenX() + board.viewX < GameState.screenWidth / 4
                && board.mapPixelWidth > GameState.screenWidth && board.viewX + edgeX < 0) {
            board.offsetX += super.stepX;
        }
        if (this.getScreenY() + board.viewY < GameState.screenHeight / 4
                && board.mapPixelHeight > GameState.screenHeight
                && board.viewY + edgeY <= GameMap.tileHeight) {
            board.offsetY += super.stepY;
        }
        // The view is copied from the offsets even when neither offset changed.
        board.viewX = board.offsetX;
        board.viewY = board.offsetY;
    }

    public final void moveDown(final GameMap board) {
        // Mirror of moveUp at the bottom-right: the last column stops at mapHeight - 4, then - 3
        // and - 2; others at mapHeight - 1. Example: mapHeight 20 caps the last column at row 16.
        ++this.tileY;
        if (this.tileX == board.mapWidth - 1) {
            if (this.tileY >= board.mapHeight - 4) {
                this.tileY = board.mapHeight - 4;
            }
        } else if (this.tileX == board.mapWidth - 2) {
            if (this.tileY >= board.mapHeight - 3) {
                this.tileY = board.mapHeight - 3;
            }
        } else if (this.tileX == board.mapWidth - 3) {
            if (this.tileY >= board.mapHeight - 2) {
                this.tileY = board.mapHeight - 2;
            }
        } else if (this.tileY >= board.mapHeight - 1) {
            this.tileY = board.mapHeight - 1;
        }
        this.setPosition(this.tileX, this.tileY);
        final int edgeX = board.cornerX[3] + board.cornerY[3];
        final int edgeY = -(board.cornerX[2] - board.cornerY[2]) / 2;
        // The cursor's far side is its screen position plus its span converted by tileToScreenX.
        // Unlike moveRight, this test also requires the cursor not to be on the last row.
        if (this.getScreenX() + board.viewX + GameMap.tileToScreenX(super.spanX, super.spanY) > GameState.screenWidth * 3 / 4
                && board.mapPixelWidth > GameState.screenWidth
                && this.tileY < board.mapHeight - 1
                && board.viewX + edgeX > GameState.screenWidth - GameMap.tileWidth) {
            board.offsetX -= super.stepX;
        }
        if (this.getScreenY() + board.viewY + GameMap.tileToScreenY(super.spanX, super.spanY) > GameState.screenHeight * 3 / 4
                && board.mapPixelHeight > GameState.screenHeight
                && board.viewY + edgeY >= GameState.screenHeight - GameMap.tileHeight) {
            board.offsetY -= super.stepY;
        }
        board.viewX = board.offsetX;
        board.viewY = board.offsetY;
    }

    public final void moveLeft(final GameMap board) {
        // The lowest column depends on the row: row 0 stops at column 4, row 1 at 3, row 2 at 2,
        // row 3 at 1, any other at 0.
        --this.tileX;
        if (this.tileY == 0) {
            if (this.tileX <= 4) {
                this.tileX = 4;
            }
        } else if (this.tileY == 1) {
            if (this.tileX <= 3) {
                this.tileX = 3;
            }
        } else if (this.tileY == 2) {
            if (this.tileX <= 2) {
                this.tileX = 2;
            }
        } else if (this.tileY == 3) {
            if (this.tileX <= 1) {
                this.tileX = 1;
            }
        } else if (this.tileX <= 0) {
            this.tileX = 0;
        }
        this.setPosition(this.tileX, this.tileY);
        final int edgeX = board.cornerX[0] + board.cornerY[0];
        // Corner 0 bounds the horizontal scroll and corner 2 the vertical one, so moving left can
        // lower offsetY like moveDown.
        final int edgeY = -(board.cornerX[2] - board.cornerY[2]) / 2;
        if (this.getScreenX() + board.viewX < GameState.screenWidth / 4
                && board.mapPixelWidth > GameState.screenWidth && board.viewX + edgeX < 0) {
            board.offsetX += super.stepX;
        }
        // This threshold uses GameState.viewHeight, not the screen height the other moves use.
        if (this.getScreenY() + board.viewY + GameMap.tileToScreenY(super.spanX, super.spanY) > GameState.viewHeight
                * 3 / 4
                && board.mapPixelHeight > GameState.screenHeight
                && board.viewY + edgeY >= GameState.screenHeight - GameMap.tileHeight) {
            board.offsetY -= super.stepY;
        }
        board.viewX = board.offsetX;
        board.viewY = board.offsetY;
    }

    public final void moveRight(final GameMap board) {
        // Bottom-right mirror of moveLeft: on the last row the cursor stops at mapWidth - 4, then
        // - 3 and - 2, otherwise at mapWidth - 1.
        ++this.tileX;
        if (this.tileY == board.mapHeight - 1) {
            if (this.tileX >= board.mapWidth - 4) {
                this.tileX = board.mapWidth - 4;
            }
        } else if (this.tileY == board.mapHeight - 2) {
            if (this.tileX >= board.mapWidth - 3) {
                this.tileX = board.mapWidth - 3;
            }
        } else if (this.tileY == board.mapHeight - 3) {
            if (this.tileX >= board.mapWidth - 2) {
                this.tileX = board.mapWidth - 2;
            }
        } else if (this.tileX >= board.mapWidth - 1) {
            this.tileX = board.mapWidth - 1;
        }
        this.setPosition(this.tileX, this.tileY);
        final int edgeX = board.cornerX[3] + board.cornerY[3];
        // Pairs moveDown's horizontal test (corner 3) with moveUp's vertical test (corner 1).
        final int edgeY = -(board.cornerX[1] - board.cornerY[1]) / 2;
        if (this.getScreenX() + board.viewX + GameMap.tileToScreenX(super.spanX, super.spanY) > GameState.screenWidth * 3 / 4
                && board.mapPixelWidth > GameState.screenWidth
                && board.viewX + edgeX > GameState.screenWidth - GameMap.tileWidth) {
            board.offsetX -= super.stepX;
        }
        if (this.getScreenY() + board.viewY < GameState.screenHeight / 4
                && board.mapPixelHeight > GameState.screenHeight
                && board.viewY + edgeY <= GameMap.tileHeight) {
            board.offsetY += super.stepY;
        }
        board.viewX = board.offsetX;
        board.viewY = board.offsetY;
    }
}
