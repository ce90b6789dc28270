/*
 * Animates a pointing finger used as a hint: two atlas frames loop in act, draw renders the
 * current frame tinted by the actor colour, and the slide methods move it with scene2d actions.
 * act must run before the first draw, because the frame to draw is only picked there.
 */
package com.prileren.jewels.f.hud;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.prileren.jewels.assets.Assets;

public class FingerHint extends Actor {

    private Sprite[] frames = new Sprite[2];

    private Animation<TextureRegion> animation;
    private Sprite frame;
    private float stateTime;

    public FingerHint() {
        super();
        for (int i = 0; i < frames.length; ++i) {
            frames[i] = Assets.getGame3Atlas().createSprite("finger", i);
        }
        // Each frame lasts 0.5 seconds, so the two-frame loop repeats every second.
        animation = new Animation<TextureRegion>(0.5f, frames);
        animation.setPlayMode(Animation.PlayMode.LOOP);
    }

    @Override
    public void act(float delta) {
        frame = (Sprite) animation.getKeyFrame(stateTime);
        stateTime += delta;
        super.act(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The batch colour is saved in packed form and restored after drawing, so this tint does
        // not carry over to later actors.
        float color = batch.getColor().toFloatBits();
        Color c = getColor();
        batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
        batch.draw(frame, getX(), getY());
        batch.setPackedColor(color);
    }

    public void slideTo(float x, float y, float duration) {
        // Clearing first cancels any running slide or loop, so the new move starts from wherever
        // the finger is now.
        clearActions();
        addAction(Actions.sequence(Actions.visible(true),
                Actions.moveTo(x, y, duration)));
    }

    public void slideLoop(float x1, float y1, float duration1, float x2, float y2, float duration2) {
        clearActions();
        // Moves once to the first point, then bounces between the second and first points forever,
        // spending duration2 on each leg.
        addAction(Actions.sequence(Actions.visible(true),
                Actions.moveTo(x1, y1, duration1),
                Actions.repeat(RepeatAction.FOREVER,
                        Actions.sequence(
                                Actions.moveTo(x2, y2, duration2),
                                Actions.moveTo(x1, y1, duration2)))));
    }

}
