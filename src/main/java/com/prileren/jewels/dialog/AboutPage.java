/*
 * Shows one about image from the font atlas over backdrop style 5, centred horizontally on the 480
 * by 800 frame and raised 80 units above its vertical centre.
 */
package com.prileren.jewels.dialog;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.prileren.jewels.assets.Assets;

public class AboutPage extends TitledFrameScreen {

    private Image image;

    public AboutPage() {
        setBackdropStyle(5);

        image = new Image(Assets.getFontAtlas().createSprite("ch_about"));
        image.setPosition((480 - image.getWidth()) / 2, (800 - image.getHeight()) / 2 + 80);
        addActor(image);
    }

    @Override
    protected String getTitleName() {
        return "settings";
    }
}
