/*
 * Holds the 480 by 480 play board as a scene2d Group whose children are the drawn layers, and
 * wires the rule objects that act on one shared cell grid. Each frame, act drives swaps, falling,
 * specials, matches and, in Arcade, the level goal. Touch is disabled on the group, so input
 * reaches the board only through onTap and trySwap. The hammer, magic and tornado props animate
 * jewels and show scores, and each spends an item count unless the stage is paused, in which case
 * the use only unpauses it. restart clears selection, hints, rules, cells, pieces and walls before
 * a new layout is loaded.
 */
package com.prileren.jewels.board;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.prileren.jewels.JewelsActivity;
import com.prileren.jewels.JewelsGame;
import com.prileren.jewels.assets.Assets;
import com.prileren.jewels.assets.SoundPlayer;
import com.prileren.jewels.dialog.GameStage;
import com.prileren.jewels.effects.FallingPiece;
import com.prileren.jewels.rules.BoardShuffler;
import com.prileren.jewels.rules.DeadlockResolver;
import com.prileren.jewels.rules.FallingColumns;
import com.prileren.jewels.rules.MatchFinder;
import com.prileren.jewels.rules.MatchRules;
import com.prileren.jewels.rules.RowChecker;
import com.prileren.jewels.rules.SpecialMarker;
import com.prileren.jewels.rules.score.Score;
import com.prileren.jewels.rules.effects.FragmentEffects;
import com.prileren.jewels.rules.effects.TornadoActor;
import com.prileren.jewels.rules.objectives.BonusRule;
import com.prileren.jewels.rules.objectives.CompletionRule;
import com.prileren.jewels.rules.objectives.ObjectiveTracker;
import com.prileren.jewels.state.ArcadeState;

public class BoardView extends Group {
   /**
    * applyMagic turns a jewel into one of these three kinds, drawn uniformly at random.
    */
   private final int[] shapeTypes = new int[]{1, 2, 3};
   /**
    * The one cell grid that every layer and rule built in the constructor reads, so they all see
    * the same cells.
    */
   private final Board cellGrid = new Board(this);
   private final FallingColumns fallingColumns = new FallingColumns(this);
   private final DeadlockResolver iceSpread = new DeadlockResolver(this);
   private final JewelBoard pieceLayer = new JewelBoard(this);
   private final Hinter hintLayer = new Hinter();
   private final BonusRule bonusRule = new BonusRule(this);
   private final CompletionRule scoreGoal = new CompletionRule();
   private final Selector selectionLayer = new Selector(this);
   private final WallLayer walls = new WallLayer();
   private final BorderWarning borderWarning = new BorderWarning();
   /**
    * These layers are final but assigned in the constructor, since each needs cellGrid, which the
    * field initializers create first.
    */
   private final BorderDrawer borderDrawer;
   private final FallIndicator fallIndicator;
   private final FlipEffects flipEffects;
   private final RowChecker rowChecker;
   private final MatchFinder matchFinder;
   private final SpecialMarker specialMarker;
   private final MatchRules matchRules;
   private final BoardShuffler shuffler;
   private final ObjectiveTracker objectiveTracker;
   private final PropHint blockedEffect = new PropHint();
   private final HammerEffect hammerEffect = new HammerEffect();
   private final MagicEffect magicEffect = new MagicEffect();

   /**
    * Children are drawn in the order added, so pieces cover borders and fall markers, walls and
    * selection cover pieces, and the three prop effects draw last. Touchable.disabled on the group
    * stops scene2d hit testing for it and all its children.
    */
   public BoardView() {
      this.setSize(480.0F, 480.0F);
      this.setTouchable(Touchable.disabled);
      super.addActor(this.cellGrid);
      this.borderDrawer = new BorderDrawer(this.cellGrid);
      super.addActor(this.borderDrawer);
      super.addActor(this.borderWarning);
      this.fallIndicator = new FallIndicator(this.cellGrid);
      super.addActor(this.fallIndicator);
      super.addActor(this.pieceLayer);
      this.flipEffects = new FlipEffects(this.cellGrid);
      super.addActor(this.flipEffects);
      super.addActor(this.walls);
      super.addActor(this.selectionLayer);
      super.addActor(this.hintLayer);
      super.addActor(this.blockedEffect);
      super.addActor(this.hammerEffect);
      super.addActor(this.magicEffect);
      // The rules are built after the layers because they take cellGrid and walls, which
      // the field initializers have already set.
      this.rowChecker = new RowChecker(this.cellGrid, this.walls);
      this.matchFinder = new MatchFinder(this.cellGrid);
      this.specialMarker = new SpecialMarker(this.cellGrid);
      this.matchRules = new MatchRules(this.cellGrid, this.walls);
      this.shuffler = new BoardShuffler(this, this.matchRules);
      this.objectiveTracker = new ObjectiveTracker(this.cellGrid);
   }

