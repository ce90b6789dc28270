/*
 * Draws a burst in which one of two atlas images grows twentyfold, turns 144 degrees and fades out
 * over 0.8 s, then removes and frees itself. spawn obtains a pooled instance, setup picks the
 * image, resets the transform and queues the actions, and the actor goes on layer 4. draw passes
 * the actor's origin, size, scale and rotation straight to the batch so the picture matches the
 * scene2d transform.
 */
package com.prileren.jewels.effects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.prileren.jewels.actions.RemoveAndFreeAction;
import com.prileren.jewels.assets.Assets;
import com.prileren.jewels.dialog.GameStage;

public class ObjectBurst extends Actor implements Pool.Poolable {

    public static void spawn(int type, float x, float y) {
        ObjectBurst burst = Pools.obtain(ObjectBurst.class);
        burst.setup(type, x, y);
        GameStage.getInstance().addToLayer(burst, 4);
    }

    private TextureRegion region;

    private void setup(int type, float x, float y) {
        //@formatter:off
        String regionName = type == 14 ?
                "object1" :
                "object2"
        ;
        //@formatter:on

        region = Assets.getGameAtlas().findRegion(regionName);

        setPosition(x, y);
        setSize(60, 60);
        // Putting the origin at the centre of the 60x60 box makes scaling and rotation happen
        // around the middle of the image rather than its corner.
        setOrigin(30, 30);

        // A reused burst ends at alpha 0, scale 20 and rotation 144, so all three must be reset
        // before the new sequence starts.
        getColor().a = 1.0f;
        setScale(1.0f);
        setRotation(0);

        // Scaling runs from 1 to 20, so 60 px grows to 1200 px; the fade only starts after 0.4 s,
        // leaving the first half of the growth fully opaque.
        addAction(Actions.sequence(
                Actions.parallel(
                        Actions.delay(0.4f, Actions.fadeOut(0.4f)),
                        Actions.scaleTo(20, 20, 0.8f, Interpolation.sineIn),
                        Actions.rotateBy(144, 0.8f, Interpolation.sine)
                ),
                RemoveAndFreeAction.obtain()
        ));
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Use parent alpha to modulate alpha
        float packedColor = batch.getColor().toFloatBits();
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

        // Draw using formula of scene2d calculating drawn bounds
        batch.draw(region, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());

        batch.setPackedColor(packedColor);
    }

    @Override
    public void reset() {
        region = null;
    }
}
