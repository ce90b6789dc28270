/*
 * A scene2d actor that draws one of three texture regions, chosen by the enabled and pressed state
 * it inherits from PressableActor. It carries a fixed action id that listeners read to decide what
 * a click does. The region setters replace all three regions at once. A non-zero hitPadding widens
 * the touch area beyond the drawn bounds.
 */
package com.prileren.jewels.ui.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public class RegionButton extends PressableActor {
    private TextureRegion upRegion;
    private TextureRegion downRegion;
    private TextureRegion disabledRegion;
    private float hitPadding;

    /**
     * Read by listeners such as HomeScreen.handleButtonClick to pick what a click does; it is
     * fixed when the button is built.
     */
    public final int action;

    /**
     *
     * @param action indicate which action corresponding to the button when event fired
     */
    public RegionButton(int action) {
        this.action = action;
    }

    /**
     * A null region falls back to upRegion, so a button set through setUpRegion draws its up image
     * even while pressed or disabled. The batch colour is saved and restored so this tint does not
     * carry over to later draws.
     */
    protected void drawRegion(Batch batch, float parentAlpha, TextureRegion region) {
        final TextureRegion reg;
        if (region == null) reg = upRegion;
        else reg = region;

		final float color = batch.getColor().toFloatBits();
		final Color c = getColor();
		batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
		final float scaleX = getScaleX();
		final float scaleY = getScaleY();
		final float rotation = getRotation();
		if (scaleX == 1 && scaleY == 1 && rotation == 0)
			batch.draw(reg, getX(), getY(), getWidth(), getHeight());
		else
			batch.draw(reg, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), scaleX, scaleY,
				rotation);
		batch.setPackedColor(color);
	}

    public void setRegionsFromAtlas(final TextureAtlas atlas, final String name) {
        final TextureRegion up = atlas.findRegion(name);
        // findRegion returns null for a missing "_pressed" or "_disabled" region, and drawRegion
        // then uses the up region.
        final TextureRegion down = atlas.findRegion(name + "_pressed");
        final TextureRegion disabled = atlas.findRegion(name + "_disabled");
        setRegions(up, down, disabled);
    }

    public void setUpRegion(final TextureRegion reg) {
        // This also clears the down and disabled regions, since setRegions replaces all three.
        setUpAndDownRegions(reg, null);
    }

    public void setUpAndDownRegions(final TextureRegion up, final TextureRegion down) {
        setRegions(up, down, null);
    }

    public void setRegions(final TextureRegion up, final TextureRegion down, final TextureRegion disabled) {
        this.upRegion = up;
        this.downRegion = down;
        this.disabledRegion = disabled;
    }

    public void setHitPadding(float padding) {
        hitPadding = padding;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (!isEnabled())
            drawRegion(batch, parentAlpha, disabledRegion);
        else if (isPressed())
            drawRegion(batch, parentAlpha, downRegion);
        else
            drawRegion(batch, parentAlpha, upRegion);
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        // With no padding the Actor default hit test applies.
        if (hitPadding == 0f) {
            return super.hit(x, y, touchable);
        }

        if (touchable && getTouchable() != Touchable.enabled) return null;

        // The coordinates are local. For example, padding 10 on a 70 by 65 button accepts x from
        // -10 up to 80 and y from -10 up to 75.
        if (x >= -hitPadding && x < getWidth() + hitPadding && y >= -hitPadding && y < getHeight() + hitPadding)
            return this;
        return null;
    }
}
