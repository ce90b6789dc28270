/*
 * Draws the arcade progress bar toward the level's target score, with three star slots. Each
 * frame, act reads the static ArcadeState score, level and failed flag, then gets the star count
 * from Rules.Arcade. It clamps the fill fraction into a band matching that count and cuts that
 * many pixels from the left of the bar region. draw paints the darkened full bar, overlays the cut
 * piece, then draws unlit and lit stars. The fill is drawn only once act has run.
 */
package com.prileren.jewels.f.hud;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.prileren.jewels.assets.Assets;
import com.prileren.jewels.rules.Rules;
import com.prileren.jewels.state.ArcadeState;

public class StarBar extends Actor
{
	private TextureRegion[][] frames2d; // filled part, drawn over the bar
	private TextureRegion[] starRegions; // on/off

	private Sprite barSprite; // bar background
	private TextureAtlas atlas;

	private int litStars = 0;
	private TextureRegion barRegion;
	private int barRegionWidth;
	private int fillWidth;
	private float fillRatio = 0.01f;

	public StarBar()
	{
		atlas = Assets.getGame4Atlas();

		barRegion = atlas.findRegion("star1_bar");
		barRegionWidth = barRegion.getRegionWidth();

		starRegions = new TextureRegion[2];
		for (int i = 0; i < starRegions.length; i++) {
			starRegions[i] = atlas.findRegion("star1", i);
		}

		// A separate sprite, so the dark grey tint affects only the background.
		barSprite = atlas.createSprite("star1_bar");

		setPosition(110, 760 - 55);
	}

	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		barSprite.setColor(Color.DARK_GRAY);
		barSprite.setPosition(110, 705);
		barSprite.draw(batch, parentAlpha);
		if (frames2d != null) {
			batch.draw(frames2d[0][0], 110, 705);
		}

		final int size = 3;
		// stars shadow
		for (int i = size; i > litStars; i--) {
			// Slot i sits at a quarter of the bar width per step; with a width of 400, slots 1–3
			// land at x 193, 293 and 393.
			batch.draw(starRegions[1], barRegionWidth / 4 * i + 110 - 17,
			           692);
		}

		// stars
		for (int i = 1; i <= litStars; i++) {
			batch.draw(starRegions[0], barRegionWidth / 4 * i + 110 - 17,
			           692);
		}
	}

	@Override
	public void act(float delta)
	{
		// A score of zero or below counts as 1, which keeps the ratio positive.
		float score = ArcadeState.score <= 0 ? 1 : ArcadeState.score;
		fillRatio = score / Rules.Arcade.getTargetScore(ArcadeState.levelIndex);
		fillRatio = fillRatio >= 1 ? 1 : fillRatio;
		litStars = Rules.Arcade.getStars(ArcadeState.levelIndex, ArcadeState.score);
		if (!ArcadeState.failed) {
			// One star caps the fill at 0.5, but below 0.2 it shows no star at all. Two stars hold
			// at least 0.5, with 0.75 or more becoming 0.7. Three stars hold at least 0.75.
			switch (litStars) {
				case 1:
					if (fillRatio < 0.2f) {
						litStars = 0;
						break;
					}
					fillRatio = fillRatio >= 0.5 ? 0.5f : fillRatio;
					break;
				case 2:
					fillRatio = fillRatio < 0.5f ? 0.5f : fillRatio;
					fillRatio = fillRatio >= 0.75 ? 0.7f : fillRatio;
					break;
				case 3:
					fillRatio = fillRatio < 0.75f ? 0.75f : fillRatio;
					break;
			}
		} else {
			// Once the level has failed, the 0.2 cut-off no longer removes the first star.
			switch (litStars) {
				case 1:
					fillRatio = fillRatio >= 0.5 ? 0.5f : fillRatio;
					break;
				case 2:
					fillRatio = fillRatio < 0.5f ? 0.5f : fillRatio;
					fillRatio = fillRatio >= 0.75 ? 0.7f : fillRatio;
					break;
				case 3:
					fillRatio = fillRatio < 0.75f ? 0.75f : fillRatio;
					break;
			}
		}

		// For example, a ratio of 0.3 on a 400-pixel bar gives 120; the result is kept within 1 to
		// barRegionWidth so split gets a positive width.
		fillWidth = (int) (fillRatio * barRegionWidth);
		if (fillWidth <= 0) {
			fillWidth = 1;
		} else if (fillWidth > barRegionWidth) {
			fillWidth = barRegionWidth;
		}

		// Tiles are fillWidth by the full height; draw uses only the leftmost one.
		frames2d = barRegion.split(fillWidth, barRegion.getRegionHeight());
	}
}
