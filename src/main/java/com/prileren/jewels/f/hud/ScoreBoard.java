/*
 * Shows a HUD label, the current level number and a score that counts up smoothly instead of
 * jumping. Each frame, act reads the score from the shared game data. When the score changes, the
 * inner tween restarts from the value it currently shows and eases toward the new score over 0.6
 * seconds. draw renders the tween's value, not the live score. It uses a challenge-title layout in
 * Time mode and a score-icon layout otherwise. refresh snaps the display to the current score with
 * no animation.
 */
package com.prileren.jewels.f.hud;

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
import com.prileren.jewels.rules.Rules;

public class ScoreBoard extends Actor
{
	private TextureRegion label;

	private float labelWidth = 0;
	private float labelHeight = 0;

	/**
	 * An inner instance, so its reset reads this board's lastScore.
	 */
	private final IntTween tween = new IntTween();
	/**
	 * Starts at 0, so without refresh a first score of 500 is animated up from 0.
	 */
	private int lastScore;

	public ScoreBoard()
	{
		this(false);
	}

	public ScoreBoard(boolean arcade)
	{
		TextureAtlas atlas = Assets.getGame4Atlas();
		if (arcade) {
			label = atlas.findRegion("level");
			labelWidth = 49;
			labelHeight = 32;
		} else {
			label = atlas.findRegion("grade");
			labelWidth = 37;
			labelHeight = 25;
		}
		// Hit detection skips this actor, so touches reach whatever lies beneath it.
		setTouchable(Touchable.disabled);
	}

	private static int getLevel()
	{
		return JewelsGame.gameData.getLevel();
	}

	private static int getScore()
	{
		return JewelsGame.gameData.getScore();
	}

	@Override
	public void act(float delta)
	{
		super.act(delta);
		// The tween counts from its current value toward each new score.
		int score = getScore();
		// Compared against the last seen score, so a new target is set once per change rather than
		// every frame.
		if (lastScore != score) {
			lastScore = score;
			tween.setTarget(score);
		}
		tween.advance(delta);
	}

	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		// The batch's packed colour is saved here and restored at the end; everything drawn in
		// between is tinted by the actor colour with parent alpha applied.
		final float c = batch.getColor().toFloatBits();
		final Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

		final float x = getX();
		final float y = getY();

		batch.draw(label, 30 + 0, 705+64);

		final float labelYPos = 32;
		Numbers.drawFitted(batch, String.valueOf(getLevel()), 24+34, labelYPos + y, 42, 22,
		                   Numbers.Align.Center);
		// Built from the tween value, so the digits count toward the score.
		String scoreText = String.valueOf(tween.value);
		if (JewelsGame.gameData.getMode() == Rules.Mode.Time) {
			batch.draw(Assets.getGame4Atlas().findRegion("title_challenge"),382, 655+92);
		// Half of the width left over after the digits is added, with each digit taken as
		// Numbers.scale(20) wide, to centre the number.
		Numbers.drawText(batch, scoreText, x + 220 + (getWidth() - scoreText.length()* Numbers.scale(20)) / 2, 666 + 94, 25);
		}else{
			batch.draw(Assets.getGame4Atlas().findRegion("icon_score"),x + 150+(getWidth() - scoreText.length()* Numbers.scale(20)) / 2,653);
			Numbers.drawText(batch, scoreText, x + 250 + (getWidth() - scoreText.length()* Numbers.scale(20)) / 2, 659, 25);
		}
		batch.setPackedColor(c);
	}

	public void refresh()
	{
		// Must precede tween.reset(), which copies lastScore.
		lastScore = getScore();
		tween.reset();
	}

	private class IntTween
	{
		public int value;
		private int target;
		private int start;
		private float elapsed;

		public void reset()
		{
			// All three values collapse onto lastScore, so advance does nothing until setTarget is
			// called.
			value = target = start = lastScore;
			elapsed = 0;
		}

		public void setTarget(int target)
		{
			// Starts from the displayed value rather than the old target, so a change
			// mid-animation carries on from the number on screen.
			this.start = this.value;
			this.target = target;
			elapsed = 0;
		}

		public void advance(float delta)
		{
			if (value != target) {
				elapsed += delta;
				if (elapsed < 0.6f) {
					// For example, start 100, target 400 and elapsed 0.3 give sineOut(0.5) ≈
					// 0.707. Then 300 × 0.707 truncates to 212, and the value is 312.
					value = (int) ((target - this.start) * Interpolation.sineOut.apply(
							elapsed / 0.6f)) + this.start;
				} else {
					// After 0.6 seconds the value is set exactly to target, dropping any
					// truncation shortfall.
					value = target;
				}
			}
		}
	}
}
