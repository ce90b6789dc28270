/*
 * A separate 480x800 stage that lays out a purchase panel for a numbered item type each time show
 * is called, with per-type sprites and offsets and, for types 100, 101 and 103, a stored count
 * drawn as a number image. Confirm and cancel taps reach the package-visible callback and type
 * through listener classes that hold this stage; confirm also asks the MenuScreen to show its game
 * stage. The stage registers itself as a listener on each show and handles the back key by
 * returning to the game stage, while button click events are not consumed.
 */
package com.prileren.jewels.dialog;

import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.raldato.messaging.GameEventHandler;
import com.prileren.jewels.JewelsActivity;
import com.prileren.jewels.JewelsGame;
import com.prileren.jewels.assets.Assets;
import com.prileren.jewels.assets.SoundPlayer;
import com.prileren.jewels.data.VerConfig;
import com.prileren.jewels.ui.widget.RegionButton;
import com.prileren.jewels.screen.MenuScreen;
import com.prileren.jewels.util.BackKeys;

public class PurchaseStage extends Stage implements EventListener {
    private Image bgImage;
    private Image titleImage;
    private Image contentImage;
    private Image telImage;
    private Image hintImage;

    private RegionButton okButton;
    private RegionButton cancelButton;

    /**
     * Created only when pay is enabled, inside show.
     */
    private ScreenDimmer overlay;

    /**
     * Set by show and read by the confirm and cancel listeners, which pass type back as the sku.
     */
    PurchaseChoiceListener callback;
    int type;
    private TextureAtlas atlas;

    /**
     * Created once per stage and attached to the buttons each show builds anew.
     */
    InputListener okListener = new PurchaseConfirmListener(this);
    InputListener cancelListener = new PurchaseCancelListener(this);

    /**
     * Screen whose showGameStage is called on confirm and on a back-key release.
     */
    public final MenuScreen game;

    public interface PurchaseChoiceListener {
        void onConfirm(int sku);

        void onCancel(int sku);
    }

    public PurchaseStage(MenuScreen game) {
        // The stretch viewport turns off aspect-ratio keeping for this 480x800 viewport.
        super(new StretchViewport(480f, 800f),
                JewelsGame.instance.spriteBatch);
        this.game = game;
    }

    /**
     * Shows the given type with a new GameEventHandler as the callback.
     */
    public void showType(int type) {
        show(type, new GameEventHandler());
    }

