/*
 * Puts a bobbing, translucent marker on each board column's first active cell, scanning rows from
 * index 0 upward, and draws only on arcade levels whose goal type is Object. The bob phase is kept
 * in elapsed, which draw advances by the frame time, so it moves only while the actor is drawn.
 */
package com.prileren.jewels.board;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.prileren.jewels.JewelsGame;
import com.prileren.jewels.assets.Assets;
import com.prileren.jewels.render.BatchGuard;
import com.prileren.jewels.rules.Rules;
import com.prileren.jewels.state.ArcadeState;

public class FallIndicator extends Actor {

    private final Board grid;

    public TextureRegion region;
    private float elapsed;

    public FallIndicator(Board grid) {
        this.grid = grid;
        region = Assets.getGameAtlas().findRegion("fall_position");
    }

    @Override
    public void draw(Batch batch, float alpha) {
        if (!JewelsGame.gameData.isArcade()
                || ArcadeState.levelType.goalType != Rules.Arcade.GoalType.Object) {
            return;
        }

        final float offsetY = -13f;
        final float ampY = 2f;
        final float periodY = 1.5f;

        elapsed += Gdx.graphics.getDeltaTime();
        // Wrapping keeps elapsed within one period; the sine result is unchanged because the phase
        // repeats every period.
        if (elapsed > periodY) {
            elapsed %= periodY;
        }
        // The offset swings between -15 and -11 around -13 every 1.5 seconds; at elapsed 0.375 the
        // phase is 90 degrees, giving -13 + 2 = -11.
        float offset = offsetY + ampY * MathUtils.sinDeg(360f * (elapsed / periodY));

        BatchGuard.saveColor(batch);

        batch.setColor(1f, 1f, 1f, 0.8f);

        // Mark the first active cell of each column
        for (int i = 0; i < Board.SIZE; i++) {
            for (int j = 0; j < Board.SIZE; j++) {
                if (grid.getCell(i, j).isActive()) {
                    BatchGuard.draw(batch, region, Board.centerX(i), Board.cellY(j) + offset);
                    // Leaving the inner loop here stops at the lowest row index j, so later active
                    // cells in the same column get no marker.
                    break;
                }
            }
        }

        BatchGuard.restoreColor(batch);
    }
}
