/*
 * Draws the level's limit panel, either moves left or seconds left, reading the shared ArcadeState
 * values on each frame. getLimitLevel turns the remaining amount into a danger level from 0 to 1,
 * which drives both the cross-faded moves progress image and the colour that getBarColor returns.
 * updatePulse runs on each draw and produces a flashing warning alpha, plus a once-a-second sound
 * in time mode. getBarColor, getFillX, getFillY and getPulseAlpha give other code the colour, fill
 * end and pulse it needs to draw a bar.
 */
package com.prileren.jewels.f.hud;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.prileren.jewels.assets.Assets;
import com.prileren.jewels.assets.Disposable;
import com.prileren.jewels.assets.Numbers;
import com.prileren.jewels.assets.SoundPlayer;
import com.prileren.jewels.dialog.GameStage;
import com.prileren.jewels.render.BatchGuard;
import com.prileren.jewels.rules.Rules;
import com.prileren.jewels.state.ArcadeState;
import com.prileren.jewels.util.IntStrings;

public class LimitBar extends Actor {

    /**
     * These are the colour stops from danger level 0 to level 1. The asserts in load() expect the
     * progress images to match this count of four.
     */
    private static final Color[] colors = new Color[]{
            fromRgb(23, 195, 229),
            fromRgb(23, 229, 23),
            fromRgb(229, 229, 23),
            fromRgb(229, 57, 23)};
    private final Color currentColor = new Color();
    private float barLength = 607;
    private float barInset = 5;
    private float pulseTime;
    private float pulseAlpha;

    public LimitBar() {
        super();
        setPosition(380, 720);
        setTouchable(Touchable.disabled);
    }

    /**
     * Fraction of time still left: 1 at the start and 0 when time runs out.
     */
    private static float getTimeRatio() {
        return ArcadeState.timeLeft / ArcadeState.timeLimit;
    }

    /**
     * For moves, 15 or more gives 0, 5 or fewer gives 1, and values between are linear, so 10
     * moves gives (15 - 10) / 10 = 0.5. Time works the same way between 20 and 10 seconds, so 15 s
     * gives 0.5.
     */
    private static float getLimitLevel() {
        switch (ArcadeState.levelType.limitType) {
            case Moves:
                float num = ArcadeState.movesLeft;
                if (num < 15) {
                    return num <= 5 ? 1 : (15 - num) / 10;
                }
                break;
            case Time:
                float time = ArcadeState.timeLeft;
                if (time < 20) {
                    return time <= 10 ? 1 : (20 - time) / 10;
                }
                break;
        }
        return 0;
    }

    private static Color fromRgb(int r, int g, int b) {
        return new Color(r / 255f, g / 255f, b / 255f, 1);
    }

    private static String formatInt(int n) {
        return String.valueOf(n);
    }

