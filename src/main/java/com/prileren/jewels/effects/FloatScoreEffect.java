/*
 * Floats a tinted score number up 80 px from a given point while fading it, then removes and frees
 * itself. spawn obtains a pooled instance and calls show, which sets the text, position and
 * palette colour and queues a 0.8 s rise-and-fade ending in removal. draw centres the digit images
 * on the actor's position each frame. The nested provider loads digit regions lazily and registers
 * with Assets so its cache can be cleared on dispose.
 */
package com.prileren.jewels.effects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.prileren.jewels.actions.RemoveAndFreeAction;
import com.prileren.jewels.assets.Assets;
import com.prileren.jewels.assets.Disposable;
import com.prileren.jewels.dialog.GameStage;

public class FloatScoreEffect extends Actor implements Pool.Poolable {

    public static void spawn(int score, float x, float y, int color) {
        FloatScoreEffect effect = Pools.obtain(FloatScoreEffect.class);
        effect.show(score, x, y, color);
        GameStage.getInstance().addToLayer(effect, 3);
    }

    private static int digitValue(char ch) {
        // Maps a digit character '0'..'9' to 0..9, which is the index used for the float_score
        // regions.
        return ch - '0';
    }

    /** Convert RGB representation of color into LibGDX Color. */
    private static Color colorOf(int r, int g, int b) {
        return new Color(r / 255.0f, g / 255.0f, b / 255.0f, 1.0f);
    }

    //@formatter:off
    private static final Color palette[] = {
            colorOf(249,    87,     236),
            colorOf(255,    245,    0),
            colorOf(48,     206,    254),
            colorOf(116,    255,    86),
            colorOf(255,    47,     67),
            colorOf(255,    169,    31),
            colorOf(176,    113,    250),
            Color.WHITE,
    };
    //@formatter:on

    /** The float score text. */
    private String text;

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Use parent alpha to modulate alpha
        float packedColor = batch.getColor().toFloatBits();
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

        // Draw the score
        float width = text.length() * 18.0f;
        float left = getX() - width * 0.5f;
        float top = getY() - 11.5f;
        for (int i = 0, length = text.length(); i < length; ++i) {
            TextureRegion region = FloatScoreRegions.getRegion(digitValue(text.charAt(i)));
            batch.draw(region, left, top);
            left += 18.0f;
        }

        batch.setPackedColor(packedColor);
    }

    public void show(int score, float x, float y, int type) {
        text = String.valueOf(score);
        setPosition(x, y);
        // setColor copies the palette entry into the actor's own Color, so the later fadeOut
        // changes only this actor's alpha, which starts again at the palette's 1.
        setColor(palette[type]);
        addAction(Actions.sequence(Actions.parallel(Actions.moveBy(0, 80, 0.8f), Actions.delay(0.3f, Actions.fadeOut(0.5f))),
                RemoveAndFreeAction.obtain()));
    }

    /**
     * Nothing needs clearing, because show overwrites the text, position and colour on every
     * reuse.
     */
    @Override
    public void reset() {
    }

    /** Provider class for float score regions. */
    private static class FloatScoreRegions implements Disposable {

        private static Array<TextureAtlas.AtlasRegion> regions;

        static {
            Assets.registerDisposable(new FloatScoreRegions());
        }

        public static TextureRegion getRegion(int value) {
            if (regions == null) {
                TextureAtlas atlas = Assets.getGameAtlas();
                regions = atlas.findRegions("float_score");
            }
            // get(value) assumes the list holds the image for digit d at position d.
            return regions.get(value);
        }

        @Override
        public void dispose() {
            regions = null;
        }
    }
}
