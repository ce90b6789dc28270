/*
 * Shows a praise word at a fixed point, plays a matching sound when a removal count reaches a new
 * tier, then lets the word rise, fade and free itself. trigger maps removeCount to a tier from 0
 * to 4 and fires only if previousCount was below that tier's threshold; it then puts a pooled
 * instance on layer 3 and plays the tier's sound. show stores the tier as a word index. The nested
 * provider caches one atlas region per word lazily and clears the cache when Assets disposes it.
 */
package com.prileren.jewels.effects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.prileren.jewels.actions.RemoveAndFreeAction;
import com.prileren.jewels.assets.Assets;
import com.prileren.jewels.assets.Disposable;
import com.prileren.jewels.assets.SoundPlayer;
import com.prileren.jewels.dialog.GameStage;
import com.prileren.jewels.render.BatchGuard;

import java.util.Arrays;

public class PraiseEffect extends Actor implements Pool.Poolable {

    //@formatter:off
    private static int[] soundIds = {
            64,
            65,
            66,
            67,
            68
    };
    //@formatter:on

    public static void trigger(int removeCount, int previousCount) {
        if (removeCount < 3) {
            return;
        }

        // Tiers step every two removals: 3-4 give 0, 5-6 give 1, and so on, up to 11 or more,
        // which clamps to 4; the threshold is 3+2*level.
        int level = (removeCount - 3) / 2;
        if (level > 4) {
            level = 4;
        }

        // For example, removeCount 8 gives level 2 and threshold 7, so praise shows only when
        // previousCount is below 7.
        int threshold = 3 + level * 2;

        // Once removeCount >= 3, the first condition always holds, so the effect is suppressed
        // only when previousCount is at or above the threshold.
        if (!(removeCount >= threshold && previousCount < threshold)) {
            return;
        }

        PraiseEffect effect = Pools.obtain(PraiseEffect.class);
        effect.show(level);
        GameStage.getInstance().addToLayer(effect, 3);

        SoundPlayer.playSound(soundIds[level]);
    }

    /** @see PraiseRegions */
    private int wordIndex;

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The batch colour is saved so it can be restored after this actor's fade is applied.
        float packedColor = batch.getColor().toFloatBits();
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

        // Draw the praise text
        BatchGuard.draw(batch, PraiseRegions.getRegion(wordIndex), getX(), getY());

        batch.setPackedColor(packedColor);
    }

    public void show(int wordIndex) {
        this.wordIndex = wordIndex;
        setPosition(240, 288);
        // A pooled instance ended fully faded, so alpha returns to 1 before the new rise-and-fade.
        getColor().a = 1.0f;
        addAction(Actions.sequence(Actions.parallel(Actions.moveBy(0, 120, 0.8f), Actions.delay(0.3f, Actions.fadeOut(0.5f))),
                RemoveAndFreeAction.obtain()));
    }

    @Override
    public void reset() {
        wordIndex = 0;
    }

    /** Provider class for praise text regions. */
    private static class PraiseRegions implements Disposable {

        //@formatter:off
        private static final String[] words = {
                "good",
                "perfect",
                "awesome",
                "spectacular",
                "unbelievable"
        };
        //@formatter:on

        private static TextureRegion[] regions = new TextureRegion[words.length];

        static {
            Assets.registerDisposable(new PraiseRegions());
        }

        public static TextureRegion getRegion(int index) {
            TextureRegion region = regions[index];
            if (region == null) {
                // Fetch region from assets
                TextureAtlas atlas = Assets.getGameAtlas();
                // Each slot is filled on first use; after dispose nulls the slots, the next call
                // fetches from the game atlas again.
                regions[index] = region = atlas.findRegion(words[index]);
            }
            return region;
        }

        @Override
        public void dispose() {
            Arrays.fill(regions, null);
        }
    }
}