    private void updatePulse() {
        // A failed or finished level stops the warning and rewinds the pulse, so a later pulse
        // starts at its low point.
        if (ArcadeState.failed || ArcadeState.finished) {
            pulseAlpha = 0;
            pulseTime = 0;
            return;
        }

        switch (ArcadeState.levelType.limitType) {
            case Moves:
                // Moves pulse only at 5 or fewer. Time pulses at 12 seconds or less, which is a
                // different threshold from the 10 seconds at which getLimitLevel reaches 1.
                if (ArcadeState.movesLeft <= 5) {
                    break;
                }
                pulseAlpha = 0;
                pulseTime = 0;
                return;
            case Time:
                if (ArcadeState.timeLeft > 12) {
                    pulseAlpha = 0;
                    pulseTime = 0;
                    return;
                }
                break;
        }

        // pulseTime runs on frame time and wraps every second. In time mode each wrap plays sound
        // 43 while the game stage is idle and active, giving one tick a second.
        pulseTime += Gdx.graphics.getDeltaTime();
        if (pulseTime >= 1) {
            pulseTime %= 1;
            if (ArcadeState.levelType.limitType == Rules.Arcade.LimitType.Time) {
                if (GameStage.getInstance().isIdle() && GameStage.getInstance().isActive()) {
                    SoundPlayer.playSound(43);
                }
            }
        }
        // This is a triangle wave between 0.4 and 1.0: at 0.25 s the alpha is 0.7, it peaks at 0.5
        // s, and it falls back to 0.4 at 1 s. pulseAlpha is therefore above 0 exactly while the
        // warning is active.
        if (pulseTime <= 0.5f) {
            pulseAlpha = 1.2f * pulseTime + 0.4f;
        } else {
            pulseAlpha = 1.2f * (1 - pulseTime) + 0.4f;
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        LimitRegions.load();
        float x = getX();
        float y = getY();
        updatePulse();
        switch (ArcadeState.levelType.limitType) {
            case Moves:
                // low-moves warning
                if (pulseAlpha > 0) {
                    BatchGuard.saveColor(batch);
                    batch.setColor(1, 1, 1, pulseAlpha);
                    batch.draw(LimitRegions.limitMovesWarning, x, y + 8);
                    BatchGuard.restoreColor(batch);
                }
                // The step icon uses an absolute y of 770 rather than the actor's y, and the
                // counters drawn below use absolute positions too.
                batch.draw(Assets.getGame4Atlas().findRegion("step"), x, 770);
                // progress bar
                float level = getLimitLevel();
                // Levels 0 and 1 use the first and last images; in between, k = level * 3 picks a
                // pair to blend. With 10 moves, level 0.5 gives k = 1.5, so image 1 is drawn fully
                // and image 2 at alpha 0.5. Because level stays under 1 here, index + 1 is at most
                // 3.
                if (level == 0) {
                    batch.draw(LimitRegions.limitMovesProgress[0], x + 203, y + 1);
                } else if (level == 1) {
                    batch.draw(LimitRegions.limitMovesProgress[3], x + 203, y + 1);
                } else {
                    float k = level * 3;
                    int index = (int) k;
                    batch.draw(LimitRegions.limitMovesProgress[index], x + 203, y + 1);
                    BatchGuard.saveColor(batch);
                    batch.setColor(1, 1, 1, k - index);
                    batch.draw(LimitRegions.limitMovesProgress[index + 1], x + 203, y + 1);
                    BatchGuard.restoreColor(batch);
                }
                Numbers.drawAligned(batch, IntStrings.intToString(ArcadeState.movesLeft), 410, 751, 21, Numbers.Align.Center);
                break;
            case Time:
                batch.draw(Assets.getGame4Atlas().findRegion("time_s"), x + 3, 770);
                // progress bar warning
                if (pulseAlpha > 0) {
                    BatchGuard.saveColor(batch);
                    batch.setColor(1, 1, 1, pulseAlpha);
                    batch.draw(LimitRegions.limitTimeWarning, x, y + 50);
                    BatchGuard.restoreColor(batch);
                }
                // Seconds round up, so 3.2 seconds shows 4.
                Numbers.drawAligned(batch, formatInt((int) Math.ceil(ArcadeState.timeLeft)), 410, 748, 20, Numbers.Align.Center);
                break;
        }
    }

    /**
     * Returns the same Color object on every call, overwritten by the next call, so a caller that
     * keeps it needs a copy. Example: with 7 moves, level 0.8 gives k = 2.4, which is a 60/40
     * blend of stop 2 and stop 3.
     */
    public Color getBarColor() {
        float i = getLimitLevel();
        if (i == 0) {
            currentColor.set(colors[0]);
        } else if (i == 1) {
            currentColor.set(colors[3]);
        } else {
            float k = i * 3;
            int n = (int) k;
            currentColor.set(
                    colors[n].r * (1 - (k - n)) + colors[n + 1].r * (k - n),
                    colors[n].g * (1 - (k - n)) + colors[n + 1].g * (k - n),
                    colors[n].b * (1 - (k - n)) + colors[n + 1].b * (k - n),
                    1);
        }
        return currentColor;
    }

    public float getFillX() {
        // The fill end moves from x + 482 with full time down to x + 12 at zero; at half time it
        // is x + 247.
        return getX() + 12 + 470 * getTimeRatio();
    }

    public float getFillY() {
        return getY() + 12;
    }

    public float getPulseAlpha() {
        return pulseAlpha;
    }

    private static class LimitRegions implements Disposable {
        public static TextureRegion limitMovesFrame;
        public static TextureRegion[] limitMovesProgress;
        public static TextureRegion limitMovesWarning;
        public static TextureRegion limitTimeFrame;
        public static TextureRegion limitTimeBackground;
        public static NinePatch[] limitTimeProgress;
        public static TextureRegion limitTimeWarning;

        static {
            Assets.registerDisposable(new LimitRegions());
        }

        /**
         * limitMovesFrame serves as the loaded flag for every region below.
         */
        public static void load() {
            if (limitMovesFrame == null) {
                TextureAtlas atlas = Assets.getGameAtlas();
                TextureAtlas atlas4 = Assets.getGame4Atlas();
                limitMovesFrame = atlas.findRegion("limit_moves_frame");
                limitMovesProgress = atlas.findRegions("limit_moves_progress").toArray(TextureRegion.class);
                // These asserts only run when assertions are enabled. draw indexes
                // limitMovesProgress up to 3, so it needs four images.
                assert limitMovesProgress.length == colors.length;
                limitMovesWarning = atlas.findRegion("limit_moves_warning");
                limitTimeBackground = atlas.findRegion("limit_time_bg");
                limitTimeFrame = atlas.findRegion("limit_time_frame");
                Array<TextureAtlas.AtlasRegion> regions = atlas.findRegions("limit_time_progress");
                assert regions.size == colors.length;
                limitTimeProgress = new NinePatch[regions.size];
                for (int i = 0; i < regions.size; i++) {
                    // The 8-pixel left and right ends stay unstretched when the patch is drawn
                    // wider than the region.
                    limitTimeProgress[i] = new NinePatch(regions.get(i), 8, 8, 0, 0);
                }
                limitTimeWarning = atlas.findRegion("limit_time_warning");
            }
        }

        @Override
        public void dispose() {
            limitMovesFrame = null;
            limitMovesProgress = null;
            limitMovesWarning = null;
            limitTimeBackground = null;
            limitTimeFrame = null;
            limitTimeProgress = null;
            limitTimeWarning = null;
        }

    }

}
