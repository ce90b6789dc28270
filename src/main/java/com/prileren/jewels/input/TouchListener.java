/*
 * Turns touches into gem selection and swaps, keeping per-pointer state in parallel arrays indexed
 * by pointer id. A press on a cell either swaps with an adjacent selected gem, selects the cell,
 * or marks a cell that is already selected. Dragging past the threshold then swaps toward the
 * drag, and releasing a re-tapped cell deselects it.
 */
package com.prileren.jewels.input;

import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.prileren.jewels.dialog.GameStage;

public class TouchListener implements EventListener {

	/**
	 * Paired with DY, these give the offsets of the four side neighbours: (-1,0), (1,0), (0,-1)
	 * and (0,1).
	 */
	private static final int[] DX = { -1, 1, 0, 0 };
	private static final int[] DY = { 0, 0, -1, 1 };
	/**
	 * Distance in stage units that a drag must exceed along one axis before it triggers a swap.
	 */
	private static final float MOVETHRESHOLD = 24f;
	private static final int MAXPOINTER = 10;

	private float[] startX;
	private float[] startY;
	private int[] cellX;
	private int[] cellY;
	/**
	 * active means this pointer's drag may still swap; moved means the press landed on a cell that
	 * was already selected.
	 */
	private boolean[] active;
	private boolean[] moved;
	private int activePointer;
	private BoardInput board;

	public TouchListener() {
		startX = new float[MAXPOINTER];
		startY = new float[MAXPOINTER];
		cellX = new int[MAXPOINTER];
		cellY = new int[MAXPOINTER];
		active = new boolean[MAXPOINTER];
		moved = new boolean[MAXPOINTER];
		setBoard(null);
	}

	public TouchListener(BoardInput board) {
		startX = new float[MAXPOINTER];
		startY = new float[MAXPOINTER];
		cellX = new int[MAXPOINTER];
		cellY = new int[MAXPOINTER];
		active = new boolean[MAXPOINTER];
		moved = new boolean[MAXPOINTER];
		setBoard(board);
	}

	private boolean onTouchDown(float x, float y, int pointer) {
		active[pointer] = false;
		moved[pointer] = false;
		int col = GameStage.xToColumn(x);
		int row = GameStage.yToRow(y);
		if (board.isInside(col, row)) {
			for (int i = 0; i < DX.length; i++) {
				if (board.isSelected(col + DX[i], row + DY[i])) {
					// A tap beside the selected gem swaps with it, and returning false means no
					// touch focus is taken for this touch.
					if (board.trySwap(col + DX[i], row + DY[i], col, row)) {
						return false;
					}
				}
			}
			if (!board.isSelected(col, row)) {
				board.select(col, row);
				activePointer = pointer;
			} else {
				moved[pointer] = true;
			}
			if (board.isSelected(col, row)) {
				active[pointer] = true;
				startX[pointer] = x;
				startY[pointer] = y;
				cellX[pointer] = col;
				cellY[pointer] = row;
			}
			return true;
		}
		// A press off the board drops any selection.
		board.clearSelection();
		return false;
	}

	private boolean onTouchDragged(float x, float y, int pointer) {
		if (!active[pointer]) {
			return false;
		}
		float dx = x - startX[pointer];
		float dy = y - startY[pointer];
		float adx = dx >= 0 ? dx : -dx;
		float ady = dy >= 0 ? dy : -dy;
		int swapx = 0, swapy = 0;
		// The larger axis wins, and a tie goes to horizontal. dx=30, dy=-40 gives swapy=-1; dx=30,
		// dy=10 gives swapx=1; dx=10, dy=20 gives no swap.
		if (ady > adx && ady > MOVETHRESHOLD) {
			swapy = dy > 0 ? 1 : -1;
		} else if (adx > MOVETHRESHOLD) {
			swapx = dx > 0 ? 1 : -1;
		} else if (ady > MOVETHRESHOLD) {
			swapy = dy > 0 ? 1 : -1;
		}

		if (swapx != 0 || swapy != 0) {
			if (board.trySwap(cellX[pointer], cellY[pointer], cellX[pointer]
					+ swapx, cellY[pointer] + swapy)) {
				// A successful swap disarms the pointer, so further dragging does nothing until
				// the next press.
				active[pointer] = false;
				moved[pointer] = false;
			}
			return true;
		}
		return true;
	}

	private boolean onTouchUp(float x, float y, int pointer) {
		// Example: tapping a cell selects it and its release does nothing; tapping it again sets
		// moved, and that release clears the selection.
		if (activePointer == pointer && moved[pointer]
				&& board.isSelected(cellX[pointer], cellY[pointer])) {
			board.clearSelection();
		}
		return false;
	}

	@Override
	public boolean handle(Event event) {
		if (event instanceof InputEvent) {
			InputEvent e = (InputEvent) event;
			int pointer = e.getPointer();
			// Pointer ids of 10 and above are ignored, because the arrays hold ten slots.
			if (pointer < MAXPOINTER) {
				float x = e.getStageX();
				float y = e.getStageY();
				switch (e.getType()) {
				case touchDown:
					// libGDX 1.x sends the drag and the release only to a listener that takes the
					// touch focus itself.
					if (onTouchDown(x, y, pointer)) {
						e.getStage().addTouchFocus(this, e.getListenerActor(), e.getTarget(), pointer, e.getButton());
						return true;
					}
					return false;

				case touchDragged:
					return onTouchDragged(x, y, pointer);

				case touchUp:
					return onTouchUp(x, y, pointer);

				default:
					return false;
				}
			}
		}
		return false;
	}

	public void setBoard(BoardInput board) {
		this.board = board == null ? EmptyBoard.getInstance() : board;
	}
}
