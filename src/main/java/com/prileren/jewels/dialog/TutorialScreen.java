/*
 * Runs a scripted tutorial as a stage layered over the game stage. enterSteps asks each listed
 * step whether it applies to the current ArcadeState.levelIndex and enters it. A step places the
 * tip panel, passes rectangles to dimOverlay.subtract and may load a fixed jewel pattern; through
 * acceptsCell and handleInput it decides which touches reach the board. Input this stage leaves
 * unhandled is replayed to the game stage, and while the root alpha is below 1 every event is
 * swallowed. A finished step either chains to nextStep through a fade and ShowStepAction, or
 * closes, after which ExitAction shows the game stage.
 */
package com.prileren.jewels.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.prileren.jewels.JewelsGame;
import com.prileren.jewels.assets.Assets;
import com.prileren.jewels.assets.Fonts;
import com.prileren.jewels.assets.SoundPlayer;
import com.prileren.jewels.board.Board;
import com.prileren.jewels.board.Hinter;
import com.prileren.jewels.board.Jewel;
import com.prileren.jewels.data.VerConfig;
import com.prileren.jewels.actions.RunOnceAction;
import com.prileren.jewels.f.hud.FingerHint;
import com.prileren.jewels.f.hud.PropButton;
import com.prileren.jewels.ui.widget.RegionButton;
import com.prileren.jewels.ui.widget.TextureRegionActor;
import com.prileren.jewels.render.BatchGuard;
import com.prileren.jewels.screen.MenuScreen;
import com.prileren.jewels.state.ArcadeState;
import com.prileren.jewels.util.BackKeys;

/**
 * Stage.addListener attaches this listener to the root actor, so handle sees every event that
 * reaches the root, including key events sent to it.
 */
public class TutorialScreen extends ScreenStage implements EventListener {

	/**
	 * Stage-space rectangles, not cell-based; they run from y 746 to 799, above the 153 to 633
	 * band that inBoardArea tests, so touches there never count as board touches.
	 */
	private static final Rectangle continueArea = new Rectangle(135, 746, 190, 53);
	private static final Rectangle skipArea = new Rectangle(370, 746, 78, 53);

	/**
	 * One row per tip and one string per drawn line; setTipIndex picks the row, and TipPanel.draw
	 * reads this table unless the English version is configured. Both tables have 19 rows, so
	 * indexes 0 to 18 are valid, and the rows must stay in the same order as englishTips.
	 */
	private static final String[][] chineseTips = {
		{ "请 在 步 数 用 完 前 达 到", "目 标 分 数 即 可 过 关  ！" },
		{ "交 换 冰 晶 位 置 消 除 3 ", "个 颜 色 相 同 的 冰 晶  ！" },
		{ "将 4 个 颜 色 相 同 的 冰", "晶 交 换 成 一 线 即 可 合 ", "成 风 暴 冰 晶  ！" },
		{ "\"T\" 或 \"L\" 字 形 可 合", "成 寒 冰 冰 晶  ！" },
		{ "将 5 个 相 同 冰 晶 形 成 一 ", "线 可 合 成 魔 力 冰 晶  ！" },
		{ "与 魔 力 冰 晶 交 换 , 引 爆 ", "所 有 颜 色 相 同 冰 晶 吧  ！" },
		{ "合  成  一  个  风  暴  冰  晶  ！" },
		{ "合  成  一  个  寒  冰  冰  晶   ！" },
		{ "交 换 这 两 个 冰 晶 来 ", "产 生 超 强 爆 炸  ！" },
		{ "请 在 指 定 步 数 内 消 除 ", "所 有 冰 块   ！" },
		{ "请 将 所 有 目 标 移 至 底 ", "部 即 可 完 成 任 务  ！" },
		{ "请 在 时 间 用 完 前 消 除 ", "所 有 冰 块  ！" },
		{ "点 击 新 获 得 的 道 具  。" },
		{ "点 击 目 标 来 使 用 道 具 ^ - ^ 。" },
		{ "体 验 一 下 [魔 法 棒 ]的", "效 果 吧  ！" },
		{ "点 击 目 标 来 使 用 ", "道 具  ^ - ^ 。" },
		{ "又 获 得 了 新 道 具 , 体 验 ", "[强 制 交 换 ]的 威 力 吧  ！" },
		{ "可 强 制 交 换 这 两 个 冰 晶  。" },
		{ "哇  ！获 得 了 [魔 力 冰 晶 ],", "点 击 使 用 吧  ！" } };
	/**
	 * Indexed like chineseTips, with up to three lines per row. All lines start at one x, so
	 * leading spaces shift a line right within the centered block.
	 */
	private static final String[][] englishTips = { { " reach the goal points", " before crunning out",
		" all your moves to win." }, { " swap the ice to ", " match 3 in line." },
	{ " swap the ice to match", " 4 in line and create", " a lighting jewel." },
	{ " swap to make an \"T\" or", " \"L\" shaped match to", " create a flame ice." },
	{ " swap to make 5 in a ", " line to create a", " super magic ice." },
	{ "     swap the magic ice", "     with any ice to blast", "     all ice of that color" },
	{ " create a lighting ice." }, { " create a flame ice." },
	{ "    swap the lighting", "   ice and flame ice to ", "    make a super blast." },
	{ " remove all bricks ", " before running out", " all our moves to win." },
	{ " collect all goal stars", " by moving them to", " the bottom." },
	{ " remove all bricks", "  before runningout all", " your tome to win." }, { "  Click the new", "  booster." },
	{ "   Click target to", "   use booster." }, { "     Experience the power", "     of magic wand." },
	{ "   Click target to", "   use booster." }, { "    experience the", "    free swap power." },
	{ "   Switch two ice of", "   different colors." }, { "   wow!Received magic", "   ice,click to use." } };

	/**
	 * Y of cell row 8 minus 176 px, computed once from GameStage.boardOffset when the class is
	 * loaded.
	 */
	private static final int dialogY = cellToY(8) - 32 - 144;

	public final MenuScreen game;
	/**
	 * Added first, so every later actor draws above it. Steps pass their areas to subtract, and
	 * PropStep calls setAlpha(0.70f) on it, which no other step sets back.
	 */
	private FreeAreaPainter dimOverlay;
	private TipPanel tipPanel;
	/**
	 * Shown only by TimedStep, which fixes its x at 76 and lets setup choose the y;
	 * MatchStep.enter hides it and clears its fade loop.
	 */
	private Label continueLabel;
	private Group iconGroup;
	private Hinter hinter;
	/**
	 * Hidden until PropStep selects itself; closeStep removes it from the stage, and
	 * PropStep.placeHand adds it back each time.
	 */
	private FingerHint pointer;

