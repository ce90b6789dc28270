/*
 * Holds the 8×8 grid of Cell actors the game is played on and converts between grid indices and
 * pixel positions, with each cell UNIT pixels square and column 0, row 0 at the board's origin.
 * Cells are created once in the constructor and reused. resetCells returns every cell to an
 * active, empty state, and loadLayout then only sets countdowns and states or deactivates cells. A
 * layout should therefore be loaded after a reset, or cells deactivated by an earlier layout stay
 * inactive.
 */
package com.prileren.jewels.board;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.prileren.jewels.rules.Rules;

public class Board extends Group {
    public static final int COUNTDOWN_STEPS = 3;
    public static final int SIZE = 8;
    public static final int UNIT = 60;
    /**
     * Indexed [column][row], the same order getCell and loadLayout use.
     */
    private final Cell[][] cells = new Cell[SIZE][SIZE];
    private final BoardView controller;

    public Board(BoardView controller) {
        this.controller = controller;
        setSize(SIZE * UNIT, SIZE * UNIT);
        for (int i = 0; i < SIZE; i++) {
            for (int j = 0; j < SIZE; j++) {
                Cell cell = new Cell(this, i, j);
                cells[i][j] = cell;
                addActor(cell);
            }
        }
    }

    /**
     * True only for orthogonal neighbours: the Manhattan distance must be exactly 1, so
     * (2,3)-(2,4) gives 1, the diagonal (2,3)-(3,4) gives 2 and the same cell gives 0.
     */
    public static boolean isAdjacent(int i1, int j1, int i2, int j2) {
        return Math.abs(i1 - i2) + Math.abs(j1 - j2) == 1;
    }

    /**
     * 30 is half of UNIT, so column 2 centres at 30 + 120 = 150.
     */
    public static float centerX(int column) {
        return 30f + cellX(column);
    }

    public static float centerY(int row) {
        return 30f + cellY(row);
    }

    /**
     * Uses floor rather than a plain cast so a negative x lands off the board: x = -10 gives -1,
     * not 0.
     */
    public static int columnAt(float x) {
        return (int) Math.floor(x / Board.UNIT);
    }

    public static int rowAt(float y) {
        return (int) Math.floor(y / Board.UNIT);
    }

    public static float cellX(int column) {
        return Board.UNIT * column;
    }

    public static float cellY(int row) {
        return Board.UNIT * row;
    }

    public BoardView getController() {
        return controller;
    }

    public Cell getCell(int column, int row) {
        return cells[column][row];
    }

    /**
     * Bounds are tested before the array access, so off-grid indices return false instead of
     * throwing.
     */
    public boolean isActiveAt(int column, int row) {
        return (column >= 0) && (column < SIZE) && (row >= 0) && (row < SIZE) && cells[column][row].isActive();
    }

    public void resetCells() {
        for (int i = 0; i < SIZE; i++) {
            for (int j = 0; j < SIZE; j++) {
                cells[i][j].reset();
            }
        }
    }

    /**
     * The layout is read in the same [column][row] order as cells. Cells present in it keep
     * whatever active flag they already had.
     */
    public void loadLayout(byte[][] field) {
        for (int i = 0; i < SIZE; i++) {
            for (int j = 0; j < SIZE; j++) {
                Cell cell = cells[i][j];
                byte cellData = field[i][j];
                if (Rules.Arcade.hasCell(cellData)) {
                    cell.setCountdown(Rules.Arcade.cellCountdown(cellData));
                    cell.setState(Rules.Arcade.cellState(cellData));
                } else {
                    cell.setActive(false);
                }
            }
        }
    }
}
