/*
 * Draws the state overlay of every active cell in one pass over the board. It reads the board each
 * frame and keeps no copy, so a cell's overlay changes as soon as its state does.
 */
package com.prileren.jewels.board;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Layer over the jewels that draws each active cell's state overlay: chain, ice or box.
 */
public class FlipEffects extends Actor {

    private final Board board;

    public FlipEffects(Board board) {
        this.board = board;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Walks columns then rows; inactive positions draw nothing.
        for (int i = 0; i < Board.SIZE; i++) {
            for (int j = 0; j < Board.SIZE; j++) {
                Cell cell = board.getCell(i, j);
                if (cell.isActive()) {
                    cell.drawState(batch, parentAlpha);
                }
            }
        }
    }
}
