/*
 * Builds the home menu as a scene2d stage and turns its button clicks into screen changes,
 * purchases and sound toggles. The constructor lays out a title, three large buttons and a row of
 * icon buttons whose set and positions depend on VerConfig flags. It then registers itself on the
 * stage, so handle receives every event and dispatches it by the clicked button's action id. The
 * static fields instance, homeStage and exitDialog are set by the constructor. The static helpers
 * startLevel, showExitDialog, clearMainChainIcon and startNewGame reach the screen through them,
 * so a HomeScreen must be built before any of them is called. Music and sound are kept in
 * JewelsGame.gameData and are always switched together.
 */
package com.prileren.jewels.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.raldato.activity.PayActivity;
import com.raldato.messaging.ProductCatalog;
import com.prileren.jewels.JewelsActivity;
import com.prileren.jewels.JewelsGame;
import com.prileren.jewels.assets.Assets;
import com.prileren.jewels.assets.SoundPlayer;
import com.prileren.jewels.data.VerConfig;
import com.prileren.jewels.dialog.ButtonClickEvent;
import com.prileren.jewels.dialog.ButtonFactory;
import com.prileren.jewels.dialog.ExitDialog;
import com.prileren.jewels.dialog.GameStage;
import com.prileren.jewels.dialog.PromptDialog;
import com.prileren.jewels.dialog.ScreenStage;
import com.prileren.jewels.f.hud.Chest;
import com.prileren.jewels.rules.Rules;
import com.prileren.jewels.state.SaveState;
import com.prileren.jewels.ui.widget.IconLabel;
import com.prileren.jewels.ui.widget.RegionButton;
import com.prileren.jewels.ui.widget.TextureRegionActor;
import com.prileren.jewels.util.BackKeys;

public class HomeScreen implements Screen, EventListener {
    /**
     * Also published as homeStage; it receives input only between show, which makes it the input
     * processor, and hide, which clears it.
     */
    public ScreenStage stage;

    private TextureRegionActor titleImage;
    private IconLabel arcadeButton;
    private IconLabel timeButton;
    private IconLabel helpButton;

    private RegionButton soundButton;
    private RegionButton aboutButton;
    private RegionButton moreGameButton;
    private Chest chestButton;

    /**
     * Static so the static helpers can show it without an instance; it is null until a HomeScreen
     * has been constructed, and each new construction replaces it.
     */
    public static ExitDialog exitDialog;
    /**
     * Holds the most recently constructed HomeScreen; clearMainChainIcon dereferences it, so that
     * call throws NullPointerException before any construction.
     */
    public static HomeScreen instance;
    public static ScreenStage homeStage;

