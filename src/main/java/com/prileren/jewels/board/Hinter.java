/*
 * Shows four arrows pointing at a hinted jewel, pulsing in and out around its centre. show fades
 * the actor in and resets fadeTime, act follows the jewel each frame, and hide fades it out. The
 * hint also ends by itself after 3 seconds, or when the jewel starts falling or no longer has a
 * cell.
 */
package com.prileren.jewels.board;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.prileren.jewels.assets.Assets;
import com.prileren.jewels.render.BatchGuard;

public class Hinter extends Actor {

    private TextureRegion region;
    private float fadeTime;
    private Jewel target;

    public Hinter() {
        region = Assets.getGameAtlas().findRegion("hinter");

        setVisible(false);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // fadeTime grows only in draw, so the 3 second limit counts only time spent drawing.
        if ((fadeTime >= 3f) || (target != null && (target.isFalling() || target.getCell() == null))) {
            hide();
        } else if (target != null) {
            setPosition(target.getCenterX(), target.getCenterY());
        }
    }

    @Override
    public void draw(Batch batch, float alpha) {
        final float offset0 = 30f;
        final float amp = 3f;

        fadeTime += Gdx.graphics.getDeltaTime();

        // The pulse has a period of 0.6 seconds: at fadeTime 0 the offset is 33, and at 0.3 it is
        // 27.
        float offset = offset0 + amp * MathUtils.cosDeg(360f * (fadeTime / 0.6f));

        float x = getX();
        float y = getY();

        BatchGuard.saveColor(batch);

        Color actorColor = getColor();
        batch.setColor(actorColor.r, actorColor.g, actorColor.b, actorColor.a * alpha);

        // One region, turned in quarter steps, places arrows above, below, left and right of the
        // centre.
        BatchGuard.draw(batch, region, x, y + offset, 0f);
        BatchGuard.draw(batch, region, x, y - offset, 180f);
        BatchGuard.draw(batch, region, x - offset, y, 90f);
        BatchGuard.draw(batch, region, x + offset, y, 270f);

        BatchGuard.restoreColor(batch);
    }

    public void show(Jewel target) {
        if (target != null) {
            this.target = target;

            // Clearing actions cancels a fade-out still running from an earlier hide before the
            // fade-in starts from zero alpha.
            clearActions();
            setVisible(true);
            getColor().a = 0f;
            addAction(Actions.fadeIn(0.6f));
            fadeTime = 0f;
        } else {
            hide();
        }
    }

    public void hide() {
        // Acting only while a target is set means repeated calls, such as from act after the time
        // limit, queue just one fade-out.
        if (target != null) {
            target = null;

            addAction(Actions.sequence(
                    Actions.fadeOut(0.3f),
                    Actions.visible(false)
            ));
        }
    }
}
