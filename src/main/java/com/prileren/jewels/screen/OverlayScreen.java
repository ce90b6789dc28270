/*
 * Hosts world select and level select as two stages, with one active at a time; only the active
 * one acts, draws and receives input. openOverlay moves to level select for a chosen world.
 * toggleStage steps back, from level select to world select, and from world select out of this
 * screen through goBack. activeStage is kept across hide and show, so the screen comes back on the
 * stage that was last active.
 */
package com.prileren.jewels.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.prileren.jewels.JewelsGame;
import com.prileren.jewels.arcade.ArcadeLevelScreen;
import com.prileren.jewels.arcade.WorldSelectScreen;
import com.prileren.jewels.assets.SoundPlayer;

public class OverlayScreen implements Screen {
    WorldSelectScreen worldSelectStage;
    ArcadeLevelScreen levelSelectStage;

    private Stage activeStage;

    public OverlayScreen() {
        worldSelectStage = new WorldSelectScreen(this);
        levelSelectStage = new ArcadeLevelScreen(this);
        // Starts on world select, so the first show and the first toggleStage treat this as the
        // outer stage.
        activeStage = worldSelectStage;
    }

    public void toggleStage() {
        if (activeStage == worldSelectStage) {
            // The scroll is reset before leaving, so the next visit starts at the top; activeStage
            // stays on world select.
            worldSelectStage.resetScroll();
            JewelsGame.instance.goBack();
        } else {
            levelSelectStage.resetScroll();
            activeStage = worldSelectStage;
            Gdx.input.setInputProcessor(worldSelectStage);
        }
    }

    @Override
    public void dispose() {
        worldSelectStage.dispose();
        levelSelectStage.dispose();
    }

    @Override
    public void hide() {
        Gdx.input.setInputProcessor(null);
    }

    @Override
    public void pause() { }

    @Override
    public void render(float delta) {
        activeStage.act(delta);

        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        activeStage.draw();
    }

    @Override
    public void resize(int width, int height) { }

    @Override
    public void resume() { }

    @Override
    public void show() {
        // Input goes to whichever stage was active when the screen was last hidden, and music
        // track 0 starts.
        Gdx.input.setInputProcessor(activeStage);
        SoundPlayer.playMusic(0);
    }

    /**
     * The world is set before switching, and input moves to the overlay at once, so world select
     * receives no more touches.
     */
    public void openOverlay(final int world) {
        // The world is set before level select becomes active and starts getting input.
        levelSelectStage.setWorld(world);
        activeStage = levelSelectStage;
        Gdx.input.setInputProcessor(levelSelectStage);
    }
}
