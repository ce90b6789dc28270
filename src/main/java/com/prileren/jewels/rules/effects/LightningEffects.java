/*
 * Shows a pooled lightning actor at a board cell or at a jewel. For a struck jewel it also queues
 * a sweep and plays a sound. Each LightningActor sits on stage layer 1 and animates from two
 * lazily built animations for 0.55 seconds. It then removes itself and goes back to the pool, so
 * setup must restore the state a reused actor carries. Disposal drops both animations, and they
 * are rebuilt from the effect atlas when next drawn.
 */
package com.prileren.jewels.rules.effects;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pools;
import com.prileren.jewels.assets.Assets;
import com.prileren.jewels.assets.Disposable;
import com.prileren.jewels.assets.SoundPlayer;
import com.prileren.jewels.board.Board;
import com.prileren.jewels.board.Jewel;
import com.prileren.jewels.dialog.GameStage;
import com.prileren.jewels.render.BatchGuard;

class LightningEffects {

    /**
     * Spawns a lightning effect at jewel located at the given {@code column}
     * and {@code row}.
     *
     * @param column Column.
     * @param row    Row.
     * @param horizontal True for beams turned ±90 degrees, false for beams up and down.
     */
    public static void spawnLightning(int column, int row, boolean horizontal) {
        spawnLightningAt(Board.centerX(column), Board.centerY(row), horizontal);
    }

    private static void spawnLightningAt(float x, float y, boolean horizontal) {
        // The pool may hand back a previously freed actor, so setup must run before it is added to
        // the stage.
        LightningActor lightning = Pools.obtain(LightningActor.class);
        lightning.setup(x, y, horizontal);
        GameStage.getInstance().addToLayer(lightning, 1);
    }

    public static void strike(Jewel jewel) {
        // Kind 2 gets side beams; SweepAction then decides which rows or columns break.
        spawnLightningAt(jewel.getCenterX(), jewel.getCenterY(), jewel.getKind() == 2);
        SweepAction.sweepJewel(jewel);
        SoundPlayer.playSound(89);
    }

    /**
     * Holds drawables that are used in lightning effects.
     */
    private static class LightningAssets implements Disposable {

        private static Animation<TextureRegion> lightning;

        private static Animation<TextureRegion> lightningX;

        static {
            Assets.registerDisposable(new LightningAssets());
        }

        public static Animation<TextureRegion> getLightning() {
            if (lightning == null) {
                TextureAtlas atlas = Assets.getEffectAtlas();
                // Frames advance every 0.05 seconds of the actor's elapsed time.
                lightning = new Animation<TextureRegion>(0.05f, atlas.findRegions("effect_lightning"));
            }
            return lightning;
        }

        public static Animation<TextureRegion> getLightningX() {
            if (lightningX == null) {
                TextureAtlas atlas = Assets.getEffectAtlas();
                lightningX = new Animation<TextureRegion>(0.05f, atlas.findRegions("effect_lightningx"));
            }
            return lightningX;
        }

        @Override
        public void dispose() {
            lightning = null;
            lightningX = null;
        }
    }

    private static class LightningActor extends Actor {

        private final TextureRegion region = new TextureRegion();

        private float elapsed;

        private boolean mirrored;
        private int topCut;
        private int bottomCut;

        @Override
        public void act(float delta) {
            super.act(delta);

            elapsed += delta;

            // Past 0.55 seconds the actor leaves the stage and is returned to the pool for the
            // next spawn.
            if (elapsed > 0.55f) {
                remove();
                Pools.free(this);
            }
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            final float x = getX();
            final float y = getY();

            TextureRegion region = LightningAssets.getLightningX().getKeyFrame(elapsed);
            int width = region.getRegionWidth();
            int height = region.getRegionHeight();

            // Negative half width centres the frame on x; as the rotation origin (-offsetX, 0), it
            // pivots each draw around the frame's bottom centre.
            float offsetX = -width / 2f;

            if (mirrored) {
                // Horizontal case: the same frame rotated 90 and -90 degrees about its bottom
                // centre, giving one beam to each side of the point.
                batch.draw(region, x + offsetX, y + 0, -offsetX, 0, width, height, 1f, 1f, 90);
                batch.draw(region, x + offsetX, y + 0, -offsetX, 0, width, height, 1f, 1f, -90);
            } else {
                // Upper part clipped to the space above, lower part rotated and clipped to the space below.
                int top = Math.min(topCut, height);
                // A y of height - top keeps the bottom top pixels of the frame, because region y
                // counts down from the top; for example, height 300 and topCut 120 keep the rows
                // from 180 to 299.
                this.region.setRegion(region, 0, height - top, width, top);
                batch.draw(this.region, x + offsetX, y + 0, width, top);

                int bottom = Math.min(bottomCut, height);
                this.region.setRegion(region, 0, height - bottom, width, bottom);
                // Rotating 180 degrees about the bottom centre makes this piece hang down from y,
                // at most bottomCut pixels long.
                batch.draw(this.region, x + offsetX, y + 0, -offsetX, 0, width, bottom, 1f, 1f, 180);

                // Drops this scratch region's hold on the frame's texture once both pieces are
                // drawn.
                this.region.setTexture(null);
            }

            // The impact animation is drawn at the strike point on top of the beams in both cases.
            BatchGuard.draw(batch, LightningAssets.getLightning().getKeyFrame(elapsed), x, y);
        }

        public void setup(float x, float y, boolean horizontal) {
            setX(x);
            setY(y);

            mirrored = horizontal;

            if (!horizontal) {
                // Vertical beams are cut at the distance to the top edge at 480 and the bottom
                // edge at 0; for example, y 200 gives topCut 280 and bottomCut 200.
                topCut = Math.round(480f - y - 0f);
                bottomCut = Math.round(y - 0f);
            }

            // Restarts the animation and the 0.55-second lifetime for a reused actor.
            elapsed = 0;
        }
    }
}
