/*
 * Builds a per-tab list of Person objects and lets the player hire or dismiss them over the
 * running game view. refresh() picks the StaffTable.roster indexes whose staffKind equals tab and
 * copies the matching board.staff elements into staffList, and updateSelection() keeps selected
 * equal to staffList[cursor]. update() turns one key per call into a cursor, tab or dialog change.
 * A confirmed hire takes the salary from GameState.gold and sets hired, then, depending on tab and
 * businessOpen, attaches the Person to the kitchen or cash counter or places it on the map. load()
 * must run before update() or draw(), since it creates staffList and the /U04 sheet whose boxes
 * draw() reads.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Hiring dialog with four tabs (0 to 3). state 0 browses the list, 1 shows a confirm or notice
 * selected by dialogKind, 2 shows the not-enough-gold notice. Two rows are visible at a time.
 */
public final class HireScreen implements Screen {
    /**
     * Gives access to gameScene, its board, the tutorial screen and setScreen.
     */
    private GameScreen game;

    /**
     * Reset to 0 by load(). The hire paths that switch to another screen leave it unchanged.
     */
    public int state;
    /**
     * Sheet from /U04. As draw uses it, parts 0 to 3 are tab panels, 4 and 5 are the unhired and
     * hired marks, 6 and 7 are the matching cursor marks, 8 and 9 are scroll arrows, 10 and 11 are
     * dialogs, and 14 to 18 are grade badges.
     */
    private AnimationPlayer sheet;
    /**
     * Boxes of part 0. Visible row r uses frames[4r] to frames[4r+3] for cost, grade, sprite and
     * state mark, frames[10+r] for the name and frames[14+r] for the cursor arrow. Boxes 8, 9, 12
     * and 13 place fixed elements.
     */
    private Rect[] frames;
    private int tab;
    private Rect[] confirmRects;
    private Rect[] noticeRects;
    private Person selected;
    /**
     * 0 asks to confirm a hire and 1 asks to confirm a dismissal. 2 to 6 are notices raised by the
     * hire checks in update().
     */
    private int dialogKind;
    /**
     * Index in staffList of the upper of the two visible rows.
     */
    private int scroll;
    /**
     * Index in staffList of the highlighted entry; selected follows it through updateSelection().
     */
    int cursor;
    /**
     * Count of roster entries in the current tab, equal to staffList.size() after refresh().
     */
    private int tabEntryCount;
    private Vector staffList;
    /**
     * Starts at 0, and keeps its last value when refresh() runs outside the tutorial.
     */
    private int priceCap;

    /**
     * Only stores the owner; staffList and the sheet stay null until load().
     */
    public HireScreen(GameScreen game) {
        this.priceCap = 0;
        this.game = game;
    }

    /**
     * Drops the sheet and its box arrays but keeps staffList, tab and priceCap, so draw() needs
     * another load() before it can run.
     */
    public final void release() {
        if (this.sheet != null) {
            this.sheet.release();
        }
        this.sheet = null;
        this.frames = null;
        this.confirmRects = null;
        this.noticeRects = null;
    }

    public final void load() {
        this.state = 0;
        if (this.staffList == null) {
            this.staffList = new Vector();
        }
        // refresh() runs on every load, so the list reopens at the top of whatever tab was kept.
        this.refresh();
        // The sheet is created once and reused until release() clears it.
        if (this.sheet == null) {
            this.sheet = new AnimationPlayer("/U04");
            this.frames = this.sheet.getPart(0).getBoxes();
            this.confirmRects = this.sheet.getPart(10).getBoxes();
            this.noticeRects = this.sheet.getPart(11).getBoxes();
        }
    }

    /**
     * staffList must already exist, so load() has to run before this.
     */
    public final void setTab(int tab) {
        this.tab = tab;
        this.refresh();
    }

    /**
     * No screen state is written or read. Hire status lives in the hired flag of the Person
     * objects in board.staff.
     */
    public final void save(SaveStore store) {
    }

    public final void load(DataInputStream stream) {
    }

