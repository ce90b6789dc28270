/*
 * Draws a dimmed background, a swinging image and a spinner while Assets.update loads assets over
 * successive frames. When loading completes, the load time is logged once and the screen leaves
 * through goBackOrHome. On Android it first waits until 5 seconds have passed since show, while
 * skippable is set. The back key returns to the previous screen while skippable is set. show
 * resets the timers, so each showing measures and logs its own load.
 */
package com.prileren.jewels.screen;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.prileren.jewels.JewelsGame;
import com.prileren.jewels.assets.Assets;
import com.prileren.jewels.assets.BackgroundManager;
import com.prileren.jewels.util.BackKeys;
import com.prileren.jewels.util.Log;

public class LoadingScreen extends InputAdapter implements Screen {
    /**
     * Swings in 5-degree steps between -45 and 45, driven by spinSpeed in render.
     */
    private float spinAngle = 0f;
    private float loadingTime;
    private float elapsed;
    private float frameTimer;
    private float idleTime = 0f;
    private float spinSpeed = 1f;
    private boolean skippable = true;
    private Texture spinnerTexture;
    private Texture loadingTexture;
    private TextureRegion spinnerRegion;
    private TextureRegion loadingRegion;

    public LoadingScreen() {
        BackgroundManager.setBackground(0);
        spinnerTexture = Assets.loadTexture("loading1.png");
        loadingTexture = Assets.loadTexture("loading.png");
        spinnerRegion = new TextureRegion(spinnerTexture);
        loadingRegion = new TextureRegion(loadingTexture);
    }

    @Override
    public void dispose() {
    }

    @Override
    public void hide() {
        Gdx.input.setInputProcessor(null);
    }

    @Override
    public boolean keyUp(int keycode) {
        if (BackKeys.isBackKey(keycode) && skippable) {
            JewelsGame.instance.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void pause() {
    }

    @Override
    public void render(float delta) {
        elapsed += delta;

        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        SpriteBatch batch = JewelsGame.instance.spriteBatch;
        batch.setProjectionMatrix(JewelsGame.instance.camera.combined);
        batch.begin();

        BackgroundManager.render(batch, 0.7f);
        // The image rotates about its centre, is centred on x 240, and its top edge sits at y 600,
        // since its bottom is at 600 minus its height; the spinner below is centred at (240, 343).
        batch.draw(loadingRegion, 240f - loadingTexture.getWidth() / 2,
                400f - loadingTexture.getHeight() + 200f,
                loadingTexture.getWidth() / 2, loadingTexture.getHeight() / 2, loadingTexture.getWidth(), loadingTexture.getHeight(), 1f, 1f, spinAngle);
        batch.draw(spinnerRegion, 240f - spinnerTexture.getWidth() / 2,
                400f - spinnerTexture.getHeight() / 2 - 57f);

        frameTimer += delta;
        idleTime += delta;
        // Every 0.025 s the angle moves 5 degrees. From 0 with speed 1 it falls to -45, where
        // speed becomes -1 and it climbs back to 45, then turns again. Any time over 0.025 s is
        // dropped when the timer resets.
        if (frameTimer > 0.025f) {
            frameTimer = 0f;

            if (spinAngle < -40) {
                spinSpeed = -1;
            }
            if (spinAngle > 40) {
                spinSpeed = 1;
            }
            spinAngle -= spinSpeed * 5;
        }
        if (Assets.update()) {
            // loadingTime of 0 means "not yet recorded", so the time is captured and logged only
            // on the first frame that finishes loading.
            if (loadingTime == 0f) {
                loadingTime = elapsed;
                Log.logFormat(this, "loading time: %.3fs", loadingTime);
            }

            // Off Android the screen leaves as soon as loading is done; on Android, while
            // skippable, it stays until elapsed reaches 5 seconds.
            if (!skippable || elapsed >= 5 || Gdx.app.getType() != Application.ApplicationType.Android) {
                JewelsGame.instance.goBackOrHome();
            }
        }

        batch.end();
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void resume() {

    }

    @Override
    public void show() {
        // Zeroing loadingTime lets the next completed load be logged again.
        elapsed = 0f;
        loadingTime = 0f;
        Gdx.input.setInputProcessor(this);

        BackgroundManager.setDimLevel(0.7f);
    }
}
