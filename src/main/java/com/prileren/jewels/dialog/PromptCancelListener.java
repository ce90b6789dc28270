/*
 * Closes the current prompt when a tap on its cancel control completes, then reports the cancel.
 * The dialog's type is passed to its callback, so one callback can tell several dialogs apart.
 */
package com.prileren.jewels.dialog;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class PromptCancelListener extends InputListener {
    /**
     * The callback and type reported in touchUp come from this dialog. dismiss acts on
     * PromptDialog.current, not on this field.
     */
    final PromptDialog dialog;

    PromptCancelListener(PromptDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Returning true claims the touch so touchUp is delivered here.
     */
    @Override
    public boolean touchDown(InputEvent e, float x, float y, int p, int b) {
        return true;
    }

    @Override
    public void touchUp(InputEvent e, float x, float y, int p, int b) {
        // Needs current to be non-null. The dialog is removed before the callback runs.
        PromptDialog.current.dismiss();
        dialog.callback.onCancel(dialog.type);
    }
}
