/*
 * Draws one row of the world list and holds the unlock rules for worlds. Worlds 1 to 5 are real,
 * and any higher number shows a coming-soon placeholder. A row counts as open when the world's
 * first level is unlocked, or for world 5 when its flag is set. Its levels are shown as reachable
 * when the world's gameData flag is set or the total stars meet the requirement.
 * unlockBonusWorld() applies bonus codes 8 to 11.
 */
package com.prileren.jewels.arcade;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.prileren.jewels.JewelsActivity;
import com.prileren.jewels.JewelsGame;
import com.prileren.jewels.assets.Assets;
import com.prileren.jewels.assets.Disposable;
import com.prileren.jewels.assets.Numbers;
import com.prileren.jewels.data.VerConfig;
import com.prileren.jewels.render.BatchGuard;
import com.prileren.jewels.rules.Rules;
import com.prileren.jewels.state.SaveState;
import com.prileren.jewels.dialog.PromptDialog;
import com.prileren.jewels.ui.widget.PressableActor;

public class WorldItem extends PressableActor {
	/**
	 * Static: every constructor overwrites it, and unlockBonusWorld shows its dialog on the screen
	 * from the last WorldItem built.
	 */
	private static WorldSelectScreen screen;
	/**
	 * totalStars is refreshed only by draw(), so getTotalStars() returns the value from the latest
	 * frame.
	 */
	private int world, totalStars;

	public WorldItem(WorldSelectScreen screen, int world) {
		WorldItem.screen = screen;
		this.world = world;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		WorldAssets.load();
		float x = getX(), y = getY();
		if (isComingSoon()) {
			batch.draw(WorldAssets.comingSoon, x, y);
		} else {
			totalStars = 0;
			// Sums every entry of levelStars, not only this world's, so the requirement checks
			// compare stars across all worlds.
			for (int i = 0; i < JewelsGame.gameData.levelStars.length; i++) {
				totalStars += JewelsGame.gameData.levelStars[i];
			}

			if (!isUnlocked()) {

				// Locked rows draw no highlight and no star count; only the icon offset differs
				// between the VER_ENGLISH build and the others.
				if (VerConfig.version == VerConfig.FROZEN_VERSION.VER_ENGLISH) {
					batch.draw(WorldAssets.itemLocked, x, y);
					batch.draw(WorldAssets.getWorldIcon(world, false), x + 163, y + 80);
				} else {
					batch.draw(WorldAssets.itemLocked, x, y);
					batch.draw(WorldAssets.getWorldIcon(world, false), x + 181, y + 74);
				}

				return;
			}

			boolean highlight = isPressed() && !screen.isScrolling();
			if (highlight) {
				BatchGuard.saveColor(batch);
				batch.setColor(Color.LIGHT_GRAY);
			}

			batch.draw(world % 2 != 0 ? WorldAssets.itemOdd : WorldAssets.itemEven, x, y);
			if (VerConfig.version == VerConfig.FROZEN_VERSION.VER_ENGLISH) {
				batch.draw(WorldAssets.getWorldIcon(world, true), x + 163, y + 80);
			} else {
				batch.draw(WorldAssets.getWorldIcon(world, true), x + 181, y + 74);
			}

			batch.draw(WorldAssets.getLogo(world), x + 36, y + 15);
			// The star text is stars earned over three per level, so 12 stars in a 40-level world
			// reads "12/120"; otherwise a lock region from the second game atlas is drawn, looked
			// up again on every frame.
			if (isWorldUnlocked(world) || totalStars >= Rules.Arcade.requiredStars(world)) {
				Numbers.drawAligned(batch,
						JewelsGame.gameData.levelStars[world - 1] + "/" + Rules.Arcade.levelCount(world) * 3, x + 315, y + 43, 24,
						Numbers.Align.Right);
			} else {
				TextureRegion lock = Assets.getGame2Atlas().findRegion("season_lock");
				batch.draw(lock, x + 62, y + 25);
			}

			if (highlight) {
				BatchGuard.restoreColor(batch);
			}
		}
	}

	public int getWorld() {
		return world;
	}

	public boolean isComingSoon() {
		return world > 5;
	}

