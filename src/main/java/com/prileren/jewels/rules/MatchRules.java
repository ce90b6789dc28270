/*
 * Works on a private snapshot. Each public query first copies the board's jewels into grid, then
 * tries every cell against the next column and the next row: it swaps them in the snapshot, tests
 * for a run through either cell and swaps them back. The real board is never changed, so a result
 * holds only until the board next moves. canReshuffle reuses the same scan on random deals of the
 * snapshot.
 */
package com.prileren.jewels.rules;

import com.badlogic.gdx.utils.Array;
import com.prileren.jewels.board.Board;
import com.prileren.jewels.board.Cell;
import com.prileren.jewels.board.Jewel;
import com.prileren.jewels.board.WallLayer;

import java.util.Arrays;

/**
 * Looks for a legal move: two neighbouring jewels with no wall between them, on cells that allow a
 * swap, where one of the two cells also allows picking its jewel up, and whose swap either lines up
 * three of a colour or brings two specials together. The checks run on a copy of the board,
 * indexed [column][row] like the cells.
 */
public class MatchRules {

    private final Board board;
    private final WallLayer walls;
    /**
     * Snapshot of the board's jewels, rewritten by every public query.
     */
    private final Jewel[][] grid = new Jewel[Board.SIZE][Board.SIZE];
    /**
     * Scratch list for canReshuffle, empty between calls.
     */
    private final Array<Jewel> jewels = new Array<Jewel>(64);

    public MatchRules(Board board, WallLayer walls) {
        this.board = board;
        this.walls = walls;
    }

    /**
     * Hyper gems and objects never take part in a run.
     */
    private static boolean isMatchable(Jewel jewel) {
        return jewel != null && jewel.getKind() != 4 && !jewel.isObject();
    }

    private boolean hasColor(int x, int y, int color) {
        // The null and matchability test comes first, so an empty or unmatchable neighbour ends a
        // count.
        return isMatchable(grid[x][y]) && grid[x][y].getColorIndex() == color;
    }

    private boolean hasRunAt(int x, int y) {
        if (!isMatchable(grid[x][y])) {
            return false;
        }
        int color = grid[x][y].getColorIndex();
        // Both counts include the jewel itself, so two matching neighbours on one line make 3. For
        // example, the same colour at columns 3, 4 and 5 gives across = 3 when counted from column
        // 4.
        int across = 1;
        int down = 1;
        for (int i = x - 1; i >= 0 && hasColor(i, y, color); i--) across++;
        for (int i = x + 1; i < Board.SIZE && hasColor(i, y, color); i++) across++;
        for (int j = y - 1; j >= 0 && hasColor(x, j, color); j--) down++;
        for (int j = y + 1; j < Board.SIZE && hasColor(x, j, color); j++) down++;
        return across >= 3 || down >= 3;
    }

    private boolean hasRun() {
        for (int x = 0; x < Board.SIZE; x++)
            for (int y = 0; y < Board.SIZE; y++)
                if (hasRunAt(x, y))
                    return true;
        return false;
    }

    /**
     * Returns the jewel the player would pick up for this move, or null when the move is not
     * legal.
     */
    private Jewel tryMove(int x1, int y1, int x2, int y2) {
        // Every grid read comes after these checks, so probes one past the last column or row
        // depend on isActiveAt to reject them.
        if (!board.isActiveAt(x1, y1) || !board.isActiveAt(x2, y2) || !walls.isOpen(x1, y1, x2, y2)) {
            return null;
        }
        Cell c1 = board.getCell(x1, y1);
        Cell c2 = board.getCell(x2, y2);
        Jewel a = grid[x1][y1];
        Jewel b = grid[x2][y2];
        // Both cells must allow swapping, and at least one of them must allow matching.
        if (a == null || b == null || !c1.canSwap() || !c2.canSwap() || !c1.canMatch() && !c2.canMatch()) {
            return null;
        }
        // Objects never combine, even with a hyper gem.
        boolean legal = !a.isObject() && !b.isObject() && Jewel.canCombine(a, b);
        if (!legal) {
            grid[x1][y1] = b;
            grid[x2][y2] = a;
            // Any new run must pass through one of the two swapped cells, so checking those two
            // cells is enough.
            legal = hasRunAt(x1, y1) || hasRunAt(x2, y2);
            // Restoring the snapshot is required, because findMove keeps scanning this same grid.
            grid[x1][y1] = a;
            grid[x2][y2] = b;
        }
        // When both cells allow matching, the first cell's jewel is returned.
        return !legal ? null : c1.canMatch() ? a : b;
    }

    private Jewel findMove() {
        for (int x = 0; x < Board.SIZE; x++)
            for (int y = 0; y < Board.SIZE; y++) {
                // Each pair of neighbours is tried once, from its lower-indexed cell.
                Jewel jewel = tryMove(x, y, x + 1, y);
                if (jewel == null) {
                    jewel = tryMove(x, y, x, y + 1);
                }
                if (jewel != null) {
                    // The first legal move in column-then-row order wins, so the same board always
                    // gives the same hint.
                    return jewel;
                }
            }
        return null;
    }

    private void copyBoard() {
        for (int x = 0; x < Board.SIZE; x++)
            for (int y = 0; y < Board.SIZE; y++)
                grid[x][y] = board.getCell(x, y).getJewel();
    }

    /**
     * True while the board holds a legal move.
     */
    public boolean hasLegalMove() {
        copyBoard();
        return findMove() != null;
    }

    /**
     * The same scan as hasLegalMove, but it returns the jewel instead of a flag, and null when
     * there is no move.
     */
    public Jewel findHint() {
        copyBoard();
        return findMove();
    }

    /**
     * Deals the jewels that BoardShuffler.reshuffle moves (all but objects) over their cells at
     * random, up to 1000 times, and is true once a deal has no run and a legal move. Such a layout
     * exists then, so the reshuffle, which repeats until it finds one, ends.
     */
    public boolean canReshuffle() {
        // Objects stay in their cells in the snapshot; only the other jewels are collected and
        // dealt.
        copyBoard();
        for (int x = 0; x < Board.SIZE; x++)
            for (int y = 0; y < Board.SIZE; y++)
                if (grid[x][y] != null && !grid[x][y].isObject())
                    jewels.add(grid[x][y]);

        boolean found = false;
        // A board with no movable jewels skips the loop and returns false. Each try deals the
        // shuffled list back in the same scan order, so the i-th open slot takes entry i.
        for (int n = 0; n < 1000 && !found && jewels.size > 0; n++) {
            jewels.shuffle();
            int i = 0;
            for (int x = 0; x < Board.SIZE; x++)
                for (int y = 0; y < Board.SIZE; y++)
                    if (grid[x][y] != null && !grid[x][y].isObject())
                        grid[x][y] = jewels.get(i++);
            // The grid keeps the last deal afterwards; the next query copies the board again
            // before reading it.
            found = !hasRun() && findMove() != null;
        }
        jewels.clear();
        return found;
    }

    /**
     * Drops the references to the last board's jewels.
     */
    public void reset() {
        for (Jewel[] column : grid) {
            Arrays.fill(column, null);
        }
        jewels.clear();
    }
}
