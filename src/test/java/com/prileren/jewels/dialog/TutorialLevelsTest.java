/*
 * Drives the arcade tutorials through a headless game host, tapping and dragging in screen pixels
 * whose origin is the top left. Each test first calls open, which sets the host and board fields
 * that every helper below relies on, so no helper works before it. The helpers turn board cells
 * into screen points and let the clock run in short steps until a condition holds. After that,
 * each test follows the tutorial's steps and checks the jewels, the move or time counts and which
 * stage is on top.
 */
package com.prileren.jewels.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.payment.PayManager;
import com.prileren.jewels.GameHost;
import com.prileren.jewels.JewelsActivity;
import com.prileren.jewels.JewelsGame;
import com.prileren.jewels.arcade.ArcadeLevelItem;
import com.prileren.jewels.board.BoardView;
import com.prileren.jewels.board.Jewel;
import com.prileren.jewels.screen.MenuScreen;
import com.prileren.jewels.state.ArcadeState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The tutorials of levels 2, 5, 7, 9, 10, 11 and 19 as a user follows them from the level list
 * (rows past the seventh scrolled into view), and the rounds of a time limit and an object goal.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialLevelsTest {

    private GameHost host;
    private BoardView board;

    @After
    public void payUnpaid() {
        // The payment result is static, so a test that lets payments succeed would otherwise leak
        // that into the next test.
        PayManager.setPaySucceeds(false);
    }

    /** Opens the level after winning those before it, stored as the game stores them; its tutorial shows. */
    private void open(int level) throws Exception {
        // Seeding with the level number makes the random draws repeat, so the cells the tests name
        // hold the same jewels on every run.
        MathUtils.random.setSeed(level);
        host = new GameHost();
        host.load();
        // Each earlier level is recorded as won with 3 stars and score 0, which opens the target
        // level in the list.
        for (int i = 1; i < level; i++) JewelsGame.gameData.recordResult(i, 3, 0);
        host.tap(240, 430);
        host.run(1);
        host.tap(240, 253);
        host.run(1);
        // Searches the whole tree of the current stage, because the level items sit inside nested
        // groups.
        Actor item = find(((Stage) Gdx.input.getInputProcessor()).getRoot(), level);
        float y = 0;
        // Before each pass, y takes the stage height of the point 33 px up the item, with stage y
        // growing upward. While it lies below 182 the list is dragged up 400 px and held, at most
        // nine times.
        for (int i = 0; i < 9 && (y = item.localToStageCoordinates(new Vector2(0, 33)).y) < 182; i++) {
            host.dragAndHold(240, 620, 240, 220);
        }
        // Stage y becomes a top-left screen y by subtracting it from 800; for example an item at y
        // = 300 gets a tap at 500.
        host.tap(240, 800 - y);
        // Gives the level time to open and the tutorial stage time to reach the top before the
        // checks.
        host.run(3.2f);
        assertEquals(level, ArcadeState.levelIndex);
        assertTrue(host.describe(), top() instanceof TutorialScreen);
        board = GameStage.getInstance().getBoard();
    }

    /**
     * Depth-first: a group is searched by recursion and any other actor is tested itself. Returns
     * the first item with that level number, or null if the tree holds none.
     */
    private static Actor find(Group group, int level) {
        for (Actor actor : group.getChildren()) {
            Actor found = actor instanceof Group ? find((Group) actor, level) : actor;
            if (found instanceof ArcadeLevelItem && ((ArcadeLevelItem) found).getLevel() == level) return found;
        }
        return null;
    }

    private Stage top() {
        return ((MenuScreen) host.screen()).getCurrentStage();
    }

    private TutorialScreen tutorial() {
        return ((MenuScreen) host.screen()).getTutorialScreen();
    }

    private Jewel at(int x, int y) {
        return board.cellAt(x, y).getJewel();
    }

    private void drag(int x1, int y1, int x2, int y2) {
        host.drag(sx(x1), sy(y1), sx(x2), sy(y2));
    }

    private void tapCell(int x, int y) {
        host.tap(sx(x), sy(y));
    }

    /**
     * Cells are 60 px wide, so the centre of column x is 30 + 60x; column 3 gives 210.
     */
    private static float sx(int x) {
        return 30 + 60 * x;
    }

    /**
     * A row's centre sits boardOffset + 30 + 60y above the stage bottom, and subtracting that from
     * 800 gives the top-left screen y. Row 0 lands boardOffset + 30 px above the bottom edge.
     */
    private static float sy(int y) {
        return 800 - (GameStage.boardOffset + 30 + 60 * y);
    }

    /**
     * Runs in 0.1 s steps, at most seconds × 10 of them (6 s gives 60). It stops early once the
     * condition holds or the host has exited, and never fails by itself, so callers assert
     * afterwards.
     */
    private void until(java.util.function.BooleanSupplier done, float seconds) {
        for (int i = Math.round(seconds * 10); i > 0 && !done.getAsBoolean() && !host.exited(); i--) host.run(0.1f);
    }

    /** The tutorial has closed (its fade done) and left the round to the player. */
    private void assertClosed() {
        until(() -> top() instanceof GameStage, 6);
        assertTrue(host.describe(), top() instanceof GameStage);
    }

    /** Four in column 5, then an L through (2,2): a lightning, then a flame, each where the tutorial points. */
    @Test
    public void levelTwoGuidesALightningThenAFlame() throws Exception {
        open(2);
        // Before the first step, the tutorial refuses the cell that the second step will need.
        assertFalse(tutorial().acceptsCell(1, 2));
        drag(4, 4, 5, 4);
        host.run(3);
        // Kind 2 at (5,3) is the lightning that the four-in-a-column swap creates, and the
        // tutorial is still on top for its second step.
        assertEquals(2, at(5, 3).getKind());
        assertTrue(host.describe(), top() instanceof TutorialScreen);
        assertTrue(tutorial().acceptsCell(1, 2));
        drag(1, 2, 2, 2);
        host.run(1.5f);
        // Kind 1 at (2,2) is the flame from the L-shaped match.
        assertEquals(1, at(2, 2).getKind());
        assertClosed();
        // This is the move count left after the two guided swaps.
        assertEquals(18, ArcadeState.movesLeft);
    }

    /** The hammer's tip: its button, then the jewel it points at, smashed for free. */
    @Test
    public void levelFiveTeachesTheHammer() throws Exception {
        open(5);
        // The point (115, 745) is the hammer button in the bottom bar, the same one the level 10
        // test uses as its fallback.
        host.tap(115, 745);
        host.run(1);
        assertTrue(GameStage.getInstance().hammerActive);
        Jewel hit = at(3, 3);
        tapCell(3, 3);
        host.run(1.2f);
        // The smashed jewel is caught while it falls, after the free hit and before it is removed.
        assertTrue(hit.isFalling());
        assertClosed();
        assertFalse(GameStage.getInstance().isPaused());
        // Finishing the tip clears its pending flag in the saved data.
        assertFalse(JewelsGame.gameData.hammerTipPending);
    }

    /** The magic wand's tip turns the jewel it points at into a special one. */
    @Test
    public void levelSevenTeachesTheMagicWand() throws Exception {
        open(7);
        // The point (195, 745) is the magic wand button.
        host.tap(195, 745);
        host.run(1);
        assertTrue(GameStage.getInstance().magicActive);
        Jewel wand = at(3, 3);
        tapCell(3, 3);
        host.run(1.5f);
        assertClosed();
        // Kinds 1 to 3 are the special kinds seen in these tests; the wand's jewel must have
        // become one of them.
        assertTrue(wand.getKind() >= 1 && wand.getKind() <= 3);
        assertFalse(GameStage.getInstance().isPaused());
    }

    /** The stored hyper's tip puts one at (3,1); swapped with its neighbour it clears that colour. */
    @Test
    public void levelElevenTeachesTheStoredHyper() throws Exception {
        open(11);
        // The point (355, 745) is the stored hyper button. The hyper appears at (3,1) as kind 4.
        host.tap(355, 745);
        host.run(1);
        Jewel hyper = at(3, 1);
        assertEquals(4, hyper.getKind());
        drag(3, 1, 4, 1);
        // 0.4 s is enough for the hyper swap to start clearing, so the hyper itself is already
        // falling.
        host.run(0.4f);
        assertTrue(hyper.isFalling());
        assertClosed();
        assertEquals(19, ArcadeState.movesLeft);
    }

    /**
     * Level 9 (time and bricks): the free swap's tip, then the clock runs; at zero the out-of-time
     * banner comes, the +15 s payment is declined and the level is lost for want of time.
     */
    @Test
    public void levelNineTeachesTheFreeSwapThenRunsOutOfTime() throws Exception {
        open(9);
        // The point (275, 745) is the free swap button.
        host.tap(275, 745);
        host.run(1);
        assertTrue(GameStage.getInstance().swapActive);
        Jewel moved = at(3, 3);
        drag(3, 3, 4, 3);
        host.run(0.25f);
        // The same jewel object now sits one column to the right, which shows the cells were
        // swapped.
        assertEquals(moved, at(4, 3));
        assertClosed();
        assertFalse(GameStage.getInstance().swapActive);
        float time = ArcadeState.timeLeft;
        host.run(1);
        // The clock only runs once the tutorial has closed; one second of play must take off more
        // than half a second.
        assertTrue(ArcadeState.timeLeft < time - 0.5f);

        // Setting the time to 1 s skips straight to the end of the clock.
        ArcadeState.timeLeft = 1;
        until(() -> ArcadeState.timeLeft <= 0, 2);
        host.run(0.5f);
        Actor banner = GameStage.getInstance().getBanners().getOutOfTimeBanner();
        // The banner having a stage means it is on screen.
        assertNotNull(banner.getStage());
        // Payments fail by default (the reset after each test keeps it so), so the +15 s offer is
        // declined and the loss screen follows.
        until(() -> top() instanceof LoseScreen, 6);
        assertTrue(host.describe(), top() instanceof LoseScreen);
        assertTrue(ArcadeState.failed);
    }

    /** Level 19's time tip closes on a tap; out of time, the paid +15 s lets the round go on. */
    @Test
    public void levelNineteenTipThenPaidTimeGoesOn() throws Exception {
        open(19);
        host.tap(240, 400);
        assertClosed();
        // From here the +15 s payment succeeds, and the reset after the test turns it off again.
        PayManager.setPaySucceeds(true);
        ArcadeState.timeLeft = 1;
        // Waits for the time to jump above 1 s, which is when the bought time arrives; it must
        // then be 15 s within half a second.
        until(() -> ArcadeState.timeLeft > 1, 8);
        assertEquals(15, ArcadeState.timeLeft, 0.5f);
        host.run(1);
        assertTrue(host.describe(), top() instanceof GameStage);
        // The clock keeps running after the purchase, and the round has not failed.
        assertTrue(ArcadeState.timeLeft < 14.5f);
        assertFalse(ArcadeState.failed);
    }

    /**
     * Level 10: the tip shows the object at (2,7). With all objects but that one collected (set as
     * the game counts them), moves that clear the jewels under it (and the hammer where no move
     * does) bring it down; the bottom row collects it, which wins the level.
     */
    @Test
    public void levelTenObjectFallsToTheBottomAndWins() throws Exception {
        open(10);
        // Kind 14 at (2,7) is the object the tip points at.
        assertEquals(14, at(2, 7).getKind());
        host.tap(240, 400);
        assertClosed();
        // Adds 9 of item 0, so the hammer fallback in the loop cannot run short across its nine
        // rounds.
        JewelsActivity.addItemCount(0, 9);
        // One short of the target, so collecting this last object completes the goal.
        ArcadeState.object1Cleared = ArcadeState.object1Target - 1;
        // At most nine rounds, and the loop stops as soon as the level finishes.
        for (int move = 0; move < 9 && !ArcadeState.finished; move++) {
            int[] m = swapUnderObject();
            // A positive count means some swap clears a cell below the object. Otherwise the
            // hammer smashes the cell directly under it, at the object's row minus 1.
            if (m[4] > 0) {
                drag(m[0], m[1], m[2], m[3]);
            } else {
                host.tap(115, 745);
                tapCell(m[5], m[6] - 1);
                host.run(1.2f);
            }
            host.run(0.5f);
            // The next search reads the live board, so it must wait until the jewels have settled.
            until(() -> board.isSettled(), 3);
        }
        assertEquals(ArcadeState.object1Target, ArcadeState.object1Cleared);
        assertTrue(ArcadeState.finished);
        until(() -> child("LevelCompleteBanner") != null, 3);
        assertNotNull(child("LevelCompleteBanner"));
    }

    /**
     * Looks only at the stage's top-level actors and matches them by simple class name; returns
     * null if none matches.
     */
    private Actor child(String name) {
        for (Actor actor : GameStage.getInstance().getActors()) if (actor.getClass().getSimpleName().equals(name)) return actor;
        return null;
    }

    /**
     * The swap of two plain jewels whose runs clear the most cells under the object, {x1, y1, x2,
     * y2, cells, object x, object y}.
     */
    private int[] swapUnderObject() {
        // The count starts at -1, so the first legal swap replaces it even with 0 hits. A count of
        // -1 only survives when no two plain neighbours exist.
        int[] best = new int[] {0, 0, 0, 0, -1, 0, 0};
        // Index i maps to column i / 8 and row i % 8. If several objects are on the board, the
        // last one in this scan is used.
        for (int i = 0; i < 64; i++) if (at(i / 8, i % 8) != null && at(i / 8, i % 8).isObject()) best = new int[] {0, 0, 0, 0, -1, i / 8, i % 8};
        for (int x = 0; x < 8; x++)
            for (int y = 0; y < 8; y++)
                for (int d = 0; d < 2; d++) {
                    // With d = 0 the partner is the cell above and with d = 1 the cell to the
                    // right, so each adjacent pair is tried once.
                    int x2 = x + d, y2 = y + 1 - d;
                    if (x2 > 7 || y2 > 7 || !plain(x, y) || !plain(x2, y2)) continue;
                    int[][] g = new int[8][8];
                    // Cells that are not plain get the distinct negative values -1 - i, so two of
                    // them never count as the same colour.
                    for (int i = 0; i < 64; i++) g[i / 8][i % 8] = plain(i / 8, i % 8) ? at(i / 8, i % 8).getColorIndex() : -1 - i;
                    // The two colours are exchanged in the copy only; the board itself is not
                    // touched.
                    g[x][y] = g[x2][y2];
                    g[x2][y2] = at(x, y).getColorIndex();
                    int hits = 0;
                    // Counts the cells in the object's column below it that GameHost.lined reports
                    // as part of a line in the swapped grid; an object at row 7 has rows 0 to 6
                    // checked.
                    for (int cy = 0; cy < best[6]; cy++) if (GameHost.lined(g, best[5], cy)) hits++;
                    // The comparison is strictly greater, so among ties the first swap found is
                    // kept.
                    if (hits > best[4]) best = new int[] {x, y, x2, y2, hits, best[5], best[6]};
                }
        return best;
    }

    private boolean plain(int x, int y) {
        // A cell is plain when it holds a jewel of kind 0 and the cell allows swapping.
        return at(x, y) != null && at(x, y).getKind() == 0 && board.cellAt(x, y).canSwap();
    }
}
