/*
 * Draws a single line of text through Fonts at a fixed size, tinted by the actor's color and faded
 * by the parent alpha; create builds and positions a label in one call.
 */
package com.prileren.jewels.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.prileren.jewels.assets.Fonts;
import com.prileren.jewels.render.BatchGuard;

public class Label extends Actor {

    private String text;
    private float fontSize;

    public Label(String text, float fontSize) {
        this.text = text;
        this.fontSize = fontSize;
    }

    public static Label create(String text, float fontSize, float x, float y) {
        Label label = new Label(text, fontSize);
        label.setPosition(x, y);
        return label;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Drawing is bracketed by BatchGuard.saveColor and BatchGuard.restoreColor.
        BatchGuard.saveColor(batch);
        Color color = getColor();
        // Multiplying by the parent alpha makes the text fade along with its group.
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        // The text starts 50 units to the right of the actor's x.
        Fonts.drawText(batch, text, getX() + 50, getY(), fontSize);
        BatchGuard.restoreColor(batch);
    }
}
