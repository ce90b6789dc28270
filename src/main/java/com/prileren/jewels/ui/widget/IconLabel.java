/*
 * Draws a labelled button in three layers: first the inherited drawing, then either a full-size
 * region or an offset icon, then the centred text. The region, icon and text are tinted by the
 * actor colour times the parent alpha. The batch colour is saved before tinting and put back at
 * the end through BatchGuard.
 */
package com.prileren.jewels.ui.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.prileren.jewels.assets.Fonts;
import com.prileren.jewels.render.BatchGuard;

public class IconLabel extends RegionButton {

    /**
     * When set, it is stretched over the whole actor bounds and is drawn instead of the icon.
     */
    public TextureAtlas.AtlasRegion region;

    protected String text = "";

    protected TextureAtlas.AtlasRegion icon;
    /**
     * Zero or less draws the text without a width limit; a positive value uses the fitted text
     * call with this width.
     */
    protected float maxWidth;
    protected float fontSize;

    public IconLabel(int action, TextureAtlas.AtlasRegion icon, float size) {
        super(action);
        this.fontSize = size;
        this.icon = icon;
    }

    public IconLabel(int action, String text, float size) {
        super(action);
        this.text = text;
        this.fontSize = size;
    }

    @Override
    public void draw(Batch batch, float alpha) {
        super.draw(batch, alpha);
        BatchGuard.saveColor(batch);
        final Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * alpha);
        if (region != null) {
            batch.draw(region, getX(), getY(), getWidth(), getHeight());
        } else if (icon != null) {
            // The icon's lower-left corner sits 70 pixels left of the origin and one font size
            // below it.
            batch.draw(icon, getX() + getOriginX() - 70,
                    getY() + getOriginY() - fontSize);
        }
        if (maxWidth <= 0) {
            Fonts.drawText(batch, text, getX() + getOriginX(),
                    getY() + getOriginY() - fontSize * 0.5f, fontSize, Fonts.Align.Center);
        } else {
            Fonts.drawTextFitted(batch, text, getX() + getOriginX(),
                    getY() + getOriginY() - fontSize * 0.5f, maxWidth, fontSize, Fonts.Align.Center);
        }
        BatchGuard.restoreColor(batch);
    }

    public void setMaxWidth(float maxWidth) {
        this.maxWidth = maxWidth;
    }
}
