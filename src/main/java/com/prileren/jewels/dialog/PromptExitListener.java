/*
 * Ends the application when a tap on the prompt's exit control completes. touchDown claims the
 * touch so that the exit waits for the finger to lift.
 */
package com.prileren.jewels.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class PromptExitListener extends InputListener {
    final PromptDialog dialog;

    PromptExitListener(PromptDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean touchDown(InputEvent e, float x, float y, int p, int b) {
        return true;
    }

    @Override
    public void touchUp(InputEvent e, float x, float y, int p, int b) {
        // Clearing current makes isShowing report false; the dialog stays attached while the app
        // exits.
        PromptDialog.current = null;
        Gdx.app.exit();
    }
}
