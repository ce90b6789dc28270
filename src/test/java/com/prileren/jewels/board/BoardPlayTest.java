/*
 * Plays real arcade levels through GameHost's touch input and checks how the board reacts: swaps
 * and swap-backs, cascades and refills, special gems made from long runs, props from the save
 * data, the idle hint, the no-move reshuffle, and cell obstacles. open seeds MathUtils.random with
 * the level number, records the earlier levels as won and opens the level, so every deal repeats.
 * There are no fixed moves. findSwap scans the live board instead: it copies the colours into a
 * padded grid, tries each neighbouring swap on that copy and hands the resulting runs to a
 * predicate. sx and sy turn cell coordinates into the screen pixels that taps and drags use.
 */
package com.prileren.jewels.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.FloatArray;
import com.prileren.jewels.GameHost;
import com.prileren.jewels.JewelsActivity;
import com.prileren.jewels.JewelsGame;
import com.prileren.jewels.dialog.GameStage;
import com.prileren.jewels.rules.Rules;
import com.prileren.jewels.state.ArcadeState;
import com.prileren.jewels.state.SaveState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The board played from the level list with taps and drags at the cells' screen positions. */
@RunWith(RobolectricTestRunner.class)
public class BoardPlayTest {

    /**
     * The host, board view and level layout of the level currently open; open replaces all three,
     * so each test works on one level at a time.
     */
    private GameHost host;
    private BoardView board;
    /**
     * The level's raw cell bytes, indexed [x][y]; movable reads walls from them.
     */
    private byte[][] layout;

    /** Opens an arcade level from the level list, after winning every level before it (stored as the game does). */
    private void open(int level) throws Exception {
        // The overload with no extra progress step.
        open(level, () -> { });
    }

    private void open(int level, Runnable progress) throws Exception {
        // Seeding with the level number fixes the deal and the refills, so the cells the tests
        // name hold the same jewels on every run.
        MathUtils.random.setSeed(level);
        host = new GameHost();
        host.load();
        // progress runs after load and before the earlier levels are recorded, so it can write
        // items or flags into the freshly loaded save.
        progress.run();
        // Records a result for each level from 1 to level - 1 so the level list lets the target
        // open; for level 1 the loop does not run.
        for (int i = 1; i < level; i++) JewelsGame.gameData.recordResult(i, 3, 0);
        host.openLevel(level);
        // Four seconds of frames let the level's opening finish before the board is read.
        host.run(4);
        assertEquals(level, ArcadeState.levelIndex);
        board = GameStage.getInstance().getBoard();
        layout = Rules.Arcade.getLayout(level);
    }

    /** Frames until the board is settled and idle. */
    private void settle() {
        // Waits half a second first, then polls in 0.1 s steps up to 50 times (5 s more), failing
        // if the board still has not settled.
        host.run(0.5f);
        for (int i = 0; i < 50 && !board.isSettled(); i++) host.run(0.1f);
        assertTrue(board.isSettled());
    }

    private static float sx(int x) {
        // Cells are 60 pixels wide from the left edge: column 3 centres at 30 + 180 = 210.
        return 30 + 60 * x;
    }

    private static float sy(int y) {
        // Board rows count upward from boardOffset while screen y counts down from the top, hence
        // 800 minus the row's height. Row 0 sits at 800 - (boardOffset + 30), and each row above
        // it is 60 pixels higher on screen.
        return 800 - (GameStage.boardOffset + 30 + 60 * y);
    }

    private void drag(int x1, int y1, int x2, int y2) {
        host.drag(sx(x1), sy(y1), sx(x2), sy(y2));
    }

    private Jewel at(int x, int y) {
        return board.cellAt(x, y).getJewel();
    }

