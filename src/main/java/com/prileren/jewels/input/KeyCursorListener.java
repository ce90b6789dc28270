/*
 * Moves gems with the keyboard. Mouse movement records the pointer's stage position, and a W, A, S
 * or D press swaps the gem under that position with its neighbour in the key's direction. Both
 * handlers share the cursor fields, so a key acts on wherever the mouse last moved, or on stage
 * point 0,0 before any move.
 */
package com.prileren.jewels.input;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.prileren.jewels.dialog.GameStage;

public class KeyCursorListener implements EventListener {

	private BoardInput board;
	private float cursorX, cursorY;

	public KeyCursorListener() {
		setBoard(null);
	}

	public KeyCursorListener(BoardInput board) {
		setBoard(board);
	}

	private boolean onKeyDown(InputEvent event) {
		int dx = 0, dy = 0;
		switch (event.getKeyCode()) {
		case Input.Keys.W:
			dx = 0;
			dy = 1;
			break;

		case Input.Keys.A:
			dx = -1;
			dy = 0;
			break;

		case Input.Keys.S:
			dx = 0;
			dy = -1;
			break;

		case Input.Keys.D:
			dx = 1;
			dy = 0;
			break;

		default:
			break;
		}

		if (dx != 0 || dy != 0) {
			int col = GameStage.xToColumn(cursorX);
			int row = GameStage.yToRow(cursorY);

			// Both the cell under the cursor and its neighbour must be on the board, so a key at
			// an edge cell that points outward does nothing.
			if (board.isInside(col, row)
					&& board.isInside(col + dx, row + dy)) {
				board.select(col, row);
				board.trySwap(col, row, col + dx, row + dy);
			}
			// The key is consumed even when the swap fails.
			return true;
		}
		return false;
	}

	private boolean onMouseMove(InputEvent event) {
		cursorX = event.getStageX();
		cursorY = event.getStageY();
		return true;
	}

	@Override
	public boolean handle(Event event) {
		if (event instanceof InputEvent) {
			InputEvent e = (InputEvent) event;
			switch (e.getType()) {
			case keyDown:
				return onKeyDown(e);

			case mouseMoved:
				return onMouseMove(e);

			default:
				return false;
			}
		}
		return false;
	}

	public void setBoard(BoardInput board) {
		this.board = board == null ? EmptyBoard.getInstance() : board;
	}

}
