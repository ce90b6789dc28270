/*
 * Owns one reusable instance of each round banner, all created at construction. Each show call is
 * forwarded with the index that the banner later passes on to GameStage. showReadyGo picks the
 * arcade goal banner or the plain ready-go banner from the game data's arcade flag. clear takes
 * every banner off its parent, and two getters expose the out-of-moves and out-of-time banners.
 */
package com.prileren.jewels.banner;

import com.prileren.jewels.JewelsGame;

public class Banners {

    private final LevelCompleteBanner levelCompleteBanner;
    private final LevelUpBanner levelUpBanner;
    private final NoMoreMatchesBanner noMoreMatchesBanner;
    private final OutOfMovesBanner outOfMovesBanner;
    private final OutOfTimeBanner outOfTimeBanner;
    private final ReadyGoBanner readyGoBanner;
    private final ArcadeGoalBanner arcadeGoalBanner;

    public Banners() {
        levelCompleteBanner = new LevelCompleteBanner();
        levelUpBanner = new LevelUpBanner();
        noMoreMatchesBanner = new NoMoreMatchesBanner();
        outOfMovesBanner = new OutOfMovesBanner();
        outOfTimeBanner = new OutOfTimeBanner();
        readyGoBanner = new ReadyGoBanner();
        arcadeGoalBanner = new ArcadeGoalBanner();
    }

    public void showLevelComplete(int next) {
        levelCompleteBanner.show(next);
    }

    public void showLevelUp(int next) {
        levelUpBanner.show(next);
    }

    public void showNoMoreMatches(int next) {
        noMoreMatchesBanner.show(next);
    }

    public void showOutOfMoves(int next) {
        outOfMovesBanner.show(next);
    }

    public void showOutOfTime(int next) {
        outOfTimeBanner.show(next);
    }

    public void showReadyGo(int next) {
        // Both variants end by calling GameStage.resetPhase with the same index, so callers need
        // not know which one ran.
        if (JewelsGame.gameData.isArcade()) {
            arcadeGoalBanner.show(next);
        } else {
            readyGoBanner.show(next);
        }
    }

    public void clear() {
        // remove on a banner that has no parent just returns false, so clear works whatever is
        // showing.
        readyGoBanner.remove();
        arcadeGoalBanner.remove();
        levelUpBanner.remove();
        levelCompleteBanner.remove();
        noMoreMatchesBanner.remove();
        outOfMovesBanner.remove();
        outOfTimeBanner.remove();
    }

    public OutOfMovesBanner getOutOfMovesBanner() {
        return outOfMovesBanner;
    }

    public OutOfTimeBanner getOutOfTimeBanner() {
        return outOfTimeBanner;
    }

}
