/*
 * A BoardInput singleton, created once in the static initialiser, whose queries all return false
 * and whose actions do nothing. The input listeners use it in place of a null board, so their
 * handlers stop at the first isInside check without testing for null.
 */
package com.prileren.jewels.input;

class EmptyBoard implements BoardInput {

	private static EmptyBoard instance;

	static {
		instance = new EmptyBoard();
	}

	private EmptyBoard() {
	}

	public static EmptyBoard getInstance() {
		return instance;
	}

	@Override
	public boolean isInside(int col, int row) {
		return false;
	}

	@Override
	public boolean isSelected(int col, int row) {
		return false;
	}

	@Override
	public void select(int col, int row) {
	}

	@Override
	public boolean trySwap(int fromCol, int fromRow, int toCol, int toRow) {
		return false;
	}

	@Override
	public void clearSelection() {
	}
}
