/*
 * Draws and measures bitmap text made of per-character atlas regions. Every metric is stored in
 * units of a 20-unit line height and scaled by height / 20 when called. The first draw or measure
 * call fills a shared static map from character to glyph, taking regions from the game and font
 * atlases; unload drops the map so the next call rebuilds it. The public draw methods work out a
 * scale and an aligned start x, then pass them to one glyph loop. Measuring walks the same map
 * with the same space and unknown-character rules, so measured widths match drawn widths.
 */
package com.prileren.jewels.assets;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.IntMap;
import com.prileren.jewels.JewelsGame;
import com.prileren.jewels.util.Log;

public class Fonts {
    /**
     * Null until the first draw or measure call, and again after unload; loadGlyphs rebuilds the
     * map only when it finds this null. Keys are chars widened to int.
     */
    private static IntMap<Glyph> glyphs;

    /**
     * Dropping the map makes the next draw or measure call look up every region again in whatever
     * atlases Assets returns at that time.
     */
    static void unload() {
        glyphs = null;
    }

    /**
     * With Left alignment, x is where the first glyph's advance box starts, so no width
     * measurement is needed before drawing.
     */
    public static void drawText(Batch batch, CharSequence text, float x, float y, float height) {
        drawText(batch, text, x, y, height, Align.Left);
    }

    // Shrinks the text when it would be wider than maxWidth, keeping it vertically centred.
    public static void drawTextFitted(Batch batch, CharSequence text, float x, float y, float maxWidth, float height, Align align) {
        // The width is in base units and is measured once, then reused for both the fit check and
        // the alignment shift.
        float textWidth = measureWidth(text);
        float scale = height / 20.0f;
        // Example: height 40 gives scale 2; a text 100 units wide would then be 200, so with
        // maxWidth 100 the scale drops to 100 / 100 = 1.
        if (textWidth * scale > maxWidth) {
            scale = maxWidth / textWidth;
            // The shrunken line is only 20 * scale tall, so y moves by half the leftover height to
            // centre it in the original box; in the example above that is (40 - 20) / 2 = 10.
            y += (height - 20.0f * scale) / 2.0f;
        }
        // The shift uses the final, possibly reduced, scale, so centred or right-aligned text
        // stays anchored at x after shrinking. Left has no case and leaves x unchanged.
        switch (align) {
            case Center:
                x -= textWidth * scale * 0.5f;
                break;
            case Right:
                x -= textWidth * scale;
                break;
        }
        drawGlyphs(batch, text, x, y, scale);
    }

    public static void drawText(Batch batch, CharSequence text, float x, float y, float height, Align align) {
        // Example: height 10 gives scale 0.5, so every base metric below is halved.
        float scale = height / 20.0f;
        switch (align) {
            case Center:
                // Only Center and Right need the width, so Left skips the measuring pass.
                x -= 0.5f * (measureWidth(text) * scale);
                break;
            case Right:
                x -= measureWidth(text) * scale;
                break;
        }
        drawGlyphs(batch, text, x, y, scale);
    }

    /**
     * Callers pass an already aligned x. Each glyph is placed at the running x, and x then moves
     * by that glyph's scaled advance.
     */
    private static void drawGlyphs(Batch batch, CharSequence text, float x, float y, float scale) {
        loadGlyphs();
        // A space draws nothing and moves x by 11 base units. measureWidth uses the same 11, so
        // centring stays exact when the text has spaces.
        float spaceWidth = 11 * scale;
        // The quad is 32 units tall and starts 4 units below y. At scale 1 the glyph art therefore
        // reaches 4 units below y and 8 units above the nominal 20-unit line.
        float fontHeight = 32 * scale;
        y -= 4 * scale;
        int l = text.length();
        for (int i = 0; i < l; i++) {
            char ch = text.charAt(i);
            if (ch == ' ') {
                x += spaceWidth;
                continue;
            }
            Glyph glyph = glyphs.get(ch);
            if (glyph == null) {
                // A missing character is logged and reported through the platform listener each
                // time it is drawn, including on every frame that draws it. It is then skipped
                // without moving x, which matches measureWidth counting it as zero width.
                Log.error(Fonts.class, "Unexpected character: " + ch);
                JewelsGame.instance.platformListener.onNotify("Unexpected character: " + ch);
                continue;
            }
            // Each region is wider than its advance by twice its offset, so moving left by the
            // offset centres the advance box inside the art. For 'a' at scale 1 (width 32, advance
            // 22, offset 5) the art spans x - 5 to x + 27 while the pen moves from x to x + 22.
            batch.draw(glyph.region, x - glyph.offset * scale, y, glyph.width * scale, fontHeight);
            x += glyph.advance * scale;
        }
    }

