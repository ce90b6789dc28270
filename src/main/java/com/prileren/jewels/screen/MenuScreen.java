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
 * Draws gameStage with at most one other stage on top of it.
 */
public class MenuScreen implements Screen {
    GameStage gameStage;
    PauseScreen pauseScreen;
    LoseScreen loseScreen;
    LevelClearScreen levelClearScreen;
    TutorialScreen tutorialScreen;
    StoreDialog storeDialog;

    /**
     * The bottom entry is always gameStage. pushStage keeps the stack at one or two entries.
     */
    private Array<Stage> stageStack = new Array<Stage>(2);

    PurchaseStage purchaseStage;

    public MenuScreen() {
        gameStage = new GameStage(this);
        pauseScreen = new PauseScreen(this);
        loseScreen = new LoseScreen(this);
        levelClearScreen = new LevelClearScreen(this);
        tutorialScreen = new TutorialScreen(this);
        storeDialog = new StoreDialog(this);

        stageStack.add(gameStage);

        purchaseStage = new PurchaseStage(this);
    }

    /**
     * This replaces any stage already on top rather than stacking. Passing gameStage leaves
     * it alone. Input goes only to the given stage, so the stage underneath gets no touches.
     */
    private void pushStage(Stage stage) {
        stageStack.clear();
        stageStack.add(gameStage);

        if (stage != gameStage) {
            stageStack.add(stage);
        }
        Gdx.input.setInputProcessor(stage);
    }

    @Override
    public void dispose() {
        gameStage.dispose();
        pauseScreen.dispose();
        loseScreen.dispose();
        levelClearScreen.dispose();
        tutorialScreen.dispose();
        storeDialog.dispose();
        purchaseStage.dispose();
    }

    public void resetGame() {
        JewelsGame.instance.goBack();
        JewelsGame.gameData.saveBoard();
        JewelsGame.gameData.setMode(null);
    }

    /**
     * Returns gameStage when nothing is open on top of it.
     */
    public Stage getCurrentStage() {
        return stageStack.peek();
    }

    public GameStage getGameStage() {
        return gameStage;
    }

    public TutorialScreen getTutorialScreen() {
        return tutorialScreen;
    }

    @Override
    public void hide() {
        Gdx.input.setInputProcessor(null);
    }

    @Override
    public void pause() {
        if (getCurrentStage() == gameStage) {
            if (!JewelsGame.gameData.isTime()
                    && JewelsGame.gameData.isArcade()
                    && ArcadeState.levelType.limitType == Rules.Arcade.LimitType.Time) {
            }
        }
    }

    @Override
    public void render(float delta) {
        // Every stage in the stack acts, so the game stage keeps animating under an open stage.
        for (Stage stage : stageStack) {
            stage.act(delta);
        }

        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Stages draw bottom to top after a single clear, so the top stage overlays the game stage.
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

    public void showGameStage() {
        gameStage.onPause();
        pushStage(gameStage);
    }

    public void showTutorial() {
        pushStage(tutorialScreen);
    }

    public void showLoseScreen() {
        pushStage(loseScreen);
        loseScreen.layoutForMode();
    }

    public void showPauseMenu() {
        pushStage(pauseScreen);
        pauseScreen.layoutForMode();
    }

    public void showLevelClear() {
        pushStage(levelClearScreen);
        levelClearScreen.showResults();
    }

    public void showPurchase(int type) {
        pushStage(purchaseStage);
        // Actors from an earlier showPurchase call are removed before the new type is shown.
        purchaseStage.clear();
        purchaseStage.showType(type);
    }
}
