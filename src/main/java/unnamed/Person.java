/*
 * Runs one person on the floor as a per-frame state machine whose behaviour is chosen by kind.
 * Each update advances the state for the kind, then updateFrame picks the animation action from
 * facingTable using animState and pose, and draw paints that action plus a progress bar, a rising
 * bonus number or an overlay animation. setState places the person at a slot spot of its assigned
 * kitchen, cashier or table Decoration and sets the pose. waitAt and waitFor enter state 11 and
 * hand the person to the Pathfinder. Once the public searchDone flag is set, update leaves state
 * 11 and walks the path vector one node at a time.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A person on the floor whose behaviour depends on kind, loaded from StaffTable.templates. Kind 1 walks a path through
 * odd walking states and even arrival states, kinds 0 and 3 fill a timed progress bar, and kind 2
 * pays money at fixed intervals.
 */
public final class Person
extends MapEntity {
    /**
     * Shared path search; findPath receives this person from waitAt and waitFor.
     */
    private Pathfinder pathfinder;
    /**
     * Remaining route as a Vector of Point tiles, consumed from the front as each node is reached;
     * setPath replaces it.
     */
    public Vector path;
    public String grade;
    public int kind;
    private int speed;
    public String name;
    public int salary;
    public boolean hired = false;
    /**
     * Frames spent in the work state (12 for kind 0, 14 for kind 3), counted up to speed; draw
     * turns workTicks / speed into the bar width.
     */
    private int workTicks = 0;
    public AnimationPlayer animation;
    Rect[] frames;
    AnimationPlayer overlay;
    Rect[] clipFrames;
    private int overlayAction;
    private GameMap board;
    private boolean showOverlay;
    public boolean pathFound = false;
    public boolean searchDone = false;
    /**
     * Size of path when setPath stored it, so update can tell that no node has been removed yet.
     */
    private int pathLength;
    /**
     * Column of facingTable: 0 at rest, 1 for walking and working states, 2 for walking state 7
     * and for work at kitchens with more than one slot.
     */
    private int pose;
    // animation action per facing direction (rows) and pose (columns)
    private int[][] facingTable = new int[][]{new int[]{0, 4, 8}, new int[]{1, 5, 9}, new int[]{2, 6, 10}, new int[]{3, 7, 11}};
    public int state;
    /**
     * State entered after state 11 when the path search succeeds.
     */
    private int nextState;
    public Point target;
    public Decoration table;
    public Decoration kitchen;
    public Decoration cashier;
    public Dish dish;
    /**
     * Frames waited in state 2, reset when walking state 1 ends.
     */
    private int waitTicks = 0;
    public String dishName;
    /**
     * Frames since the last payment of a kind 2 person, reset by setState(0).
     */
    private int payTicks = 0;
    private boolean showBonus = false;
    private int bonusOffsetX;
    private int bonusOffsetY;
    /**
     * Remaining frames of the rising bonus number, also used as its vertical offset in pixels.
     */
    private int bonusFrames;

    /**
     * A templateIndex of -1 or lower skips all loading and leaves animation null.
     */
    public Person(int templateIndex, Pathfinder pathfinder, GameMap board) {
        this.pathfinder = pathfinder;
        this.board = board;
        this.typeId = templateIndex;
        if (this.typeId > -1) {
            this.hired = false;
            this.spanX = 1;
            this.spanY = 1;
            this.grade = StaffTable.templates[this.typeId].grade;
            this.kind = StaffTable.templates[this.typeId].kind;
            this.speed = StaffTable.templates[this.typeId].speed;
            this.name = StaffTable.templates[this.typeId].name;
            this.salary = StaffTable.templates[this.typeId].salary;
            this.animation = new AnimationPlayer(this.animation, new StringBuffer().append("/").append(StaffTable.templates[this.typeId].animation).toString());
            if (this.overlay == null) {
                this.overlay = new AnimationPlayer(new StringBuffer().append("/").append(Config.defaultAnimation).toString());
            }
            switch (this.kind) {
                // Only the facing field is set, without setAnimState, so stepX and stepY are not
                // set here.
                case 1: {
                    this.animState = 2;
                    break;
                }
                // Going through setState(0) calls setPose(0), which loads frames for kind 2;
                // update later reads the bonus offsets from frames[1].
                case 2: {
                    this.setAnimState(2);
                    this.setState(0);
                    break;
                }
                default: {
                    break;
                }
            }
            // Selects the action for the initial facing and pose 0 before the first update.
            this.updateFrame();
        }
    }

    /**
     * Kinds 0 and 3, and kind 4 in state 15, draw at the pixel origin. Kinds 1 and 2, and kind 4
     * in states 0 and 14, draw from getScreenX and getScreenY. Kinds 2 and 4 are shifted half a
     * tile to the right.
     */
    public final void draw(Graphics g, int x, int y) {
        if (super.visible) {
            int screenX = this.getScreenX();
            int screenY = this.getScreenY();
            switch (this.kind) {
                case 0: 
                case 3: {
                    this.animation.paint(g, x + this.originX, y + this.originY);
                    break;
                }
                case 1: {
                    this.animation.paint(g, x + screenX, y + screenY);
                    break;
                }
                case 2: {
                    int tileHalfWidth = GameMap.tileWidth >> 1;
                    this.animation.paint(g, x + screenX + tileHalfWidth, y + screenY);
                    if (this.showBonus) {
                        String bonusText = new StringBuffer().append("+").append(this.speed).toString();
                        // The text is offset by bonusFrames, which drops by one each frame, so the
                        // number rises one pixel per frame until it disappears.
                        TextRenderer.drawText(g, GameState.blueDigitImage, 13, bonusText, x + screenX + tileHalfWidth + this.bonusOffsetX, y + screenY + this.bonusOffsetY + this.bonusFrames, true, GameState.screenWidth, GameState.screenHeight);
                        this.bonusFrames--;
                        if (this.bonusFrames <= 0) {
                            this.showBonus = false;
                        }
                    }
                    break;
                }
                case 4: {
                    switch (this.state) {
                        case 0: 
                        case 14: {
                            int tileHalfWidth = GameMap.tileWidth >> 1;
                            this.animation.paint(g, x + screenX + tileHalfWidth, y + screenY);
                            break;
                        }
                        case 15: {
                            this.animation.paint(g, x + this.originX, y + this.originY);
                            break;
                        }
                    }
                    break;
                }
            }
            // The overlay is anchored at the bottom-left corner of the first box of the current
            // action's first entry, as cached in frames by setOverlay or setPose.
            if (this.showOverlay) {
                int ox = this.frames[0].x;
                int oy = this.frames[0].y + this.frames[0].height;
                switch (this.kind) {
                    case 0: {
                        switch (this.state) {
                            case 12: {
                                // progress bar: full frame clipped to the elapsed share
                                this.overlay.getPart(0).paint(g, x + this.originX + ox, y + this.originY + oy);
                                // The clip width grows as workTicks / speed. For example, a 40 px
                                // bar with speed 60 at workTicks 15 shows 10 px. speed must be
                                // nonzero here.
                                g.setClip(x + this.originX + ox + this.clipFrames[0].x, y + this.originY + oy + this.clipFrames[0].y, this.clipFrames[0].width * this.workTicks / this.speed, this.clipFrames[0].height);
                                this.overlay.getPart(1).paint(g, x + this.originX + ox, y + this.originY + oy);
                                g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
                                break;
                            }
                        }
                        break;
                    }
                    case 3: {
                        switch (this.state) {
                            case 14: {
                                this.overlay.getPart(0).paint(g, x + this.originX + ox, y + this.originY + oy);
                                // Same clipped bar as kind 0 in state 12, driven by the kind 3
                                // workTicks.
                                g.setClip(x + this.originX + ox + this.clipFrames[0].x, y + this.originY + oy + this.clipFrames[0].y, this.clipFrames[0].width * this.workTicks / this.speed, this.clipFrames[0].height);
                                this.overlay.getPart(1).paint(g, x + this.originX + ox, y + this.originY + oy);
                                g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
                                break;
                            }
                        }
                        break;
                    }
                    case 4: {
                        switch (this.state) {
                            case 15: {
                                // Kind 4 advances its overlay here in draw, not in update.
                                this.overlay.advance(this.overlayAction, 1);
                                this.overlay.paint(g, x + this.originX + ox, y + this.originY + oy);
                                break;
                            }
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Shows or hides the overlay for the given action and refreshes frames from the first entry of
     * the current animation action. Only action 3 loads clipFrames, the rectangle that draw clips
     * the progress bar to. Hiding an overlay whose animation has finished also makes the whole
     * person invisible.
     */
    public final void setOverlay(boolean visible, int action) {
        this.showOverlay = visible;
        this.frames = this.animation.getAction().entries[0].getBoxes();
        if (this.showOverlay) {
            this.overlayAction = action;
            if (action == 3) {
                this.clipFrames = this.overlay.getPart(0).getBoxes();
            }
        } else if (this.overlay.isFinished()) {
            super.visible = false;
        }
    }

    /**
     * animState must be 0 to 3 and pose 0 to 2, or the table index throws
     * ArrayIndexOutOfBoundsException.
     */
    private void updateFrame() {
        this.animation.advance(this.facingTable[this.animState][this.pose], -1);
    }

    /**
     * Advances one frame of behaviour for the kind, then refreshes the animation action. Kinds 0
     * and 3 count work frames up to speed, kind 1 walks its path and chains its states, kind 2
     * pays on a timer, and kind 4 only refreshes its frame.
     */
    public final void update() {
        switch (this.kind) {
            case 0: {
                switch (this.state) {
                    case 12: {
                        // With speed 60, the bar fills and the person returns to state 0 on the
                        // 60th frame spent in state 12.
                        this.workTicks++;
                        if (this.workTicks < this.speed) break;
                        // Clamped so the bar draws full. setState(0) then resets workTicks to 0.
                        this.workTicks = this.speed;
                        this.setState(0);
                        break;
                    }
                }
                break;
            }
            case 1: {
                switch (this.state) {
                    case 1: 
                    case 3: 
                    case 5: 
                    case 7: 
                    case 9: {
                        // Walking states step only while nodes remain; a null or empty path means
                        // arrival.
                        if (this.path != null && this.path.size() != 0) {
                            // step along the path toward the next node
                            this.originX += this.stepX;
                            // stepX is the horizontal step and stepY the vertical one, both
                            // set by setAnimState.
                            this.originY += this.stepY;
                            this.worldX = this.originX;
                            this.worldY = this.originY;
                            this.tileX = this.originX / 16;
                            this.tileY = this.originY / 16;
                            Point currentTile = (Point)this.path.firstElement();
                            // Pixel position of the node: half a tile width per x unit and a full
                            // tile height per y unit, as in setPosition.
                            int nodeX = currentTile.x * GameMap.tileWidth / 2;
                            int nodeY = currentTile.y * GameMap.tileHeight;
                            int nodeIndex = this.path.indexOf(currentTile);
                            // The path is still at its stored length and its first node is the
                            // tile the person stands on, so that node is the start tile and is
                            // dropped at once.
                            if (this.tileX == currentTile.x && this.tileY == currentTile.y && this.path.size() == this.pathLength && nodeIndex == 0) {
                                this.path.removeElementAt(0);
                                break;
                            }
                            // A node counts as reached once the position is at least 3 pixels past
                            // its pixel corner on both axes. With tileWidth 32 and tileHeight 16,
                            // node (4,2) sits at (64,32) and is popped when worldX >= 67 and
                            // worldY >= 35, which is still tile (4,2) after dividing by 16.
                            if (this.tileX == currentTile.x && this.tileY == currentTile.y && this.worldX >= nodeX + 3 && this.worldY >= nodeY + 3) {
                                this.path.removeElementAt(0);
                                break;
                            }
                            // Inside the node's tile, the person first moves right until 3 pixels
                            // past the node's x, then down.
                            if (this.tileX == currentTile.x && this.tileY == currentTile.y) {
                                if (this.worldX < nodeX + 3) {
                                    this.setAnimState(1);
                                    break;
                                }
                                if (this.worldY >= nodeY + 3) break;
                            } else {
                                // Outside the node's tile, x is corrected first: left if the node
                                // lies to the left, otherwise right. Only when the column matches
                                // is y corrected, up if the node is above and otherwise down.
                                if (this.tileX != currentTile.x) {
                                    if (currentTile.x < this.tileX) {
                                        this.setAnimState(0);
                                        break;
                                    }
                                    this.setAnimState(1);
                                    break;
                                }
                                if (currentTile.y < this.tileY) {
                                    this.setAnimState(3);
                                    break;
                                }
                            }
                            this.setAnimState(2);
                            break;
                        }
                        // Path exhausted: stepping stops and the person moves from the odd walking
                        // state to the even arrival state after it.
                        this.setAnimState(-1);
                        switch (this.state) {
                            case 1: {
                                this.waitTicks = 0;
                                this.setState(2);
                                break;
                            }
                            case 3: {
                                this.setState(4);
                                break;
                            }
                            case 5: {
                                this.setState(6);
                                break;
                            }
                            case 7: {
                                this.setState(8);
                                break;
                            }
                            case 9: {
                                this.setState(10);
                                break;
                            }
                        }
                        break;
                    }
                    case 2: {
                        // Waits two seconds' worth of frames facing the target. It then posts a
                        // StatusMessage with dishName to the scene and walks to a random bottom
                        // spot of the kitchen, reaching state 4 through walking state 3.
                        this.setAnimState(this.target.facing);
                        this.waitTicks++;
                        if (this.waitTicks < 2 * GameState.getFramesPerSecond()) break;
                        StatusMessage message = new StatusMessage(1, 0, this.dishName);
                        this.board.scene.addMessage(message);
                        int spotCount = this.kitchen.bottomSpots.size();
                        // random needs at least one bottom spot. With zero spots it throws
                        // ArithmeticException.
                        this.waitAt(3, (Point)this.kitchen.bottomSpots.elementAt(Resources.random(spotCount)));
                        break;
                    }
                    case 4: {
                        // Arrival after state 3 turns to the spot's facing and returns to idle
                        // state 0.
                        this.setAnimState(this.target.facing);
                        this.setState(0);
                        break;
                    }
                    case 6: {
                        this.setAnimState(this.target.facing);
                        // The dish is removed from the kitchen's readyDishes before the waiter
                        // heads to the table.
                        this.kitchen.readyDishes.removeElement(this.dish);
                        // The waiter then walks to a random bottom spot of the table, reaching
                        // state 8 through walking state 7.
                        int spotCount = this.table.bottomSpots.size();
                        this.waitAt(7, (Point)this.table.bottomSpots.elementAt(Resources.random(spotCount)));
                        break;
                    }
                    case 8: {
                        this.setAnimState(this.target.facing);
                        this.setState(0);
                        break;
                    }
                    case 10: {
                        this.setAnimState(this.target.facing);
                        // Arrival after state 9 clears the table's showSpots flag before going
                        // idle.
                        this.table.showSpots = false;
                        this.setState(0);
                        break;
                    }
                    case 11: {
                        // Stays in state 11 until searchDone is set. pathFound then chooses between the
                        // nextState given to waitAt or waitFor and going idle.
                        if (!this.searchDone) break;
                        if (this.pathFound) {
                            this.setState(this.nextState);
                            break;
                        }
                        this.setState(0);
                        break;
                    }
                }
                break;
            }
            case 2: {
                // Pays every 10 seconds' worth of frames. At 15 frames per second, every 150th
                // update adds speed to the scene's money and starts the bonus number.
                this.payTicks++;
                if (this.payTicks >= 10 * GameState.getFramesPerSecond()) {
                    this.payTicks = 0;
                    this.board.scene.addMoney(this.speed);
                    this.showBonus = true;
                    // Without frames, bonusOffsetX, bonusOffsetY and bonusFrames keep their last values. These
                    // start at 0, so the text would show for one frame only.
                    if (this.frames != null) {
                        // frames[1], the second box of the action's first entry, gives the text
                        // offset and, through its height, how many frames the number rises.
                        this.bonusOffsetX = this.frames[1].x;
                        this.bonusOffsetY = this.frames[1].y;
                        this.bonusFrames = this.frames[1].height;
                    }
                }
                break;
            }
            case 3: {
                switch (this.state) {
                    case 14: {
                        this.workTicks++;
                        if (this.workTicks < this.speed) break;
                        this.workTicks = this.speed;
                        this.setState(0);
                        break;
                    }
                }
                break;
            }
        }
        // Runs for every kind after the state logic, so a state or facing changed in this frame is
        // shown at once.
        this.updateFrame();
    }

    /**
     * The old vector is emptied in place, so any other holder of it sees it cleared. newPath must not be
     * null.
     */
    public final void setPath(Vector newPath) {
        if (this.path != null) {
            this.path.removeAllElements();
        }
        this.path = newPath;
        // Stored so update can recognise the untouched path and drop its first node, the start
        // tile.
        this.pathLength = this.path.size();
    }

    /**
     * Frees both animation players and sets them to null. After this, draw, update and setOverlay
     * must not be called, because they dereference animation or overlay.
     */
    public final void release() {
        if (this.overlay != null) {
            this.overlay.release();
            this.overlay = null;
        }
        if (this.animation != null) {
            this.animation.release();
            this.animation = null;
        }
    }

    /**
     * Reads x and y by kind: as pixel coordinates for kinds 0 and 3 and for kind 4 in state 15,
     * and as tile coordinates for kinds 1 and 2 and for kind 4 in states 0 and 14. Tiles become
     * pixels as x * tileWidth / 2 and y * tileHeight, so with tileWidth 32 and tileHeight 16, tile
     * (3,2) lands at (48,32). Kind 4 in any other state ignores the call, so its state must be set
     * first.
     */
    public final void setPosition(int x, int y) {
        switch (this.kind) {
            case 0: 
            case 3: {
                this.originX = x;
                this.originY = y;
                break;
            }
            case 1: 
            case 2: {
                this.tileX = x;
                this.tileY = y;
                this.worldX = this.tileX * GameMap.tileWidth / 2;
                this.worldY = this.tileY * GameMap.tileHeight;
                this.originX = this.tileX * GameMap.tileWidth / 2;
                this.originY = this.tileY * GameMap.tileHeight;
                break;
            }
            case 4: {
                switch (this.state) {
                    case 0: 
                    case 14: {
                        this.tileX = x;
                        this.tileY = y;
                        this.worldX = this.tileX * GameMap.tileWidth / 2;
                        this.worldY = this.tileY * GameMap.tileHeight;
                        this.originX = this.tileX * GameMap.tileWidth / 2;
                        this.originY = this.tileY * GameMap.tileHeight;
                        break;
                    }
                    case 15: {
                        this.originX = x;
                        this.originY = y;
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Kind 2 refreshes frames on every pose change, because the bonus number reads its offsets
     * from frames[1].
     */
    private void setPose(int pose) {
        this.pose = pose;
        if (this.kind == 2) {
            this.frames = this.animation.getAction().entries[0].getBoxes();
        }
    }

    /**
     * Sets the facing and, for walking kind 1, a per-frame step of speed pixels. By the step
     * signs, 0 is left, 1 right, 2 down and 3 up. A facing of -1 stops the person: pose becomes 0
     * and both steps become 0, while the facing stays unchanged.
     */
    public final void setAnimState(int facing) {
        if (facing != -1) {
            this.animState = facing;
            if (this.kind != 1) {
                return;
            }
            // Arrival states only turn the person; the steps stay at the zero that the end of the
            // path left them at.
            if (this.state == 2 || this.state == 4 || this.state == 6 || this.state == 8 || this.state == 10) return;
            switch (facing) {
                case 0: {
                    this.stepX = -this.speed;
                    this.stepY = 0;
                    return;
                }
                case 1: {
                    this.stepX = this.speed;
                    this.stepY = 0;
                    return;
                }
                case 2: {
                    this.stepX = 0;
                    this.stepY = this.speed;
                    return;
                }
                case 3: {
                    this.stepX = 0;
                    this.stepY = -this.speed;
                    return;
                }
            }
            return;
        }
        // pose is assigned directly, so unlike setPose this does not refresh frames for kind 2.
        this.pose = 0;
        this.stepX = 0;
        this.stepY = 0;
    }

    /**
     * Assigns state before the switch, so setPosition for kind 4 sees the new state. It does not
     * refresh the animation; the next update does.
     */
    public final void setState(int state) {
        this.state = state;
        switch (this.state) {
            case 0: {
                // Idle resets the work and pay counters, so the next work period starts with an
                // empty bar.
                this.workTicks = 0;
                this.payTicks = 0;
                if (this.kind == 0) {
                    if (this.kitchen != null) {
                        // The slot from indexOfPerson indexes the spot list, so the item must belong
                        // to the area.
                        int slot = this.kitchen.indexOfPerson(this);
                        Point position = (Point)this.kitchen.frontSpots.elementAt(slot);
                        this.setPosition(position.x, position.y);
                        this.setAnimState(position.facing);
                    }
                } else if (this.kind == 3) {
                    if (this.cashier != null) {
                        int slot = this.cashier.indexOfPerson(this);
                        Point position = (Point)this.cashier.leftSpots.elementAt(slot);
                        this.setPosition(position.x, position.y);
                        this.setAnimState(position.facing);
                    }
                } else if (this.kind == 4) {
                    this.setPosition(this.board.spawnColumn(this), GameMap.spawnRow(this));
                }
                this.setPose(0);
                break;
            }
            // Walking states 1, 3, 5 and 9 use pose 1 and walking state 7 uses pose 2, while
            // arrival and waiting states use pose 0.
            case 1: 
            case 3: 
            case 5: 
            case 9: {
                this.setPose(1);
                break;
            }
            case 2: {
                this.setPose(0);
                break;
            }
            case 4: {
                this.setPose(0);
                break;
            }
            case 6: {
                this.setPose(0);
                break;
            }
            case 7: {
                this.setPose(2);
                break;
            }
            case 8: {
                this.setPose(0);
                break;
            }
            case 10: {
                this.setPose(0);
                break;
            }
            case 11: {
                this.setPose(0);
                break;
            }
            case 12: {
                // Work at the kitchen moves the person to the back spot of its slot. It picks pose
                // 1 for a single-slot kitchen and pose 2 otherwise, and shows the progress bar
                // overlay with action 3. Without a kitchen, only the state changes.
                if (this.kitchen == null) break;
                int slot = this.kitchen.indexOfPerson(this);
                Point position = (Point)this.kitchen.backSpots.elementAt(slot);
                this.setPosition(position.x, position.y);
                this.setAnimState(position.facing);
                if (this.kitchen.slotCount == 1) {
                    this.setPose(1);
                } else {
                    this.setPose(2);
                }
                this.setOverlay(true, 3);
                break;
            }
            case 13: {
                this.setPose(1);
                break;
            }
            case 14: {
                // Kind 3 works in place, with pose 1 plus the progress bar overlay.
                if (this.kind == 3) {
                    this.setPose(1);
                    this.setOverlay(true, 3);
                    break;
                }
                // Kind 4 moves to target only when cashier is set, and target must then be
                // non-null.
                if (this.kind != 4 || this.cashier == null) break;
                this.setPosition(this.target.x, this.target.y);
                this.setAnimState(this.target.facing);
                this.setPose(0);
                break;
            }
            case 15: {
                // Takes the right spot of the table for this person's slot, with pose 1; without a
                // table, only the state changes.
                if (this.table == null) break;
                int slot = this.table.indexOfPerson(this);
                Point position = (Point)this.table.rightSpots.elementAt(slot);
                this.setPosition(position.x, position.y);
                this.setAnimState(position.facing);
                this.setPose(1);
                break;
            }
        }
    }

    /**
     * Enters state 11 by plain assignment, skipping setState, so pose and position stay as they
     * are. It stores the state to enter after the search and the spot to walk to, then calls
     * findPath. searchDone is not reset here, so if it is already true when update next runs,
     * state 11 is left at once.
     */
    public final void waitAt(int state, Point spot) {
        this.state = 11;
        this.nextState = state;
        this.target = spot;
        this.pathfinder.findPath(this);
    }

    /**
     * Same as waitAt, but keeps the current target.
     */
    public final void waitFor(int state) {
        this.state = 11;
        this.nextState = state;
        this.pathfinder.findPath(this);
    }
}