	/**
	 * Candidates that enterSteps checks in this order; steps reached only through nextStep are not
	 * listed.
	 */
	private Array<TutorialStep> steps;
	/**
	 * Receives act updates, input and acceptsCell queries. Null means no step is running, which
	 * makes acceptsCell allow every cell and handle ignore input unless the stage is fading.
	 */
	private TutorialStep currentStep;

	public TutorialScreen(MenuScreen game) {
		this.game = game;
		addListener(this);

		// the ui layer for the tutorial screen
		dimOverlay = new FreeAreaPainter(0.85f);
		addActor(dimOverlay);
		tipPanel = new TipPanel();
		addActor(tipPanel);
		if (VerConfig.version == VerConfig.FROZEN_VERSION.VER_ENGLISH) {
			continueLabel = new Label("Click continue", 25f);
		} else {
			continueLabel = new Label("点   击  继   续", 25f);
		}
		addActor(continueLabel);
		// The hinter sits inside a group raised 126 px, so its coordinates are relative to that
		// offset.
		iconGroup = new Group();
		iconGroup.setPosition(0, 126);
		addActor(iconGroup);
		hinter = new Hinter();
		iconGroup.addActor(hinter);
		// Created hidden and added last, so it draws above the panel and the label.
		pointer = new FingerHint();
		pointer.setVisible(false);
		addActor(pointer);

		// define steps
		steps = new Array<TutorialScreen.TutorialStep>();
		steps.add(new FirstStep());
		steps.add(new SwapIceStep());
		steps.add(new FlameIceStep());
		steps.add(new LightningStep());
		steps.add(new TimeLimitStep());
		steps.add(new RemoveBricksStep());
		steps.add(new FinalGoalStep());
		steps.add(new PropStep());
	}

	/**
	 * Stage rectangle around a block of cells, widened by 1 px on the left and bottom and 2 px on
	 * the right and top. With unit U, cellRect(3, 3, 2, 1) starts at (3U - 1, boardOffset + 3U -
	 * 1) and is 2U + 3 wide and U + 3 high.
	 */
	private static final Rectangle cellRect(int cellX, int cellY, int cellW, int cellH) {
		return new Rectangle(cellToX(cellX) - 1, cellToY(cellY) - 1,
				cellW * Board.UNIT + 3, cellH * Board.UNIT + 3);
	}

	private static final int cellToX(int cell) {
		return cell * Board.UNIT;
	}

	/**
	 * Rows grow upward in stage space from the board offset, which is truncated to int before the
	 * row height is added.
	 */
	private static final int cellToY(int cell) {
		return (int)GameStage.boardOffset + cell * Board.UNIT;
	}

	private void showAfter(float seconds) {
		// Starts fully transparent. With the 2.7 s delay from enterSteps the tutorial shows
		// about 3 s after this call, and input stays blocked until then.
		getRoot().getColor().a = 0;
		addAction(Actions.delay(seconds, Actions.fadeIn(0.3f)));
	}

	/**
	 * With thenExit true, ExitAction runs after the fade; it clears currentStep and shows the game
	 * stage. With false the screen only fades out.
	 */
	private void hideWithNext(boolean thenExit) {
		// just below 1 so that isFading() already reports the transition
		getRoot().getColor().a = 0.999f;
		if (thenExit) {
			addAction(Actions.sequence(Actions.fadeOut(0.3f), Actions.action(ExitAction.class)));
		} else {
			addAction(Actions.fadeOut(0.3f));
		}
	}

	private void showJewel(Jewel jewel) {
		hinter.show(jewel);
	}

	/**
	 * Only y is tested; x is ignored, so any touch in the band from 153 up to, but not including,
	 * 633 counts as on the board.
	 */
	private static boolean inBoardArea(float x, float y) {
		return y >= 153 && y < 633;
	}

	private static boolean touchInBoard(InputEvent event) {
		return inBoardArea(event.getStageX(), event.getStageY());
	}

	/**
	 * showAfter, startStep and hideWithNext all set the root alpha below 1 before queuing their
	 * actions, so this is true from the moment a transition is queued until a fade-in restores
	 * alpha 1.
	 */
	private boolean isFading() {
		return getRoot().getColor().a < 1;
	}

	/**
	 * Fades out for 0.3 s, switches and enters the new step while invisible, waits 0.2 s, then
	 * fades in for 0.3 s; input is swallowed for the whole 0.8 s. The old step stays current
	 * during the fade-out, and its started flag stops it from queuing a second transition.
	 */
	private void startStep(TutorialStep newStep) {
		getRoot().getColor().a = 0.999f;
		// Actions.action takes a pooled instance, so step must be set on each one obtained.
		ShowStepAction showAction = Actions.action(ShowStepAction.class);
		showAction.step = newStep;
		addAction(Actions.sequence(Actions.fadeOut(0.3f), showAction, Actions.delay(0.2f), Actions.fadeIn(0.3f)));
	}

	@Override
	public void act(float delta) {
		// Queued actions run first, so a step that ShowStepAction switches in is updated in the
		// same frame.
		super.act(delta);

		// let the active step update itself
		if (currentStep != null) {
			currentStep.update(delta);
		}
	}

	/**
	 * Lets the board ask which cells may be used. With no step running every cell is allowed;
	 * otherwise the step decides: TimedStep allows all, while PropStep, BoosterTapStep and
	 * FreeSwapStep allow none.
	 */
	public boolean acceptsCell(int col, int row) {
		return currentStep == null || currentStep.acceptsCell(col, row);
	}

	@Override
	public boolean handle(Event event) {
		if (isFading()) {
			// consume all events during the transition
			return true;
		} else if (currentStep != null && event instanceof InputEvent) {
			// handle input events for the active tutorial step
			return currentStep.handleInput((InputEvent)event);
		}
		// Non-input events, and input while no step is current, stay unhandled.
		return false;
	}

