/*
 * A swap passes through two lists. startSwap puts its pair on swaps while the jewels fly to each
 * other's cells. update then either commits the pair or flies the jewels back and moves the pair
 * to returns, and a returning pair is finished once both jewels land. Every pair ends in finish,
 * which dissolves it if it is still linked and frees it to the pool. Pairs progress only when
 * update runs, and clear drains both lists at once.
 */
package com.prileren.jewels.rules;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.prileren.jewels.JewelsActivity;
import com.prileren.jewels.assets.SoundPlayer;
import com.prileren.jewels.board.Board;
import com.prileren.jewels.board.Cell;
import com.prileren.jewels.board.Jewel;
import com.prileren.jewels.board.WallLayer;
import com.prileren.jewels.dialog.GameStage;

/**
 * Runs the player's swaps. Both jewels change cells at once and stay pending until the swap ends;
 * they are marked while they fly, so no match is looked for before they arrive. A swap whose
 * jewels matched or combined is kept and counts as a move, any other goes back, unless the
 * free-swap prop is armed.
 */
public class RowChecker {

    private final Board board;
    private final WallLayer walls;
    /**
     * Pairs whose jewels are flying toward their swapped cells.
     */
    private final Array<JewelPair> swaps = new Array<JewelPair>();
    /**
     * Pairs flying back after a swap that was not kept; these count no move.
     */
    private final Array<JewelPair> returns = new Array<JewelPair>();

    public RowChecker(Board board, WallLayer walls) {
        this.board = board;
        this.walls = walls;
    }

    private static boolean canMove(Cell cell) {
        return cell.canSwap() && Jewel.isSelectableJewel(cell.getJewel());
    }

    private static boolean hasArrived(JewelPair pair) {
        // fly marks each jewel, so both unmarked means both flights have ended.
        return !pair.getFirst().isMarked() && !pair.getSecond().isMarked();
    }

    /**
     * The jewels matched or combined, or the free-swap prop is armed: the swap is kept.
     */
    private static boolean isKept(JewelPair pair) {
        Jewel a = pair.getFirst();
        // The null test must come first, since dissolve also leaves getSecond null.
        return a == null || a.isFalling() || pair.getSecond().isFalling() || GameStage.getInstance().swapActive;
    }

    private static void exchange(Jewel a, Jewel b) {
        // a's old cell is held before b's cell takes a, so that b lands where a was.
        Cell cell = a.getCell();
        b.getCell().setJewel(a);
        cell.setJewel(b);
        fly(a);
        fly(b);
    }

    /**
     * Moves the jewel to its cell in 0.2 s, marked until it arrives.
     */
    private static void fly(Jewel jewel) {
        // Marked before the action is added, so hasArrived reads false until the flight ends.
        jewel.setMarked(true);
        jewel.addAction(Actions.sequence(
                Actions.moveTo(jewel.getCell().getX(), jewel.getCell().getY(), 0.2f, Interpolation.sine),
                Actions.action(BoardShuffler.HideJewelAction.class)));
    }

    /**
     * The game resumes before the free-swap prop is disarmed, so that swap costs no move. The prop
     * follows the paused rule of the other props, applied to item 2.
     */
    private void commit(JewelPair pair) {
        GameStage stage = GameStage.getInstance();
        // Runs for every kept swap, whether the free-swap prop is armed or not.
        stage.resumeGame();
        if (stage.swapActive) {
            // While paused, the armed swap only unpauses the game; otherwise one item 2 is used
            // up.
            if (stage.isPaused()) {
                stage.setPaused(false);
            } else {
                JewelsActivity.addItemCount(2, -1);
            }
            SoundPlayer.playSound(78);
            // Disarmed after one kept swap, and its button shows released.
            stage.swapActive = false;
            stage.swapButton.pressed = false;
        }
        finish(pair);
    }

    private void finish(JewelPair pair) {
        // A pair already dissolved by an effect is not dissolved a second time.
        if (pair.getFirst() != null) {
            pair.dissolve();
        }
        // Released only after dissolve, so the jewels never point at a pooled pair.
        JewelPair.release(pair);
    }

    /**
     * Starts a swap of two orthogonal neighbours with no wall between them, on cells that allow a
     * swap and with jewels that are selectable. Two specials that combine go off at once, and the
     * pair holds both jewels until the swap ends.
     */
    public boolean startSwap(int x1, int y1, int x2, int y2) {
        // When any check fails, the board is left untouched and nothing is queued.
        if (!board.isActiveAt(x1, y1) || !board.isActiveAt(x2, y2) || !walls.isOpen(x1, y1, x2, y2)
                || !canMove(board.getCell(x1, y1)) || !canMove(board.getCell(x2, y2))) {
            return false;
        }
        Jewel a = board.getCell(x1, y1).getJewel();
        Jewel b = board.getCell(x2, y2).getJewel();
        // The pair links both jewels before they move, so code that runs during the flight can
        // find the partner.
        JewelPair pair = JewelPair.obtain(a, b);
        // Pending stays set until dissolve, including through the flight back when the swap is
        // undone.
        a.setPending(true);
        b.setPending(true);
        exchange(a, b);
        SoundPlayer.playSound(82);
        // trySwap runs only for jewels that can combine, and the pair locks only when trySwap
        // succeeds.
        if (Jewel.canCombine(a, b) && Jewel.trySwap(a, b)) {
            pair.lock();
        }
        // Queued even when locked; update decides what happens once both jewels arrive.
        swaps.add(pair);
        return true;
    }

    /**
     * Called every frame before the board acts. A pair that dissolved early lost a jewel to an
     * effect, and its swap is kept.
     */
    public void update() {
        // Walked backwards so that removeIndex does not skip the next pair.
        for (int i = returns.size - 1; i >= 0; i--) {
            JewelPair pair = returns.get(i);
            if (pair.getFirst() == null || hasArrived(pair)) {
                // A returning pair whose jewel was taken by an effect also ends here, without
                // waiting.
                returns.removeIndex(i);
                finish(pair);
            }
        }
        // Pairs moved to returns in this loop are first checked on the next update, since returns
        // was already walked above.
        for (int i = swaps.size - 1; i >= 0; i--) {
            JewelPair pair = swaps.get(i);
            Jewel a = pair.getFirst();
            Jewel b = pair.getSecond();
            // Waits while either jewel is still flying, unless the pair has already dissolved.
            if (a != null && !hasArrived(pair)) {
                continue;
            }
            swaps.removeIndex(i);
            if (isKept(pair)) {
                commit(pair);
            } else {
                // The flight back swaps the cells again and re-marks both jewels, so returns waits
                // for this second landing.
                exchange(a, b);
                SoundPlayer.playSound(83);
                // The pair stays linked and its jewels stay pending through the flight back.
                returns.add(pair);
            }
        }
    }

    /**
     * Ends every running swap where it stands. A swap that is kept counts as a move, as in
     * update(); any other ends without one. Used when a turn starts and when the board restarts.
     */
    public void clear() {
        // Iterates without removing anything; both lists are emptied at the end.
        for (JewelPair pair : swaps) {
            if (isKept(pair)) {
                commit(pair);
            } else {
                finish(pair);
            }
        }
        for (JewelPair pair : returns) {
            // Returning pairs end where they stand, and their jewels are already back in their
            // original cells.
            finish(pair);
        }
        swaps.clear();
        returns.clear();
    }
}
