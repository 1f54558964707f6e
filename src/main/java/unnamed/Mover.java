package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A map cursor that moves over tile coordinates held in tileX and tileY and scrolls the view when
 * it nears the screen edges.
 */
public final class Mover extends UiElement {

    public GameScene owner;

    private int state;

    public AnimationPlayer animation;

    public Decoration stats;

    public UpgradeLevel inventory;

    public int score;

    public int health;

    public int frame;

    public Rect[] parts;

    public Mover(final GameScene owner) {
        this.owner = owner;
        super.visible = true;
    }

    /**
     * Converts tile coordinates to pixels, e.g. tileX 3 with a 32-pixel tile gives worldX and
     * originX of 48.
     */
    public final void setPosition(final int n, final int n2) {
        this.width = n;
        this.height = n2;
        this.posX = this.width * GameMap.tileWidth / 2;
        super.size = this.height * GameMap.tileHeight;
        this.originX = this.width * GameMap.tileWidth / 2;
        this.originY = this.height * GameMap.tileHeight;
    }

    /**
     * Entering state 1 resets the part frame so draw indexes parts from 0.
     */
    public final void setState(final int state) {
        this.state = state;
        if (this.state == 1) {
            this.frame = 0;
        }
    }

    /**
     * State 0 paints part 0, but only while visible. State 1 paints parts 1, 3 and 2 in that
     * order, raised by half of four times the first slot's height, with part 3 shifted by the
     * current slot's offset.
     */
    public final void draw(final Graphics graphics, final int num, final int num2) {
        final int n = this.getRight();
        final int n2 = this.getCenterOffset();
        switch (this.state) {
            case 0: {
                if (!super.visible) {
                    return;
                }
                this.animation.getPart(0).paint(graphics, num + n, num2 + n2);
                break;
            }
            case 1: {
                final int n3 = this.parts[0].height << 2;
                final int n4 = n3 / 2;
                this.animation.getPart(1).paint(graphics, num + n, num2 + n2 - n4);
                final int offsetX = this.parts[this.frame].x;
                final int offsetY = this.parts[this.frame].y;
                this.animation.getPart(3).paint(graphics, num + n + offsetX, num2 + n2 + offsetY - n4);
                this.animation.getPart(2).paint(graphics, num + n, num2 + n2 - n4);
                break;
            }
        }
    }

    /**
     * The lower clamp depends on column: columns 0 and 1 stop at 3, column 2 at 2, column 3 at 1
     * and others at 0, keeping the cursor off a diagonal corner. The view scrolls only when the
     * cursor is in the top or left quarter, the map is larger than the screen, and the map edge is
     * not yet reached.
     */
    public final void moveUp(final GameMap progress) {
        --this.height;
        if (this.width == 0) {
            if (this.height <= 3) {
                this.height = 3;
            }
        } else if (this.width == 1) {
            if (this.height <= 3) {
                this.height = 3;
            }
        } else if (this.width == 2) {
            if (this.height <= 2) {
                this.height = 2;
            }
        } else if (this.width == 3) {
            if (this.height <= 1) {
                this.height = 1;
            }
        } else if (this.height <= 0) {
            this.height = 0;
        }
        this.setPosition(this.width, this.height);
        final int n = progress.cornerX[0] + progress.cornerY[0];
        final int n2 = -(progress.cornerX[1] - progress.cornerY[1]) / 2;
        if (this.getRight() + progress.viewX < GameState.screenWidth / 4
                && progress.mapPixelWidth > GameState.screenWidth && progress.viewX + n < 0) {
            progress.offsetX += super.speedY;
        }
        if (this.getCenterOffset() + progress.viewY < GameState.screenHeight / 4
                && progress.mapPixelHeight > GameState.screenHeight
                && progress.viewY + n2 <= GameMap.tileHeight) {
            progress.offsetY += super.speedTimer;
        }
        // The view adopts the accumulated offsets every move, even when nothing scrolled.
        progress.viewX = progress.offsetX;
        progress.viewY = progress.offsetY;
    }

