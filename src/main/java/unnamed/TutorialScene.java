/*
 * Runs the opening tutorial as a chain of numbered steps, drawn over the game scene. Each confirm
 * press either advances the step or opens the decoration shop or hire screen on the right category
 * or tab. Steps 1 to 7 are not advanced here, so the code that handles those screens must call
 * setStep. Step 9 shows the goal gold and goal popularity. Confirming it unlocks the scene, starts
 * the day and auto-saves into slot 1.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class TutorialScene implements Screen {
private GameScreen game;
	private int step;
	private AnimationPlayer uiSprite;
	private Rect[] frameRects;
	private Rect[] summaryRects;
	public static boolean tutorialActive = false;
	/**
	 * The messages are indexed by step, 0 to 8. Step 9 draws the goal summary instead of a
	 * message.
	 */
	private String[] messages =
		{
			"我们做一些准备，然后开始营业。资金有限，请合理使用。",
			"请先购买餐厅必要装饰：厨房",
					"再购买餐厅必要装饰：收银台", "再购买餐厅必要装饰：桌椅", "我们开始雇佣必要员工：接待员",
					"我们再雇佣必要员工：厨师", "我们再雇佣必要员工：收银员", "我们再雇佣必要员工：服务员",
					"准备就绪，开始营业吧！" };

	 public TutorialScene(GameScreen game) {
		this.game = game;
	}

	public final void release() {
		if (uiSprite != null)
			uiSprite.release();
		uiSprite = null;
		frameRects = null;
		summaryRects = null;
	}

	/**
	 * The step always goes back to 0. The sprite is loaded only once, and boxes from parts 4 and
	 * 44 give the areas for the message text and the summary numbers.
	 */
	public final void load() {
		step = 0;
		if (uiSprite == null) {
			uiSprite = new AnimationPlayer("/U01");
			frameRects = uiSprite.getPart(4).getBoxes();
			summaryRects = uiSprite.getPart(44).getBoxes();
		}
	}

	public final void setStep(int s) {
		step = s;
	}

	public final void load(DataInputStream in) {
	}

	public final void update() {
		switch (step) {
		case 0:
			// The first confirm press locks the furniture category and the tutorial flag on the
			// scene. These stay locked until step 9 finishes.
			if (GameState.isConfirmKey()) {
				step = 1;
				tutorialActive = true;
				game.gameScene.furnitureCategoryLocked = true;
				game.gameScene.tutorialLocked = true;
			}
			break;
		case 1:
			if (GameState.isConfirmKey()) {
				// The category follows the message for this step. The kitchen step uses category
				// 1, the cashier step uses 2, and the desk step uses 0.
				game.setScreen(game.decorationShop,-1,false, true, false);
				game.decorationShop.setCategory(1);
			}
			break;
		case 2:
			if (GameState.isConfirmKey()) {
				game.setScreen(game.decorationShop,-1,false, true, false);
				game.decorationShop.setCategory(2);
			}
			break;
		case 3:
			if (GameState.isConfirmKey()) {
				game.setScreen(game.decorationShop,-1,false, true, false);
				game.decorationShop.setCategory(0);
			}
			break;
		case 4:
			if (GameState.isConfirmKey()) {
				game.setScreen(game.hireScreen,-1,false, true, false);
				// The hire tabs follow the messages too. The receptionist uses tab 2, the chef tab
				// 0, the cashier tab 3 and the waiter tab 1.
				game.hireScreen.setTab(2);
			}
			break;
		case 5:
			if (GameState.isConfirmKey()) {
				game.setScreen(game.hireScreen,-1,false, true, false);
				game.hireScreen.setTab(0);
			}
			break;
		case 6:
			if (GameState.isConfirmKey()) {
				game.setScreen(game.hireScreen,-1,false, true, false);
				game.hireScreen.setTab(3);
			}
			break;
		case 7:
			if (GameState.isConfirmKey()) {
				game.setScreen(game.hireScreen,-1,false, true, false);
				game.hireScreen.setTab(1);
			}
			break;
		case 8:
			if (GameState.isConfirmKey()) {
				step = 9;
			}
			break;
		case 9:
			if (GameState.isConfirmKey()) {
				// Ends the tutorial. It clears floorInTutorial for the current level, unlocks the furniture category,
				// lifts the tutorial lock, restarts play, and then auto-saves into slot 1.
				tutorialActive = false;
				game.gameScene.board.floorInTutorial[game.gameScene.board.level] =
					false;
				game.gameScene.furnitureCategoryLocked = false;
				game.gameScene.tutorialLocked = false;
				game.gameScene.state = 0;
				game.setScreen(game.gameScene,-1,true, false, false);
				game.gameScene.startDay();
				GameHelper.saveSlot(game, 1);
				GameHelper.queueMessage("自动保存", false);
			}
			break;
		}
		// Input is cleared every frame, so a confirm press is handled only once and is not passed
		// on to the screen opened here.
		GameState.resetInput();
	}

	public final void draw(Graphics g) {
		game.gameScene.draw(g);
		// The text box is placed relative to the screen centre. With centerX at 104 and a box x of
		// -80, for example, the text starts at x = 24.
		int textX = GameState.centerX + frameRects[0].x;
		int textY = GameState.centerY + frameRects[0].y;
		int textWidth = frameRects[0].width;
		switch (step) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
			uiSprite.getPart(4).paint(g, GameState.centerX, GameState.centerY);

			String[] lines =
				Resources.wrapText(GameState.font, messages[step], textWidth);
			for (int i = 0; i < lines.length; i++) {
				TextRenderer.drawText(
					g,
					lines[i],
					textX,
					textY + i * GameState.lineSpacing,
					0,
					0);
			}

			break;
		case 9:
			uiSprite.getPart(44).paint(g, GameState.centerX, GameState.centerY);

			// Goal gold is drawn in summary box 0 using the gold digits, and goal popularity in
			// box 1 using the blue digits.
			textX = GameState.centerX + summaryRects[0].x;
			textY = GameState.centerY + summaryRects[0].y;
			TextRenderer.drawText(
				g,
				GameState.goldDigitImage,
				14,
				"" + GameState.goalGold,
				textX,
				textY,
				true,
				GameState.screenWidth,
				GameState.screenHeight);

			textX = GameState.centerX + summaryRects[1].x;
			textY = GameState.centerY + summaryRects[1].y;
			TextRenderer.drawText(
				g,
				GameState.blueDigitImage,
				13,
				("" + GameState.goalPopularity),
				textX,
				textY,
				true,
				GameState.screenWidth,
				GameState.screenHeight);
			
		}
	}

	public final void save(SaveStore store) {
	}
}
