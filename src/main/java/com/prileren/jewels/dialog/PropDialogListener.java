/*
 * Handles touches on the prop dialog's OK button: a press plays sound 16, and the release applies
 * the prop, hides the dialog and clears stage focus.
 */
package com.prileren.jewels.dialog;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.prileren.jewels.assets.SoundPlayer;

class PropDialogListener extends InputListener {
    final PropInfoDialog dialog;

    PropDialogListener(PropInfoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        SoundPlayer.playSound(16);
        // Claiming the touch here is what makes scene2d deliver touchUp, even if the finger lifts
        // off the button.
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        dialog.applyProp();
        dialog.setVisible(false);
        dialog.getStage().setKeyboardFocus(null);
        dialog.getStage().setScrollFocus(null);
    }
}