    /**
     * The base width is scaled linearly by height / 20. Example: "Hi" is 18 + 8 = 26 units, so at
     * height 40 it measures 52.
     */
    public static float measureText(CharSequence text, float height) {
        return measureWidth(text) * height / 20.0f;
    }

    /**
     * The accumulator is an int, and the compound += narrows after each addition, so a fractional
     * advance would be truncated per glyph. Every advance listed in loadGlyphs is a whole number.
     */
    private static float measureWidth(CharSequence text) {
        loadGlyphs();
        int w = 0;
        int l = text.length();
        for (int i = 0; i < l; i++) {
            char ch = text.charAt(i);
            if (ch == ' ') {
                w += 11;
                continue;
            }
            Glyph glyph = glyphs.get(ch);
            // Unmapped characters add nothing here and are not reported; only drawGlyphs reports
            // them.
            if (glyph != null) {
                w += glyph.advance;
            }
        }
        return w;
    }

    /**
     * Runs its body only while the map is null, so the atlases must be obtainable from Assets by
     * the time of the first draw or measure call.
     */
    private static void loadGlyphs() {
        if (glyphs != null) return;
        // Pre-sized for the table below, which adds 252 entries.
        glyphs = new IntMap<Glyph>(256);
        TextureAtlas atlasFont = Assets.getFontAtlas();
        TextureAtlas gameAtlas = Assets.getGameAtlas();
        // The arguments after the region name are drawn width, advance and left offset, in base
        // units. Every digit and letter uses offset 5 with width equal to advance + 10, giving 5
        // units of art on each side of the advance box.
        addGlyph('0', gameAtlas, "0", 30, 20, 5);
        addGlyph('1', gameAtlas, "1", 17, 7, 5);
        addGlyph('2', gameAtlas, "2", 25, 15, 5);
        addGlyph('3', gameAtlas, "3", 26, 16, 5);
        addGlyph('4', gameAtlas, "4", 26, 16, 5);
        addGlyph('5', gameAtlas, "5", 28, 18, 5);
        addGlyph('6', gameAtlas, "6", 29, 19, 5);
        addGlyph('7', gameAtlas, "7", 27, 17, 5);
        addGlyph('8', gameAtlas, "8", 28, 18, 5);
        addGlyph('9', gameAtlas, "9", 28, 18, 5);
        // Upper and lower case of a letter use the same region and the same numbers, so both cases
        // draw identical glyphs.
        addGlyph('A', gameAtlas, "a", 32, 22, 5);
        addGlyph('a', gameAtlas, "a", 32, 22, 5);
        addGlyph('B', gameAtlas, "b", 28, 18, 5);
        addGlyph('b', gameAtlas, "b", 28, 18, 5);
        addGlyph('C', gameAtlas, "c", 28, 18, 5);
        addGlyph('c', gameAtlas, "c", 28, 18, 5);
        addGlyph('D', gameAtlas, "d", 29, 19, 5);
        addGlyph('d', gameAtlas, "d", 29, 19, 5);
        addGlyph('E', gameAtlas, "e", 28, 18, 5);
        addGlyph('e', gameAtlas, "e", 28, 18, 5);
        addGlyph('F', gameAtlas, "f", 27, 17, 5);
        addGlyph('f', gameAtlas, "f", 27, 17, 5);
        addGlyph('G', gameAtlas, "g", 29, 19, 5);
        addGlyph('g', gameAtlas, "g", 29, 19, 5);
        addGlyph('H', gameAtlas, "h", 28, 18, 5);
        addGlyph('h', gameAtlas, "h", 28, 18, 5);
        addGlyph('I', gameAtlas, "i", 18, 8, 5);
        addGlyph('i', gameAtlas, "i", 18, 8, 5);
        addGlyph('J', gameAtlas, "j", 24, 14, 5);
        addGlyph('j', gameAtlas, "j", 24, 14, 5);
        addGlyph('K', gameAtlas, "k", 30, 20, 5);
        addGlyph('k', gameAtlas, "k", 30, 20, 5);
        addGlyph('L', gameAtlas, "l", 27, 17, 5);
        addGlyph('l', gameAtlas, "l", 27, 17, 5);
        addGlyph('M', gameAtlas, "m", 31, 21, 5);
        addGlyph('m', gameAtlas, "m", 31, 21, 5);
        addGlyph('N', gameAtlas, "n", 28, 18, 5);
        addGlyph('n', gameAtlas, "n", 28, 18, 5);
        addGlyph('O', gameAtlas, "o", 32, 22, 5);
        addGlyph('o', gameAtlas, "o", 32, 22, 5);
        addGlyph('P', gameAtlas, "p", 28, 18, 5);
        addGlyph('p', gameAtlas, "p", 28, 18, 5);
        addGlyph('Q', gameAtlas, "q", 31, 21, 5);
        addGlyph('q', gameAtlas, "q", 31, 21, 5);
        addGlyph('R', gameAtlas, "r", 29, 19, 5);
        addGlyph('r', gameAtlas, "r", 29, 19, 5);
        addGlyph('S', gameAtlas, "s", 24, 14, 5);
        addGlyph('s', gameAtlas, "s", 24, 14, 5);
        addGlyph('T', gameAtlas, "t", 29, 19, 5);
        addGlyph('t', gameAtlas, "t", 29, 19, 5);
        addGlyph('U', gameAtlas, "u", 28, 18, 5);
        addGlyph('u', gameAtlas, "u", 28, 18, 5);
        addGlyph('V', gameAtlas, "v", 32, 22, 5);
        addGlyph('v', gameAtlas, "v", 32, 22, 5);
        addGlyph('W', gameAtlas, "w", 35, 25, 5);
        addGlyph('w', gameAtlas, "w", 35, 25, 5);
        addGlyph('X', gameAtlas, "x", 29, 19, 5);
        addGlyph('x', gameAtlas, "x", 29, 19, 5);
        addGlyph('Y', gameAtlas, "y", 30, 20, 5);
        addGlyph('y', gameAtlas, "y", 30, 20, 5);
        addGlyph('Z', gameAtlas, "z", 28, 18, 5);
        addGlyph('z', gameAtlas, "z", 28, 18, 5);
        // Punctuation from the game atlas uses offset 3 with width equal to advance + 6, keeping
        // the same symmetric padding as the letters but narrower.
        addGlyph(',', gameAtlas, "comma", 15, 9, 3);
        addGlyph('.', gameAtlas, "period", 15, 9, 3);
        addGlyph('?', gameAtlas, "question", 24, 18, 3);
        addGlyph('!', gameAtlas, "exclamation", 17, 11, 3);
        addGlyph(':', gameAtlas, "colon", 15, 9, 3);
        addGlyph('"', gameAtlas, "quotation", 20, 14, 3);
        // Glyphs from the font atlas are looked up by indexed region names and all use width 25,
        // advance 15 and offset 5, so this part of the set is monospaced at 15 units per
        // character.
        addGlyph('[', atlasFont, "ch_0", 25, 15, 5);
        addGlyph('-', atlasFont, "ch_1", 25, 15, 5);
        addGlyph('^', atlasFont, "ch_2", 25, 15, 5);
        addGlyph('。', atlasFont, "ch_3", 25, 15, 5);
        addGlyph(']', atlasFont, "ch_4", 25, 15, 5);
        addGlyph('一', atlasFont, "ch_5", 25, 15, 5);
        addGlyph('下', atlasFont, "ch_6", 25, 15, 5);
        addGlyph('与', atlasFont, "ch_7", 25, 15, 5);
        addGlyph('丢', atlasFont, "ch_8", 25, 15, 5);
        addGlyph('两', atlasFont, "ch_9", 25, 15, 5);
        addGlyph('个', atlasFont, "ch_10", 25, 15, 5);
        addGlyph('为', atlasFont, "ch_11", 25, 15, 5);
        addGlyph('乐', atlasFont, "ch_12", 25, 15, 5);
        addGlyph('买', atlasFont, "ch_13", 25, 15, 5);
        addGlyph('了', atlasFont, "ch_14", 25, 15, 5);
        addGlyph('互', atlasFont, "ch_15", 25, 15, 5);
        addGlyph('些', atlasFont, "ch_16", 25, 15, 5);
        addGlyph('交', atlasFont, "ch_17", 25, 15, 5);
        addGlyph('产', atlasFont, "ch_18", 25, 15, 5);
        addGlyph('以', atlasFont, "ch_19", 25, 15, 5);
        addGlyph('任', atlasFont, "ch_20", 25, 15, 5);
        addGlyph('位', atlasFont, "ch_21", 25, 15, 5);
        addGlyph('体', atlasFont, "ch_22", 25, 15, 5);
        addGlyph('佳', atlasFont, "ch_23", 25, 15, 5);
        addGlyph('使', atlasFont, "ch_24", 25, 15, 5);
        addGlyph('先', atlasFont, "ch_25", 25, 15, 5);
        addGlyph('关', atlasFont, "ch_26", 25, 15, 5);
        addGlyph('具', atlasFont, "ch_27", 25, 15, 5);
        addGlyph('内', atlasFont, "ch_28", 25, 15, 5);
        addGlyph('冰', atlasFont, "ch_29", 25, 15, 5);
        addGlyph('凑', atlasFont, "ch_30", 25, 15, 5);
        addGlyph('出', atlasFont, "ch_31", 25, 15, 5);
        addGlyph('击', atlasFont, "ch_32", 25, 15, 5);
        addGlyph('分', atlasFont, "ch_33", 25, 15, 5);
        addGlyph('创', atlasFont, "ch_34", 25, 15, 5);
        addGlyph('到', atlasFont, "ch_35", 25, 15, 5);
        addGlyph('制', atlasFont, "ch_36", 25, 15, 5);
        addGlyph('前', atlasFont, "ch_37", 25, 15, 5);
        addGlyph('力', atlasFont, "ch_38", 25, 15, 5);
        addGlyph('加', atlasFont, "ch_39", 25, 15, 5);
        addGlyph('务', atlasFont, "ch_40", 25, 15, 5);
        addGlyph('动', atlasFont, "ch_41", 25, 15, 5);
        addGlyph('助', atlasFont, "ch_42", 25, 15, 5);
        addGlyph('包', atlasFont, "ch_43", 25, 15, 5);
        addGlyph('卡', atlasFont, "ch_44", 25, 15, 5);
        addGlyph('即', atlasFont, "ch_45", 25, 15, 5);
        addGlyph('卷', atlasFont, "ch_46", 25, 15, 5);
        addGlyph('又', atlasFont, "ch_47", 25, 15, 5);
        addGlyph('发', atlasFont, "ch_48", 25, 15, 5);
        addGlyph('取', atlasFont, "ch_49", 25, 15, 5);
        addGlyph('变', atlasFont, "ch_50", 25, 15, 5);
        addGlyph('可', atlasFont, "ch_51", 25, 15, 5);
        addGlyph('合', atlasFont, "ch_52", 25, 15, 5);
        addGlyph('同', atlasFont, "ch_53", 25, 15, 5);
        addGlyph('后', atlasFont, "ch_54", 25, 15, 5);
        addGlyph('吧', atlasFont, "ch_55", 25, 15, 5);
        addGlyph('品', atlasFont, "ch_56", 25, 15, 5);
        addGlyph('哇', atlasFont, "ch_57", 25, 15, 5);
        addGlyph('回', atlasFont, "ch_58", 25, 15, 5);
        addGlyph('在', atlasFont, "ch_59", 25, 15, 5);
        addGlyph('块', atlasFont, "ch_60", 25, 15, 5);
        addGlyph('多', atlasFont, "ch_61", 25, 15, 5);
        addGlyph('失', atlasFont, "ch_62", 25, 15, 5);
        addGlyph('始', atlasFont, "ch_63", 25, 15, 5);
        addGlyph('威', atlasFont, "ch_64", 25, 15, 5);
        addGlyph('子', atlasFont, "ch_65", 25, 15, 5);
        addGlyph('字', atlasFont, "ch_66", 25, 15, 5);
        addGlyph('季', atlasFont, "ch_67", 25, 15, 5);
        addGlyph('完', atlasFont, "ch_68", 25, 15, 5);
        addGlyph('定', atlasFont, "ch_69", 25, 15, 5);
        addGlyph('寒', atlasFont, "ch_70", 25, 15, 5);
        addGlyph('将', atlasFont, "ch_71", 25, 15, 5);
        addGlyph('帮', atlasFont, "ch_72", 25, 15, 5);
        addGlyph('底', atlasFont, "ch_73", 25, 15, 5);
        addGlyph('度', atlasFont, "ch_74", 25, 15, 5);
        addGlyph('开', atlasFont, "ch_75", 25, 15, 5);
        addGlyph('式', atlasFont, "ch_76", 25, 15, 5);
        addGlyph('引', atlasFont, "ch_77", 25, 15, 5);
        addGlyph('强', atlasFont, "ch_78", 25, 15, 5);
        addGlyph('录', atlasFont, "ch_79", 25, 15, 5);
        addGlyph('形', atlasFont, "ch_80", 25, 15, 5);
        addGlyph('得', atlasFont, "ch_81", 25, 15, 5);
        addGlyph('意', atlasFont, "ch_82", 25, 15, 5);
        addGlyph('成', atlasFont, "ch_83", 25, 15, 5);
        addGlyph('或', atlasFont, "ch_84", 25, 15, 5);
        addGlyph('所', atlasFont, "ch_85", 25, 15, 5);
        addGlyph('打', atlasFont, "ch_86", 25, 15, 5);
        addGlyph('指', atlasFont, "ch_87", 25, 15, 5);
        addGlyph('换', atlasFont, "ch_88", 25, 15, 5);
        addGlyph('掉', atlasFont, "ch_89", 25, 15, 5);
        addGlyph('提', atlasFont, "ch_90", 25, 15, 5);
        addGlyph('收', atlasFont, "ch_91", 25, 15, 5);
        addGlyph('效', atlasFont, "ch_92", 25, 15, 5);
        addGlyph('数', atlasFont, "ch_93", 25, 15, 5);
        addGlyph('敲', atlasFont, "ch_94", 25, 15, 5);
        addGlyph('新', atlasFont, "ch_95", 25, 15, 5);
        addGlyph('时', atlasFont, "ch_96", 25, 15, 5);
        addGlyph('普', atlasFont, "ch_97", 25, 15, 5);
        addGlyph('晶', atlasFont, "ch_98", 25, 15, 5);
        addGlyph('暴', atlasFont, "ch_99", 25, 15, 5);
        addGlyph('最', atlasFont, "ch_100", 25, 15, 5);
        addGlyph('有', atlasFont, "ch_101", 25, 15, 5);
        addGlyph('束', atlasFont, "ch_102", 25, 15, 5);
        addGlyph('来', atlasFont, "ch_103", 25, 15, 5);
        addGlyph('果', atlasFont, "ch_104", 25, 15, 5);
        addGlyph('标', atlasFont, "ch_105", 25, 15, 5);
        addGlyph('棒', atlasFont, "ch_106", 25, 15, 5);
        addGlyph('模', atlasFont, "ch_107", 25, 15, 5);
        addGlyph('步', atlasFont, "ch_108", 25, 15, 5);
        addGlyph('法', atlasFont, "ch_109", 25, 15, 5);
        addGlyph('消', atlasFont, "ch_110", 25, 15, 5);
        addGlyph('添', atlasFont, "ch_111", 25, 15, 5);
        addGlyph('炸', atlasFont, "ch_112", 25, 15, 5);
        addGlyph('点', atlasFont, "ch_113", 25, 15, 5);
        addGlyph('爆', atlasFont, "ch_114", 25, 15, 5);
        addGlyph('物', atlasFont, "ch_115", 25, 15, 5);
        addGlyph('特', atlasFont, "ch_116", 25, 15, 5);
        addGlyph('生', atlasFont, "ch_117", 25, 15, 5);
        addGlyph('用', atlasFont, "ch_118", 25, 15, 5);
        addGlyph('由', atlasFont, "ch_119", 25, 15, 5);
        addGlyph('电', atlasFont, "ch_120", 25, 15, 5);
        addGlyph('的', atlasFont, "ch_121", 25, 15, 5);
        addGlyph('目', atlasFont, "ch_122", 25, 15, 5);
        addGlyph('相', atlasFont, "ch_123", 25, 15, 5);
        addGlyph('破', atlasFont, "ch_124", 25, 15, 5);
        addGlyph('确', atlasFont, "ch_125", 25, 15, 5);
        addGlyph('碍', atlasFont, "ch_126", 25, 15, 5);
        addGlyph('碎', atlasFont, "ch_127", 25, 15, 5);
        addGlyph('示', atlasFont, "ch_128", 25, 15, 5);
        addGlyph('礼', atlasFont, "ch_129", 25, 15, 5);
        addGlyph('秒', atlasFont, "ch_130", 25, 15, 5);
        addGlyph('移', atlasFont, "ch_131", 25, 15, 5);
        addGlyph('纪', atlasFont, "ch_132", 25, 15, 5);
        addGlyph('纷', atlasFont, "ch_133", 25, 15, 5);
        addGlyph('线', atlasFont, "ch_134", 25, 15, 5);
        addGlyph('结', atlasFont, "ch_135", 25, 15, 5);
        addGlyph('继', atlasFont, "ch_136", 25, 15, 5);
        addGlyph('续', atlasFont, "ch_137", 25, 15, 5);
        addGlyph('缤', atlasFont, "ch_138", 25, 15, 5);
        addGlyph('置', atlasFont, "ch_139", 25, 15, 5);
        addGlyph('自', atlasFont, "ch_140", 25, 15, 5);
        addGlyph('至', atlasFont, "ch_141", 25, 15, 5);
        addGlyph('色', atlasFont, "ch_142", 25, 15, 5);
        addGlyph('节', atlasFont, "ch_143", 25, 15, 5);
        addGlyph('获', atlasFont, "ch_144", 25, 15, 5);
        addGlyph('落', atlasFont, "ch_145", 25, 15, 5);
        addGlyph('行', atlasFont, "ch_146", 25, 15, 5);
        addGlyph('解', atlasFont, "ch_147", 25, 15, 5);
        addGlyph('触', atlasFont, "ch_148", 25, 15, 5);
        addGlyph('请', atlasFont, "ch_149", 25, 15, 5);
        addGlyph('购', atlasFont, "ch_150", 25, 15, 5);
        addGlyph('超', atlasFont, "ch_151", 25, 15, 5);
        addGlyph('越', atlasFont, "ch_152", 25, 15, 5);
        addGlyph('达', atlasFont, "ch_153", 25, 15, 5);
        addGlyph('过', atlasFont, "ch_154", 25, 15, 5);
        addGlyph('返', atlasFont, "ch_155", 25, 15, 5);
        addGlyph('这', atlasFont, "ch_156", 25, 15, 5);
        addGlyph('进', atlasFont, "ch_157", 25, 15, 5);
        addGlyph('退', atlasFont, "ch_158", 25, 15, 5);
        addGlyph('通', atlasFont, "ch_159", 25, 15, 5);
        addGlyph('造', atlasFont, "ch_160", 25, 15, 5);
        addGlyph('道', atlasFont, "ch_161", 25, 15, 5);
        addGlyph('邻', atlasFont, "ch_162", 25, 15, 5);
        addGlyph('部', atlasFont, "ch_163", 25, 15, 5);
        addGlyph('锁', atlasFont, "ch_164", 25, 15, 5);
        addGlyph('锤', atlasFont, "ch_165", 25, 15, 5);
        addGlyph('闪', atlasFont, "ch_166", 25, 15, 5);
        addGlyph('闭', atlasFont, "ch_167", 25, 15, 5);
        addGlyph('间', atlasFont, "ch_168", 25, 15, 5);
        addGlyph('限', atlasFont, "ch_169", 25, 15, 5);
        addGlyph('除', atlasFont, "ch_170", 25, 15, 5);
        addGlyph('障', atlasFont, "ch_171", 25, 15, 5);
        addGlyph('集', atlasFont, "ch_172", 25, 15, 5);
        addGlyph('音', atlasFont, "ch_173", 25, 15, 5);
        addGlyph('颜', atlasFont, "ch_174", 25, 15, 5);
        addGlyph('风', atlasFont, "ch_175", 25, 15, 5);
        addGlyph('验', atlasFont, "ch_176", 25, 15, 5);
        addGlyph('高', atlasFont, "ch_177", 25, 15, 5);
        addGlyph('魔', atlasFont, "ch_178", 25, 15, 5);
        addGlyph('齐', atlasFont, "ch_179", 25, 15, 5);
        addGlyph('龙', atlasFont, "ch_180", 25, 15, 5);
        // These full-width marks are separate characters from the ASCII '!', ',' and '?' mapped
        // earlier. They take the font-atlas metrics, not the narrower punctuation metrics.
        addGlyph('！', atlasFont, "ch_181", 25, 15, 5);
        addGlyph('，', atlasFont, "ch_182", 25, 15, 5);
        addGlyph('？', atlasFont, "ch_183", 25, 15, 5);
    }

    /**
     * Builds one glyph and stores it under its character. Putting a character that is already in
     * the map replaces its earlier glyph.
     */
    private static void addGlyph(char ch, TextureAtlas atlas, String name, float width, float advance, float offset) {
        Glyph glyph = new Glyph();
        glyph.region = atlas.findRegion(name);
        glyph.width = width;
        glyph.advance = advance;
        glyph.offset = offset;
        glyphs.put(ch, glyph);
    }

    /**
     * All metrics are in the 20-unit base scale and are multiplied by the call's scale when drawn:
     * region width and x offset for the quad, and advance for moving the pen.
     */
    private static class Glyph {
        TextureRegion region;
        float width;
        float advance;
        float offset;
    }

    /**
     * Chooses which point of the text's scaled width the given x marks: Left keeps x as the start,
     * Center moves it back by half the width and Right moves it back by the full width.
     */
    public enum Align {
        Left,
        Center,
        Right
    }
}