    public HomeScreen() {
        instance = this;
        stage = new ScreenStage();
        // With this listener, button clicks and key events reaching the stage go to handle.
        stage.addListener(this);
        stage.setBackdropStyle(0);
        homeStage = stage;

        // All actors go into one group, so the English-version fade acts on everything at once:
        // alpha 0, a 0.2 s wait, then a fade to full opacity over 1 s.
        Group contents = new Group();
        stage.addActor(contents);

        if (VerConfig.version == VerConfig.FROZEN_VERSION.VER_ENGLISH) {
            contents.addAction(Actions.sequence(Actions.alpha(0), Actions.delay(0.2f),
                    Actions.alpha(1f, 1f, Interpolation.fade)));
            Texture texture = Assets.loadTexture("snow.png");
            Image image = new Image(texture);
            image.setPosition(-15, 370);
            // The origin is the texture centre so the rotation spins the image in place;
            // repeat(-1) never ends, one full turn every 10 seconds.
            image.setOrigin(texture.getWidth() / 2, texture.getHeight() / 2);
            image.addAction(Actions.repeat(-1, Actions.rotateBy(360f, 10f)));
            contents.addActor(image);
        }

        titleImage = new TextureRegionActor(Assets.getUiAtlas().findRegion("title"));
        titleImage.setPosition(0, 430);
        contents.addActor(titleImage);

        // button ids are dispatched in handleButtonClick
        arcadeButton = ButtonFactory.createCommonButton(2,
                Assets.getGame2Atlas().findRegion("arcade"), 370);
        contents.addActor(arcadeButton);
        timeButton = ButtonFactory.createCommonButton(1,
                Assets.getGame2Atlas().findRegion("time"), 280);
        // With a saved game the time button's icon region is swapped; case 1 in handleButtonClick
        // reads the same hasSaved flag, and clearMainChainIcon nulls the region again.
        if (JewelsGame.gameData.hasSaved) {
            timeButton.region = Assets.getGame2Atlas().findRegion("main_chain");
        }
        contents.addActor(timeButton);
        helpButton = ButtonFactory.createCommonButton(17,
                Assets.getGame2Atlas().findRegion("help"), 190);
        contents.addActor(helpButton);

        // There are three layouts: exitTipEnabled with telecomLimited gives sound, about, more
        // games and chest in a row near y 40; exitTipEnabled alone drops about and uses y 90 to
        // 106; otherwise only sound and chest are placed.
        if (VerConfig.exitTipEnabled) {
            if (VerConfig.telecomLimited) {
                soundButton = ButtonFactory.createIconButtonAt(21, "sound_on", 130, 100);
                // setBounds overrides the position the factory was given, so these bounds decide
                // where the button is drawn and where it can be hit.
                soundButton.setBounds(55, 40, 73, 68);
                aboutButton = ButtonFactory.createIconButtonAt(16, "btn_about", 130, 100);
                aboutButton.setBounds(160, 43, 70, 65);
                contents.addActor(aboutButton);
                moreGameButton = ButtonFactory.createIconButtonAt(19,
                        "more_game", 130, 100);
                moreGameButton.setBounds(265, 46, 68, 62);
                contents.addActor(moreGameButton);
                // The chest carries action 22, which handleButtonClick sends to a payment or a
                // prompt dialog.
                chestButton = new Chest(22, 350, 30);
                contents.addActor(chestButton);
            } else {
                soundButton = ButtonFactory.createIconButtonAt(21, "sound_on", 130, 100);
                soundButton.setBounds(105, 100, 73, 68);
                chestButton = new Chest(22, 190, 90);
                contents.addActor(chestButton);
                moreGameButton = ButtonFactory.createIconButtonAt(19,
                        "more_game", 130, 100);
                moreGameButton.setBounds(305, 106, 68, 62);
                contents.addActor(moreGameButton);
            }
        } else {
            soundButton = ButtonFactory.createIconButtonAt(21, "sound_on", 130, 100);
            soundButton.setBounds(155, 100, 73, 68);
            chestButton = new Chest(22, 240, 90);
            contents.addActor(chestButton);
        }

        // On the CMGC version both flags follow PaymentHelper's music setting, overriding whatever
        // values gameData held before.
        if (VerConfig.version == VerConfig.FROZEN_VERSION.VER_CMGC) {
            JewelsGame.gameData.musicOn = JewelsGame.gameData.soundOn = com.payment.PaymentHelper.isMusicEnabled();
        }

        // The icon shows "on" if either flag is set; case 21 always sets both together, so they
        // only differ if changed elsewhere.
        if (JewelsGame.gameData.musicOn || JewelsGame.gameData.soundOn) {
            soundButton.setUpRegion(Assets.getGame2Atlas().findRegion("sound_on"));
        } else {
            soundButton.setUpRegion(Assets.getGame2Atlas().findRegion("sound_off"));
        }
        // soundButton is added in every layout. exitDialog is added last, so it draws above all
        // other contents.
        contents.addActor(soundButton);
        exitDialog = new ExitDialog();
        exitDialog.setOverlayAlpha(0.7f);
        contents.addActor(exitDialog);

        JewelsActivity.postMessage(111, 0);
    }

    @Override
    public void dispose() {
        stage.dispose();
    }

    /**
     * Only clicks whose target is a RegionButton are handled; each plays a click sound and is
     * stopped and reported as handled even when its action id matches no case. Other targets
     * return false.
     */
    private boolean handleButtonClick(ButtonClickEvent event) {
        if (event.getTarget() instanceof RegionButton) {
            SoundPlayer.playSound(16);
            RegionButton button = (RegionButton) event.getTarget();
            switch (button.action) {
            case 2:
                JewelsGame.instance.showMenu();
                break;
            case 1:
                // Without a save, the game stage is shown, the play screen is switched in, and a
                // Time mode game is started. With a save, it plays another sound and opens payment
                // for product 7, or prompt type 7 in daijiMode.
                if (!JewelsGame.gameData.hasSaved) {
                    JewelsGame.instance.getPlayScreen().showGameStage();
                    JewelsGame.instance.showPlay();
                    GameStage.getInstance().startWithMode(Rules.Mode.Time, true);
                } else {
                    SoundPlayer.playSound(18);
                    if (!VerConfig.daijiMode) {
                        PayActivity.startPayment(JewelsActivity.getAppContext(), ProductCatalog.products[7]);
                    } else {
                        PromptDialog.showType(stage, 7);
                    }
                }
                break;
            case 21:
                // Flipping both flags together keeps them equal. restartMusic then runs so
                // playback follows the new setting.
                if (JewelsGame.gameData.musicOn || JewelsGame.gameData.soundOn) {
                    JewelsGame.gameData.musicOn = false;
                    JewelsGame.gameData.soundOn = false;
                    soundButton.setUpRegion(Assets.getGame2Atlas().findRegion("sound_off"));
                } else {
                    JewelsGame.gameData.musicOn = true;
                    JewelsGame.gameData.soundOn = true;
                    soundButton.setUpRegion(Assets.getGame2Atlas().findRegion("sound_on"));
                }
                SoundPlayer.restartMusic();
                break;
            case 16:
                JewelsGame.instance.showAbout();
                break;
            case 19:
                if (VerConfig.version == VerConfig.FROZEN_VERSION.VER_CMGC || VerConfig.version == VerConfig.FROZEN_VERSION.VER_TELECOM) {
                    com.payment.PaymentHelper.showMoreGames(JewelsActivity.getAppContext());
                } else {
                    JewelsGame.instance.platformListener.onMoreGames();
                }
                break;
            case 20:
                JewelsGame.instance.platformListener.onRate();
                break;
            case 17:
                JewelsGame.instance.showHelp();
                break;
            case 18:
                JewelsGame.instance.showRank();
                break;
            // Uses the same payment-or-prompt choice as case 1, with product 16 and prompt type
            // 16.
            case 22: {
                if (!VerConfig.daijiMode) {
                    PayActivity.startPayment(JewelsActivity.getAppContext(), ProductCatalog.products[16]);
                } else {
                    PromptDialog.showType(stage, 16);
                }
            }
                break;
            }
            event.stop();
            return true;
        }
        return false;
    }

