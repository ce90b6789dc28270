/*
 * Untouchable actor that passes all of its drawing to BackgroundManager.renderBackground with the
 * stored value and progress. Each draw uses whatever the setters last stored, and value starts at
 * -1.
 */
package com.prileren.jewels.dialog;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.prileren.jewels.assets.BackgroundManager;

public class ProgressIndicator extends Actor {
	private int value = -1;
	private float progress = 0.0f;

	public ProgressIndicator() {
		setTouchable(Touchable.disabled);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		BackgroundManager.renderBackground(batch, value, progress);
	}

	public void setProgress(float p) {
		progress = p;
	}

	public void setValue(int v) {
		value = v;
	}
}