	public boolean isUnlocked() {
		// World 5 ignores level unlocks and uses only its helpShown flag.
		if (world == 5) {
			return JewelsGame.gameData.helpShown;
		} else {
			return !isComingSoon() && JewelsGame.gameData.unlocked[Rules.Arcade.levelNumber(world, 1) - 1] != 0;
		}
	}

	public int getTotalStars() {
		return totalStars;
	}

	public static boolean isWorldUnlocked(int world) {
		// These gameData booleans serve as the unlock marks for worlds 2 to 5; any other world
		// number is locked.
		switch (world) {
		case 1:
			return true;
		case 2:
			return JewelsGame.gameData.showGrid;
		case 3:
			return JewelsGame.gameData.animations;
		case 4:
			return JewelsGame.gameData.shakeScreen;
		case 5:
			return JewelsGame.gameData.helpShown;
		}

		return false;
	}

	public static void unlockBonusWorld(int bonus) {
		int world = 0;

		// Codes 8, 9, 10 and 11 map to worlds 2, 3, 4 and 5 and set that world's flag; any other
		// code returns before anything changes.
		switch (bonus) {
		case 8:
			world = 2;
			JewelsGame.gameData.showGrid = true;
			break;

		case 9:
			world = 3;
			JewelsGame.gameData.animations = true;
			break;

		case 10:
			world = 4;
			JewelsGame.gameData.shakeScreen = true;
			break;
		case 11:
			world = 5;
			JewelsGame.gameData.helpShown = true;
			break;
		default:
			return;
		}

		PromptDialog.showDefault(screen);

		if (world > 1) {
			// Opens the world's first level, so isUnlocked() becomes true for its row.
			JewelsGame.gameData.unlocked[Rules.Arcade.levelNumber(world, 1) - 1] = 1;
		}

		JewelsActivity.addItemCount(0, 2);
		JewelsActivity.addItemCount(1, 2);
		JewelsActivity.addItemCount(2, 2);
		JewelsActivity.addStoredHypers(2);

		// Saved after the flag, the level unlock and the item grants, so all of them persist
		// together.
		SaveState.save();
		JewelsActivity.postMessage(bonus, 0);
	}

	// Whether level number (world - 1) * 50 is unlocked
	public static boolean isWorldCleared(int world) {
		// World 3 reads index 99, the entry for level 100.
		return JewelsGame.gameData.unlocked[world * 50 - 51] == 1;
	}

	private static class WorldAssets implements Disposable {
		public static TextureRegion itemOdd, itemEven, itemLocked, comingSoon;
		private static TextureRegion[] logos, worlds, worldsLocked;

		static {
			Assets.registerDisposable(new WorldAssets());
		}

		public static TextureRegion getLogo(int world) {
			return logos[world - 1];
		}

		// Locked icons start at world 2
		public static TextureRegion getWorldIcon(int world, boolean unlocked) {
			return unlocked ? worlds[world - 1] : worldsLocked[world - 2];
		}

		/**
		 * Loaded lazily and keyed on itemOdd, like the level-list assets; same-named regions come
		 * back in index order, so logos[0] and worlds[0] belong to world 1.
		 */
		public static void load() {
			if (itemOdd != null)
				return;

			TextureAtlas atlas = Assets.getUiAtlas();

			itemOdd = atlas.findRegion("world_item_odd");
			assert itemOdd != null;

			itemEven = atlas.findRegion("world_item_even");
			assert itemEven != null;

			itemLocked = atlas.findRegion("world_item_locked");
			assert itemLocked != null;

			comingSoon = atlas.findRegion("world_item_coming_soon");
			assert comingSoon != null;

			logos = atlas.findRegions("world_logo").toArray(TextureRegion.class);
			assert logos.length == 5;

			worlds = atlas.findRegions("world").toArray(TextureRegion.class);
			assert worlds.length == 5;

			worldsLocked = atlas.findRegions("world_locked").toArray(TextureRegion.class);
			assert worldsLocked.length == 4;
		}

		@Override
		public void dispose() {
			itemOdd = itemEven = itemLocked = comingSoon = null;
			logos = worlds = worldsLocked = null;
		}
	}
}
