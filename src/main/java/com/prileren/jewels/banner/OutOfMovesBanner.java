/*
 * Slides an out-of-moves image in from the right, holds it centred and sends it off to the left.
 * Half a second later run removes it and opens a purchase or payment step. run does not read the
 * index it stored; getNextIndex is the only way it leaves this class.
 */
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

public class OutOfMovesBanner extends TextureRegionActor implements Runnable {

    private int nextIndex;

    public int getNextIndex() {
        return nextIndex;
    }

    public OutOfMovesBanner() {
        super(Assets.getUiAtlas(), "out_of_moves");
        setTouchable(Touchable.disabled);
    }

    public void show(int next) {
        nextIndex = next;
        GameStage.getInstance().addActor(this);
        clearActions();
        // x settles at (480 - width) / 2. The first move lands 10 px left of that point, and the
        // +20, -15, +5 bounce nets +10. Scale and alpha are never changed, so they are not reset.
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

        SoundPlayer.playSound(37);
    }

    @Override
    public void run() {
        remove();
        // Grant the extra-moves item directly, use a stored one, or start a payment
        if (VerConfig.payEnabled) {
            // When payEnabled is set, showPurchase(12) is called whatever items are stored.
            GameStage.getInstance().callback.showPurchase(12);
        } else {
            // The same index 12 selects both the stored-count key and the product. A count of zero
            // or less starts the payment, or calls showPurchase(12) when daijiMode is set. Any
            // positive count calls showPurchase(100).
            if (JewelsActivity.getStoredCount(JewelsActivity.getSkuKey(12)) <= 0) {
                if (!VerConfig.daijiMode) {
                    PayActivity.startPayment(JewelsActivity.getAppContext(),
                            ProductCatalog.products[12]);
                } else {
                    GameStage.getInstance().callback.showPurchase(12);
                }
            } else {
                GameStage.getInstance().callback.showPurchase(100);
            }
        }
    }

}
