/*
 * Shows a marker on a jewel for a short time. show fades it in and resets elapsed, act keeps it on
 * the jewel, and hide fades it out. It ends after 1.5 seconds of drawing, or earlier if the jewel
 * falls or loses its cell.
 */
package com.prileren.jewels.board;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.prileren.jewels.assets.Assets;

public class PropHint extends Actor {

    private TextureRegion region;
    private float elapsed;
    private Jewel target;

    public PropHint() {
        region = Assets.getGame2Atlas().findRegion("prop_unclick");

        setVisible(false);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if ((elapsed >= 1.5f) || (target != null && (target.isFalling() || target.getCell() == null))) {
            hide();
        } else if (target != null) {
            // Places the region 5 pixels inside the jewel's lower-left corner: for a jewel 60 wide
            // centred at x 100, x is 100 - 25 = 75, which is 5 right of the edge at 70.
            setPosition(target.getCenterX() - (target.getWidth() / 2 - 5), target.getCenterY() - (target.getHeight() / 2 - 5));
        }
    }

    @Override
    public void draw(Batch batch, float alpha) {
        elapsed += Gdx.graphics.getDeltaTime();

        float x = getX();
        float y = getY();

        // The fades act on the actor's colour, so it tints the region; the batch colour is put back.
        float batchColor = batch.getPackedColor();
        batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a * alpha);
        batch.draw(region, x, y);
        batch.setPackedColor(batchColor);
    }

    public void show(Jewel target) {
        if (target != null) {
            this.target = target;

            clearActions();
            setVisible(true);
            getColor().a = 0f;
            addAction(Actions.fadeIn(0.6f));
            elapsed = 0f;
        } else {
            hide();
        }
    }

    public void hide() {
        // The target guard means calls from act after the time limit queue only one fade-out.
        if (target != null) {
            target = null;

            addAction(Actions.sequence(
                    Actions.fadeOut(0.3f),
                    Actions.visible(false)
            ));
        }
    }
}
