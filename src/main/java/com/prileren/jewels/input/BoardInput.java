/*
 * Every method addresses cells by column and row. Only trySwap reports an outcome; select and
 * clearSelection change state without returning one.
 */
package com.prileren.jewels.input;

/**
 * Reports what a tap or drag may act on and applies selection and swaps.
 */
public interface BoardInput {

	boolean isInside(int col, int row);

	boolean isSelected(int col, int row);

	void select(int col, int row);

	/**
	 * A true result tells the listeners the swap took place.
	 */
	boolean trySwap(int fromCol, int fromRow, int toCol, int toRow);

	void clearSelection();
}
