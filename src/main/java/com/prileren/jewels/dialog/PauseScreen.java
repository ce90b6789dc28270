/*
 * Pause overlay stage. The constructor builds a dimmer, four stacked command buttons, a
 * leaderboard icon, a sound toggle, a chest button and a hidden restart-confirmation dialog once;
 * layoutForMode then rearranges the icon row for the current mode and syncs the sound icon. Clicks
 * and the back key arrive through handle, and the dialog reports its chosen button through
 * onButtonClicked. onShown and onHidden change how strongly the dimmer darkens while the dialog is
 * up.
 */
package com.prileren.jewels.dialog;

import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.raldato.activity.PayActivity;
import com.raldato.messaging.ProductCatalog;
import com.prileren.jewels.JewelsActivity;
import com.prileren.jewels.JewelsGame;
import com.prileren.jewels.assets.Assets;
import com.prileren.jewels.assets.SoundPlayer;
import com.prileren.jewels.data.VerConfig;
import com.prileren.jewels.f.hud.Chest;
import com.prileren.jewels.ui.widget.IconLabel;
import com.prileren.jewels.ui.widget.RegionButton;
import com.prileren.jewels.screen.MenuScreen;
import com.prileren.jewels.util.BackKeys;

/**
 * 代表了 暂停之后的界面
 */
public class PauseScreen extends ScreenStage implements EventListener, DialogPanel.DialogListener {

    public final MenuScreen game;

    private ScreenDimmer dimmer;

    private IconLabel resumeButton;
    private IconLabel restartButton;
    private IconLabel menuButton;
    private IconLabel helpButton;
    private RegionButton leaderboardButton;
    
    private DialogPanel dialog;
    
    private RegionButton soundButton;
    private Chest pirateGamesButton;

    public PauseScreen(final MenuScreen game) {

        this.game = game;

        addListener(this);

        dimmer = new ScreenDimmer(0.7f);
        addActor(dimmer);

        // The action codes 4096 to 4098, 4112, 4114, 4115 and 4116 are what handleButtonEvent
        // switches on.
        resumeButton = ButtonFactory.createCommonButton(
                4096,
                Assets.getGame2Atlas().findRegion("resume"), 585);

        addActor(resumeButton);
        
        restartButton = ButtonFactory.createCommonButton(4097,
                Assets.getGame2Atlas().findRegion("restart"), 485);

        addActor(restartButton);

        menuButton = ButtonFactory.createCommonButton(4098,
                Assets.getGame2Atlas().findRegion("menu"), 385);

        addActor(menuButton);

        helpButton = ButtonFactory.createCommonButton(4112,
                Assets.getGame2Atlas().findRegion("help"), 285);

        addActor(helpButton);

        leaderboardButton = ButtonFactory.createIconButtonAt(
                4114, "btn_leaderboard", 207, 180);

        addActor(leaderboardButton);
        
        dialog = new DialogPanel();
        addActor(dialog);
        dialog.setOverlayAlpha(Assets.softEdge);
        // onButtonClicked restarts only for button index 0; any other index just closes the
        // choice.
        dialog.addContent(Label.create("Restart ?", 20f, 91, 84));
        dialog.addContent(Label.create("Your current progress", 14f, 39, 36));
        dialog.addContent(Label.create("will be lost !", 14f, 39, 8));
        dialog.addButton("重 玩");
        dialog.addButton("取 消");
        dialog.setListener(this);
        
        soundButton = ButtonFactory.createIconButtonAt(
                4115, "sound_on", 280, 180);

        // The icon shows sound on only when music and sound are both on.
        if (JewelsGame.gameData.musicOn && JewelsGame.gameData.soundOn)
            soundButton.setUpRegion(Assets.getGame2Atlas().findRegion("sound_on"));
        else
            soundButton.setUpRegion(Assets.getGame2Atlas().findRegion("sound_off"));
        
        addActor(soundButton);
        
        pirateGamesButton = new Chest(4116, 350, 170);
        addActor(pirateGamesButton);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }
    
