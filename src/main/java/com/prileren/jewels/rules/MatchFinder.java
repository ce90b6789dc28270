/*
 * Scans the board for straight runs of three or more same-coloured jewels on matchable cells,
 * first along rows and then along columns. hasMatch stops at the first run it finds.
 * resolveMatches builds a MatchGroup for each row run, then lets each column run join or merge the
 * groups its jewels already belong to through Jewel.group, so crossing runs become one group.
 * Every group is then popped and processed. The marked table and the groups list are reused across
 * calls.
 */
package com.prileren.jewels.rules;

import com.badlogic.gdx.utils.Array;
import com.prileren.jewels.board.Board;
import com.prileren.jewels.board.BoardView;
import com.prileren.jewels.board.Jewel;

/**
 * Finds straight runs of three or more same-coloured jewels among cells where
 * BoardView.isMatchable holds. Every such cell must hold a jewel, because its colour is read
 * without a null check.
 */
public class MatchFinder {

    private final Board board;
    /**
     * Unordered, so removing a merged group is cheap; it is empty after each resolveMatches call
     * because every group is popped.
     */
    private final Array<MatchGroup> groups = new Array<MatchGroup>(false, 16);
    private final boolean[][] marked = new boolean[Board.SIZE][Board.SIZE];

    public MatchFinder(Board board) {
        this.board = board;
    }

    public boolean hasMatch() {
        // mark legal cells
        for (int row = 0; row < Board.SIZE; row++)
            for (int col = 0; col < Board.SIZE; col++)
                marked[row][col] = BoardView.isMatchable(board.getCell(row, col));

        int start = 0;
        int count;

        // find all 3-length-or-more row matches
        for (int row = 0; row < Board.SIZE; row++) {
            start = 0;
            // A run of three must begin at or before Board.SIZE - 3.
            while (start <= Board.SIZE - 3) {
                while (start <= Board.SIZE - 3 && !marked[row][start])
                    start++;

                if (start > Board.SIZE - 3) break; // no room left for a run of 3

                count = 1;
                int color = board.getCell(row, start).getJewel().getColorIndex();
                // start ends on the run's last cell; matching cells at 1, 2 and 3 leave start at 3
                // with count 3.
                while (start + 1 < Board.SIZE && marked[row][start + 1]
                        && board.getCell(row, start + 1).getJewel().getColorIndex() == color) {
                    count++;
                    start++;
                }

                if (count >= 3) {
                    return true;
                } else {
                    start++;
                }
            }
        }

        // find all 3-length-or-more col match pieces
        for (int col = 0; col < Board.SIZE; col++) {
            start = 0;
            while (start <= Board.SIZE - 3) {
                while (start <= Board.SIZE - 3 && !marked[start][col])
                    start++;

                if (start > Board.SIZE - 3)
                    break;

                count = 1;
                int color = board.getCell(start, col).getJewel().getColorIndex();
                while (start + 1 < Board.SIZE && marked[start + 1][col]
                        && board.getCell(start + 1, col).getJewel().getColorIndex() == color) {
                    count++;
                    start++;
                }

                if (count >= 3) {
                    return true;
                } else {
                    start++;
                }
            }
        }
        return false;
    }

    public void resolveMatches() {
        int start = 0;
        int count;
        Jewel jewel;

        // mark legal cells
        for (int row = 0; row < Board.SIZE; row++)
            for (int col = 0; col < Board.SIZE; col++)
                marked[row][col] = BoardView.isMatchable(board.getCell(row, col));

        // find all 3-length-or-more row matches
        for (int row = 0; row < Board.SIZE; row++) {
            start = 0;
            while (start <= Board.SIZE - 3) {
                while (start <= Board.SIZE - 3 && !marked[row][start])
                    start++;

                if (start > Board.SIZE - 3) break; // no room left for a run of 3

                count = 1;
                int color = board.getCell(row, start).getJewel().getColorIndex();
                while (start + 1 < Board.SIZE && marked[row][start + 1]
                        && board.getCell(row, start + 1).getJewel().getColorIndex() == color) {
                    count++;
                    start++;
                }

                if (count >= 3) {
                    // Each row run starts a fresh group, and its jewels take this group as their
                    // link.
                    MatchGroup group = MatchGroup.obtain();
                    groups.add(group);
                    // start is the run's last cell, so the run spans start - count + 1 to start.
                    for (int i = start - count + 1; i <= start; i++)
                        group.add(board.getCell(row, i).getJewel());
                }
                // Also taken after a run is recorded, stepping past the run's last cell.
                start++;
            }
        }

        // find all 3-length-or-more col match pieces
        for (int col = 0; col < Board.SIZE; col++) {
            start = 0;
            while (start <= Board.SIZE - 3) {
                while (start <= Board.SIZE - 3 && !marked[start][col])
                    start++;

                if (start > Board.SIZE - 3)
                    break; // no room left for a run of 3

                count = 1;
                int color = board.getCell(start, col).getJewel().getColorIndex();
                while (start + 1 < Board.SIZE && marked[start + 1][col]
                        && board.getCell(start + 1, col).getJewel().getColorIndex() == color) {
                    count++;
                    start++;
                }

                if (count >= 3) {
                    MatchGroup group = null;
                    // This first pass finds any groups that the column's jewels already joined
                    // through row runs; the first becomes the target and any others are folded
                    // into it.
                    for (int i = start - count + 1; i <= start; i++) {
                        jewel = board.getCell(i, col).getJewel();
                        if (jewel.group == null)
                            continue;

                        if (group == null) {
                            group = jewel.group;
                        } else if (jewel.group != group) { // merge
                            // Removed from the list before merge returns it to the pool, so it is
                            // never processed twice.
                            groups.removeValue(jewel.group, true);
                            group.merge(jewel.group);
                        }
                    }

                    // No jewel of this column run was in a row run, so the run forms a group of
                    // its own.
                    if (group == null) {
                        group = MatchGroup.obtain();
                        groups.add(group);
                    }

                    // add skips jewels that are already linked, so a jewel at a crossing is not
                    // listed twice.
                    for (int i = start - count + 1; i <= start; i++)
                        group.add(board.getCell(i, col).getJewel());
                }
                start++;
            }
        }

        // resolve all groups
        while (groups.size > 0)
            groups.pop().process();
    }
}