	//@off
	// Event handlers - unhandled input is forwarded to the game stage
	@Override public boolean keyDown(int keycode) { return super.keyDown(keycode) || game.getGameStage().keyDown(keycode); }
	@Override public boolean keyTyped(char character) { return super.keyTyped(character) || game.getGameStage().keyTyped(character); }
	@Override public boolean keyUp(int keycode) { return super.keyUp(keycode) || game.getGameStage().keyUp(keycode); }
	@Override public boolean mouseMoved(int screenX, int screenY) { return super.mouseMoved(screenX, screenY) || game.getGameStage().mouseMoved(screenX, screenY); }
	@Override public boolean scrolled(float amountX, float amountY) { return super.scrolled(amountX, amountY) || game.getGameStage().scrolled(amountX, amountY); }
	/**
	 * super.touchDown is true only when a listener of this stage handled the event. A step
	 * returning false, as MatchStep does for a touch in the board band, therefore sends the same
	 * screen coordinates to the game stage.
	 */
	@Override public boolean touchDown(int screenX, int screenY, int pointer, int button) { return super.touchDown(screenX, screenY, pointer, button) || game.getGameStage().touchDown(screenX, screenY, pointer, button); }
	@Override public boolean touchDragged(int screenX, int screenY, int pointer) { return super.touchDragged(screenX, screenY, pointer) || game.getGameStage().touchDragged(screenX, screenY, pointer); }
	@Override public boolean touchUp(int screenX, int screenY, int pointer, int button) { return super.touchUp(screenX, screenY, pointer, button) || game.getGameStage().touchUp(screenX, screenY, pointer, button); }
	//@on

	public void enterSteps() {
		// enter every step that applies to the current level
		currentStep = null;
		// With tutorials disabled currentStep stays null, leaving acceptsCell open and handle
		// passive.
		if (JewelsGame.gameData.isTutorialEnabled()) {
			// Every active step is shown and entered in list order. When two match the same level,
			// such as TimeLimitStep and PropStep on level 5 with hammerTipPending set, the later
			// one ends up as currentStep.
			for (TutorialScreen.TutorialStep step : steps) {
				if (step.isActive()) {
					game.showTutorial();
					currentStep = step;
					currentStep.enter();
					// The fade-in starts 2.7 s after this call; the timed steps start their label
					// loops with the same extra delay on top of their own 1.5 s.
					showAfter(2.7f);
				}
			}
		}
	}

	/**
	 * Ends the current step from outside. MatchStep only marks itself done and moves on in update
	 * once the board settles, HorizontalMatchStep and VerticalMatchStep fade out at once, and
	 * TimedStep does nothing.
	 */
	public void finishStep() {
		if (currentStep != null) {
			currentStep.exit();
		}
	}

	/**
	 * enterSteps alone calls isActive; enter runs when a step becomes current, update on every act
	 * while it stays current, and exit when finishStep is called.
	 */
	private interface TutorialStep {

		boolean acceptsCell(int col, int row);

		boolean handleInput(InputEvent event);

		boolean isActive();

		void enter();

		void exit();

		void update(float dt);
	}

	/**
	 * isActive defaults to false, which suits steps that are reached only through nextStep.
	 */
	private abstract class BaseStep implements TutorialStep {

		@Override
		public boolean isActive() {
			return false;
		}

		@Override
		public void update(float dt) {
		}

		/**
		 * Ends the whole tutorial rather than advancing: it takes the finger off the stage, then
		 * fades out and runs ExitAction.
		 */
		public void closeStep() {
			if (pointer != null) {
				pointer.remove();
			}
			hideWithNext(true);
		}
	}

	/**
	 * Draws its background and the current tip's lines itself and has no children; its drawn size
	 * comes from panelWidth and panelHeight, not from the actor's width and height.
	 */
	private static class TipPanel extends Actor {

		public static final float DEFAULT_PANEL_HEIGHT = 104;

		private int tipIndex;
		private float panelX;
		private float panelY;
		private float panelWidth = 296;
		/**
		 * Text is centered within DEFAULT_PANEL_HEIGHT (104), while the background is drawn 16 px
		 * taller, 120 in total.
		 */
		private float panelHeight = DEFAULT_PANEL_HEIGHT + 16;
		private NinePatch background;
		/**
		 * Public, and flipped in place by PropStep.placeHand; the flip stays on this region
		 * object, and HorizontalMatchStep reads it to choose its position.
		 */
		public TextureRegion tipBackground;
		/**
		 * Steps set this directly; true draws tipBackground 10 px lower in place of the
		 * nine-patch.
		 */
		private boolean useFrame = false;
		private TextureRegionActor frame;

		public TipPanel() {
			// The nine-patch has fixed 24 px borders on every side, so only the middle stretches
			// to the panel size.
			background = new NinePatch(Assets.getUiAtlas().findRegion("dialog"), 24, 24, 24, 24);
			tipBackground = Assets.getGame4Atlas().findRegion("tip_bg");
		}

		@Override
		public void draw(Batch batch, float parentAlpha) {
			// The batch color carries the actor alpha times parentAlpha, which is how the stage
			// fade dims the panel; restoreColor at the end puts the saved color back.
			BatchGuard.saveColor(batch);
			Color color = getColor();
			batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

			float maxLineWidth = 0;
			panelX = getX();
			panelY = getY();

			// English layout: the nine-patch starts 50 px further left and is 50 px wider, and the
			// text moves 25 px left. Both centers then sit at panelX + panelWidth / 2 - 25.
			if (VerConfig.version == VerConfig.FROZEN_VERSION.VER_ENGLISH) {
				// bg
				String[] lines = englishTips[tipIndex];
				if (useFrame) {
					// A new actor is built on every draw call; only its region and bounds are used
					// to draw.
					frame = new TextureRegionActor(tipBackground);
					frame.setBounds(panelX, panelY - 10, panelWidth, panelHeight);
					frame.draw(batch, parentAlpha);
				} else {
					background.draw(batch, panelX - 50, panelY, panelWidth + 50, panelHeight);
				}

				// compute text width
				int lineCount = lines.length;
				// The widest line sets the block's left edge, and every line starts at that same
				// x.
				for (int i = 0; i < lineCount; i++) {
					float textWidth = Fonts.measureText(lines[i], 16);
					if (textWidth > maxLineWidth) {
						maxLineWidth = textWidth;
					}
				}

				// line block
				final int lineGap = 6;
				float lineX = panelX + (panelWidth - maxLineWidth) / 2;
				float lineY = panelY + (DEFAULT_PANEL_HEIGHT - (16 * lineCount + lineGap * (lineCount - 1))) / 2;
				for (int i = 0; i < lineCount; i++) {
					// Lines are drawn top down: index 0 gets the highest y, and each following
					// line is 32 px lower.
					Fonts.drawText(batch, lines[i], lineX - 25, lineY + (lineCount - i - 1) * 32, 16);

				}
			} else {
				String[] lines = chineseTips[tipIndex];

				// bg
				if (useFrame) {
					frame = new TextureRegionActor(tipBackground);
					frame.setBounds(panelX, panelY - 10, panelWidth, panelHeight);
					frame.draw(batch, parentAlpha);

				} else {
					// The Chinese layout uses the panel bounds as set, with no horizontal shift.
					background.draw(batch, panelX, panelY, panelWidth, panelHeight);
				}
				// compute text width
				int lineCount = lines.length;
				for (int i = 0; i < lineCount; i++) {
					float textWidth = Fonts.measureText(lines[i], 16);
					if (textWidth > maxLineWidth) {
						maxLineWidth = textWidth;
					}
				}
				// line block
				final int lineGap = 6;
				float lineX = panelX + (panelWidth - maxLineWidth) / 2;
				float lineY = panelY + (DEFAULT_PANEL_HEIGHT - (16 * lineCount + lineGap * (lineCount - 1))) / 2;
				for (int i = 0; i < lineCount; i++) {
					Fonts.drawText(batch, lines[i], lineX, lineY + (lineCount - i - 1) * 32, 16);
				}
			}

			BatchGuard.restoreColor(batch);
		}