   /**
    * Each of these four tests is true only when both its cell check and its jewel check pass.
    */
   public static boolean canFall(Cell cell) {
      return cell.canSwap() && Jewel.isFreeJewel(cell.getJewel());
   }

   public static boolean isMatchable(Cell cell) {
      return cell.isFallable() && Jewel.isSwappable(cell.getJewel());
   }

   public static boolean canSelect(Cell cell) {
      return cell.canMatch() && Jewel.isSelectableJewel(cell.getJewel());
   }

   public static boolean canGlow(Cell cell) {
      return cell.isMovable() && Jewel.isRemovableJewel(cell.getJewel());
   }

   /**
    * Each frame, rowChecker updates before the children act, and fallingColumns is held still
    * while pieceLayer is fading. Specials, matches and marks then run in that fixed order. Goal
    * checks run only while a level is playing.
    */
   @Override
   public void act(float delta) {
      this.rowChecker.update();
      super.act(delta);
      // While pieces fade, the columns do not advance, so falling waits until the fade ends.
      if(!this.pieceLayer.isFading()) {
         this.fallingColumns.update(delta);
      }

      this.pieceLayer.triggerSpecials();
      this.matchFinder.resolveMatches();
      this.specialMarker.markSpecials();
      // Goal checks and iceSpread.check run only in Arcade; a goal type outside the three cases
      // checks no goal but still runs iceSpread.check.
      if(JewelsGame.gameData.isArcade()) {
         switch(ArcadeState.levelType.goalType) {
         case Score:
            this.scoreGoal.checkGoal(delta);
            break;
         case Flip:
            this.objectiveTracker.checkComplete(delta);
            break;
         case Object:
            this.bonusRule.triggerSpecials(delta);
         }

         this.iceSpread.check();
      }

   }

   public Cell cellAt(int column, int row) {
      return this.cellGrid.getCell(column, row);
   }

   public Jewel spawnJewel(int column, int row) {
      return this.pieceLayer.spawnJewel(column, row);
   }

   public void endSwaps() {
      this.rowChecker.clear();
   }

   public void onSetup() {
   }

   public void bounce(float x, float y) {
      this.fallingColumns.bounce(x, y);
   }

   public void markCell(Cell cell) {
      this.objectiveTracker.markCleared(cell);
   }

   public void startIceSpread() {
      this.iceSpread.start();
   }

   public void placePiece(Jewel jewel) {
      this.pieceLayer.addToRemoved(jewel);
   }

   public boolean isValidCell(int column, int row) {
      return this.cellGrid.isActiveAt(column, row);
   }

   public boolean hasLegalMove() {
      return this.matchRules.hasLegalMove();
   }

   public void showHint() {
      this.hintLayer.show(this.matchRules.findHint());
   }

   public boolean isSelected(int column, int row) {
      return this.isValidCell(column, row) && this.selectionLayer.isAt(column, row);
   }

   /**
    * Returns false as soon as any jewel is not selectable, and empty cells are skipped. Past that
    * loop it reports the board settled only if no match is left and nothing is fading.
    */
   public boolean isSettled() {
      for(int i = 0; i < Board.SIZE; ++i) {
         for(int j = 0; j < Board.SIZE; ++j) {
            Jewel jewel = this.cellAt(i, j).getJewel();
            if(jewel != null && !jewel.isSelectable()) {
               return false;
            }
         }
      }

      return !this.matchFinder.hasMatch() && !this.pieceLayer.isFading();
   }