    /** The colours, each empty or outside cell a colour of its own. */
    private int[][] colors() {
        // Padded by one cell on every side so that run can step past the board edge without a
        // bounds check; [x + 1][y + 1] holds cell (x, y).
        int[][] g = new int[10][10];
        for (int x = -1; x < 9; x++)
            for (int y = -1; y < 9; y++) {
                Jewel jewel = x < 0 || y < 0 || x > 7 || y > 7 ? null : at(x, y);
                // Empty and outside cells get -21 - x - 10y. That value is different for every
                // cell and at most -10 (for example (-1, -1) gives -10 and (8, 8) gives -109), so
                // two of them never form a run.
                g[x + 1][y + 1] = jewel == null ? -1 - x - 10 * y - 20 : jewel.getColorIndex();
            }
        return g;
    }

    private static int color(int[][] g, int x, int y) {
        return g[x + 1][y + 1];
    }

    private static void swap(int[][] g, int[] m) {
        // Swaps two cells of the padded copy only; m is {x1, y1, x2, y2}.
        int c = color(g, m[0], m[1]);
        g[m[0] + 1][m[1] + 1] = color(g, m[2], m[3]);
        g[m[2] + 1][m[3] + 1] = c;
    }

    /** The first cell of the run along (dx, dy) through (x, y), and its length. */
    private static int[] run(int[][] g, int x, int y, int dx, int dy) {
        int c = color(g, x, y);
        // Walks back while the colour repeats to reach the run's first cell; padding cells stop
        // the walk because their values are unique.
        while (color(g, x - dx, y - dy) == c) { x -= dx; y -= dy; }
        int n = 0;
        while (color(g, x + dx * n, y + dy * n) == c) n++;
        return new int[] {x, y, n};
    }

    private boolean movable(int[] m) {
        // Only the second cell can leave the board, because findSwap pairs each cell with its
        // neighbour at x + 1 or y + 1.
        if (m[2] > 7 || m[3] > 7) return false;
        Cell c1 = board.cellAt(m[0], m[1]), c2 = board.cellAt(m[2], m[3]);
        // The swap counts only if both cells hold jewels the board lets swap, at least one of them
        // may match, and both are plain (kind 0). No wall in the first cell's layout byte may
        // block it: the vertical-wall test applies to a sideways pair, the horizontal one to an
        // upward pair.
        return c1.getJewel() != null && c2.getJewel() != null && c1.canSwap() && c2.canSwap()
                && (c1.canMatch() || c2.canMatch()) && at(m[0], m[1]).getKind() == 0 && at(m[2], m[3]).getKind() == 0
                && !(m[0] < m[2] ? Rules.Arcade.hasVerticalWall(layout[m[0]][m[1]]) : Rules.Arcade.hasHorizontalWall(layout[m[0]][m[1]]));
    }

    /**
     * The first swap whose runs (first cell, direction, length: {x, y, dir, n}) the test accepts:
     * a swap of plain jewels the player may make.
     */
    private int[] findSwap(java.util.function.BiPredicate<int[], java.util.List<int[]>> accept) {
        // Scans cells in column order and tries each cell's upper neighbour (d = 0) and right
        // neighbour (d = 1). It returns the first swap the predicate accepts, or null.
        for (int x = 0; x < 8; x++)
            for (int y = 0; y < 8; y++)
                for (int d = 0; d < 2; d++) {
                    int[] m = {x, y, x + d, y + 1 - d};
                    if (!movable(m)) continue;
                    // A fresh copy for every candidate keeps one trial swap from leaking into the
                    // next.
                    int[][] g = colors();
                    swap(g, m);
                    java.util.List<int[]> runs = new java.util.ArrayList<>();
                    // Checks both swapped cells (k = 0, then 2) along rows (dir 0) and columns
                    // (dir 1), so a swap that makes a run at each cell lists two runs.
                    for (int k = 0; k < 4; k += 2)
                        for (int dir = 0; dir < 2; dir++) {
                            int[] r = run(g, m[k], m[k + 1], 1 - dir, dir);
                            // Only runs of three or more are kept, each stored as {first x, first
                            // y, dir, length}.
                            if (r[2] >= 3) runs.add(new int[] {r[0], r[1], dir, r[2]});
                        }
                    if (accept.test(m, runs)) return m;
                }
        return null;
    }

