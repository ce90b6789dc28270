/*
 * Throws a texture region as debris that falls under constant downward acceleration while
 * spinning, and removes and frees it once it leaves the left, right or bottom edge of a 480-wide
 * area. spawn picks random velocities and hands them to spawnWithVelocity, which configures a
 * pooled instance and adds it to layer 0. Each frame, act integrates the motion through Kinematics
 * and then checks the bounds.
 */
package com.prileren.jewels.effects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.prileren.jewels.dialog.GameStage;
import com.prileren.jewels.motion.Kinematics;
import com.prileren.jewels.render.BatchGuard;

public class FallingPiece extends Actor implements Pool.Poolable {

    public static void spawn(TextureRegion region, float x, float y) {
        // Randomize initial velocity
        float velX = MathUtils.random(-320, 320);
        float velY = MathUtils.random(-240, 640);
        float spin = MathUtils.random(-900, 900);

        spawnWithVelocity(region, x, y, velX, velY, spin);
    }

    public static void spawnWithVelocity(TextureRegion region, float x, float y, float velX, float velY, float spin) {
        FallingPiece piece = Pools.obtain(FallingPiece.class);
        piece.setX(x);
        piece.setY(y);
        piece.setVelocity(velX, velY, spin);
        // setRegion reads the region's size to compute the off-screen margin, so the region must
        // be non-null.
        piece.setRegion(region);
        GameStage.getInstance().addToLayer(piece, 0);
    }

    /** The rendering region. */
    private TextureRegion region;

    /** The initial velocity in the x direction. */
    private float velocityX;

    /** The current velocity in the y direction. */
    private float velocityY;

    /** The spin. */
    private float spin;

    /** The diagonal of the region, used for off screen checking. */
    private float radius;

    @Override
    public void act(float dt) {
        super.act(dt);

        //@formatter:off
        moveBy(
                Kinematics.distance(velocityX, dt),
                Kinematics.travelDistance(velocityY, -1920.0f, dt)
        );
        // Velocity is updated only after the move, so the displacement uses the velocity from the
        // start of the frame under the -1920 acceleration.
        velocityY = Kinematics.velocityAfter(velocityY, -1920.0f, dt);
        rotateBy(spin * dt);
        //@formatter:on

        if (getX() < -radius || getX() > 480 + radius || getY() < -radius) {
            remove();
            Pools.free(this);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        BatchGuard.draw(batch, region, getX(), getY(), getRotation());
    }

    @Override
    public void reset() {
        // Velocity and radius are left as they are because spawnWithVelocity overwrites both
        // before the piece is used again.
        region = null;
    }

    public void setRegion(TextureRegion region) {
        this.region = region;
        int width = region.getRegionWidth();
        int height = region.getRegionHeight();
        // This is the full diagonal rather than half of it; a 60x60 region gives about 84.9 px of
        // margin.
        radius = (float) Math.sqrt(width * width + height * height);
    }

    public void setVelocity(float x, float y, float spin) {
        velocityX = x;
        velocityY = y;
        this.spin = spin;
    }
}
