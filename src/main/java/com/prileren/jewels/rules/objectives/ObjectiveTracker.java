package com.prileren.jewels.rules.objectives;

import com.prileren.jewels.board.Board;
import com.prileren.jewels.board.Cell;
import com.prileren.jewels.state.ArcadeState;

public class ObjectiveTracker {

    private final Board board;

    /**
     * True marks a cell whose countdown still needs clearing, indexed [column][row].
     */
    private boolean[][] uncleared = new boolean[Board.SIZE][Board.SIZE];

    public ObjectiveTracker(Board board) {
        this.board = board;
    }

    public void markCleared(Cell cell) {
        int c = cell.getColumn();
        int r = cell.getRow();

        // Only the first clear of a marked cell counts. Resetting the flag makes repeat clears do
        // nothing.
        if (uncleared[c][r]) {
            uncleared[c][r] = false;
            ArcadeState.flipsCleared++;
        }
    }

    public void initTargets() {
        int count = 0;

        for (int c = 0; c < Board.SIZE; c++) {
            for (int r = 0; r < Board.SIZE; r++) {
                if (board.getCell(c, r).getCountdown() > 0) {
                    uncleared[c][r] = true;
                    count++;
                } else {
                    uncleared[c][r] = false;
                }
            }
        }

        // flipTarget is the number of targets. With zero targets, checkComplete finishes the level
        // at once.
        ArcadeState.flipTarget = count;
        ArcadeState.flipsCleared = 0;
    }

    /**
     * Checks if all special pieces have been cleared and the level is complete.
     * @param delta unused.
     */
    public void checkComplete(float delta) {
        if (ArcadeState.flipsCleared >= ArcadeState.flipTarget) {
            ArcadeState.finished = true;
        }
    }
}
