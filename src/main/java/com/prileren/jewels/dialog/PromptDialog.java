/*
 * Builds a full-screen 480x800 modal group for a numbered prompt type, choosing a background and
 * content sprite per type and shifting offsets for the language version and for whether
 * VerConfig.payEnabled is set. The static show methods construct a dialog with a GameMessageSender
 * callback, store it in current and add it to a stage; isShowing checks that same instance. Button
 * taps go to listeners that hold this dialog and read its package-visible callback and type, and
 * the confirm listener closes the dialog through current before calling onConfirm.
 */
package com.prileren.jewels.dialog;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.raldato.messaging.GameMessageSender;
import com.raldato.messaging.ProductCatalog;
import com.prileren.jewels.assets.Assets;
import com.prileren.jewels.data.VerConfig;
import com.prileren.jewels.ui.widget.RegionButton;

public class PromptDialog extends Group {
    private Image bgImage;
    private Image contentImage;
    private Image telImage;
    private Image goImage;
    private RegionButton okButton;
    private RegionButton cancelButton;

    /**
     * Dim layer behind the panel; its alpha starts at 0.3 and is changed below per mode and type:
     * 0.5 when pay is enabled or for type 102, and 0 for type 6 without pay.
     */
    private ScreenDimmer overlay = new ScreenDimmer(.3f);

    /**
     * Built once per dialog with this dialog as owner; the buttons and, for type 6 with pay, the
     * content and go images share them.
     */
    InputListener okListener = new ConfirmListener(this);
    InputListener cancelListener = new PromptCancelListener(this);
    InputListener exitListener = new PromptExitListener(this);

    /**
     * Package-visible so the listeners in this package can report the choice; type is handed back
     * as the sku argument.
     */
    ChoiceListener callback;
    int type;
    private TextureAtlas atlas = Assets.getPayAtlas();

    /**
     * The last dialog created by a show method, replaced on each call and left set after dismiss,
     * which is why isShowing also checks the stage.
     */
    static PromptDialog current;

