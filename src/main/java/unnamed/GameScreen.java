package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Top-level screen that owns every scene, picks which one is current, and draws the loading
 * screen, dialogs, credits, event queue and transitions over it.
 */
public final class GameScreen extends InputScreen {

	public Bootstrap bootstrap;
	public static GameScreen instance;

	/* states */
	public TutorialScene tutorial;
	public UpgradeBuildingPanel buildingPanel;
	public DishMenuScreen dishScreen;
	public HireScreen hireScreen;
	public ShopScene decorationShop;
	public ShopMenu ingredientShop;
	public MenuScreen pauseMenu;
	public TitleScreen titleScreen;
	public GameScene gameScene;
	public ScriptManager scriptManager;
	public SaveManager saveManager;

	/* audio */
	public MidiPlayer music;
	private Vector states;

	/* ui rendering */
	public static AnimationPlayer dialogSprite;
	private Screen currentScreen;
	private Screen previousScreen;

	// dialog panel animation (targets/current for inset/top/x/y)
	public int targetInset;
	public int targetTop;
	public int targetX;
	public int targetY;
	public int currentInset;
	public int currentTop;
	public int currentX;
	public int currentY;

	public static int shakeTicks;
	public static byte pulseMode;
	private int pulseOffset;
	private int shakeOffset;
	private boolean pulseUp;
	private boolean pulseFlip;

	public static int flashTicks;
	public static int flashColorA;
	public static int flashColorB;

	// loading screen state
	private static int loadProgress = 100;
	public static int loadTarget;
	private static AnimationPlayer loadingSprite;
	private static Rect[] loadingRects;

	/* runtime flags */
	private static boolean gameRunning = true;
	private static boolean autoScript;
	private static int tipIndex;
	private boolean paused;

	// pieces for the falling-image transition
	private Particle[][] particles;
	private Image particleImage;
	private int particleSize;

	// transition animation state
	private boolean transitionActive;
	private int transitionSize;
	private int transitionProgress;
	/*
	 * transitionType: 0=shrinking squares, 1=opening slices, 3=falling pieces, 100=closing slices
	 */
	private int transitionType;

	// credits scrolling state
	private int scrollStep;
	private int scrollTick;
	private int scrollPeriod;
	public AnimationPlayer creditsSprite;
	private int idleTicks;

	// text scroll state
	private int firstLine;

	private static int linesPerPage = 3;
	public static int charsShown;
	private static int bannerMargin = 5;
	/**
	 * Room for linesPerPage text lines plus a margin above and below, e.g. 3 lines of 12 px plus
	 * 2*5 gives 46.
	 */
	private static int bannerHeight = Config.lineHeight * linesPerPage + (bannerMargin << 1);
	public static int bannerOffset = 25;

	private GameView canvas;
	private boolean suspended;

	public GameScreen()
    {
		/* core game state */
		states             = new Vector();
		// Placeholder so the first setScreen call has a previous scene to record.
		currentScreen       = new IdleScene();

		// dialog animation init
		targetX = GameState.screenWidth;
		targetY = GameState.screenHeight;
		currentX = GameState.screenWidth;
		currentY = GameState.screenHeight;

		// misc init
		pulseUp = true;
		pulseFlip = true;

		particleSize = 24;
		scrollStep = 1;
		scrollPeriod = 2;
		idleTicks = 0;

		instance = this;
		bootstrap = new Bootstrap();
		tutorial = new TutorialScene(this);
		buildingPanel = new UpgradeBuildingPanel(this);
		dishScreen = new DishMenuScreen(this);
		hireScreen = new HireScreen(this);
		decorationShop = new ShopScene(this);
		ingredientShop = new ShopMenu(this);
		pauseMenu = new MenuScreen(this);
		titleScreen = new TitleScreen(this);
		gameScene = new GameScene(this);
		saveManager = new SaveManager(this);
		scriptManager = new ScriptManager(this);

		// Order of insertion is the order of these lists; the game scene is shared by both.
		states.addElement(titleScreen);
		states.addElement(gameScene);
		saveManager.states.addElement(gameScene);
		saveManager.states.addElement(scriptManager);

		// Loads the main menu without releasing the placeholder scene and without starting music.
		setScreen(titleScreen, -1, false, true, false);
	}

