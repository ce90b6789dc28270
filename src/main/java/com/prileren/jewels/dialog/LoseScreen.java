/*
 * Game-over overlay stage. The constructor builds the dimmer, a full-screen blur, the background,
 * title, reason, time and score counters and the buttons once. layoutForMode must then run each
 * time the screen is shown: it picks the title and reason, chooses which counters and buttons
 * appear and where for the current mode, and starts the count-up animations. Button clicks and the
 * back key arrive through handle, and the static restartArcade and submitScore work on shared game
 * state to end an Arcade level or a round.
 */
package com.prileren.jewels.dialog;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.IntAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.raldato.activity.PayActivity;
import com.raldato.messaging.ProductCatalog;
import com.prileren.jewels.JewelsActivity;
import com.prileren.jewels.JewelsGame;
import com.prileren.jewels.assets.Assets;
import com.prileren.jewels.assets.Numbers;
import com.prileren.jewels.assets.SoundPlayer;
import com.prileren.jewels.ui.widget.IconLabel;
import com.prileren.jewels.ui.widget.RegionButton;
import com.prileren.jewels.ui.widget.TextureRegionActor;
import com.prileren.jewels.rules.Rules;
import com.prileren.jewels.screen.MenuScreen;
import com.prileren.jewels.state.ArcadeState;
import com.prileren.jewels.util.BackKeys;
import com.umeng.analytics.game.UMGameAgent;

public class LoseScreen extends ScreenStage implements EventListener {
    
    /**
     * Holds the most recently constructed screen; the constructor sets it.
     */
    static LoseScreen instance = null;
    
    /**
     * Position of the rotated stage background.
     */
    private final float bgX = 470, bgY = 50;
    public final MenuScreen game;
    
    private ScreenDimmer dimmer;
    
    private TextureRegionActor title;
    private TextureRegionActor reason;
    private TextureRegion reasonNoMoreMatches;
    private TextureRegion reasonOutOfMoves;
    private TextureRegion reasonOutOfTime;
    
    private TimeDisplay timeDisplay;
    private ScoreDisplay scoreDisplay;
    
    private IconLabel replayButton;
    private IconLabel leaderboardButton;
    private IconLabel menuButton;
    private IconLabel addDiamondsButton;
    
    public LoseScreen(final MenuScreen game) {
        
        this.game = game;
        instance = this;
        
        // The stage listens to its own events, so both bubbling button clicks and key events reach
        // handle.
        addListener(this);
        
        dimmer = new ScreenDimmer(0.7f);
        addActor(dimmer);
        
        final TextureAtlas atlas = Assets.getUiAtlas();
        
        TextureAtlas stageShot = Assets.getGame3Atlas();
        
        Assets.getGame4Atlas();
        
        // Rotated 90 degrees about its bottom-left origin and placed at x 480, the 800 by 480
        // image spans x 0 to 480 and y 0 to 800, which is the whole stage.
        Image blur = new Image(Assets.getGame4Atlas().findRegion("blur"));
        {
            blur.setRotation(90);
            blur.setPosition(480, 0);
            blur.setSize(800, 480);
            addActor(blur);
        }
        
        TextureRegionActor bg = new TextureRegionActor(stageShot.findRegion("stage_bg"));
        
        {
            bg.setRotation(90);
            bg.setPosition(bgX, bgY);
            addActor(bg);
        }

        {
            title = new TextureRegionActor(Assets.getGame4Atlas().findRegion("title_lose"));

            // Centres the title on the 480-wide stage, at y 500.
            title.setPosition(
                    (480.0f - title.getRegion().getRegionWidth()) / 2.0f,
                    500);

            addActor(title);
        }
        {
            // The reason starts with no region. layoutForMode picks one per mode.
            reason = new TextureRegionActor(null, false);
            float width = 308, height = 107;
            {
                reason.setBounds(
                        86, 380,
                        width, height);
                
                addActor(reason);
            }
            {
                reasonNoMoreMatches = atlas.findRegion("lose_reason_no_more_matches");
                reasonOutOfMoves = atlas.findRegion("lose_reason_out_of_moves");
                reasonOutOfTime = atlas.findRegion("lose_reason_out_of_time");
            }
        }
        
        {
            timeDisplay = new TimeDisplay();
            addActor(timeDisplay);
        }
        {
            scoreDisplay = new ScoreDisplay();
            addActor(scoreDisplay);
        }
        {
            // Each button carries an action code that handleButtonEvent switches on; the last
            // argument is a starting y that layoutForMode overrides.
            replayButton = ButtonFactory.createLabelButton(
                    8192, Assets.getGame2Atlas().findRegion("replay"), 410);
            addActor(replayButton);

            leaderboardButton = ButtonFactory.createLabelButton(
                    8193, Assets.getGame2Atlas().findRegion("leaderboard"), 310);
            addActor(leaderboardButton);

            menuButton = ButtonFactory.createLabelButton(
                    8194, Assets.getGame2Atlas().findRegion("menu_2"), 210);

            addActor(menuButton);
        }
        {
            // created but not added to the stage
            addDiamondsButton = ButtonFactory.createTextButton(8195, "add diamonds");
        }
    }
    
