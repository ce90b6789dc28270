package com.prileren.jewels.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.prileren.jewels.JewelsGame;
import com.prileren.jewels.dialog.GameStage;
import com.prileren.jewels.dialog.LevelClearScreen;
import com.prileren.jewels.dialog.LoseScreen;
import com.prileren.jewels.dialog.PauseScreen;
import com.prileren.jewels.dialog.PurchaseStage;
import com.prileren.jewels.dialog.StoreDialog;
import com.prileren.jewels.dialog.TutorialScreen;
import com.prileren.jewels.rules.Rules;
import com.prileren.jewels.state.ArcadeState;

/**
 * Draws modeSelectStage with at most one other stage on top of it.
 */
public class MenuScreen implements Screen {
    GameStage modeSelectStage;
    PauseScreen optionStage;
    LoseScreen rankStage;
    LevelClearScreen achievementStage;
    TutorialScreen pauseStage;
    StoreDialog shopStage;

    /**
     * The bottom entry is always modeSelectStage. pushStage keeps the stack at one or two entries.
     */
    private Array<Stage> stageStack = new Array<Stage>(2);

    PurchaseStage boardStage;

    public MenuScreen() {
        modeSelectStage = new GameStage(this);
        optionStage = new PauseScreen(this);
        rankStage = new LoseScreen(this);
        achievementStage = new LevelClearScreen(this);
        pauseStage = new TutorialScreen(this);
        shopStage = new StoreDialog(this);

        stageStack.add(modeSelectStage);

        boardStage = new PurchaseStage(this);
    }

    /**
     * This replaces any stage already on top rather than stacking. Passing modeSelectStage leaves
     * it alone. Input goes only to the given stage, so the stage underneath gets no touches.
     */
    private void pushStage(Stage stage) {
        stageStack.clear();
        stageStack.add(modeSelectStage);

        if (stage != modeSelectStage) {
            stageStack.add(stage);
        }
        Gdx.input.setInputProcessor(stage);
    }

    @Override
    public void dispose() {
        modeSelectStage.dispose();
        optionStage.dispose();
        rankStage.dispose();
        achievementStage.dispose();
        pauseStage.dispose();
        shopStage.dispose();
        boardStage.dispose();
    }

    public void resetGame() {
        JewelsGame.instance.goBack();
        JewelsGame.gameData.tickCurrent();
        JewelsGame.gameData.setMode(null);
    }

    /**
     * Returns modeSelectStage when nothing is open on top of it.
     */
    public Stage getCurrentStage() {
        return stageStack.peek();
    }

    public GameStage getModeSelectStage() {
        return modeSelectStage;
    }

    public TutorialScreen getPauseStage() {
        return pauseStage;
    }

    @Override
    public void hide() {
        Gdx.input.setInputProcessor(null);
    }

    @Override
    public void pause() {
        if (getCurrentStage() == modeSelectStage) {
            if (!JewelsGame.gameData.isTime()
                    && JewelsGame.gameData.isArcade()
                    && ArcadeState.levelType.limitType == Rules.Arcade.LimitType.Time) {
            }
        }
    }

    @Override
    public void render(float delta) {
        // Every stage in the stack acts, so mode select keeps animating under an open stage.
        for (Stage stage : stageStack) {
            stage.act(delta);
        }

        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Stages draw bottom to top after a single clear, so the top stage overlays mode select.
        for (Stage stage : stageStack) {
            stage.draw();
        }
    }

    @Override
    public void resize(int width, int height) { }

    @Override
    public void resume() { }

    @Override
    public void show() {
        // Input goes back to the top stage, so a stage left open when the screen was hidden gets
        // input again.
        Gdx.input.setInputProcessor(stageStack.peek());
    }

    public void showModeSelect() {
        modeSelectStage.onPause();
        pushStage(modeSelectStage);
    }

    public void showPause() {
        pushStage(pauseStage);
    }

    public void showRank() {
        pushStage(rankStage);
        rankStage.clearSelection();
    }

    public void showOption() {
        pushStage(optionStage);
        optionStage.layoutForMode();
    }

    public void showAchievement() {
        pushStage(achievementStage);
        achievementStage.showResults();
    }

    public void showBoard(int level) {
        pushStage(boardStage);
        // Actors from an earlier showBoard call are removed before the new type is shown.
        boardStage.clear();
        boardStage.showType(level);
    }
}
