/*
 * Spreads ice by one cell per turn. start() arms the resolver and check() runs one spread and
 * disarms it once the board reports it is settled. If start() is called again while still armed,
 * the pending spread runs right away. onIceHit sets a one-shot flag that turns the next spread
 * into a no-op, and reset() clears both flags. Each spread snapshots the board into two boolean
 * grids, collects plain cells that touch an icy cell, and freezes one of them at random.
 */
package com.prileren.jewels.rules;

import com.badlogic.gdx.math.MathUtils;
import com.prileren.jewels.assets.SoundPlayer;
import com.prileren.jewels.board.Board;
import com.prileren.jewels.board.BoardView;
import com.prileren.jewels.board.Cell;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Picks a random active state-0 cell next to a state-2 cell and freezes it. An ice hit cancels
 * the next pick.
 */
public class DeadlockResolver {
    
    /**
     * Per-spread snapshots indexed [x][y]: cells in state 2, and active cells in state 0 that may
     * be frozen.
     */
    private final boolean[][] iceGrid;
    private final boolean[][] plainGrid;
    private final BoardView board;
    /**
     * Reused between spreads and emptied after each pick; it stays empty when no candidate is
     * found.
     */
    private final List<Cell> candidates;
    private boolean active;
    private boolean skipNext;
    
    public DeadlockResolver(BoardView board) {
        candidates = new ArrayList<>(64);
        iceGrid = new boolean[Board.SIZE][Board.SIZE];
        plainGrid = new boolean[Board.SIZE][Board.SIZE];
        this.board = board;
    }
    
    //- 随机选中一个与特殊格相邻的普通宝石格，并播放音效
    private void spreadIce() {
        // One-shot skip, set by onIceHit.
        if (skipNext) {
            skipNext = false;
            return;
        }
        
        for (int x = 0; x < Board.SIZE; x++) {
            for (int y = 0; y < Board.SIZE; y++) {
                final Cell cell = board.cellAt(x, y);
                iceGrid[x][y] = cell.getState() == 2;
                plainGrid[x][y] = cell.isActive() && cell.getState()
                        == 0;
            }
        }
        
        for (int x = 0; x < Board.SIZE; x++) {
            for (int y = 0; y < Board.SIZE; y++) {
                //- 不是普通宝石格就跳过
                if (!plainGrid[x][y])
                    continue;
                //- 四周没有特殊格就跳过
                if (!((x > 0 && iceGrid[x - 1][y])
                        || (x + 1 < Board.SIZE && iceGrid[x + 1][y])
                        || (y > 0 && iceGrid[x][y - 1])
                        || (y + 1 < Board.SIZE && iceGrid[x][y + 1]))) {
                    continue;
                }
                candidates.add(board.cellAt(x, y));
            }
        }
        
        if (!candidates.isEmpty()) {
            // Shuffling with the shared libGDX generator makes element 0 a uniform random choice
            // among the candidates.
            Collections.shuffle(candidates, MathUtils.random);
            candidates.get(0).freeze();
            candidates.clear();
            
            SoundPlayer.playSound(74);
        }
    }
    
    public void reset() {
        active = false;
        skipNext = false;
    }
    
    public void start() {
        if (active) {
            spreadIce();
        }
        
        active = true;
    }
    
    /**
     * The cell argument is not used; any hit skips exactly one upcoming spread.
     */
    public void onIceHit(Cell cell) {
        skipNext = true;
    }
    
    public void check() {
        if (active && board.isSettled()) {
            spreadIce();
            active = false;
        }
    }
}