    /**
     * Row 0 gives 255, and each further row adds 85.
     */
    private static int arcadeButtonY(int row) {
        final int s = 85;
        return 255 + row * s;
    }
    
    /**
     * Rows 0 to 3 give 225, 305, 385 and 465.
     */
    private static int buttonRowY(int row) {
        final int s = 80;
        return 225 + row * s;
    }
    
    /**
     * Plays the click sound for any RegionButton target. Only replay (reset the game stage) and
     * menu (reset the game) mark the event handled; code 8193 opens settings and code 8195 starts
     * payment for catalog product 3, and neither marks it handled.
     */
    private boolean handleButtonEvent(ButtonClickEvent ev) {
        boolean handled = false;
        if (ev.getTarget() instanceof RegionButton) {
            SoundPlayer.playSound(16);

            switch (((RegionButton) ev.getTarget()).action) {
                case 8192:
                    game.getGameStage().reset();
                    handled = true;
                    break;
                
                case 8193:
                    JewelsGame.instance.showSettings();
                    break;
                    
                case 8194:
                    game.resetGame();
                    handled = true;
                    break;
                    
                case 8195:
                    PayActivity.startPayment(JewelsActivity.getAppContext(), ProductCatalog.products[3]);
                    break;
            }
        }
        return handled;
    }
    
    /**
     * Only the back key's release counts, and it returns to the menu just as the menu button does.
     */
    private boolean handleBackKey(InputEvent ev) {
        boolean handled = false;
        if (BackKeys.isBackKeyUp(ev)) {
            SoundPlayer.playSound(16);
            game.resetGame();
            handled = true;
        }
        return handled;
    }
    
    /**
     * Clicks go to handleButtonEvent and other input events go to handleBackKey; any other event
     * is left unhandled.
     */
    @Override
    public boolean handle(Event ev) {
        if (ev instanceof ButtonClickEvent) {
            return handleButtonEvent((ButtonClickEvent) ev);
        } else if (ev instanceof InputEvent) {
            return handleBackKey((InputEvent) ev);
        }
        return false;
    }

    /**
     * Reads the mode from the shared game data. Classic shows the no-more-matches reason, puts the
     * score at 475 and places leaderboard, replay and menu at 385, 305 and 225. Time hides the
     * reason, swaps in the timeout title and shows both counters. Arcade picks the reason from the
     * level's limit type, hides the leaderboard, shows the diamonds button at 255 and reports the
     * failed level to analytics.
     */
    public void layoutForMode() {
        switch (JewelsGame.gameData.getMode()) {
            case Classic:
                title.setRegion(Assets.getGame4Atlas().findRegion("title_lose"));
                reason.setRegion(reasonNoMoreMatches);
                reason.setVisible(true);
                timeDisplay.setVisible(false);
                scoreDisplay.setVisible(true);
                // Each layout restarts the count-up from zero.
                scoreDisplay.animateScore();
                scoreDisplay.setY(buttonRowY(3) + 10);
                leaderboardButton.setVisible(true);
                leaderboardButton.setY(buttonRowY(2));
                replayButton.setY(buttonRowY(1));
                menuButton.setY(buttonRowY(0));
                addDiamondsButton.setVisible(false);
                break;
            
            case Time:
                reason.setVisible(false);
                title.setRegion(Assets.getGame4Atlas().findRegion("title_timeout"));
                timeDisplay.setVisible(true);
                timeDisplay.animateTime();
                timeDisplay.setY(450);
                scoreDisplay.setVisible(true);
                scoreDisplay.animateScore();
                scoreDisplay.setY(410);
                leaderboardButton.setVisible(true);
                leaderboardButton.setY(320);
                replayButton.setY(240);
                menuButton.setY(160);
                addDiamondsButton.setVisible(false);
                break;
            
            case Arcade:
                // Any other limit type leaves the reason with whatever region it had last.
                switch (ArcadeState.levelType.limitType) {
                    case Moves:
                        reason.setRegion(reasonOutOfMoves);
                        break;
                    case Time:
                        reason.setRegion(reasonOutOfTime);
                        break;
                }
                // The title is set back here and in Classic because the Time branch swaps in the
                // timeout image.
                title.setRegion(Assets.getGame4Atlas().findRegion("title_lose"));
                reason.setVisible(true);
                timeDisplay.setVisible(false);
                scoreDisplay.setVisible(true);
                scoreDisplay.animateScore();
                scoreDisplay.setY(360);
                leaderboardButton.setVisible(false);
                replayButton.setY(270);
                menuButton.setY(180);
                addDiamondsButton.setVisible(true);
                addDiamondsButton.setY(arcadeButtonY(0));
                UMGameAgent.failLevel("level-"+JewelsGame.gameData.getLevel());
                // Adding an actor that is already on the stage moves it to the end of the root's
                // children, so the reason draws over the actors that were added after it in the
                // constructor.
                addActor(reason);
                break;
        }
        
        // Music track 4 plays in every mode. The score chime follows only when the score counter
        // is visible, and each of the three branches above makes it visible.
        SoundPlayer.playMusic(4);
        if (scoreDisplay.isVisible()) {
            SoundPlayer.playSound(20);
        }
    }
    
    
    
