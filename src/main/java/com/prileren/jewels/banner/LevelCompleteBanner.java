/*
 * Shows a two-part level-complete banner. Two image actors slide in from opposite edges, bounce
 * and leave to the left. A separate 1.8 s delay on the group itself then removes it and calls
 * GameStage.beginCascade with the stored index.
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

class LevelCompleteBanner extends Group implements Runnable {

    private int nextIndex;

    private TextureRegionActor levelText;
    private TextureRegionActor completeText;

    public LevelCompleteBanner() {
        setTouchable(Touchable.disabled);
        TextureAtlas ui = Assets.getUiAtlas();
        levelText = new TextureRegionActor(ui, "level(complete)");
        addActor(levelText);
        completeText = new TextureRegionActor(ui, "complete");
        addActor(completeText);
    }

    public void show(int next) {
        nextIndex = next;
        GameStage.getInstance().addActor(this);
        clearActions();
        // The handoff timer runs on the group, not on the children. The children finish after 0.5
        // + 0.06 + 0.06 + 0.03 + 0.35 + 0.3 = 1.3 s, so the screen stays clear for 0.5 s before
        // the cascade.
        addAction(Actions.delay(1.8f, Actions.run(this)));
        levelText.clearActions();
        // Worked path: -274 + 302 = 28, the bounce -20 + 15 - 10 nets to 13, and the exit leaves
        // it at -467, off the left edge.
        levelText.setPosition(-274f, 458f);
        levelText.addAction(Actions.sequence(
                Actions.moveBy(302f, 0f, 0.5f, Interpolation.sineOut),
                Actions.moveBy(-20f, 0f, 0.06f),
                Actions.moveBy(15f, 0f, 0.06f),
                Actions.moveBy(-10f, 0f, 0.03f),
                Actions.delay(0.35f),
                Actions.moveBy(-480f, 0f, 0.3f, Interpolation.sineIn)
        ));
        completeText.clearActions();
        // Mirrors the first part: 480 - 302 = 178, the bounce nets +15 to 193, then -480 to -287.
        completeText.setPosition(480f, 458f);
        completeText.addAction(Actions.sequence(
                Actions.moveBy(-302f, 0f, 0.5f, Interpolation.sineOut),
                Actions.moveBy(20f, 0f, 0.06f),
                Actions.moveBy(-15f, 0f, 0.06f),
                Actions.moveBy(10f, 0f, 0.03f),
                Actions.delay(0.35f),
                Actions.moveBy(-480f, 0f, 0.3f, Interpolation.sineIn)
        ));

        SoundPlayer.playSound(35);
    }

    @Override
    public void run() {
        remove();
        GameStage.getInstance().beginCascade(nextIndex);
    }

}
