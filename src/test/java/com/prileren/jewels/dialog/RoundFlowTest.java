/*
 * Plays level 1 through GameHost and drives the round to each outcome: the tutorial steps, a win
 * with its bonus for moves left, and running out of moves with or without a stored or paid +5.
 * Outcomes are forced by writing ArcadeState's score or movesLeft and then dragging the first swap
 * GameHost.findSwap finds, so the game's own end-of-round path decides. until polls in 0.1 s
 * frames up to a limit and stops early if the host has exited. PayManager's success flag is
 * static, so an @After hook resets it after every test.
 */
package com.prileren.jewels.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.payment.PayManager;
import com.prileren.jewels.GameHost;
import com.prileren.jewels.JewelsActivity;
import com.prileren.jewels.JewelsGame;
import com.prileren.jewels.screen.MenuScreen;
import com.prileren.jewels.screen.OverlayScreen;
import com.prileren.jewels.state.ArcadeState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A round on the play screen as a user plays it: level 1's tutorial, a won level, and a level lost
 * for want of moves with the purchase prompt. The licence check ends the app 30 s after the start,
 * so each test sets the score or the moves left through ArcadeState, then plays the move that
 * decides the round.
 */
@RunWith(RobolectricTestRunner.class)
public class RoundFlowTest {

    private GameHost host;

    @After
    public void payUnpaid() {
        // Turns off the static flag that paidMovesLetTheRoundGoOn sets, even when an assertion
        // there fails.
        PayManager.setPaySucceeds(false);
    }

    @Test
    public void tutorialGuidesTheFirstSwapThenCloses() throws Exception {
        startLevelOne();
        assertTrue(host.describe(), top() instanceof TutorialScreen);
        // A swap away from the cells the tutorial points at is refused.
        assertFalse(GameStage.getInstance().trySwap(5, 5, 5, 6));
        // The swap the tutorial points at, (3, 1) up to (3, 2); it spends one of level 1's 20
        // moves.
        host.drag(x(3), y(1), x(3), y(2));
        host.run(2);
        assertEquals(19, ArcadeState.movesLeft);
        assertTrue(host.describe(), top() instanceof TutorialScreen);
        // the second step: tap to continue
        host.tap(240, 400);
        // Half a second lets the tutorial step close before the top stage is read.
        host.run(0.5f);
        assertTrue(host.describe(), top() instanceof GameStage);
    }

    @Test
    public void wonLevelShowsStarsThenContinueStartsTheNextLevel() throws Exception {
        playTutorial();
        // Ten points short with two moves left: the deciding move earns the rest, and one move
        // remains for the bonus.
        ArcadeState.score = ArcadeState.scoreGoal - 10;
        ArcadeState.movesLeft = 2;
        playMove();
        until(() -> top() instanceof LevelClearScreen, 12);
        assertTrue(host.describe(), top() instanceof LevelClearScreen);
        // the deciding move took one of the two; the one really left became a 1000-point bonus
        assertTrue(ArcadeState.score >= ArcadeState.scoreGoal + 1000);
        assertTrue(ArcadeState.score < ArcadeState.scoreGoal + 2000);
        // levelBestScores is zero-based: index 0 is level 1.
        assertTrue(JewelsGame.gameData.levelBestScores[0] >= 1);
        host.run(2); // the stars fly in
        host.tap(240, 490); // continue
        host.run(0.5f);
        // Continue moves to level 2 with the score reset to 0.
        assertEquals(2, ArcadeState.levelIndex);
        assertEquals(0, ArcadeState.score);
        assertTrue(host.describe(), top() instanceof TutorialScreen); // level 2's tutorial
    }

    @Test
    public void storedMovesPromptDeclinedLeadsToLoseScreenAndReplay() throws Exception {
        runOutOfMoves(true);
        // At most ten seconds of 0.1 s frames for the prompt to appear.
        until(() -> top() instanceof PurchaseStage, 10);
        assertEquals(100, ((PurchaseStage) top()).type);
        host.tap(407, 283); // cancel
        host.run(0.5f);
        assertTrue(host.describe(), top() instanceof LoseScreen);
        // failed stays set on the lose screen; replay clears it and restores 20 moves.
        assertTrue(ArcadeState.failed);
        host.run(2);
        host.tap(240, 500); // replay
        host.run(0.5f);
        assertEquals(1, ArcadeState.levelIndex);
        assertEquals(20, ArcadeState.movesLeft);
        assertFalse(ArcadeState.failed);
        assertTrue(host.describe(), top() instanceof TutorialScreen);
    }