		/**
		 * No range check: the index must be 0 to 18, or the table lookup in draw throws.
		 */
		public void setTipIndex(int tipIndex) {
			this.tipIndex = tipIndex;
		}
	}

	/**
	 * Follows PropStep action 4. A press in cell (3, 3) is passed to the board with onTap, and the
	 * tutorial closes once the board settles, since this step never sets nextStep.
	 */
	private class BoosterTapStep extends MatchStep {

		private final Rectangle[] areas = { cellRect(3, 3, 1, 1) };
		private boolean tapped;

		@Override
		protected Jewel createTarget() {
			return GameStage.getInstance().getBoard().cellAt(3, 3).getJewel();
		}

		@Override
		protected void setup() {
			dimOverlay.subtract(areas);
			tipPanel.setPosition(cellToX(3), cellToY(3) + 60);
			tipPanel.setTipIndex(15);
		}

		@Override
		public boolean acceptsCell(int col, int row) {
			return false;
		}

		@Override
		public boolean handleInput(InputEvent event) {
			// The tap reaches the board through onTap, because acceptsCell refuses every cell
			// for direct selection. The step moves on once the board has settled afterwards.
			if (isInside(areas[0], event) && event.getType() == InputEvent.Type.touchDown) {
				tapped = true;
				GameStage.getInstance().getBoard().onTap(3, 3);
				return true;
			}
			return false;
		}

		@Override
		public void update(float dt) {
			// Replaces MatchStep.update, so no periodic hint is shown and exit has no effect on
			// when the step ends.
			if (tapped && GameStage.getInstance().getBoard().isSettled()) {
				tapped = false;
				if (nextStep == null) {
					closeStep();
				} else {
					startStep(nextStep);
				}
			}
		}
	}

	/**
	 * Tests the touch's stage coordinates; Rectangle.contains includes the edges on all four
	 * sides.
	 */
	public static boolean isInside(Rectangle rectangle, InputEvent event) {
		return rectangle.contains(event.getStageX(), event.getStageY());
	}

	/**
	 * Follows PropStep action 5. Only cells (3, 3) and (4, 3) can be used. It ends through
	 * MatchStep.update after exit and, with nextStep unset, closes the tutorial.
	 */
	private class BreakIceStep extends MatchStep {

		private final Rectangle[] areas = { cellRect(3, 3, 2, 1) };

		@Override
		protected Jewel createTarget() {
			return GameStage.getInstance().getBoard().cellAt(3, 3).getJewel();
		}

		@Override
		protected void setup() {
			dimOverlay.subtract(areas);
			tipPanel.setPosition(10, cellToY(3) + 70);
			tipPanel.setTipIndex(17);
		}

		@Override
		public boolean acceptsCell(int col, int row) {
			return col == 3 && row == 3 || col == 4 && row == 3;
		}

		@Override
		public boolean handleInput(InputEvent event) {
			if (isInside(areas[0], event)) {
				switch (event.getType()) {
				case touchDown:
					GameStage.getInstance().swapButton.pressed = true;
					// Forwarded to the game stage only when the press lies in the board band;
					// otherwise it is consumed.
					return !touchInBoard(event);
				default:
					return false;
				}
			}
			return false;
		}
	}

	/**
	 * Follows SwapIceStep and allows only cells (1, 2) and (2, 2). With nextStep unset it closes
	 * the tutorial once it has exited and the board has settled.
	 */
	private class CrossMatchStep extends MatchStep {

		private final Rectangle[] areas = { cellRect(1, 2, 4, 1), cellRect(2, 3, 1, 2) };

		@Override
		protected Jewel createTarget() {
			return GameStage.getInstance().getBoard().cellAt(1, 2).getJewel();
		}

		@Override
		public void setup() {
			dimOverlay.subtract(areas);
			tipPanel.useFrame = false;
			tipPanel.setPosition(cellToX(0) + 152, cellToY(5) + 32);
			tipPanel.setTipIndex(3);
		}

		@Override
		public boolean acceptsCell(int col, int row) {
			return (col == 1 || col == 2) && row == 2;
		}
	}

	/**
	 * Level 19 only: shows tip 11 with the continue label and closes on the first touch release,
	 * like every TimedStep.
	 */
	private class FinalGoalStep extends TimedStep {

		private final Rectangle[] areas = { skipArea, continueArea };

		@Override
		protected void setup() {
			dimOverlay.subtract(areas);
			tipPanel.setPosition(cellToX(0) + 152, dialogY);
			tipPanel.useFrame = false;
			tipPanel.setTipIndex(11);
			continueLabel.setY(240);
			fadeLabelLoop(2.7f);
		}

		@Override
		public boolean isActive() {
			return ArcadeState.levelIndex == 19;
		}
	}