    /**
     * Draws the score icon and, beside it, the current value of its count-up action; draw needs
     * animateScore to have run first, because countAction starts out null.
     */
    private static class ScoreDisplay extends Actor {
        
        private TextureRegion icon;
        private IntAction countAction;
        
        public ScoreDisplay() {
            icon = Assets.getGame4Atlas().findRegion("icon_score");
        }
        
        @Override
        public void draw(Batch batch, float parentAlpha) {
            batch.draw(icon, getX() + 150, getY());
            Numbers.drawText(batch, String.valueOf(countAction.getValue()), getX() + 250, getY() + 4, 22);
        }
        
        /**
         * An earlier action is removed only while it is still attached, since a finished action
         * has already left the actor. The new one counts from 0 to the current score over 0.7
         * seconds, easing out.
         */
        public void animateScore() {
            if (countAction != null && countAction.getActor() == this) {
                removeAction(countAction);
            }
            countAction = Actions.action(IntAction.class);
            countAction.setStart(0);
            countAction.setEnd(JewelsGame.gameData.getScore());
            countAction.setDuration(0.7f);
            countAction.setInterpolation(Interpolation.sineOut);
            addAction(countAction);
        }
    }
    
    /**
     * Works like ScoreDisplay, but counts up elapsed seconds and shows them as minutes and
     * seconds.
     */
    private static class TimeDisplay extends Actor {
        
        private TextureRegion icon;
        private IntAction countAction;
        
        public TimeDisplay() {
            icon = Assets.getGame4Atlas().findRegion("icon_time");
        }
        
        @Override
        public void draw(Batch batch, float parentAlpha) {
            batch.draw(icon, getX() + 150, getY());
            int t = countAction.getValue();
            // Seconds under 10 get a leading zero, so 125 becomes "2:05".
            int mins = t / 60, secs = t % 60;
            String timeStr = mins + (secs < 10 ? ":0" : ":") + secs;
            Numbers.drawText(batch, timeStr, getX() + 250, getY() + 4, 22);
        }
        
        public void animateTime() {
            if (countAction != null && countAction.getActor() == this) {
                removeAction(countAction);
            }
            countAction = Actions.action(IntAction.class);
            countAction.setStart(0);
            // Adding 0.5 before the cast rounds to the nearest second, so 125.6 counts up to 126
            // and shows as 2:06.
            countAction.setEnd((int)(0.5f + JewelsGame.gameData.timeState.elapsedTime));
            countAction.setDuration(0.7f);
            countAction.setInterpolation(Interpolation.sineOut);
            addAction(countAction);
        }
    }
    
    /**
     * Acts in Arcade mode only. It posts message e, then records the level result rated by
     * Rules.Arcade.getStars. The play screen is refreshed last, after the new result is stored.
     */
    public static void restartArcade(int e) {
        switch (JewelsGame.gameData.getMode()) {
            case Arcade:
                
                JewelsActivity.addItemCount(14, 2);// 添加两个 14
                JewelsActivity.postMessage(e, 0);
                
                // The stars are computed from the level index and score in ArcadeState, so both
                // must still describe the finished level when this runs.
                JewelsGame.gameData.recordResult(
                        ArcadeState.levelIndex,
                        Rules.Arcade.getStars(ArcadeState.levelIndex, ArcadeState.score),
                        ArcadeState.score);
                JewelsGame.instance.getPlayScreen().showLevelClear();
                break;
            default:
                break;
        }
    }
    
    /**
     * Sets the failed and completed flags in every mode. Only Time and Arcade then end the round,
     * through the banner matching the mode.
     */
    public static void submitScore(int score) {
        ArcadeState.failed = true;
        JewelsGame.gameData.markCompleted();
        
        switch (JewelsGame.gameData.getMode()) {
            case Time:
                // endRound receives the banner's next index. Time uses the out-of-time banner, and
                // Arcade uses the out-of-moves banner whatever the level's limit type is.
                GameStage.getInstance().endRound(
                        GameStage.getInstance().getBanners().getOutOfTimeBanner().getNextIndex());
                break;
            case Arcade:
                GameStage.getInstance().endRound(
                        GameStage.getInstance().getBanners().getOutOfMovesBanner().getNextIndex());
                break;
            default:
                break;
        }
    }
}
