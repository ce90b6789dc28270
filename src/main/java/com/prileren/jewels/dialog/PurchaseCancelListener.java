package com.prileren.jewels.dialog;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.prileren.jewels.assets.SoundPlayer;

class PurchaseCancelListener extends InputListener {
    final PurchaseStage stage;

    PurchaseCancelListener(PurchaseStage stage) {
        this.stage = stage;
    }

    @Override
    public boolean touchDown(InputEvent e, float x, float y, int p, int b) {
        // The sound plays on press, and returning true ensures touchUp arrives.
        SoundPlayer.playSound(16);
        return true;
    }

    @Override
    public void touchUp(InputEvent e, float x, float y, int p, int b) {
        // Unlike confirm, this does not hide the purchase stage; it only reports the cancel.
        stage.callback.onCancel(stage.type);
    }
}
