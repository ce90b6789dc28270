/*
 * Arcade screen that lists the levels of one world in a scroll group and starts a level when an
 * unlocked row is tapped. setWorld() rebuilds the rows for the chosen world. Taps arrive through
 * handle(), which always passes the event on to the base class because the tap handler returns
 * false.
 */
package com.prileren.jewels.arcade;

import com.badlogic.gdx.scenes.scene2d.Event;
import com.prileren.jewels.JewelsGame;
import com.prileren.jewels.assets.BackgroundManager;
import com.prileren.jewels.assets.SoundPlayer;
import com.prileren.jewels.rules.Rules;
import com.prileren.jewels.screen.OverlayScreen;
import com.prileren.jewels.state.ArcadeState;
import com.prileren.jewels.dialog.ButtonClickEvent;
import com.prileren.jewels.dialog.GameStage;
import com.prileren.jewels.ui.widget.ScrollGroup;

public class ArcadeLevelScreen extends ArcadeScreen {
	private ScrollGroup levelList;
	private int world;

	public ArcadeLevelScreen(OverlayScreen game) {
		super(game);

		levelList = new ScrollGroup();
		levelList.setBounds(42, 148, 396, 479);
		addContent(levelList);
	}

	private boolean onItemTapped(ButtonClickEvent event) {
		if (event.getTarget() instanceof ArcadeLevelItem) {
			// A tap that ends a drag is ignored, so scrolling never launches a level.
			if (levelList.isDragging())
				return false;

			ArcadeLevelItem item = (ArcadeLevelItem) event.getTarget();
			if (item.isUnlocked()) {
				SoundPlayer.playSound(17);
				JewelsGame.instance.getPlayScreen().showGameStage();
				JewelsGame.instance.showPlay();
				ArcadeState.setLevel(item.getLevel());
				GameStage.getInstance().startWithMode(Rules.Mode.Arcade, true);
			} else {
				SoundPlayer.playSound(18);
			}
		}

		return false;
	}

	@Override
	public boolean handle(Event event) {
		if (event instanceof ButtonClickEvent) {
			if (onItemTapped((ButtonClickEvent) event)) {
				return true;
			}
		}

		return super.handle(event);
	}

	public boolean isScrolling() {
		return levelList.isDragging();
	}

	public void resetScroll() {
		levelList.scrollToPercent(0);
	}

	public int getWorld() {
		return world;
	}

	public void setWorld(int world) {
		this.world = world;
		setBackdropStyle(BackgroundManager.toBackgroundId(world));

		int count = Rules.Arcade.levelCount(world);
		levelList.setContentHeight(69 * count);
		levelList.clear();
		for (int i = 1; i <= count; i++) {
			ArcadeLevelItem item = new ArcadeLevelItem(this, i);
			// Rows are 69 px apart and 67 px tall, with row 1 at the top: with 50 levels the
			// content is 3450 px tall, row 1 sits at y 3382 and row 50 at y 1.
			item.setBounds(0, 1 + (count - i) * 69, 396, 67);
			levelList.addActor(item);
		}
	}
}
