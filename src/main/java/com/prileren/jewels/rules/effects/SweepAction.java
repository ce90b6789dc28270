/*
 * Queues a pooled one-shot action on a jewel's board that clears a row band, a column band or both
 * around a point. When it runs, jewels lying in either band are locked, dropped and scheduled to
 * swap toward the sweeping jewel. Then every cell in the bands is scheduled to break 0.4 seconds
 * later. Cells where a row band and a column band cross are scheduled only once.
 */
package com.prileren.jewels.rules.effects;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.prileren.jewels.actions.RunOnceAction;
import com.prileren.jewels.board.Board;
import com.prileren.jewels.board.BoardView;
import com.prileren.jewels.board.Jewel;

class SweepAction extends RunOnceAction {

    private float centerX, centerY;
    private int rowSpan, colSpan;

    private Jewel jewel;

    public static void sweepJewel(Jewel jewel) {
        final float x = jewel.getX();
        final float y = jewel.getY();

        // Kind 1 sweeps its row and column, kind 2 only the row, kind 3 only the column.
        switch (jewel.getKind()) {
            case 1:
                addSweep(jewel, x, y, 1, 1);
                break;
            case 2:
                addSweep(jewel, x, y, 1, 0);
                break;
            case 3:
                addSweep(jewel, x, y, 0, 1);
                break;
            default:
                break;
        }
    }

    public static void sweepFrom(Jewel jewel, int column, int row, int rowSpan, int colSpan) {
        addSweep(jewel, Board.cellX(column), Board.cellY(row), rowSpan, colSpan);
    }

    private static void addSweep(Jewel jewel, float x, float y, int rowSpan, int colSpan) {
        // The instance comes from libGDX's action pool; reset clears the jewel reference when it
        // is freed.
        SweepAction action = Actions.action(SweepAction.class);

        action.jewel = jewel;
        action.centerX = x;
        action.centerY = y;
        action.rowSpan = rowSpan;
        action.colSpan = colSpan;

        jewel.getBoard().addAction(action);
    }

    @Override
    public void perform() {
        BoardView board = (BoardView) actor;

        // The sweeping jewel is held for 0.6 seconds, the same time the swept jewels are held.
        jewel.lockAndUnlock(0.6f);

        // Bands start 30 units before the point; for example, centerX 120 with colSpan 1 covers x
        // from 90 up to 90 + UNIT, and a span of 0 makes the band empty.
        float minX = centerX - 30f;
        float maxX = minX + colSpan * Board.UNIT;
        float minY = centerY - 30f;
        float maxY = minY + rowSpan * Board.UNIT;

        for (int c = 0; c < Board.SIZE; c++) {
            for (int r = 0; r < Board.SIZE; r++) {
                Jewel jewel = board.cellAt(c, r).getJewel();

                // Jewels that are already falling, and objects, are left where they are.
                if (jewel != null && !jewel.isFalling() && !jewel.isObject()) {
                    float x = jewel.getX();
                    float y = jewel.getY();

                    // A jewel is skipped only when it lies outside both the column band and the
                    // row band.
                    if ((x < minX || x >= maxX) && (y < minY || y >= maxY)) {
                        continue;
                    }

                    // The pair of any jewel not paired with the sweeper is locked.
                    if (jewel.pair != null && jewel.pair != this.jewel.pair) {
                        jewel.pair.lock();
                    }

                    jewel.setFalling(true);
                    jewel.scheduleDrop(0.25f, 20);
                    jewel.lockAndUnlock(0.6f);
                    jewel.scheduleSwap(0.25f, this.jewel);
                }
            }
        }

        // The +30 offset and the clamps to 0..SIZE keep the break loops on the board; a zero span
        // leaves an empty range.
        int cx = Board.columnAt(centerX + 30f);
        int maxCx = cx + colSpan;
        cx = Math.max(0, Math.min(Board.SIZE, cx));
        maxCx = Math.max(0, Math.min(Board.SIZE, maxCx));

        int cy = Board.rowAt(centerY + 30f);
        int maxCy = cy + rowSpan;
        cy = Math.max(0, Math.min(Board.SIZE, cy));
        maxCy = Math.max(0, Math.min(Board.SIZE, maxCy));

        // Breaks the full width of every row in the row band.
        for (int r = cy; r < maxCy; r++) {
            for (int c = 0; c < Board.SIZE; c++) {
                board.cellAt(c, r).scheduleBreak(0.4f);
            }
        }

        for (int c = cx; c < maxCx; c++) {
            // Rows in cy..maxCy-1 were already covered by the row loop, so the column band only
            // breaks the rows below and above them.
            for (int r = 0; r < cy; r++) {
                board.cellAt(c, r).scheduleBreak(0.4f);
            }
            for (int r = maxCy; r < Board.SIZE; r++) {
                board.cellAt(c, r).scheduleBreak(0.4f);
            }
        }
    }

    @Override
    public void reset() {
        super.reset();
        jewel = null;
    }
}
