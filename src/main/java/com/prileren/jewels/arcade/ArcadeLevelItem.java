/*
 * Draws one row of the arcade level list and answers whether that row's level can be played. The
 * row keeps only its index within the world, and getLevel() turns that into the game-wide level
 * number through the owning screen's world. That number indexes the save arrays as level - 1, so
 * level numbers are 1-based. Textures come from the nested asset holder, which loads them on the
 * first draw and drops them again on dispose.
 */
package com.prileren.jewels.arcade;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.prileren.jewels.JewelsGame;
import com.prileren.jewels.assets.Assets;
import com.prileren.jewels.assets.Disposable;
import com.prileren.jewels.assets.Numbers;
import com.prileren.jewels.render.BatchGuard;
import com.prileren.jewels.rules.Rules;
import com.prileren.jewels.ui.widget.PressableActor;
import com.prileren.jewels.util.IntStrings;

import java.util.EnumMap;

public class ArcadeLevelItem extends PressableActor {
	private ArcadeLevelScreen screen;
	/**
	 * 1-based row index within the world, not the global level number; it picks the odd or even
	 * background and star art.
	 */
	private int level;

	public ArcadeLevelItem(ArcadeLevelScreen screen, int level) {
		this.screen = screen;
		this.level = level;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Costs nothing after the first call; the regions are fetched again only after dispose has
		// cleared them.
		ArcadeLevelAssets.load();
		float x = getX(), y = getY();
		if (!isUnlocked()) {
			batch.draw(ArcadeLevelAssets.itemLocked, x, y);
			return;
		}

		boolean highlight = isPressed() && !screen.isScrolling();
		if (highlight) {
			// Paired with the restoreColor() at the bottom. The only early return comes before this point.
			BatchGuard.saveColor(batch);
			batch.setColor(Color.LIGHT_GRAY);
		}

		batch.draw(level % 2 != 0 ? ArcadeLevelAssets.itemOdd : ArcadeLevelAssets.itemEven, x, y);

		int number = getLevel();
		// Background parity follows the row index, but digit parity follows the global level
		// number, so the two can differ.
		TextureRegion[] digits = number % 2 != 0 ? ArcadeLevelAssets.digitsOdd : ArcadeLevelAssets.digitsEven;
		int offsetX;
		// offsetX is where the last digit goes, and each earlier digit sits 13 px further left:
		// level 7 draws at 32; level 57 draws 7 at 39 and 5 at 26; level 123 draws 3 at 45, 2 at
		// 32 and 1 at 19.
		if (number < 10) {
			offsetX = 32;
		} else if (number < 100) {
			offsetX = 45 - 6;
		} else {
			offsetX = 45;
		}

		// Digits are drawn right to left
		while (number > 0) {
			batch.draw(digits[number % 10], x + offsetX, y + 25);
			number /= 10;
			offsetX -= 13;
		}

		TextureRegion icon = ArcadeLevelAssets.getTypeIcon(Rules.Arcade.typeOf(getLevel()));
		batch.draw(icon, x + 51, y + 6);
		Numbers.drawAligned(batch, IntStrings.intToString(JewelsGame.gameData.packBestScores[getLevel() - 1]), x + 155, y
				+ 15, 19, Numbers.Align.Center);

		// The value from levelBestScores is used as a star count and indexes a four-entry region
		// array, so it must be 0 to 3.
		number = JewelsGame.gameData.levelBestScores[getLevel() - 1];
		batch.draw(ArcadeLevelAssets.getStarRegion(level, number), x + 258, y + 17);

		if (highlight) {
			BatchGuard.restoreColor(batch);
		}
	}

	public int getLevel() {
		return Rules.Arcade.levelNumber(screen.getWorld(), level);
	}

	public boolean isUnlocked() {
		return JewelsGame.gameData.unlocked[getLevel() - 1] != 0;
	}

	private static class ArcadeLevelAssets implements Disposable {
		public static TextureRegion itemOdd, itemEven, itemLocked, digitsEven[], digitsOdd[];
		private static TextureRegion[] starsOdd, starsEven;
		private static final EnumMap<Rules.Arcade.Type, TextureRegion> typeIcons = new EnumMap<Rules.Arcade.Type, TextureRegion>(
				Rules.Arcade.Type.class);

		static {
			// Runs when the holder class is first initialised, so Assets can call dispose on it
			// later.
			Assets.registerDisposable(new ArcadeLevelAssets());
		}

		public static TextureRegion getStarRegion(int level, int stars) {
			TextureRegion[] list = level % 2 != 0 ? starsOdd : starsEven;
			return list[stars];
		}

		public static TextureRegion getTypeIcon(Rules.Arcade.Type type) {
			return typeIcons.get(type);
		}

		/**
		 * Loads every region once, using itemOdd as the loaded marker; the asserts check the atlas
		 * contents only when the JVM runs with assertions enabled.
		 */
		public static void load() {
			if (itemOdd != null)
				return;

			TextureAtlas atlas = Assets.getUiAtlas();

			itemOdd = atlas.findRegion("level_item_odd");
			assert itemOdd != null;

			itemEven = atlas.findRegion("level_item_even");
			assert itemEven != null;

			itemLocked = atlas.findRegion("level_item_locked");
			assert itemLocked != null;

			// findRegions returns same-named regions in index order, so the region for digit d
			// sits at index d.
			digitsOdd = atlas.findRegions("level_digit_odd").toArray(TextureRegion.class);
			assert digitsOdd.length == 10;

			digitsEven = atlas.findRegions("level_digit_even").toArray(TextureRegion.class);
			assert digitsEven.length == 10;

			starsOdd = atlas.findRegions("level_star_odd").toArray(TextureRegion.class);
			assert starsOdd.length == 4;

			starsEven = atlas.findRegions("level_star_even").toArray(TextureRegion.class);
			assert starsEven.length == 4;

			typeIcons.put(Rules.Arcade.Type.MovesFlip, atlas.findRegion("level_type_moves_flip"));
			assert typeIcons.get(Rules.Arcade.Type.MovesFlip) != null;

			typeIcons.put(Rules.Arcade.Type.MovesObject, atlas.findRegion("level_type_moves_object"));
			assert typeIcons.get(Rules.Arcade.Type.MovesObject) != null;

			typeIcons.put(Rules.Arcade.Type.MovesScore, atlas.findRegion("level_type_moves_score"));
			assert typeIcons.get(Rules.Arcade.Type.MovesScore) != null;

			typeIcons.put(Rules.Arcade.Type.TimeFlip, atlas.findRegion("level_type_time_flip"));
			assert typeIcons.get(Rules.Arcade.Type.TimeFlip) != null;
		}

		@Override
		public void dispose() {
			// Nulling itemOdd makes the next load() fetch everything from the atlas again.
			itemOdd = itemEven = itemLocked = null;
			digitsOdd = digitsEven = null;
			starsOdd = starsEven = null;
			typeIcons.clear();
		}
	}
}
