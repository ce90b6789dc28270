/*
 * Quit-confirmation overlay built from a dimmer, a frame from the second game atlas, an OK button
 * and a cancel button. ExitListener on OK ends the application, and CancelListener on cancel calls
 * hide(). When VerConfig.daijiMode is set, the frame and both buttons sit 50 pixels higher. show
 * and hide only toggle visibility and move stage keyboard and scroll focus, so the dialog must be
 * on a stage before either is called.
 */
package com.prileren.jewels.dialog;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.prileren.jewels.assets.Assets;
import com.prileren.jewels.data.VerConfig;
import com.prileren.jewels.ui.widget.NinePatchActor;
import com.prileren.jewels.ui.widget.RegionButton;

public class ExitDialog extends Group {
	private RegionButton okButton;
	private RegionButton cancelButton;
	private ScreenDimmer overlay;
	protected NinePatchActor frame;

	public ExitDialog() {
		setSize(480, 800);
		setVisible(false);

		overlay = new ScreenDimmer();
		addActor(overlay);

		frame = new NinePatchActor(Assets.getGame2Atlas().findRegion("dialog_bg"), 24);
		// The mode is read once, at construction, so changing it later does not move an existing
		// dialog.
		if (!VerConfig.daijiMode)
			frame.setBounds(48, 300, 396, 264);
		else
			frame.setBounds(48, 350, 396, 264);
		addActor(frame);

		buildButtons();
	}

	public void buildButtons() {
		okButton = new RegionButton(434);
		okButton.setY(382);
		okButton.setSize(128, 57);
		okButton.setOrigin(46, 19.5f);

		// This setBounds replaces the earlier setY and setSize, so the OK button ends up at y 308,
		// or 358 in daiji mode, at 128x57.
		if (!VerConfig.daijiMode)
			okButton.setBounds(100, 308, 128, 57);
		else
			okButton.setBounds(100, 358, 128, 57);

		okButton.setRegionsFromAtlas(Assets.getGame2Atlas(), "btn_ok");
		okButton.addListener(new ExitListener(this));
		addActor(okButton);

		cancelButton = new RegionButton(435);
		cancelButton.setY(382);
		cancelButton.setSize(92, 39);
		cancelButton.setOrigin(46, 19.5f);

		// As with OK, the final position and size come from this setBounds, not from the setY and
		// setSize above it.
		if (!VerConfig.daijiMode)
			cancelButton.setBounds(260, 308, 128, 57);
		else
			cancelButton.setBounds(260, 358, 128, 57);

		cancelButton.setRegionsFromAtlas(Assets.getGame2Atlas(), "btn_cancel");
		cancelButton.addListener(new CancelListener(this));
		addActor(cancelButton);
	}

	public void setOverlayAlpha(float alpha) {
		overlay.setAlpha(alpha);
	}

	public void hide() {
		setVisible(false);
		getStage().setKeyboardFocus(null);
		getStage().setScrollFocus(null);
	}

	public void show() {
		setVisible(true);
		getStage().setKeyboardFocus(this);
		getStage().setScrollFocus(this);
	}
}