    private boolean handleInputEvent(InputEvent event) {
        // Only a back-key release is consumed; other input events return false so the stage keeps
        // handling them.
        if (BackKeys.isBackKeyUp(event)) {
            JewelsGame.instance.handleBack(stage);
            return true;
        }
        return false;
    }

    @Override
    public boolean handle(Event event) {
        // Events of any other type fall through and return false.
        if (event instanceof ButtonClickEvent) {
            return handleButtonClick((ButtonClickEvent) event);
        } else if (event instanceof InputEvent) {
            return handleInputEvent((InputEvent) event);
        }
        return false;
    }

    @Override
    public void hide() {
        // Clearing the input processor keeps this stage from getting input while another screen is
        // showing.
        Gdx.input.setInputProcessor(null);
    }

    @Override
    public void pause() {
    }

    @Override
    public void render(float delta) {
        // Actions advance before the clear and draw, so fades and rotations show their state for
        // this frame.
        stage.act(delta);

        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void resume() {
    }

    @Override
    public void show() {
        // The sound icon is refreshed on every show, because the flags may have changed while
        // another screen was active.
        Gdx.input.setInputProcessor(stage);

        SoundPlayer.playMusic(0);
        if (JewelsGame.gameData.musicOn || JewelsGame.gameData.soundOn) {
            soundButton.setUpRegion(Assets.getGame2Atlas().findRegion("sound_on"));
        } else {
            soundButton.setUpRegion(Assets.getGame2Atlas().findRegion("sound_off"));
        }
    }

    /**
     * Grants 20 hypers and 20 of each item 0 to 2 when payEnabled is set, and 4 otherwise.
     * exitDialog is shown unless daijiMode is set.
     */
    public static void startLevel(int level) {
        JewelsActivity.postMessage(level, 0);
        if (VerConfig.payEnabled) {
            JewelsActivity.addStoredHypers(20);
            JewelsActivity.addItemCount(0, 20);
            JewelsActivity.addItemCount(1, 20);
            JewelsActivity.addItemCount(2, 20);
        } else {
            JewelsActivity.addStoredHypers(4);

            JewelsActivity.addItemCount(0, 4);
            JewelsActivity.addItemCount(1, 4);
            JewelsActivity.addItemCount(2, 4);
        }

        // exitDialog is static and set by the constructor, so this needs a HomeScreen to exist
        // unless daijiMode is set.
        if (!VerConfig.daijiMode)
            HomeScreen.exitDialog.show();
    }

    /**
     * It shows the same dialog that ends startLevel, without granting any items or posting a
     * message.
     */
    public static void showExitDialog(int level) {
        if (!VerConfig.daijiMode) {
            HomeScreen.exitDialog.show();
        }
    }

    public static void clearMainChainIcon() {
        // This goes through instance, so a HomeScreen must exist; a null region removes the icon
        // set in the constructor when a save existed.
        instance.timeButton.region = null;
    }

    public static void startNewGame(int level) {
        // hasSaved is cleared before SaveState.save runs below. The grant is 2 each of items 0 to
        // 2 and 2 hypers, done after the prompt is shown and before the level message is posted.
        JewelsGame.gameData.hasSaved = false;
        clearMainChainIcon();
        SoundPlayer.playSound(72);
        PromptDialog.showDefault(HomeScreen.homeStage);

        JewelsActivity.addItemCount(0, 2);
        JewelsActivity.addItemCount(1, 2);
        JewelsActivity.addItemCount(2, 2);
        JewelsActivity.addStoredHypers(2);

        SaveState.save();
        JewelsActivity.postMessage(level, 0);
    }
}