    private int[] findSwap(boolean matching) {
        // matching = true asks for exactly one run, exactly three long; false asks for a swap that
        // makes no run at all.
        return findSwap((m, runs) -> matching ? runs.size() == 1 && runs.get(0)[3] == 3 : runs.isEmpty());
    }

    /** A swap whose one run takes in (cx, cy) (near: a neighbour of it) and lies beside no ice. */
    private int[] swapHitting(int cx, int cy, boolean near) {
        return findSwap((m, runs) -> {
            if (runs.size() != 1) return false;
            int[] r = runs.get(0);
            boolean hit = false;
            for (int i = 0; i < r[3]; i++) {
                // Cell i of the run: dir 0 steps along x, dir 1 along y.
                int px = r[0] + (1 - r[2]) * i, py = r[1] + r[2] * i;
                // near needs a run cell at Manhattan distance 1 from (cx, cy); otherwise the run
                // must cover (cx, cy) itself.
                hit |= Math.abs(px - cx) + Math.abs(py - cy) == (near ? 1 : 0);
                // Ice (state 2) on any run cell or on its four neighbours rejects the swap, so the
                // run itself never changes the ice that callers count.
                for (int[] n : new int[][] {{0, 0}, {1, 0}, {-1, 0}, {0, 1}, {0, -1}})
                    if (board.isValidCell(px + n[0], py + n[1]) && board.cellAt(px + n[0], py + n[1]).getState() == 2) return false;
            }
            return hit;
        });
    }

    private int count(int state) {
        int n = 0;
        // Counts the 64 cells whose state equals the given value; the chain test uses it to count
        // ice (state 2).
        for (int x = 0; x < 8; x++) for (int y = 0; y < 8; y++) if (board.cellAt(x, y).getState() == state) n++;
        return n;
    }

    @Test
    public void dragOrTwoTapsSwapAMatchClearsFallsAndRefillsElseSwapsBack() throws Exception {
        open(6);
        // A swap that makes no run: both jewels return to their cells and no move is spent, so
        // level 6 still shows 20 moves.
        int[] m = findSwap(false);
        Jewel a = at(m[0], m[1]), b = at(m[2], m[3]);
        drag(m[0], m[1], m[2], m[3]);
        host.run(1);
        assertSame(a, at(m[0], m[1]));
        assertSame(b, at(m[2], m[3]));
        assertEquals(20, ArcadeState.movesLeft);

        m = findSwap(true);
        a = at(m[0], m[1]);
        // Two taps, on one cell and then on its neighbour, swap the pair just as a drag does.
        host.tap(sx(m[0]), sy(m[1]));
        host.tap(sx(m[2]), sy(m[3]));
        // After only 0.1 s the moved jewel already sits in the other cell, before the clear
        // settles.
        host.run(0.1f);
        assertSame(a, at(m[2], m[3]));
        settle();
        assertEquals(19, ArcadeState.movesLeft);
        assertTrue(ArcadeState.score > 0);
        // Refill leaves no cell empty.
        for (int x = 0; x < 8; x++) for (int y = 0; y < 8; y++) assertNotNull(at(x, y));

        // a run of three with a jewel above it: that jewel falls to the run's lowest cell
        int[][] runs = new int[1][];
        // Keeps the single run of three and requires the cell above its top to be on the board:
        // r[1] + 1 for a row run (dir 0) and r[1] + 3 for a column run (dir 1).
        m = findSwap((s, r) -> r.size() == 1 && r.get(0)[3] == 3 && (runs[0] = r.get(0))[1] + 1 + 2 * runs[0][2] < 8);
        int[] r = runs[0];
        // For a column run over rows 2 to 4 this is row 5. Once the three clear, it falls three
        // rows to row 2, the run's lowest cell.
        Jewel above = at(r[0], r[1] + 1 + 2 * r[2]);
        drag(m[0], m[1], m[2], m[3]);
        settle();
        assertEquals(18, ArcadeState.movesLeft);
        assertSame(above, at(r[0], r[1]));
        for (int i = 0; i < 8; i++) for (int j = 0; j < 8; j++) assertNotNull(at(i, j));
    }

