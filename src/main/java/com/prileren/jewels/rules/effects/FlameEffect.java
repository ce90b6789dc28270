/*
 * Plays flame effects. Each spawn takes a pooled actor that draws a burning core at a point plus
 * up to four flame arms, and the actor removes and frees itself after 0.55 seconds. Cell
 * coordinates are converted to centre pixels before spawning. The flame gem spawns all four arms
 * at its own centre and sweeps the gem through SweepAction. Both animations are built lazily from
 * the effect atlas.
 */
package com.prileren.jewels.rules.effects;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pools;
import com.prileren.jewels.assets.Assets;
import com.prileren.jewels.assets.Disposable;
import com.prileren.jewels.assets.SoundPlayer;
import com.prileren.jewels.board.Board;
import com.prileren.jewels.board.Jewel;
import com.prileren.jewels.render.BatchGuard;
import com.prileren.jewels.dialog.GameStage;

class FlameEffect {
    public static void spawn(int x, int y) {
        // The grid variant turns every arm on.
        spawn(x, y, true, true, true, true);
    }

    public static void spawn(int x, int y, boolean up, boolean down, boolean left, boolean right) {
        spawn(Board.centerX(x), Board.centerY(y), up, down, left, right);
    }

    private static void spawn(float cx, float cy, boolean up, boolean down, boolean left, boolean right) {
        FlameActor flame = Pools.obtain(FlameActor.class);
        flame.init(cx, cy, up, down, left, right);
        GameStage.getInstance().addToLayer(flame, 1);
    }

    public static void play(Jewel jewel) {
        spawn(jewel.getCenterX(), jewel.getCenterY(), true, true, true, true);
        SweepAction.sweepJewel(jewel);
        SoundPlayer.playSound(92);
    }

    private static class FlameActor extends Actor {
        /**
         * This scratch region is reused and recropped to each arm's length on every draw.
         */
        private final TextureRegion tile = new TextureRegion();

        private boolean upActive, downActive, leftActive, rightActive;
        private int upLength, downLength, leftLength, rightLength;

        private float elapsed;

        @Override
        public void act(float delta) {
            super.act(delta);
            // elapsed drives both the key frames and the lifetime. init resets it because freed
            // actors are reused from the pool.
            elapsed += delta;
            if (elapsed > 0.55f) {
                remove();
                Pools.free(this);
            }
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            float x = getX(), y = getY();

            TextureRegion keyFrame = FlameAssets.getFlameX().getKeyFrame(elapsed);
            int width = keyFrame.getRegionWidth();
            int height = keyFrame.getRegionHeight();

            // Each arm is drawn with its width centred on the spawn point. The rotated arms turn
            // about (width/2, 0), which is the spawn point itself, by 90, 180 and -90 degrees.
            float ox = -width / 2.0f, oy = 0;
            if (leftActive) {
                // An arm is never longer than the frame: with leftLength 380 and a frame 64 pixels
                // high, only 64 rows are drawn. The crop keeps the last length texel rows of the
                // frame.
                int length = Math.min(leftLength, height);
                tile.setRegion(keyFrame, 0, height - length, width, length);
                batch.draw(tile, x + ox, y + oy, width, length);
            }

            if (upActive) {
                int length = Math.min(upLength, height);
                tile.setRegion(keyFrame, 0, height - length, width, length);
                batch.draw(tile, x + ox, y + oy, -ox, 0, width, length, 1.0f, 1.0f, 90.0f);
            }

            if (rightActive) {
                int length = Math.min(rightLength, height);
                tile.setRegion(keyFrame, 0, height - length, width, length);
                batch.draw(tile, x + ox, y + oy, -ox, 0, width, length, 1.0f, 1.0f, 180.0f);
            }

            if (downActive) {
                int length = Math.min(downLength, height);
                tile.setRegion(keyFrame, 0, height - length, width, length);
                batch.draw(tile, x + ox, y + oy, -ox, 0, width, length, 1.0f, 1.0f, -90.0f);
            }
            // The texture reference is dropped so the scratch region does not hold it between
            // draws.
            tile.setTexture(null);

            BatchGuard.draw(batch, FlameAssets.getFlame().getKeyFrame(elapsed), x, y);
        }

        public void init(float sx, float sy, boolean up, boolean down, boolean left, boolean right) {
            setX(sx);
            setY(sy);
            // Each arm length is the distance from a spawn coordinate to one end of a 0 to 480
            // range. For example, sx 100 gives upLength 100 and downLength 380.
            upLength = Math.round(sx - 0);
            downLength = Math.round(480 - sx - 0);
            leftLength = Math.round(480 - sy - 0);
            rightLength = Math.round(sy - 0);
            upActive = up;
            downActive = down;
            leftActive = left;
            rightActive = right;
            elapsed = 0.0f;
        }
    }

    private static class FlameAssets implements Disposable {
        static {
            // This runs when the class is first used, registering an instance so that disposing
            // assets clears both caches.
            Assets.registerDisposable(new FlameAssets());
        }

        private static Animation<TextureRegion> flame, flameX;

        /**
         * Each animation is built on first use at 0.05 seconds per frame and rebuilt after dispose
         * clears it.
         */
        public static Animation<TextureRegion> getFlame() {
            if (flame == null)
                flame = new Animation<TextureRegion>(0.05f, Assets.getEffectAtlas().findRegions("effect_flame"));
            return flame;
        }

        public static Animation<TextureRegion> getFlameX() {
            if (flameX == null)
                flameX = new Animation<TextureRegion>(0.05f, Assets.getEffectAtlas().findRegions("effect_flamex"));
            return flameX;
        }

        @Override
        public void dispose() {
            flame = null;
            flameX = null;
        }
    }
}
