/*
 * Plays a texture-region animation at a fixed position and rotation for a set time, then takes
 * itself off the stage and returns to the pool. spawn obtains a pooled instance, sets its
 * animation, lifetime and placement, and adds it to layer 1 of the game stage. Each frame, act
 * advances one elapsed clock that both picks the key frame in draw and decides expiry. reset
 * clears the animation and the clock so a reused instance starts at frame zero, while lifetime is
 * simply overwritten on the next spawn.
 */
package com.prileren.jewels.effects;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.prileren.jewels.dialog.GameStage;
import com.prileren.jewels.render.BatchGuard;

public class AnimationEffect extends Actor implements Pool.Poolable {

    public static void spawn(Animation<TextureRegion> animation, float lifetime, float x, float y, float rotation) {
        AnimationEffect effect = Pools.obtain(AnimationEffect.class);
        effect.setAnimation(animation);
        effect.setLifetime(lifetime);
        effect.setX(x);
        effect.setY(y);
        effect.setRotation(rotation);
        GameStage.getInstance().addToLayer(effect, 1);
    }

    /** The elapsed time since this effect was created. */
    private float elapsed;

    /** The duration this effect should remaining valid. */
    private float lifetime;

    /** The animation of this effect. */
    private Animation<TextureRegion> animation;

    @Override
    public void act(float dt) {
        super.act(dt);
        // The same elapsed value selects the key frame in draw, so the animation's frame and the
        // expiry check advance together.
        elapsed += dt;

        // Remove this actor after out-of-lifetime
        if (elapsed > lifetime) {
            // Remove before freeing: reset nulls the animation, and an instance still on the stage
            // would then reach animation.getKeyFrame in draw with a null animation.
            remove();
            Pools.free(this);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Draw current frame of animation
        BatchGuard.draw(batch, animation.getKeyFrame(elapsed), getX(), getY(), getRotation());
    }

    @Override
    public void reset() {
        animation = null;
        elapsed = 0.0f;
    }

    public void setAnimation(Animation<TextureRegion> animation) {
        this.animation = animation;
    }

    public void setLifetime(float lifetime) {
        this.lifetime = lifetime;
    }
}
