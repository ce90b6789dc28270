/*
 * Each act reads a ratio for the active mode from shared game state and retargets the tween only
 * when that ratio changes. draw then sizes the fill from the eased value, prints a time label from
 * it and, in Time mode, blinks a warning overlay and plays a sound. The ratios are static reads of
 * JewelsGame.gameData and ArcadeState, so the bar keeps no count of its own. Without reset, the
 * first act after construction eases up from 0, because lastRatio and the tween both start at 0.
 */
package com.prileren.jewels.f.hud;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.prileren.jewels.JewelsGame;
import com.prileren.jewels.assets.Assets;
import com.prileren.jewels.assets.Numbers;
import com.prileren.jewels.assets.SoundPlayer;
import com.prileren.jewels.render.BatchGuard;
import com.prileren.jewels.rules.Rules;
import com.prileren.jewels.state.ArcadeState;
import com.prileren.jewels.state.SaveState.ModeState;
import com.prileren.jewels.state.SaveState.TimeState;
import com.prileren.jewels.dialog.GameStage;
import com.prileren.jewels.ui.widget.TextureRegionActor;

/**
 * Horizontal limit bar for the current mode. The fill eases toward the remaining ratio, and in
 * Time mode a warning overlay blinks once the ratio drops to 0.15 or less.
 */
public class ClassicLimitBar extends Actor
{
	private TextureRegion frame;
	private TextureRegionActor progressBar;
	private TextureRegion warningRegion;

	/**
	 * Reused by getTint, so no Color is allocated per call.
	 */
	private final Color tint = new Color();

	/**
	 * Eased copy of the ratio; act advances it and draw reads its value.
	 */
	private final FloatTween tween = new FloatTween();
	/**
	 * The ratio last handed to the tween, compared exactly against each new reading.
	 */
	private float lastRatio;
	/**
	 * Seconds into the current one-second blink cycle, kept below 1 between draws.
	 */
	private float blinkTime;
	/**
	 * Overlay alpha set by updateBlink: 0 with no warning, otherwise between 0.4 and 1.0.
	 */
	private float warningAlpha;

	public ClassicLimitBar()
	{
		final TextureAtlas atlas = Assets.getGameAtlas();
		frame = atlas.findRegion("limit_time_frame");
		progressBar = new TextureRegionActor(atlas.findRegion("limit_time_progress"));
		warningRegion = atlas.findRegion("border_warning_below");

		// getWidth and getHeight from this size are what the frame is stretched to.
		setSize(480, 54);
		// Disabled, so touches pass through the bar to the actors below it.
		setTouchable(Touchable.disabled);
	}

	/**
	 * Modes not listed in the switch get 0, which draws an empty bar.
	 */
	private static float currentRatio()
	{
		float value = 0;
		switch (JewelsGame.gameData.getMode()) {
			case Classic:
				value = classicRatio();
				break;
			case Time:
				value = timeRatio();
				break;
			case Arcade:
				value = arcadeRatio();
				break;
		}
		return value;
	}

	private static float arcadeRatio()
	{
		return ArcadeState.timeLeft / ArcadeState.timeLimit;
	}

	private static float classicRatio()
	{
		final ModeState state = JewelsGame.gameData.classicState;
		// The float cast makes this a fractional division. For example, a budget of 30 against a
		// limit of 60 gives 0.5.
		return (float) state.budget / Rules.Classic.levelGoal(state.level);
	}

	private static float timeRatio()
	{
		final TimeState ts = JewelsGame.gameData.timeState;
		return (ts.budget - ts.elapsedTicks) / Rules.TimeMode.timeBudget(ts.level);
	}

	/**
	 * Limits to [0, 1]. NaN passes through unchanged, because both comparisons are false for it.
	 */
	private static float clamp01(float value)
	{
		if (value > 1) {
			value = 1;
		} else if (value < 0) {
			value = 0;
		}
		return value;
	}

	/**
	 * Runs from draw, so it uses the graphics delta rather than the act delta. The warning sound
	 * plays at most once per one-second cycle, and only while the stage is idle and active.
	 */
	private void updateBlink()
	{
		// Only Time mode can warn.
		boolean blink = JewelsGame.gameData.isTime();

		if (blink) {
			float ratio = timeRatio();
			// The test uses the raw ratio, not the eased value, so the warning starts on the frame
			// the remaining time reaches 0.15.
			if (ratio > 0.15f) {
				blink = false;
			}
		}

		if (blink) {
			blinkTime += Gdx.graphics.getDeltaTime();
			// A long frame still wraps only once. For example, 0.9 plus a 1.3 s delta gives 2.2,
			// which becomes 0.2, with a single sound.
			if (blinkTime >= 1) {
				// Keeping the remainder stops the cycle from drifting. For example, 1.02 becomes
				// 0.02.
				blinkTime %= 1;
				// Checked only at the wrap, so a cycle that wraps while the stage is busy stays
				// silent until the next one.
				if (GameStage.getInstance().isIdle() && GameStage.getInstance()
				                                                 .isActive()) {
					SoundPlayer.playSound(43);
				}
			}
			float a;
			// Triangle wave. Alpha rises from 0.4 to 1.0 at 0.5s, then falls back. For example, a
			// blinkTime of 0.25 gives 0.4 + 0.3 = 0.7.
			if (blinkTime <= 0.5f) {
				a = blinkTime * 1.2f;
			} else {
				// On the falling half, 0.75 gives (1 - 0.75) * 1.2 = 0.3, so alpha 0.7, the same
				// as at 0.25 on the rise.
				a = (1 - blinkTime) * 1.2f;
			}
			warningAlpha = 0.4f + a;
		} else {
			warningAlpha = 0;
			// Resetting means the next warning starts dim and waits a full second before its first
			// sound.
			blinkTime = 0;
		}
	}