	/**
	 * Introduces a booster on levels 5, 7, 9 and 11 while that level's pending flag is set.
	 * isActive already runs placeHand, so button, areas, finger and highlight exist before enter.
	 * setup then picks the tip and the follow-up step from button.action, handleInput reacts to a
	 * press on the button, and update moves on once the board settles.
	 */
	public class PropStep extends MatchStep {

		private Rectangle[] areas;
		private RegionButton button;
		private GameStage stage;
		private boolean tapped;
		/**
		 * Placed over the button by placeHand and removed from the root when update moves on.
		 */
		private TextureRegionActor highlight = new TextureRegionActor(Assets.getGame3Atlas().findRegion("prop_bg"));

		@Override
		protected Jewel createTarget() {
			return null;
		}

		@Override
		protected void setup() {
			// areas is built in placeHand, which isActive calls, so setup relies on isActive
			// having returned true first.
			dimOverlay.subtract(areas);
			dimOverlay.setAlpha(0.70f);
			// the action id of the prop button that was introduced
			switch (button.action) {
			case 2:
				// Clearing the pending flag makes a later isActive on this level return false, so
				// the introduction is not offered again while the flag stays cleared.
				JewelsGame.gameData.magicIceTipPending = false;
				tipPanel.setTipIndex(18);
				nextStep = new HorizontalMatchStep();
				break;

			case 3:
				JewelsGame.gameData.hammerTipPending = false;
				tipPanel.setTipIndex(12);
				nextStep = new FreeSwapStep();
				break;

			case 4:
				JewelsGame.gameData.magicTipPending = false;
				tipPanel.setTipIndex(14);
				nextStep = new BoosterTapStep();
				break;

			case 5:
				tipPanel.useFrame = true;
				JewelsGame.gameData.swapTipPending = false;
				tipPanel.setTipIndex(16);
				nextStep = new BreakIceStep();
				break;

			// No tip index is set here, and the pending flag for this action is cleared only in
			// handleInput; with nextStep null, update closes the tutorial after the tap.
			case 6:
				nextStep = null;
				break;

			default:
				break;
			}

		}

		@Override
		public boolean acceptsCell(int col, int row) {
			return false;
		}

		/**
		 * Besides the check, this sets useFrame, shows or hides the finger and, when true, runs
		 * placeHand. && binds tighter than ||, so each level is paired with its own flag: level 7,
		 * for example, needs magicTipPending.
		 */
		@Override
		public boolean isActive() {
			boolean stepAction = false;
			stage = GameStage.getInstance();

			if (ArcadeState.levelIndex == 5 && JewelsGame.gameData.hammerTipPending || ArcadeState.levelIndex == 7
				&& JewelsGame.gameData.magicTipPending || ArcadeState.levelIndex == 9 && JewelsGame.gameData.swapTipPending
				|| ArcadeState.levelIndex == 11 && JewelsGame.gameData.magicIceTipPending) {
				stepAction = true;
			}

			if (stepAction) {
				tipPanel.useFrame = true;
				pointer.setVisible(true);
				placeHand();
			} else {
				pointer.setVisible(false);
			}

			return stepAction;
		}

		@Override
		public boolean handleInput(InputEvent event) {
			// Only a press inside the button rectangle counts; any other event, including the
			// release of that press, returns false and can be forwarded to the game stage.
			if (isInside(areas[0], event) && event.getType() == InputEvent.Type.touchDown) {
				SoundPlayer.playSound(16);
				tapped = true;
				switch (button.action) {
				case 2:
					// Changes the jewel at (3, 1) directly and starts a looping finger slide
					// between two points 60 px apart; this case does not pause the game stage.
					GameStage.getInstance().getBoard().cellAt(3, 1).getJewel().setKind(4);
					pointer.slideLoop(cellToX(3) + 50, cellToY(1) - 50, 0.7f, cellToX(3) + 110, cellToY(1) - 50, 0.6f);
					SoundPlayer.playSound(52);
					break;

				case 3:
					stage.hammerActive = true;
					pointer.slideTo(cellToX(3) + 50, cellToY(3) - 50, 0.7f);
					GameStage.getInstance().setPaused(true);
					break;

				case 4:
					((PropButton)button).pressed = true;
					stage.magicActive = true;
					pointer.slideTo(cellToX(3) + 50, cellToY(3) - 50, 0.7f);
					GameStage.getInstance().setPaused(true);
					break;

				case 5:
					((PropButton)button).pressed = true;
					stage.swapActive = true;
					pointer.slideLoop(cellToX(3) + 50, cellToY(3) - 50, 0.7f, cellToX(3) + 110, cellToY(3) - 50, 0.6f);
					GameStage.getInstance().setPaused(true);
					break;

				case 6:
					((PropButton)button).pressed = true;
					stage.getBoard().useTornado();
					JewelsGame.gameData.igniteTipPending = false;
					GameStage.getInstance().setPaused(true);
					break;

				default:
					break;
				}
				return true;
			}
			return false;
		}

		@Override
		public void update(float dt) {
			// tapped is set only by handleInput, so the step never advances without a press on the
			// button.
			if (tapped && GameStage.getInstance().getBoard().isSettled()) {
				tapped = false;
				// highlight went onto the root through the stage's addActor, so removing it from
				// the root takes it off screen.
				getRoot().removeActor(highlight);
				// try to activate next step
				if (nextStep == null) {
					closeStep();
				} else {
					startStep(nextStep);
				}
			}
		}

		/**
		 * Maps the level to its booster button and builds a one-element areas array holding the
		 * button bounds. The finger goes 20 px left of the button's right edge and 40 px below it,
		 * and the panel sits 100 px above the button. A button with x past 184 flips tipBackground
		 * once and moves the panel 184 px left: x 300 puts the panel at x 116.
		 */
		private void placeHand() {

			float x = 0;
			float y = 0;
			float width = 0;
			float height = 0;
			if (pointer == null) {
				pointer = new FingerHint();
			}
			// Drops any slide still running from an earlier showing.
			pointer.clearActions();
			switch (ArcadeState.levelIndex) {
			case 5:
				button = GameStage.getInstance().hammerButton;
				areas = new Rectangle[1];
				break;
			case 7:
				button = GameStage.getInstance().magicButton;
				areas = new Rectangle[1];
				break;
			case 9:
				button = GameStage.getInstance().swapButton;
				areas = new Rectangle[1];
				break;
			case 11:
				button = GameStage.getInstance().hyperButton;
				areas = new Rectangle[1];
				break;
			}
			if (areas != null && button != null) {
				width = button.getWidth();
				height = button.getHeight();
				x = button.getX();
				y = button.getY();
				areas[0] = new Rectangle(x, y, width, height);
				pointer.setPosition(x + width - 20, y - 40);
				highlight.setPosition(x, y);
				highlight.setSize(width, height);
				if (x > 184) {
					if (!tipPanel.tipBackground.isFlipX()) {
						tipPanel.tipBackground.flip(true, false);
					}
					x = x - 184;
				}
				tipPanel.setPosition(x, 100 + y);
			}
			// Stage.addActor puts both on the root; re-adding an actor that is already there moves
			// it to the end, so both draw above the panel.
			addActor(highlight);
			addActor(pointer);

		}
	}

