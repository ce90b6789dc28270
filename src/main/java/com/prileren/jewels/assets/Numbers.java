/*
 * Draws numeric text with bitmap glyphs cut from the game atlas, at a size given as line height.
 * Glyph metrics are built lazily on the first draw or measure, so the game atlas must be loaded by
 * then; release drops them so they are rebuilt after the assets reload. Each drawing method turns
 * its size or box into a scale relative to a 29-unit line, shifts the start point for alignment
 * using measureWidth, and passes the result to drawGlyphs, which walks the characters advancing a
 * pen.
 */
package com.prileren.jewels.assets;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.IntMap;
import com.prileren.jewels.JewelsGame;
import com.prileren.jewels.util.Log;

public class Numbers {
    /**
     * Keyed by character code; null until loadGlyphs runs and again after release.
     */
    private static IntMap<Glyph> glyphs;

    public static float scale(float scale) {
        return 0.787931f * scale;
    }

    static void release() {
        glyphs = null;
    }

    public static void drawText(Batch batch, CharSequence text, float x, float y, float size) {
        drawAligned(batch, text, x, y, size, Align.Left);
    }

    /**
     * Scale first follows the height; if the text would then be too wide it shrinks to the width
     * and is centred vertically. For "99" (width 47) in a 30 by 29 box, scale becomes 30/47, about
     * 0.638, and y rises by about 5.2.
     */
    public static void drawFitted(Batch batch, CharSequence text, float x, float y, float width, float height, Align align) {
        float textWidth = measureWidth(text);
        float scale = height / 29.0f;
        if (textWidth * scale > width) {
            scale = width / textWidth;
            y += (height - scale * 29.0f) / 2.0f;
        }
        switch (align) {
            case Center:
                x -= 0.5f * (textWidth * scale);
                break;
            case Right:
                x -= textWidth * scale;
                break;
            default:
                // Do nothing
        }
        drawGlyphs(batch, text, x, y, scale);
    }

    public static void drawAligned(Batch batch, CharSequence text, float x, float y, float size, Align align) {
        // Size is the wanted line height; with base height 29, size 58 draws at scale 2.
        float scale = size / 29.0f;
        switch (align) {
            case Center:
                x -= 0.5f * (measureWidth(text) * scale);
                break;
            case Right:
                x -= measureWidth(text) * scale;
                break;
            default:
                // Do nothing
        }
        drawGlyphs(batch, text, x, y, scale);
    }

    private static void drawGlyphs(Batch batch, CharSequence text, float x, float y, float scale) {
        loadGlyphs();
        // Spaces have no glyph and advance a fixed 20 units, the same amount measureWidth counts
        // for them.
        float spaceAdvance = 20.0f * scale;
        float glyphHeight = 30.0f * scale;
        float baseY = y - 0.0f * scale;
        int length = text.length();
        for (int i = 0; i < length; i++) {
            char character = text.charAt(i);
            if (character == ' ') {
                x += spaceAdvance;
            } else {
                // A character without a glyph is reported and skipped without moving the pen,
                // matching measureWidth, which also adds nothing for it.
                Glyph glyph = glyphs.get(character);
                if (glyph != null) {
                    // xOffset moves the image left of the pen position, negative values move it
                    // right; drawn height is 30 units against the 29 used for scaling.
                    batch.draw(glyph.region, x - glyph.xOffset * scale, baseY,
                            scale * glyph.width, glyphHeight);
                    x += glyph.advance * scale;
                } else {
                    Log.error(Numbers.class, "Unexpected digit: " + character);
                    JewelsGame.instance.platformListener.onNotify("Unexpected digit: " + character);
                }
            }
        }
    }

    private static void loadGlyphs() {
        if (glyphs == null) {
            glyphs = new IntMap<Glyph>(128);
            // Throws if the game atlas is not yet loaded in the asset manager.
            TextureAtlas atlas = Assets.getGameAtlas();
            addGlyph('0', atlas, "0_num", 28, 26, 1);
            addGlyph('1', atlas, "1_num", 21, 18, 1);
            addGlyph('2', atlas, "2_num", 24, 22, 1);
            addGlyph('3', atlas, "3_num", 25, 23, 1);
            addGlyph('4', atlas, "4_num", 26, 24, 1);
            addGlyph('5', atlas, "5_num", 25, 22, 1);
            addGlyph('6', atlas, "6_num", 25, 23, 1);
            addGlyph('7', atlas, "7_num", 24, 22, 1);
            addGlyph('8', atlas, "8_num", 26, 25, 1);
            addGlyph('9', atlas, "9_num", 25, 23.5f, 1);
            addGlyph(',', atlas, "comma_num", 11, 12, -1);
            addGlyph('.', atlas, "period_num", 12, 12, 0);
            addGlyph('-', atlas, "minus_num", 13, 14, -1);
            addGlyph(':', atlas, "colon_num", 11, 12, -1);
            addGlyph('/', atlas, "slash_num", 14, 11, 2);
            addGlyph('$', atlas, "dollar_num", 17, 17, 0);
        }
    }

    /**
     * Width is the drawn width, advance how far the pen moves afterwards, and xOffset a leftward
     * shift of the drawn image, all in unscaled units.
     */
    private static void addGlyph(char character, TextureAtlas atlas, String name, float width, float advance, float xOffset) {
        Glyph glyph = new Glyph();
        glyph.region = atlas.findRegion(name);
        glyph.width = width;
        glyph.advance = advance;
        glyph.xOffset = xOffset;
        glyphs.put(character, glyph);
    }

    private static float measureWidth(CharSequence text) {
        loadGlyphs();
        // Width keeps fractional advances, so "99" measures 47, as drawing advances.
        float width = 0;
        int length = text.length();
        for (int i = 0; i < length; i++) {
            char character = text.charAt(i);
            if (character == ' ') {
                width += 20.0f;
            } else {
                Glyph glyph = glyphs.get(character);
                width = (glyph != null) ? width + glyph.advance : width;
            }
        }
        return width;
    }

    public enum Align {
        Left, Center, Right
    }

    private static class Glyph {
        float advance;
        float width;
        float xOffset;
        TextureRegion region;
    }
}
