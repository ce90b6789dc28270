/*
 * A scene2d action that, on its first run, makes the dialog's stage root touchable and then
 * finishes; the dialog must be on a stage when it runs.
 */
package com.prileren.jewels.dialog;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;

class EnableTouchAction extends Action {
    final PropInfoDialog dialog;

    EnableTouchAction(PropInfoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean act(float delta) {
        dialog.getStage().getRoot().setTouchable(Touchable.enabled);
        // Returning true ends the action after this one run.
        return true;
    }
}
