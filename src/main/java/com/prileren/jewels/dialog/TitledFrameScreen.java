/*
 * Abstract full-screen frame made of a titled header, three border strips, a content group and a
 * back button. Subclasses supply only the title suffix and add their widgets through addContent.
 * The screen listens to its own events: a click on the back button or a back event plays sound 16
 * and calls close(), which returns through JewelsGame.instance.goBack(). Every event is reported
 * unhandled.
 */
package com.prileren.jewels.dialog;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.prileren.jewels.JewelsGame;
import com.prileren.jewels.assets.Assets;
import com.prileren.jewels.assets.SoundPlayer;
import com.prileren.jewels.ui.widget.RegionButton;
import com.prileren.jewels.ui.widget.TextureRegionActor;
import com.prileren.jewels.util.BackKeys;

public abstract class TitledFrameScreen extends ScreenStage implements EventListener {
	private Group content;

	public TitledFrameScreen() {
		addListener(this);
		setBackdropAlpha(0.7f);

		TextureAtlas atlas = Assets.getUiAtlas();

		TextureRegionActor frameLeft = new TextureRegionActor(atlas, "frame_left");
		frameLeft.setBounds(24, 108, 20, 565);
		addActor(frameLeft);
		TextureRegionActor frameRight = new TextureRegionActor(atlas, "frame_right");
		frameRight.setBounds(436, 108, 20, 565);
		addActor(frameRight);
		TextureRegionActor frameBottom = new TextureRegionActor(atlas, "frame_bottom");
		frameBottom.setBounds(44, 108, 392, 20);
		addActor(frameBottom);

		// getTitleName is called from this constructor before any subclass constructor runs, so an
		// override must not depend on the subclass's own instance fields.
		TextureRegionActor frameTitle = new TextureRegionActor(atlas, "frame_title_" + getTitleName());
		frameTitle.setBounds(12, 615, 456, 156);
		addActor(frameTitle);

		content = new Group();
		// The content group starts just inside the border strips, so widgets added with addContent
		// are positioned relative to its corner at (45, 129).
		content.setBounds(45, 129, 390, 472);
		addActor(content);

		closeButton = ButtonFactory.createBackButtonAt(0, 24, 28);
		addActor(closeButton);
	}

	public void addContent(Actor actor) {
		content.addActor(actor);
	}

	@Override
	public boolean handle(Event event) {
		if (event instanceof ButtonClickEvent) {
			// The click is matched by identity with closeButton, so other buttons inside the
			// content can raise clicks without closing the screen.
			if (event.getTarget() == closeButton) {
				SoundPlayer.playSound(16);
				close();
			}
		} else if (BackKeys.isBackEvent(event)) {
			SoundPlayer.playSound(16);
			close();
		}
		return false;
	}

	public void close() {
		JewelsGame.instance.goBack();
	}

	protected abstract String getTitleName();

	private RegionButton closeButton;
}