	/**
	 * Level 3: loads a fixed jewel pattern, shows tip 4, allows only cells (2, 3) and (3, 3) and
	 * hints the jewel at (2, 3); it chains to HorizontalMatchStep.
	 */
	private class FlameIceStep extends MatchStep {

		private final int[][] pattern = { null, { 1, 3, 1, 2, 4, 2 }, { 2, 1, 3, 1, 2, 0 },
			{ 3, 3, 2, 3, 3, 1, 2, 3, 1, 4 }, { 1, 4, 1, 4, 4, 2 }, { 1, 0, 2, 3, 3, 2 }, { 0, 1, 4, 1, 2, 1 }, null };
		private final Rectangle[] areas = { cellRect(3, 1, 1, 5), cellRect(2, 3, 1, 1) };

		@Override
		protected Jewel createTarget() {
			return GameStage.getInstance().getBoard().cellAt(2, 3).getJewel();
		}

		@Override
		public void setup() {
			// nextStep is created once and reused whenever this same step object is entered again.
			if (nextStep == null) {
				nextStep = new HorizontalMatchStep();
			}
			dimOverlay.subtract(areas);
			tipPanel.useFrame = false;
			tipPanel.setPosition(152, cellToY(6) + 32);
			tipPanel.setTipIndex(4);
			GameStage.getInstance().getBoard().loadPieces(pattern);
		}

		@Override
		public boolean acceptsCell(int col, int row) {
			return (col == 2 || col == 3) && row == 3;
		}

		@Override
		public boolean isActive() {
			return ArcadeState.levelIndex == 3;
		}
	}

	/**
	 * Follows PropStep action 3. A press in cell (3, 3) goes to the board through onTap, and the
	 * tutorial closes once the board settles, since nextStep is never set.
	 */
	private class FreeSwapStep extends MatchStep {

		private final Rectangle[] areas = { cellRect(3, 3, 1, 1) };
		private boolean flagged;

		@Override
		public boolean acceptsCell(int col, int row) {
			return false;
		}

		@Override
		protected Jewel createTarget() {
			return GameStage.getInstance().getBoard().cellAt(3, 3).getJewel();
		}

		@Override
		protected void setup() {
			dimOverlay.subtract(areas);
			tipPanel.useFrame = true;
			tipPanel.setPosition(cellToX(3), cellToY(3) + 60);
			tipPanel.setTipIndex(13);
		}

		@Override
		public boolean handleInput(InputEvent event) {
			if (isInside(areas[0], event)) {
				switch (event.getType()) {
				case touchDown:
					flagged = true;
					GameStage.getInstance().getBoard().onTap(3, 3);
					// The press reaches the board through onTap, since acceptsCell refuses
					// direct selection. update waits for the board to settle before moving on.
					return !touchInBoard(event);
				default:
					return false;
				}
			}
			return false;
		}

		@Override
		public void update(float dt) {
			if (flagged && GameStage.getInstance().getBoard().isSettled()) {
				flagged = false;
				if (nextStep == null) {
					closeStep();
				} else {
					startStep(nextStep);
				}
			}
		}
	}

	/**
	 * Follows FlameIceStep and PropStep action 2. It allows only cells (3, 1) and (4, 1) and hints
	 * the jewel at (3, 1).
	 */
	private class HorizontalMatchStep extends MatchStep {

		private final Rectangle[] areas = { cellRect(3, 1, 2, 1) };

		@Override
		protected Jewel createTarget() {
			return GameStage.getInstance().getBoard().cellAt(3, 1).getJewel();
		}

		@Override
		public void setup() {
			dimOverlay.subtract(areas);
			// If PropStep.placeHand flipped the tip background, the panel is placed on the left
			// side instead.
			if (tipPanel.tipBackground.isFlipX()) {
				tipPanel.setPosition(15, cellToY(2) + 32);
			} else {
				tipPanel.setPosition(cellToX(3) + 5, cellToY(3) + 32);
			}
			tipPanel.setTipIndex(5);
		}

		@Override
		public boolean acceptsCell(int col, int row) {
			return (col == 3 || col == 4) && row == 1;
		}

		/**
		 * Ends the tutorial at once, without MatchStep's wait for a settled board. done stays
		 * false, but isFading stops the hint timer once the fade begins.
		 */
		@Override
		public void exit() {
			hideWithNext(true);
		}
	}

	/**
	 * Level 4: loads its own pattern and shows tip 6. It chains to GoalStarStep and then to
	 * VerticalMatchStep.
	 */
	private class LightningStep extends MatchStep {

		private final int[][] pattern = { { 4, 2, 4, 2, 0, 1 }, { 3, 4, 0, 2, 4, 3, 3, 0, 1 },
			{ 2, 1, 0, 3, 2, 2, 4, 3 }, { 2, 4, 2, 0, 4, 0, 2, 0 }, { 0, 1, 0, 2, 1, 1, 3, 4, 1, 0 },
			{ 2, 3, 1, 3, 0, 2, 2, 3 }, { 1, 2, 1, 0, 3, 0, 3, 4, 0 }, { 0, 2, 2, 4, 0, 2 } };
		private final Rectangle[] areas = { cellRect(1, 2, 4, 1), cellRect(3, 3, 1, 1) };

		@Override
		protected Jewel createTarget() {
			return GameStage.getInstance().getBoard().cellAt(3, 3).getJewel();
		}

		@Override
		public void setup() {
			if (nextStep == null) {
				nextStep = new GoalStarStep();
			}
			dimOverlay.subtract(areas);
			tipPanel.useFrame = false;
			tipPanel.setPosition(152, cellToY(4) + 32);
			tipPanel.setTipIndex(6);
			GameStage.getInstance().getBoard().loadPieces(pattern);
		}

