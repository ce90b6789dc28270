/*
 * Confirm-tap handler for a PurchaseStage: the press plays sound 16, and the release reports the
 * stage's type through onConfirm, then asks the owning MenuScreen to show its game stage.
 */
package com.prileren.jewels.dialog;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.prileren.jewels.assets.SoundPlayer;

class PurchaseConfirmListener extends InputListener {
    final PurchaseStage stage;

    PurchaseConfirmListener(PurchaseStage stage) {
        this.stage = stage;
    }

    @Override
    public boolean touchDown(InputEvent e, float x, float y, int p, int b) {

        SoundPlayer.playSound(16);
        // Returning true claims the touch so touchUp fires.
        return true;
    }

    @Override
    public void touchUp(InputEvent e, float x, float y, int p, int b) {
        stage.callback.onConfirm(stage.type);
        stage.game.showGameStage();
    }
}