    // The tutorial's next tip takes the screen's input for its fade: the user waits for it.

    /** Level 3's tutorial deals five in a column: the five make a hyper gem, which swapped clears its partner's colour. */
    @Test
    public void runOfFiveMakesAHyperThatFiresWhenSwapped() throws Exception {
        open(3);
        // Completes the tutorial's five; the test then expects the hyper gem (kind 4) at (3, 1).
        drag(2, 3, 3, 3);
        settle();
        Jewel hyper = at(3, 1);
        assertEquals(4, hyper.getKind());
        // its two glows pulse; the hyper sprite itself keeps the alpha from before them
        FloatArray alphas = new FloatArray();
        // A SpriteBatch that records the colour alpha at each region draw and draws nothing.
        SpriteBatch batch = new SpriteBatch() {
            @Override
            public void draw(TextureRegion region, float x, float y, float originX, float originY,
                    float width, float height, float scaleX, float scaleY, float rotation) {
                alphas.add(getColor().a);
            }
        };
        // begin must come before any draw on a SpriteBatch; dispose releases the batch once it has
        // served.
        batch.begin();
        hyper.draw(batch, 1);
        batch.end();
        batch.dispose();
        // Three region draws are made: alphas.get(2) is the last one, the sprite, drawn with
        // parentAlpha 1.
        assertEquals(3, alphas.size);
        assertEquals(1, alphas.get(2), 0.001f);
        // The colour of the hyper's swap partner, read before the swap.
        int color = at(4, 1).getColorIndex();
        host.run(1.5f);
        drag(3, 1, 4, 1);
        host.run(0.4f);
        int cleared = 0;
        // Counts jewels of that colour marked falling after 0.4 s, the state these tests read as
        // being cleared. More than three shows the whole colour went, not just one run.
        for (int x = 0; x < 8; x++) for (int y = 0; y < 8; y++) if (at(x, y) != null && at(x, y).getColorIndex() == color && at(x, y).isFalling()) cleared++;
        assertTrue(cleared > 3);
        assertTrue(hyper.isFalling());
        settle();
    }

    /** Level 4's tutorial: four in a row make a lightning gem, an L a flame, and the two swapped go off together. */
    @Test
    public void runOfFourMakesLightningAnLMakesAFlameAndTheyFireTogether() throws Exception {
        open(4);
        // Makes the tutorial's four; the lightning gem (kind 3) is expected at (3, 2). The next
        // drag makes the L, which gives a flame (kind 1) at (4, 2).
        drag(3, 3, 3, 2);
        settle();
        Jewel lightning = at(3, 2);
        assertEquals(3, lightning.getKind());
        host.run(1.5f);
        drag(4, 1, 4, 2);
        settle();
        Jewel flame = at(4, 2);
        assertEquals(1, flame.getKind());
        // Score before the combo; the pair must add more than 500 points.
        int score = ArcadeState.score;
        host.run(1.5f);
        // Swapping the two specials sets both off at once: both are already falling as soon as the
        // drag returns.
        drag(3, 2, 4, 2);
        assertTrue(lightning.isFalling() && flame.isFalling());
        settle();
        assertTrue(ArcadeState.score > score + 500);
        assertTrue(host.describe(), host.describe().endsWith("GameStage"));
    }