    /**
     * Keys are tested in a fixed order (up, down, left, right, confirm, clear) and each branch
     * breaks, so one key acts per call.
     */
    public final void update() {
        switch (this.state) {
            case 0: {
                if (GameState.isUpKey()) {
                    this.cursor--;
                    if (this.cursor < 0) {
                        this.cursor = 0;
                    }
                    // Example with five entries: moving up from cursor 4 (scroll 3) to cursor 3
                    // keeps scroll at 3, so rows 3 and 4 stay shown. The next press, to cursor 2,
                    // drops scroll to 2.
                    if (this.cursor <= this.staffList.size() - 3) {
                        this.scroll--;
                        if (this.scroll < 0) {
                            this.scroll = 0;
                        }
                    }
                    this.updateSelection();
                    break;
                }
                if (GameState.isDownKey()) {
                    this.cursor++;
                    if (this.cursor > this.staffList.size() - 1) {
                        this.cursor = this.staffList.size() - 1;
                    }
                    // Example with five entries: down from cursor 0 gives cursor 1 with scroll 0,
                    // and from cursor 1 gives cursor 2 with scroll 1, so the cursor sits in the
                    // lower visible row. Scroll stops at size-2, which is 3.
                    if (this.cursor >= 2) {
                        this.scroll++;
                        if (this.scroll > this.staffList.size() - 2) {
                            this.scroll = this.staffList.size() - 2;
                        }
                    }
                    this.updateSelection();
                    break;
                }
                if (GameState.isLeftKey()) {
                    // Under the tutorial lock the tab cannot change, and the key is dropped.
                    if (this.game.gameScene.tutorialLocked) {
                        GameState.resetInput();
                        break;
                    }
                    // Tabs wrap: left from 0 goes to 3 and right from 3 goes to 0. refresh() then
                    // resets cursor and scroll.
                    this.tab--;
                    if (this.tab < 0) {
                        this.tab = 3;
                    }
                    this.refresh();
                    break;
                }
                if (GameState.isRightKey()) {
                    if (this.game.gameScene.tutorialLocked) {
                        GameState.resetInput();
                        break;
                    }
                    this.tab++;
                    if (this.tab > 3) {
                        this.tab = 0;
                    }
                    this.refresh();
                    break;
                }
                if (GameState.isConfirmKey()) {
                    // An entry that is already hired leads to the dismiss confirm. Otherwise the
                    // checks below run by selected.kind, and the first one that fails opens a
                    // notice.
                    if (this.selected.hired) {
                        this.dialogKind = 1;
                        this.state = 1;
                        break;
                    }
                    // Type 0 needs a map object of type -3, and the hired count must stay below
                    // kitchen.slotCount.
                    if (this.selected.kind == 0) {
                        // A missing object of type -3 gives notice 5 before any count is taken.
                        if (!this.game.gameScene.board.hasObjectType(-3)) {
                            this.dialogKind = 5;
                            this.state = 1;
                            GameState.resetInput();
                            break;
                        }
                        // board.kitchen is read without a null check, so it must be set whenever
                        // an object of type -3 exists. Example: slotCount 2 with two hired kind-0
                        // entries gives notice 2.
                        GameMap map = this.game.gameScene.board;
                        int cookCount = 0;
                        for (int i = 0; i < map.staff.size(); i++) {
                            Person item = (Person)map.staff.elementAt(i);
                            if (item.kind == 0 && item.hired) {
                                cookCount++;
                            }
                        }
                        if (cookCount >= map.kitchen.slotCount) {
                            this.dialogKind = 2;
                            this.state = 1;
                            GameState.resetInput();
                            break;
                        }
                    } else if (this.selected.kind == 3) {
                        if (!this.game.gameScene.board.hasObjectType(-4)) {
                            this.dialogKind = 6;
                            this.state = 1;
                            GameState.resetInput();
                            break;
                        }
                        // Same pattern for kind 3, using object type -4 and cashCounter.slotCount.
                        // cashCounter must be set whenever an object of type -4 exists.
                        GameMap map = this.game.gameScene.board;
                        int cashierCount = 0;
                        for (int i = 0; i < map.staff.size(); i++) {
                            Person item = (Person)map.staff.elementAt(i);
                            if (item.kind == 3 && item.hired) {
                                cashierCount++;
                            }
                        }
                        if (cashierCount >= map.cashCounter.slotCount) {
                            this.dialogKind = 3;
                            this.state = 1;
                            GameState.resetInput();
                            break;
                        }
                    } else if (this.selected.kind == 2) {
                        // Kind 2 has no object check. One hired kind-2 entry anywhere on the board
                        // gives notice 4, and the loop stops at the first one found.
                        GameMap map = this.game.gameScene.board;
                        boolean hasGreeter = false;
                        for (int i = 0; i < map.staff.size(); i++) {
                            Person item = (Person)map.staff.elementAt(i);
                            if (item.kind == 2 && item.hired) {
                                hasGreeter = true;
                                break;
                            }
                        }
                        if (hasGreeter) {
                            this.dialogKind = 4;
                            this.state = 1;
                            GameState.resetInput();
                            break;
                        }
                    } else if (this.selected.kind == 1) {
                        // Kind 1 needs only the type -3 object and has no count limit.
                        if (!this.game.gameScene.board.hasObjectType(-3)) {
                            this.dialogKind = 5;
                            this.state = 1;
                            GameState.resetInput();
                            break;
                        }
                    }
                    // While tutorialActive is set, an entry costing more than priceCap is refused with a
                    // queued message instead of a dialog. priceCap is the cost of the tab's first
                    // entry, set in refresh().
                    if (TutorialScene.tutorialActive && this.selected.salary > this.priceCap) {
                        GameHelper.queueMessage("\u8d44\u91d1\u7d27\u5f20\uff0c\u8bf7\u5408\u7406\u5229\u7528", true);
                        GameState.resetInput();
                        break;
                    }
                    // Every check passed, so ask to confirm the hire; no gold has moved yet.
                    this.dialogKind = 0;
                    this.state = 1;
                    break;
                }
                // Clear or digit 7 closes the screen. While tutorialLocked is set (tutorial), closing is blocked and a prompt
                // for the current tab is queued instead.
                if (GameState.isRightSoftKey() || GameState.keyToDigit() == 7) {
                    if (this.game.gameScene.tutorialLocked) {
                        switch (this.tab) {
                            case 0: {
                                GameHelper.queueMessage("\u8bf7\u96c7\u4f63\u53a8\u5e08", true);
                                break;
                            }
                            case 1: {
                                GameHelper.queueMessage("\u8bf7\u96c7\u4f63\u670d\u52a1\u5458", true);
                                break;
                            }
                            case 2: {
                                GameHelper.queueMessage("\u8bf7\u96c7\u4f63\u63a5\u5f85\u5458", true);
                                break;
                            }
                            case 3: {
                                GameHelper.queueMessage("\u8bf7\u96c7\u4f63\u6536\u94f6\u5458", true);
                                break;
                            }
                        }
                        GameState.resetInput();
                        break;
                    }
                    // Closes the screen by switching back to gameScene through game.setScreen.
                    this.game.setScreen(this.game.gameScene, -1, true, false, false);
                    break;
                }
                break;
            }
            case 1: {
                // The actual gold check happens here, against GameState.gold. gold is
                // lowered and dayExpense raised by the same cost.
                if (this.dialogKind == 0) {
                    if (GameState.isConfirmKey()) {
                        // Example: salary 30 with gold 25 opens the not-enough-gold notice and
                        // changes nothing. With gold 40, gold becomes 10 and dayExpense grows by
                        // 30.
                        if (this.selected.salary > GameState.gold) {
                            this.state = 2;
                            break;
                        }
                        GameState.gold -= this.selected.salary;
                        GameState.dayExpense += this.selected.salary;
                        // Placement depends on tab. Tabs 0 and 3 attach the hire to kitchen or
                        // cashCounter, and tabs 1 and 2 spawn an actor on the map. Both happen only
                        // when businessOpen is set.
                        switch (this.tab) {
                            case 0: {
                                // selected.kitchen is linked whenever the board has a kitchen,
                                // even with business closed. Only addPerson and setState wait for
                                // businessOpen.
                                if (this.game.gameScene.board.kitchen != null) {
                                    this.selected.kitchen = this.game.gameScene.board.kitchen;
                                }
                                if (this.game.gameScene.businessOpen) {
                                    // kitchen is used here without the null check above, so it
                                    // must be non-null when businessOpen is set.
                                    this.game.gameScene.board.kitchen.addPerson(this.selected);
                                    this.selected.setState(0);
                                    break;
                                }
                                break;
                            }
                            case 1: {
                                if (this.game.gameScene.businessOpen) {
                                    // A tutorial hint of 1 is cleared to -1 when a tab-1 hire is
                                    // placed while business is open.
                                    if (this.game.gameScene.getTutorialHint() == 1) {
                                        this.game.gameScene.setTutorialHint(-1);
                                    }
                                    this.selected.setState(0);
                                    // The spawn column comes from the board instance and the row
                                    // from the static GameMap.spawnRow, both computed for this
                                    // Person, before it joins the board's actors.
                                    this.selected.setPosition(this.game.gameScene.board.spawnColumn(this.selected), GameMap.spawnRow(this.selected));
                                    this.game.gameScene.board.addActor(this.selected);
                                    break;
                                }
                                break;
                            }
                            case 2: {
                                if (this.game.gameScene.businessOpen) {
                                    this.selected.setState(0);
                                    this.selected.setPosition(this.game.gameScene.board.spawnColumn(this.selected), GameMap.spawnRow(this.selected));
                                    this.game.gameScene.board.addActor(this.selected);
                                    break;
                                }
                                break;
                            }
                            case 3: {
                                // As in tab 0, the counter link does not wait for businessOpen.
                                // addPerson uses cashCounter unchecked, so it must be set while
                                // business is open.
                                if (this.game.gameScene.board.cashCounter != null) {
                                    this.selected.cashier = this.game.gameScene.board.cashCounter;
                                }
                                if (this.game.gameScene.businessOpen) {
                                    this.game.gameScene.board.cashCounter.addPerson(this.selected);
                                    this.selected.setState(0);
                                    break;
                                }
                                break;
                            }
                        }
                        // hired is set even when businessOpen is false, so the entry counts
                        // toward slot limits at once.
                        this.selected.hired = true;
                        // This block runs only in demoMode.
                        if (GameState.demoMode) {
                            // The first time every cook slot is filled, script /S04 is run.
                            GameMap map = this.game.gameScene.board;
                            boolean stopHiring = false;
                            // cookSlotsFilled makes this fire only once per map. It requires an exact
                            // match with slotCount, not a count that has gone past it.
                            if (!map.cookSlotsFilled) {
                                int cooks = 0;
                                for (int i = 0; i < map.staff.size(); i++) {
                                    Person item = (Person)map.staff.elementAt(i);
                                    if (item.kind == 0 && item.hired) {
                                        cooks++;
                                    }
                                }
                                // Example: with kitchen.slotCount 3, the hire that makes the third
                                // hired cook sets the flag and runs /S04.
                                if (cooks == map.kitchen.slotCount) {
                                    stopHiring = true;
                                    map.cookSlotsFilled = true;
                                }
                            }
                            // The screen closes to gameScene before the script is registered, and
                            // the tutorial step below is skipped. state is left at 1 until load()
                            // sets it back to 0.
                            if (stopHiring) {
                                this.game.setScreen(this.game.gameScene, -1, true, false, false);
                                ScriptManager.register(ScriptManager.load("/S04", null, true));
                                GameState.resetInput();
                                break;
                            }
                        }
                        // When the current level's floor is in its tutorial (or gameCompleted is set) and
                        // awaitingFirstOpening is set, the hire moves the tutorial to a step chosen by tab and shows it.
                        if (this.game.gameScene.board.floorInTutorial[this.game.gameScene.board.level] || GameState.gameCompleted) {
                            if (this.game.gameScene.awaitingFirstOpening) {
                                switch (this.tab) {
                                    case 0: {
                                        this.game.tutorial.setStep(6);
                                        break;
                                    }
                                    case 1: {
                                        this.game.tutorial.setStep(8);
                                        break;
                                    }
                                    case 2: {
                                        this.game.tutorial.setStep(5);
                                        break;
                                    }
                                    case 3: {
                                        this.game.tutorial.setStep(7);
                                        break;
                                    }
                                }
                                // This path also leaves state at 1 until the next load().
                                this.game.setScreen(this.game.tutorial, -1, true, false, false);
                                break;
                            }
                        }
                        // A hire that ends here returns to browsing, with the new hired mark
                        // shown.
                        this.state = 0;
                        break;
                    }
                    // Clear backs out of the hire confirm without charging.
                    if (GameState.isRightSoftKey()) {
                        this.state = 0;
                    }
                    break;
                }
                if (this.dialogKind == 1) {
                    if (GameState.isConfirmKey()) {
                        // Types 0, 2 and 3 cannot be dismissed while businessOpen is set. Type 1
                        // can always be dismissed.
                        if (this.game.gameScene.businessOpen && (this.selected.kind == 2 || this.selected.kind == 0 || this.selected.kind == 3)) {
                            // state returns to browsing before the refusal message is queued, so
                            // the dialog closes in both outcomes.
                            this.state = 0;
                            GameHelper.queueMessage("\u8bf7\u5728\u505c\u4e1a\u88c5\u4fee\u65f6\uff0c\u8fdb\u884c\u89e3\u96c7", true);
                            GameState.resetInput();
                            break;
                        }
                        // Dismissing only clears hired; gold and dayExpense are left as they are.
                        this.selected.hired = false;
                        this.state = 0;
                        break;
                    }
                    if (GameState.isRightSoftKey()) {
                        this.state = 0;
                    }
                    break;
                }
                // Dialog kinds 2 to 6 are notices that only Fire closes. Clear is ignored for them.
                if ((this.dialogKind == 2 || this.dialogKind == 3 || this.dialogKind == 4 || this.dialogKind == 5 || this.dialogKind == 6) && GameState.isConfirmKey()) {
                    this.state = 0;
                }
                break;
            }
            // Fire and Clear both close the not-enough-gold notice.
            case 2: {
                if (GameState.isConfirmKey()) {
                    this.state = 0;
                    break;
                }
                if (GameState.isRightSoftKey()) {
                    this.state = 0;
                }
                break;
            }
        }
        // Runs after every state, so a key press is consumed in the frame in which it is read.
        GameState.resetInput();
    }

