/*
 * Clears every glow flag, then scans rows and columns again and again so glow spreads through
 * crossing runs until a full pass lights nothing new; the flagged table is reused across calls.
 */
package com.prileren.jewels.rules;

import com.prileren.jewels.board.Board;
import com.prileren.jewels.board.BoardView;
import com.prileren.jewels.board.Jewel;

/**
 * Marks as glowing every jewel in a run of three or more cells where BoardView.canGlow holds
 * that holds a glowing or dropping jewel, repeating until nothing changes.
 */
public class SpecialMarker {

    private final boolean[][] flagged = new boolean[Board.SIZE][Board.SIZE];
    private final Board board;

    public SpecialMarker(Board board) {
        this.board = board;
    }

    public void markSpecials() {
        Jewel jewel;

        // clear previous specials
        for (int r = 0; r < Board.SIZE; r++)
            for (int c = 0; c < Board.SIZE; c++)
                if ((jewel = board.getCell(r, c).getJewel()) != null)
                    jewel.setGlowing(false);

        // mark cells that can glow
        for (int r = 0; r < Board.SIZE; r++)
            for (int c = 0; c < Board.SIZE; c++)
                flagged[r][c] = BoardView.canGlow(board.getCell(r, c));

        // Set whenever a jewel newly starts glowing; a newly lit jewel can make a crossing run
        // qualify, so another pass is needed.
        boolean flag;
        do {
            flag = false;
            for (int r = 0; r < Board.SIZE; r++)
                for (int c = 0; c <= Board.SIZE - 3; c++)
                    if (flagged[r][c]) {
                        int count = 1;
                        // Every flagged cell must hold a jewel, since its jewel is read without a
                        // null check.
                        boolean special = (jewel = board.getCell(r, c).getJewel()).isGlowing() || jewel.isDropping();
                        // c ends one past the run, so the outer c++ also skips the cell that ended
                        // it; flagged cells 0 to 3 leave c at 4, count at 4, and the run covers
                        // cells 0 to 3.
                        while (++c < Board.SIZE && flagged[r][c]) {
                            jewel = board.getCell(r, c).getJewel();
                            if (jewel.isGlowing() || jewel.isDropping())
                                special = true;
                            count++;
                        }
                        if (count >= 3 && special) {
                            // Only jewels not yet glowing change and set flag, which lets the loop
                            // end once nothing new is lit.
                            for (; count > 0; count--)
                                if (!(jewel = board.getCell(r, c - count).getJewel()).isGlowing()) {
                                    jewel.setGlowing(true);
                                    flag = true;
                                }
                        }
                    }


            for (int c = 0; c < Board.SIZE; c++)
                for (int r = 0; r <= Board.SIZE - 3; r++)
                    if (flagged[r][c]) {
                        int count = 1;
                        boolean special = (jewel = board.getCell(r, c).getJewel()).isGlowing() || jewel.isDropping();
                        // Same run scan as the row pass, moving down a column.
                        while (++r < Board.SIZE && flagged[r][c]) {
                            jewel = board.getCell(r, c).getJewel();
                            if (jewel.isGlowing() || jewel.isDropping())
                                special = true;
                            count++;
                        }
                        if (count >= 3 && special) {
                            for (; count > 0; count--)
                                if (!(jewel = board.getCell(r - count, c).getJewel()).isGlowing()) {
                                    jewel.setGlowing(true);
                                    flag = true;
                                }
                        }
                    }
        } while (flag);
    }
}
