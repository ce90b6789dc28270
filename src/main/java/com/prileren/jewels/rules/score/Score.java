/*
 * Keeps static chain counters that every caller shares. groupScore counts each cleared group and
 * starts a fresh chain on a player's move. update ends a chain after 1.5 s without a clear. add
 * routes points to the Arcade score or to the Time or Classic mode state. showScore both adds the
 * points and spawns the floating number, so points passed to it are already counted.
 */
package com.prileren.jewels.rules.score;

import com.prileren.jewels.JewelsGame;
import com.prileren.jewels.board.Jewel;
import com.prileren.jewels.effects.ComboEffect;
import com.prileren.jewels.effects.FloatScoreEffect;
import com.prileren.jewels.effects.PraiseEffect;
import com.prileren.jewels.state.ArcadeState;
import com.prileren.jewels.state.SaveState.ModeState;

/**
 * Points for matches and the chain counters behind the combo and praise effects. A chain starts
 * with the player's move and runs on through the cascades it sets off.
 */
public class Score {

    /** Groups cleared in the current chain. */
    private static int chain;

    /** Jewels cleared by the cascades of the current chain. */
    private static int cleared;

    /** Seconds since the last group was cleared. */
    private static float idleTime;

    public static void reset() {
        chain = 0;
        cleared = 0;
        idleTime = 0;
    }

    /**
     * A chain also ends once no group has cleared for 1.5 s, so props start a new one.
     */
    public static void update(float delta) {
        // groupScore zeroes idleTime, so it passes 1.5 only after that long without a clear. The
        // counters then stay zero each frame until the next clear.
        idleTime += delta;
        if (idleTime > 1.5f) {
            chain = 0;
            cleared = 0;
        }
    }

    /**
     * Counts a cleared group into the chain and returns its points: 10 a jewel, times the
     * group's place in the chain. The combo shows from the third group, the praise grows with
     * the jewels that cascades clear.
     */
    public static int groupScore(int jewels, boolean playerMove) {
        // A player move restarts the chain, so its own group always scores at multiplier 1,
        // whatever cascades ran before.
        if (playerMove) {
            reset();
        }
        chain++;
        // Only the second and later groups feed the praise count; the move's own group is left
        // out. Example: the move clears 3, then cascades clear 4 and 5. Praise gets (4, 0), then
        // (9, 4).
        if (chain > 1) {
            int before = cleared;
            cleared += jewels;
            PraiseEffect.trigger(cleared, before);
        }
        ComboEffect.spawn(chain);
        idleTime = 0;
        // Example: the third group of a chain, with 4 jewels, scores 10 * 4 * 3 = 120.
        return 10 * jewels * chain;
    }

    /**
     * 20 for a run of three, 80 for four, 180 for five.
     */
    public static int runScore(int runLength) {
        // The square of (length - 2) makes each extra jewel worth more than the last. Example: 4
        // gives 20 * 2 * 2 = 80.
        return 20 * (runLength - 2) * (runLength - 2);
    }

    public static int jewelScore(Jewel jewel) {
        // Kind 0 scores 10; every other kind scores 50.
        return jewel.getKind() == 0 ? 10 : 50;
    }

    public static void showScore(int points, float x, float y, int color) {
        add(points);
        FloatScoreEffect.spawn(points, x, y, color);
    }

    public static void showScore(Jewel jewel, int points) {
        showScore(points, jewel.getCenterX(), jewel.getCenterY(), jewel.getColorIndex());
    }

    /**
     * Arcade points go to the level score; Classic and Time points also fill the level's budget.
     */
    public static void add(int points) {
        if (JewelsGame.gameData.isArcade()) {
            ArcadeState.score += points;
        } else {
            // Time is checked first; any other mode that is not Arcade counts as Classic.
            ModeState state = JewelsGame.gameData.isTime() ? JewelsGame.gameData.timeState
                    : JewelsGame.gameData.classicState;
            state.levelScore += points;
            state.budget += points;
        }
    }
}
