/*
 * Runs the title flow as one integer state machine: update() reacts to keys in each state, and
 * draw() paints that state and also moves the startup steps along. The state starts at 0, which
 * the first draw turns into the sound prompt 15; a choice there goes to the logo sequence 125,
 * which draw steps through before setState(1) shows the animated cover. From the cover a key opens
 * the menu, states 2 to 8, whose confirm branches to a new game, the slot list 9, more games 17,
 * sound 10, help 11, credits 12 or exit 13; each of these returns to its own menu entry on the
 * right soft key. load() must run before drawing, because it builds the three /Cover
 * AnimationPlayer layers, the box rectangles and the wrapped text that drawing reads, and
 * release() drops them all again. Help and credits share GameState.menuScrollY and
 * scrollWaitTicks.
 */
package unnamed;

import cat.platform.j2me.MainLet;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class TitleScreen implements Screen {
    private GameScreen game;
    /**
     * Current state code. The values handled are 0, 1, 2 to 8 (menu entries), 9 to 17, and 125
     * (logo sequence).
     */
    private int state;
    /**
     * Slot index in state 9, kept within 0 to GameState.slotCount-1 by wrapping. It also selects
     * the slot row highlight in draw.
     */
    private int cursor;
    /**
     * True while a dialog covers the slot list. Only the dialog's keys are read until it closes.
     */
    private boolean confirming;
    /**
     * Picks the dialog: 0 is the warning shown for an empty slot, and 1 is the load prompt for a
     * used slot.
     */
    private int confirmChoice;
    /**
     * Index of the logo frame shown in state 125. It only counts up, and each frame it leaves is
     * nulled.
     */
    private int logoIndex;
    /**
     * Paints spent on the current logo frame. It is compared against frameDuration.
     */
    private int frameTick;
    /**
     * Set by loadLogoFrames to the number of frames found. The 1 only applies until then.
     */
    private static int logoFrameCount = 1;
    /**
     * Paint count per logo frame. Because the check is frameTick < frameDuration, a frame stays
     * for 61 paints (ticks 0 to 60).
     */
    private static int frameDuration = 60;
    private Image[] logoFrames;
    private Image gameLogo;
    private Image titleLogo;
    private Image soundAskImage;
    private Image moreGamesImage;
    private AnimationPlayer menuLayer;
    private Rect[] slotRects;
    private Rect[] dialogItems;
    private Rect[] warningItems;
    private Rect creditBox;
    private Rect helpBox;
    private static String[] creditLines;
    public static String[] helpLines;
    /**
     * Labels drawn over the first two slot-list rectangles. The draw loop runs over this array's
     * length.
     */
    private final String[] archiveLabels;
    /**
     * bgAction and bgRepeat hold the last action and repeat count given to background.
     */
    private int bgAction;
    private int bgRepeat;
    private AnimationPlayer background;
    private AnimationPlayer overlayLayer;
    private boolean overlayVisible;
    /**
     * Action and repeat count that load() gives to overlayLayer when it creates it.
     */
    private int overlayAction;
    private int overlayRepeat;
    /**
     * Menu selector position, taken from box 0 of background part 31. The menu draw centres the
     * entry label horizontally on it.
     */
    private Rect selectorBox;
    
    public TitleScreen(final GameScreen game) {
        // The constructor loads nothing; load() must be called to create the layers and boxes.
        this.archiveLabels = new String[] { "\u5b58\u6863\u4e00", "\u81ea\u52a8\u5b58\u6863" };
        this.confirming = false;
        this.overlayAction = 3;
        this.overlayRepeat = -1;
        this.game = game;
    }
    
    /**
     * Builds the help lines for a box of the given pixel width. Every segment between '|'
     * separators is wrapped by Resources.wrapText with Config.font, and all pieces are appended in
     * order. The result is a flat array with one entry per drawn line.
     */
    public static String[] wrapHelpText(final int width) {
        final String text = "\u64cd\u4f5c\u8bf4\u660e\uff1a|\u5de6\u8f6f\u952e\uff1a\u786e\u5b9a/\u7cfb\u7edf|\u53f3\u8f6f\u952e\uff1a\u8fd4\u56de/\u64cd\u4f5c|\u5bfc\u822a\u952e\u6216\u6570\u5b57\u952e2/8/4/6:\u4e0a/\u4e0b/\u5de6/\u53f3\u79fb\u52a8\u753b\u9762|\u5bfc\u822a\u4e2d\u952e\u6216\u6570\u5b57\u952e5\uff1a\u786e\u5b9a|\u6570\u5b57\u952e1\uff1a\u8d2d\u4e70\u98df\u6750|\u6570\u5b57\u952e3\uff1a\u8d2d\u4e70\u88c5\u9970|\u6570\u5b57\u952e7\uff1a\u96c7\u7528\u5458\u5de5|\u6570\u5b57\u952e9\uff1a\u83dc\u8c31\u5347\u7ea7|\u6570\u5b57\u952e*\uff1a\u4efb\u52a1\u76ee\u6807|\u6570\u5b57\u952e#\uff1a\u8425\u4e1a/\u505c\u4e1a||\u98df\u6750\uff1a\u9910\u5385\u5fc5\u987b\u7684\u6d88\u8017\u54c1\uff0c\u8981\u4fdd\u6301\u5145\u8db3\u3002|\u88c5\u9970\uff1a\u53ef\u4ee5\u5bf9\u9910\u5385\u8fdb\u884c\u88c5\u9970\uff0c\u6709\u4e9b\u88c5\u9970\u80fd\u589e\u52a0\u9910\u5385\u7684\u4eba\u6c14\u3002|\u5458\u5de5\uff1a\u53ef\u4ee5\u96c7\u7528\u5fc5\u987b\u7684\u5458\u5de5\u6765\u9910\u5385\u5de5\u4f5c\u3002|\u83dc\u8c31\uff1a\u53ef\u4ee5\u5b66\u4e60\u5347\u7ea7\u83dc\u54c1\uff0c\u83dc\u54c1\u7b49\u7ea7\u8d8a\u9ad8\u7ed9\u4f60\u5e26\u6765\u7684\u6536\u5165\u8d8a\u9ad8\u3002|\u76ee\u6807\uff1a\u67e5\u770b\u5f53\u524d\u548c\u5176\u4ed6\u5173\u5361\u7684\u4efb\u52a1\u76ee\u6807\u3002|\u4eba\u6c14\uff1a\u9910\u5385\u7684\u4eba\u6c14\u503c\u8d8a\u9ad8\uff0c\u6765\u9910\u5385\u7684\u5ba2\u4eba\u4e5f\u5c31\u8d8a\u591a\u3002|";
        final String[] lines = Resources.split(text, "|");
        final Vector result = new Vector();
        for (int i = 0; i < lines.length; ++i) {
            final String line = lines[i];
            final String[] parts = Resources.wrapText(Config.font, line, width);
            for (int j = 0; j < parts.length; ++j) {
                result.addElement(parts[j]);
            }
        }
        // Vector.copyInto needs a target array of at least size() elements, so the array is sized
        // from the vector.
        final String[] wrapped = new String[result.size()];
        result.copyInto(wrapped);
        return wrapped;
    }
    
	public final void load() {
    	// These three startup images are reloaded on every call. State 125 nulls them once the
    	// logos finish.
    	gameLogo=Resources.loadImage("/gameLogo.png");
    	soundAskImage = Resources.loadImage("/soundAsk.png");
    	titleLogo = Resources.loadImage("/logo00.png");
        this.overlayVisible = false;
        // Layers are only created when null, so a second load() keeps existing animations, while a
        // load() after release() rebuilds them.
        if (background == null) {
            background = new AnimationPlayer("/Cover");
            // The intro uses action 0 with repeat 1. update() in state 1 waits for isFinished and
            // then switches to action 1 with repeat -1.
            background.setAction(bgAction = 0);
            background.setRepeat(bgRepeat = 1);
        }
        if (menuLayer == null) {
            menuLayer = new AnimationPlayer("/Cover");
            menuLayer.setAction(2);
            menuLayer.setRepeat(-1);
            // The selector box comes from background rather than menuLayer. This works because the
            // block above has already guaranteed that background exists.
            this.selectorBox = background.getPart(31).getBox(0);
        }
        if (overlayLayer == null) {
            overlayLayer = new AnimationPlayer("/Cover");
            overlayLayer.setAction(this.overlayAction);
            overlayLayer.setRepeat(this.overlayRepeat);
        }
        // Every load() starts the slot cursor at the top.
        this.cursor = 0;
        // Each rectangle is an offset from the screen centre. Part 20 holds the slot list, 27 the
        // load prompt, 28 the empty-slot warning, 22 the help box and 23 the credit box.
        this.slotRects = background.getPart(20).getBoxes();
        this.dialogItems = background.getPart(27).getBoxes();
        this.warningItems = background.getPart(28).getBoxes();
        this.helpBox = background.getPart(22).getBox(0);
        // Help text is rewrapped to the current box width on every load, because release() nulls
        // helpLines.
        helpLines = wrapHelpText(this.helpBox.width);
        this.creditBox = background.getPart(23).getBox(0);
        // Credit text is wrapped the same way as wrapHelpText, but to the credit box width, and
        // stored in the static creditLines that paintCredits reads.
        final int creditWidth = this.creditBox.width;
        final String text = "\u300a\u793a\u4f8b\u5de5\u4f5c\u5ba4\u300b\u4e3a\uff08\u5f00\u5fc3\u9910\u53852012\uff09\u6e38\u620f\u7684\u8f6f\u4ef6\u8457\u4f5c\u6743\u4eba\u3002\u300a\u793a\u4f8b\u5de5\u4f5c\u5ba4\u300b\u6388\u6743\u793a\u4f8b\u8fd0\u8425\u5546\u5728\u4e2d\u56fd\u5927\u9646\u4ece\u4e8b\u672c\u6e38\u620f\u7684\u5546\u4e1a\u8fd0\u8425\u3002\u300a\u793a\u4f8b\u5de5\u4f5c\u5ba4\u300b\u540c\u65f6\u8d1f\u8d23\u5904\u7406\u672c\u6e38\u620f\u8fd0\u8425\u7684\u76f8\u5173\u5ba2\u6237\u670d\u52a1\u53ca\u6280\u672f\u652f\u6301\u3002|\u793a\u4f8b\u5de5\u4f5c\u5ba4|\u5ba2\u670d\u7535\u8bdd\uff1a|000-00000000|\u5ba2\u670dEMAIL\uff1a|service@studio.example";
        final String[] lines = Resources.split(text, "|");
        final Vector result = new Vector();
        for (int i = 0; i < lines.length; ++i) {
            final String line = lines[i];
            final String[] parts = Resources.wrapText(Config.font, line, creditWidth);
            for (int j = 0; j < parts.length; ++j) {
                result.addElement(parts[j]);
            }
        }
        final String[] wrapped = new String[result.size()];
        result.copyInto(wrapped);
        creditLines = wrapped;
    }
    
    /**
     * Loads /logo0.png, /logo1.png and so on, up to /logo98.png. It stops at the first missing
     * index after 0, so frames must be numbered with no gaps. logoFrameCount becomes the number of
     * frames found.
     */
    private void loadLogoFrames() {
        final Vector frames = new Vector();
        for (int i = 0; i < 99; ++i) {
            Image frame = null;
            // A missing resource throws IOException here, which leaves frame null.
            try {
            	frame=Image.createImage("/logo" + i + ".png");
            }
            catch (IOException ex) {}
            if (frame == null) {
                if (i == 0) {
                    // With no /logo0.png, the state goes back to 15 and the scan still continues
                    // with index 1.
                    this.setState(15);
                }
                else {
                    break;
                }
            }
            else {
            	frames.addElement(frame);
            }
        }
        // The frame count is set from the frames found, and the vector is emptied after copying so
        // that only the array keeps the images.
        logoFrameCount = frames.size();
        this.logoFrames = new Image[logoFrameCount];
        frames.copyInto(this.logoFrames);
        frames.removeAllElements();
    }
    
    /**
     * Handles one tick of input for the current state. Every path reaches GameState.resetInput()
     * at the end, so a key press is acted on in one update only.
     */
    public final void update() {
        switch (this.state) {
            case 1: {
                // State 1 is the cover. The intro animation runs first, and keys count only after
                // the overlay appears.
                background.update();
                if (background.isFinished()) {
                    background.setAction(this.bgAction = 1);
                    background.setRepeat(this.bgRepeat = -1);
                    this.overlayVisible = true;
                }
                if (this.overlayVisible) {
                    this.overlayLayer.update();
                }
                if (this.overlayVisible && GameState.hasKeyPressed()) {
                    // A key on the cover opens the menu at entry 3 if any save slot is in use, and
                    // at entry 2 otherwise.
                    if (GameState.hasAnySlotUsed()) {
                        this.setState(3);
                        break;
                    }
                    this.setState(2);
                    break;
                }
                break;
            }
            case 9:
            {
                // While a dialog is open, the cursor keys are ignored. In the warning (choice 0)
                // only confirm closes it; in the prompt (choice 1) confirm loads and the right
                // soft key cancels.
                if (this.confirming) 
                {
                    if (this.confirmChoice == 0) 
                    {
                        if (GameState.isConfirmKey()) 
                        {
                            this.confirming = false;
                        }
                    }
                    else if (this.confirmChoice == 1) 
                    {
                        if (GameState.isConfirmKey()) 
                        {
                            // Cover resources are freed before the game loads. Record data is read
                            // first if the store exists and is then written back, before
                            // GameHelper.loadGame gets the chosen slot.
                            this.release();
                            if (GameState.hasRecordStore(GameState.smsStoreName)) 
                            {
                                GameState.loadData();
                            }
                            GameState.saveData();
                            GameHelper.loadGame(this.game, this.cursor);
                            this.confirming = false;
                        }
                        else if (GameState.isRightSoftKey()) 
                        {
                            this.confirming = false;
                        }
                    }
                    // The break leaves the whole state switch, so resetInput also runs again at
                    // the end of update.
                    GameState.resetInput();
                    break;
                }
                // Up and down move the slot cursor and wrap at both ends, within 0 to
                // slotCount-1.
                if (GameState.isUpKey()) 
                {
                    --this.cursor;
                    if (this.cursor < 0) 
                    {
                        this.cursor = GameState.slotCount - 1;
                    }
                    break;
                }
                if (GameState.isDownKey()) 
                {
                	++this.cursor;
                    if (this.cursor > GameState.slotCount - 1) 
                    {
                        this.cursor = 0;
                    }
                    break;
                }
                // Confirm on a used slot opens the load prompt, and on an empty slot opens the
                // warning.
                if (GameState.isConfirmKey()) 
                {
                    if (GameState.slotUsed[this.cursor]) 
                    {
                        this.confirmChoice = 1;
                        this.confirming = true;
                        break;
                    }
                    this.confirmChoice = 0;
                    this.confirming = true;
                    break;
                }
                else {
                    if (GameState.isRightSoftKey()) 
                    {
                    	// Backing out of the slot list resets the cursor and returns to menu entry
                    	// 3, the entry that opened it.
                    	this.cursor = 0;
                        this.setState(3);
                        break;
                    }
                    break;
                }
            }
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8: {
                // States 2 to 8 are the menu entries, and the state value itself is the
                // highlighted entry.
                background.update();
                menuLayer.update();
                // Up or left moves to the previous entry and down or right to the next,
                // wrapping between 2 and 8. For example, pressing up at 2 gives 8.
                if (GameState.isLeftKey() || GameState.isUpKey()) {
                    --this.state;
                    if (this.state < 2) {
                        this.state = 8;
                    }
                    break;
                }
                if (GameState.isRightKey() || GameState.isDownKey()) {
                    ++this.state;
                    if (this.state > 8) {
                        this.state = 2;
                    }
                    break;
                }
                if (GameState.isConfirmKey()) {
                    // Confirm maps menu entries to screens: 2 starts a new game, 3 goes to slots
                    // 9, 4 to more games 17, 5 to sound 10, 6 to help 11, 7 to credits 12 and 8 to
                    // exit 13.
                    switch (this.state) {
                        case 2: {
                            // A new game frees this screen's layers before the game scene sets up
                            // its default start and loads its records.
                            GameState.demoMode = true;
                            this.release();
                            this.game.gameScene.initDefaultStart();
                            this.game.gameScene.loadRecords();
                            break;
                        }
                        case 5: {
                            this.setState(10);
                            break;
                        }
                        case 3: {
                            this.setState(9);
                            break;
                        }
                        case 4: {
                            this.setState(17);
                            break;
                        }
                        case 6: {
                            this.setState(11);
                            break;
                        }
                        case 7: {
                            this.setState(12);
                            break;
                        }
                        case 8: {
                            this.setState(13);
                            break;
                        }
                    }
                    break;
                } else if (GameState.isRightSoftKey()) {
                }
                break;
            }
            case 10: {
                if (GameState.isConfirmKey()) {
                    // musicOn doubles as the music on/off flag: the toggle starts or frees the
                    // music right away.
                    GameState.musicOn = !GameState.musicOn;
                    if (GameState.musicOn) {
                        this.game.playMusic();
                        break;
                    }
                    this.game.releaseMusic();
                    break;
                } else if (GameState.isRightSoftKey()) {
                    // Leaving the sound screen returns to menu entry 5, which opened it.
                    this.setState(5);
                    break;
                }
                break;
            }
            case 11: {
                // Help closes on either key and returns to entry 6. The shared scroll values are
                // zeroed so the next help or credits view starts at the top.
                if (GameState.isConfirmKey() || GameState.isRightSoftKey()) {
                    this.setState(6);
                    GameState.menuScrollY = 0;
                    GameState.scrollWaitTicks = 0;
                    break;
                }
                break;
            }
            case 12: {
                if (GameState.isConfirmKey() || GameState.isRightSoftKey()) {
                    // Credits close the same way and return to entry 7.
                    this.setState(7);
                    GameState.menuScrollY = 0;
                    GameState.scrollWaitTicks = 0;
                    break;
                }
                break;
            }
            case 13: 
            {
            	
            	if (GameState.isConfirmKey()) 
            	{
                    // Confirming exit stops the canvas loop. The right soft key cancels back to
                    // entry 8.
                    MainLet.instance.canvas.stopLoop();
                    break;
                }
                if (GameState.isRightSoftKey()) 
                {
                    this.setState(8);
                    break;
                }
                
                break;
            }

            // States 14 and 16 are end screens: confirm goes back to the menu at entry 2, and the
            // right soft key stops the canvas loop.
            case 14: {
                if (GameState.isConfirmKey()) {
                    this.setState(2);
                    break;
                }
                if (GameState.isRightSoftKey()) {
                    MainLet.instance.canvas.stopLoop();
                    break;
                }
                break;
            }
            case 15: {
                // This is the startup sound prompt. Left soft key or fire turns sound on, and clear turns
                // it off and frees music. Both go straight to the logo sequence (125) without
                // going through setState.
                if (GameState.isFireKey() || GameState.isConfirmKey()) {
                    GameState.musicOn = true;
                    this.state = 125;
                    break;
                }
                if (GameState.isRightSoftKey()) {
                    GameState.musicOn = false;
                    this.state = 125;
                    this.game.releaseMusic();
                    break;
                }
                break;
            }
            case 16: {
                if (GameState.isConfirmKey()) {
                    this.setState(2);
                    break;
                }
                if (GameState.isRightSoftKey()) {
                    MainLet.instance.canvas.stopLoop();
                    break;
                }
                break;
            }
            case 17:
            {
            	if(GameState.isConfirmKey())
            	{
            		// Music is released before the platform request is made. Any exception it
            		// throws is only printed, and the state stays 17.
            		try 
            		{
            			game.releaseMusic();
            			MainLet.instance.platformRequest("http://wap.games.example/gamecms/go/jpgd?cpId=CP_ID&contentID=CONTENT_ID");
            		} catch (Exception e) 
            		{
            			e.printStackTrace();
            		}
            	}
            	else if (GameState.isRightSoftKey())
            	{
            		setState(4);
            		// The image is dropped on leaving, so draw loads /last.png again on the next
            		// visit.
            		moreGamesImage = null;
            	}
            }
        }
        GameState.resetInput();
    }
    
    /**
     * Paints the current state around GameState.centerX and centerY. The states 0 and 125 also
     * change state here, so the startup sequence advances with paints, not with update().
     */
    public final void draw(final Graphics g) {
        final int centerX = GameState.centerX;
        final int centerY = GameState.centerY;
        switch (this.state) {
            case 0: {
                // The first paint draws nothing and only moves to the sound prompt, which appears
                // on the next paint.
                this.state = 15;
                break;
            }
            case 1:
            {
            	background.paint(g, centerX, centerY);
                if (overlayVisible) 
                {
                	overlayLayer.paint(g, centerX, centerY);
                }
                break;
            }
            case 9: {
                // Graphics anchor 17 is HCENTER|TOP, so each label is centred on its rectangle's
                // midpoint x, found by adding half the width.
                background.getPart(20).paint(g, centerX, centerY);
                // slotRects layout in part 20: entries 0..1 hold the labels, 4 onward hold slot
                // rows, and 8 onward hold cursor highlights. The slot count must therefore fit
                // these indexes.
                final int selX = centerX + this.slotRects[this.cursor + 8].x;
                final int selY = centerY + this.slotRects[this.cursor + 8].y;
                background.getPart(25).paint(g, selX, selY);
                g.setFont(GameState.font);
                g.setColor(0);
                for (int i = 0; i < this.archiveLabels.length; ++i) {
                    final int itemX = centerX + this.slotRects[i].x;
                    final int itemY = centerY + this.slotRects[i].y;
                    final int halfWidth = this.slotRects[i].width >> 1;
                    TextRenderer.drawText(g, this.archiveLabels[i], itemX + halfWidth, itemY, 17);
                }
                // Used slots show their title and date joined, and empty slots show a fixed label.
                for (int i = 0; i < GameState.slotCount; ++i) {
                    final int itemX = centerX + this.slotRects[i + 4].x;
                    final int itemY = centerY + this.slotRects[i + 4].y;
                    final int halfWidth = this.slotRects[i + 4].width >> 1;
                    if (GameState.slotUsed[i]) {
                        TextRenderer.drawText(g, GameState.slotTitles[i] + GameState.slotDates[i], itemX + halfWidth, itemY, 17);
                    }
                    else {
                        TextRenderer.drawText(g, "\u65e0\u5b58\u6863", itemX + halfWidth, itemY, 17);
                    }
                }
                // Part 24 is painted last in this and the other overlay screens, so it sits on top
                // of the screen content.
                background.getPart(24).paint(g, centerX, centerY);
                if (this.confirming) {
                    if (this.confirmChoice == 0) {
                        this.background.getPart(28).paint(g, centerX, centerY);
                        // The warning text is centred vertically in warningItems[0]: the shift
                        // binds after the minus, so height 40 with lineHeight 16 gives an offset
                        // of (40-16)>>1 = 12.
                        TextRenderer.drawText(g, "\u65e0\u5b58\u6863", centerX, centerY + this.warningItems[0].y + (this.warningItems[0].height - GameState.lineHeight >> 1), 17, 0, 16777215);
                        break;
                    }
                    if (this.confirmChoice == 1) {
                        this.background.getPart(27).paint(g, centerX, centerY);
                        TextRenderer.drawText(g, "\u662f\u5426\u8bfb\u53d6\u5b58\u6863", centerX, centerY + this.dialogItems[1].y, 17, 0, 16777215);
                        break;
                    }
                    break;
                }
                break;
            }
            case 10: {
                background.getPart(21).paint(g, centerX, centerY);
                // The sound screen text is placed one line above centre, and the second line one
                // line below centre.
                TextRenderer.drawText(g, "\u58f0\u97f3\uff1a" + (GameState.musicOn ? "\u5f00" : "\u5173"), centerX, centerY - GameState.lineHeight, 17, 0, 16777215);
                TextRenderer.drawText(g, "\u6309\u5de6\u8f6f\u952e\u53d8\u66f4", centerX, centerY + GameState.lineHeight, 17, 0, 16777215);
                background.getPart(24).paint(g, centerX, centerY);
                break;
            }
            case 11: {
                paintHelp(g);
                break;
            }
            case 12: {
                paintCredits(g);
                break;
            }
            case 13: {
                background.getPart(26).paint(g, centerX, centerY);
                TextRenderer.drawText(g, "\u662f\u5426\u9000\u51fa\u6e38\u620f", centerX, centerY - GameState.lineHeight, 17, 0, 16777215);
                background.getPart(24).paint(g, centerX, centerY);
                break;
            }
            case 14: {
                // -16777216 is 0xFF000000, black, and -1 is white. Anchors 33, 36 and 40 are
                // HCENTER, LEFT and RIGHT, each with BOTTOM, so the two soft-key labels sit in the
                // bottom corners.
                g.setColor(-16777216);
                g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
                g.setColor(-1);
                TextRenderer.drawText(g, "\u6e38\u620f\u7ed3\u675f\uff01", GameState.screenWidth >> 1, GameState.screenHeight >> 1, 33);
                TextRenderer.drawText(g, "\u8fd4\u56de\u83dc\u5355", 0, GameState.screenHeight, 36);
                TextRenderer.drawText(g, "\u9000\u51fa\u6e38\u620f", GameState.screenWidth, GameState.screenHeight, 40);
                break;
            }
            case 15: {
                g.setColor(-16777216);
                g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
                g.setColor(-1);
                // The game logo is centred horizontally. With screenHeight 320 and a logo 50 high,
                // y is 160-50-(130-50)/2+10 = 80.
                g.drawImage(gameLogo, GameState.screenWidth / 2 - gameLogo.getWidth() / 2, GameState.screenHeight / 2 - gameLogo.getHeight() - (130 - gameLogo.getHeight()) / 2+10, 0);
                // The title logo is drawn whole with no transform, 25 pixels left of centre, with
                // its top at mid-screen.
                g.drawRegion(titleLogo, 0, 0, titleLogo.getWidth(), titleLogo.getHeight(), Sprite.TRANS_NONE, GameState.screenWidth / 2 - titleLogo.getWidth() / 2 - 25, GameState.screenHeight / 2, 0);
                // The sound prompt image is anchored bottom-left with a 2-pixel margin.
                g.drawImage(soundAskImage, 2, GameState.screenHeight-2, Graphics.BOTTOM | Graphics.LEFT);
                break;
            }
            case 16: {
                g.setColor(-16777216);
                g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
                g.setColor(-1);
                TextRenderer.drawText(g, "\u6e38\u620f\u7ed3\u675f", GameState.screenWidth / 2, GameState.screenHeight / 2, 33);
                TextRenderer.drawText(g, "\u8fd4\u56de\u83dc\u5355", 0, GameState.screenHeight, 36);
                TextRenderer.drawText(g, "\u9000\u51fa\u6e38\u620f", GameState.screenWidth, GameState.screenHeight, 40);
                break;
            }
            case 17: {
                // The more-games image is loaded lazily on the first paint of state 17 and kept
                // until the right soft key leaves.
                if (moreGamesImage == null) {
                    moreGamesImage = Resources.loadImage("/last.png");
                }
                g.drawImage(moreGamesImage, GameState.screenWidth / 2 - moreGamesImage.getWidth() / 2, GameState.screenHeight / 2 - moreGamesImage.getHeight() / 2, 0);
                // The clip is reset to the full screen before the text, so the strings are not cut
                // by any earlier clip.
                g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
                g.setColor(16777215);
                g.setFont(Config.font);
                g.drawString("\u66f4\u591a\u7cbe\u5f69\u6e38\u620f", GameState.screenWidth / 2, GameState.screenHeight / 2 - 20, 33);
                g.drawString("\u5c3d\u5728\u6e38\u620f\u9891\u9053", GameState.screenWidth / 2, GameState.screenHeight / 2, 33);
                g.drawString("wap.games.example", GameState.screenWidth / 2, GameState.screenHeight / 2 + 20, 33);
                background.getPart(24).paint(g, centerX, centerY);
                break;
            }
            case 2: //菜单页
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            {
            	background.paint(g, centerX, centerY);
                menuLayer.paint(g, centerX, centerY);
                final int selX = centerX + selectorBox.x;
                final int selY = centerY + selectorBox.y;
                final int halfWidth = selectorBox.width >> 1;
                // The entry label comes from menuLayer part state+10, so entries 2 to 8 use parts
                // 12 to 18.
                menuLayer.getPart(state+10).paint(g, selX + halfWidth, selY);
                break;
            }
            case 125: {
                // Logo frames load on the first paint of state 125.
                if (this.logoFrames == null) {
                    this.loadLogoFrames();
                }
                // The first logo frame is shown on black and the later frames on white. Anchor 3
                // centres each image on the screen.
                if (this.logoIndex == 0) {
                    g.setColor(0);
                }
                else {
                    g.setColor(16777215);
                }
                g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
                g.drawImage(this.logoFrames[this.logoIndex], GameState.screenWidth >> 1, GameState.screenHeight >> 1, 3);
                if (this.frameTick < frameDuration) {
                    ++this.frameTick;
                    break;
                }
                this.frameTick = 0;
                // Each advance nulls the frame just shown, so images are freed one by one.
                if (this.logoIndex < logoFrameCount - 1) {
                    this.logoFrames[this.logoIndex] = null;
                	++this.logoIndex;
                    break;
                }
                // After the last frame, the startup images are dropped and the cover starts. Music
                // begins only if the sound prompt set musicOn.
                gameLogo = null;
                titleLogo = null;
                soundAskImage = null;
                this.logoFrames = null;
                setState(1);
                GameState.initResources();
                if (GameState.musicOn) {
                    this.game.playMusic();
                    break;
                }
                break;
            }
        }
    }
    
    /**
     * Scrolls the wrapped credit lines upward inside the credit box. The first step waits
     * getFramesPerSecond() paints. After that, scrollWaitTicks stays at the threshold, so the text moves 2
     * pixels on every paint.
     */
    private void paintCredits(final Graphics g) {
        this.background.getPart(23).paint(g, GameState.centerX, GameState.centerY);
        // With getFramesPerSecond() 20, the first 19 paints hold still, and from the 20th paint on
        // the offset grows by 2 on each paint.
        if (++GameState.scrollWaitTicks >= GameState.getFramesPerSecond()) {
            GameState.scrollWaitTicks = GameState.getFramesPerSecond();
            GameState.menuScrollY += 2;
            // After the last line has scrolled past, the offset restarts at minus the box height,
            // so the text comes back in from the bottom edge. For example, 10 lines at lineHeight
            // 16 restart once menuScrollY passes 160.
            if (GameState.menuScrollY > TitleScreen.creditLines.length * GameState.lineHeight) {
                GameState.menuScrollY = -this.creditBox.height;
            }
        }
        final int boxX = GameState.centerX + this.creditBox.x;
        final int boxY = GameState.centerY + this.creditBox.y;
        g.setFont(Config.font);
        g.setColor(0);
        g.setClip(boxX, boxY, this.creditBox.width, this.creditBox.height);
        for (int i = 0; i < TitleScreen.creditLines.length; ++i) {
            final String line = TitleScreen.creditLines[i];
            TextRenderer.drawText(g, line, boxX, boxY + i * GameState.lineHeight - GameState.menuScrollY, 0);
        }
        // The full-screen clip is restored so that part 24 and later paints are not cut to the
        // box.
        g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
        this.background.getPart(24).paint(g, GameState.centerX, GameState.centerY);
    }
    
    /**
     * This works the same way as paintCredits, but uses helpLines and helpBox. It shares
     * GameState.menuScrollY and scrollWaitTicks, which is why entering help or credits resets them.
     */
    private void paintHelp(final Graphics g) {
        this.background.getPart(22).paint(g, GameState.centerX, GameState.centerY);
        if (++GameState.scrollWaitTicks >= GameState.getFramesPerSecond()) {
            GameState.scrollWaitTicks = GameState.getFramesPerSecond();


            GameState.menuScrollY += 2;
            // Like credits, the help text wraps back to start from below the box once every line
            // has scrolled out.
            if (GameState.menuScrollY > TitleScreen.helpLines.length * GameState.lineHeight) {
                GameState.menuScrollY = -this.helpBox.height;
            }
        }
        final int boxX = GameState.centerX + this.helpBox.x;
        final int boxY = GameState.centerY + this.helpBox.y;
        g.setFont(Config.font);
        g.setColor(0);
        g.setClip(boxX, boxY, this.helpBox.width, this.helpBox.height);

        for (int i = 0; i < TitleScreen.helpLines.length; ++i) {
            final String line = TitleScreen.helpLines[i];
            TextRenderer.drawText(g, line, boxX, boxY + i * GameState.lineHeight - GameState.menuScrollY, 0);
        }
        g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
        this.background.getPart(24).paint(g, GameState.centerX, GameState.centerY);
    }
    
    /**
     * Sets the state without other work, except that landing on entries 6 or 7 zeroes the shared
     * scroll values. This is also why the help and credit screens start at the top on their next
     * visit.
     */
    public final void setState(final int state) {
        this.state = state;
        switch (state) {
            case 6:
            case 7: {
                GameState.menuScrollY = 0;
                GameState.scrollWaitTicks = 0;
                break;
            }
        }
    }
    
    /**
     * Frees the three layers and drops every box, the static help and credit lines and any logo
     * frames. draw and update read these fields, so load() must run again before this screen is
     * used.
     */
    public final void release() {
        if (this.background != null) {
            this.background.release();
        }
        this.background = null;
        if (this.overlayLayer != null) {
            this.overlayLayer.release();
        }
        this.overlayLayer = null;
        if (this.menuLayer != null) {
            menuLayer.release();
        }
        menuLayer = null;
        this.selectorBox = null;
        this.slotRects = null;
        this.dialogItems = null;
        this.warningItems = null;
        this.creditBox = null;
        TitleScreen.creditLines = null;
        this.helpBox = null;
        TitleScreen.helpLines = null;
        if (this.logoFrames != null) {
            for (int i = 0; i < this.logoFrames.length; ++i) {
                if (this.logoFrames[i] != null) {
                    this.logoFrames[i] = null;
                }
            }
        }
        this.logoFrames = null;
    }
    
    /**
     * Reads nothing from the stream.
     */
    public final void load(final DataInputStream stream) {
    }
    
    /**
     * Writes nothing to the store.
     */
    public final void save(final SaveStore store) {
    }
    
}
