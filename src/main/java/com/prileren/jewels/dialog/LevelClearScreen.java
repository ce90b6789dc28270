/*
 * Arcade end-of-level screen. showResults counts the score up, animates in the earned stars, plays
 * music and a sound, reports the finished level to Umeng analytics and may schedule a one-time
 * bonus panel. Touch is disabled from construction onward; showBonus turns it back on when no
 * bonus is due and otherwise leaves it off while the panel appears. The continue, replay and menu
 * buttons go through onButtonEvent to the MenuScreen controller. act() runs a 2.5-second timer,
 * restarted by each showResults, that can mark one level-range tip as shown.
 */
package com.prileren.jewels.dialog;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.IntAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.prileren.jewels.JewelsGame;
import com.prileren.jewels.actions.PlaySoundAction;
import com.prileren.jewels.assets.Assets;
import com.prileren.jewels.assets.Numbers;
import com.prileren.jewels.assets.SoundPlayer;
import com.prileren.jewels.rules.Rules;
import com.prileren.jewels.screen.MenuScreen;
import com.prileren.jewels.state.ArcadeState;
import com.prileren.jewels.ui.widget.IconLabel;
import com.prileren.jewels.ui.widget.RegionButton;
import com.prileren.jewels.ui.widget.TextureRegionActor;
import com.prileren.jewels.util.BackKeys;
import com.umeng.analytics.game.UMGameAgent;

public class LevelClearScreen extends ScreenStage implements EventListener, DialogPanel.DialogListener {
	private static final float[] starXs = {104, 199, 295};
	private static final float[] starYs = {400, 400, 400};
	private static final float[] xOffsets = {-15, 0, 15};
	public final MenuScreen controller;
	// Elements
	private ScreenDimmer overlay;
	private Image background;
	private ScoreLabel scoreLabel;
	private TextureRegionActor[] stars;
	private IconLabel continueButton;
	private IconLabel replayButton;
	private IconLabel menuButton;
	private PropInfoDialog bonusPanel;
	// States
	private float elapsedTime;

	/**
	 * Draws the score icon with the current value of an IntAction beside it. The value climbs from
	 * 0 to the game score over 0.7 seconds with a sine ease-out.
	 */
	private static class ScoreLabel extends Actor {
		private IntAction scoreAction;
		private TextureRegion icon = Assets.getGame4Atlas().findRegion("icon_score");

		@Override
		public void draw(Batch batch, float parentAlpha) {
			// It draws scoreAction directly, so animateScore must run before the first draw.
			batch.draw(icon, 145 + getX(), getY());
			int score = scoreAction.getValue();
			Numbers.drawText(batch, String.valueOf(score), 230 + getX(), 6 + getY(), 22);
		}

		public void animateScore() {
			// Any earlier count that is still attached is removed first, so a repeated showResults
			// starts one fresh count from 0 instead of running two.
			if (scoreAction != null && scoreAction.getActor() == this) {
				removeAction(scoreAction);
			}
			// Actions.action takes the IntAction from libGDX's pool rather than constructing it.
			scoreAction = action(IntAction.class);
			scoreAction.setStart(0);
			scoreAction.setEnd(JewelsGame.gameData.getScore());
			scoreAction.setDuration(0.7f);
			scoreAction.setInterpolation(Interpolation.sineOut);
			addAction(scoreAction);
		}
	}

