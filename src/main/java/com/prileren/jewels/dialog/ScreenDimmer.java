/*
 * Darkens the whole 480 by 800 stage with a filled rectangle in the actor's color, pausing the
 * sprite batch and drawing through the game's shared shape renderer. The drawn opacity is the
 * actor's color alpha, the parent alpha and its own alpha multiplied together; fadeIn and fadeOut
 * animate the first, and setAlpha sets the strength.
 */
package com.prileren.jewels.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.prileren.jewels.JewelsGame;

public class ScreenDimmer extends Actor {
    
    private float alpha;
    
    public ScreenDimmer() {
        this(0.7f);
    }
    
    public ScreenDimmer(float alpha) {
        setAlpha(alpha);
        setColor(Color.BLACK);
    }

    @Override
    public void addAction(Action action) {
        super.addAction(action);
    }

    /**
     * The batch must end before the shape renderer begins, and endDim restarts it, so the two
     * always run as a pair. Blending is turned on so that the rectangle's alpha takes effect.
     */
    protected void beginDim(Batch batch, float parentAlpha) {
        batch.end();
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        JewelsGame.instance.shapeRenderer.setProjectionMatrix(JewelsGame.instance.camera.combined);
        JewelsGame.instance.shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        Color c = getColor();
        // With a black color at alpha 1, full parent alpha and alpha 0.7, the rectangle covers the
        // screen at 70 percent.
        JewelsGame.instance.shapeRenderer.setColor(c.r, c.g, c.b, c.a * parentAlpha * alpha);
    }
    
    @Override
    public void draw(Batch batch, float parentAlpha) {
        beginDim(batch, parentAlpha);
        fillRect(0, 0, 480, 800);
        endDim(batch);
    }
    
    protected void endDim(Batch batch) {
        JewelsGame.instance.shapeRenderer.end();
        Gdx.gl.glDisable(GL20.GL_BLEND);
        batch.begin();
    }
    
    public void fadeIn(float duration) {
        clearActions();
        setVisible(true);
        // Alpha is zeroed first so the fade always starts from transparent, even if an earlier
        // fade left the dimmer opaque.
        getColor().a = 0;
        addAction(Actions.fadeIn(duration));
    }
    
    public void fadeOut(float duration) {
        clearActions();
        // Hiding it after the fade stops it from drawing.
        addAction(Actions.sequence(Actions.fadeOut(duration), Actions.visible(false)));
    }
    
    protected void fillRect(float x, float y, float width, float height) {
        JewelsGame.instance.shapeRenderer.rect(x, y, width, height);
    }
    
    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }
    
    
}
