/*
 * Base stage for the arcade menus. Subclasses put their scrolling list in a content group, and
 * this class draws a fixed decorative frame and title above it, plus a back button. The stage
 * listens to its own events, so both the back key and the back button play the same sound and
 * toggle the owning overlay screen.
 */
package com.prileren.jewels.arcade;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.prileren.jewels.assets.Assets;
import com.prileren.jewels.assets.SoundPlayer;
import com.prileren.jewels.screen.OverlayScreen;
import com.prileren.jewels.dialog.ButtonClickEvent;
import com.prileren.jewels.dialog.ButtonFactory;
import com.prileren.jewels.dialog.PromptDialog;
import com.prileren.jewels.dialog.ScreenStage;
import com.prileren.jewels.ui.widget.RegionButton;
import com.prileren.jewels.ui.widget.TextureRegionActor;
import com.prileren.jewels.util.BackKeys;

public abstract class ArcadeScreen extends ScreenStage implements EventListener {
	public final OverlayScreen game;

	private RegionButton backButton;
	private Group frame, content;

	public ArcadeScreen(OverlayScreen game) {
		this.game = game;
		// Subclasses override handle() and end by calling super.handle, which keeps the back
		// handling working for them.
		addListener(this);
		setBackdropAlpha(0.7f);

		content = new Group();
		// Add order sets draw order: content first, then the back button, then the frame on top of
		// both.
		addActor(content);

		backButton = ButtonFactory.createBackButtonAt(0, 30, 28);
		addActor(backButton);

		// Decorative frame drawn above the content, ignoring touches
		frame = new Group();
		// Touches pass through the frame to the list and the button below it.
		frame.setTouchable(Touchable.disabled);
		// The group is drawn without applying its own transform; it stays at the origin and is
		// never scaled.
		frame.setTransform(false);
		addActor(frame);

		TextureAtlas atlas = Assets.getUiAtlas();
		TextureRegionActor actor = new TextureRegionActor(atlas, "arcade_frame_left");
		actor.setBounds(30, 148, 16, 479);
		frame.addActor(actor);

		actor = new TextureRegionActor(atlas, "arcade_frame_right");
		actor.setBounds(434, 148, 16, 479);
		frame.addActor(actor);

		actor = new TextureRegionActor(atlas, "arcade_frame_top");
		actor.setBounds(30, 627, 420, 16);
		frame.addActor(actor);

		actor = new TextureRegionActor(atlas, "arcade_frame_bottom");
		actor.setBounds(30, 132, 420, 16);
		frame.addActor(actor);

		actor = new TextureRegionActor(atlas, "arcade_title");
		actor.setBounds(3, 633, 474, 161);
		frame.addActor(actor);

		actor = new TextureRegionActor(atlas, "arcade_leaf_left");
		actor.setBounds(0, 139, 112, 661);
		frame.addActor(actor);

		actor = new TextureRegionActor(atlas, "arcade_leaf_right");
		actor.setBounds(362, 129, 118, 671);
		frame.addActor(actor);

		actor = new TextureRegionActor(atlas, "arcade_leaf_top");
		actor.setBounds(222, 733, 114, 67);
		frame.addActor(actor);

		actor = new TextureRegionActor(atlas, "arcade_leaf_back");
		actor.setBounds(32, 26, 117, 63);
		frame.addActor(actor);
	}

	protected void addContent(Actor actor) {
		content.addActor(actor);
	}

	@Override
	public boolean handle(Event event) {
		if (!(event instanceof ButtonClickEvent)) {
			// The back key is ignored while a prompt dialog is open.
			if (BackKeys.isBackEvent(event) && !PromptDialog.isShowing()) {
				SoundPlayer.playSound(16);
				game.toggleStage();
			}
		} else {
			if (event.getTarget() == backButton) {
				SoundPlayer.playSound(16);
				game.toggleStage();
			}
		}

		// Always false, so the event keeps propagating after this listener.
		return false;
	}
}
