/*
 * Marks the selected board cell with four pulsing corner pieces. select stores the column and row
 * and moves the actor to that cell's centre. deselect sets both to -1 and hides the actor. act
 * drops the selection when BoardView reports that the cell can no longer be selected.
 */
package com.prileren.jewels.board;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.prileren.jewels.assets.Assets;
import com.prileren.jewels.render.BatchGuard;

public class Selector extends Actor {

    private final BoardView grid;

    private TextureRegion region;

    private int column, row;
    private float elapsed;

    public Selector(BoardView grid) {
        this.grid = grid;
        region = Assets.getGameAtlas().findRegion("selector");

        deselect();
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // A selection is dropped as soon as its cell can no longer be selected.
        if (isSelected() && grid.isValidCell(column, row)) {
            if (!BoardView.canSelect(grid.cellAt(column, row))) {
                deselect();
            }
        }
    }

    @Override
    public void draw(Batch batch, float alpha) {
        final float offset0 = 30f;
        final float amp = 1.5f;

        elapsed += Gdx.graphics.getDeltaTime();

        // The pulse has a period of 0.6 seconds and ranges from 28.5 to 31.5; at elapsed 0.15 the
        // sine is 1, giving an offset of 28.5.
        float offset = offset0 - amp * MathUtils.sinDeg(360f * (elapsed / 0.6f));
        float x = getX();
        float y = getY();

        // The corners run top-left, bottom-left, bottom-right and top-right, each turned a further
        // 90 degrees.
        BatchGuard.draw(batch, region, x - offset, y + offset, 0f);
        BatchGuard.draw(batch, region, x - offset, y - offset, 90f);
        BatchGuard.draw(batch, region, x + offset, y - offset, 180f);
        BatchGuard.draw(batch, region, x + offset, y + offset, 270f);
    }

    /**
     * While nothing is selected, isAt(-1, -1) returns true.
     */
    public boolean isAt(int column, int row) {
        return this.column == column && this.row == row;
    }

    public boolean isSelected() {
        // -1 in column marks "nothing selected"; deselect also sets row to -1.
        return column != -1;
    }

    public void select(int column, int row) {
        this.column = column;
        this.row = row;

        setX(Board.centerX(column));
        setY(Board.centerY(row));

        setVisible(true);
        // Resetting elapsed restarts the pulse at offset 30 for each new selection.
        elapsed = 0f;
    }

    public void deselect() {
        column = row = -1;
        setVisible(false);
    }
}
