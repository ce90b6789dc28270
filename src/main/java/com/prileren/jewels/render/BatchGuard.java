/*
 * Static helpers that draw regions on a batch already between begin and end, and keep a stack of
 * saved batch colours. The centred draws place a region so that its middle lands on the given
 * point. The actor variants combine the actor's position, origin, scale and rotation with an
 * offset in the actor's space.
 */
package com.prileren.jewels.render;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.FloatArray;

/**
 * Drawing helpers for code that runs inside Stage.draw, where the batch is already drawing.
 */
public class BatchGuard {

    /**
     * Packed batch colours saved by saveColor, so saveColor and restoreColor pairs can nest.
     */
    private static final FloatArray colors = new FloatArray();

    private BatchGuard() {
    }

    /**
     * Saves the batch colour. The batch is not begun here; restoreColor restores the colour.
     */
    public static void saveColor(Batch batch) {
        // Each save pushes one entry. Because the stack is static, saves and restores must pair in
        // last-in, first-out order across all callers.
        colors.add(batch.getPackedColor());
    }

    public static void restoreColor(Batch batch) {
        // Needs a matching earlier saveColor; popping an empty FloatArray throws.
        batch.setPackedColor(colors.pop());
    }

    /**
     * Draws the region at its natural size, centred on (cx, cy).
     */
    public static void draw(Batch batch, TextureRegion region, float cx, float cy) {
        // For example, a 64 by 32 region centred on (100, 50) is drawn from (68, 34).
        batch.draw(region, cx - region.getRegionWidth() / 2f, cy - region.getRegionHeight() / 2f);
    }

    /**
     * Draws the region at its natural size, centred on (cx, cy) and rotated about its centre by
     * degrees counter-clockwise.
     */
    public static void draw(Batch batch, TextureRegion region, float cx, float cy, float degrees) {
        float width = region.getRegionWidth();
        float height = region.getRegionHeight();
        // The origin of width/2 and height/2 is measured from the region's corner, so rotation
        // turns about the centre.
        batch.draw(region, cx - width / 2f, cy - height / 2f, width / 2f, height / 2f, width, height,
                1f, 1f, degrees);
    }

    /**
     * Draws the region at (x, y) in the actor's space with the actor's origin, scale and rotation.
     */
    public static void drawRegion(Batch batch, Actor actor, TextureRegion region, float x, float y,
            float width, float height) {
        drawScaledRotated(batch, actor, region, x, y, width, height, 1f, 0f);
    }

    public static void drawRotated(Batch batch, Actor actor, TextureRegion region, float x, float y,
            float width, float height, float degrees) {
        drawScaledRotated(batch, actor, region, x, y, width, height, 1f, degrees);
    }

    /**
     * As drawRegion, with the actor's scale multiplied by scale and degrees added to its rotation.
     */
    public static void drawScaledRotated(Batch batch, Actor actor, TextureRegion region, float x,
            float y, float width, float height, float scale, float degrees) {
        // The batch measures the origin from the region's corner at actor.getX() + x, so
        // subtracting x keeps the pivot at the actor's own origin. For example, an origin of 32
        // with x = 8 gives 24, which is the same point, actor.getX() + 32.
        batch.draw(region, actor.getX() + x, actor.getY() + y, actor.getOriginX() - x,
                actor.getOriginY() - y, width, height, actor.getScaleX() * scale,
                actor.getScaleY() * scale, actor.getRotation() + degrees);
    }
}