		@Override
		public boolean acceptsCell(int col, int row) {
			// Accepts a cell in row 2 with column 1 to 3, or exactly (3, 3). Column 4 of row 2
			// lies inside the first area but is refused.
			return col >= 1 && col <= 3 && row == 2 || col == 3 && row == 3;
		}

		@Override
		public boolean isActive() {
			return ArcadeState.levelIndex == 4;
		}
	}

	/**
	 * Level 10, tip 10. Besides the continue area it passes one cell and a 360 x 40 strip,
	 * starting 30 px below the bottom row, to the overlay.
	 */
	private class RemoveBricksStep extends TimedStep {

		private final Rectangle[] areas = { continueArea, cellRect(2, 7, 1, 1),
			new Rectangle(cellToX(1), cellToY(0) - 30, 360, 40) };

		@Override
		protected void setup() {
			dimOverlay.subtract(areas);
			tipPanel.useFrame = false;
			tipPanel.setPosition(152, cellToY(3) + 32);
			tipPanel.setTipIndex(10);
			continueLabel.setY(240);
			fadeLabelLoop(2.7f);
		}

		@Override
		public boolean isActive() {
			return ArcadeState.levelIndex == 10;
		}
	}

	/**
	 * Level 5, tip 9, with a 4 x 4 block of cells from (2, 2); the label sits at y 200, lower than
	 * in the other timed steps.
	 */
	private class TimeLimitStep extends TimedStep {

		private final Rectangle[] areas = { continueArea, cellRect(2, 2, 4, 4) };

		@Override
		protected void setup() {
			dimOverlay.subtract(areas);
			tipPanel.useFrame = false;
			tipPanel.setPosition(152, cellToY(6) + 32);
			tipPanel.setTipIndex(9);
			continueLabel.setY(200);
			fadeLabelLoop(2.7f);
		}

		@Override
		public boolean isActive() {
			return ArcadeState.levelIndex == 5;
		}
	}

	/**
	 * Waits for the player to make a move: allows only chosen cells, hints a target jewel every 5
	 * s, and advances once exit has been called and the board is settled.
	 */
	private abstract class MatchStep extends BaseStep {

		/**
		 * Seconds until the next hint; enter resets it to 0, so the first hint comes on the first
		 * update after the fade-in.
		 */
		private float timer;
		/**
		 * Set by exit; update checks it together with started, so the transition is queued only
		 * once.
		 */
		private boolean done;
		private boolean started;
		/**
		 * Step to chain to, or null to close the tutorial; set in the subclasses' setup or in
		 * PropStep.setup.
		 */
		protected TutorialStep nextStep;

		@Override
		public boolean handleInput(InputEvent event) {
			switch (event.getType()) {
			case touchDown:
				// consume touches outside the board
				return !touchInBoard(event);
			default:
				return false;
			}
		}

		@Override
		public final void enter() {
			done = false;
			started = false;
			timer = 0;
			continueLabel.setVisible(false);
			continueLabel.clearActions();
			setup();
		}

		@Override
		public void exit() {
			done = true;
		}

		@Override
		public void update(float dt) {
			if (!isFading() && !done) {
				// periodically hint the target jewel
				timer -= dt;
				if (timer < 0) {
					// restart timer
					timer = 5;
					// display
					Jewel jewel = createTarget();
					// createTarget may return null, as PropStep always does, or a jewel that is
					// not selectable; either way the timer is already at 5, so the next check
					// comes 5 s later.
					if (jewel != null && jewel.isSelectable()) {
						showJewel(jewel);
					}
				}
			}
			// Runs even while fading, so a step ended during a fade still moves on once the board
			// settles.
			if (done && !started && GameStage.getInstance().getBoard().isSettled()) {
				started = true;
				// try to activate next step
				if (nextStep == null) {
					closeStep();
				} else {
					startStep(nextStep);
				}
			}
		}

		protected abstract Jewel createTarget();

		protected abstract void setup();
	}

	/**
	 * Follows FirstStep: shows tip 0 with the skip and continue areas and the label at y 320.
	 * fadeLabelLoop(0) starts the label loop 1.5 s after entry, while the steps entered from
	 * enterSteps add 2.7 s.
	 */
	private class OpeningStep extends TimedStep {

		private final Rectangle[] areas = { skipArea, continueArea };

		@Override
		protected void setup() {
			dimOverlay.subtract(areas);
			tipPanel.useFrame = false;
			tipPanel.setPosition(152, dialogY);
			tipPanel.setTipIndex(0);
			continueLabel.setY(320);
			fadeLabelLoop(0);
		}

	}

	/**
	 * Level 2: loads a pattern, shows tip 2 and hints the jewel at (4, 4); it chains to
	 * CrossMatchStep.
	 */
	private class SwapIceStep extends MatchStep {

		private final int[][] pattern = { { 0, 1, 3, 4 }, { 3, 2, 0, 3 }, { 0, 1, 3, 3, 2, 4, 2, 2 },
			{ 3, 3, 1, 0, 1, 3, 4 }, { 3, 3, 2, 4, 1, 2, 1 }, { 2, 1, 4, 3, 4, 4, 2, 4, 3 }, { 4, 2, 0, 2 },
			{ 4, 3, 0, 0 } };
		private final Rectangle[] areas = { cellRect(5, 3, 1, 4), cellRect(4, 4, 1, 1) };

		@Override
		protected Jewel createTarget() {
			return GameStage.getInstance().getBoard().cellAt(4, 4).getJewel();
		}

		@Override
		public void setup() {
			if (nextStep == null) {
				nextStep = new CrossMatchStep();
			}
			dimOverlay.subtract(areas);
			tipPanel.useFrame = false;
			tipPanel.setPosition(cellToX(0) + 45, cellToY(0));
			tipPanel.setTipIndex(2);
			GameStage.getInstance().getBoard().loadPieces(pattern);
		}

		@Override
		public boolean acceptsCell(int col, int row) {
			// Accepts (4, 4), or column 5 in rows 4 to 6. The area cellRect(5, 3, 1, 4) also spans
			// row 3, which is not accepted.
			return col == 4 && row == 4 || col == 5 && row >= 4 && row <= 6;
		}

		@Override
		public boolean isActive() {
			return ArcadeState.levelIndex == 2;
		}
	}

	/**
	 * Pooled action that runs at the end of the fade queued by hideWithNext(true).
	 */
	private static class ExitAction extends RunOnceAction {

