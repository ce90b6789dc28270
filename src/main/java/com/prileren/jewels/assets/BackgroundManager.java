/*
 * Draws a full-screen background picked by numeric id, cross-fading from the last one and easing
 * its dim toward a target each frame. A call to render loads the texture for the requested id on
 * first use, advances the fade and dim by the frame time, then draws the old region under the new
 * one. At most two textures are held, the current and the previous, so switching back to the
 * previous id swaps them without reloading. Textures are owned here and disposed when pushed out,
 * released, or when Assets disposes everything.
 */
package com.prileren.jewels.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.IntMap;
import com.prileren.jewels.render.BatchGuard;

public class BackgroundManager {
    /**
     * Only ids 0, 2, 3, 4, 5, 8, 10 and 11 have files.
     */
    private static final IntMap<String> backgroundFiles;
    private static TextureRegion currentRegion;
    /**
     * Current dim, where 0 draws at full brightness; moved toward the target by approachDim.
     */
    private static float dimLevel;
    /**
     * Runs from 0.2 up to 1; below 1 the new background is still fading in.
     */
    private static float fadeProgress;
    private static int currentId = -1;
    /**
     * Id most recently set; kept by disposeAll so render can reload it after a dispose.
     */
    private static int pendingId = -1;
    private static int previousId = -1;
    private static TextureRegion previousRegion;

    static {
        backgroundFiles = new IntMap<String>(16, 0.99f);
        backgroundFiles.put(0, "bg/0.jpg");
        backgroundFiles.put(2, "bg/2.jpg");
        backgroundFiles.put(3, "bg/3.jpg");
        backgroundFiles.put(4, "bg/4.jpg");
        backgroundFiles.put(5, "bg/5.jpg");
        backgroundFiles.put(8, "bg/8.jpg");
        backgroundFiles.put(10, "bg/10.jpg");
        backgroundFiles.put(11, "bg/11.jpg");
    }

    /**
     * Maps levels 1 to 5 to backgrounds; any other level gives -1, which render treats as no
     * background.
     */
    public static final int toBackgroundId(int levelId) {
        int backgroundId;
        switch (levelId) {
            case 1:
                backgroundId = 3;
                break;
            case 2:
                backgroundId = 4;
                break;
            case 3:
                backgroundId = 2;
                break;
            case 4:
                backgroundId = 8;
                break;
            case 5:
                backgroundId = 10;
                break;
            default:
                backgroundId = -1;
                break;
        }
        return backgroundId;
    }

    /**
     * Rotates through ids 2 to 5 for cycles from 1 up: cycle 1 gives 2, cycle 4 gives 5, cycle 5
     * gives 2 again.
     */
    public static final int cycleBackgroundId(int cycle) {
        return ((cycle - 1) % 4) + 2;
    }

    private static void resetFade() {
        // Starting at 0.2 rather than 0 makes the new background partly visible on the first
        // frame; the fade then finishes in 0.8 seconds.
        fadeProgress = 0.2f;
    }

    /**
     * Called by Assets.dispose. pendingId is left as is, so the next render reloads that
     * background from its file.
     */
    static void disposeAll() {
        disposeRegion(previousRegion);
        disposeRegion(currentRegion);
        previousId = -1;
        currentId = -1;
        previousRegion = null;
        currentRegion = null;
    }

    /**
     * After this, setting the old id again loads its file anew instead of swapping.
     */
    public static void releasePrevious() {
        disposeRegion(previousRegion);
        previousId = -1;
        previousRegion = null;
    }

    private static void disposeRegion(TextureRegion textureRegion) {
        if (textureRegion != null) {
            textureRegion.getTexture().dispose();
        }
    }

    /**
     * The parameter shadows the static dimLevel and is the target the dim eases toward, not the
     * value used directly.
     */
    public static void render(Batch batch, float dimLevel) {
        // After disposeAll the current id is -1, so fall back to the last requested id to restore
        // the background.
        if (currentId == -1 && pendingId != -1) {
            renderBackground(batch, pendingId, dimLevel);
        } else {
            renderBackground(batch, currentId, dimLevel);
        }
    }

    public static void renderBackground(Batch batch, int bgId, float dimLevel) {
        if (bgId != -1) {
            loadBackground(bgId);
            advanceFade();
            approachDim(dimLevel);
            drawLayers(batch);
        }
    }

    private static void drawLayers(Batch batch) {
        BatchGuard.saveColor(batch);
        // RGB of the batch colour is scaled by 1 minus dim, so dim 0.4 draws at 0.6 brightness.
        float dim = 1.0f - getDimLevel();
        batch.setColor(dim, dim, dim, 1.0f);
        float alpha = fadeAlpha();
        // During a fade the previous background is drawn opaque underneath and the current one
        // over it with the sine-eased alpha; once alpha reaches 1, or with no previous region,
        // only the current one is drawn.
        if (alpha < 1.0f && previousRegion != null) {
            batch.draw(previousRegion, -10.0f, -10.0f);
            batch.setColor(dim, dim, dim, alpha);
        }
        batch.draw(currentRegion, -10.0f, -10.0f);
        BatchGuard.restoreColor(batch);
    }

    private static float fadeAlpha() {
        return fadeProgress < 1.0f ? Interpolation.sineOut.apply(fadeProgress) : 1.0f;
    }

    private static float getDimLevel() {
        return dimLevel;
    }

    /**
     * Jumps immediately, skipping the easing that render applies.
     */
    public static void setDimLevel(float dim) {
        dimLevel = dim;
    }

    public static void setBackground(int bgId) {
        if (bgId != currentId && bgId != -1) {
            // Returning to the previous id swaps the two regions so no file is reloaded.
            if (bgId == previousId) {
                previousId = currentId;
                currentId = bgId;
                TextureRegion tmp = previousRegion;
                previousRegion = currentRegion;
                currentRegion = tmp;
            } else {
                // The older previous texture would lose its last reference here, so it is freed
                // first.
                disposeRegion(previousRegion);
                previousId = currentId;
                previousRegion = currentRegion;
                currentId = bgId;
                // Loaded as 16-bit RGB565 with no alpha channel; the region covers 500 by 820
                // pixels from the texture's corner and is drawn at -10, -10.
                currentRegion = new TextureRegion(
                        Assets.loadTextureFormat(backgroundFiles.get(bgId), Pixmap.Format.RGB565),
                        500,820);
            }
            pendingId = currentId;
        }
    }

    /**
     * The fade restarts only when the id changes, so repeated renders of the same id keep fading
     * smoothly.
     */
    private static void loadBackground(int newId) {
        assert newId != -1;
        if (newId != currentId) {
            setBackground(newId);
            resetFade();
        }
    }

    private static void advanceFade() {
        if (fadeProgress < 1.0f) {
            // One unit per second of frame time, clamped at 1.
            fadeProgress += Gdx.graphics.getDeltaTime() * 1.0f;
            if (fadeProgress > 1.0f) {
                fadeProgress = 1.0f;
            }
        }
    }

    /**
     * Moves 1.25 units per second toward the target and clamps so it never overshoots; going from
     * 0 to 0.5 takes 0.4 seconds.
     */
    private static void approachDim(float targetDim) {
        if (dimLevel != targetDim) {
            if (dimLevel < targetDim) {
                dimLevel += Gdx.graphics.getDeltaTime() * 1.25f;
                if (dimLevel > targetDim) {
                    dimLevel = targetDim;
                }
            } else {
                dimLevel -= Gdx.graphics.getDeltaTime() * 1.25f;
                if (dimLevel < targetDim) {
                    dimLevel = targetDim;
                }
            }
        }
    }
}