    public void show(int type, PurchaseChoiceListener handler) {
        // Added on every show, because the clear() before it also removes the root's listeners.
        addListener(this);
        atlas = Assets.getPayAtlas();
        this.callback = handler;
        this.type = type;
        // Defaults for the pay_bg1 types; the pay_bg2 cases below lower the title, buttons and
        // close button, and only types 100, 101 and 103 turn on the hint and content images and
        // turn off the service number.
        boolean showTel = true;
        float telOffsetY = 130f;
        float titleOffsetY = 173f;
        float buttonOffsetY = 35f;
        float contentOffsetY = 130f;
        float cancelOffsetY = 362f;
        String hintName = null;
        int hintNo = 0;
        boolean showHint = false;
        boolean showContent = false;
        // Pay mode moves the title before the switch, so cases that set titleOffsetY themselves
        // take precedence.
        if (VerConfig.payEnabled)
            titleOffsetY = 158f;
        switch (type) {
        case 0:
            bgImage = new Image(atlas.createSprite("pay_bg1"));
            titleImage = new Image(atlas.createSprite("add_hammer"));
            break;
        case 1:
            bgImage = new Image(atlas.createSprite("pay_bg1"));
            titleImage = new Image(atlas.createSprite("magic_stick"));
            break;
        case 2:
            bgImage = new Image(atlas.createSprite("pay_bg1"));
            titleImage = new Image(atlas.createSprite("coerce_swap"));
            break;
        case 3:
            bgImage = new Image(atlas.createSprite("pay_bg1"));
            titleImage = new Image(atlas.createSprite("magic_gem"));
            break;
        case 4:
            bgImage = new Image(atlas.createSprite("pay_bg1"));
            titleImage = new Image(atlas.createSprite("add_tornado"));
            break;
        case 5:
            bgImage = new Image(atlas.createSprite("pay_bg1"));
            titleImage = new Image(atlas.createSprite("open_tornado"));
            break;
        case 12:
            bgImage = new Image(atlas.createSprite("pay_bg2"));
            titleImage = new Image(atlas.createSprite("add_step"));
            titleOffsetY = 78f;
            telOffsetY = 43f;
            buttonOffsetY = -35f;
            cancelOffsetY = 180f;
            break;
        case 13:
            bgImage = new Image(atlas.createSprite("pay_bg2"));
            titleImage = new Image(atlas.createSprite("add_time"));
            titleOffsetY = 78f;
            telOffsetY = 43f;
            // Type 13 alone lifts its ok button 5 px when pay is enabled.
            buttonOffsetY = VerConfig.payEnabled?-30f:-35f;
            cancelOffsetY = 180f;
            break;
        case 14:
            bgImage = new Image(atlas.createSprite("pay_bg2"));
            titleImage = new Image(atlas.createSprite("pass_direct"));
            titleOffsetY = 78f;
            telOffsetY = 43f;
            buttonOffsetY = -35f;
            cancelOffsetY = 180f;
            break;
        case 15:
            bgImage = new Image(atlas.createSprite("pay_bg1"));
            titleImage = new Image(atlas.createSprite("happy_play"));
            break;
        case 16:
            bgImage = new Image(atlas.createSprite("pay_bg1"));
            titleImage = new Image(atlas.createSprite("big_giftpackage"));
            break;
        case 100:
            bgImage = new Image(atlas.createSprite("pay_bg2"));
            titleImage = new Image(Assets.getGame4Atlas().createSprite(
                    "add_five_steps"));
            titleOffsetY = 85f;
            contentOffsetY = 45f;
            buttonOffsetY = -35f;
            cancelOffsetY = 180f;
            // Types 100, 101 and 103 take their number from getStoredCount for the sku keys of types
            // 12, 13 and 14 respectively.
            hintNo = JewelsActivity.getStoredCount(JewelsActivity.getSkuKey(12));
            hintName = "add_five_steps_tip";
            showHint = true;
            showTel = false;
            showContent = true;
            break;
        case 101:
            bgImage = new Image(atlas.createSprite("pay_bg2"));
            titleImage = new Image(Assets.getGame4Atlas().createSprite(
                    "add_fifteen_seconds"));
            titleOffsetY = 85f;
            contentOffsetY = 45f;
            buttonOffsetY = -35f;
            cancelOffsetY = 180f;
            hintNo = JewelsActivity.getStoredCount(JewelsActivity.getSkuKey(13));
            hintName = "add_fifteen_seconds_tip";
            showHint = true;
            showTel = false;
            showContent = true;
            break;

        case 103:
            bgImage = new Image(atlas.createSprite("pay_bg2"));
            titleImage = new Image(
                    Assets.getGame4Atlas().createSprite("add_buy_level"));
            titleOffsetY = 85f;
            contentOffsetY = 45f;
            buttonOffsetY = -35f;
            cancelOffsetY = 180f;
            hintNo = JewelsActivity.getStoredCount(JewelsActivity.getSkuKey(14));
            hintName = "add_buy_level_tip";
            showHint = true;
            showTel = false;
            showContent = true;
            break;
        }

        // The panel is centred horizontally and 30 px above centre; e.g. a 400x600 background
        // gives panelX 40 and panelY 130, so the ok button starts at x 120.
        float panelWidth = bgImage.getWidth();
        float panelHeight = bgImage.getHeight();
        float panelX = (480f - panelWidth) / 2f;
        float panelY = 30f + (800f - panelHeight) / 2f;

        bgImage.setPosition(panelX, panelY);

        titleImage.setPosition(
                (480f - titleImage.getWidth()) / 2f,
                titleOffsetY + panelY);

        okButton = new RegionButton(100);
        okButton.setRegionsFromAtlas(atlas, "btn_ok");
        okButton.setBounds(panelX + panelWidth / 5f, buttonOffsetY + panelY, 275f, 81f);
        okButton.addListener(okListener);

        // Pay mode swaps the corner cancel button for a dim layer, added first so the panel draws
        // over it.
        if (VerConfig.payEnabled) {
            overlay = new ScreenDimmer(0.5f);
            this.addActor(overlay);
        } else {
            cancelButton = new RegionButton(101);
            cancelButton.setRegionsFromAtlas(atlas, "btn_cancel");
            cancelButton.setBounds(panelX + panelWidth - 55f, panelY
                    + cancelOffsetY, 45f, 44f);
            cancelButton.addListener(cancelListener);
        }
        this.addActor(bgImage);
        this.addActor(titleImage);
        this.addActor(okButton);
        // cancelButton is built only in the non-pay branch above, matching this check.
        if (VerConfig.payEnabled == false)
            this.addActor(cancelButton);
        // The count sits over the right quarter of the 275 px ok button, at okX + 206.25, and 105
        // px above the panel bottom; with okX 120 that is x 326.25.
        if (showHint) {
            hintImage = new Image(Assets.getNumberRegion(hintNo));
            hintImage.setPosition(okButton.getX() + okButton.getWidth()
                    * 0.75f, 105f + panelY);
            this.addActor(hintImage);
        }

        if (showTel && VerConfig.payEnabled == false) {
            if (VerConfig.clearMode) {
                telImage = new Image(atlas.createSprite("service_tel_clear"));
            } else {
                telImage = new Image(atlas.createSprite("service_tel"));
            }
            // As in the prompt dialog, the English version pins the number at x 160 instead of
            // centring it.
            if (VerConfig.version == VerConfig.FROZEN_VERSION.VER_ENGLISH)
                telImage.setPosition(160f, panelY + telOffsetY);
            else
                telImage.setPosition(
                        (480f - telImage.getWidth()) / 2f,
                        panelY + telOffsetY);
            this.addActor(telImage);
        }

        // Only types 100, 101 and 103 set showContent, and they also set hintName.
        if (showContent && hintName != null && VerConfig.payEnabled == false) {
            // hintName also serves as the content sprite name in the game4 atlas, placed 2 px
            // above contentOffsetY.
            contentImage = new Image(Assets.getGame4Atlas().createSprite(hintName));
            contentImage.setPosition(
                    (480f - contentImage.getWidth()) / 2f,
                    contentOffsetY + panelY + 2f);
            this.addActor(contentImage);
        }
    }

    /**
     * Consumes only back-key releases, playing sound 16 and returning to the game stage; any other
     * input event is passed on by returning false.
     */
    private boolean handleInput(InputEvent e) {
        boolean ret = false;
        if (BackKeys.isBackKeyUp(e)) {
            SoundPlayer.playSound(16);
            game.showGameStage();
            ret = true;
        }
        return ret;
    }

    /**
     * Returns false, so button click events reaching the root are left unhandled here.
     */
    private boolean handleAction(ButtonClickEvent e) {
        return false;
    }

    /**
     * Called for events on the root, where show registers this stage; dispatches by event class
     * and ignores any other event type.
     */
    @Override
    public boolean handle(Event e) {
        if (e instanceof ButtonClickEvent) {
            return handleAction((ButtonClickEvent) e);
        } else if (e instanceof InputEvent) {
            return handleInput((InputEvent) e);
        }
        return false;
    }
}
