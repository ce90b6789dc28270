/*
 * Shows a combo banner, made of the count's digit images followed by a combo image, centred at a
 * fixed point; it rises 120 px and fades out over 0.8 s, then removes and frees itself. spawn
 * drops counts below 3, show sets the text, position and alpha and queues the action sequence, and
 * draw lays out the glyphs again each frame. The nested provider fetches atlas regions lazily and
 * registers with Assets, so dispose can drop its cached references.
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

public class ComboEffect extends Actor implements Pool.Poolable {

    public static void spawn(int count) {
        if (count < 3) {
            // Do not show combo effect when count less than 3
            return;
        }

        ComboEffect effect = Pools.obtain(ComboEffect.class);
        effect.show(count);
        GameStage.getInstance().addToLayer(effect, 3);
    }

    /** The counter text. */
    private String countText;

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Use parent alpha to modulate alpha
        float packedColor = batch.getColor().toFloatBits();
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

        float x = getX();
        float y = getY();

        // Draw the counter
        float totalWidth = countText.length() * 40.0f + 20.0f + 260.0f;
        float left = x - totalWidth * 0.5f;
        float top = y - 19.0f;
        for (int i = 0, length = countText.length(); i < length; ++i) {
            // Subtracting '0' turns a digit character into an index into the combo_num regions;
            // the text comes from String.valueOf of a count of at least 3.
            TextureRegion region = ComboRegions.getNumberRegion(countText.charAt(i) - '0');
            batch.draw(region, left, top);
            left += 40.0f;
        }

        // Draw the combo
        TextureRegion region = ComboRegions.getComboRegion();
        batch.draw(region, left + 20.0f, top);

        // Restoring the saved colour keeps this actor's tint and fade from carrying over to
        // whatever the batch draws next.
        batch.setPackedColor(packedColor);
    }

    public void show(int count) {
        countText = String.valueOf(count);
        setPosition(240, 288);
        // A pooled instance last ended fully faded, so alpha must go back to 1 before the new fade
        // starts.
        getColor().a = 1.0f;
        addAction(Actions.sequence(Actions.parallel(Actions.moveBy(0, 120, 0.8f), Actions.delay(0.3f, Actions.fadeOut(0.5f))),
                RemoveAndFreeAction.obtain()));
    }

    @Override
    public void reset() {
        countText = null;
    }

    /** Provider class for combo regions. */
    private static class ComboRegions implements Disposable {

        /**
         * get(value) relies on this list holding the image for digit d at position d.
         */
        private static Array<TextureAtlas.AtlasRegion> numberRegions;
        private static TextureRegion comboRegion;

        static {
            Assets.registerDisposable(new ComboRegions());
        }

        public static TextureRegion getNumberRegion(int value) {
            if (numberRegions == null) {
                TextureAtlas atlas = Assets.getGameAtlas();
                numberRegions = atlas.findRegions("combo_num");
            }
            return numberRegions.get(value);
        }

        public static TextureRegion getComboRegion() {
            if (comboRegion == null) {
                TextureAtlas atlas = Assets.getGameAtlas();
                comboRegion = atlas.findRegion("combos");
            }
            return comboRegion;
        }

        @Override
        public void dispose() {
            // After dispose the getters see null and fetch the regions again from the game atlas
            // on their next call.
            comboRegion = null;
            numberRegions = null;
        }
    }
}
