/*
 * Draws a nine-patch stretched over the actor bounds, tinted by the actor colour times the parent
 * alpha, with scaling applied about the actor origin. The batch colour is saved as packed bits and
 * restored after drawing; a null patch draws nothing.
 */
package com.prileren.jewels.ui.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class NinePatchActor extends Actor {

    private NinePatch patch;

    public NinePatchActor(NinePatch patch) {
        this.patch = patch;
    }

    /**
     * Uses the same pixel inset for all four edges.
     */
    public NinePatchActor(TextureRegion region, int pixels) {
        this(new NinePatch(region, pixels, pixels, pixels, pixels));
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (patch != null) {
            final float color = batch.getColor().toFloatBits();
            final Color tmpColor = getColor();
            batch.setColor(tmpColor.r, tmpColor.g, tmpColor.b, tmpColor.a * parentAlpha);
            float scaleX = getScaleX();
            float scaleY = getScaleY();
            if (scaleX == 1 && scaleY == 1) {
                patch.draw(batch, getX(), getY(), getWidth(), getHeight());
            } else {
                // Scaling keeps the origin fixed: x 0, width 100, origin 50 and scale 0.5 give x
                // 25 and width 50.
                float x = getX() + (1 - scaleX) * getOriginX();
                float y = getY() + (1 - scaleY) * getOriginY();
                float width = getWidth() * scaleX;
                float height = getHeight() * scaleY;
                patch.draw(batch, x, y, width, height);
            }
            batch.setPackedColor(color);
        }
    }
}