	public final void renderContent(Graphics graphics)
    {
		int i, x;
		graphics.setFont(Config.font);
		graphics.setColor(0);
		graphics.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);

		// Scenes are drawn only when loading has finished (loadProgress reached 100) and a key has
		// been pressed; otherwise the loading screen is drawn.
		if (!(loadProgress < 100 || !gameRunning)) {
			if (!paused) {
				// shake effect
				if (shakeTicks > 0) {
					// Offset falls by 2 until it goes negative, then rises back; pulseMode 1 turns
					// at zero or above, other modes only above zero.
					shakeTicks--;

					// vertical pulse logic
					if (pulseUp) {
						pulseOffset -= 2;

						if (pulseOffset < 0) {
							pulseUp = false;
							pulseFlip = !pulseFlip;
						}
					} else {
						pulseOffset += 2;

						if (pulseMode == 1) {
							if (pulseOffset >= 0)
								pulseUp = true;
						} else {
							if (pulseOffset > 0)
								pulseUp = true;
						}
					}

					// In mode 1 the horizontal offset follows the vertical one, its sign flipping
					// on each cycle so the shake alternates left and right.
					if (pulseMode == 1)
						if (pulseFlip)
							shakeOffset = pulseUp ? pulseOffset : -pulseOffset;
						else
							shakeOffset = pulseUp ? -pulseOffset : pulseOffset;

					// The translation stays in effect for the rest of this frame's drawing.
					graphics.translate(shakeOffset, pulseOffset);
				}

				currentScreen.draw(graphics);
			}

			if (currentScreen instanceof GameScene) {
				// Called twice so the curtain moves 2 px per frame instead of 1.
				drawCurtain(graphics); /* dialog curtain transition */
				drawCurtain(graphics);
			}

			if (GameState.dialogShown) {
				// dialog typewriter
				if (dialogSprite != null) {
					dialogSprite.update();
					dialogSprite.paint(graphics, GameState.screenWidth >> 1, GameState.screenHeight
							>> 1);
				}

				x = GameState.centerX + GameState.textBoxRects[0].x;
				i = GameState.centerY + GameState.textBoxRects[0].y;
				graphics.setClip(x, i, GameState.textBoxRects[0].width,
						GameState.textBoxRects[0].height);
				drawTypewriter(graphics, x, i);
				graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);

				// caption of the current text entry, except entries 16 and 17
				if (GameState.speakerIndex != 16 && GameState.speakerIndex != 17) {
					x = GameState.centerX + GameState.textBoxRects[1].x;
					i = GameState.centerY + GameState.textBoxRects[1].y;
					String caption = GameState.speakers[GameState.speakerIndex].name;
					graphics.setColor(0);
					graphics.drawString(caption, x, i, 0);
				}
			} else if (GameState.bannerShown) { /* hud banner */
				TextRenderer.drawPanel(graphics, 0, GameState.screenHeight - 60, GameState.screenWidth, bannerHeight);
				drawTypewriter(graphics, bannerOffset, GameState.screenHeight - bannerHeight + bannerMargin);
				TextRenderer.drawText(graphics, GameState.bannerName, bannerOffset, GameState.screenHeight - bannerMargin, 36);
				TextRenderer.drawText(graphics, GameState.bannerText,
						GameState.screenWidth - bannerOffset, GameState.screenHeight - bannerMargin,
						40);
			}
			else if (GameState.choiceOpen)
				drawMenuItems(graphics);
			else if (GameState.creditsShown) {
				// scrolling credits on black
				graphics.setColor(0);
				graphics.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
				drawCredits(graphics);
			}

			// When idle, the next queued event is started; a running event is shown until its
			// displayDuration in milliseconds has passed.
			if (!GameState.messageShowing) {
				// if no active task, start next event from queue
				if (GameState.pendingMessages.size() > 0)
					showNextMessage();
			} else {
				// if busy, wait for current event to finish displaying
				ColorText current = GameState.currentMessage;
				long elapsed = System.currentTimeMillis() - current.startTime;
				boolean timedOut = elapsed > current.displayDuration;
				if (timedOut)
					showNextMessage();
				else
					GameState.currentMessage.paintText(graphics);
			}