	public LevelClearScreen(MenuScreen controller) {
		this.controller = controller;
		addListener(this);
		TextureAtlas atlas = Assets.getGame3Atlas();

		overlay = new ScreenDimmer(0.7f);
		addActor(overlay);

		background = new Image(Assets.getGame4Atlas().findRegion("blur"));
		// Rotating by 90 degrees counterclockwise about the bottom-left origin turns the 800x480
		// image so that, placed at x 480, it covers the whole 480x800 screen.
		background.setRotation(90);
		background.setPosition(480, 0);
		background.setSize(800, 480);
		addActor(background);

		TextureRegionActor bg = new TextureRegionActor(atlas.findRegion("stage_bg"));
		bg.setRotation(90);
		bg.setPosition(470, 50);
		addActor(bg);

		TextureRegionActor title = new TextureRegionActor(Assets.getGame4Atlas().findRegion("title_levelup"));
		// Centres the title horizontally: x = (480 - region width) / 2.
		title.setPosition((480 - title.getRegion().getRegionWidth()) / 2f, 495);
		addActor(title);

		scoreLabel = new ScoreLabel();
		scoreLabel.setY(355);
		addActor(scoreLabel);

		// These three action codes are the cases that onButtonEvent switches on.
		continueButton = ButtonFactory.createLabelButton(12288, Assets.getGame2Atlas().findRegion("continue"), 280);
		addActor(continueButton);

		replayButton = ButtonFactory.createLabelButton(12289, Assets.getGame2Atlas().findRegion("replay"), 200);
		addActor(replayButton);

		menuButton = ButtonFactory.createLabelButton(12290, Assets.getGame2Atlas().findRegion("menu_2"), 120);
		addActor(menuButton);

		TextureAtlas.AtlasRegion starRegion = Assets.getGame4Atlas().findRegion("star2", 0);
		TextureAtlas.AtlasRegion starGlow = Assets.getGame4Atlas().findRegion("star2", 1);
		// The glow actors are added before the stars, so they draw underneath them at the same
		// positions.
		for (int i = 0; i < 3; i++) {
			final TextureRegionActor starFlash = new TextureRegionActor(starGlow, false);
			starFlash.setSize(90, 88);
			starFlash.setOrigin(45, 41);
			starFlash.setPosition(starXs[i], starYs[i]);
			addActor(starFlash);
		}

		stars = new TextureRegionActor[3];
		for (int i = 0; i < 3; i++) {
			final TextureRegionActor star = new TextureRegionActor(starRegion, false);
			star.setSize(90, 88);
			star.setOrigin(45, 41);
			star.setPosition(starXs[i], starYs[i]);
			stars[i] = star;
			addActor(star);
		}

		bonusPanel = new PropInfoDialog();
		bonusPanel.setOverlayAlpha(0.7f);
		addActor(bonusPanel);

		// Buttons stay untouchable until showBonus decides whether a bonus panel must appear
		// first.
		getRoot().setTouchable(Touchable.disabled);
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		// Once showResults resets elapsedTime to 0, this counts up to 2.5 seconds and then stops.
		// At that point, unless the clear prompt was already shown, it marks only the first
		// unshown tip whose level range contains the current level: 20-25, 60-65 or 110-115.
		if (elapsedTime < 2.5f) {
			elapsedTime += delta;
			if (!JewelsGame.gameData.clearPromptShown && elapsedTime >= 2.5f) {
				if (!JewelsGame.gameData.tip20Shown && ArcadeState.levelIndex >= 20 && ArcadeState.levelIndex <= 25) {
					JewelsGame.gameData.tip20Shown = true;
				} else if (!JewelsGame.gameData.tip60Shown && ArcadeState.levelIndex >= 60 && ArcadeState.levelIndex <= 65) {
					JewelsGame.gameData.tip60Shown = true;
				} else if (!JewelsGame.gameData.tip110Shown && ArcadeState.levelIndex >= 110 && ArcadeState.levelIndex <= 115) {
					JewelsGame.gameData.tip110Shown = true;
				}
			}
		}
	}

	@Override
	public void onBack() {
	}

	/**
	 * Button clicks go to onButtonEvent and all other InputEvents go to the back-key check; any
	 * other event is left unhandled.
	 */
	@Override
	public boolean handle(Event event) {
		if (event instanceof ButtonClickEvent) {
			return onButtonEvent((ButtonClickEvent) event);
		} else if (event instanceof InputEvent) {
			return onBackKey((InputEvent) event);
		}
		return false;
	}

	@Override
	public void onButtonClicked(int which) {
		// Only the dialog button with index 0 records the clear prompt as shown and tells the
		// platform it was confirmed.
		if (which == 0) {
			JewelsGame.gameData.clearPromptShown = true;
			JewelsGame.instance.platformListener.onPromptConfirmed();
		}
	}

	@Override
	public void onHidden() {
		overlay.setAlpha(0.7f);
	}

