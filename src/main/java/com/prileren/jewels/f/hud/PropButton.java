/*
 * Draws prop buttons whose action number picks which gameData counter feeds the badge: 3 hammer, 4
 * magic, 5 swap and 6 tornado. Action 6 draws through the superclass button, and the other actions
 * draw their own normal or pressed image, chosen by the public pressed flag. reset() switches a
 * button to the tornado or locked images depending on tornadoUnlocked. A positive count is drawn
 * as a number; otherwise an add icon is drawn.
 */
package com.prileren.jewels.f.hud;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.prileren.jewels.JewelsGame;
import com.prileren.jewels.assets.Assets;
import com.prileren.jewels.assets.Numbers;
import com.prileren.jewels.ui.widget.RegionButton;

public class PropButton extends RegionButton {

    TextureRegion addRegion = Assets.getGameAtlas().findRegion("btn_hyper_add");
    TextureRegion selectorRegion;
    public boolean pressed;
    public int count;
    private TextureRegion normalRegion, pressedRegion;

    public PropButton(int action) {
        super(action);
        setHitPadding(10);
        selectorRegion = Assets.getGameAtlas().findRegion("selector");
        pressed = false;
        setOrigin(getWidth() / 2, getHeight() / 2);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // action 6 is the tornado prop
        if (action == 6) {
            super.draw(batch, parentAlpha);
        } else {
            // pressed is a public flag; nothing in this class sets it after construction.
            if (pressed) {
                super.drawRegion(batch, parentAlpha, pressedRegion);
            } else {
                super.drawRegion(batch, parentAlpha, normalRegion);
            }
        }
        // Any other action value keeps whatever count was last stored.
        switch (action) {
            case 3:
                count = JewelsGame.gameData.hammerCount;
                break;
            case 4:
                count = JewelsGame.gameData.magicCount;
                break;
            case 5:
                count = JewelsGame.gameData.swapCount;
                break;
            case 6:
                if (JewelsGame.gameData.tornadoUnlocked) {
                    count = JewelsGame.gameData.tornadoCount;
                } else {
                    // A locked tornado shows no badge at all.
                    return;
                }
                break;
        }
        if (count > 0) {
            Numbers.drawFitted(batch, String.valueOf(count), getX() + 54, getY() + 8, 36, 16, Numbers.Align.Center);
        } else {
            batch.draw(addRegion, getX() + 42, getY() + 4);
        }
    }

    @Override
    public void setRegionsFromAtlas(TextureAtlas atlas, String name) {
        // Action 6 also hands the regions to the superclass, because its draw goes through
        // super.draw. Every button keeps its own normal and _pressed lookups.
        if (action == 6) {
            super.setRegionsFromAtlas(atlas, name);
        }
        normalRegion = atlas.findRegion(name);
        pressedRegion = atlas.findRegion(name + "_pressed");
    }

    public void reset() {
        TextureAtlas atlas = Assets.getGame2Atlas();
        clearActions();
        if (JewelsGame.gameData.tornadoUnlocked) {
            setRegionsFromAtlas(atlas, "prop_tornado");
            // In the unlocked case, scaleTo has no duration, so the scale snaps back to 1 at once.
            addAction(Actions.scaleTo(1, 1));
        } else {
            // In the locked case, the origin is centred for a 70 by 70 button and the button
            // pulses endlessly between scale 0.95 and 1.1, taking 0.25 s each way.
            setOrigin(70 / 2, 70 / 2);
            setRegionsFromAtlas(atlas, "prop_locked");
            addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(
                    Actions.scaleTo(0.95f, 0.95f, 0.25f),
                    Actions.scaleTo(1.1f, 1.1f, 0.25f)
            )));
        }
        setScale(1);
        setVisible(true);
        setBounds(400, 20, 70, 70);
    }


}