   /**
    * The same layout goes to the cells and the walls, so both layers are built from one source.
    */
   public void loadLayout(byte[][] layout) {
      this.cellGrid.loadLayout(layout);
      this.walls.setWalls(layout);
   }

   public int nextCascade() {
      return this.pieceLayer.nextCascade();
   }

   public void loadPieces(int[][] pieces) {
      this.pieceLayer.addColumns(pieces);
   }

   public void spawnPiece(int kind) {
      this.pieceLayer.addSpecial(kind);
   }

   public void onTap(int column, int row) {
      // An active prop takes the tap before normal selection.
      if(GameStage.getInstance().hammerActive) {
         this.hammerTap(column, row);
      } else if(GameStage.getInstance().magicActive) {
         this.magicTap(column, row);
      } else if(this.isValidCell(column, row) && canSelect(this.cellAt(column, row))) {
         this.selectionLayer.select(column, row);
      }

   }

   public void savePieces(int[][] pieces) {
      this.pieceLayer.saveState(pieces);
   }

   public boolean checkMatches() {
      // When canReshuffle fails, nothing is shuffled. On success the board fades out,
      // reshuffles and fades back in, in that order.
      if(!this.matchRules.canReshuffle()) {
         return false;
      } else {
         this.shuffler.fadeOutJewels();
         this.shuffler.reshuffle();
         this.shuffler.fadeInJewels();
         return true;
      }
   }

   public void refreshMode() {
      // Only Time and Classic modes keep a saved board; in any other mode, or when the saved board
      // is null, a fresh shuffle starts instead. Both paths end with a fade in.
      int[][] layout = null;
      switch(JewelsGame.gameData.getMode()) {
      case Time:
         layout = JewelsGame.gameData.timeState.board;
         break;
      case Classic:
         layout = JewelsGame.gameData.classicState.board;
      }

      if(layout == null) {
         this.shuffler.startShuffle();
         this.shuffler.fadeInJewels();
      } else {
         this.pieceLayer.loadState(layout);
         this.shuffler.fadeInJewels();
      }

      // Borders and walls show only in Arcade, where the level's goal type also picks what starts:
      // the score goal, the flip targets or a dropped special.
      if(JewelsGame.gameData.isArcade()) {
         this.borderDrawer.setVisible(true);
         this.walls.setVisible(true);
         switch(ArcadeState.levelType.goalType) {
         case Score:
            this.scoreGoal.onStart();
            break;
         case Flip:
            this.objectiveTracker.initTargets();
            break;
         case Object:
            this.bonusRule.dropSpecial();
         }
      } else {
         this.borderDrawer.setVisible(false);
         this.walls.setVisible(false);
      }

   }

   public boolean trySwap(int startColumn, int startRow, int endColumn, int endRow) {
      return this.rowChecker.startSwap(startColumn, startRow, endColumn, endRow);
   }

   public void onIceHit(Cell cell) {
      this.iceSpread.onIceHit(cell);
   }

   public void hammerTap(int column, int row) {
      // The hammer is disarmed before the cell is checked, so it is spent whatever the tap hits.
      // On a state 0 cell, jewel kinds 4, 14 and 15 are refused with the blocked effect and sound
      // 79. A state 0 cell with no countdown and no jewel is ignored. Every other cell gets the
      // hammer effect.
      GameStage.getInstance().hammerActive = false;
      GameStage.getInstance().hammerButton.pressed = false;
      Cell cell = this.cellGrid.getCell(column, row);
      Jewel jewel = cell.getJewel();
      // For example, a state 2 cell holding a kind 4 jewel gets the hammer effect, since any
      // nonzero state passes both tests, while the same jewel on a state 0 cell is refused.
      if(cell.getState() != 0 || cell.getCountdown() > 0 || jewel != null && jewel.getKind() != 4 && jewel.getKind() != 14 && jewel.getKind() != 15) {
         if(cell.getState() != 0 || cell.getCountdown() <= 0 || jewel == null || jewel.getKind() != 4 && jewel.getKind() != 14 && jewel.getKind() != 15) {
            this.hammerEffect.start(cell);
         } else {
            SoundPlayer.playSound(79);
            this.blockedEffect.show(jewel);
         }
      } else {
         if(jewel != null) {
            SoundPlayer.playSound(79);
            this.blockedEffect.show(jewel);
         }

      }
   }

