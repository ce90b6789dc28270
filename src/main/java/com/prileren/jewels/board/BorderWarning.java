/*
 * Draws warning strips along the board edges whenever the game stage reports a nonzero header
 * warning alpha, using that alpha as the strip tint; which strips appear, and where, depends on
 * whether the current game is arcade.
 */
package com.prileren.jewels.board;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.prileren.jewels.JewelsGame;
import com.prileren.jewels.assets.Assets;
import com.prileren.jewels.dialog.GameStage;
import com.prileren.jewels.render.BatchGuard;

public class BorderWarning extends Actor {

    private TextureRegion warningAbove;
    private TextureRegion warningBelow;

    public BorderWarning() {
        warningAbove = Assets.getGameAtlas().findRegion("border_warning_above");
        warningBelow = Assets.getGameAtlas().findRegion("border_warning_below");
    }

    @Override
    public void draw(Batch batch, float alpha) {
        // The header's warning alpha is used directly as the strip alpha; at zero nothing is drawn.
        float warningAlpha = GameStage.getInstance().getHeaderWarningAlpha();

        if (warningAlpha != 0f) {
            // Paired with the restoreColor call at the end of this block, around the tint set
            // next.
            BatchGuard.saveColor(batch);

            batch.setColor(1f, 1f, 1f, warningAlpha);

            batch.draw(warningAbove, 0, 0);
            batch.draw(warningBelow, 0, 452f);
            // Arcade games add a second lower strip at y -48, below the origin; other modes draw
            // an upper strip at y 505 instead.
            if (JewelsGame.gameData.isArcade()) {
                batch.draw(warningBelow, 0, -48f);

            } else {
                batch.draw(warningAbove, 0, 505f);
            }

            BatchGuard.restoreColor(batch);
        }
    }
}
