/*
 * Fills or rearranges the jewels on the board's movable cells and animates them in and out.
 * startShuffle spawns a jewel for each active, hittable cell, and reshuffle gathers the non-object
 * jewels already on the board. Both record the chosen cells in movable, queue the jewels in
 * jewelList, and hand off to shuffle, which permutes the list and writes it back until
 * isValidLayout accepts. shuffle always empties jewelList, so each entry point starts from an
 * empty list. fadeOutJewels sets animating so that the next fadeInJewels waits for the fade-out to
 * finish.
 */
package com.prileren.jewels.rules;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.prileren.jewels.board.Board;
import com.prileren.jewels.board.BoardView;
import com.prileren.jewels.board.Cell;
import com.prileren.jewels.board.Jewel;
import com.prileren.jewels.actions.RunOnceAction;
import com.prileren.jewels.assets.SoundPlayer;
import com.prileren.jewels.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shuffles the jewels on the board by randomly permuting them until there is no match left
 * and a combo can be made.
 */
public class BoardShuffler {

    private final BoardView board;
    private final MatchRules rules;
    private final List<Jewel> jewelList = new ArrayList<Jewel>(64);
    /**
     * True for each cell whose jewel takes part in the current shuffle; startShuffle or reshuffle
     * fills it before shuffle reads it.
     */
    private final boolean[][] movable = new boolean[Board.SIZE][Board.SIZE];
    /**
     * Scratch table rebuilt on every isValidLayout call.
     */
    private final boolean[][] matchable = new boolean[Board.SIZE][Board.SIZE];
    /**
     * Set by fadeOutJewels and cleared by fadeInJewels; it decides whether the fade-in waits and
     * whether jewels are marked or made transparent.
     */
    private boolean animating;

    public BoardShuffler(BoardView board, MatchRules rules) {
        this.board = board;
        this.rules = rules;
    }

    /**
     * A layout is valid when no run of three same-coloured jewels lies on cells where
     * BoardView.isMatchable holds and rules.hasLegalMove reports a legal move.
     */
    private boolean isValidLayout() {
        // no current match is allowed

        for (int r = 0; r < Board.SIZE; r++)
            for (int c = 0; c < Board.SIZE; c++) {
                // Only matchable cells are compared below, and each must hold a jewel, since its
                // colour is read without a null check.
                matchable[r][c] = BoardView.isMatchable(board.cellAt(r, c));
            }

        int start;
        int count;

        // find all 3-length-or-more row matches
        for (int row = 0; row < Board.SIZE; row++) {
            start = 0;
            // A run of three must begin no later than Board.SIZE - 3, so scanning stops there.
            while (start <= Board.SIZE - 3) {
                while (start <= Board.SIZE - 3 && !matchable[row][start])
                    start++;

                if (start > Board.SIZE - 3) break; // no room left for a run of 3

                count = 1;
                int color = board.cellAt(row, start).getJewel().getColorIndex();
                // Extends the run while the next cell is matchable and has the same colour,
                // leaving start on the run's last cell; with cells 2 to 4 matching, start goes
                // from 2 to 4 and count reaches 3.
                while (start + 1 < Board.SIZE && matchable[row][start + 1]
                        && board.cellAt(row, start + 1).getJewel().getColorIndex() == color) {
                    count++;
                    start++;
                }

                if (count >= 3) {
                    return false;
                } else {
                    start++;
                }
            }
        }

        // find all 3-length-or-more col match pieces
        for (int col = 0; col < Board.SIZE; col++) {
            start = 0;
            while (start <= Board.SIZE - 3) {
                while (start <= Board.SIZE - 3 && !matchable[start][col])
                    start++;

                if (start > Board.SIZE - 3)
                    break;

                count = 1;
                int color = board.cellAt(start, col).getJewel().getColorIndex();
                while (start + 1 < Board.SIZE && matchable[start + 1][col]
                        && board.cellAt(start + 1, col).getJewel().getColorIndex() == color) {
                    count++;
                    start++;
                }

                if (count >= 3) {
                    return false;
                } else {
                    start++;
                }
            }
        }

        // With no match already on the board, the layout still passes only when a legal move
        // exists.
        return rules.hasLegalMove();
    }

