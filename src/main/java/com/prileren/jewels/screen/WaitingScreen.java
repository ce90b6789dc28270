/*
 * Shows a rotating image over background 11 while Assets.update finishes loading, then leaves
 * through goBackOrHome on the first frame where loading is complete. The back key is reported as
 * handled, but it triggers nothing. show resets the rotation and timers, and sets the background
 * again each time the screen appears.
 */
package com.prileren.jewels.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.prileren.jewels.JewelsGame;
import com.prileren.jewels.assets.Assets;
import com.prileren.jewels.assets.BackgroundManager;
import com.prileren.jewels.util.BackKeys;

public class WaitingScreen extends InputAdapter implements Screen {
    private float spinAngle = 0f;
    private float frameTimer = 0f;

    private float elapsed;
    private Texture waitingTexture;

    public WaitingScreen() {
        BackgroundManager.setBackground(11);
        waitingTexture = Assets.loadTexture("waiting.png");
    }

    @Override
    public void dispose() {
        waitingTexture.dispose();
    }

    @Override
    public void hide() {
        Gdx.input.setInputProcessor(null);
    }

    @Override
    public boolean keyUp(int keycode) {
        // Returning true for the back key marks it handled, so it goes no further, while no action
        // is taken.
        return BackKeys.isBackKey(keycode);
    }

    @Override
    public void pause() {
    }

    @Override
    public void render(float delta) {
        elapsed += delta;

        SpriteBatch batch = JewelsGame.instance.spriteBatch;
        batch.setProjectionMatrix(JewelsGame.instance.camera.combined);
        batch.begin();

        BackgroundManager.render(batch, 0f);
        Texture tex = waitingTexture;
        // The image rotates about its centre, is centred on x 240, and has its top edge at y 450;
        // a new TextureRegion wrapping the texture is made each frame.
        batch.draw(new TextureRegion(tex), 240f - tex.getWidth() / 2,
                400f - tex.getHeight() + 50f,
                tex.getWidth() / 2, tex.getHeight() / 2, tex.getWidth(), tex.getHeight(), 1f, 1f, spinAngle);

        frameTimer += delta;
        // Every 0.05 s the angle drops 10 degrees, about 200 degrees a second, with no bound; time
        // over 0.05 s is dropped on reset.
        if (frameTimer > 0.05f) {
            frameTimer = 0f;
            spinAngle -= 10;
        }

        batch.end();

        // The loading check runs after batch.end, so any screen switch it causes happens outside
        // the batch's begin and end.
        if (Assets.update()) {
            JewelsGame.instance.goBackOrHome();
        }
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void resume() {

    }

    @Override
    public void show() {
        elapsed = 0f;
        spinAngle = 0f;
        frameTimer = 0f;

        // Set again on each show, because another screen may have switched the background since
        // this one was built.
        BackgroundManager.setBackground(11);

        Gdx.input.setInputProcessor(this);
    }
}