    /**
     * The game view is drawn first so the list and dialogs overlay it. Dialog kinds 0 and 1 use part
     * 10 with confirmRects[1] as the text box, and the notices use part 11 with noticeRects[0].
     */
    public final void draw(Graphics g) {
        // Stays empty if no branch below sets it.
        String text = "";
        this.game.gameScene.draw(g);
        switch (this.state) {
            case 0: {
                this.drawStaffList(g);
                break;
            }
            case 1: {
                this.drawStaffList(g);
                // Text boxes are offsets from the screen centre, which is also where the dialog
                // part is painted.
                int textX = 0;
                int textY = 0;
                int textWidth = 0;
                g.setFont(GameState.font);
                if (this.dialogKind == 0) {
                    this.sheet.getPart(10).paint(g, GameState.centerX, GameState.centerY);
                    textX = GameState.centerX + this.confirmRects[1].x;
                    textY = GameState.centerY + this.confirmRects[1].y;
                    textWidth = this.confirmRects[1].width;
                    text = new StringBuffer().append("\u662f\u5426\u82b1\u8d39").append(this.selected.salary).append("\u91d1\u5e01\u96c7\u4f63").append(this.selected.name).toString();
                } else if (this.dialogKind == 1) {
                    this.sheet.getPart(10).paint(g, GameState.centerX, GameState.centerY);
                    textX = GameState.centerX + this.confirmRects[1].x;
                    textY = GameState.centerY + this.confirmRects[1].y;
                    textWidth = this.confirmRects[1].width;
                    text = new StringBuffer().append("\u662f\u5426\u89e3\u96c7").append(this.selected.name).toString();
                } else {
                    this.sheet.getPart(11).paint(g, GameState.centerX, GameState.centerY);
                    textX = GameState.centerX + this.noticeRects[0].x;
                    textY = GameState.centerY + this.noticeRects[0].y;
                    textWidth = this.noticeRects[0].width;
                    if (this.dialogKind == 2) {
                        text = "\u53a8\u5e08\u6570\u91cf\u5df2\u8fbe\u4e0a\u9650";
                    } else if (this.dialogKind == 3) {
                        text = "\u6536\u94f6\u5458\u6570\u91cf\u5df2\u8fbe\u4e0a\u9650";
                    } else if (this.dialogKind == 4) {
                        text = "\u63a5\u5f85\u5458\u6570\u91cf\u5df2\u8fbe\u4e0a\u9650";
                    } else if (this.dialogKind == 5) {
                        text = "\u8bf7\u5148\u8d2d\u4e70\u53a8\u623f";
                    } else if (this.dialogKind == 6) {
                        text = "\u8bf7\u5148\u8d2d\u4e70\u6536\u94f6\u53f0";
                    }
                }
                // Text is wrapped to the box width, and each line is drawn lineHeight lower. Three
                // lines land at textY, textY+lineHeight and textY+2*lineHeight.
                String[] lines = Resources.wrapText(GameState.font, text, textWidth);
                for (int i = 0; i < lines.length; i++) {
                    TextRenderer.drawText(g, lines[i], textX, textY + i * GameState.lineHeight, 0, 0);
                }
                break;
            }
            case 2: {
                this.drawStaffList(g);
                this.sheet.getPart(10).paint(g, GameState.centerX, GameState.centerY);
                int textX = GameState.centerX;
                // Only the y comes from the confirm box; x stays at the screen centre.
                int textY = GameState.centerY + this.confirmRects[1].y;
                g.setFont(GameState.font);
                TextRenderer.drawText(g, "\u91d1\u5e01\u4e0d\u8db3", textX, textY, 17, 0);
            }
        }
    }

