/*
 * Draws the level goal panel from the shared ArcadeState values on each frame, choosing the layout
 * by the level's goal type: a score target, a flip counter, or one or two object counters. The
 * icons come from GoalRegions, which fetches them lazily on the first draw and drops them when the
 * asset system disposes it, so they are fetched again on the next draw.
 */
package com.prileren.jewels.f.hud;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.prileren.jewels.assets.Assets;
import com.prileren.jewels.assets.Disposable;
import com.prileren.jewels.assets.Numbers;
import com.prileren.jewels.state.ArcadeState;

public class GoalDisplay extends Actor {

    public GoalDisplay() {
        super();
        setPosition(140, 720);
        setTouchable(Touchable.disabled);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // This is called every frame, but after the first call it only does a null check.
        GoalRegions.load();
        float x = getX();
        float y = getY();
        switch (ArcadeState.levelType.goalType) {
            case Score:
                batch.draw(GoalRegions.goalRegion, x - 4, y + 38);
                Numbers.drawText(batch, "" + ArcadeState.scoreGoal, x + 90, y + 41, 21);
                break;
            case Flip:
                batch.draw(GoalRegions.goalRegion, x - 18, y + 38);
                batch.draw(GoalRegions.goalFlipRegion, x + 80, y + 35);
                Numbers.drawText(batch, ArcadeState.flipsCleared + "/" + ArcadeState.flipTarget, x + 118, y + 41, 21);
                break;
            case Object:
                // When both object targets are set, two icons and counters are drawn side by side;
                // a zero target leaves that object's counter out.
                if (ArcadeState.object1Target != 0 && ArcadeState.object2Target != 0) {
                    batch.draw(GoalRegions.object1Region, x + 5, y + 40);
                    batch.draw(GoalRegions.object2Region, x + 106, y + 40);
                    Numbers.drawText(batch, ArcadeState.object1Cleared + "/" + ArcadeState.object1Target, x + 40, y + 42, 21);
                    Numbers.drawText(batch, ArcadeState.object2Cleared + "/" + ArcadeState.object2Target, x + 140, y + 42, 21);
                } else if (ArcadeState.object1Target != 0) {
                    batch.draw(GoalRegions.object1Region, x + 30, y + 35);
                    Numbers.drawText(batch, ArcadeState.object1Cleared + "/" + ArcadeState.object1Target, x + 70, y + 41, 21);
                } else {
                    // This branch also runs when object2Target is zero, as long as
                    // object1Target is zero too.
                    batch.draw(GoalRegions.object2Region, x + 30, y + 35);
                    Numbers.drawText(batch, ArcadeState.object2Cleared + "/" + ArcadeState.object2Target, x + 70, y + 41, 21);
                }
                break;
        }
    }

    /**
     * Caches the goal icons in static fields; goalRegion alone serves as the loaded flag for all
     * four.
     */
    private static class GoalRegions implements Disposable {
        public static TextureRegion goalRegion;
        public static TextureRegion goalFlipRegion;
        public static TextureRegion object1Region;
        public static TextureRegion object2Region;

        static {
            // Runs once, when load() first touches the class, so the cache is registered for
            // disposal before its first fill.
            Assets.registerDisposable(new GoalRegions());
        }

        public static void load() {
            if (goalRegion == null) {
                TextureAtlas atlas = Assets.getGameAtlas();
                goalRegion = atlas.findRegion("goal");
                goalFlipRegion = atlas.findRegion("goal_flip");
                object1Region = atlas.findRegion("goal_object1");
                object2Region = atlas.findRegion("goal_object2");
            }
        }

        @Override
        public void dispose() {
            // Nulling the fields makes the next load() fetch the regions from the atlas again.
            goalRegion = null;
            goalFlipRegion = null;
            object1Region = null;
            object2Region = null;
        }

    }

}
