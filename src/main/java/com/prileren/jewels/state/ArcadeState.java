/*
 * Holds the arcade level being played in static fields that the whole game shares. setLevel loads
 * the level's type, pack, limit and goal targets from the arcade rules. reset must come after
 * setLevel, because it copies movesLimit and timeLimit into movesLeft and timeLeft to start the
 * attempt. updateTime and tickMoves then count the limit down. Each acts only while arcade mode is
 * on and the level's limit is of its own kind.
 */
package com.prileren.jewels.state;

import com.prileren.jewels.JewelsGame;
import com.prileren.jewels.dialog.GameStage;
import com.prileren.jewels.rules.Rules.Arcade;
import com.prileren.jewels.rules.Rules.Arcade.LimitType;
import com.prileren.jewels.rules.Rules.Arcade.Type;

public class ArcadeState {
  public static boolean finished;

  public static int packIndex;

  public static int packLevelCount;

  public static int flipsCleared;

  public static boolean failed;

  public static int object1Cleared;
  public static int object2Cleared;

  public static int flipTarget;

  public static int object1Target;
  public static int object2Target;

  public static int scoreGoal;

  public static int levelIndex;

  public static int movesLimit;

  public static int timeLimit;

  public static boolean completed;

  public static int movesLeft;

  public static float timeLeft;

  public static int score;

  public static Type levelType;

  public static boolean levelWon;

  /**
   * The clamp makes a frame delta larger than the time left end at zero: with 0.2 left and a delta
   * of 0.3, timeLeft becomes 0 rather than -0.1.
   */
  public static void updateTime(float delta) {
    if (JewelsGame.gameData.isArcade()) {
      if (levelType.limitType == LimitType.Time) {
        if (timeLeft > 0) {
          timeLeft = timeLeft - delta;
          if (timeLeft < 0) {
            timeLeft = 0;
          }
        }
      }
    }
  }

  public static int getPackIndex() {
    return Arcade.packOf(levelIndex);
  }

  public static void reset() {
    completed = levelWon = failed = finished = false;
    score = 0;
    movesLeft = movesLimit;
    timeLeft = timeLimit;
    flipsCleared = 0;
    object1Cleared = 0;
    object2Cleared = 0;
  }

  /**
   * Only the limit and goal fields that match the level type are overwritten; the others keep the
   * values of an earlier level, so readers must check levelType first.
   */
  public static void setLevel(int levelIdx) {
    levelIndex = levelIdx;
    levelType = Arcade.typeOf(levelIdx);

    packIndex = Arcade.packOf(levelIdx);
    packLevelCount = Arcade.levelCount(packIndex);

    switch (levelType.limitType) {
      case Moves:
        movesLimit = Arcade.limit(levelIndex);
        break;
      case Time:
        timeLimit = Arcade.limit(levelIndex);
        break;
      default:
        break;
    }

    switch (levelType.goalType) {
      case Object:
        object1Target = Arcade.object1Target(levelIndex);
        object2Target = Arcade.object2Target(levelIndex);
        break;
      case Score:
        scoreGoal = Arcade.scoreGoal(levelIndex);
        break;
      default:
        break;
    }
  }

  public static void tickMoves() {
    if (JewelsGame.gameData.isArcade()) {
      if (levelType.limitType == LimitType.Moves) {
        if (movesLeft > 0) {
          // No move is used up while the board reports a swap in progress.
          if (!GameStage.getInstance().swapActive) {
            movesLeft = movesLeft - 1;
          }
        }
      }
    }
  }
}