			// screen flash alternating between two colors
			if (flashTicks > 0) {
				// Even and odd ticks use different colors, so the screen flickers for flashTicks
				// frames.
				graphics.setColor(flashTicks % 2 == 0 ? flashColorA : flashColorB);
				graphics.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
				flashTicks--;
			}
			if (transitionActive)
				drawTransition(graphics);
		} else {
			// Progress creeps up one step per frame toward loadTarget; on reaching 100 the target
			// is cleared.
			if (loadProgress < loadTarget) {
				loadProgress++;

				if (loadProgress == 100) {
					loadTarget = 0;
				}
			}

			loadingSprite.getPart(0).paint(graphics, GameState.centerX, GameState.centerY); /* full bar */
			int barX = GameState.centerX + loadingRects[1].x;
			int barY = GameState.centerY + loadingRects[1].y;
			int barW = loadingRects[1].width;
			int barH = loadingRects[1].height;
			// Fill height is proportional to progress and grows from the bottom, e.g. barH 50 at
			// 40 percent gives a 20 px clip starting 30 px below barY.
			graphics.setClip(barX, barY + barH - (barH * loadProgress / 100), barW, barH * loadProgress / 100);
			loadingSprite.getPart(1).paint(graphics, barX, barY + barH - (barH * loadProgress / 100));/* fill bar */
			graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);

			if (loadProgress < 100) { /* percentage text */
				String pct = "" + loadProgress;
				TextRenderer.drawText(
						graphics, GameState.goldDigitImage, 14, pct, GameState.centerX
								+ loadingRects[0].x, GameState.centerY + loadingRects[0].y, true, GameState.screenWidth,
						GameState.screenHeight);
			} else if (loadProgress == 100) { /* loading complete */
				loadingSprite.paint(graphics, GameState.centerX, GameState.centerY);
				loadingSprite.update();
			}

			int tipX = GameState.centerX + loadingRects[2].x;
			int tipY = GameState.centerY + loadingRects[2].y;
			int tipW = loadingRects[2].width;
			int tipH = loadingRects[2].height;
			graphics.setFont(GameState.font);
			graphics.setColor(16777215);
			// A random tip chosen in startLoading is wrapped to the tip box width and clipped to
			// its height.
			String[] wrapped = Resources.wrapText(GameState.font,
					Tips.tips[tipIndex].text, tipW);
			graphics.setClip(tipX, tipY, tipW, tipH);

			for (i = 0; i < wrapped.length; i++)
				TextRenderer.drawText(graphics, wrapped[i], tipX + (tipW >> 1),
						tipY + i * GameState.lineHeight, 17);

			graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
		}
	}

	/*
	 * reset the curtain animation state
	 */
	public final void resetCurtain()
    {
		currentTop = 0;
		currentInset = 0;
		targetTop = 0;
		targetInset = 0;
		// Right and bottom edges back at the screen size mean no masking.
		targetX = currentX = GameState.screenWidth;
		targetY = currentY = GameState.screenHeight;
	}

	/*
	 * dialog curtain transition (slides in/out from edges)
	 */
	private void drawCurtain(Graphics graphics) {
		// Each edge moves one pixel per call toward its target, so long moves take several frames.
		if (currentInset < targetInset)
			currentInset++;
		else if (currentInset > targetInset)
			currentInset--;

		if (currentX > targetX)
			currentX--;
		else if (currentX < targetX)
			currentX++;

		if (currentTop < targetTop)
			currentTop++;
		else if (currentTop > targetTop)
			currentTop--;

		if (currentY > targetY)
			currentY--;
		else if (currentY < targetY)
			currentY++;

		graphics.setColor(0);

		// Everything outside the rectangle from (currentInset, currentTop) to (currentX, currentY)
		// is painted black.
		if (currentTop > 0)
			graphics.fillRect(0, 0, GameState.screenWidth, currentTop); /* top bar */

		if (GameState.screenHeight - currentY > 0)
			graphics.fillRect(0, currentY, GameState.screenWidth, GameState.screenHeight
					- currentY); /* bottom bar */

		if (currentY - currentTop > 0)
			graphics.fillRect(0, currentTop, currentInset, currentY
					- currentTop); /* left mask */

		if (currentY - currentTop > 0 && GameState.screenWidth - currentX > 0)
			graphics.fillRect(currentX, currentTop, GameState.screenWidth
					- currentX, currentY - currentTop); /* right mask */
	}

	/*
	 * take the next queued message and make it the current one
	 */
	public static void showNextMessage() {
		// Events are taken in queue order; an empty queue clears the busy flag and the current
		// event.
		if (GameState.pendingMessages.size() == 0) {
			GameState.messageShowing = false;
			GameState.currentMessage = null;
		} else {
			GameState.messageShowing = true;
			ColorText earliest = (ColorText) GameState.pendingMessages.elementAt(0);
			GameState.currentMessage = earliest;
			earliest.startTime = System.currentTimeMillis(); // shown from now, not from when queued
			GameState.pendingMessages.removeElement(earliest);
		}
	}

	/*
	 * initialize loading screen and remember whether to run the auto-script
	 */
	public static void startLoading(boolean runScript)
    {
		autoScript = runScript;
		System.out.println(new StringBuffer().append("initLoading() executeAutoScript = ").append(autoScript).toString());

		// Sends rendering into the loading screen until update sees a key press at full progress.
		gameRunning = false;
		loadProgress = 0;
		loadTarget = 5;
		loadingSprite = new AnimationPlayer("/U00");
		loadingSprite.setAction(0);
		loadingSprite.setRepeat(-1);
		// Slot 0 positions the percentage text, slot 1 the bar, slot 2 the tip box.
		loadingRects = loadingSprite.getPart(0).getBoxes();
		tipIndex = Resources.random(Tips.tips.length);
	}

	/*
	 * refresh the game scene's display once per remaining loading step
	 */
	public final void runLoadingLoop()
    {
		// One refresh per step still missing between the current progress and the target.
		for (int i = loadProgress; i < loadTarget; i++) {
			gameScene.display.repaintNow();

			try {
				Thread.sleep(1L);
			} catch (InterruptedException ie) {
			}
		}
	}

	/*
	 * change active state and optionally clear/load
	 */
	public final void setScreen(Screen nextScreen, int index, boolean releaseOld, boolean loadNew, boolean startMusic)
    {
		if (Config.debug)
			System.out.print(new StringBuffer().append("====SimpleGame.setGameState from").append(currentScreen).append(" ").toString());
		// The outgoing scene is recorded before the switch so it can be released below.
		previousScreen = currentScreen;
		currentScreen = nextScreen;
		if (Config.debug)
			System.out.println(new StringBuffer().append("====to ").append(currentScreen).toString());
		if (releaseOld) {
			if (Config.debug)
				System.out.println(new StringBuffer().append("====").append(previousScreen).append(" clear").toString());
			previousScreen.release();
		}
		if (loadNew) {
			if (Config.debug)
				System.out.println(new StringBuffer().append("====").append(currentScreen).append(" init").toString());
			currentScreen.load();
		}
		// Any running transition is cancelled; input is reset so the key that caused the switch
		// does not act on the new scene.
		transitionActive = false;
		if (startMusic && GameState.musicOn)
			playMusic(); /* start music */
		GameState.resetInput();
	}

	/*
	 * stop and release currently loaded music track
	 */
	public final void releaseMusic()
    {
		if (music != null) {
			music.stop();
			music.close();
			music = null;
		}
	}

	/*
	 * pause/resume rendering
	 */
	public final void setPaused(boolean paused)
    {
		this.paused = paused;
	}

	/*
	 * load and start the main music track
	 */
	public final void playMusic()
    {
		// A playing track is stopped and closed first so only one player exists at a time.
		if (music != null) {
			music.stop();
			music.close();
			music = null;
		}
		music = new MidiPlayer("MainMusic");
		if (music != null)
			music.start();
		if (Config.debug)
			System.out.println("play");
	}

	/*
	 * render active transition effect (squares/slices/falling pieces)
	 */
	private void drawTransition(Graphics graphics)
    {
		int i, j, x, y, minY;
		switch (transitionType) {
		case 0: // grid of shrinking black squares
			if (transitionSize > 0) {
				transitionSize -= 2;
			} else {
				transitionActive = false;
			}
			graphics.setColor(0);

			// The screen is cut into 40 px cells with one extra row and column to cover the edges;
			// each black square is centered in its cell, e.g. size 20 gives a 10 px offset.
			for (x = 0; x < (GameState.screenWidth / 40) + 1; x++) {
				for (y = 0; y < (GameState.screenHeight / 40) + 1; y++) {
					graphics.fillRect(x * 40 + (40 - transitionSize >> 1), y * 40 + (40 - transitionSize >> 1),
							transitionSize, transitionSize);
				}
			}
			break;
		case 1:
			// five black slices narrowing to nothing
			if (transitionProgress > 0) {
				transitionProgress -= 3;
			} else {
				transitionActive = false;
			}
			graphics.setColor(0);
			// A 640 px circle centered on the screen, large enough that its slices cover the whole
			// display.
			x = GameState.screenWidth - 640 >> 1;
			y = GameState.screenHeight - 640 >> 1;

			for (i = 0; i < 5; i++) {
				// Five slices 72 degrees apart, each narrowing by 3 degrees per frame.
				graphics.fillArc(x, y, 640, 640,
						162 - transitionProgress + i * 72, transitionProgress);
			}
			break;
		case 100: // five black slices widening until the screen is covered
			// Five slices growing by 3 degrees per frame; at 72 degrees each they cover the full
			// 360.
			if (transitionProgress < 72) {
				transitionProgress += 3;
			} else {
				transitionActive = false;
			}
			graphics.setColor(0);
			x = GameState.screenWidth - 640 >> 1;
			y = GameState.screenHeight - 640 >> 1;

			for (i = 0; i < 5; i++) {
				graphics.fillArc(x, y, 640, 640,
						90 + i * 72, transitionProgress);
			}
			break;
		case 3: // image pieces falling off the screen
			// update and draw pieces
			minY = Integer.MAX_VALUE;

			for (i = 0; i < particles.length; i++) {
				for (j = 0; j < particles[i].length; j++) {
					Particle p = particles[i][j];
					// Each piece clips to its own square and offsets the image so its original
					// cell shows.
					graphics.setClip(p.x, p.y, particleSize, particleSize);
					graphics.drawImage(particleImage, particles[i][j].x - i
							* particleSize, particles[i][j].y - j
							* particleSize, 20);
					p.x += p.dx;
					p.y += p.dy;
					// Falling speed grows by one each frame, like gravity.
					p.dy++;
					minY = Math.min(p.y, minY);
				}
			}
			// if all pieces are off screen, end animation and release resources
			if (minY > GameState.screenHeight) {
				transitionActive = false;
				particleImage = null;

				for (i = 0; i < particles.length; i++) {
					for (j = 0; j < particles[i].length; j++) {
						particles[i][j] = null;
					}
				}
			}
			break;
		}
	}

	/*
	 * draw menu items for dialog/choice menu
	 */
	private void drawMenuItems(Graphics graphics)
    {
		GameState.uiSprite.getPart(5).paint(graphics, GameState.centerX, GameState.centerY);
		int textX = GameState.centerX + GameState.textBoxRects[0].x;
		int textY = GameState.centerY + GameState.textBoxRects[0].y;
		graphics.setClip(textX, textY, GameState.textBoxRects[0].width, GameState.textBoxRects[0].height);
		drawTypewriter(graphics, textX, textY);
		graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
		linesPerPage = 3;

		// Option n uses layout slot n+1, because slot 0 holds the prompt text.
		for (int item = 0; item < GameState.choiceOptions.length; item++) {
			// highlight the selected option in red
			if (GameHelper.findRecordByKey(ResultVarNames.names[2]).getValue() == item)
				graphics.setColor(-65536);
			else
				graphics.setColor(-16777216);

			int slotX = GameState.centerX + GameState.textBoxRects[item + 1].x;
			int slotY = GameState.centerY + GameState.textBoxRects[item + 1].y;
			int slotW = GameState.textBoxRects[item + 1].width;
			int slotH = GameState.textBoxRects[item + 1].height;
			graphics.setClip(slotX, slotY, slotW, slotH);
			String[] lines = Resources.wrapText(GameState.font, GameState.choiceOptions[item], slotW);
			// center the wrapped lines vertically in the slot
			int top = slotH - lines.length * GameState.lineHeight >> 1;

			for (int line = 0; line < lines.length; line++)
				TextRenderer.drawText(graphics, lines[line], slotX, slotY + top + line * GameState.lineHeight, 20);

			graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
		}
	}

	/*
	 * render credits screen and handle scrolling
	 */
	private void drawCredits(Graphics graphics)
    {
		graphics.setColor(16777215); // white color
		int i;

		// draw credit lines
		for (i = 0; i < GameState.textLines.length; i++)
			if (GameState.creditsY + i * graphics.getFont().getHeight() > 0
					&& GameState.creditsY + i * graphics.getFont().getHeight() < GameState.screenHeight)
				TextRenderer.drawText(graphics, GameState.textLines[i],
						GameState.creditsX, GameState.creditsY
								+ i * graphics.getFont().getHeight(), 20);

		// update background animation if present
		if (creditsSprite != null) {
			creditsSprite.advance(0, -1);
			creditsSprite.paint(graphics, GameState.screenWidth >> 1, GameState.screenHeight
					>> 1);
		}

		// scroll speed control
		scrollTick = (scrollTick + 1) % scrollPeriod;
		if (scrollTick == 0) {
			GameState.creditsY -= scrollStep;
		}

		// exit when fully scrolled past
		if (GameState.creditsY
				+ GameState.textLines.length * graphics.getFont().getHeight() < 0)
			skipCredits();

		// draw skip button
		graphics.setColor(16777215);
		TextRenderer.drawText(graphics, "跳过", GameState.screenWidth, GameState.screenHeight, 40);
	}

	/*
	 * stop the credits and release their animation
	 */
	private void skipCredits()
    {
		GameState.creditsShown = false;
		if (creditsSprite != null) {
			creditsSprite.release();
			creditsSprite = null;
		}
	}

	/*
	 * draw typewriter-style text effect for dialog
	 */
	private void drawTypewriter(Graphics graphics, int anchorX, int anchorY)
    {
		// one more character is revealed on each draw
		charsShown++;
		graphics.setColor(0xFFFFFF);

		int textX = anchorX;
		int textY = anchorY;
		int lineH = graphics.getFont().getHeight();
		int totalChars = 0;
		int revealed = 0;

		// count characters already shown on previous lines
		for (int i = 0; i < firstLine; i++)
			totalChars += GameState.textLines[i].length();

		// pick color based on total characters revealed so far
		if (totalChars <= GameState.colorPositions[GameState.colorPositions.length - 1]) {
			for (int i = 0; i < GameState.colorPositions.length; i++) {
				if (totalChars < GameState.colorPositions[i]) {
					graphics.setColor(GameState.textColors[i - 1]);
					break;
				}
			}
		} else
			graphics.setColor(GameState.textColors[GameState.colorPositions.length
					- 1]);

		// draw visible lines one char at a time until charsShown is reached
		for (int line = firstLine; line < GameState.textLines.length
				&& line < firstLine + linesPerPage; line++) {
			for (int col = 0; col < GameState.textLines[line].length(); col++) {
				// switch color at threshold boundaries
				for (int ci = 0; ci < GameState.colorPositions.length; ci++) {
					if (totalChars == GameState.colorPositions[ci]) {
						graphics.setColor(GameState.textColors[ci]);
						break;
					}
				}

				char ch = GameState.textLines[line].charAt(col);
				graphics.drawChar(ch, textX, textY, 20);
				textX += graphics.getFont().charWidth(ch);
				totalChars++;
				revealed++;

				// Drawing stops at the first charsShown characters of this page.
				if (revealed == charsShown)
					return;
			}

			textX = anchorX;
			textY += lineH;
		}
	}

	/*
	 * handle keys for dialog text, credits and choice menu, then update the state
	 */
	public final void processInput()
    {
		if (suspended)
			return;
		if (!GameState.dialogShown && !GameState.choiceOpen && !GameState.creditsShown) {
			// Screen input is skipped while the current event waits for a key.
			if (!GameState.messageShowing || !GameState.currentMessage.modal)
				scriptManager.update();
		} else {
			if (GameState.dialogShown) {
				if (GameState.isConfirmKey()) {
					// Length of the page's three lines; a fire press before that reveals
					// them at once.
					int length = GameState.textLines[firstLine].length();
					if (GameState.textLines.length > firstLine + 1)
						length += GameState.textLines[firstLine + 1].length();
					if (GameState.textLines.length > firstLine + 2)
						length += GameState.textLines[firstLine + 2].length();
					if (charsShown < length) {
						// reveal the rest of the page at once
						charsShown = length;
					} else if (firstLine + linesPerPage >= GameState.textLines.length) {
						firstLine = 0;
						if (dialogSprite != null) {
							dialogSprite.release();
							dialogSprite = null;
						}
						GameState.dialogShown = false;
					} else {
						charsShown = 0;
						firstLine += linesPerPage;
						if (Config.debug)
							System.out.println(new StringBuffer().append("nextLine maxline=").append(linesPerPage)
									.append(" start=").append(firstLine).toString());
					}
				}
			} else if (GameState.creditsShown) {
				if (GameState.isRightSoftKey())
					skipCredits();
				else if (GameState.hasKeyPressed())
					scrollStep = 2;
			} else if (GameState.choiceOpen) {
				if (GameState.isUpKey()) {
					// Adding the option count before subtracting keeps the index non-negative,
					// e.g. selection 0 of 3 wraps to 2.
					GameState.choiceSetting.setValue((GameState.choiceSetting.getValue() + GameState.choiceOptions.length - 1) % GameState.choiceOptions.length);
				} else if (GameState.isDownKey()) {
					GameState.choiceSetting.setValue((GameState.choiceSetting.getValue() + GameState.choiceOptions.length + 1) % GameState.choiceOptions.length);
				} else if (GameState.isConfirmKey()) {
					GameState.choiceOpen = false;
					if (GameState.eventChoicePending) {
						// The choice handler receives a one-based index.
						gameScene.showDialog(GameState.eventId, GameState.choiceSetting.getValue() + 1);
						GameState.eventChoicePending = false;
						GameState.choiceSetting = null;
					}
				}
			}
			GameState.resetInput();
		}
		update();
	}

	/*
	 * advance the active state, or leave the full loading screen on a key press
	 */
	public final void update()
    {
		if (loadProgress >= 100 && gameRunning) {
			if (!transitionActive) {
				// An event waiting for a key blocks scene updates until continue is pressed.
				if (GameState.messageShowing && GameState.currentMessage.modal) {
					if (GameState.isConfirmKey()) {
						showNextMessage();
						GameState.resetInput();
						return;
					}
				} else if (!transitionActive) {
					currentScreen.update();
				}
			}
		} else if (loadProgress >= 100 && GameState.hasKeyPressed()) {
			gameRunning = true;
			if (loadingSprite != null) {
				loadingSprite.release();
				loadingSprite = null;
			}
			loadingRects = null;
			// If the game scene is already current it is not released and reloaded; only music
			// starts.
			if (gameScene.equals(currentScreen)) {
				setScreen(gameScene, -1, false, false, true);
				System.out.println("1111111");
			} else {
				setScreen(gameScene, -1, true, true, true);
				System.out.println("2222222");
			}
			// With the auto-script flag, every map event of type 1 (run at once) is triggered.
			if (autoScript) {
				GameMap world = gameScene.board;
				for (int i = 0; i < world.scripts.size(); i++) {
					Event entity = (Event) world.scripts.elementAt(i);
					if (entity.triggerType == 1)
						entity.trigger(gameScene);
				}
			}
			GameState.resetInput();
		}
	}

	public final void quitGame()
    {
		canvas.stopLoop();
	}

	public final void attach(GameView canvas)
    {
		this.canvas = canvas;
	}

	/*
	 * force immediate repaint pass to display
	 */
	public final void repaintNow()
    {
		canvas.repaint();
		canvas.serviceRepaints();
	}

	/* lifecycle: called when app paused */
	public final void pause() {
		if (GameState.musicOn)
			releaseMusic();
		suspended = true;
	}

	/* lifecycle: called when app resumed */
	public final void resume() {
		if (GameState.musicOn)
			playMusic();
		suspended = false;
		// Resuming from the bootstrap scene goes to the main menu.
		if (currentScreen.equals(bootstrap))
			setScreen(titleScreen, -1, true, true, false);
	}

	/* input */
	public final void keyDown(int keyCode)
    {
		super.keyDown(keyCode);
	}
}
