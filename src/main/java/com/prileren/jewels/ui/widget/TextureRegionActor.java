/*
 * A scene2d actor that draws one texture region, with the actor's colour, scale and rotation
 * applied. While sizeToRegion is set, the actor's size follows the region's pixel size on
 * construction and on every setRegion or setSizeToRegion call. With a null region it draws nothing
 * and its size is left unchanged.
 */
package com.prileren.jewels.ui.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class TextureRegionActor extends Actor {
    private TextureRegion region;
    private boolean sizeToRegion;
    private boolean useBlending;

    public TextureRegionActor() {
        this(null);
    }

    public TextureRegionActor(TextureAtlas atlas, String name) {
        this(atlas.findRegion(name));
    }

    public TextureRegionActor(TextureRegion texture) {
        this(texture, true);
    }

    public TextureRegionActor(TextureRegion region, boolean sizeToRegion) {
        this.region = region;
        this.sizeToRegion = sizeToRegion;

        updateSize();
    }

    private void updateSize() {
        // For example, a 200 by 80 region gives a 200 by 80 actor; a null region or a false flag
        // keeps the current size.
        if (sizeToRegion && region != null) {
            setWidth(region.getRegionWidth());
            setHeight(region.getRegionHeight());
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (region == null) return;
        final float oc = batch.getColor().toFloatBits();
        final Color c = getColor();
        batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
        final float scaleX = getScaleX();
        final float scaleY = getScaleY();
        final float rotation = getRotation();
        // When useBlending is set and the batch is blending, blending is turned off for this one
        // draw and switched back on afterwards, so other actors are unaffected.
        final boolean blend = useBlending && batch.isBlendingEnabled();
        if (blend) {
            batch.disableBlending();
        }
        if (scaleX == 1 && scaleY == 1 && rotation == 0)
            batch.draw(region, getX(), getY(), getWidth(), getHeight());
        else
            batch.draw(region, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), scaleX, scaleY,
                    rotation);
        if (blend) {
            batch.enableBlending();
        }
        // The saved packed colour is restored so this actor's tint and alpha do not carry into
        // later draws on the batch.
        batch.setPackedColor(oc);
    }

    public TextureRegion getRegion() {
        return region;
    }

    /**
     * Turning this on resizes at once to the current region; turning it off keeps the present
     * size.
     */
    public void setSizeToRegion(boolean sizeToRegion) {
        this.sizeToRegion = sizeToRegion;
        updateSize();
    }

    public void setRegion(TextureRegion region) {
        this.region = region;
        updateSize();
    }
}
