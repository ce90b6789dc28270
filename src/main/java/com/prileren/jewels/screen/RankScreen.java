/*
 * Wraps a new LeaderboardScreen stage, so StageScreen gives it input, drawing and disposal.
 */
package com.prileren.jewels.screen;

import com.prileren.jewels.dialog.LeaderboardScreen;

/**
 * Shows the leaderboard.
 */
public class RankScreen extends StageScreen {
    public RankScreen() {
        super(new LeaderboardScreen());
    }
}
