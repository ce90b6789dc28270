/*
 * Draws a tornado sprite from the game atlas, pinned to the centre of a 480 by 800 area whatever
 * position is set. Construction starts a two-second animation. Two one-second spins, one easing in
 * and one easing out, run alongside a scale from 0.2 up to 2 and then down to 0. Once those
 * actions finish, act removes the actor from its parent. Each frame, act also lowers spin and
 * passes it to moveJewels, which places the tracked jewels along Bézier curves.
 */
package com.prileren.jewels.rules.effects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RotateByAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.prileren.jewels.assets.Assets;
import com.prileren.jewels.bezier.Bezier;
import com.prileren.jewels.board.Jewel;

public class TornadoActor extends Actor {

    private float originX;
    private float originY;

    private float spin;
    private float regionWidth;
    private float regionHeight;
    protected TextureAtlas atlas = Assets.getGame3Atlas();
    private TextureRegion tornadoRegion = atlas.findRegion("effect_tornado");

    private Vector2[] t_controlPoints;
    private Vector2[] t_positions;
    private Bezier[] t_curves;
    private Jewel[] t_jewels;
    private int t_jewelCount;

    public TornadoActor() {
        spin = 10;
        setScale(0.2f);
        regionWidth = tornadoRegion.getRegionWidth();
        regionHeight = tornadoRegion.getRegionHeight();
        // Centres the region; for example, a 200-wide region in the 480 width gives originX 140.
        originX = (480f - regionWidth) / 2;
        originY = (800f - regionHeight) / 2;
        startAnimation();
    }

    public void startAnimation() {
        // -720 * 4 is eight full turns in each one-second half.
        RotateByAction rotateIn = Actions.rotateBy(-720 * 4, 1, Interpolation.circleIn);
        RotateByAction rotateOut = Actions.rotateBy(-720 * 4, 1, Interpolation.circleOut);
        ScaleToAction scaleUp = Actions.scaleTo(2, 2, 1, Interpolation.sineIn);
        ScaleToAction scaleDown = Actions.scaleTo(0, 0, 1, Interpolation.sineOut);

        // The spin and the scale run side by side, so the animation ends after two seconds.
        addAction(Actions.parallel(Actions.sequence(rotateIn, rotateOut),
                Actions.sequence(scaleUp, scaleDown)));
    }

    @Override
    public void draw(Batch spriteBatch, float alpha) {
        // Using half the region size as the origin makes the scale and the rotation act about the
        // sprite's centre.
        spriteBatch.draw(tornadoRegion, getX(), getY(), regionWidth / 2, regionHeight / 2,
                regionWidth, regionHeight, getScaleX(), getScaleY(), getRotation());
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Each frame lowers spin by 10 plus the frame time, so it drops a little more than 10 per
        // frame.
        spin -= 10 + Gdx.graphics.getDeltaTime();

        // Once the grow and shrink are over, the tornado leaves its parent, the board.
        if (getActions().size == 0) {
            remove();
        }

        if (t_jewelCount > 0) {
            moveJewels(spin);
        }

    }

    @Override
    public float getY() {
        // Overriding getX and getY pins the drawing to the centred origin, ignoring setX, setY and
        // move actions.
        return originY;
    }

    @Override
    public float getX() {
        return originX;
    }

    public void moveJewels(float t) {
        for (int i = 0; i < t_jewelCount; i++) {
            Jewel jewel = t_jewels[i];
            // The first control point follows each jewel's current centre, while points 1 to 3 are
            // shared by all jewels; the curve is rebuilt every frame and evaluated at t.
            t_controlPoints[0] = new Vector2(jewel.getCenterX(), jewel.getCenterY());
            t_curves[i] = Bezier.cubic(t_controlPoints[0], t_controlPoints[1],
                    t_controlPoints[2], t_controlPoints[3]);
            t_positions[i] = t_curves[i].pointAt(t);
            jewel.setPosition(t_positions[i].x, t_positions[i].y);
        }
    }

}
