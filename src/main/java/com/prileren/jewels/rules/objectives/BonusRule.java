/*
 * Runs the collect-the-object objective in arcade levels. dropSpecial records each column's first
 * active row in bottomRow and turns one jewel into an object of the kind with more left to clear.
 * triggerSpecials reads bottomRow, so it depends on dropSpecial having run first. Each object
 * found there updates the counts in ArcadeState. The level then either finishes or, half a second
 * later, gets a new object.
 */
package com.prileren.jewels.rules.objectives;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.prileren.jewels.actions.RunOnceAction;
import com.prileren.jewels.assets.SoundPlayer;
import com.prileren.jewels.board.Board;
import com.prileren.jewels.board.BoardView;
import com.prileren.jewels.board.Cell;
import com.prileren.jewels.board.Jewel;
import com.prileren.jewels.effects.ObjectBurst;
import com.prileren.jewels.state.ArcadeState;
import com.prileren.jewels.util.ArrayUtils;

public class BonusRule {

    private final BoardView board;

    /**
     * Per column, the first active row counting up from 0; written by dropSpecial and read by
     * triggerSpecials.
     */
    private final int[] bottomRow = new int[Board.SIZE];

    private final int[] columnOrder = new int[Board.SIZE];

    public BonusRule(BoardView board) {
        this.board = board;

        // Identity order 0..SIZE-1, shuffled in place by dropSpecial before each row it scans.
        for (int i = 0; i < columnOrder.length; i++) {
            columnOrder[i] = i;
        }
    }

    private void recordClear(int kind) {
        // Kind 14 counts toward object1Cleared against object1Target. Any other kind counts toward
        // object2Cleared against object2Target.
        if (kind == 14) {
            ArcadeState.object1Cleared++;
        } else {
            ArcadeState.object2Cleared++;
        }

        // Both targets must be met; for example, targets 3 and 2 finish only once the cleared
        // counts reach 3 and 2.
        if (ArcadeState.object1Cleared >= ArcadeState.object1Target
                && ArcadeState.object2Cleared >= ArcadeState.object2Target) {
            ArcadeState.finished = true;
        } else {
            DelayedClearAction action = Actions.action(DelayedClearAction.class);
            action.board = board;
            // The kind is picked from counts that already include this clear.
            action.kind = pickBonusType();
            board.addAction(Actions.delay(0.5f, action));
        }
    }

    private int pickBonusType() {
        int object1Left = ArcadeState.object1Target - ArcadeState.object1Cleared;
        int object2Left = ArcadeState.object2Target - ArcadeState.object2Cleared;
        // Picks the kind with more remaining, with ties going to 14. For example, object1Left=2 and
        // object2Left=3 gives 15.
        return object1Left < object2Left ? 15 : 14;
    }

    public void dropSpecial() {
        for (int c = 0; c < Board.SIZE; c++) {
            // A column with no active cell keeps 0.
            bottomRow[c] = 0;
            for (int r = 0; r < Board.SIZE; r++) {
                if (board.cellAt(c, r).isActive()) {
                    bottomRow[c] = r;
                    break;
                }
            }
        }

        int kind = pickBonusType();

        // Level 10 always uses the jewel at column 2, row 7.
        if (ArcadeState.levelIndex == 10) {
            // Relies on a jewel being at this cell. A null jewel throws here.
            Jewel jewel = board.cellAt(2, 7).getJewel();
            jewel.setKind(kind);
            return;
        }

        // Scans rows from 7 down to 0, trying the columns in a fresh random order for each row,
        // and converts the first jewel found in a cell whose state is not 1; if none qualifies,
        // nothing changes.
        for (int r = 7; r >= 0; r--) {
            ArrayUtils.shuffle(columnOrder, MathUtils.random);

            for (int i = 0; i < columnOrder.length; i++) {
                int c = columnOrder[i];
                Cell cell = board.cellAt(c, r);
                Jewel jewel = cell.getJewel();
                if (jewel == null || cell.getState() == 1) {
                    continue;
                }

                jewel.setKind(kind);
                return;
            }
        }
    }

    public void triggerSpecials(float delta) {
        for (int c = 0; c < Board.SIZE; c++) {
            Jewel jewel = board.cellAt(c, bottomRow[c]).getJewel();
            // Only selectable objects on a column's recorded bottom row count. Each is marked
            // falling and locked, then bursts 0.15 seconds later.
            if (jewel != null && jewel.isObject() && jewel.isSelectable()) {
                recordClear(jewel.getKind());
                jewel.setFalling(true);
                jewel.lock();
                jewel.addAction(Actions.delay(0.15f, Actions.action(BurstAction.class)));
            }
        }
    }

    private static class DelayedClearAction extends RunOnceAction {
        public BoardView board;
        public int kind;

        @Override
        public void perform() {
            // Spawns an object of the kind picked when this action was scheduled.
            board.spawnPiece(kind);
        }

        @Override
        public void reset() {
            super.reset();
            board = null;
        }
    }

    private static class BurstAction extends RunOnceAction {
        @Override
        public void perform() {
            Jewel jewel = (Jewel) actor;
            ObjectBurst.spawn(jewel.getKind(), jewel.getX(), jewel.getY());
            // The jewel is unlocked 0.1 seconds after its burst starts.
            jewel.scheduleUnlock(0.1f);
            SoundPlayer.playSound(45);
        }
    }
}
