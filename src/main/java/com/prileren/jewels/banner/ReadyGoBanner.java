/*
 * Plays the start animation. "ready" drops in from the top, "go" pops in beneath it, and then both
 * zoom out and fade together. The sequence on goText sets the timing and ends in run, which
 * removes the group and calls GameStage.resetPhase with the stored index.
 */
package com.prileren.jewels.banner;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.prileren.jewels.assets.Assets;
import com.prileren.jewels.assets.SoundPlayer;
import com.prileren.jewels.dialog.GameStage;
import com.prileren.jewels.ui.widget.TextureRegionActor;

class ReadyGoBanner extends Group implements Runnable {

    private int nextIndex;

    private TextureRegionActor readyText;
    private TextureRegionActor goText;

    public ReadyGoBanner() {
        setTouchable(Touchable.disabled);
        TextureAtlas ui = Assets.getUiAtlas();
        readyText = new TextureRegionActor(ui, "ready");
        // Each origin is a fixed point inside its image and acts as the pivot for the scale-up and
        // the zoom-out.
        readyText.setOrigin(159f, 63f);
        addActor(readyText);
        goText = new TextureRegionActor(ui, "go");
        goText.setOrigin(71f, 58f);
        addActor(goText);
    }

    public void show(int next) {
        nextIndex = next;
        GameStage.getInstance().addActor(this);
        readyText.clearActions();
        // Worked drop: after a 0.5 s wait, y goes 800 - 335 = 465, then +20 - 10 + 5 settles it at
        // 480.
        readyText.setPosition(81f, 800f);
        readyText.setScale(1f);
        readyText.getColor().a = 1f;
        readyText.addAction(Actions.sequence(
                Actions.delay(0.5f),
                Actions.moveBy(0f, -335f, 0.3f, Interpolation.sineOut),
                Actions.moveBy(0f, 20f, 0.05f),
                Actions.moveBy(0f, -10f, 0.05f),
                Actions.moveBy(0f, 5f, 0.05f)
        ));
        goText.clearActions();
        goText.setPosition(182f, 365f);
        // Starts invisible and at zero size. This is reset on each show because the previous run
        // left it at scale 2 and alpha 0.
        goText.setScale(0f);
        goText.getColor().a = 0f;
        // Timeline: "go" appears at 1 s, overshoots to 1.3 and settles to 1 by 1.43 s, then holds
        // for 0.5 s. Actions.addAction then gives readyText its own zoom-out, so both fade over
        // the same 0.2 s, and run fires at about 2.13 s.
        goText.addAction(Actions.sequence(
                Actions.delay(1f),
                Actions.parallel(
                        Actions.fadeIn(0.3f),
                        Actions.scaleTo(1.3f, 1.3f, 0.35f, Interpolation.sineOut)),
                Actions.scaleTo(1f, 1f, 0.08f, Interpolation.sineIn),
                Actions.delay(0.5f),
                Actions.addAction(
                        Actions.parallel(
                                Actions.scaleTo(2f, 2f, 0.2f),
                                Actions.fadeOut(0.2f)), readyText),
                Actions.parallel(
                        Actions.scaleTo(2f, 2f, 0.2f),
                        Actions.fadeOut(0.2f)),
                Actions.run(this)
        ));

        SoundPlayer.playSound(32);
    }

    @Override
    public void run() {
        remove();
        GameStage.getInstance().resetPhase(nextIndex);
    }

}
