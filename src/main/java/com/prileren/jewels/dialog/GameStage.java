/*
 * Runs one round of a match-three game on a scene2d stage. It builds the board view, six overlay
 * layers, a goal banner and the prop buttons, and attaches the header for the current mode. Each
 * frame, act updates score and the hint timer, then runs the mode's win and lose checks. These
 * checks start banners and move the phase field through its values. Busy periods are tracked as
 * turn ids: advanceTurn hands one out, onTurnEnd takes it back, and the stage is idle only when
 * none are left, which pauses clocks and blocks input. startWithMode must run before reset,
 * because only setupHeader assigns the header that startRound uses; the static reward methods
 * reach the live stage through getInstance and release the banner's turn id.
 */
package com.prileren.jewels.dialog;

import android.os.Message;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.raldato.activity.PayActivity;
import com.raldato.messaging.ProductCatalog;
import com.prileren.jewels.JewelsActivity;
import com.prileren.jewels.JewelsGame;
import com.prileren.jewels.assets.Assets;
import com.prileren.jewels.assets.BackgroundManager;
import com.prileren.jewels.assets.SoundPlayer;
import com.prileren.jewels.board.Board;
import com.prileren.jewels.board.BoardView;
import com.prileren.jewels.board.Jewel;
import com.prileren.jewels.data.VerConfig;
import com.prileren.jewels.actions.RunOnceAction;
import com.prileren.jewels.banner.Banners;
import com.prileren.jewels.effects.FloatScoreEffect;
import com.prileren.jewels.f.hud.ClassicLimitBar;
import com.prileren.jewels.f.hud.GoalAchievedBanner;
import com.prileren.jewels.f.hud.GoalDisplay;
import com.prileren.jewels.f.hud.HyperButton;
import com.prileren.jewels.f.hud.LimitBar;
import com.prileren.jewels.f.hud.PropButton;
import com.prileren.jewels.f.hud.ScoreBoard;
import com.prileren.jewels.f.hud.StarBar;
import com.prileren.jewels.ui.widget.RegionButton;
import com.prileren.jewels.ui.widget.TextureRegionActor;
import com.prileren.jewels.input.BoardInput;
import com.prileren.jewels.input.KeyCursorListener;
import com.prileren.jewels.input.TouchListener;
import com.prileren.jewels.rules.Rules;
import com.prileren.jewels.rules.score.Score;
import com.prileren.jewels.screen.MenuScreen;
import com.prileren.jewels.state.ArcadeState;
import com.prileren.jewels.state.SaveState;
import com.prileren.jewels.util.BackKeys;
import com.prileren.jewels.util.UniqueIdSet;
import com.umeng.analytics.game.UMGameAgent;

/**
 * Registered on itself as both a normal and a capture listener, so handle sees each event in both
 * phases and can block input during the capture phase.
 */
public class GameStage extends ScreenStage implements EventListener, BoardInput {

	/**
	 * The number given to each button's constructor is its action id, which handlePropClick
	 * switches on.
	 */
	public PropButton hammerButton, tornadoButton, magicButton, swapButton;
	public HyperButton hyperButton;
	public RegionButton pauseButton;
	/**
	 * Each flag is copied into its button's pressed field wherever it changes, so the button image
	 * follows the flag.
	 */
	public boolean hammerActive = false, swapActive = false, magicActive = false,
			tornadoActive = false;
	
	public final ArcadeHeader arcadeHeader = new ArcadeHeader();
	private final Banners banners = new Banners();
	private final ClassicHeader classicHeader = new ClassicHeader();
	public final MenuScreen callback;

	/**
	 * Set only by setupHeader; every getHeader method and startRound dereference it.
	 */
	private HeaderBase header;
	private boolean paused;
	/**
	 * Phase values used here: 1 after the round starts, 2 to 6 while a banner shows, 7 and 8 for
	 * the arcade bonus countdown, 9 and 10 for the arcade win, and 11 once the lose screen is shown. Each
	 * banner start method acts only from 0, so at most one banner is ever started.
	 */
	private int phase;
	private BoardView board;
	/**
	 * Adds up frame time during phase 7 so that one bonus fires every 0.3 s; beginCascade zeroes
	 * it.
	 */
	private float stepTimer;
	/**
	 * Overlay groups that are untouchable and added after the board, so effects placed through
	 * addToLayer draw above the gems and never take taps.
	 */
	private Group[] layers;
	private GoalAchievedBanner goalBanner;
	private TouchListener touchListener;
	private KeyCursorListener mouseListener;
	/**
	 * Holds the ids of turns still running; an empty set is what isIdle means by idle.
	 */
	private UniqueIdSet turnState;
	private HintTimer hintTimer;
	private static boolean actionLocked = false;
	/**
	 * Id of the turn reserved by startLevelUp, with 0 meaning none. It is cleared when that id
	 * ends and in completeTurn.
	 */
	private int pendingIndex = 0;
	/**
	 * Scratch list that pickRandomGem fills and then clears in the same call, so it is empty
	 * between calls.
	 */
	private final Array<Jewel> pendingGems = new Array<Jewel>(64);
	public static float minOffset = 0f;
	/**
	 * resetBoard moves the board to this y, replacing the 207 set in the constructor; yToRow and
	 * both headers' backgrounds also use it, so they stay aligned with the board.
	 */
	public static float boardOffset = 126f;

	public GameStage(MenuScreen callback) {
		this.callback = callback;
		addListener(this);
		// As a capture listener, handleCapture can stop events before the touch and cursor
		// listeners act on them.
		addCaptureListener(this);

		this.board = new BoardView();
		this.board.setPosition(0, 207);
		addActor(this.board);

		// The layers are added after the board and the goal banner after the layers, so the banner
		// draws on top of everything else.
		this.layers = new Group[6];
		for (int i = 0; i < 6; i++) {
			Group g = new Group();
			g.setBounds(0, 0, 480, 800);
			g.setTouchable(Touchable.disabled);
			addActor(g);

			this.layers[i] = g;
		}

		this.goalBanner = new GoalAchievedBanner();
		addActor(this.goalBanner);

		this.touchListener = new TouchListener(this);
		addListener(this.touchListener);

		// The key and cursor listener is added only on desktop, WebGL and applet builds; touch
		// input always goes through touchListener.
		if (Gdx.app.getType() == Application.ApplicationType.Desktop || Gdx.app.getType() == Application.ApplicationType.WebGL || Gdx.app.getType() == Application.ApplicationType.Applet) {
			this.mouseListener = new KeyCursorListener(this);
			addListener(this.mouseListener);
		}

		this.turnState = new UniqueIdSet();
		this.hintTimer = new HintTimer();
		setPaused(false);

		// The buttons exist from here on, but they join the stage only when setupHeader adds them
		// to a header.
		initButtons();
	}
	
