/*
 * Checks Time mode's clock by driving the game through GameHost under Robolectric, with every test
 * working on the TimeState that JewelsGame.gameData holds. startTime loads the game and seeds
 * libGDX's random source. It taps through one paid purchase and the screens after it, then steps
 * frames until the game stage is idle. The first test measures the drain over three seconds, makes
 * one swap found on the board and follows its score into the budget, then empties the clock and
 * answers the time offer paid. The second lets the clock empty unpaid and expects the lose screen.
 */
package com.prileren.jewels.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.payment.PayManager;
import com.prileren.jewels.GameHost;
import com.prileren.jewels.JewelsGame;
import com.prileren.jewels.banner.OutOfTimeBanner;
import com.prileren.jewels.dialog.GameStage;
import com.prileren.jewels.dialog.LoseScreen;
import com.prileren.jewels.rules.Rules;
import com.prileren.jewels.screen.MenuScreen;
import com.prileren.jewels.state.SaveState.TimeState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Time mode's bar: it drains while playing, matches and bought time fill it, and an empty bar ends the round. */
@RunWith(RobolectricTestRunner.class)
public class TimeModeTest {

    /**
     * PayManager's paid flag is static and outlives a test, so this reset keeps a test that fails
     * before its own reset from handing a paid answer to the next one.
     */
    @After
    public void unpaid() {
        PayManager.setPaySucceeds(false);
    }

    /** Buys Time mode (product 7), closes the gift and starts a round from Home. */
    private static TimeState startTime(GameHost host) throws Exception {
        host.load();
        // the same deal every run, so no cascade or reshuffle holds the clock longer than the test waits
        MathUtils.random.setSeed(1);
        // Only the first tap's purchase is answered paid. The flag is cleared before the next
        // taps, so nothing they open gets bought.
        PayManager.setPaySucceeds(true);
        host.tap(240, 485);
        host.run(0.5f);
        PayManager.setPaySucceeds(false);
        host.tap(250, 490);
        host.run(0.5f);
        host.tap(240, 485);
        // Steps at most 300 frames and stops as soon as the stage is idle. A round that is still
        // busy after that is not failed here but by the checks that follow.
        for (int i = 0; i < 300 && !GameStage.getInstance().isIdle(); i++) {
            host.frame();
        }
        assertTrue(JewelsGame.gameData.isTime());
        return JewelsGame.gameData.timeState;
    }

    @Test
    public void barDrainsAndMatchesAndBoughtTimeFillIt() throws Exception {
        GameHost host = new GameHost();
        TimeState time = startTime(host);
        // drainRate is in remaining-time units per second of play, which is why run(3) below
        // should take three of them away.
        int drain = Rules.TimeMode.drainRate(time.level);
        int before = time.remainingTime();
        host.run(3);
        // The int values widen to doubles with a tolerance of 2 for frame rounding: with a drain
        // of 10, a fall of 28 to 32 passes.
        assertEquals(3 * drain, before - time.remainingTime(), 2);

        // The four ints are column and row of the first cell, then of the second. The taps below
        // aim at the centre of each 60-pixel cell and flip the row into the 800-high screen's y,
        // shifted by the board offset. For swap {2,3,...} and an offset of 100 that is x 150, y
        // 490.
        int[] swap = GameHost.findSwap(GameStage.getInstance().getBoard());
        assertNotNull("no move on the board", swap);
        int arcadeScore = ArcadeState.score;
        int budget = time.budget;
        float offset = GameStage.getBoardOffset();
        host.tap(30 + 60 * swap[0], 800 - (offset + 30 + 60 * swap[1]));
        host.tap(30 + 60 * swap[2], 800 - (offset + 30 + 60 * swap[3]));
        // Waits up to 120 frames for the swap's match to score.
        for (int i = 0; i < 120 && time.levelScore == 0; i++) {
            host.frame();
        }
        assertTrue(time.levelScore >= 30);
        // All of the match's score goes into the time budget, one for one, while the arcade score
        // stays as it was.
        assertEquals(budget + time.levelScore, time.budget);
        assertEquals(arcadeScore, ArcadeState.score);

        // out of time, 15 s bought (product 13): the bar refills and play goes on
        host.run(1);
        // A small budget makes the clock run out within runOut's 300 frames.
        time.budget = 20;
        runOut(host, time);
        // The budget at the moment the banner shows is the base that the bought time is checked
        // against.
        int left = time.budget;
        PayManager.setPaySucceeds(true);
        for (int i = 0; i < 600 && time.budget <= left; i++) {
            host.frame();
        }
        PayManager.setPaySucceeds(false);
        // The bought time is worth 15 seconds at this level's drain: with a drain of 10 the budget
        // rises by 150.
        assertEquals(left + 15 * drain, time.budget);
        host.run(0.5f);
        assertFalse(time.finished);
        assertTrue(GameStage.getInstance().isIdle());
    }

    /** Out of time and no time bought: the round is lost. */
    @Test
    public void emptyBarEndsTheRound() throws Exception {
        GameHost host = new GameHost();
        TimeState time = startTime(host);
        time.budget = 20;
        runOut(host, time);
        // Waits up to 600 frames for the round to be marked finished after the unpaid answer.
        for (int i = 0; i < 600 && !time.finished; i++) {
            host.frame();
        }
        host.run(0.5f);
        // If a screen other than MenuScreen is showing, the cast throws, and the test fails there.
        assertTrue(((MenuScreen) host.screen()).getCurrentStage() instanceof LoseScreen);
    }

    /**
     * Steps at most 300 frames until the out-of-time banner is on the stage, then requires the
     * clock to have gone below zero.
     */
    private static void runOut(GameHost host, TimeState time) {
        for (int i = 0; i < 300 && !shows(OutOfTimeBanner.class); i++) {
            host.frame();
        }
        assertTrue(time.remainingTime() < 0);
        assertTrue(shows(OutOfTimeBanner.class));
    }

    /**
     * Uses isInstance, so an actor of a subclass of type also counts. Only the actors that
     * getActors returns are searched.
     */
    private static boolean shows(Class<?> type) {
        for (Actor actor : GameStage.getInstance().getActors()) {
            if (type.isInstance(actor)) {
                return true;
            }
        }
        return false;
    }
}