    /**
     * Plays the click sound for any RegionButton target. Resume returns to the game stage, restart
     * only opens the confirmation dialog, menu resets the game and help opens the about screen;
     * the leaderboard icon opens settings without marking the event handled.
     */
    private boolean handleButtonEvent(ButtonClickEvent ev) {
        boolean handled = false;
        if (ev.getTarget() instanceof RegionButton) {
            SoundPlayer.playSound(16);
            switch (((RegionButton) ev.getTarget()).action) {
                case 4096:
                    game.showGameStage();
                    handled = true;
                    break;
                    
                case 4097:
                    dialog.show();
                    handled = true;
                    break;
                    
                case 4098:
                    game.resetGame();
                    handled = true;
                    break;
                    
                case 4112:
                    JewelsGame.instance.showAbout();
                    handled = true;
                    break;
                    
                case 4114:
                    JewelsGame.instance.showSettings();
                    break;
                    
                case 4115:
                    // Music and sound switch as a pair: when both are off they both turn on, and
                    // any other mix turns both off. The music then restarts so the new state takes
                    // effect.
                    if (!JewelsGame.gameData.musicOn && !JewelsGame.gameData.soundOn) {
                        JewelsGame.gameData.musicOn = true;
                        JewelsGame.gameData.soundOn = true;
                        soundButton.setUpRegion(Assets.getGame2Atlas().findRegion("sound_on"));
                    } else {
                        JewelsGame.gameData.musicOn = false;
                        JewelsGame.gameData.soundOn = false;
                        soundButton.setUpRegion(Assets.getGame2Atlas().findRegion("sound_off"));
                    }
                    SoundPlayer.restartMusic();
                    handled = true;
                    break;
                    
                case 4116:
                    // With daijiMode off, payment for catalog product 16 starts directly; with it
                    // on, a prompt dialog is shown for the same product.
                    if (!VerConfig.daijiMode)
                    PayActivity.startPayment(JewelsActivity.getAppContext(), ProductCatalog.products[16]);
                    else
                    PromptDialog.showWithConfig(this, ProductCatalog.products[16]);
                    handled = true;
                    break;
            }
        }
        return handled;
    }

    private boolean handleBackKey(InputEvent ev) {
        boolean handled = false;
        // A back-key release always counts as handled, but it returns to the game only when no
        // prompt dialog is open.
        if (BackKeys.isBackKeyUp(ev)) {
            if (!PromptDialog.isShowing()) {
                SoundPlayer.playSound(16);
                game.showGameStage();
            }
            handled = true;
        }
        return handled;
    }
    
    private void restartGame() {
        // The game is marked completed before restarting. The restart button's dialog goes
        // through here.
        JewelsGame.gameData.markCompleted();
        game.getGameStage().reset();
    }

    @Override
    public boolean handle(Event ev) {
        if (ev instanceof ButtonClickEvent) {
            return handleButtonEvent((ButtonClickEvent) ev);
        } else if (ev instanceof InputEvent) {
            return handleBackKey((InputEvent) ev);
        }
        return false;
    }

    @Override
    public void onBack() {
    }

    @Override
    public void onHidden() {
        // Restores the default 0.7 dimming once the dialog closes.
        dimmer.setAlpha(0.7f);
    }

    /**
     * Classic and Time show the leaderboard icon at x 125 and place the sound and chest buttons at
     * 210 and 275; Arcade hides the icon and moves them to 150 and 240. The sound icon shows off
     * only when music and sound are both off.
     */
    public void layoutForMode() {
        switch (JewelsGame.gameData.getMode()) {
            case Classic:
            case Time:
                leaderboardButton.setVisible(true);
                leaderboardButton.setX(125);
                soundButton.setX(210);
                pirateGamesButton.setX(275);
                break;
            case Arcade:
                leaderboardButton.setVisible(false);
                soundButton.setX(150);
                pirateGamesButton.setX(240);
                break;
        }
        
        if (!JewelsGame.gameData.musicOn && !JewelsGame.gameData.soundOn) {
            soundButton.setUpRegion(Assets.getGame2Atlas().findRegion("sound_off"));
        } else {
            soundButton.setUpRegion(Assets.getGame2Atlas().findRegion("sound_on"));
        }
    }

    @Override
    public void onButtonClicked(int button) {
        if (button == 0) {
            restartGame();
        }
    }

    @Override
    public void onShown() {
        // While the dialog is open the dimmer uses Assets.softEdge instead of 0.7, the same value
        // the dialog's overlay alpha was given.
        dimmer.setAlpha(Assets.softEdge);
    }
}
