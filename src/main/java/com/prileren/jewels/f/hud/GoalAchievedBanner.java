/*
 * Shows a tilted goal-achieved banner with a zoom-in entrance or hides it at once; it ignores
 * touches.
 */
package com.prileren.jewels.f.hud;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.prileren.jewels.assets.Assets;
import com.prileren.jewels.ui.widget.TextureRegionActor;

public class GoalAchievedBanner extends TextureRegionActor {

    public GoalAchievedBanner() {
        super(Assets.getGameAtlas(), "goal_achieved");
        setTouchable(Touchable.disabled);
        setPosition(135, 725);
        setSize(184, 69);
        // The origin is at the centre, so the 8 degree tilt and the scale animation pivot around
        // the middle.
        setOrigin(184 / 2f, 69 / 2f);
        setRotation(8);
    }

    public void hide() {
        setVisible(false);
        clearActions();
    }

    public void show() {
        // Only a hidden banner starts the entrance, so repeated show calls don't restart it.
        if (!isVisible()) {
            setVisible(true);
            clearActions();
            setScale(7);
            getColor().a = 0;
            // It starts at scale 7 and alpha 0, fades to 0.4 over 0.3 s, and waits 0.1 s. It then
            // fades in fully over 0.2 s while shrinking to normal size over 0.25 s.
            Action action = Actions.sequence(Actions.alpha(0.4f, 0.3f), Actions.delay(0.1f,
                    Actions.parallel(Actions.fadeIn(0.2f, Interpolation.pow3), Actions.scaleTo(1, 1, 0.25f, Interpolation.pow3))
            ));
            addAction(action);
        }
    }

}
