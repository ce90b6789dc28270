/*
 * Base stage for overlay screens: it uses a 480 by 800 stretched viewport and the game's shared
 * sprite batch, and creates an optional backdrop actor the first time one is needed.
 */
package com.prileren.jewels.dialog;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.prileren.jewels.JewelsGame;

public class ScreenStage extends Stage {

    private ProgressIndicator backdrop;

    public ScreenStage() {
        super(new StretchViewport(480.0f, 800.0f), JewelsGame.instance.spriteBatch);
    }

    private ProgressIndicator getBackdrop() {
        if (backdrop == null) {
            backdrop = new ProgressIndicator();
            // Index 0 puts the backdrop behind every other actor, including ones added before it.
            getRoot().addActorAt(0, backdrop);
        }
        return backdrop;
    }

    public void setBackdropStyle(int style) {
        getBackdrop().setValue(style);
    }

    public void setBackdropAlpha(float alpha) {
        getBackdrop().setProgress(alpha);
    }
}
