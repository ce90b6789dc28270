/*
 * Adapts one scene2d Stage to the libGDX Screen lifecycle. show hands input to the stage and hide
 * clears it. render advances the actions, then clears and draws, and dispose frees the stage.
 */
package com.prileren.jewels.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;

/**
 * Shows one stage, which gets the input while the screen is shown.
 */
public class StageScreen implements Screen {
    private final Stage stage;

    public StageScreen(Stage stage) {
        this.stage = stage;
    }

    @Override
    public void dispose() {
        stage.dispose();
    }

    @Override
    public void hide() {
        // Input is cleared, not restored, so the next screen shown must set its own processor.
        Gdx.input.setInputProcessor(null);
    }

    @Override
    public void pause() {
    }

    @Override
    public void render(float delta) {
        // Actions advance before the draw, so each frame shows the state after this delta.
        stage.act(delta);

        // Only the colour buffer is cleared, with whatever clear colour the GL state holds.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void resume() {
    }

    @Override
    public void show() {
        Gdx.input.setInputProcessor(stage);
    }
}