   public void applyHammer(Cell cell) {
      String effectName;
      int effectCount;
      int score;
      // A use while paused only unpauses the stage and spends nothing; otherwise item 0 drops by
      // one before the effect runs.
      if(GameStage.getInstance().isPaused()) {
         GameStage.getInstance().setPaused(false);
      } else {
         JewelsActivity.addItemCount(0, -1);
      }

      switch(cell.getState()) {
      case 0:
         Jewel jewel = cell.getJewel();
         // An empty cell with a countdown loses one tick for 50 points instead of breaking a
         // jewel.
         if(jewel == null && cell.getCountdown() > 0) {
            cell.tickCountdown();
            Score.showScore(50, cell.getX(), cell.getY(), 0);
         } else {
            jewel.setFalling(true);
            // The jewel swells to 1.15 over 0.06 s, shrinks to 0.382 over the next 0.24 s and
            // fades from 0.24 s to 0.3 s, so it vanishes at 0.3 s, the time given to lockAndUnlock
            // and scheduleBreak.
            jewel.addAction(Actions.parallel(Actions.scaleTo(1.15F, 1.15F, 0.06F, Interpolation.sineOut), Actions.delay(0.06F, Actions.scaleTo(0.382F, 0.382F, 0.24F, Interpolation.sineIn)), Actions.delay(0.24F, Actions.alpha(0.0F, 0.06F, Interpolation.sineOut))));
            jewel.lockAndUnlock(0.3F);
            jewel.getCell().scheduleBreak(0.3F);
            jewel.applyTo(null);
            FragmentEffects.scatterFragments(jewel);
            SoundPlayer.playSound(48);
            // Only kind 0 jewels show a score: 70 if the cell still had a countdown, else 20.
            if(jewel.getKind() == 0) {
               if(cell.getCountdown() > 0) {
                  Score.showScore(70, jewel.getCenterX(), jewel.getCenterY(), jewel.getColorIndex());
               } else {
                  Score.showScore(20, jewel.getCenterX(), jewel.getCenterY(), jewel.getColorIndex());
               }
            }
         }

         // State 0 returns here, so the fragment loop and the final score below run only for
         // states 1 to 5.
         return;
      case 1:
         // States 1 and 2 clear straight to state 0, scoring 100 and 200 with their own sound and
         // fragment set.
         cell.setState(0);
         SoundPlayer.playSound(72);
         effectName = "prop_chain_fragment";
         effectCount = 10;
         score = 100;
         break;
      case 2:
         cell.setState(0);
         SoundPlayer.playSound(73);
         effectName = "prop_ice_fragment";
         effectCount = 10;
         score = 200;
         break;
      case 3:
         cell.setState(0);
         SoundPlayer.playSound(75);
         effectName = "prop_box_fragment";
         effectCount = 10;
         score = 100;
         break;
      // Box states 3 to 5 share fragments, sound and a 100 score, but states 4 and 5 move to
      // states 3 and 4 instead of 0.
      case 4:
         cell.setState(3);
         SoundPlayer.playSound(75);
         effectName = "prop_box_fragment";
         effectCount = 10;
         score = 100;
         break;
      case 5:
         cell.setState(4);
         SoundPlayer.playSound(75);
         effectName = "prop_box_fragment";
         effectCount = 10;
         score = 100;
         break;
      default:
         return;
      }

      // Scatter fragment particles over the cell.
      for(int i = effectCount - 1; i >= 0; --i) {
         TextureRegion region = Assets.getGameAtlas().findRegions(effectName).random();
         FallingPiece.spawn(region, cell.getX() + MathUtils.random(12.0F, 48.0F), cell.getY() + MathUtils.random(12.0F, 48.0F));
      }

      Score.showScore(score, cell.getX(), cell.getY(), 0);
   }

