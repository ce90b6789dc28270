/*
 * Keeps all persisted player data in one object, written as JSON to libGDX preferences after DES
 * encryption and hex encoding and read back the same way. load falls back to a fresh object when
 * the data is missing, unreadable or parses to null, and always ends by rebuilding the derived
 * arcade statistics and unlocks. setMode routes the current game to the classic or time ModeState,
 * or to none for arcade. Getters such as getLevel and getScore read either that state or the
 * static ArcadeState fields. recordResult and addRecord keep best scores and high-score tables,
 * send level and pack notifications and trigger saves.
 */
package com.prileren.jewels.state;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter.OutputType;
import com.android.lib.reflect.LibConfigReader;
import com.prileren.jewels.JewelsActivity;
import com.prileren.jewels.JewelsGame;
import com.prileren.jewels.board.Board;
import com.prileren.jewels.dialog.GameStage;
import com.prileren.jewels.rules.Rules;
import com.prileren.jewels.rules.Rules.Arcade;
import com.prileren.jewels.rules.Rules.Mode;
import com.prileren.jewels.util.DateCodes;
import com.prileren.jewels.util.Hex;
import com.prileren.jewels.util.Log;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SaveState {
  /**
   * Progress of a classic or time game; board is serialized so an unfinished game can resume,
   * while finished is transient and never written.
   */
  public static class ModeState {
    public int[][] board;
    public int budget;
    public transient boolean finished;
    public int levelScore;
    public int level = 1;

    /**
     * Only clears budget; TimeState refills it through init.
     */
    void advanceLevel() {
      level++;
      budget = 0;
    }

    public void reset() {
      level = 1;
      levelScore = 0;
      board = null;
      budget = 0;
      finished = false;
    }

    /**
     * Allocates the grid lazily at Board.SIZE by Board.SIZE and has the live board fill it in
     * place.
     */
    void persistBoard() {
      if (board == null) {
        board = new int[Board.SIZE][Board.SIZE];
      }
      GameStage.getInstance().getBoard().savePieces(board);
    }
  }

  /**
   * budget is in bar units and is drained through elapsedTicks at the level's drainRate units per
   * second; elapsedTime counts plain seconds across levels until reset.
   */
  public static class TimeState extends ModeState {
    public float elapsedTicks;
    public float elapsedTime;

    public TimeState() {
      init();
    }

    /**
     * Each level starts with half of its rule budget and no pending drain.
     */
    private void init() {
      budget = Rules.TimeMode.timeBudget(level) / 2;
      elapsedTicks = 0;
    }

    public void advanceTime(float delta) {
      elapsedTicks += Rules.TimeMode.drainRate(level) * delta;
      // deduct the accumulated ticks in whole blocks of 16
      if (elapsedTicks > 16.0F) {
        // Masking off the low four bits rounds down to a multiple of 16: with 37.5 ticks, block is
        // 32, budget drops by 32 and 5.5 ticks stay pending.
        int block = (((int) elapsedTicks) & ~0xf);
        budget -= block;
        elapsedTicks -= block;
      }
      elapsedTime += delta;
    }

    public int remainingTime() {
      // Pending ticks are rounded to the nearest whole: budget 100 with 5.5 pending gives 100 - 6
      // = 94.
      return budget - (int) (0.5f + elapsedTicks);
    }

    /**
     * Adds seconds of bar at the level's drain rate.
     */
    public void addTime(int seconds) {
      budget += seconds * Rules.TimeMode.drainRate(level);
    }

    public void applyDifficulty(float difficulty) {
      // With rule budget T, level 3 gets T/9 + T/160 + 50, and any other level adds 20 for each
      // level past the first, so level 1 gets only T/9 + T/160.
      budget = Rules.TimeMode.timeBudget(level) / 9 + Rules.TimeMode.timeBudget(level) / 160
          + (level == 3 ? 25 : 20) * (level - 1);
    }

    @Override
    void advanceLevel() {
      super.advanceLevel();
      init();
    }

    @Override
    public void reset() {
      super.reset();
      init();
      elapsedTime = 0;
    }
  }

  /**
   * One high-score table entry; addRecord fills stars with DateCodes.today().
   */
  public static class Record {
    public int score;
    public int stars;

    public Record() {
    }

    public Record(int score, int stars) {
      this.score = score;
      this.stars = stars;
    }
  }

  private static Key cipherKey = new SecretKeySpec(Hex.decode("0000000000000000"), "DES");
  private static Json json = new Json();

  static {
    // Fields are written even when they hold defaults, and unknown fields are skipped on read, so
    // a save holding fields this class lacks still loads.
    json.setOutputType(OutputType.json);
    json.setUsePrototypes(false);
    json.setIgnoreUnknownFields(true);
  }

  public static void load() {
    String str = Gdx.app.getPreferences("save").getString("state");
    if (str != null && str.length() > 0) {
      // Any failure in decrypting or parsing replaces the data with a fresh SaveState instead of
      // propagating.
      try {
        String decrypted = decrypt(str);
        Log.debug(SaveState.class, "Loaded: " + decrypted);
        JewelsGame.gameData = fromJson(decrypted);
        if (JewelsGame.gameData == null) {
          Log.error(SaveState.class, "Loaded nothing but null");
          JewelsGame.gameData = new SaveState();
        }
      } catch (Exception e) {
        Log.error(SaveState.class, "Load state failed, create a new one instead", e);
        JewelsGame.gameData = new SaveState();
      }
    } else {
      Log.debug(SaveState.class, "No saved state");
      JewelsGame.gameData = new SaveState();
    }

    // Runs for loaded and fresh data alike, sizing the arrays and filling the transient levelStars
    // before anything reads them.
    JewelsGame.gameData.refreshStats();
  }

  private static String decrypt(String str) throws Exception {
    Cipher cipher = Cipher.getInstance("DES");
    cipher.init(Cipher.DECRYPT_MODE, cipherKey);
    // Hex.toText turns the decrypted bytes back into text, the reverse of Hex.toBytes in encrypt.
    return Hex.toText(cipher.doFinal(Hex.decode(str)));
  }

  private static String encrypt(String str) throws Exception {
    Cipher cipher = Cipher.getInstance("DES");
    cipher.init(Cipher.ENCRYPT_MODE, cipherKey);
    return Hex.encode(cipher.doFinal(Hex.toBytes(str)));
  }

  public static SaveState fromJson(String json_) {
    return json.fromJson(SaveState.class, json_);
  }

  public static void save() {
    // The board is captured first so an unfinished classic or time game resumes on its current
    // pieces.
    JewelsGame.gameData.saveBoard();

    ModeState classicState = JewelsGame.gameData.classicState;
    // Finished mode states are detached only for the JSON write and put back right after, so the
    // saved data drops a finished game while the running object keeps it.
    if (classicState != null && classicState.finished) {
      JewelsGame.gameData.classicState = null;
    }
    TimeState timeState = JewelsGame.gameData.timeState;
    if (timeState != null && timeState.finished) {
      JewelsGame.gameData.timeState = null;
    }
    String json = SaveState.toJson(JewelsGame.gameData);
    JewelsGame.gameData.classicState = classicState;
    JewelsGame.gameData.timeState = timeState;

    Log.debug(SaveState.class, "Save: " + json);
    try {
      String finalJson = encrypt(json);
      Preferences preferences = Gdx.app.getPreferences("save");
      preferences.putString("state", finalJson);
      preferences.flush();
    } catch (Exception e) {
      Log.error(SaveState.class, "Save state failed", e);
    }
  }

  public static String toJson(SaveState state) {
    return json.toJson(state);
  }

  public ModeState classicState;
  public Record[] classicRecords;

  public int version;

  public int[] packStars;
  public int[] packPerfects;
  public transient int[] levelStars;

  public boolean soundOff;
  public boolean boardLocked;
  public boolean hintsOff;
  public boolean arcadeLevel;

  public int[] packBestScores;
  public int[] levelBestScores;

  public TimeState timeState;
  public Record[] timeRecords;

  public int[] unlocked;

  public int initialValue = 0;

  public boolean musicOn = true;
  public boolean soundOn = true;
  public boolean hintsOn = true;

  public int hyperCount = initialValue;
  public int tornadoCount = initialValue;

  public int hammerCount = initialValue;
  public int magicCount = initialValue;
  public int swapCount = initialValue;

  public boolean hasSaved = true;

  public boolean showGrid = false;
  public boolean animations = false;
  public boolean shakeScreen = false;

  public boolean helpShown = false;
  public boolean ratedApp = false;
  public boolean noAds = false;

  public boolean fullScreen = false;
  public boolean vibrate = false;
  public boolean tornadoUnlocked = false;
  public boolean particles = true;
  public boolean dimBackground = true;
  public boolean autoSave = true;

  public boolean showHints = true;

  public boolean firstRun = true;

  public boolean clearPromptShown = false;
  public boolean tip20Shown = false;
  public boolean tip60Shown = false;
  public boolean tip110Shown = false;
  public boolean bonus4Shown = false;
  public boolean bonus6Shown = false;
  public boolean bonus8Shown = false;
  public boolean bonus10Shown = false;

  public boolean magicIceTipPending = true;
  public boolean hammerTipPending = true;
  public boolean magicTipPending = true;
  public boolean swapTipPending = true;
  public boolean igniteTipPending = true;

  /**
   * Inserts score into the descending table of ten. An empty slot is filled directly; otherwise
   * the first smaller entry and everything below it shift down one and the last drops off.
   * Example: 500, 300, 100 plus 400 gives 500, 400, 300, 100. Ties go below the existing entry,
   * and a score below a full table is not added. Only the shifting path saves here.
   */
  private void addRecord(Mode mode, int score) {
    if (score <= 0) {
      return;
    }
    Record[] records = recordsFor(mode);
    if (records == null) {
      return;
    }
    int rl = records.length;
    for (int i = 0; i < rl; ++i) {
      if (records[i] == null) {
        records[i] = new Record(score, DateCodes.today());
        return;
      }
      if (score > records[i].score) {
        if (i != rl - 1) {
          System.arraycopy(records, i, records, i + 1, rl - (i + 1));
        }
        records[i] = new Record(score, DateCodes.today());
        SaveState.save();
        return;
      }
    }
  }

  /**
   * Each table is forced to exactly ten slots before it is returned; any other mode gets null.
   */
  public Record[] recordsFor(Mode mode) {
    switch (mode) {
      case Classic:
        classicRecords = resizeRecords(classicRecords);
        return classicRecords;
      case Time:
        timeRecords = resizeRecords(timeRecords);
        return timeRecords;
      default:
        break;
    }
    return null;
  }

  private void refreshStats() {
    // rebuild levelBestScores if needed
    levelBestScores = resizeIntArray(levelBestScores, 250);

    // rebuild packBestScores if needed
    packBestScores = resizeIntArray(packBestScores, 250);

    unlocked = resizeIntArray(unlocked, 250);

    packStars = resizeIntArray(packStars, 5);
    packPerfects = resizeIntArray(packPerfects, 5);

    // recalculate stars
    levelStars = new int[5];
    // For each pack, every level's best star count adds to levelStars, a non-zero count marks it
    // completed and 3 marks it perfect. A notification fires only when a count first crosses its
    // threshold compared with the stored packStars and packPerfects, which are then overwritten.
    for (int p = 0; p < 5; ++p) {
      int from = Arcade.levelNumber(p + 1, 1) - 1;
      int ll = Arcade.levelCount(p + 1);
      int stars = 0;
      int completed = 0;
      int perfects = 0;
      for (int l = 0; l < ll; ++l) {
        int score = levelBestScores[from + l];
        stars += score;
        if (score != 0) {
          completed++;
        }
        if (score == 3) {
          perfects++;
        }
      }

      levelStars[p] = stars;

      // The half mark rounds up: with 15 levels it is (15 + 1) / 2 = 8 completed.
      if (completed >= (ll + 1) / 2 && packStars[p] < (ll + 1) / 2) {
        onPackHalfFinished(p + 1);
      }
      if (completed == ll && packStars[p] < completed) {
        onPackFinished(p + 1);
      }
      if (perfects == ll && packPerfects[p] < perfects) {
        onPackPerfect(p + 1);
      }

      packStars[p] = completed;
      packPerfects[p] = perfects;
    }
    unlockLevels();
  }

  /**
   * Keeps the leading values when the length changes, zero-filling growth and truncating
   * shrinkage.
   */
  private int[] resizeIntArray(int[] array, int newSize) {
    if (array == null) {
      array = new int[newSize];
    }

    else if (array.length != newSize) {
      int[] newArray = new int[newSize];
      System.arraycopy(array, 0, newArray, 0, Math.min(newSize, array.length));
      array = newArray;
    }
    return array;
  }

  // unlocks levels up to and including the first unplayed ones
  private void unlockLevels() {
    // Debug builds allow 51 unplayed levels instead of 1. Example with best scores 3, 2, 0: levels
    // 1 to 3 open and the loop stops. Entries are only ever set to 1 here, never cleared.
    int max = LibConfigReader.isDebugBuild(JewelsActivity.getAppContext()) ? 51 : 1;
    int s = 0;
    for (int i = 0; i < 250 && s < max; ++i) {
      unlocked[i] = 1;
      if (levelBestScores[i] == 0) {
        s++;
      }
    }
  }

  /**
   * For pack 5 and above, the pack messages also carry its level count.
   */
  private void onPackFinished(int pack) {
    if (pack < 5) {
      JewelsGame.instance.platformListener.onNotify("Pack finished: " + pack);
    } else {
      JewelsGame.instance.platformListener.onNotify("Pack finished: " + pack + " ("
          + Arcade.levelCount(pack) + ")");
    }
  }

  private void onPackHalfFinished(int pack) {
    if (pack < 5) {
      JewelsGame.instance.platformListener.onNotify("Pack 50% finished: " + pack);
    } else {
      JewelsGame.instance.platformListener.onNotify("Pack 50% finished: " + pack + " ("
          + Arcade.levelCount(pack) + ")");
    }
  }

  private void onLevelFinished(int level) {
    JewelsGame.instance.platformListener.onNotify("Level finished: " + level);
  }

  private void onLevelPerfect(int level) {
    JewelsGame.instance.platformListener.onNotify("Level perfect: " + level);
  }

  private void onPackPerfect(int pack) {
    if (pack < 5) {
      JewelsGame.instance.platformListener.onNotify("Pack perfect: " + pack);
    } else {
      JewelsGame.instance.platformListener.onNotify("Pack perfect: " + pack + " ("
          + Arcade.levelCount(pack) + ")");
    }
  }

  /**
   * Transient, so after load the mode is null until setMode runs; getLevel, getScore, isCompleted
   * and advanceLevel read modeState outside arcade and need setMode first.
   */
  private transient Mode mode;

  private transient ModeState modeState;

  /**
   * Same resizing as resizeIntArray, fixed at ten entries.
   */
  private Record[] resizeRecords(Record[] records) {
    if (records == null) {
      records = new Record[10];
    } else if (records.length != 10) {
      Record[] rec = new Record[10];
      System.arraycopy(records, 0, rec, 0, Math.min(rec.length, records.length));
      records = rec;
    }
    return records;
  }

  public int getLevel() {
    return isArcade() ? ArcadeState.levelIndex : modeState.level;
  }

  public Mode getMode() {
    return mode;
  }

  public int getScore() {
    return isArcade() ? ArcadeState.score : modeState.levelScore;
  }

  public boolean isArcade() {
    return mode == Mode.Arcade;
  }

  public boolean isClassic() {
    return mode == Mode.Classic;
  }

  public boolean isCompleted() {
    return isArcade() ? ArcadeState.completed : modeState.finished;
  }

  public boolean isTime() {
    return mode == Mode.Time;
  }

  public boolean isTutorialEnabled() {
    return isArcade();
  }

  public boolean isPaid() {
    return noAds;
  }

  public void advanceLevel() {
    if (!isArcade()) {
      modeState.advanceLevel();
    }
  }

  /**
   * The finished guard stops a second call from adding the same score to the table twice.
   */
  public void markCompleted() {
    if (!isArcade()) {
      if (!modeState.finished) {
        modeState.finished = true;
        addRecord(mode, modeState.levelScore);
      }
    } else {
      ArcadeState.completed = true;
    }
  }

  public void saveBoard() {
    if (modeState != null && !modeState.finished) {
      modeState.persistBoard();
    }
  }

  /**
   * The stored state for the mode is reused and created only on first use, so switching back
   * continues the same game.
   */
  public void setMode(Mode newMode) {
    mode = newMode;
    if (mode != null) {
      switch (mode) {
        case Classic:
          if (classicState == null) {
            classicState = new ModeState();
          }
          modeState = classicState;
          break;
        case Time:
          if (timeState == null) {
            timeState = new TimeState();
          }
          modeState = timeState;
          break;
        case Arcade:
          modeState = null;
          break;
        default:
          break;
      }
    } else {
      mode = null;
      modeState = null;
    }
  }

  /**
   * levelIndex is 1-based, and packBestScores is indexed by level. Only improvements are stored,
   * and any improvement saves.
   */
  public void recordResult(int levelIndex, int stars, int packScore) {
    boolean save = false;
    int pack = Arcade.packOf(levelIndex);
    int current = levelIndex - 1;
    int cpack = pack - 1;

    int levelScore = levelBestScores[current];
    if (stars > levelScore) {
      levelBestScores[current] = stars;
      save = true;
      levelStars[cpack] += (stars - levelScore);
    }

    int packBestScore = packBestScores[current];
    if (packScore > packBestScore) {
      packBestScores[current] = packScore;
      save = true;
    }

    int levelCount = Arcade.levelCount(pack);

    // level finished
    if (levelScore == 0 && stars > 0) {
      onLevelFinished(levelIndex);

      ++packStars[cpack];
      if (packStars[cpack] == (levelCount + 1) / 2) {
        onPackHalfFinished(cpack + 1);
      } else if (packStars[cpack] == levelCount) {
        onPackFinished(cpack + 1);
      }
    }

    // level perfect
    if (levelScore != 3 && stars == 3) {
      onLevelPerfect(levelIndex);

      ++packPerfects[cpack];

      if (packPerfects[cpack] == levelCount) {
        onPackPerfect(cpack + 1);
      }
    }

    // A first clear can open the next unplayed level.
    if (levelScore == 0) {
      unlockLevels();
    }

    if (save) {
      SaveState.save();
    }
  }
}
