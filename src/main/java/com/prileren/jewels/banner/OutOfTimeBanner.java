package com.prileren.jewels.banner;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.raldato.activity.PayActivity;
import com.raldato.messaging.ProductCatalog;
import com.prileren.jewels.JewelsActivity;
import com.prileren.jewels.assets.Assets;
import com.prileren.jewels.assets.SoundPlayer;
import com.prileren.jewels.data.VerConfig;
import com.prileren.jewels.dialog.GameStage;
import com.prileren.jewels.ui.widget.TextureRegionActor;

/**
 * Same motion as the out-of-moves banner, but the callback uses index 13 and code 101.
 */
public class OutOfTimeBanner extends TextureRegionActor implements Runnable {

    private int nextIndex;

    public int getNextIndex() {
        // Holds the value from the latest show; it is 0 before the first show.
        return nextIndex;
    }

    public OutOfTimeBanner() {
        super(Assets.getUiAtlas(), "out_of_time");
        setTouchable(Touchable.disabled);
        nextIndex = 0;
    }

    public void show(int next) {
        nextIndex = next;
        GameStage.getInstance().addActor(this);
        clearActions();
        // Starts at x = 480 and is centred vertically. The slide and wobble settle it at (480 -
        // width) / 2.
        setPosition(480f, (800f - getHeight()) / 2f);
        addAction(Actions.sequence(
                Actions.delay(0.5f),
                Actions.moveBy((480f - getWidth()) / 2f - 10f - 480f, 0f, 0.2f, Interpolation.sine),
                Actions.moveBy(20f, 0f, 0.08f),
                Actions.moveBy(-15f, 0f, 0.08f),
                Actions.moveBy(5f, 0f, 0.08f),
                Actions.delay(0.8f),
                Actions.moveBy(-800f, 0f, 0.2f, Interpolation.sineIn),
                Actions.delay(0.5f),
                Actions.run(this)
        ));

        SoundPlayer.playSound(38);
    }

    /**
     * Runs 0.5 s after the banner exits. With payEnabled, showPurchase(13) is called regardless of
     * stored items.
     */
    @Override
    public void run() {
        remove();
        // Grant the extra-time item directly, use a stored one, or start a payment
        if (VerConfig.payEnabled) {
            GameStage.getInstance().callback.showPurchase(13);
        } else {
            // Index 13 picks both the stored-count key and the payment product. A count of zero or
            // below leads to payment, or to showPurchase(13) in daijiMode; any positive count leads to
            // showPurchase(101).
            if (JewelsActivity.getStoredCount(
                    JewelsActivity.getSkuKey(13)) <= 0) {
                if (!VerConfig.daijiMode) {
                    PayActivity.startPayment(JewelsActivity.getAppContext(),
                            ProductCatalog.products[13]);
                } else {
                    GameStage.getInstance().callback.showPurchase(13);
                }
            } else {
                GameStage.getInstance().callback.showPurchase(101);
            }
        }
    }

}