	/**
	 * Buttons sit 80 px apart along the bottom strip: hammer at 80, magic 160, swap 240, hyper 320
	 * and tornado 400. Pause is in the corner.
	 */
	public void initButtons() {
		hammerButton = new PropButton(3);
		hammerButton.setRegionsFromAtlas(Assets.getGame2Atlas(), "prop_hammer");
		hammerButton.setBounds(80f, 20f, 70f, 70f);
		
		magicButton = new PropButton(4);
		magicButton.setRegionsFromAtlas(Assets.getGame2Atlas(), "prop_magic");
		magicButton.setBounds(160f, 20f, 70f, 70f);
		
		swapButton = new PropButton(5);
		swapButton.setRegionsFromAtlas(Assets.getGame2Atlas(), "prop_swap");
		swapButton.setBounds(240f, 20f, 70f, 70f);
		
		tornadoButton = new PropButton(6);
		tornadoButton.setRegionsFromAtlas(Assets.getGame2Atlas(), "prop_tornado");
		tornadoButton.setBounds(400f, 20f, 70f, 70f);
		// unlockTornado runs the same reset again after the unlock flag is saved.
		tornadoButton.reset();
		
		hyperButton = new HyperButton(2);
		hyperButton.setBounds(320f, 20f, 70f, 70f);
		
		pauseButton = new RegionButton(0);
		pauseButton.setRegionsFromAtlas(Assets.getGame2Atlas(), "btn_pause");
		pauseButton.setBounds(1f, 1f, 76f, 72f);
		pauseButton.setHitPadding(14f);
	}

	/**
	 * Plays an animation of 0.5 s on one random selectable normal gem. The gem shrinks and fades
	 * for 0.2 s, becomes kind 4 and grows back over 0.3 s, then is released. Marking it falling
	 * and locking it keeps it out of other picks until then. With no such gem, nothing happens and
	 * no hyper is spent.
	 */
	private void useHyper() {
		Jewel gem = pickRandomGem(true);
		if (gem != null) {
			gem.setFalling(true);
			gem.lock();
			
			gem.addAction(Actions
					.sequence(
							Actions.parallel(Actions
									.scaleTo(0f, 0f, .2f, Interpolation.sineOut), Actions
									.fadeOut(.2f, Interpolation.sineOut)),	
							Actions.parallel(Actions
							        .action(GemExplodeAction.class), Actions
									.scaleTo(1f, 1f, .3f, Interpolation.sineOut), Actions.fadeIn(
									.3f, Interpolation.sineOut)), Actions
									.action(GemSettleAction.class)));
			
			SaveState data = JewelsGame.gameData;
			// The stored count is decremented first and then copied into hyperCount, which keeps
			// the two values equal.
			JewelsActivity.addStoredHypers(-1);
			data.hyperCount = JewelsActivity.getStoredHyperCount();
		}
	}
	
	/**
	 * Drops every outstanding turn id at once. It then calls board.onSetup, as onTurnEnd does when
	 * the last id comes back. pendingIndex is cleared even when already idle.
	 */
	private void completeTurn() {
		if (!isIdle()) {
			this.turnState.clear();
			this.board.onSetup();
		}
		this.pendingIndex = 0;
	}
	
	public static GameStage getInstance() {
		// Goes through the game's play screen, so the static reward methods always act on the
		// stage that is currently shown.
		return JewelsGame.instance.getPlayScreen().getGameStage();
	}

	public static float getBoardOffset() {
		return boardOffset;
	}

	/**
	 * While any turn runs, every captured event is stopped and counted as handled, so neither the
	 * board nor the buttons react. The back key still clears all props and opens the pause menu.
	 * When idle it returns false and the event goes on.
	 */
	private boolean handleCapture(Event event) {
		boolean result = false;
		if (!isIdle()) {
			if (BackKeys.isBackEvent(event)) {
				SoundPlayer.playSound(16);
				this.deactivateOthers(0);
				requestExit();
			}
			event.stop();
			result = true;
		}
		return result;
	}