    /**
     * Staff are matched by index: StaffTable.roster[i] pairs with map.staff element i. This
     * requires staff to keep that order for its first entries.
     */
    private void refresh() {
        // Cursor and scroll return to the first entry on every rebuild.
        this.cursor = 0;
        this.scroll = 0;
        this.tabEntryCount = 0;
        this.staffList.removeAllElements();
        // Example: roster staffKinds 0, 1, 0, 3 with tab 0 put staff elements 0 and 2 into
        // staffList and give tabEntryCount 2.
        for (int i = 0; i < StaffTable.roster.length; i++) {
            if (StaffTable.roster[i].staffKind == this.tab) {
                this.tabEntryCount++;
                this.staffList.addElement(this.game.gameScene.board.staff.elementAt(i));
            }
        }
        // selected becomes the tab's first entry, since cursor is 0.
        this.updateSelection();
        // The list must be non-empty here, because selected.salary is read.
        if (TutorialScene.tutorialActive) {
            this.priceCap = this.selected.salary;
        }
    }

    /**
     * cursor must be a valid staffList index; the up and down clamps in update() keep it in range.
     */
    private void updateSelection() {
        this.selected = (Person)this.staffList.elementAt(this.cursor);
    }

    /**
     * Paints the tab panel, the scroll arrows and up to two rows starting at scroll. It then
     * paints the cursor mark and arrow for the selected row, and finally parts 12 and 13.
     */
    private void drawStaffList(Graphics g) {
        Person item = null;
        this.sheet.getPart(this.tab).paint(g, GameState.centerX, GameState.centerY);
        int scrollBtnX = GameState.centerX + this.frames[8].x;
        int scrollBtnY = GameState.centerY + this.frames[8].y;
        // The up arrow shows while the cursor is below the first entry and the down arrow while it
        // is above the last. Both go by cursor, not by scroll.
        if (this.cursor > 0) {
            this.sheet.getPart(8).paint(g, scrollBtnX, scrollBtnY);
        }
        scrollBtnX = GameState.centerX + this.frames[9].x;
        scrollBtnY = GameState.centerY + this.frames[9].y;
        if (this.cursor < this.tabEntryCount - 1) {
            this.sheet.getPart(9).paint(g, scrollBtnX, scrollBtnY);
        }
        g.setFont(GameState.font);
        // Rows run from scroll up to but not including scroll+2, capped at the list size, so a
        // one-entry tab draws a single row.
        int start = this.scroll;
        int end = this.scroll + 2;
        if (end > this.staffList.size()) {
            end = this.staffList.size();
        }
        for (int i = start; i < end; i++) {
            // row is 0 or 1 because only two rows are drawn. The modulo by tabEntryCount would
            // divide by zero on an empty tab.
            int row = (i - this.scroll) % this.tabEntryCount;
            item = (Person)this.staffList.elementAt(i);
            // Example: row 1 takes its name box from frames[11] and its cost, grade, sprite and
            // state boxes from frames[4] to frames[7].
            int nameX = GameState.centerX + this.frames[row + 10].x;
            int nameY = GameState.centerY + this.frames[row + 10].y;
            TextRenderer.drawText(g, item.name, nameX, nameY, 0, 0);
            int spriteX = GameState.centerX + this.frames[(row << 2) + 2].x;
            int spriteY = GameState.centerY + this.frames[(row << 2) + 2].y;
            // The Person's animation is advanced once per draw and painted at the bottom-centre
            // point of its sprite box.
            int spriteW = this.frames[(row << 2) + 2].width / 2;
            int spriteH = this.frames[(row << 2) + 2].height;
            item.animation.advance(12, -1);
            item.animation.paint(g, spriteX + spriteW, spriteY + spriteH);
            int stateX = GameState.centerX + this.frames[(row << 2) + 3].x;
            int stateY = GameState.centerY + this.frames[(row << 2) + 3].y;
            if (!item.hired) {
                this.sheet.getPart(4).paint(g, stateX, stateY);
            } else {
                this.sheet.getPart(5).paint(g, stateX, stateY);
            }
            int costX = GameState.centerX + this.frames[(row << 2)].x;
            int costY = GameState.centerY + this.frames[(row << 2)].y;
            // The salary is drawn with the gold digit image rather than the font.
            String costText = new StringBuffer().append("").append(item.salary).toString();
            TextRenderer.drawText(g, GameState.goldDigitImage, 14, costText, costX, costY, true, GameState.screenWidth, GameState.screenHeight);
            int rankX = GameState.centerX + this.frames[(row << 2) + 1].x;
            int rankY = GameState.centerY + this.frames[(row << 2) + 1].y;
            // Grade strings map to parts 14 to 18. An unmatched grade draws no badge.
            if (item.grade.equals("\u521d\u7ea7")) {
                this.sheet.getPart(14).paint(g, rankX, rankY);
            } else if (item.grade.equals("\u4e2d\u7ea7")) {
                this.sheet.getPart(15).paint(g, rankX, rankY);
            } else if (item.grade.equals("\u9ad8\u7ea7")) {
                this.sheet.getPart(16).paint(g, rankX, rankY);
            } else if (item.grade.equals("\u7279\u7ea7")) {
                this.sheet.getPart(17).paint(g, rankX, rankY);
            } else if (item.grade.equals("\u795e\u7ea7")) {
                this.sheet.getPart(18).paint(g, rankX, rankY);
            }
        }
        // Example: cursor 3 with scroll 2 gives index 1, so the cursor mark uses frames[7] and the
        // arrow uses frames[15].
        int cursorIndex = (this.cursor - this.scroll) % this.tabEntryCount;
        int cursorX = GameState.centerX + this.frames[(cursorIndex << 2) + 3].x;
        int cursorY = GameState.centerY + this.frames[(cursorIndex << 2) + 3].y;
        // The cursor mark is part 6 or part 7, depending on whether the selected entry is hired.
        if (!this.selected.hired) {
            this.sheet.getPart(6).paint(g, cursorX, cursorY);
        } else {
            this.sheet.getPart(7).paint(g, cursorX, cursorY);
        }
        int arrowX = GameState.centerX + this.frames[cursorIndex + 14].x;
        int arrowY = GameState.centerY + this.frames[cursorIndex + 14].y;
        // The sheet's own animation is painted at the arrow box and advanced after painting, so it
        // moves on once per draw.
        this.sheet.paint(g, arrowX, arrowY);
        this.sheet.advance(0, -1);
        int hintX = GameState.centerX + this.frames[12].x;
        int hintY = GameState.centerY + this.frames[12].y;
        this.sheet.getPart(12).paint(g, hintX, hintY);
        int navX = GameState.centerX + this.frames[13].x;
        int navY = GameState.centerY + this.frames[13].y;
        this.sheet.getPart(13).paint(g, navX, navY);
    }
}
