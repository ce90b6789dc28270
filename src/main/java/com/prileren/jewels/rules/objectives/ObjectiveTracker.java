package com.prileren.jewels.rules.objectives;

import com.prileren.jewels.board.Board;
import com.prileren.jewels.board.Cell;
import com.prileren.jewels.state.ArcadeState;

public class ObjectiveTracker {

    private final Board board;

    /**
     * True marks a cell whose countdown still needs clearing, indexed [column][row].
     */
    private boolean[][] cleared = new boolean[8][8];

    public ObjectiveTracker(Board board) {
        this.board = board;
    }

    public void markCleared(Cell cell) {
        int c = cell.getColumn();
        int r = cell.getRow();

        // Only the first clear of a marked cell counts. Resetting the flag makes repeat clears do
        // nothing.
        if (cleared[c][r]) {
            cleared[c][r] = false;
            ArcadeState.movesUsed++;
        }
    }

    public void initTargets() {
        int count = 0;

        for (int c = 0; c < 8; c++) {
            for (int r = 0; r < 8; r++) {
                if (board.getCell(c, r).getCountdown() > 0) {
                    cleared[c][r] = true;
                    count++;
                } else {
                    cleared[c][r] = false;
                }
            }
        }

        // lastPack is the number of targets. With zero targets, checkComplete finishes the level
        // at once.
        ArcadeState.lastPack = count;
        ArcadeState.movesUsed = 0;
    }

    /**
     * Checks if all special pieces have been cleared and the level is complete.
     * @param delta unused.
     */
    public void checkComplete(float delta) {
        if (ArcadeState.movesUsed >= ArcadeState.lastPack) {
            ArcadeState.finished = true;
        }
    }
}