	/**
	 * Targets that are not RegionButtons are ignored. Continue moves on to the next level up to
	 * 250; for example, from level 249 it starts 250, but at 250 it resets to the menu instead.
	 */
	private boolean onButtonEvent(ButtonClickEvent event) {
		if (!(event.getTarget() instanceof RegionButton)) {
			return false;
		}
		boolean handled = false;
		switch (((RegionButton) event.getTarget()).action) {
			case 12288:
				if (ArcadeState.levelIndex < 250) {
					ArcadeState.setLevel(ArcadeState.levelIndex + 1);
					controller.getGameStage().startWithMode(Rules.Mode.Arcade, true);
				} else {
					controller.resetGame();
				}
				handled = true;
				break;
			case 12289:
				controller.getGameStage().reset();
				handled = true;
				break;
			case 12290:
				controller.resetGame();
				handled = true;
				break;
		}
		return handled;
	}

	private boolean onBackKey(InputEvent event) {
		boolean handled = false;
		// The back key leaves the screen only while the bonus panel is hidden, so a back press
		// cannot skip the bonus.
		if (BackKeys.isBackKeyUp(event) && !bonusPanel.isVisible()) {
			SoundPlayer.playSound(16);
			controller.resetGame();
			handled = true;
		}
		return handled;
	}

	@Override
	public void onShown() {
		overlay.setAlpha(Assets.softEdge);
	}

	/**
	 * Levels 4, 6, 8 and 10 each show their bonus once, because the flag is set before showing.
	 * The level index itself is passed as the prop type.
	 */
	public void showBonus(float delay) {
		boolean show = false;
		switch (ArcadeState.levelIndex) {
			case 4:
				if (!JewelsGame.gameData.bonus4Shown) {
					JewelsGame.gameData.bonus4Shown = true;
					show = true;
				}
				break;
			case 6:
				if (!JewelsGame.gameData.bonus6Shown) {
					JewelsGame.gameData.bonus6Shown = true;
					show = true;
				}
				break;
			case 8:
				if (!JewelsGame.gameData.bonus8Shown) {
					JewelsGame.gameData.bonus8Shown = true;
					show = true;
				}
				break;
			case 10:
				if (!JewelsGame.gameData.bonus10Shown) {
					JewelsGame.gameData.bonus10Shown = true;
					show = true;
				}
				break;
		}
		if (show) {
			getRoot().setTouchable(Touchable.disabled);
			bonusPanel.setPropType(ArcadeState.levelIndex);
			bonusPanel.showAfter(delay);
		} else {
			getRoot().setTouchable(Touchable.enabled);
		}
	}

	public void showResults() {
		scoreLabel.animateScore();
		// The stars are reset to hidden, scale 8 and alpha 0, so a star that is not earned this
		// time stays invisible even if an earlier showing revealed it.
		for (int i = 0; i < 3; i++) {
			TextureRegionActor star = stars[i];
			star.setVisible(false);
			star.clearActions();
			star.setScale(8);
			star.getColor().a = 0;
		}
		final int count = Rules.Arcade.getStars(ArcadeState.levelIndex, ArcadeState.score);
		float bonusDelay = 0;
		for (int i = 0; i < count; i++) {
			// With three stars, the waits are 0.3, 0.85 and 1.4 seconds, so bonusDelay sums to
			// 2.55. Each star then appears, fades in over 0.08s while shrinking from 8 to 1 over
			// 0.35s, and plays sound 21.
			float delay = .3f + 0.55f * i;
			bonusDelay += delay;
			stars[i].addAction(sequence(delay(delay), visible(true), parallel(
					fadeIn(.08f, Interpolation.sineIn),
					scaleTo(1, 1, .35f, Interpolation.sineIn)),
					PlaySoundAction.create(21)));
		}

		SoundPlayer.playMusic(5);
		SoundPlayer.playSound(20);

		// Restarts the tip timer checked in act.
		elapsedTime = 0;
		UMGameAgent.finishLevel("level-" + JewelsGame.gameData.getLevel());
		showBonus(bonusDelay);
		// The blurred background drops to 0.4 alpha and fades back to full over one second.
		background.addAction(sequence(alpha(.4f), alpha(1, 1, Interpolation.sineIn)));
	}
}