	/**
	 * The button action ids are set in initButtons: 0 pause, 1 hint, 2 hyper counter, 3 hammer, 4
	 * magic, 5 swap, 6 tornado. Clicks are acted on only while board.isSettled() is true. A prop
	 * with stock is toggled; with none, it opens payment or showPurchase using the product index
	 * shown.
	 */
	private boolean handlePropClick(ButtonClickEvent event) {
		boolean result = false;

		// Only RegionButton targets carry an action id; any other click is left to other
		// listeners.
		if (!(event.getTarget() instanceof RegionButton)) {
			return false;
		}

		if (this.board.isSettled()) {
			int ID = ((RegionButton) event.getTarget()).action;
			
			// Runs before the toggle, so only the clicked prop can stay pressed. Ids 0, 1 and 2
			// reach the default branch and clear all four props.
			deactivateOthers(ID);
			
			// Turning an active prop off leaves the event unhandled.
			switch (ID) {
			case 0:
				SoundPlayer.playSound(16);
				requestExit();
				result = true;
				break;
			case 1:
				// isHintReady shows the hint and restarts the cooldown when it returns true, so
				// the sound plays only when a hint actually appears.
				if (isHintReady())
					SoundPlayer.playSound(16);

				result = true;
				break;
			case 2:
				SoundPlayer.playSound(16);
				// hyperCount holds the stored hyper count, because useHyper copies it back from
				// getStoredHyperCount.
				if (JewelsGame.gameData.hyperCount > 0) {
					useHyper();
				} else {
						if (!VerConfig.daijiMode) {
							PayActivity.startPayment(JewelsActivity.getAppContext(), 
									ProductCatalog.products[3]);
						} else {
							callback.showPurchase(3);
						}
				}
				result = true;
				break;
				
			// Product and purchase indexes used below: 0 hammer, 1 magic, 2 swap, 3 hyper, 4
			// tornado stock, 5 tornado unlock. The same index goes to startPayment and to
			// showPurchase.
			case 3:
				SoundPlayer.playSound(16);
				if (hammerActive) {
					hammerActive = false;
					hammerButton.pressed = hammerActive;
					break;
				} else {
					// With no stock the prop stays off and a purchase is offered instead.
					if (JewelsGame.gameData.hammerCount > 0) {
						hammerButton.pressed = true;
						hammerActive = true;
					} else {
						if (!VerConfig.daijiMode) {
							PayActivity.startPayment(JewelsActivity.getAppContext(), 
									ProductCatalog.products[0]);
						} else {
							callback.showPurchase(0);
						}
					}
				}
				result = true;
				break;
			case 5:
				SoundPlayer.playSound(16);
				if (swapActive) {
					swapActive = false;
					swapButton.pressed = swapActive;
					break;
				} else {
					if (JewelsGame.gameData.swapCount > 0) {
						swapButton.pressed = true;
						swapActive = true;
					} else {
						if (!VerConfig.daijiMode) {
							PayActivity.startPayment(JewelsActivity.getAppContext(), 
									ProductCatalog.products[2]);
						} else {
							callback.showPurchase(2);
						}
					}
				}
				result = true;
				break;
			case 4:
				SoundPlayer.playSound(16);
				if (magicActive) {
					magicActive = false;
					magicButton.pressed = magicActive;
					break;
				} else {
					if (JewelsGame.gameData.magicCount > 0) {
						magicButton.pressed = true;
						magicActive = true;
					} else {
						if (!VerConfig.daijiMode) {
							PayActivity.startPayment(JewelsActivity.getAppContext(), 
									ProductCatalog.products[1]);
						} else {
							callback.showPurchase(1);
						}
					}
				}
				result = true;
				break;
			case 6:
				SoundPlayer.playSound(16);
				// Tornado needs the unlock flag that unlockTornado sets plus a tornadoCount above
				// zero. It acts at once instead of toggling.
				if (JewelsGame.gameData.tornadoCount > 0 && JewelsGame.gameData.tornadoUnlocked) {
					this.board.useTornado();
				} else {
					// A locked tornado offers the unlock product even when tornadoCount is above
					// zero; an unlocked one with zero stock offers product 4.
					if (!JewelsGame.gameData.tornadoUnlocked) {
						if (!VerConfig.daijiMode) {
							PayActivity.startPayment(JewelsActivity.getAppContext(), 
									ProductCatalog.products[5]);
						} else {
							callback.showPurchase(5);
						}
					} else {
						if (!VerConfig.daijiMode) {
							PayActivity.startPayment(JewelsActivity.getAppContext(), 
									ProductCatalog.products[4]);
						} else {
							callback.showPurchase(4);
						}
					}
				}
				result = true;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Clears every prop except the one for ID and syncs each button's pressed state. Any id
	 * outside 3 to 6 clears all four.
	 */
	public void deactivateOthers(int ID) {
		switch (ID) {
		case 3:
			magicActive = false;
			magicButton.pressed = magicActive;
			swapActive = false;
			swapButton.pressed = swapActive;
			tornadoActive = false;
			tornadoButton.pressed = tornadoActive;
			break;
		case 5:
			hammerActive = false;
			hammerButton.pressed = hammerActive;
			magicActive = false;
			magicButton.pressed = magicActive;
			tornadoActive = false;
			tornadoButton.pressed = tornadoActive;
			break;
		case 4:
			hammerActive = false;
			hammerButton.pressed = hammerActive;
			swapActive = false;
			swapButton.pressed = swapActive;
			tornadoActive = false;
			tornadoButton.pressed = tornadoActive;
			break;
		case 6:
			hammerActive = false;
			hammerButton.pressed = hammerActive;
			swapActive = false;
			swapButton.pressed = swapActive;
			magicActive = false;
			magicButton.pressed = magicActive;
			break;
		default:
			hammerActive = false;
			hammerButton.pressed = hammerActive;
			magicActive = false;
			magicButton.pressed = magicActive;
			swapActive = false;
			swapButton.pressed = swapActive;
			tornadoActive = false;
			tornadoButton.pressed = tornadoActive;
			break;
		}
	}

	/**
	 * Reached only in the bubbling phase, which happens only when idle, because handleCapture
	 * stops every event while busy.
	 */
	private boolean handleInput(InputEvent event) {
		if (BackKeys.isBackEvent(event)) {
			SoundPlayer.playSound(16);
			this.deactivateOthers(0);
			requestExit();
			return true;
		}
		
		return false;
	}

	/**
	 * Not a plain query: when true, it has already shown the hint and restarted the cooldown.
	 */
	private boolean isHintReady() {
		return this.hintTimer.isExpired();
	}

	/**
	 * completeTurn drops leftover turn ids before banners and layers are cleared. Setting phase to
	 * 0 lets the banner start methods fire again. hintTimer.restart sets the cooldown to 0, so the
	 * first hint press works at once.
	 */
	private void resetBoard() {
		this.callback.showGameStage();
		completeTurn();

		this.banners.clear();
		this.goalBanner.hide();
		for (Group layer : this.layers) {
			layer.clear();
		}

		this.board.setY(getBoardOffset());
		this.board.restart();

		Score.reset();
		this.phase = 0;
		this.hintTimer.restart();
	}

	/**
	 * Unlike the other banner starts, it reserves no turn id and passes 0.
	 */
	private void startLevelComplete() {
		if (this.phase == 0) {
			this.phase = 3;
			this.banners.showLevelComplete(0);
		}
	}

	/**
	 * Called every frame while the goal is met. The turn id is reserved on the first call, so
	 * clocks stop at once, while the banner waits until the board settles. Example: the board is
	 * still cascading on frame 1, so an id is reserved but phase stays 0; on frame 5 the board is
	 * settled, phase becomes 2 and the banner gets that same id.
	 */
	private void startLevelUp() {
		if (this.pendingIndex == 0) {
			this.pendingIndex = advanceTurn();
		}
		if (this.phase == 0 && this.board.isSettled()) {
			this.phase = 2;
			this.banners.showLevelUp(this.pendingIndex);
		}
	}
	
	private void startNoMoreMatches() {
		if (this.phase == 0) {
			this.phase = 4;
			this.banners.showNoMoreMatches(advanceTurn());
			// In Classic the round is marked completed as soon as the banner starts.
			if (JewelsGame.gameData.isClassic()) {
				JewelsGame.gameData.markCompleted();
			}
		}
	}

	private void startOutOfMoves() {
		if (this.phase == 0) {
			this.phase = 5;
			this.banners.showOutOfMoves(advanceTurn());
		}
	}

	private void startOutOfTime() {
		if (this.phase == 0) {
			this.phase = 6;
			this.banners.showOutOfTime(advanceTurn());
		}
	}
	
	/**
	 * The start flag matters only for Classic and Time; startArcade resets ArcadeState whatever
	 * the flag says.
	 */
	private void startMode(boolean start) {

		Rules.Mode mode = JewelsGame.gameData.getMode();

		switch (mode) {
		case Classic:
			startClassic(start);
			break;
		case Time:
			startTime(start);
			break;
		case Arcade:
			startArcade(start);
			break;
		default:
			break;
		}
	}
	
	/**
	 * ArcadeState.reset runs before refreshBackground and getLayout, so both read the new level's
	 * pack and levelIndex. The analytics call logs "level-" followed by the level number.
	 */
	private void startArcade(boolean start) {
		ArcadeState.reset();
		refreshBackground();

		byte[][] grid = Rules.Arcade.getLayout(ArcadeState.levelIndex);
		this.board.loadLayout(grid);
		UMGameAgent.startLevel("level-" + JewelsGame.gameData.getLevel());
	}

	private void startClassic(boolean start) {

		// A saved round carries on unless a fresh start is asked for or that round has already
		// ended.
		if (start || JewelsGame.gameData.classicState.finished) {
			JewelsGame.gameData.classicState.reset();
		}
		refreshBackground();
	}

	private void startTime(boolean start) {

		if (start || JewelsGame.gameData.timeState.finished) {
			JewelsGame.gameData.timeState.reset();
		}
		refreshBackground();
	}
	
	/**
	 * Gathers only kind-0 gems. With selector true they must be selectable; with false they must
	 * not be falling. libgdx Array.random returns null when the list is empty, so callers must
	 * check for null.
	 */
	private Jewel pickRandomGem(boolean selector) {
		Jewel source;
		boolean matches;

		for (int col = 0; col < Board.SIZE; col++) {
			for (int row = 0; row < Board.SIZE; row++) {
				source = this.board.cellAt(col, row).getJewel();
				if (source != null && source.getKind() == 0) {
					if (selector)
						matches = source.isSelectable();
					else
						matches = !source.isFalling();

					if (matches) {
						this.pendingGems.add(source);
					}
				}
			}
		}

		source = this.pendingGems.random();
		this.pendingGems.clear();
		return source;
	}

	private void setupHeader(Rules.Mode mode) {
		// The mode is stored first, because isArcade reads it.
		JewelsGame.gameData.setMode(mode);

		if (JewelsGame.gameData.isArcade()) {
			this.classicHeader.remove();
			// addActorBefore the board places the header beneath the board in drawing order.
			getRoot().addActorBefore(this.board, this.arcadeHeader);
			this.header = this.arcadeHeader;
		} else {
			this.arcadeHeader.remove();
			getRoot().addActorBefore(this.board, this.classicHeader);
			this.header = this.classicHeader;
		}
		// Moves the shared buttons into whichever header is now attached.
		this.header.addActor(this.pauseButton);
		this.header.addActor(this.hammerButton);
		this.header.addActor(this.magicButton);
		this.header.addActor(this.swapButton);
		this.header.addActor(this.hyperButton);
		this.header.addActor(this.tornadoButton);
	}

	/**
	 * Phase 1 plus a new turn id for the ready-go banner keep the stage busy, with clocks and
	 * input held, until that banner returns its id. Each mode plays its own music track.
	 */
	private void startRound() {
		this.callback.getTutorialScreen().enterSteps();

		this.header.refreshHeader();
		this.board.refreshMode();
		this.phase = 1;
		this.banners.showReadyGo(advanceTurn());

		switch (JewelsGame.gameData.getMode()) {
		case Classic:
			SoundPlayer.playMusic(2);
			break;
		case Time:
			SoundPlayer.playMusic(3);
			break;
		case Arcade:
			SoundPlayer.playMusic(1);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Arcade backgrounds follow the level pack; other modes cycle by level number.
	 */
	private void refreshBackground() {
		if (JewelsGame.gameData.isArcade()) {
			setBackdropStyle(BackgroundManager.
					toBackgroundId(ArcadeState.getPackIndex()));
		} else {
			setBackdropStyle(BackgroundManager.
					cycleBackgroundId(JewelsGame.gameData.getLevel()));
		}
	}

	private void updateArcade(float delta) {
		
		// Once the level is won or completed, arcade updates stop entirely.
		if (ArcadeState.completed || ArcadeState.levelWon) {
			return;
		}

		// The arcade clock runs only while this stage is shown and no turn is running.
		if (isActive() && isIdle()) {
			ArcadeState.updateTime(delta);
		}

		if (ArcadeState.finished) {
			this.goalBanner.show();
		}

		// Here failed means the round has ended, not that it was lost. A finished Flip, Object or
		// Score goal sets it, so the branch below reaches startLevelComplete.
		if (!ArcadeState.failed) {
			if (ArcadeState.finished) {
				switch (ArcadeState.levelType.goalType) {
				case Flip:
				case Object:
				case Score:
					ArcadeState.failed = true;
					break;
				}
			}

			switch (ArcadeState.levelType.limitType) {
			case Moves:
				if (ArcadeState.movesLeft <= 0 && this.board.isSettled()) {
					startOutOfMoves();
				}
				break;
			case Time:
				if (ArcadeState.timeLeft <= 0 && this.board.isSettled()) {
					startOutOfTime();
				}
				break;
			}

			// Runs only on the frame failed is first set, because this block is skipped once
			// failed is true. The reserved id keeps the stage busy, which stops the clock.
			if (ArcadeState.failed) {
				advanceTurn();
			}
		}

		if (!ArcadeState.failed) {
			if (this.board.isSettled() && !this.board.hasLegalMove()) {
				startNoMoreMatches();
			}
		} else if (this.phase == 0) {
			if (this.board.isSettled()) {
				if (ArcadeState.finished) {
					startLevelComplete();
				} else {
					switch (ArcadeState.levelType.limitType) {
					case Moves:
						startOutOfMoves();
						break;
					case Time:
						startOutOfTime();
						break;
					}
				}
			}
		} else if (this.phase == 7) {
			// Turn leftover moves or time into bonus gems, one per tick.
			this.stepTimer += delta;

			// Subtracting 0.3 instead of zeroing keeps leftover time, so uneven frames do not skip
			// bonuses.
			if (this.stepTimer >= .3f) {
				this.stepTimer -= .3f;

				boolean cascade;

				switch (ArcadeState.levelType.limitType) {
				case Moves:
					if (ArcadeState.movesLeft > 0) {
						ArcadeState.movesLeft--;
						cascade = true;
					} else {
						cascade = false;
					}
					break;
				case Time:
					// Each tick takes 5 s. Example: 12 s becomes 7, then 2; 2 is below 2.5, so it
					// is set to 0 and phase 8 starts after two bonuses. With 3 s the result is
					// clamped to 0 after one bonus.
					if (ArcadeState.timeLeft >= 2.5) {
						ArcadeState.timeLeft -= 5;
						if (ArcadeState.timeLeft < 0) {
							ArcadeState.timeLeft = 0;
						}
						cascade = true;
					} else {
						ArcadeState.timeLeft = 0;
						cascade = false;
					}
					break;
				default:
					cascade = false;
					break;
				}

				if (cascade) {
					// The 1000 points are added even when no gem is free to mark.
					ArcadeState.score += 1000;
					Jewel source = pickRandomGem(false);
					if (source != null) {
						// The picked normal gem becomes kind 2 or 3 at random; the 1000 shown
						// floats from its centre in its colour.
						source.setKind(MathUtils.randomBoolean() ? 2 : 3);
						SoundPlayer.playSound(44);
						FloatScoreEffect.spawn(1000, source.getCenterX(),
								source.getCenterY(), source.getColorIndex());
					}
				} else {
					this.phase = 8;
				}
			}
		} else if (this.phase == 8) {
			// Set off every special gem, each one a little later than the last.
			float tmpOffset = 0f;

			// The scan runs from the top row downwards, column 0 rightwards. Each special gem adds
			// 0.4 s of delay, so the third gem goes off at 1.2 s and unlocks at 1.45 s. Falling
			// gems are skipped, so repeating the scan on later frames never triggers a gem twice.
			for (int row = 7; row >= 0; row--) {

				for (int col = 0; col < Board.SIZE; col++) {
					Jewel source = this.board.cellAt(col, row).getJewel();

					if (source != null && source.getKind() != 0 && !source.isFalling()) {

						tmpOffset += .4f;
						source.setFalling(true);
						source.lockAndUnlock(.25F + tmpOffset);

						// A kind-4 gem is paired with a random normal gem; all other special kinds
						// explode without one.
						if (source.getKind() == 4) {
							Jewel replacement = pickRandomGem(false);
							if (replacement != null) {
								source.scheduleSwap(tmpOffset, replacement);
							}
						} else {
							source.scheduleSwap(tmpOffset, null);
						}
					}
				}
			}

			// Phase 9 waits until every scheduled explosion has finished and the board is settled.
			if (this.board.isSettled()) {
				this.phase = 9;
			}
		} else if (this.phase == 9) {
			endGame();
		}
	}


	/**
	 * Checked every frame. Reaching the level goal takes priority over the no-moves check.
	 */
	private void updateClassic(float delta) {
		SaveState.ModeState state = JewelsGame.gameData.classicState;

		if (!state.finished) {
			if (state.budget >= Rules.Classic.levelGoal(state.level)) {
				startLevelUp();
			} else if (this.board.isSettled() && !this.board.hasLegalMove()) {
				startNoMoreMatches();
			}
		}
	}

	/**
	 * Time advances only while active and idle. A negative remaining time shows out of time only
	 * once the board has settled.
	 */
	private void updateTime(float delta) {
		SaveState.TimeState state = JewelsGame.gameData.timeState;

		if (!state.finished) {
			if (isActive() && isIdle()) {
				state.advanceTime(delta);
			}

			int timeLeft = state.remainingTime();
			// Remaining time at or above the level's time budget counts as reaching the level.
			if (timeLeft >= Rules.TimeMode.timeBudget(state.level)) {
				startLevelUp();
			} else if (this.board.isSettled()) {
				if (timeLeft < 0) {
					startOutOfTime();
				} else if (!this.board.hasLegalMove()) {
					startNoMoreMatches();
				}
			}
		}
	}

	public static int xToColumn(float stageX) {
		// No x offset is applied because the board sits at x 0.
		return Board.columnAt(stageX);
	}

	public static int yToRow(float y) {
		// The board offset is removed first, so the row is counted from the board's bottom edge.
		return Board.rowAt(y - getBoardOffset());
	}

	/**
	 * The levelWon guard and phase 10 make this run once. Stars are derived from levelIndex and
	 * the final score, which includes the cascade bonuses, before the result is recorded.
	 */
	private void endGame() {
		if (!ArcadeState.levelWon && this.board.isSettled()) {
			this.phase = 10;
			ArcadeState.levelWon = true;

			int stars = Rules.Arcade.getStars(ArcadeState.levelIndex,
					ArcadeState.score);

			JewelsGame.gameData.recordResult(ArcadeState.levelIndex,
					stars, ArcadeState.score);

			this.callback.showLevelClear();
		}
	}

	@Override
	public void act(float delta) {
		// Actor actions run first, so the mode checks below see the board as this frame's
		// animations left it.
		super.act(delta);

		Score.update(delta);
		this.hintTimer.tick(delta);

		switch (JewelsGame.gameData.getMode()) {
		case Classic:
			updateClassic(delta);
			break;
		case Time:
			updateTime(delta);
			break;
		case Arcade:
			updateArcade(delta);
			break;
		default:
			break;
		}
	}

	/**
	 * The actor's position is taken as relative to the board and shifted into stage coordinates.
	 * layer must be 0 to 5.
	 */
	public void addToLayer(Actor actor, int layer) {
		actor.moveBy(this.board.getX(), this.board.getY());
		this.layers[layer].addActor(actor);
	}

	/**
	 * The returned id keeps the stage busy until onTurnEnd receives it. The board's running swaps
	 * are ended only when the first turn of a busy period begins.
	 */
	public int advanceTurn() {
		if (isIdle()) {
			this.board.endSwaps();
		}
		return this.turnState.generateId();
	}

	/**
	 * Ids not in the set are ignored. board.onSetup runs only when the last outstanding id comes
	 * back. The reservation made by startLevelUp is released when its own id ends.
	 */
	public void onTurnEnd(int index) {
		if (this.turnState.remove(index) && isIdle()) {
			this.board.onSetup();
		}

		if (index == this.pendingIndex) {
			this.pendingIndex = 0;
		}
	}

	public BoardView getBoard() {
		return this.board;
	}

	public Color getHeaderColor() {
		// These four getters read from whichever header setupHeader attached last.
		return this.header.getLimitColor();
	}

	public float getHeaderWarningAlpha() {
		return this.header.getWarningAlpha();
	}

	public float getHeaderFillX() {
		return this.header.getFillX();
	}

	public float getHeaderFillY() {
		return this.header.getFillY();
	}

	@Override
	public boolean handle(Event e) {
		
		// When another stage is current, such as the tutorial, this stage ignores every event.
		if (!isActive()) {
			return false;
		}
		if (e.isCapture()) {
			return handleCapture(e);
		}
		
		boolean handled = false;
		
		if (e instanceof ButtonClickEvent) {
			handled = handlePropClick((ButtonClickEvent) e);
		} else if (e instanceof InputEvent) {
			handled = handleInput((InputEvent) e);
		}
		
		return handled;

	}

	@Override
	public boolean isInside(int col, int row) {
		// While the tutorial is in front, only cells the tutorial accepts count as inside.
		if (!isActive() && !this.callback.getTutorialScreen().acceptsCell(col, row)) {
			return false;
		}

		return this.board.isValidCell(col, row);
	}

	@Override
	public boolean isSelected(int col, int row) {
		return this.board.isSelected(col, row);
	}

	public boolean isActive() {
		// Active means the screen's current stage is this object.
		return this.callback.getCurrentStage() == this;
	}

	public boolean isIdle() {
		// Idle means no turn id is outstanding.
		return !this.turnState.notEmpty();
	}

	@Override
	public void select(int col, int row) {
		this.board.onTap(col, row);
	}

	@Override
	public void clearSelection() {
		this.board.deselect();
	}

	@Override
	public boolean trySwap(int fromCol, int fromRow, int toCol, int toRow) {
		// While the tutorial is in front, both ends of the swap must be cells it accepts.
		if (!isActive()) {
			TutorialScreen stage = this.callback.getTutorialScreen();
			if (!stage.acceptsCell(fromCol, fromRow) || !stage.acceptsCell(toCol, toRow)) {
				return false;
			}
		}

		return this.board.trySwap(fromCol, fromRow, toCol, toRow);
	}

	public void onPause() {

	}

	public boolean isPaused() {
		return this.paused;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public Banners getBanners() {
		return this.banners;
	}

	/**
	 * Used by the static reward methods to return to phase 0 so banners can start again.
	 */
	public void setPhase(int value) {
		this.phase = value;
	}

	public void requestExit() {
		callback.showPauseMenu();
	}
	
	/**
	 * Runs at the midpoint of useHyper's animation, turning the shrunken gem into kind 4 and
	 * playing its sound.
	 */
	private static class GemExplodeAction extends RunOnceAction {

		@Override
		public void perform() {
			((Jewel) this.actor).setKind(4);
			SoundPlayer.playSound(52);
		}
	}
	
	/**
	 * The last step of useHyper's animation, undoing the falling flag and the lock set at its
	 * start.
	 */
	private static class GemSettleAction extends RunOnceAction {
		@Override
		public void perform() {
			Jewel gem = (Jewel) this.actor;
			gem.setFalling(false);
			gem.unlock();
		}
	}

	/**
	 * Two countdowns. moveTime is the cooldown before the hint button works again. idleTime shows
	 * a hint by itself after 8 s with nothing happening.
	 */
	private class HintTimer {
		private float idleTime;
		private float moveTime;

		/**
		 * Sets a 2 s cooldown for Classic and arcade move levels, and 4 s for Time and arcade time
		 * levels; any other arcade limit type leaves moveTime as it was. Each path ends by
		 * refilling idleTime to 8 s.
		 */
		private void applyModeDuration() {
			switch (JewelsGame.gameData.getMode()) {
			case Classic:
				this.moveTime = 2f;
				break;
			case Time:
				this.moveTime = 4f;
				break;
			case Arcade:
				switch (ArcadeState.levelType.limitType) {
				case Moves:
					this.moveTime = 2f;
					resetIdle();
					return;
				case Time:
					this.moveTime = 4f;
					resetIdle();
					return;
				}
				break;
			}
			resetIdle();
		}

		/**
		 * Once the cooldown has run out, a call shows the hint and starts a new cooldown.
		 */
		public boolean isExpired() {
			boolean expired;

			if (this.moveTime <= 0) {
				GameStage.this.board.showHint();
				applyModeDuration();
				expired = true;
			} else {
				expired = false;
			}

			return expired;
		}

		public void restart() {
			this.moveTime = 0;
			resetIdle();
		}

		public void resetIdle() {
			this.idleTime = 8f;
		}

		/**
		 * The cooldown always counts down. The idle countdown runs only while active, idle and
		 * with hints on. Example in Classic: after 8 idle seconds a hint shows, the cooldown
		 * becomes 2 s and idleTime refills to 8, so hints repeat every 8 s.
		 */
		public void tick(float delta) {
			if (this.moveTime > 0) {
				this.moveTime -= delta;
			}

			if (isActive() && isIdle() && JewelsGame.gameData.hintsOn) {
				if (this.idleTime > 0) {
					this.idleTime -= delta;

					if (this.idleTime <= 0) {
						GameStage.this.board.showHint();
						applyModeDuration();
					}
				}
			}
		}
	}

	public void resetCallback() {
		this.callback.resetGame();
	}

	/**
	 * setupHeader comes first because startRound calls header.refreshHeader. All props are
	 * released after the round starts.
	 */
	public void startWithMode(Rules.Mode mode, boolean start) {

		setupHeader(mode);

		resetBoard();
		startMode(start);
		startRound();
		
		hammerActive = false;
		if (hammerButton != null) {
			hammerButton.pressed = hammerActive;
		}
		swapActive = false;
		if (swapButton != null) {
			swapButton.pressed = swapActive;
		}
		magicActive = false;
		if (magicButton != null) {
			magicButton.pressed = magicActive;
		}
		tornadoActive = false;
		if (tornadoButton != null) {
			tornadoButton.pressed = tornadoActive;
		}
	}
	
	/**
	 * Keeps the current header and mode and always forces a fresh start, so startWithMode must
	 * have run at least once.
	 */
	public void reset() {
		resetBoard();
		startMode(true);
		startRound();
		
		actionLocked = false;
		
		hammerActive = false;
		if (hammerButton != null) {
			hammerButton.pressed = hammerActive;
		}
		swapActive = false;
		if (swapButton != null) {
			swapButton.pressed = swapActive;
		}
		magicActive = false;
		if (magicButton != null) {
			magicButton.pressed = magicActive;
		}
		tornadoActive = false;
		if (tornadoButton != null) {
			tornadoButton.pressed = tornadoActive;
		}
	}
	
	/**
	 * The four getters expose the limit bar's colour, warning alpha and fill position.
	 */
	public static abstract class HeaderBase extends Group {

		public abstract void refreshHeader();

		public abstract Color getLimitColor();

		public abstract float getWarningAlpha();

		public abstract float getFillX();

		public abstract float getFillY();
	}
	
	/**
	 * The arcade layout adds a star bar, a goal display and a LimitBar; its ScoreBoard is built
	 * with the flag true.
	 */
	public static class ArcadeHeader extends HeaderBase {
		private TextureRegionActor borderLeft = new TextureRegionActor(Assets.getGameAtlas()
				.findRegion("border"));
		private TextureRegionActor bottomBar;
		private TextureRegionActor topBar;
		private ScoreBoard scoreBoard;
		private StarBar bonusBar;
		private TextureRegionActor borderRightArcade;
		private GoalDisplay goalDisplay;
		private LimitBar limitBar;

		public ArcadeHeader() {
			this.borderLeft.setPosition(0, 604f);
			addActor(this.borderLeft);

			this.topBar = new TextureRegionActor(Assets.getGame4Atlas().findRegion("bg_top"));
			this.topBar.setPosition(0, 719f);
			this.topBar.setSize(480f, 81f);
			addActor(this.topBar);
			
			this.bottomBar = new TextureRegionActor(Assets.getGame4Atlas()
					.findRegion("bg_bottom"));
			this.bottomBar.setPosition(0, 0f);
			this.bottomBar.setSize(480f, 153f);
			addActor(this.bottomBar);

			scoreBoard = new ScoreBoard(true);
			scoreBoard.setPosition(10, 716f);
			addActor(scoreBoard);

			this.bonusBar = new StarBar();
			this.bonusBar.setPosition(100f, 700f);
			addActor(this.bonusBar);

			this.borderRightArcade = new TextureRegionActor(Assets.getGameAtlas().findRegion(
					"border"));
			this.borderRightArcade.setRotation(-180f);
			this.borderRightArcade.setPosition(480f, getBoardOffset() + 1f);
			addActor(this.borderRightArcade);
			
			TextureRegionActor backgroundActor = new TextureRegionActor(Assets
					.getGame2Atlas().findRegion("background"));
			backgroundActor.setBounds(1f, getBoardOffset(), 480f, 480f);
			addActor(backgroundActor);
			
			this.goalDisplay = new GoalDisplay();
			addActor(this.goalDisplay);

			this.limitBar = new LimitBar();
			addActor(this.limitBar);

		}

		@Override
		public Color getLimitColor() {
			return this.limitBar.getBarColor();
		}

		@Override
		public float getWarningAlpha() {
			return this.limitBar.getPulseAlpha();
		}

		@Override
		public float getFillX() {
			return this.limitBar.getFillX();
		}

		@Override
		public float getFillY() {
			return this.limitBar.getFillY();
		}

		@Override
		public void refreshHeader() {
			this.scoreBoard.refresh();
		}
	}
	
	/**
	 * Its refreshHeader also resets the ClassicLimitBar, which the arcade header has no
	 * counterpart for.
	 */
	private static class ClassicHeader extends HeaderBase {

		private TextureRegionActor topBarBg = new TextureRegionActor(Assets
				.getGame4Atlas().findRegion("bg_top"));
		private TextureRegionActor bottomBg;
		private TextureRegionActor limitFrame;
		private TextureRegionActor borderRight;
		private ScoreBoard scoreBoard;
		private ClassicLimitBar limitBar;

		public ClassicHeader() {
			this.topBarBg.setPosition(0, 719f);
			this.topBarBg.setSize(480f, 81f);
			addActor(this.topBarBg);
			
			this.bottomBg = new TextureRegionActor(Assets.getGame4Atlas()
					.findRegion("bg_bottom"));
			this.bottomBg.setPosition(0, 0f);
			this.bottomBg.setSize(480f, 153f);
			addActor(this.bottomBg);
			
			
			this.scoreBoard = new ScoreBoard();
			this.scoreBoard.setPosition(10, 716f);
			addActor(this.scoreBoard);

			this.limitFrame = new TextureRegionActor(Assets.getGameAtlas().findRegion(
					"limit_time_frame"));
			this.limitFrame.setPosition(0, 604f);
			this.limitFrame.setTouchable(Touchable.disabled);
			addActor(this.limitFrame);

			this.borderRight = new TextureRegionActor(Assets.getGameAtlas().findRegion("border"));
			this.borderRight.setRotation(180f);
			this.borderRight.setPosition(480f, getBoardOffset());
			this.borderRight.setTouchable(Touchable.disabled);
			addActor(this.borderRight);
		
			TextureRegionActor backgroundActor = new TextureRegionActor(Assets
					.getGame2Atlas().findRegion("background"));
			backgroundActor.setBounds(1f, getBoardOffset(), 480f, 480f);
			addActor(backgroundActor);

			this.limitBar = new ClassicLimitBar();
			this.limitBar.setPosition(0f, 604f);
			addActor(this.limitBar);
		
		}

		@Override
		public Color getLimitColor() {
			return this.limitBar.getTint();
		}

		@Override
		public float getWarningAlpha() {
			return this.limitBar.getWarningAlpha();
		}

		@Override
		public float getFillX() {
			return this.limitBar.getProgressX();
		}

		@Override
		public float getFillY() {
			return this.limitBar.getLabelY();
		}

		@Override
		public void refreshHeader() {
			this.scoreBoard.refresh();
			this.limitBar.reset();
		}
	}
	
	/**
	 * Refills the idle countdown. In Arcade it advances the move counter and starts ice spreading,
	 * and it finishes a tutorial step while the tutorial is in front.
	 */
	public void resumeGame() {
		this.hintTimer.resetIdle();

		if (JewelsGame.gameData.isArcade()) {
			ArcadeState.tickMoves();
			this.board.startIceSpread();
			
			if (!isActive()) {
				this.callback.getTutorialScreen().finishStep();
			}
		}
	}

	/**
	 * Receives the banner's turn id and starts phase 7 with a zero stepTimer, so the first bonus
	 * comes 0.3 s later.
	 */
	public void beginCascade(int index) {
		onTurnEnd(index);
		this.phase = 7;
		Score.reset();
		this.stepTimer = 0f;
		actionLocked = false;
	}

	/**
	 * Advances the level before refreshBackground, so the background matches the new level. Phase
	 * 0 lets the next banner start.
	 */
	public void finishCascade(int index) {
		onTurnEnd(index);
		
		this.phase = 0;
		Score.reset();
		JewelsGame.gameData.advanceLevel();
		refreshBackground();
		this.board.checkMatches();
		actionLocked = false;
	}

	/**
	 * Classic always goes to the lose screen. Other modes carry on while the board still has
	 * matches.
	 */
	public void checkRoundEnd(int index) {
		// Releasing the id first means the board may already be idle when checkMatches runs.
		onTurnEnd(index);
		
		Score.reset();

		if (JewelsGame.gameData.isClassic()) {
			// Phase 11 blocks every banner start method, since they all act only from phase 0.
			this.phase = 11;
			this.callback.showLoseScreen();
		} else if (this.board.checkMatches()) {
			this.phase = 0;
		} else {
			this.phase = 11;
			JewelsGame.gameData.markCompleted();
			this.callback.showLoseScreen();
		}
	}

	/**
	 * Releases the banner's id and moves to the lose screen with phase 11.
	 */
	public void endRound(int index) {
		onTurnEnd(index);
		this.phase = 11;
		this.callback.showLoseScreen();
		actionLocked = false;
	}

	public void resetPhase(int index) {
		onTurnEnd(index);
		this.phase = 0;
	}

	/**
	 * Adds five moves, returns to phase 0 and releases the turn id held by the out-of-moves
	 * banner, so play and the clock resume.
	 */
	public static void awardFiveMoves(int index) {
		JewelsActivity.addItemCount(index, 4);
		ArcadeState.movesLeft += 5;

		getInstance().setPhase(0);
		getInstance().onTurnEnd(getInstance()
				.getBanners().getOutOfMovesBanner().getNextIndex());
		
		actionLocked = false;
		
		JewelsActivity.postMessage(index, 0);
	}

	public static void rewardTimeBonus(int index) {
		// With payments enabled, the offer path in tryReward runs; otherwise the round ends as
		// lost at once.
		if (VerConfig.payEnabled) {
			tryReward(index);
		} else {
			ArcadeState.failed = true;
			JewelsGame.gameData.markCompleted();
			switch (JewelsGame.gameData.getMode()) {
			case Time:
				getInstance().endRound(getInstance().getBanners()
						.getOutOfTimeBanner().getNextIndex());
				break;
			case Arcade:
				getInstance().endRound(ArcadeState.levelType.limitType == Rules.Arcade.LimitType.Time
						? getInstance().getBanners().getOutOfTimeBanner().getNextIndex()
						: getInstance().getBanners().getOutOfMovesBanner().getNextIndex());
				break;
			}
		}
	}
	
	/**
	 * levelBestScores is indexed by level minus one, so level 1 reads element 0. A reward message
	 * goes out only while that best score is 0; otherwise the round ends.
	 */
	public static void tryReward(int index) {
		if (!VerConfig.daijiMode && 
			JewelsGame.gameData.levelBestScores[JewelsGame.gameData.getLevel() - 1] == 0) {
			Message msg = new Message();
			msg.what = 14;
			msg.arg1 = 14;
			JewelsActivity.gameHandler.sendMessage(msg);
		} else {
			if (VerConfig.payEnabled && 
			JewelsGame.gameData.levelBestScores[JewelsGame.gameData.getLevel() - 1] == 0) {
				Message msg = new Message();
				msg.what = 11121315;
				msg.arg1 = 11121315;
				JewelsActivity.gameHandler.sendMessage(msg);
			} else {
				ArcadeState.failed = true;
				JewelsGame.gameData.markCompleted();
				// Classic is not handled here, so in that mode only the flags change.
				switch (JewelsGame.gameData.getMode()) {
				case Time:
					getInstance().endRound(getInstance().getBanners()
							.getOutOfTimeBanner().getNextIndex());
					break;
				case Arcade:
					getInstance().endRound(ArcadeState.levelType.limitType == Rules.Arcade.LimitType.Time
							? getInstance().getBanners().getOutOfTimeBanner().getNextIndex()
							: getInstance().getBanners().getOutOfMovesBanner().getNextIndex());
					break;
				}
			}
		}
	}

	/**
	 * Adds 15 s to the clock of the mode being played. It then returns to phase 0 and releases the
	 * out-of-time banner's id.
	 */
	public static void rewardFifteenSeconds(int index) {
		switch (JewelsGame.gameData.getMode()) {
		case Time:
			JewelsGame.gameData.timeState.addTime(15);
			break;
		case Arcade:
			ArcadeState.timeLeft += 15f;
			break;
		}

		getInstance().setPhase(0);
		JewelsActivity.addItemCount(13, 4);
		
		actionLocked = false;
		getInstance().onTurnEnd(getInstance().getBanners()
				.getOutOfTimeBanner().getNextIndex());
		
		JewelsActivity.postMessage(index, 0);
	}

	/**
	 * Without payments, the out-of-time banner's id is used as the one to end the round.
	 */
	public static void rewardSkip(int index) {
		if (VerConfig.payEnabled) {
			rewardSkipChecked(index);
		} else {
			ArcadeState.failed = true;
			JewelsGame.gameData.markCompleted();
			getInstance().endRound(getInstance().getBanners()
					.getOutOfTimeBanner().getNextIndex());
		}
	}
	
	/**
	 * A break inside the if leaves the switch. Every other path falls into default: non-arcade
	 * modes, a level already scored, or daijiMode with payments off.
	 */
	public static void rewardSkipChecked(int index) {
		switch (JewelsGame.gameData.getMode()) {
		case Arcade:
			if (JewelsGame.gameData.levelBestScores[JewelsGame
					.gameData.getLevel() - 1] == 0) {
				if (!VerConfig.daijiMode) {
					Message msg = new Message();
					msg.what = 14;
					msg.arg1 = 14;
					JewelsActivity.gameHandler.sendMessage(msg);
					break;
				}
				if (VerConfig.payEnabled) {
					Message msg = new Message();
					msg.what = 11121316;
					msg.arg1 = 11121316;
					JewelsActivity.gameHandler.sendMessage(msg);
					break;
				}
			}
		default:
			ArcadeState.failed = true;
			JewelsGame.gameData.markCompleted();
			getInstance().endRound(getInstance().getBanners()
					.getOutOfTimeBanner().getNextIndex());
		}
	}
	
	/**
	 * Index 4 sets count to 5 and falls through; indexes 0, 1 and 2 keep 10. Any other index does
	 * nothing.
	 */
	public static void sendPropEvent(int index) {
		int count = 10;
		
		switch (index) {
		case 4:
			count = 5;
		case 0:
		case 1:
		case 2:
			JewelsActivity.addItemCount(index, count);
			JewelsActivity.postMessage(index, 0);
			break;
		}
	}
	
	public static void sendOptionalEvent(int index) {
		if (VerConfig.payEnabled) {
			sendEvent(index);
		}
	}
	
	public static void sendEvent(int index) {
		JewelsActivity.sendRewardOrShow(index);
	}

	public static void unlockTornado(int index) {
		// The flag is saved before the button is reset, so the unlock is stored before the button
		// changes.
		JewelsGame.gameData.tornadoUnlocked = true;
		SaveState.save();
		getInstance().tornadoButton.reset();
		JewelsActivity.addItemCount(4, 4);
		JewelsActivity.postMessage(index, 0);
	}
	
	/**
	 * Does nothing unless daijiMode is set.
	 */
	public static void reloadIfEnabled(int index) {
		if (VerConfig.daijiMode) {
			getInstance().resetCallback();
		}
	}
	
}
