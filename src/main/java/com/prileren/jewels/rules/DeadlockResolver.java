package com.prileren.jewels.rules;

import com.badlogic.gdx.math.MathUtils;
import com.prileren.jewels.assets.SoundPlayer;
import com.prileren.jewels.board.BoardView;
import com.prileren.jewels.board.Cell;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Picks a random active state-0 cell next to a state-2 cell and selects it. A swap cancels the
 * next pick.
 */
public class DeadlockResolver {
    
    private final boolean[][] specialGrid;
    private final boolean[][] plainGrid;
    private final BoardView board;
    private final List<Cell> candidates;
    private boolean active;
    private boolean skipNext;
    
    public DeadlockResolver(BoardView board) {
        candidates = new ArrayList<>(64);
        specialGrid = new boolean[8][8];
        plainGrid = new boolean[8][8];
        this.board = board;
    }
    
    //- 随机选中一个与特殊格相邻的普通宝石格，并播放音效
    private void resolveDeadlock() {
        // One-shot skip, set by onSwap.
        if (skipNext) {
            skipNext = false;
            return;
        }
        
        // Snapshot the states first so the neighbour test reads each cell once.
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                final Cell cell = board.cellAt(x, y);
                specialGrid[x][y] = cell.getState() == 2;
                plainGrid[x][y] = cell.isActive() && cell.getState()
                        == 0;
            }
        }
        
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                //- 不是普通宝石格就跳过
                if (!plainGrid[x][y])
                    continue;
                //- 四周没有特殊格就跳过
                if (!((x > 0 && specialGrid[x - 1][y])
                        || (x + 1 < 8 && specialGrid[x + 1][y])
                        || (y > 0 && specialGrid[x][y - 1])
                        || (y + 1 < 8 && specialGrid[x][y + 1]))) {
                    continue;
                }
                candidates.add(board.cellAt(x, y));
            }
        }
        
        if (!candidates.isEmpty()) {
            // Shuffling and then taking the first element gives a uniform random pick.
            Collections.shuffle(candidates, MathUtils.random);
            candidates.get(0).select();
            candidates.clear();
            
            SoundPlayer.playSound(74);
        }
    }
    
    public void reset() {
        active = false;
        skipNext = false;
    }
    
    /**
     * The first start only arms the resolver. Each later start resolves before re-arming.
     */
    public void start() {
        if (active) {
            resolveDeadlock();
        }
        
        active = true;
    }
    
    public void onSwap(Cell cell) {
        skipNext = true;
    }
    
    public void check() {
        // Resolves at most once per start, because active is cleared afterwards.
        if (active && board.isGameOver()) {
            resolveDeadlock();
            active = false;
        }
    }
}