   public void magicTap(int column, int row) {
      // Like the hammer, the magic prop is disarmed before the cell is checked, so a refused tap
      // still uses up the arming. Only a kind 0 jewel is accepted; it shrinks to zero and grows
      // back over 0.6 s while the magic effect runs.
      GameStage.getInstance().magicActive = false;
      GameStage.getInstance().magicButton.pressed = false;
      Cell cell = this.cellGrid.getCell(column, row);
      Jewel jewel = cell.getJewel();
      if(jewel != null && jewel.getKind() == 0) {
         jewel.addAction(Actions.sequence(Actions.scaleTo(0.0F, 0.0F, 0.3F), Actions.scaleTo(1.0F, 1.0F, 0.3F)));
         this.magicEffect.start(cell);
      } else {
         SoundPlayer.playSound(79);
         this.blockedEffect.show(jewel);
      }

   }

   public void applyMagic(Jewel jewel) {
      SoundPlayer.playSound(77);
      // Math.random() lies in [0, 1), so the index is 0, 1 or 2; for example 0.7 gives 2.1, cast
      // to 2, which picks kind 3.
      jewel.setKind(this.shapeTypes[(int)(Math.random() * this.shapeTypes.length)]);
      Score.showScore(1000, jewel.getCenterX(), jewel.getCenterY(), jewel.getColorIndex());
      // Same paused rule as in applyHammer, applied to item 1.
      if(GameStage.getInstance().isPaused()) {
         GameStage.getInstance().setPaused(false);
      } else {
         JewelsActivity.addItemCount(1, -1);
      }

   }

   public void endCascade(int id) {
      this.pieceLayer.endCascade(id);
   }

   public void deselect() {
      this.selectionLayer.deselect();
   }

   public void restart() {
      // clearActions runs first so no queued action on the group runs during the resets that
      // follow.
      this.clearActions();
      this.selectionLayer.deselect();
      this.hintLayer.hide();
      this.rowChecker.clear();
      this.fallingColumns.clear();
      this.matchRules.reset();
      this.iceSpread.reset();
      this.cellGrid.resetCells();
      this.pieceLayer.reset();
      this.walls.clearWalls();
      this.blockedEffect.hide();
   }

   public void useTornado() {
      // Only kinds 0, 1, 2, 3, 8 and 9 are swept; other jewels and empty cells stay put.
      for(int column = 0; column < Board.SIZE; ++column) {
         for(int row = 0; row < Board.SIZE; ++row) {
            Jewel jewel = this.cellGrid.getCell(column, row).getJewel();
            if(jewel != null) {
               int kind = jewel.getKind();
               if(kind == 0 || kind == 1 || kind == 2 || kind == 3 || kind == 8 || kind == 9) {
                  jewel.setFalling(true);
                  // getX() is read once when the actions are built, so the jewel moves to 10 right
                  // of its start, then 10 left of it, then flies to (210, 370) over 1.0 s while
                  // shrinking and fading; the 1.8 s total ends before the 2.0 s lock and break.
                  jewel.addAction(Actions.sequence(Actions.moveTo(jewel.getX() + 10.0F, jewel.getY(), 0.4F, Interpolation.bounceIn), Actions.moveTo(jewel.getX() - 10.0F, jewel.getY(), 0.4F, Interpolation.bounceIn), Actions.parallel(Actions.moveTo(210.0F, 370.0F, 1.0F), Actions.scaleTo(1.15F, 1.15F, 0.06F, Interpolation.sineOut), Actions.delay(0.06F, Actions.scaleTo(0.382F, 0.382F, 0.8F, Interpolation.circleOut)), Actions.delay(0.8F, Actions.alpha(0.0F, 0.06F, Interpolation.sineOut)))));
                  jewel.lockAndUnlock(2.0F);
                  jewel.getCell().scheduleBreak(2.0F);
                  jewel.applyTo(jewel);
                  // Kind 0 scores 20 and the other swept kinds 50.
                  if(kind == 0) {
                     Score.showScore(jewel, 20);
                  } else {
                     Score.showScore(jewel, 50);
                  }
               }
            }
         }
      }

      // One TornadoActor and one sound per use, added after every jewel is queued; item 4 is then
      // spent unless the stage was paused.
      this.addActor(new TornadoActor());
      SoundPlayer.playSound(80);
      if(GameStage.getInstance().isPaused()) {
         GameStage.getInstance().setPaused(false);
      } else {
         JewelsActivity.addItemCount(4, -1);
      }

   }
}