    /**
     * Hammer, magic wand, free swap and tornado, each bought once (stored as the shop stores them),
     * act and are spent; on a brick level, where their points win nothing (its prop tip seen).
     */
    @Test
    public void propsActAndSpendTheirItem() throws Exception {
        // Runs before the earlier levels are recorded. It clears magicTipPending, adds one each of
        // items 0, 1, 2 and 4, unlocks the tornado and saves, so the level opens with them stored.
        open(7, () -> {
            JewelsGame.gameData.magicTipPending = false;
            for (int item : new int[] {0, 1, 2, 4}) JewelsActivity.addItemCount(item, 1);
            JewelsGame.gameData.tornadoUnlocked = true;
            SaveState.save();
        });
        SaveState data = JewelsGame.gameData;

        Jewel above = at(0, 3);
        Jewel hit = at(0, 2);
        // (115, 745) is the hammer button; the next tap picks its target cell.
        host.tap(115, 745);
        host.tap(sx(0), sy(2));
        host.run(1.2f);
        assertTrue(hit.isFalling());
        settle();
        // The jewel above the hammered cell drops into it.
        assertSame(above, at(0, 2));
        assertEquals(0, data.hammerCount);

        Jewel wand = at(7, 2);
        // (195, 745) is the wand: its target becomes a special of kind 1 to 3, and the wand count
        // drops to 0.
        host.tap(195, 745);
        host.tap(sx(7), sy(2));
        host.run(1.5f);
        assertTrue(wand.getKind() >= 1 && wand.getKind() <= 3);
        assertEquals(0, data.magicCount);
        settle();

        int[] m = findSwap(false);
        Jewel a = at(m[0], m[1]);
        int moves = ArcadeState.movesLeft;
        // (275, 745) is the free swap: a swap that makes no run stays in place, and movesLeft is
        // unchanged.
        host.tap(275, 745);
        drag(m[0], m[1], m[2], m[3]);
        settle();
        assertSame(a, at(m[2], m[3]));
        assertEquals(0, data.swapCount);
        assertEquals(moves, ArcadeState.movesLeft);

        int score = ArcadeState.score;
        // (435, 745) is the tornado. Both bottom corners are falling after 0.2 s, and the score
        // must rise by more than 50 × 20 = 1000.
        host.tap(435, 745);
        host.run(0.2f);
        assertTrue(at(0, 0).isFalling() && at(7, 0).isFalling());
        settle();
        assertEquals(0, data.tornadoCount);
        assertTrue(ArcadeState.score > score + 50 * 20);
    }

    private Actor child(Iterable<Actor> actors, String name) {
        // Matches on the simple class name, so private or nested actor classes can be found
        // without importing them; returns the first match, or null.
        for (Actor actor : actors) if (actor.getClass().getSimpleName().equals(name)) return actor;
        return null;
    }

    @Test
    public void idlePlayerGetsAHintOnAJewelThatMatches() throws Exception {
        open(6);
        Actor hinter = child(board.getChildren(), "Hinter");
        assertFalse(hinter.isVisible());
        // Nine idle seconds bring up the hint.
        host.run(9);
        assertTrue(hinter.isVisible());
        // Turns the hinter's position back into a cell: x = 270 gives (270 - 30) / 60 = 4.
        int x = Math.round((hinter.getX() - 30) / 60), y = Math.round((hinter.getY() - 30) / 60);
        // Passes if some legal swap that involves the hinted cell makes a run.
        assertNotNull(findSwap((m, runs) -> !runs.isEmpty() && (m[0] == x && m[1] == y || m[2] == x && m[3] == y)));
    }

    /** A board with no legal move (dealt here in a 2x2 tiling of four colours) shows the banner and reshuffles. */
    @Test
    public void boardWithNoMoveShowsNoMoreMatchesAndReshuffles() throws Exception {
        open(6);
        // Recolours every jewel to x % 2 + 2(y % 2), so cells (0,0), (1,0), (0,1) and (1,1) get 0,
        // 1, 2 and 3. Each row and column alternates two colours, so no swap lines up three.
        for (int x = 0; x < 8; x++) for (int y = 0; y < 8; y++) at(x, y).setColorIndex(x % 2 + 2 * (y % 2));
        // 0.3 s is enough for the board to notice the dead deal and add the banner actor.
        host.run(0.3f);
        assertNotNull(child(GameStage.getInstance().getActors(), "NoMoreMatchesBanner"));
        Jewel corner = at(0, 0);
        // After two more seconds the banner is gone and the board has been reshuffled.
        host.run(2);
        assertEquals(null, child(GameStage.getInstance().getActors(), "NoMoreMatchesBanner"));
        assertTrue(GameStage.getInstance().isIdle());
        assertTrue(board.hasLegalMove());
        // moved: some cell lost its tiling colour. found: the same corner jewel object is still on
        // the board, so the reshuffle moves jewels rather than dealing new ones. The loop also
        // checks that no run of three remains.
        boolean moved = false, found = false;
        int[][] g = colors();
        for (int x = 0; x < 8; x++)
            for (int y = 0; y < 8; y++) {
                moved |= at(x, y).getColorIndex() != x % 2 + 2 * (y % 2);
                found |= at(x, y) == corner;
                assertTrue(run(g, x, y, 1, 0)[2] < 3 && run(g, x, y, 0, 1)[2] < 3);
            }
        assertTrue(moved && found);
    }

