/*
 * Draws one dot per pager item in a row centred on the actor's x. It reads the pager's item count
 * and index every frame and uses the highlighted region for the current page.
 */
package com.prileren.jewels.ui.widget;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.prileren.jewels.assets.Assets;

public class PageIndicator extends Actor {

    private TextureRegion normalRegion;
    private TextureRegion currentRegion;

    private PagedGroup pager;

    public PageIndicator(PagedGroup pager) {
        this.pager = pager;
        normalRegion = Assets.getUiAtlas().findRegion("page_indicator");
        currentRegion = Assets.getUiAtlas().findRegion("page_indicator_current");
        // The actor is never hit by touches, so input reaches the actors beneath it.
        setTouchable(Touchable.disabled);
    }

    @Override
    public void draw(Batch batch, float alpha) {
        int count = pager.getItemCount();
        int index = pager.getIndex();
        // Dots are 16 apart, so the row starts count times 8 left of x: for 3 dots at x 240, the
        // dots are drawn at 221, 237 and 253.
        float x = getX() - count * 8;
        float y = getY() - 8;
        for (int i = 0; i < count; i++) {
            TextureRegion region;
            if (i != index) {
                region = normalRegion;
            } else {
                region = currentRegion;
            }
            batch.draw(region, x + 5 + i * 16, y + 5);
        }
    }
}