		@Override
		public void perform() {
			// Stage.addAction puts actions on the root, so actor is the root and getStage() is
			// this screen. Clearing currentStep stops act and handle from delegating once the game
			// stage is shown.
			TutorialScreen stage = (TutorialScreen)actor.getStage();
			stage.currentStep = null;
			stage.game.showGameStage();
		}
	}

	/**
	 * Runs between startStep's fade-out and fade-in, so the new step's setup happens while the
	 * stage is fully transparent.
	 */
	private static class ShowStepAction extends RunOnceAction {

		public TutorialStep step;

		@Override
		public void perform() {
			TutorialScreen stage = (TutorialScreen)actor.getStage();
			stage.currentStep = step;
			step.enter();
		}

		/**
		 * A finished action goes back to its pool, which calls reset; clearing step keeps the
		 * pooled instance from holding on to a step.
		 */
		@Override
		public void reset() {
			super.reset();
			step = null;
		}
	}

	/**
	 * Information steps: every cell is accepted, and all input is consumed until the player
	 * releases a touch or the back key, which closes the tutorial.
	 */
	private abstract class TimedStep extends BaseStep {

		@Override
		public final void enter() {
			continueLabel.setVisible(true);
			// x is fixed here; each setup then sets its own y.
			continueLabel.setPosition(76, 130);
			continueLabel.clearActions();
			setup();
		}

		@Override
		public void exit() {
		}

		@Override
		public boolean acceptsCell(int col, int row) {
			return true;
		}

		protected abstract void setup();

		/**
		 * After 1.5 s plus delay the label pulses forever: 1.2 s in, 0.3 s hold, 1.2 s out and 0.6
		 * s hidden, a 3.3 s cycle. repeat(-1) never ends, so both enter methods clear the label's
		 * actions before anything else runs.
		 */
		protected final void fadeLabelLoop(float delay) {
			continueLabel.getColor().a = 0;
			continueLabel.addAction(Actions.delay(1.5f + delay, Actions.repeat(-1,
				Actions.sequence(Actions.fadeIn(1.2f, Interpolation.sine), Actions.delay(0.3f),
					Actions.fadeOut(1.2f, Interpolation.sine), Actions.delay(0.6f)))));
		}

		@Override
		public boolean handleInput(InputEvent event) {
			// Any touch-up anywhere, or a back key release, closes the step. Returning true for
			// every event marks it handled, so it is never forwarded to the game stage.
			if (BackKeys.isBackKeyUp(event) || event.getType() == InputEvent.Type.touchUp) {
				closeStep();
			} else if (event.getType() == InputEvent.Type.touchDown) {
				// libGDX 1.x sends the release only to a listener that takes the touch focus itself.
				event.getStage().addTouchFocus(TutorialScreen.this, event.getListenerActor(), event.getTarget(),
					event.getPointer(), event.getButton());
			}
			return true;
		}
	}

	/**
	 * Last step of the level 4 chain, after GoalStarStep: tip 8, cells (3, 2) and (4, 2); exit
	 * fades out and closes at once.
	 */
	private class VerticalMatchStep extends MatchStep {

		private final Rectangle[] areas = { cellRect(3, 2, 2, 1) };

		@Override
		protected Jewel createTarget() {
			return GameStage.getInstance().getBoard().cellAt(3, 2).getJewel();
		}

		@Override
		public void setup() {
			dimOverlay.subtract(areas);
			tipPanel.useFrame = false;
			tipPanel.setPosition(cellToX(3), cellToY(3) + 32);
			tipPanel.setTipIndex(8);
		}

		@Override
		public boolean acceptsCell(int col, int row) {
			return (col == 3 || col == 4) && row == 2;
		}

		@Override
		public void exit() {
			hideWithNext(true);
		}
	}

	/**
	 * Follows LightningStep: tip 7, cells (4, 1) and (4, 2), hinting the jewel at (4, 1); it
	 * chains to VerticalMatchStep.
	 */
	private class GoalStarStep extends MatchStep {

		private final Rectangle[] areas = { cellRect(4, 1, 1, 4), cellRect(5, 2, 2, 1) };

		@Override
		protected Jewel createTarget() {
			return GameStage.getInstance().getBoard().cellAt(4, 1).getJewel();
		}

		@Override
		public void setup() {
			if (nextStep == null) {
				nextStep = new VerticalMatchStep();
			}
			dimOverlay.subtract(areas);
			tipPanel.useFrame = false;
			tipPanel.setPosition(50, cellToY(5) + 32);
			tipPanel.setTipIndex(7);
		}

		@Override
		public boolean acceptsCell(int col, int row) {
			return col == 4 && (row == 1 || row == 2);
		}
	}

	/**
	 * Level 1: loads a pattern, shows tip 1 and hints the jewel at (3, 1), then chains to
	 * OpeningStep.
	 */
	private class FirstStep extends MatchStep {

		private final int[][] pattern = { { 3, 0, 2, 1, 3, 3 }, { 2, 4, 0, 0, 4, 3, 2 },
			{ 3, 4, 2, 3, 4, 4, 1 }, { 4, 1, 3, 0, 3, 0, 3 }, { 4, 1, 2, 4, 1, 0 }, { 0, 0, 4, 1, 0, 3 },
			{ 1, 3, 3, 4, 4, 1 }, { 0, 0, 3, 0, 2, 2 } };
		private final Rectangle[] areas = { cellRect(1, 2, 3, 1), cellRect(3, 1, 1, 1) };

		@Override
		protected Jewel createTarget() {
			return GameStage.getInstance().getBoard().cellAt(3, 1).getJewel();
		}

		@Override
		public void setup() {
			if (nextStep == null) {
				nextStep = new OpeningStep();
			}
			dimOverlay.subtract(areas);
			tipPanel.useFrame = false;
			tipPanel.setPosition(cellToX(0) + 152, cellToY(4));
			tipPanel.setTipIndex(1);
			GameStage.getInstance().getBoard().loadPieces(pattern);
		}

		@Override
		public boolean acceptsCell(int col, int row) {
			// Accepts (3, 1), or row 2 with column 1 to 3, which are the cells covered by the two
			// areas.
			return col == 3 && row == 1 || col >= 1 && col <= 3 && row == 2;
		}

		@Override
		public boolean isActive() {
			return ArcadeState.levelIndex == 1;
		}
	}

}
