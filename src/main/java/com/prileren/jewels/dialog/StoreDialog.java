/*
 * Shows a store over a 0.7 dimmer: a 400 by 245 panel with six product rows, in two columns of
 * three, and a close button. The stage listens to itself, so button clicks from its children and
 * back-key events reach handle. Clicking a product passes its index to the platform listener's
 * onReward and leaves the store open. The close button or the back key calls closeStore, which
 * moves on through the MenuScreen callback. The product rows draw with regions that the
 * constructor loads once and shares.
 */
package com.prileren.jewels.dialog;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.prileren.jewels.JewelsGame;
import com.prileren.jewels.assets.Assets;
import com.prileren.jewels.assets.Numbers;
import com.prileren.jewels.ui.widget.NinePatchActor;
import com.prileren.jewels.ui.widget.PressableActor;
import com.prileren.jewels.ui.widget.RegionButton;
import com.prileren.jewels.render.BatchGuard;
import com.prileren.jewels.screen.MenuScreen;
import com.prileren.jewels.util.BackKeys;

/**
 * 商店.
 */
public class StoreDialog extends ScreenStage implements EventListener {

    public final MenuScreen callback;

    private ScreenDimmer dimmer;
    private Group panel;
    private RegionButton closeButton;

    private TextureRegion hyperIcon;
    private TextureRegion[] countRegions;
    private TextureRegion adFreeIcon;
    private TextureRegion buttonRegion;
    private TextureRegion buttonPressedRegion;

    public StoreDialog(MenuScreen callback) {
        this.callback = callback;

        addListener(this);

        dimmer = new ScreenDimmer(.7f);
        addActor(dimmer);

        panel = new Group();
        addActor(panel);

        TextureAtlas uiAtlas = Assets.getUiAtlas();
        panel.setBounds(40, 300, 400, 245);
        NinePatchActor background = new NinePatchActor(uiAtlas.findRegion("dialog"), 24);
        background.setSize(400, 245);
        panel.addActor(background);

        // Columns sit at x 30 and 207 and rows at y 168, 98 and 28, 70 apart; only product 0 shows
        // no bonus badge.
        panel.addActor(new ProductItem(0, "$1.99", false, 30, 168));
        panel.addActor(new ProductItem(1, "$4.99", true, 30, 98));
        panel.addActor(new ProductItem(2, "$9.99", true, 30, 28));

        panel.addActor(new ProductItem(3, "$19.99", true, 207, 168));
        panel.addActor(new ProductItem(4, "$49.99", true, 207, 98));
        panel.addActor(new ProductItem(5, "$99.99", true, 207, 28));

        closeButton = new RegionButton(-1);
        closeButton.setRegionsFromAtlas(uiAtlas, "store_close");
        // At x 366 and width 44, the close button overhangs the 400-wide panel by 10 units on the
        // right.
        closeButton.setBounds(366, 211, 44, 44);
        closeButton.setHitPadding(10);
        panel.addActor(closeButton);

        hyperIcon = Assets.getGameAtlas().findRegion("hyper");
        // Each row draws countRegions[productIndex], so this array needs at least six regions for
        // indices 0 to 5.
        countRegions = uiAtlas.findRegions("store_count").toArray(TextureRegion.class);
        adFreeIcon = uiAtlas.findRegion("store_ad_free");
        buttonRegion = uiAtlas.findRegion("dialog_button");
        buttonPressedRegion = uiAtlas.findRegion("dialog_button_pressed");
    }

    /**
     * Paid players return to the lose screen; everyone else returns to the game stage.
     */
    private void closeStore() {
        if (JewelsGame.gameData.isPaid()) {
            callback.showLoseScreen();
        } else {
            callback.showGameStage();
        }
    }

    @Override
    public boolean handle(Event event) {
        if (event instanceof ButtonClickEvent) {
            Actor target = event.getTarget();
            if (target instanceof ProductItem) {
                ProductItem item = ((ProductItem) target);
                // The product index goes out unchanged, 0 to 5, and the store stays open.
                JewelsGame.instance.platformListener.onReward(item.productIndex);
                return true;
            }
            if (target == closeButton) {
                closeStore();
                return true;
            }
        } else if (BackKeys.isBackEvent(event)) {
            closeStore();
            return true;
        }
        // Returning false leaves events that the store does not act on unmarked as handled.
        return false;
    }

    private class ProductItem extends PressableActor {

        public int productIndex;
        private String priceLabel;
        private boolean hasBonus;

        public ProductItem(int productIndex, String priceLabel, boolean hasBonus, float x,
                float y) {
            this.productIndex = productIndex;
            this.priceLabel = priceLabel;
            this.hasBonus = hasBonus;
            setPosition(x, y);
            setSize(160, 46);
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            float x = getX();
            float y = getY();

            // For product 3 at (207, 168): the icon is at (207, 163) sized 60, the count at (237,
            // 185), the button spans x 273 to 365, the price is centred at (319, 181) and the
            // badge is at (345, 187).
            batch.draw(hyperIcon, x, y - 5, 60, 60);
            BatchGuard.draw(batch, countRegions[productIndex], x + 30, y + 17);
            batch.draw(isPressed() ? buttonPressedRegion : buttonRegion, x + 66, y + 4, 92, 39);
            // 46 is half of the 92-wide button, so the price is centred on it.
            Numbers.drawAligned(batch, priceLabel, x + 66 + 46, y + 4 + 9, 20, Numbers.Align.Center);
            if (hasBonus) {
                batch.draw(adFreeIcon, x + 138, y + 19, 30, 30);
            }

        }
    }
}
