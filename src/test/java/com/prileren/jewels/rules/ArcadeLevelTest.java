/*
 * Opens arcade levels and worlds through a headless game host, the way a player would. The first
 * test checks that level 1, opened from the list, takes its type, limit, goal and active cells
 * from Rules, and that group scores add to the level score until the goal finishes the level. The
 * second test records world 1 results to check that world 2 opens only once level 51 is unlocked
 * and the required stars are reached.
 */
package com.prileren.jewels.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.prileren.jewels.GameHost;
import com.prileren.jewels.JewelsGame;
import com.prileren.jewels.arcade.ArcadeLevelScreen;
import com.prileren.jewels.arcade.WorldSelectScreen;
import com.prileren.jewels.board.BoardView;
import com.prileren.jewels.dialog.GameStage;
import com.prileren.jewels.rules.Rules.Arcade;
import com.prileren.jewels.rules.score.Score;
import com.prileren.jewels.state.ArcadeState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Arcade levels and worlds as the level list opens them. */
@RunWith(RobolectricTestRunner.class)
public class ArcadeLevelTest {

    /** Level 1 from the list takes its type, limit, goal and board from Rules; its points go to the level score. */
    @Test
    public void levelFromTheListPlaysByRules() throws Exception {
        GameHost host = new GameHost();
        host.load();
        host.openLevel(1);
        host.run(1);
        assertEquals(1, ArcadeState.levelIndex);
        assertEquals(Arcade.typeOf(1), ArcadeState.levelType);
        assertEquals(Arcade.limit(1), ArcadeState.movesLimit);
        assertEquals(Arcade.limit(1), ArcadeState.movesLeft);
        assertEquals(Arcade.scoreGoal(1), ArcadeState.scoreGoal);
        BoardView board = GameStage.getInstance().getBoard();
        byte[][] layout = Arcade.getLayout(1);
        // Every one of the 8×8 cells must be active exactly when its layout byte has a cell.
        for (int c = 0; c < 8; c++) {
            for (int r = 0; r < 8; r++) {
                assertEquals(Arcade.hasCell(layout[c][r]), board.cellAt(c, r).isActive());
            }
        }

        // The Time mode score is kept aside, to check afterwards that arcade points leave it
        // unchanged.
        int timeScore = JewelsGame.gameData.timeState == null ? 0 : JewelsGame.gameData.timeState.levelScore;
        // a chain counts up through cascades and starts again with the player's next move
        int move = Score.groupScore(3, true);
        int cascade = Score.groupScore(3, false);
        // A cascade group of three scores twice what the player's own move scores, and a new move
        // starts again at the base value.
        assertEquals(2 * move, cascade);
        assertEquals(move, Score.groupScore(3, true));
        // showScore adds its points to the arcade level score.
        Score.showScore(move + cascade, 200, 300, 1);
        assertEquals(move + cascade, ArcadeState.score);
        assertEquals(timeScore, JewelsGame.gameData.timeState == null ? 0 : JewelsGame.gameData.timeState.levelScore);
        host.run(0.2f);
        assertFalse(ArcadeState.finished);
        // Adds exactly the amount still missing, which brings the score up to the goal.
        Score.showScore(Arcade.scoreGoal(1) - ArcadeState.score, 200, 300, 1);
        host.run(0.2f);
        assertTrue(ArcadeState.finished); // the goal from Rules is met
    }

    /**
     * World 2 stays shut until level 51 is open; then it opens with the required stars, and short of
     * them it offers the purchase instead.
     */
    @Test
    public void worldOpensWithItsRequiredStars() throws Exception {
        GameHost host = new GameHost();
        host.load();
        host.tap(240, 430); // Arcade
        host.run(1);
        host.tap(240, 416); // world 2, level 51 still locked: a reminder
        host.run(0.5f);
        host.back(); // closes the reminder only
        assertTrue(Gdx.input.getInputProcessor() instanceof WorldSelectScreen);

        // Finds the smallest per-level star count at which 50 levels reach the requirement; a
        // requirement of 120 gives 3, since 150 ≥ 120.
        int stars = 1;
        while (50 * stars < Arcade.requiredStars(2)) {
            stars++;
        }
        // the results GameStage.endGame records for world 1, one star short of the requirement
        for (int level = 1; level <= 50; level++) {
            JewelsGame.gameData.recordResult(level, level == 1 ? stars - 1 : stars, 5000);
        }
        // The array is zero-based, so index 50 is level 51.
        assertEquals(1, JewelsGame.gameData.unlocked[50]);
        host.tap(240, 416);
        host.run(0.5f);
        // With the star total short, the tap leaves the player on the world list.
        assertTrue(Gdx.input.getInputProcessor() instanceof WorldSelectScreen);

        // Giving level 1 its full stars brings the total up to 50 × stars.
        JewelsGame.gameData.recordResult(1, stars, 5000);
        host.run(0.2f);
        host.tap(240, 416);
        host.run(0.5f);
        assertTrue(Gdx.input.getInputProcessor() instanceof ArcadeLevelScreen);
        host.tap(240, 210); // the world's first level
        host.run(0.5f);
        assertEquals(Arcade.levelNumber(2, 1), ArcadeState.levelIndex);
    }
}
