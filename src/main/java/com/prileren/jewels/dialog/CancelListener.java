/*
 * Listener on the exit dialog's cancel button. Any event that reaches it hides the dialog, and
 * returning false leaves the event unmarked as handled.
 */
package com.prileren.jewels.dialog;

import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;

class CancelListener implements EventListener {
	final ExitDialog dialog;

	CancelListener(ExitDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean handle(Event event) {
		dialog.hide();
		return false;
	}
}
