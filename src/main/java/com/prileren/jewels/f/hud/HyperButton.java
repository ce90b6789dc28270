/*
 * Draws the hyper button at a fixed spot in the HUD: first its base image, then a badge showing
 * the stored hyper count, or an add icon when the count is zero or below.
 */
package com.prileren.jewels.f.hud;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.prileren.jewels.JewelsGame;
import com.prileren.jewels.assets.Assets;
import com.prileren.jewels.assets.Numbers;
import com.prileren.jewels.ui.widget.RegionButton;

public class HyperButton extends RegionButton {

    TextureRegion addRegion;

    public HyperButton(int action) {
        super(action);
        setRegionsFromAtlas(Assets.getGame2Atlas(), "btn_hyper");
        addRegion = Assets.getGameAtlas().findRegion("btn_hyper_add");
        setBounds(204, 30, 70, 69);
        setHitPadding(10);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        if (JewelsGame.gameData.hyperCount > 0) {
            // The count is fitted into a 36 by 16 box near the bottom right of the button and
            // centred in it.
            Numbers.drawFitted(batch, String.valueOf(JewelsGame.gameData.hyperCount), getX() + 54, getY() + 8, 36, 16, Numbers.Align.Center);
        } else {
            batch.draw(addRegion, getX() + 42, getY() + 4);
        }
    }

}
