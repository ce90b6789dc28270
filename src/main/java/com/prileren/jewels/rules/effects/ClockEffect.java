/*
 * Plays the clock gem effect. A pooled 36-pixel clock sprite appears on the gem and flies to the
 * header fill point while spinning. On arrival, a pooled one-shot action adds time, and then the
 * sprite removes itself and goes back to its pool. The bonus depends on the mode: arcade gets five
 * seconds capped at the limit, and time mode gets a fifth of the level's time budget.
 */
package com.prileren.jewels.rules.effects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.prileren.jewels.JewelsGame;
import com.prileren.jewels.assets.Assets;
import com.prileren.jewels.assets.SoundPlayer;
import com.prileren.jewels.board.Jewel;
import com.prileren.jewels.rules.Rules;
import com.prileren.jewels.state.ArcadeState;
import com.prileren.jewels.state.SaveState;
import com.prileren.jewels.dialog.GameStage;
import com.prileren.jewels.actions.RemoveAndFreeAction;
import com.prileren.jewels.actions.RunOnceAction;
import com.prileren.jewels.ui.widget.TextureRegionActor;

class ClockEffect {
    public static void play(Jewel jewel) {
        // A failed arcade run gets neither the sprite nor the sound.
        if (JewelsGame.gameData.isArcade() && ArcadeState.failed) return;

        float x = jewel.getCenterX(), y = jewel.getCenterY();
        // A pooled sprite comes back with no region after reset, so setup must run before it is
        // shown.
        ClockParticle clock = Pools.obtain(ClockParticle.class);
        clock.setup(x, y);
        GameStage.getInstance().addToLayer(clock, 2);

        SoundPlayer.playSound(57);
    }

    private static class TimeBonusAction extends RunOnceAction {
        @Override
        public void perform() {
            switch (JewelsGame.gameData.getMode()) {
                case Arcade:
                    // This is checked again on arrival because the run can fail during the
                    // 0.7-second flight.
                    if (!ArcadeState.failed) {
                        ArcadeState.timeLeft += 5.0f;
                        // The result is capped at the limit: timeLeft 58 with timeLimit 60 ends at
                        // 60, not 63.
                        if (ArcadeState.timeLeft > ArcadeState.timeLimit) {
                            ArcadeState.timeLeft = ArcadeState.timeLimit;
                        }
                    }
                    break;
                case Time:
                    SaveState.TimeState state = JewelsGame.gameData.timeState;
                    // Adds a fifth of the mode's time for the current level: timeBudget 100
                    // gives 20 bonus ticks.
                    state.budget += 0.2f * Rules.TimeMode.timeBudget(state.level);
                    break;
            }
        }
    }

    private static class ClockParticle extends TextureRegionActor implements Pool.Poolable {
        @Override
        public void draw(Batch batch, float delta) {
            // The tint is read from the header each frame, so the sprite follows header colour
            // changes during its flight.
            setColor(GameStage.getInstance().getHeaderColor());
            super.draw(batch, delta);
        }

        @Override
        public void reset() {
            setRegion(null);
        }

        public void setup(float x, float y) {
            // Subtracting half the 36-pixel size centres the sprite on the point, and the origin
            // at 18 makes the rotation turn about that centre.
            setPosition(x - 18.0f, y - 18.0f);
            setSize(36.0f, 36.0f);
            setOrigin(18.0f, 18.0f);
            setSizeToRegion(false);
            setRegion(Assets.getEffectAtlas().findRegion("clock_particle"));
            // The move and a 480-degree spin run together for 0.7 seconds. Only after both end
            // does the bonus apply, and then the sprite leaves the stage and returns to its pool.
            addAction(Actions.sequence(
                    Actions.parallel(
                            Actions.moveTo(GameStage.getInstance().getHeaderFillX() - 18.0f,
                                    GameStage.getInstance().getHeaderFillY() - 18.0f,
                                    0.7f, Interpolation.sine),
                            Actions.rotateBy(480.0f, 0.7f)
                    ),
                    Actions.action(TimeBonusAction.class),
                    RemoveAndFreeAction.obtain()
            ));
        }
    }
}
