/*
 * Listener on the exit dialog's OK button. Any event it receives asks libGDX to exit and then ends
 * the JVM with status 1, so the return is never reached.
 */
package com.prileren.jewels.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;

class ExitListener implements EventListener {
	final ExitDialog dialog;

	ExitListener(ExitDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean handle(Event event) {
		Gdx.app.exit();
		System.exit(1);
		return false;
	}
}
