/*
 * Plays the explosion gem effect. An explosion animation is spawned on the gem, and a one-shot
 * action queued on the board does the damage. That action drops the jewels in the gem's column and
 * its two neighbours that lie within 90 pixels vertically. It then schedules breaks on the 3×3
 * cells around the gem and bounces the board at the gem's centre. The animation is built lazily
 * from the effect atlas.
 */
package com.prileren.jewels.rules.effects;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.prileren.jewels.assets.Assets;
import com.prileren.jewels.assets.Disposable;
import com.prileren.jewels.assets.SoundPlayer;
import com.prileren.jewels.board.Board;
import com.prileren.jewels.board.BoardView;
import com.prileren.jewels.board.Jewel;
import com.prileren.jewels.actions.RunOnceAction;
import com.prileren.jewels.effects.AnimationEffect;

class ExplosionEffect {
    public static void play(Jewel jewel) {
        // The animation is drawn 58.5 pixels (4.5 × 13) below the gem's centre.
        float x = jewel.getCenterX(), y = jewel.getCenterY() - 4.5f * 13;
        AnimationEffect.spawn(ExplosionAssets.getAnimation(), 0.8f, x, y, 0.0f);

        ExplosionAction action = Actions.action(ExplosionAction.class);
        action.jewel = jewel;
        // Adding the action to the board makes the board its actor, which perform casts to
        // BoardView.
        jewel.getBoard().addAction(action);
        SoundPlayer.playSound(56);
    }

    private static class ExplosionAction extends RunOnceAction {
        Jewel jewel;

        private void flashColumn(int x) {
            float minY = jewel.getY() - 90.0f;
            float maxY = jewel.getY() + 90.0f;

            BoardView view = (BoardView) actor;
            for (int y = 0; y < Board.SIZE; ++y) {
                Jewel j = view.cellAt(x, y).getJewel();
                if (j == null || j.isFalling() || j.isObject()) continue;
                // A marked jewel is tested at its cell's Y rather than its own Y.
                float jy = (j.isMarked() ? j.getCell().getY() : j.getY());
                // The window is half-open: with the gem at Y 200, jewels from 110 up to but not
                // including 290 are hit.
                if (jy < minY || jy >= maxY) continue;

                // A paired jewel whose pair differs from the exploding gem's pair has that pair
                // locked.
                if (j.pair != null && j.pair != jewel.pair)
                    j.pair.lock();
                j.setFalling(true);
                j.scheduleDrop(0.1f, 20);
                j.lockAndUnlock(0.25f);
                j.scheduleSwap(0.1f, jewel);
            }
        }

        private void flashAround() {
            int x = Board.columnAt(jewel.getCenterX());
            int y = Board.rowAt(jewel.getCenterY());

            int minX = Math.max(x - 1, 0);
            // The range is clamped to the board: a gem at column 0, row 3 breaks columns 0–1
            // across rows 2–4, which is six cells.
            int maxX = Math.min(x + 1, 7);
            int minY = Math.max(y - 1, 0);
            int maxY = Math.min(y + 1, 7);

            BoardView view = (BoardView) actor;
            for (int l = minX; l <= maxX; ++l)
                for (int m = minY; m <= maxY; ++m)
                    view.cellAt(l, m).scheduleBreak(0.4f);
        }

        private void flashColumns() {
            jewel.lockAndUnlock(0.25f);
            int x = Board.columnAt(jewel.getCenterX());

            flashColumn(x);
            // Neighbour columns are skipped at the edges, so a gem in column 0 flashes only
            // columns 0 and 1.
            if (x > 0) flashColumn(x - 1);
            if (x + 1 < Board.SIZE) flashColumn(x + 1);
        }

        @Override
        public void perform() {
            flashColumns();
            flashAround();
            ((BoardView) actor).bounce(jewel.getCenterX(), jewel.getCenterY());
        }

        @Override
        public void reset() {
            super.reset();
            // The jewel is cleared so the pooled action keeps no reference to it.
            jewel = null;
        }
    }

    private static class ExplosionAssets implements Disposable {
        static {
            // This runs on the first getAnimation call and registers one instance so that asset
            // disposal clears the cache.
            Assets.registerDisposable(new ExplosionAssets());
        }

        private static Animation<TextureRegion> animation;

        public static Animation<TextureRegion> getAnimation() {
            // The animation is built once at 0.05 seconds per frame. After dispose nulls it, the
            // next call rebuilds it from the atlas.
            if (animation == null)
                animation = new Animation<TextureRegion>(0.05f, Assets.getEffectAtlas().findRegions("explosion"));
            return animation;
        }

        @Override
        public void dispose() {
            animation = null;
        }
    }
}
