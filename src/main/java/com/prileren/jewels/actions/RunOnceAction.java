package com.prileren.jewels.actions;

import com.badlogic.gdx.scenes.scene2d.Action;

// Runs perform() on the first act() and finishes at once.
public abstract class RunOnceAction extends Action {
	protected boolean done;

	@Override
	public boolean act(float delta) {
		// The flag limits perform() to one call until restart() clears it.
		if (!done) {
			perform();
			done = true;
		}
		return true;
	}

	@Override
	public void restart() {
		done = false;
	}

	public abstract void perform();
}
