/*
 * Shows a chest button whose drawn image breathes in size over time, while its touch area stays at
 * the fixed 60 by 50 size set in the constructor plus 20 pixels of hit padding.
 */
package com.prileren.jewels.f.hud;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.prileren.jewels.assets.Assets;
import com.prileren.jewels.ui.widget.RegionButton;

public class Chest extends RegionButton {

    private TextureRegion chestRegion;
    private float width = 60, height = 50;
    private float elapsed;

    public Chest(int action, float x, float y) {
        super(action);
        chestRegion = Assets.getGame2Atlas().findRegion("chest");
        setPosition(x, y);
        setHitPadding(20);
        setSize(width, height);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    @Override
    public void draw(Batch batch, float alpha) {
        elapsed += Gdx.graphics.getDeltaTime();
        // The sine has a 0.6 second period and a 1.8 pixel swing, and with the 40 added below the
        // image is drawn at about 98 to 102 by 88 to 92 pixels.
        float diff = -1.8f * MathUtils.sinDeg(elapsed / 0.6f * 360);
        diff += 40;
        Color c = batch.getColor();
        // The chest takes the parent alpha directly and keeps the batch's current tint.
        batch.setColor(c.r, c.g, c.b, alpha);
        batch.draw(chestRegion, getX(), getY(), width + diff, height + diff);
    }
}