    @Test
    public void backClosesThePurchasePrompt() throws Exception {
        runOutOfMoves(true);
        until(() -> top() instanceof PurchaseStage, 10);
        // BACK on the prompt returns to the game stage.
        host.back();
        assertTrue(host.describe(), top() instanceof GameStage);
    }

    @Test
    public void unpaidMovesLoseTheLevelAndMenuGoesBackToTheLevelList() throws Exception {
        runOutOfMoves(false);
        until(() -> top() instanceof LoseScreen, 10);
        assertTrue(host.describe(), top() instanceof LoseScreen);
        host.run(2);
        host.tap(240, 590); // menu
        host.run(0.5f);
        // Menu leaves the play screen for the arcade lists on OverlayScreen.
        assertTrue(host.describe(), host.screen() instanceof OverlayScreen);
    }

    @Test
    public void paidMovesLetTheRoundGoOn() throws Exception {
        // Payment succeeds for the whole test; payUnpaid resets it afterwards.
        PayManager.setPaySucceeds(true);
        runOutOfMoves(false);
        // First waits for movesLeft to reach 0, then for the paid moves to arrive: 0 + 5 gives 5.
        until(() -> ArcadeState.movesLeft == 0, 2);
        until(() -> ArcadeState.movesLeft > 0, 10);
        assertEquals(5, ArcadeState.movesLeft);
        host.run(0.5f);
        assertTrue(host.describe(), top() instanceof GameStage);
        assertTrue(GameStage.getInstance().isIdle());
        playMove();
        host.run(1);
        // One move played from 5 leaves 4, showing that the round went on.
        assertEquals(4, ArcadeState.movesLeft);
    }

    /** Home → Arcade → world 1 → level 1, with level 1's tutorial on top. */
    private void startLevelOne() throws Exception {
        host = new GameHost();
        host.load();
        MathUtils.random.setSeed(1); // the same refills every run, so no long cascade holds the move
        host.openLevel(1);
        // 3.2 s of frames let the level open and its tutorial appear.
        host.run(3.2f);
    }

    private void playTutorial() throws Exception {
        startLevelOne();
        host.drag(x(3), y(1), x(3), y(2));
        host.run(2);
        host.tap(240, 400);
        host.run(0.5f);
    }

    /** With storedMove, the user holds one "+5 moves" bought before, kept as the game keeps it. */
    private void runOutOfMoves(boolean storedMove) throws Exception {
        playTutorial();
        if (storedMove) {
            // Item 12 is the stored +5 moves, added before the last move is played.
            JewelsActivity.addItemCount(12, 1);
        }
        // One move left: the drag below spends it, and the round's moves run out.
        ArcadeState.movesLeft = 1;
        playMove();
    }

    /** Drags the first swap the user sees that lines up three plain jewels. */
    private void playMove() {
        // Uses GameHost's own search on the board of GameStage's single instance.
        int[] m = GameHost.findSwap(GameStage.getInstance().getBoard());
        assertNotNull("no move on the board", m);
        host.drag(x(m[0]), y(m[1]), x(m[2]), y(m[3]));
    }

    private void until(java.util.function.BooleanSupplier done, float seconds) {
        // Runs up to seconds × 10 frames (10 s gives 100 tries), stopping as soon as done holds or
        // the host reports that the app exited.
        for (int i = Math.round(seconds * 10); i > 0 && !done.getAsBoolean() && !host.exited(); i--) {
            host.run(0.1f);
        }
    }

    private Stage top() {
        // The stage on top of the play screen; the cast throws ClassCastException if the current
        // screen is not a MenuScreen.
        return ((MenuScreen) host.screen()).getCurrentStage();
    }

    /** Screen pixels of cell (column, row). */
    private static float x(int column) {
        // Same mapping as BoardPlayTest's sx: column 2 centres at 30 + 120 = 150.
        return 30 + 60 * column;
    }

    private static float y(int row) {
        // Rows count up from the board's bottom while screen y counts down from the top, hence 800
        // minus the row's height above boardOffset.
        return 800 - (GameStage.boardOffset + 30 + 60 * row);
    }
}
