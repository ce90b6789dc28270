/*
 * Ends the level once the score reaches the goal; checkGoal ignores delta and onStart does
 * nothing.
 */
package com.prileren.jewels.rules.objectives;

import com.prileren.jewels.state.ArcadeState;

public class CompletionRule {

    public void onStart() {
    }

    public void checkGoal(float delta) {
        if (ArcadeState.score >= ArcadeState.scoreGoal) {
            ArcadeState.finished = true;
        }
    }
}
