/*
 * Spawns falling fragment sprites where a jewel breaks, choosing texture regions by the jewel's
 * kind and color. The regions are looked up in the game atlas on first request and cached in
 * static fields. When the asset system calls dispose, the cache is emptied, so the next request
 * looks them up again.
 */
package com.prileren.jewels.rules.effects;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.prileren.jewels.assets.Assets;
import com.prileren.jewels.assets.Disposable;
import com.prileren.jewels.board.Jewel;
import com.prileren.jewels.effects.FallingPiece;

import java.util.Arrays;

public class FragmentEffects {

    /**
     * Scatters fragments of broken jewel.
     */
    public static void scatterFragments(Jewel jewel) {
        // Kind 4 takes eight pieces from the shared hyper regions; every other kind takes five
        // pieces from the regions for its color index.
        if (jewel.getKind() != 4) {
            scatter(jewel, FragmentRegions.getFragments(jewel.getColorIndex()), 5);
        } else {
            scatter(jewel, FragmentRegions.getHyperFragments(), 8);
        }
    }

    public static void scatter(Jewel jewel, Array regions, int count) {
        // Pre-decrement runs the body exactly count times (count 5 runs with 4, 3, 2, 1, 0); zero
        // or a negative count spawns nothing.
        while (--count >= 0) {
            // Each piece gets its own random offset of 12 to 48 on each axis from the jewel's
            // position.
            FallingPiece.spawn((TextureRegion) regions.random(),
                    jewel.getX() + MathUtils.random(12f, 48f),
                    jewel.getY() + MathUtils.random(12f, 48f));
        }
    }

    private static class FragmentRegions implements Disposable {

        /**
         * One slot per color, so getFragments needs a color from 0 to 6; a higher index throws.
         */
        private static Array[] fragmentRegions = new Array[7];

        private static Array hyperRegions;

        static {
            // Registering on first use of the class lets asset disposal reach these static caches.
            Assets.registerDisposable(new FragmentRegions());
        }

        public static Array getFragments(int color) {
            Array result = fragmentRegions[color];
            if (result == null) {
                result = Assets.getGameAtlas().findRegions("fragment_" + color);
                fragmentRegions[color] = result;
            }

            return result;
        }

        public static Array getHyperFragments() {
            if (hyperRegions == null) {
                hyperRegions = Assets.getGameAtlas().findRegions("hyper_fragment");
            }
            return hyperRegions;
        }

        @Override
        public void dispose() {
            Arrays.fill(fragmentRegions, null);
            hyperRegions = null;
        }
    }
}