    /**
     * Mirrors moveUp against the far corner: the upper row limit tightens over the last three
     * columns.
     */
    public final void moveDown(final GameMap progress) {
        ++this.height;
        if (this.width == progress.mapWidth - 1) {
            if (this.height >= progress.mapHeight - 4) {
                this.height = progress.mapHeight - 4;
            }
        } else if (this.width == progress.mapWidth - 2) {
            if (this.height >= progress.mapHeight - 3) {
                this.height = progress.mapHeight - 3;
            }
        } else if (this.width == progress.mapWidth - 3) {
            if (this.height >= progress.mapHeight - 2) {
                this.height = progress.mapHeight - 2;
            }
        } else if (this.height >= progress.mapHeight - 1) {
            this.height = progress.mapHeight - 1;
        }
        this.setPosition(this.width, this.height);
        final int n = progress.cornerX[3] + progress.cornerY[3];
        final int n2 = -(progress.cornerX[2] - progress.cornerY[2]) / 2;
        if (this.getRight() + progress.viewX + GameMap.tileToScreenX(super.offsetX, super.offsetY) > GameState.screenWidth * 3 / 4
                && progress.mapPixelWidth > GameState.screenWidth
                && this.height < progress.mapHeight - 1
                && progress.viewX + n > GameState.screenWidth - GameMap.tileWidth) {
            progress.offsetX -= super.speedY;
        }
        if (this.getCenterOffset() + progress.viewY + GameMap.tileToScreenY(super.offsetX, super.offsetY) > GameState.screenHeight * 3 / 4
                && progress.mapPixelHeight > GameState.screenHeight
                && progress.viewY + n2 >= GameState.screenHeight - GameMap.tileHeight) {
            progress.offsetY -= super.speedTimer;
        }
        progress.viewX = progress.offsetX;
        progress.viewY = progress.offsetY;
    }

    /**
     * The lower column limit depends on row, from 4 at row 0 down to 0 from row 4 onward.
     */
    public final void moveLeft(final GameMap progress) {
        --this.width;
        if (this.height == 0) {
            if (this.width <= 4) {
                this.width = 4;
            }
        } else if (this.height == 1) {
            if (this.width <= 3) {
                this.width = 3;
            }
        } else if (this.height == 2) {
            if (this.width <= 2) {
                this.width = 2;
            }
        } else if (this.height == 3) {
            if (this.width <= 1) {
                this.width = 1;
            }
        } else if (this.width <= 0) {
            this.width = 0;
        }
        this.setPosition(this.width, this.height);
        final int n = progress.cornerX[0] + progress.cornerY[0];
        final int n2 = -(progress.cornerX[2] - progress.cornerY[2]) / 2;
        if (this.getRight() + progress.viewX < GameState.screenWidth / 4
                && progress.mapPixelWidth > GameState.screenWidth && progress.viewX + n < 0) {
            progress.offsetX += super.speedY;
        }
        // This threshold uses GameState.viewHeight, not the screen height the other moves use.
        if (this.getCenterOffset() + progress.viewY + GameMap.tileToScreenY(super.offsetX, super.offsetY) > GameState.viewHeight
                * 3 / 4
                && progress.mapPixelHeight > GameState.screenHeight
                && progress.viewY + n2 >= GameState.screenHeight - GameMap.tileHeight) {
            progress.offsetY -= super.speedTimer;
        }
        progress.viewX = progress.offsetX;
        progress.viewY = progress.offsetY;
    }

    /**
     * Mirrors moveLeft: the upper column limit tightens over the last three rows.
     */
    public final void moveRight(final GameMap progress) {
        ++this.width;
        if (this.height == progress.mapHeight - 1) {
            if (this.width >= progress.mapWidth - 4) {
                this.width = progress.mapWidth - 4;
            }
        } else if (this.height == progress.mapHeight - 2) {
            if (this.width >= progress.mapWidth - 3) {
                this.width = progress.mapWidth - 3;
            }
        } else if (this.height == progress.mapHeight - 3) {
            if (this.width >= progress.mapWidth - 2) {
                this.width = progress.mapWidth - 2;
            }
        } else if (this.width >= progress.mapWidth - 1) {
            this.width = progress.mapWidth - 1;
        }
        this.setPosition(this.width, this.height);
        final int n = progress.cornerX[3] + progress.cornerY[3];
        final int n2 = -(progress.cornerX[1] - progress.cornerY[1]) / 2;
        if (this.getRight() + progress.viewX + GameMap.tileToScreenX(super.offsetX, super.offsetY) > GameState.screenWidth * 3 / 4
                && progress.mapPixelWidth > GameState.screenWidth
                && progress.viewX + n > GameState.screenWidth - GameMap.tileWidth) {
            progress.offsetX -= super.speedY;
        }
        if (this.getCenterOffset() + progress.viewY < GameState.screenHeight / 4
                && progress.mapPixelHeight > GameState.screenHeight
                && progress.viewY + n2 <= GameMap.tileHeight) {
            progress.offsetY += super.speedTimer;
        }
        progress.viewX = progress.offsetX;
        progress.viewY = progress.offsetY;
    }
}
