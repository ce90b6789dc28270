/*
 * Shows a two-part level-up banner. Two image actors slide in from opposite edges, bounce, and
 * both leave to the right. Meanwhile a 1.5 s delay on the group removes it and calls
 * GameStage.finishCascade with the stored index.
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

class LevelUpBanner extends Group implements Runnable {

    private int nextIndex;

    private TextureRegionActor levelText;
    private TextureRegionActor upText;

    public LevelUpBanner() {
        setTouchable(Touchable.disabled);
        TextureAtlas ui = Assets.getUiAtlas();
        levelText = new TextureRegionActor(ui, "level");
        addActor(levelText);
        upText = new TextureRegionActor(ui, "up");
        addActor(upText);
    }

    public void show(int next) {
        nextIndex = next;
        GameStage.getInstance().addActor(this);
        clearActions();
        // The children take 1.3 s in total, so this handoff comes 0.2 s after both have left the
        // screen.
        addAction(Actions.delay(1.5f, Actions.run(this)));
        levelText.clearActions();
        // Worked path: -272 + 320 = 48, the bounce nets -15 to 33, and the exit +480 ends at 513,
        // past the right edge of the 480-wide layout.
        levelText.setPosition(-272f, 450f);
        levelText.addAction(Actions.sequence(
                Actions.moveBy(320f, 0f, 0.5f, Interpolation.sineOut),
                Actions.moveBy(-20f, 0f, 0.06f),
                Actions.moveBy(15f, 0f, 0.06f),
                Actions.moveBy(-10f, 0f, 0.03f),
                Actions.delay(0.35f),
                Actions.moveBy(480f, 0f, 0.3f, Interpolation.sineIn)
        ));
        upText.clearActions();
        // Worked path: 639 - 320 = 319, the bounce nets +15 to 334, then the exit ends at 814.
        upText.setPosition(640f - 1f, 450f);
        upText.addAction(Actions.sequence(
                Actions.moveBy(-320f, 0f, 0.5f, Interpolation.sineOut),
                Actions.moveBy(20f, 0f, 0.06f),
                Actions.moveBy(-15f, 0f, 0.06f),
                Actions.moveBy(10f, 0f, 0.03f),
                Actions.delay(0.35f),
                Actions.moveBy(480f, 0f, 0.3f, Interpolation.sineIn)
        ));
        upText.addAction(Actions.sequence());

        // The sound starts at once, together with the slide-in.
        SoundPlayer.playSound(34);
    }

    @Override
    public void run() {
        remove();
        GameStage.getInstance().finishCascade(nextIndex);
    }

}
