/*
 * Arcade screen that lists the worlds and routes taps on them. An open world opens its level list
 * through the overlay screen, while a locked one either shows a reminder dialog or starts the
 * unlock flow. The star checks use each row's totalStars as cached by its last draw, and
 * tryEnterWorld passes bonus codes that match the cases of WorldItem.unlockBonusWorld.
 */
package com.prileren.jewels.arcade;

import com.badlogic.gdx.scenes.scene2d.Event;
import com.raldato.activity.PayActivity;
import com.raldato.messaging.ProductCatalog;
import com.prileren.jewels.JewelsActivity;
import com.prileren.jewels.assets.Assets;
import com.prileren.jewels.assets.SoundPlayer;
import com.prileren.jewels.data.VerConfig;
import com.prileren.jewels.rules.Rules;
import com.prileren.jewels.screen.OverlayScreen;
import com.prileren.jewels.dialog.ButtonClickEvent;
import com.prileren.jewels.dialog.DialogPanel;
import com.prileren.jewels.dialog.Label;
import com.prileren.jewels.dialog.PromptDialog;
import com.prileren.jewels.ui.widget.ScrollGroup;

public class WorldSelectScreen extends ArcadeScreen implements DialogPanel.DialogListener {
	private ScrollGroup worldList;
	private DialogPanel messageBox;

	public WorldSelectScreen(OverlayScreen game) {
		super(game);

		setBackdropStyle(5);
		worldList = new ScrollGroup();
		worldList.setBounds(35, 148, 410, 479);

		// Six rows of 160 px fill the 960 px, with world 1 at the top at y 803 and world 6 at y 3.
		worldList.setContentHeight(960);
		addContent(worldList);

		for (int i = 1; i <= 6; i++) {
			WorldItem item = new WorldItem(this, i);
			item.setBounds(0, (6 - i) * 160 + 3, 410, 154);
			worldList.addActor(item);
		}

		messageBox = new DialogPanel();
		addActor(messageBox);
		messageBox.setOverlayAlpha(Assets.softEdge);

		// The reminder box is built once here and only shown later by tryEnterWorld; the dialog
		// listener callbacks below do nothing.
		if (VerConfig.version == VerConfig.FROZEN_VERSION.VER_ENGLISH) {
			messageBox.addContent(Label.create(" kindly remind ", 20, 10, 84));
			messageBox.addContent(Label.create("You need to finish previous ", 14, -40, 30));
			messageBox.addContent(Label.create("seasons first.", 14, -40, 10));

			messageBox.addButton("close");
		} else {
			messageBox.addContent(Label.create(" \u63d0   \u793a ", 20, 80, 84));
			messageBox.addContent(Label.create("\u8bf7 \u5148 \u5b8c \u6210 \u524d \u4e00 \u5b63 \u8282 \u6240 \u6709 \u5173 \u5361 \uff01", 14, 10,
					30));
			messageBox.addButton("\u5173   \u95ed");
		}

		messageBox.setListener(this);
	}

	private boolean onWorldTapped(ButtonClickEvent event) {
		if (event.getTarget() instanceof WorldItem) {
			if (worldList.isDragging())
				return false;

			WorldItem item = (WorldItem) event.getTarget();
			if (item.isUnlocked()) {
				int world = item.getWorld();
				// This is the same test WorldItem.draw uses to choose between the star count and
				// the lock, so what is drawn matches what a tap does.
				if (WorldItem.isWorldUnlocked(world) || item.getTotalStars() >= Rules.Arcade.requiredStars(world)) {
					SoundPlayer.playSound(17);
					game.openOverlay(world);
				} else {
					tryEnterWorld(world, item.getTotalStars());
					SoundPlayer.playSound(18);
				}
			} else if (!item.isComingSoon()) {
				tryEnterWorld(item.getWorld(), item.getTotalStars());
				SoundPlayer.playSound(18);
			} else {
				SoundPlayer.playSound(19);
			}
		}

		return false;
	}

	@Override
	public boolean handle(Event event) {
		if (event instanceof ButtonClickEvent) {
			if (onWorldTapped((ButtonClickEvent) event)) {
				return true;
			}
		}

		return super.handle(event);
	}

	@Override
	public void onBack() {
	}

	public boolean isScrolling() {
		return worldList.isDragging();
	}

	public void resetScroll() {
		worldList.scrollToPercent(0);
	}

	@Override
	public void onShown() {
	}

	@Override
	public void onHidden() {
	}

	@Override
	public void onButtonClicked(int which) {
	}

	// Shows the reminder, or offers the unlock for a world that is still locked
	public void tryEnterWorld(int world, int totalStars) {
		int bonus = 0;

		// Unless the previous world's last level entry is unlocked, only the reminder appears;
		// world 2, for example, checks level 50.
		if (!WorldItem.isWorldCleared(world)) {

			messageBox.show();
		} else {
			// World 5 always goes to the unlock flow with code 11, whatever the star count.
			if (world == 5) {
				if (!VerConfig.daijiMode) {
					PayActivity.startPayment(JewelsActivity.getAppContext(), ProductCatalog.products[11]);
				} else {
					PromptDialog.showType(this, 11);
				}
				return;
			}
			// With enough stars nothing happens here; otherwise world 3 uses code 9, world 4 code
			// 10 and any other world code 8.
			if (totalStars < Rules.Arcade.requiredStars(world)) {
				switch (world) {
				case 3:
					bonus = 9;
					break;
				case 4:
					bonus = 10;
					break;
				default:
					bonus = 8;
				}
				// daijiMode chooses between an in-game prompt and the payment flow for the same
				// code, which also indexes ProductCatalog.products.
				if (VerConfig.daijiMode == true) {
					PromptDialog.showType(this, bonus);
				} else {
					PayActivity.startPayment(JewelsActivity.getAppContext(), ProductCatalog.products[bonus]);
				}
			}
		}
	}

}
