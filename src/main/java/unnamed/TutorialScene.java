package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

/**
 * A step-driven guide drawn over the game view. Steps 0 to 8 show messages[step], and step 9 shows
 * the score summary.
 */
public final class TutorialScene implements Screen {
private GameScreen game;
	private int step;
	private AnimationPlayer resources;
	private Rect[] frameSprites;
	private Rect[] iconSprites;
	public static boolean introDone = false;
	/**
	 * There are nine entries, indexed by steps 0 to 8. The draw method assumes step stays within
	 * this range.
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
		if (resources != null)
			resources.release();
		resources = null;
		frameSprites = null;
		iconSprites = null;
	}

	/**
	 * Resources are only loaded when they were released, so calling load again only resets the
	 * step.
	 */
	public final void load() {
		step = 0;
		if (resources == null) {
			resources = new AnimationPlayer("/U01");
			// Parts 4 and 44 hold the message frame and the summary icons. Their slots give the
			// offsets from the screen center.
			frameSprites = resources.getPart(4).getBoxes();
			iconSprites = resources.getPart(44).getBoxes();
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
			if (GameState.isConfirmKey()) {
				step = 1;
				introDone = true;
				game.gameState.furnitureCategoryLocked = true;
				game.gameState.chatEnabled = true;
			}
			break;
		// Steps 1 to 7 do not advance step here. They open a shop screen on a given tab, and
		// setStep moves the tutorial on from outside.
		case 1:
			if (GameState.isConfirmKey()) {
				game.setGameState(game.aboutScreen,-1,false, true, false);
				game.aboutScreen.setCategory(1);
			}
			break;
		case 2:
			if (GameState.isConfirmKey()) {
				game.setGameState(game.aboutScreen,-1,false, true, false);
				game.aboutScreen.setCategory(2);
			}
			break;
		case 3:
			if (GameState.isConfirmKey()) {
				game.setGameState(game.aboutScreen,-1,false, true, false);
				game.aboutScreen.setCategory(0);
			}
			break;
		case 4:
			if (GameState.isConfirmKey()) {
				game.setGameState(game.helpScreen,-1,false, true, false);
				game.helpScreen.setTab(2);
			}
			break;
		case 5:
			if (GameState.isConfirmKey()) {
				game.setGameState(game.helpScreen,-1,false, true, false);
				game.helpScreen.setTab(0);
			}
			break;
		case 6:
			if (GameState.isConfirmKey()) {
				game.setGameState(game.helpScreen,-1,false, true, false);
				game.helpScreen.setTab(3);
			}
			break;
		case 7:
			if (GameState.isConfirmKey()) {
				game.setGameState(game.helpScreen,-1,false, true, false);
				game.helpScreen.setTab(1);
			}
			break;
		case 8:
			if (GameState.isConfirmKey()) {
				step = 9;
			}
			break;
		case 9:
			if (GameState.isConfirmKey()) {
				// Ends the tutorial. It disables the floor for the current level, turns the bag
				// and chat off, restarts play, and then auto-saves into slot 1.
				introDone = false;
				game.gameState.board.floorInTutorial[game.gameState.board.level] =
					false;
				game.gameState.furnitureCategoryLocked = false;
				game.gameState.chatEnabled = false;
				game.gameState.state = 0;
				game.setGameState(game.gameState,-1,true, false, false);
				game.gameState.startDay();
				GameHelper.saveSlot(game, 1);
				GameHelper.queueMessage("自动保存", false);
			}
			break;
		}
		// Input is cleared on every frame, so each key press moves at most one step.
		GameState.resetInput();
	}

	/**
	 * The game view is drawn first, and the tutorial overlay goes on top of it.
	 */
	public final void draw(Graphics g) {
		game.gameState.draw(g);
		int dx = GameState.centerX + frameSprites[0].x;
		int dy = GameState.centerY + frameSprites[0].y;
		int w = frameSprites[0].width;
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
			resources.getPart(4).paint(g, GameState.centerX, GameState.centerY);

			// The text wraps to the frame width, with lines spaced by lineSpacing.
			String[] lines =
				Resources.wrapText(GameState.font, messages[step], w);
			for (int i = 0; i < lines.length; i++) {
				TextRenderer.drawText(
					g,
					lines[i],
					dx,
					dy + i * GameState.lineSpacing,
					0,
					0);
			}

			break;
		case 9:
			resources.getPart(44).paint(g, GameState.centerX, GameState.centerY);

			dx = GameState.centerX + iconSprites[0].x;
			dy = GameState.centerY + iconSprites[0].y;
			TextRenderer.drawText(
				g,
				GameState.goldDigitImage,
				14,
				"" + GameState.goalGold,
				dx,
				dy,
				true,
				GameState.screenWidth,
				GameState.screenHeight);

			dx = GameState.centerX + iconSprites[1].x;
			dy = GameState.centerY + iconSprites[1].y;
			TextRenderer.drawText(
				g,
				GameState.blueDigitImage,
				13,
				("" + GameState.goalPopularity),
				dx,
				dy,
				true,
				GameState.screenWidth,
				GameState.screenHeight);
			
		}
	}

	public final void handle(SaveStore event) {
	}
}
