/*
 * Modal dialog covering a 480x800 screen, made of a dimming backdrop, a nine-patch frame, a
 * content group and a row of captioned buttons. The panel listens to itself and to each button. A
 * ButtonClickEvent or a back event hides it and then passes the button's index or onBack to the
 * DialogListener. show() spaces the buttons and takes keyboard and scroll focus, while hide()
 * clears both and reports onHidden. Both use getStage(), so the panel must already be on a stage.
 */
package com.prileren.jewels.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.prileren.jewels.assets.Assets;
import com.prileren.jewels.ui.widget.IconLabel;
import com.prileren.jewels.ui.widget.NinePatchActor;
import com.prileren.jewels.ui.widget.RegionButton;
import com.prileren.jewels.util.BackKeys;

public class DialogPanel extends Group implements EventListener {
	protected ScreenDimmer background;
	protected NinePatchActor frame;
	protected Group contentGroup;
	protected Array<IconLabel> buttons;
	protected DialogListener listener;

	/**
	 * Callbacks are optional: every call site checks for a null listener first.
	 */
	public static interface DialogListener {
		public void onShown();

		public void onButtonClicked(int which);

		public void onHidden();

		public void onBack();
	}

	public DialogPanel() {
		setSize(480, 800);
		setVisible(false);
		addListener(this);

		background = new ScreenDimmer();
		addActor(background);

		frame = new NinePatchActor(Assets.getUiAtlas().findRegion("dialog"), 24);
		frame.setBounds(48, 287, 384, 215);
		addActor(frame);

		contentGroup = new Group();
		contentGroup.setBounds(70, 360, 340, 110);
		addActor(contentGroup);

		buttons = new Array<IconLabel>(2);
	}

	public void addButton(String label) {
		// The action is the button's index at the time it is added, so the first button reports 0
		// and the second reports 1 to onButtonClicked.
		IconLabel button = new IconLabel(buttons.size, label, 12);
		button.setY(299);
		button.setSize(92, 39);
		button.setOrigin(46, 19.5f);
		button.setRegionsFromAtlas(Assets.getUiAtlas(), "dialog_button");
		buttons.add(button);
		addActor(button);
		// The panel is also added as a listener on each button, so a click is caught at the button
		// as well as on the panel itself.
		button.addListener(this);
	}

	public void addContent(Actor actor) {
		contentGroup.addActor(actor);
	}

	@Override
	public boolean handle(Event event) {
		// hide() runs first, so the listener gets onHidden before onButtonClicked or onBack.
		if (event instanceof ButtonClickEvent) {
			hide();
			if (listener != null) {
				listener.onButtonClicked(((RegionButton) event.getTarget()).action);
			}
		} else if (BackKeys.isBackEvent(event)) {
			hide();
			if (listener != null) {
				listener.onBack();
			}
		}
		// Every event is stopped and reported handled, even ones neither branch matches, so
		// nothing propagates beyond the panel.
		event.stop();
		return true;
	}

	public void hide() {
		setVisible(false);
		getStage().setKeyboardFocus(null);
		getStage().setScrollFocus(null);
		if (listener != null) {
			listener.onHidden();
		}
	}

	public void setListener(DialogListener l) {
		listener = l;
	}

	public void setOverlayAlpha(float alpha) {
		background.setAlpha(alpha);
	}

	public void show() {
		if (buttons.size > 0) {
			final int width = 340;
			final int buttonWidth = 92;
			// Integer division: the spacing is rounded down to whole pixels
			final float buttonSpace = (width - buttons.size * buttonWidth) / buttons.size;
			for (int i = 0; i < buttons.size; i++) {
				IconLabel button = buttons.get(i);
				// Example with two buttons: the spacing is (340 - 184) / 2 = 78, so the lefts are
				// 39 and 209, which gives x values of 109 and 279 and leaves 39 pixels of margin
				// on each side of the 340-wide row.
				final float buttonLeft = buttonSpace / 2 + (buttonWidth + buttonSpace) * i;
				button.setX(70 + buttonLeft);
			}
		}
		setVisible(true);
		getStage().setKeyboardFocus(this);
		getStage().setScrollFocus(this);
		if (listener != null) {
			listener.onShown();
		}
	}
}