    public PromptDialog(int type, ChoiceListener sender) {
        setSize(480f, 800f);
        this.callback = sender;
        this.type = type;

        // Defaults for the plain pay types; offsets are pixels above the panel bottom, and later
        // steps override them for the language version, pay mode and type.
        boolean showTel = true;
        float telOffsetY = 130f;
        float bgOffsetY = 0f;
        float contentOffsetY = 173f;
        float buttonOffsetY = 35f;
        float cancelOffsetY = 362f;
        boolean singleButton = false;
        // Order matters: the pay-mode values set next override this English content offset, and
        // the switch can override both.
        if (VerConfig.version == VerConfig.FROZEN_VERSION.VER_ENGLISH)
            contentOffsetY = 165f;
        if (VerConfig.payEnabled) {
            overlay.setAlpha(.5f);
            contentOffsetY = 158f;
            buttonOffsetY = 42f;
        }
        switch (type) {
        // Type 6 has two layouts: without pay it uses a lowered panel from the game3 atlas with no
        // dimming; with pay the content image itself also confirms on tap.
        case 6:
            if (VerConfig.payEnabled == false) {
                bgImage = new Image(Assets.getGame3Atlas().createSprite(
                        "dialog_bg"));
                contentImage = new Image(atlas.createSprite("limit_discount"));
                telOffsetY = 150f;
                buttonOffsetY = 45f;
                cancelOffsetY = 342f;
                bgOffsetY = -45f;
                contentOffsetY = 183f;
                overlay.setAlpha(0f);
            } else {
                bgImage = new Image(Assets.getGame4Atlas().createSprite(
                        "exit_bg"));
                contentImage = new Image(Assets.getGame4Atlas().createSprite(
                        "limit_discount_bg"));
                contentImage.addListener(okListener);
                contentOffsetY = 128f;
            }
            break;
        case 7:
            bgImage = new Image(atlas.createSprite("pay_bg1"));
            contentImage = new Image(atlas.createSprite("open_new_model"));
            break;
        case 8:
            bgImage = new Image(atlas.createSprite("pay_bg1"));
            contentImage = new Image(atlas.createSprite("open_new_map3"));
            break;
        case 9:
            bgImage = new Image(atlas.createSprite("pay_bg1"));
            contentImage = new Image(atlas.createSprite("open_new_map2"));
            break;
        case 10:
            bgImage = new Image(atlas.createSprite("pay_bg1"));
            contentImage = new Image(atlas.createSprite("open_new_map1"));
            break;
        case 11:
            bgImage = new Image(atlas.createSprite("pay_bg1"));
            contentImage = new Image(atlas.createSprite("open_new_map4"));
            break;
        case 16:
            bgImage = new Image(atlas.createSprite("pay_bg1"));
            contentImage = new Image(atlas.createSprite("big_giftpackage"));
            break;
        // Type 102 is the single-button layout: no service number, no cancel button, and the ok
        // button sits 30 px below the panel bottom.
        case 102:
            bgImage = new Image(atlas.createSprite("pay_bg3"));
            contentImage = new Image(atlas.createSprite("get_content"));
            showTel = false;
            singleButton = true;
            contentOffsetY = 73f;
            overlay.setAlpha(.5f);
            buttonOffsetY = -30f;
            break;
        default:
            break;
        }

        // The panel is centred on the 480x800 group, nudged 5 px right and shifted by bgOffsetY;
        // e.g. a 400x500 background gives panelX 45 and panelY 150, or 105 for type 6 without pay.
        float panelWidth = bgImage.getWidth();
        float panelHeight = bgImage.getHeight();
        float panelX = (480f - panelWidth) / 2f + 5f;
        float panelY = (800f - panelHeight) / 2f
                + bgOffsetY;
        bgImage.setPosition(panelX, panelY);
        // The content is centred on the group itself, without the 5 px nudge the panel gets.
        contentImage.setPosition((480f - contentImage
                .getWidth()) / 2f, panelY + contentOffsetY);

        //setup ok button
        okButton = new RegionButton(100);
        // With pay on, type 6 gets a 194x69 ok button on the right and a matching cancel at panelX
        // + 35 further down; this ok button uses exitListener instead of okListener.
        if (type == 6 && VerConfig.payEnabled) {
            okButton.setRegionsFromAtlas(Assets.getGame4Atlas(), "btn_ok");
            okButton.setBounds(panelX + 230f, panelY + buttonOffsetY, 194f,
                    69f);
            okButton.addListener(exitListener);
        } else {
            if (singleButton)
                okButton.setRegionsFromAtlas(atlas, "btn_ok2");
            else
                okButton.setRegionsFromAtlas(atlas, "btn_ok");
            // Otherwise the 275x81 ok button starts a fifth of the panel width in, 10 px further
            // left in single-button mode; with a 400 px panel at panelX 45 that is x 125.
            okButton.setBounds(panelX + panelWidth / 5f + (singleButton ? -10f:0f),
                    panelY + buttonOffsetY, 275f, 81f);
            okButton.addListener(okListener);
        }

        // Children draw in the order added, so the overlay stays under the panel and the buttons
        // and images go above it.
        addActor(overlay);
        addActor(bgImage);
        addActor(contentImage);
        addActor(okButton);

        // The small corner close button exists only in two-button layouts with pay off; with pay
        // on, only type 6 gets a cancel button.
        if (singleButton == false && VerConfig.payEnabled == false) {
            cancelButton = new RegionButton(101);
            cancelButton.setRegionsFromAtlas(atlas, "btn_cancel");
            cancelButton.setBounds(panelX + panelWidth - 65f, panelY
                    + cancelOffsetY, 45f, 44f);
            cancelButton.addListener(cancelListener);

            addActor(cancelButton);
        }

        if (VerConfig.payEnabled && type == 6) {
            cancelButton = new RegionButton(101);
            cancelButton
                    .setRegionsFromAtlas(Assets.getGame4Atlas(), "btn_cancel");
            cancelButton.setBounds(panelX + 35f, panelY + buttonOffsetY, 194f,
                    69f);
            cancelButton.addListener(cancelListener);
            addActor(cancelButton);

            goImage = new Image(Assets.getGame4Atlas().createSprite("exit_go"));
            goImage.setPosition(contentImage.getX() + contentImage.getWidth()
                    * 0.71f, panelY + contentOffsetY + 30f);
            goImage.setOrigin(goImage.getWidth() / 2f, goImage.getHeight() / 2f);
            addActor(goImage);

            // pulse forever
            goImage.clearActions();
            // A count of -1 loops without end, and the centred origin set above makes each 0.5 s
            // step scale between 1 and 1.4 around the middle.
            goImage.addAction(Actions.repeat(
                    -1,
                    Actions.sequence(Actions.scaleTo(1f, 1f, .5f),
                            Actions.scaleTo(1.4f, 1.4f, .5f))));
            goImage.addListener(okListener);
        }

        // The service number is drawn only with pay off and not for type 102; the English version
        // pins it at x 160 instead of centring it.
        if (showTel && VerConfig.payEnabled == false) {
            if (VerConfig.clearMode)
                telImage = new Image(
                        atlas.createSprite("service_tel_clear"));
            else
                telImage = new Image(atlas.createSprite("service_tel"));
            if (VerConfig.version == VerConfig.FROZEN_VERSION.VER_ENGLISH)
                telImage.setPosition(160f, panelY + telOffsetY);
            else
                telImage.setPosition((480f - telImage
                        .getWidth()) / 2f, panelY + telOffsetY);
            addActor(telImage);
        }

        // Lets the 480x800 group itself be hit across its whole area, not only where its children
        // are.
        this.setTouchable(Touchable.enabled);
    }

    public static void showWithConfig(Stage stage, ProductCatalog config) {
        current = new PromptDialog(config.index, new GameMessageSender());
        stage.addActor(current);
    }

    public static void showType(Stage stage, int type) {
        current = new PromptDialog(type, new GameMessageSender());
        stage.addActor(current);
    }

    public static void showDefault(Stage stage) {
        current = new PromptDialog(102, new GameMessageSender());
        stage.addActor(current);
    }

    /**
     * True only while the last shown dialog is still attached; dismiss removes it from its parent,
     * which clears its stage.
     */
    public static Boolean isShowing() {
        if (current != null && current.getStage() != null)
            return true;
        return false;
    }

    /**
     * Does nothing when the dialog is already detached.
     */
    public void dismiss() {
        if (getParent() != null) {
            getParent().removeActor(this);
        }
    }

    /**
     * Both callbacks receive the dialog type as the sku.
     */
    public interface ChoiceListener {
        public void onConfirm(int sku);

        public void onCancel(int sku);
    }
}
