/*
 * Builds a hidden 480 by 800 overlay that offers a prop: a dimmer, a nine-patch panel, a title, a
 * description, the prop's icon and an OK button. setPropType picks the description and icon, and
 * showAfter sets focus and later reveals the dialog with a sound. Releasing OK runs applyProp,
 * which grants two of the chosen prop, and then the dialog hides itself. While visible, act makes
 * the stage root touchable each frame. The dialog must be on a stage before showAfter runs or act
 * runs while visible, since both use getStage() directly.
 */
package com.prileren.jewels.dialog;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.prileren.jewels.JewelsActivity;
import com.prileren.jewels.assets.Assets;
import com.prileren.jewels.data.VerConfig;
import com.prileren.jewels.actions.PlaySoundAction;
import com.prileren.jewels.ui.widget.NinePatchActor;
import com.prileren.jewels.ui.widget.RegionButton;
import com.prileren.jewels.ui.widget.TextureRegionActor;

public class PropInfoDialog extends Group {

    protected ScreenDimmer dimmer;
    protected NinePatchActor background;
    protected Group content;

    private TextureRegionActor title, propDesc;
    private TextureRegionActor numberIcon;
    private TextureRegionActor multiplyIcon;
    private TextureRegionActor descImage;
    private TextureRegionActor propIcon;
    private RegionButton okButton;
    private int propType;

    public PropInfoDialog() {
        TextureAtlas atlas = Assets.getGame3Atlas();
        setSize(480, 800);
        setVisible(false);

        dimmer = new ScreenDimmer();
        addActor(dimmer);

        TextureRegion bg = Assets.getPayAtlas().findRegion("pay_bg1");
        float backgroundHeight = bg.getRegionHeight();
        float backgroundWidth = bg.getRegionWidth();
        background = new NinePatchActor(bg, 24);
        // Centred on the dialog using the region's pixel size; the title, description and OK
        // button take their heights from background.getY(), so they move with it.
        background.setBounds((480 - backgroundWidth) / 2, (800 - backgroundHeight) / 2,
                backgroundWidth, backgroundHeight);
        addActor(background);

        content = new Group();
        content.setBounds(70, 360, 340, 110);

        descImage = new TextureRegionActor(); // will be updated when setPropType
        addActor(descImage);

        propDesc = new TextureRegionActor(atlas.findRegion("prop_desc"));
        propDesc.setBounds(45, background.getY() + 130, 379, 33);
        addActor(propDesc);

        title = new TextureRegionActor(atlas, "title");
        float titleW = title.getWidth();
        float titleH = title.getHeight();
        // Places the title 68 units below the panel's top edge; the centred origin makes any scale
        // or rotation pivot about its middle.
        title.setBounds((480 - titleW) / 2, background.getY() + backgroundHeight - 68, titleW,
                titleH);
        title.setOrigin(titleW / 2, titleH / 2);
        addActor(title);

        okButton = new RegionButton(0);
        TextureRegion okBg = atlas.findRegion("btn_ok");
        okButton.setUpRegion(okBg);
        // The OK button sits 40 units above the panel's bottom when payment is enabled and 30
        // units above it otherwise.
        if (VerConfig.payEnabled) {
            okButton.setBounds((480 - okBg.getRegionWidth()) / 2, background.getY() + 40,
                    okBg.getRegionWidth(), okBg.getRegionHeight());
        } else {
            okButton.setBounds((480 - okBg.getRegionWidth()) / 2, background.getY() + 30,
                    okBg.getRegionWidth(), okBg.getRegionHeight());
        }
        addActor(okButton);
        okButton.addListener(new PropDialogListener(this));

        multiplyIcon = new TextureRegionActor(atlas.findRegion("multiply"));
        // These two icons and the prop icon use fixed dialog coordinates, not offsets from the
        // panel.
        multiplyIcon.setBounds(235, 446, 46, 44);
        addActor(multiplyIcon);

        numberIcon = new TextureRegionActor(atlas.findRegion("number", 2));
        numberIcon.setBounds(280, 446, 46, 44);
        addActor(numberIcon);
    }

    /**
     * Only types 4, 6, 8 and 10 are handled. Any other value is still stored, but the method
     * returns before adding anything (an earlier icon is removed), and applyProp then grants nothing.
     */
    public void setPropType(int propType) {
        this.propType = propType;
        // The icon of an earlier type, and for type 4 its description, leave the panel first.
        if (propIcon != null) {
            propIcon.remove();
        }
        switch (propType) {
            case 4:
                // Type 4 drops the description actor and builds a fresh one, while the other types
                // change the region of the existing actor.
                descImage.remove();
                descImage = new TextureRegionActor(Assets.getGame3Atlas().findRegion("desc_hammer"));
                propIcon = new TextureRegionActor(Assets.getGame3Atlas(), "hammer");
                break;
            case 6:
                descImage.setRegion(Assets.getGame3Atlas().findRegion("desc_magic"));
                propIcon = new TextureRegionActor(Assets.getGame3Atlas(), "magic");
                break;
            case 8:
                descImage.setRegion(Assets.getGame3Atlas().findRegion("desc_swap"));
                propIcon = new TextureRegionActor(Assets.getGame3Atlas(), "swap");
                break;
            case 10:
                descImage.setRegion(Assets.getGame3Atlas().findRegion("desc_hyper"));
                propIcon = new TextureRegionActor(Assets.getGame3Atlas(), "hyper");
                break;
            default:
                // The previous description image stays on screen in this case.
                return;
        }

        // Adding an actor that is already in this group moves it to the end of the child list, so
        // the description and icon draw above the panel and the button.
        descImage.setBounds(47, background.getY() + 180, 386, 57);
        addActor(descImage);
        propIcon.setBounds(150, 435, propIcon.getWidth(), propIcon.getHeight());
        addActor(propIcon);
    }

    public void setOverlayAlpha(float alpha) {
        dimmer.setAlpha(alpha);
    }

    public void showAfter(float delay) {
        // created but never added to the actor
        new EnableTouchAction(this);
        // Keyboard and scroll focus move to the dialog at once, before it is shown.
        getStage().setKeyboardFocus(this);
        getStage().setScrollFocus(this);
        // Sound 81 plays only after delay seconds, and then the dialog turns visible; until then
        // act leaves the root's touchable state alone.
        addAction(Actions.delay(delay,
                Actions.sequence(PlaySoundAction.create(81), Actions.visible(true))));
    }

    /**
     * Types 4, 6 and 8 post messages 112 to 114 and add two to item slots 0 to 2, and type 10
     * posts 115 and adds two stored hypers; for example, type 8 posts 114 and adds two to slot 2.
     */
    public void applyProp() {
        switch (propType) {
            case 4:
                JewelsActivity.postMessage(112, 0);
                JewelsActivity.addItemCount(0, 2);
                break;
            case 6:
                JewelsActivity.postMessage(113, 0);
                JewelsActivity.addItemCount(1, 2);
                break;
            case 8:
                JewelsActivity.postMessage(114, 0);
                JewelsActivity.addItemCount(2, 2);
                break;
            case 10:
                JewelsActivity.postMessage(115, 0);
                JewelsActivity.addStoredHypers(2);
                break;
            default:
                break;
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Re-enabling the root every frame while shown undoes any disabling of stage input made in
        // the meantime.
        if (isVisible()) {
            getStage().getRoot().setTouchable(Touchable.enabled);
        }
    }

    @Override
    public void addAction(Action action) {
        super.addAction(action);
    }

}