    private void shuffle(boolean fixedOk) {
        // With fixedOk set, a layout that already passes is kept as is, so a freshly spawned board
        // is not permuted.
        if (fixedOk && isValidLayout()) {
            Log.debug(this, "Shuffle " + 0 + " times");
            jewelList.clear();
        } else {
            int count = 0;
            do {
                count++;
                Collections.shuffle(jewelList, MathUtils.random);
                // Jewels are written back in row-major order over the movable cells, the same
                // order in which they were collected, so i ends exactly at the list size.
                int i = 0;
                for (int row = 0; row < Board.SIZE; row++)
                    for (int col = 0; col < Board.SIZE; col++)
                        if (movable[row][col])
                            board.cellAt(row, col).setJewel(jewelList.get(i++));
            } while (!isValidLayout());
            Log.debug(this, "Shuffle " + count + " times");
            // Emptied so that the next startShuffle or reshuffle, which append, starts from zero.
            jewelList.clear();
        }
    }

    public void startShuffle() {
        // initialize movement table
        for (int c = 0; c < Board.SIZE; c++)
            for (int r = Board.SIZE; --r >= 0; ) {
                // Rows are walked downward here, but each entry is set on its own, so the order
                // has no effect.
                Cell cell = board.cellAt(c, r);
                if (cell.isActive() && cell.canBeHit())
                    movable[c][r] = true;
                else
                    movable[c][r] = false;
            }

        for (int r = 0; r < Board.SIZE; r++)
            for (int c = 0; c < Board.SIZE; c++)
                if (movable[r][c]) {
                    jewelList.add(board.spawnJewel(r, c));
                }
        // Passing true lets the spawned layout stand if it already has no match and has a legal
        // move.
        shuffle(true);

        SoundPlayer.playSound(40);
    }

    public void reshuffle() {
        for (int r = 0; r < Board.SIZE; r++)
            for (int c = 0; c < Board.SIZE; c++) {
                Jewel jewel = board.cellAt(r, c).getJewel();
                // Object jewels and empty cells stay where they are; every other jewel is
                // collected for permutation.
                if (jewel != null && !jewel.isObject()) {
                    movable[r][c] = true;
                    jewelList.add(jewel);
                } else {
                    movable[r][c] = false;
                }
            }
        // false forces at least one permutation, even if the current layout would pass.
        shuffle(false);

        SoundPlayer.playSound(40);
    }

    public void fadeInJewels() {
        // After a fade-out, waiting 0.22 s gives the 0.2 s shrink from fadeOutJewels time to
        // finish.
        float delay = (animating) ? 0.22f : 0f;
        for (int r = 0; r < Board.SIZE; r++)
            for (int c = 0; c < Board.SIZE; c++) {
                Cell cell = board.cellAt(r, c);
                Jewel jewel = cell.getJewel();
                if (jewel != null) {
                    if (animating)
                        jewel.setMarked(true);
                    else
                        jewel.getColor().a = 0;

                    // After the delay the jewel is hidden at once, snapped to its cell and
                    // unmarked, then it grows and fades in over 0.3 s.
                    jewel.addAction(Actions.sequence(Actions.delay(delay),
                            Actions.parallel(Actions.scaleTo(0, 0), Actions.alpha(0), Actions.moveTo(cell.getX(), cell.getY()), Actions.action(HideJewelAction.class)),
                            Actions.parallel(Actions.scaleTo(1, 1, 0.3f, Interpolation.sineOut), Actions.alpha(1, 0.3f, Interpolation.sineOut))));
                }
            }
        // Cleared so that a later fade-in with no fade-out before it starts immediately.
        animating = false;
    }

    public void fadeOutJewels() {
        animating = true;
        for (int r = 0; r < Board.SIZE; r++)
            for (int c = 0; c < Board.SIZE; c++) {
                Jewel jewel = board.cellAt(r, c).getJewel();
                if (jewel != null) {
                    // Starts from full scale and opacity so the shrink always runs from a visible
                    // state.
                    jewel.setScale(1, 1);
                    jewel.getColor().a = 1;
                    jewel.addAction(Actions.parallel(Actions.scaleTo(0, 0, 0.2f, Interpolation.sineOut), Actions.alpha(0, 0.2f, Interpolation.sineOut)));
                }
            }
    }

    /**
     * Clears the marked flag that fadeInJewels sets, at the point in the action sequence where the
     * jewel is hidden.
     */
    static class HideJewelAction extends RunOnceAction {

        @Override
        public void perform() {
            ((Jewel) actor).setMarked(false);
        }
    }
}
