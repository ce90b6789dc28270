/*
 * Drops a no-more-matches image from the top edge and bounces it. It then blows the image up and
 * fades it out, removes it and calls GameStage.checkRoundEnd with the stored index.
 */
package com.prileren.jewels.banner;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.prileren.jewels.assets.Assets;
import com.prileren.jewels.assets.SoundPlayer;
import com.prileren.jewels.dialog.GameStage;
import com.prileren.jewels.ui.widget.TextureRegionActor;

class NoMoreMatchesBanner extends TextureRegionActor implements Runnable {

    private int nextIndex;

    public NoMoreMatchesBanner() {
        super(Assets.getUiAtlas(), "no_more_matches");
        // A centred origin makes the final scaleTo 2 grow the image around its middle.
        setOrigin(getWidth() / 2f, getHeight() / 2f);
        setTouchable(Touchable.disabled);
    }

    public void show(int next) {
        nextIndex = next;
        GameStage.getInstance().addActor(this);
        clearActions();
        // Worked drop: y 800 - 370 = 430, then +30 - 20 + 15 - 10 + 5 settles it at 450. The whole
        // sequence lasts 1.15 s before run.
        setPosition((480f - getWidth()) / 2f, 800f);
        // Reset because the last exit left scale at 2 and alpha at 0.
        setScale(1f);
        getColor().a = 1f;
        addAction(Actions.sequence(
                Actions.moveBy(0f, -370f, 0.5f, Interpolation.sineOut),
                Actions.moveBy(0f, 30f, 0.05f),
                Actions.moveBy(0f, -20f, 0.05f),
                Actions.moveBy(0f, 15f, 0.05f),
                Actions.moveBy(0f, -10f, 0.05f),
                Actions.moveBy(0f, 5f, 0.05f),
                Actions.delay(0.3f),
                Actions.parallel(
                        Actions.scaleTo(2f, 2f, 0.1f),
                        Actions.fadeOut(0.1f)
                ),
                Actions.run(this)
        ));

        SoundPlayer.playSound(36);
    }

    @Override
    public void run() {
        remove();
        GameStage.getInstance().checkRoundEnd(nextIndex);
    }

}
