/*
 * Stores the walls between neighbouring board cells and draws them. setWalls fills two boolean
 * grids from a per-cell byte array, clearWalls empties them, and isOpen reads them to decide
 * whether two adjacent cells are joined. The wall textures are fetched from the game atlas on
 * first draw and released through the nested holder registered with Assets.
 */
package com.prileren.jewels.board;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.prileren.jewels.assets.Assets;
import com.prileren.jewels.assets.Disposable;
import com.prileren.jewels.rules.Rules;

import java.util.Arrays;

public class WallLayer extends Actor {

    /**
     * horizontalWalls[c][r] is a wall between rows r and r+1 in column c; verticalWalls[c][r] is a
     * wall between columns c and c+1 in row r.
     */
    private final boolean[][] horizontalWalls = new boolean[8][7];
    private final boolean[][] verticalWalls = new boolean[7][8];

    // True when the two cells are adjacent and no wall lies between them
    public boolean isOpen(int i1, int j1, int i2, int j2) {
        // && binds tighter than ||, so a column step checks the vertical grid and a row step
        // checks the horizontal grid; for cells (2,3) and (3,3) it reads verticalWalls[2][3].
        return Board.isAdjacent(i1, j1, i2, j2)
                && (i1 != i2 && !verticalWalls[Math.min(i1, i2)][j1]
                || j1 != j2 && !horizontalWalls[i1][Math.min(j1, j2)]);
    }

    @Override
    public void draw(Batch batch, float alpha) {
        WallTextures.loadTextures();

        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 8; j++) {
                if (verticalWalls[i][j]) {
                    batch.draw(WallTextures.verticalTexture,
                            Board.cellX(i + 1) - 5f, Board.cellY(j) - 7f);
                }
            }
        }

        for (int i = 0; i < 7; i++) {
            for (int j = 7; j >= 0; j--) {
                if (horizontalWalls[j][i]) {
                    batch.draw(WallTextures.horizontalTexture,
                            Board.cellX(j) - 7f, Board.cellY(i + 1) - 5f);
                }
            }
        }
    }

    public void clearWalls() {
        for (boolean[] row : verticalWalls) {
            Arrays.fill(row, false);
        }

        for (boolean[] row : horizontalWalls) {
            Arrays.fill(row, false);
        }
    }

    public void setWalls(byte[][] walls) {
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 8; j++) {
                // walls[c][r] supplies both the wall between columns c and c+1 and the wall
                // between rows r and r+1 for that cell, so the array needs at least 8 by 8
                // entries.
                verticalWalls[i][j] = Rules.Arcade.hasVerticalWall(walls[i][j]);
            }
        }

        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 8; j++) {
                horizontalWalls[j][i] = Rules.Arcade.hasHorizontalWall(walls[j][i]);
            }
        }
    }


    private static class WallTextures implements Disposable {

        public static TextureRegion verticalTexture;
        public static TextureRegion horizontalTexture;

        static {
            // This runs once, the first time loadTextures is called from draw.
            Assets.registerDisposable(new WallTextures());
        }

        public static void loadTextures() {
            if (verticalTexture == null) {
                TextureAtlas atlas = Assets.getGameAtlas();
                verticalTexture = atlas.findRegion("wall_v");
                horizontalTexture = atlas.findRegion("wall_h");
            }
        }

        @Override
        public void dispose() {
            // Nulling the regions makes the next draw look them up again from the game atlas.
            if (verticalTexture != null) {
                verticalTexture = null;
                horizontalTexture = null;
            }
        }
    }
}