    /**
     * Level 104 (third season): a chained jewel and a box stay put, an iced jewel can't be picked
     * up; a run beside a box peels a layer (or more, with cascades), a run through a chain breaks
     * it; the ice spreads a cell after each move that breaks none (as on this deal). The hammer
     * then breaks the jewel of the freed cell.
     */
    @Test
    public void chainsBoxesAndIceReactAsTheCellsSay() throws Exception {
        // Adds one hammer (item 0) before the level opens.
        open(104, () -> JewelsActivity.addItemCount(0, 1));
        // On level 104 these cells start as chain (state 1), box (state 4) and ice (state 2).
        Cell chain = board.cellAt(1, 0), box = board.cellAt(3, 0), ice = board.cellAt(3, 5);
        assertEquals(1, chain.getState());
        assertEquals(4, box.getState());
        assertEquals(2, ice.getState());
        Jewel chained = chain.getJewel();
        int moves = ArcadeState.movesLeft;
        // Three refused actions: the chained jewel and the box cell do not swap, and tapping the
        // iced cell selects nothing. None of them spends a move.
        drag(1, 0, 1, 1);
        drag(3, 1, 3, 0);
        host.tap(sx(3), sy(5));
        host.run(0.5f);
        assertSame(chained, chain.getJewel());
        assertEquals(null, box.getJewel());
        assertFalse(board.isSelected(3, 5));
        // a touch off the board drops the selection the refused drags left
        assertEquals(moves, ArcadeState.movesLeft);

        // Screen y 160 lies above the board's rows.
        host.tap(240, 160);
        // A run beside the box at (4, 0) must lower its state below 4. The ice count is 3 after
        // this move and 4 after the next, because swapHitting keeps every run away from ice.
        int[] m = swapHitting(4, 0, true);
        drag(m[0], m[1], m[2], m[3]);
        settle();
        assertTrue(board.cellAt(4, 0).getState() < 4);
        assertEquals(3, count(2));

        // A run through (1, 0) itself breaks the chain, setting its state to 0.
        m = swapHitting(1, 0, false);
        drag(m[0], m[1], m[2], m[3]);
        settle();
        assertEquals(0, chain.getState());
        assertEquals(4, count(2));

        Jewel freed = chain.getJewel();
        // Hammer button, then the freed cell: its jewel falls.
        host.tap(115, 745);
        host.tap(sx(1), sy(0));
        host.run(1.2f);
        assertTrue(freed.isFalling());
    }

    /** Level 105 (bricks of two hits): a run over a brick takes a hit off it. */
    @Test
    public void runOverABrickTicksItDown() throws Exception {
        open(105);
        int[] m = null;
        int bx = 2, by = 2;
        // Tries cells (2,2), (3,2) and so on row by row up to (5,5), until one admits a run
        // through it. bx and by keep the cell tried last, which is the one the swap hits.
        for (int i = 0; i < 16 && m == null; i++) m = swapHitting(bx = 2 + i % 4, by = 2 + i / 4, false);
        Cell brick = board.cellAt(bx, by);
        // Level 105's bricks start at countdown 2.
        assertEquals(2, brick.getCountdown());
        drag(m[0], m[1], m[2], m[3]);
        settle();
        assertTrue(brick.getCountdown() < 2);
    }
}