	@Override
	public void act(float delta)
	{
		super.act(delta);

		float currentRatio = currentRatio();
		// Retarget only on change. setTarget zeroes elapsed, so calling it every frame would stall
		// the animation.
		if (lastRatio != currentRatio) {
			lastRatio = currentRatio;
			tween.setTarget(currentRatio);
		}
		// Runs every act even without a retarget, so an animation already under way finishes.
		tween.update(delta);
	}

	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		// Saves the caller's colour, because both the overlay and the fill below set their own
		// batch colour.
		BatchGuard.saveColor(batch);

		// Runs before the alpha test so the overlay reflects this frame's time.
		updateBlink();
		if (warningAlpha > 0) {
			batch.setColor(1, 1, 1, warningAlpha);
			// Drawn at its natural size, 175 above the actor, with its own alpha and without
			// parentAlpha.
			batch.draw(warningRegion, getX(), 140 + 35 + getY());
		}

		final Color color = getColor();
		// The actor colour times parentAlpha, so fading the actor fades the frame too.
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		
		// frame
		batch.draw(frame, 0, 54 + 551, getWidth(), getHeight());

		// The fill starts 8 right and 5 up from the actor, and 480 is its full width.
		float w = 480;
		float x = 8;
		float y = 5;
		// Ratio sources are not bounded here, so clamping keeps the width within 0..480.
		final float barw = clamp01(tween.value) * w;
		// Only the width follows the ratio; the height stays the region's own. For example, a
		// value of 0.25 gives a fill 120 wide.
		progressBar.setBounds(getX() + x, getY() + y, barw,
				progressBar.getRegion().getRegionHeight());
		progressBar.draw(batch, parentAlpha);

		// Restored before the digits, so the label is drawn in the caller's colour rather than the
		// actor's.
		BatchGuard.restoreColor(batch);
		// Ceil shows 0:00 only at a zero ratio. For example, 0.3 * 134 = 40.2, which becomes 41
		// and reads "0:41".
		float pad = 134 * clamp01(tween.value);
		int seconds = (int) Math.ceil(pad);
		String txt = formatTime(seconds);
		// Unlike the fill, the label sits at fixed coordinates, not relative to getX and getY.
		Numbers.drawAligned(batch, txt, 0 + 245, 615, 17, Numbers.Align.Center);
	}

	/**
	 * Seconds are padded to two digits and minutes are not. For example, 65 gives "1:05" and 130
	 * gives "2:10".
	 */
	private static String formatTime(int seconds)
	{
		int min = seconds / 60;
		int sec = seconds % 60;
		// Seconds below 10 take the ":0" branch, so 5 gives "0:05".
		return sec >= 10 ? min + ":" + sec : min + ":0" + sec;
	}
	
	public Color getTint()
	{
		// Rewrites and returns the same shared instance, so a caller holding an earlier result
		// sees it change.
		com.badlogic.gdx.graphics.Color.rgb888ToColor(tint, 0x1EEF2E);
		// rgb888ToColor sets only red, green and blue, so alpha is set here.
		tint.a = 1;
		return tint;
	}
	public float getProgressX()
	{
		// For example, a ratio of 0.5 gives 54 + 106 - 5 + 91 = getX() + 246.
		float value = clamp01(currentRatio());
		// Uses the raw ratio, not the eased value, so the marker runs ahead of the fill while it
		// animates. It moves from getX() + 155 at 0 to getX() + 337 at 1.
		float pad = 182 * value;
		return 54 + (106 + getX() + pad) - 5;
	}
	public float getLabelY()
	{
		// Gives getY() + 165, on the same base of 140 above the actor that the warning overlay
		// uses.
		return 25 + (140 + getY());
	}
	public float getWarningAlpha()
	{
		// Set during draw, so it reflects the last frame drawn.
		return warningAlpha;
	}
	/**
	 * Snaps the bar to the current ratio without animating.
	 */
	public void reset()
	{
		// Must run before tween.reset(), which copies lastRatio into the tween.
		lastRatio = currentRatio();
		tween.reset();
	}

	/**
	 * Sine-out ease over 0.7s. Each retarget starts from the current value, so an interrupted
	 * animation never jumps.
	 */
	private class FloatTween
	{
		/**
		 * Read directly by draw and clamped there.
		 */
		public float value;
		private float target;
		/**
		 * The value when the current ease began.
		 */
		private float start;
		/**
		 * Seconds since the last setTarget or reset.
		 */
		private float elapsed;

		public void reset()
		{
			value = target = start = lastRatio;
			elapsed = 0;
		}

		public void setTarget(float target)
		{
			this.start = this.value;
			this.target = target;
			elapsed = 0;
		}

		public void update(float delta)
		{
			// Once the value reaches the target, elapsed stops accumulating.
			if (value != target) {
				elapsed += delta;
				if (elapsed < 0.7f) {
					// For example, with start 0.2, target 0.8 and elapsed 0.35, sineOut(0.5) is
					// about 0.707, so value is about 0.62.
					value = start + (target - start) * Interpolation.sineOut.apply(
							elapsed / 0.7f);
				} else {
					// Snapping to exactly target makes the value != target test fail, so the tween
					// stops.
					value = target;
				}
			}
		}
	}
}
