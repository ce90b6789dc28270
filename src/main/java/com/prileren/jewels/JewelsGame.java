/*
 * Runs the libGDX game. create builds the batches and camera, loads assets and save state, and
 * shows the loading screen, while other screens are built on first request and cached. Each show
 * method pushes the current screen onto screenHistory before switching; goBack, goBackOrHome and
 * handleBack pop it, and showHome clears it. The static update methods copy counts that
 * JewelsActivity keeps in preferences into gameData and save it, so gameData must be loaded first.
 * When the history is empty, VerConfig flags decide what the back key does.
 */
package com.prileren.jewels;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.TimeUtils;
import com.raldato.activity.PayActivity;
import com.prileren.jewels.data.VerConfig;
import com.prileren.jewels.dialog.PromptDialog;
import com.prileren.jewels.screen.AboutScreen;
import com.prileren.jewels.screen.HelpScreen;
import com.prileren.jewels.screen.HomeScreen;
import com.prileren.jewels.screen.LoadingScreen;
import com.prileren.jewels.screen.MenuScreen;
import com.prileren.jewels.screen.RankScreen;
import com.prileren.jewels.screen.SettingsScreen;
import com.prileren.jewels.screen.WaitingScreen;

public class JewelsGame extends Game {

    /**
     * Passed to PaymentSdk.onBackPressed in handleBack; it declares no members of its own.
     */
    public static class PaymentCallback implements com.payment.listener.PaymentListener {

    }

    /**
     * Set in create and again in resume.
     */
    public static JewelsGame instance;

    public static com.prileren.jewels.state.SaveState gameData;

    /**
     * Resets version to 0 every time the hyper count is reloaded, before saving.
     */
    public static void updateHyperCount() {
        gameData.hyperCount = JewelsActivity.getStoredHyperCount();
        gameData.version = 0;
        com.prileren.jewels.state.SaveState.save();
    }

    /**
     * Only "#h", "#m", "#s" and "#t" update a field; other keys still trigger a save with nothing
     * changed.
     */
    public static void updateCount(String key) {
        int count = JewelsActivity.getStoredCount(key);
        com.prileren.jewels.state.SaveState data = gameData;
        if ("#h".equals(key)) {
            data.hammerCount = count;
        } else if ("#m".equals(key)) {
            data.magicCount = count;
        } else if ("#s".equals(key)) {
            data.swapCount = count;
        } else if ("#t".equals(key)) {
            data.tornadoCount = count;
        }
        com.prileren.jewels.state.SaveState.save();
    }
    public OrthographicCamera camera;

    private LoadingScreen loadingScreen;
    private com.prileren.jewels.screen.OverlayScreen menuScreen;
    private MenuScreen playScreen;
    private com.prileren.jewels.screen.ShopScreen shopScreen;

    private com.prileren.jewels.screen.AboutScreen aboutScreen;

    private SettingsScreen settingsScreen;

    private WaitingScreen waitingScreen;

    private RankScreen rankScreen;

    private HelpScreen helpScreen;

    private HomeScreen homeScreen;

    public final PlatformListener platformListener;

    private com.badlogic.gdx.utils.Array<Screen> screenHistory;

    public ShapeRenderer shapeRenderer;

    public SpriteBatch spriteBatch;

    /**
     * Rejecting null here lets platformListener be used anywhere without checks.
     */
    public JewelsGame(PlatformListener platformListener) {
        if (platformListener == null) {
            throw new NullPointerException();
        }
        this.platformListener = platformListener;
    }

    public void goBack() {
        if (screenHistory.size > 0) {
            setScreen(screenHistory.pop());
        }
    }

    /**
     * With history, back pops one screen; with none, an open prompt makes back do nothing. In
     * daijiMode with payEnabled: CMGC only calls the SDK back handler, TELECOM calls it and then
     * shows product 6, and other versions only show product 6. In daijiMode without payment, the
     * exit dialog shows, plus product 6 when exitGiftEnabled. Otherwise the exit dialog shows, and
     * exitGiftEnabled starts payment for product 6 directly.
     */
    public void handleBack(Stage stage) {
        if (screenHistory.size > 0) {
            setScreen(screenHistory.pop());
        } else {
            if (PromptDialog.isShowing()) {
                return;
            }

            if (VerConfig.daijiMode) {
                if (VerConfig.payEnabled) {
                    if (VerConfig.version == VerConfig.FROZEN_VERSION.VER_CMGC) {
                        com.payment.PaymentSdk.onBackPressed(JewelsActivity.getAppContext(),
                                new PaymentCallback());
                    } else if (VerConfig.version == VerConfig.FROZEN_VERSION.VER_TELECOM) {
                        com.payment.PaymentSdk.onBackPressed(JewelsActivity.getAppContext(),
                                new PaymentCallback());
                        PromptDialog.showWithConfig(stage,
                                com.raldato.messaging.ProductCatalog.products[6]);
                    } else {
                        PromptDialog.showWithConfig(stage,
                                com.raldato.messaging.ProductCatalog.products[6]);
                    }
                } else {
                    HomeScreen.exitDialog.show();

                    if (VerConfig.exitGiftEnabled) {
                        PromptDialog.showWithConfig(stage,
                                com.raldato.messaging.ProductCatalog.products[6]);
                    }
                }
            } else {
                HomeScreen.exitDialog.show();

                if (VerConfig.exitGiftEnabled) {
                    PayActivity.startPayment(JewelsActivity.getAppContext(),
                            com.raldato.messaging.ProductCatalog.products[6]);
                }
            }
        }
    }

    @Override
    public void create() {
        instance = this;
        TimeUtils.nanoTime();

        // Catching the back key routes it to the game, so the system does not close the activity
        // on its own.
        Gdx.input.setCatchBackKey(true);

        spriteBatch = new SpriteBatch();
        shapeRenderer = new ShapeRenderer();
        camera = new OrthographicCamera();
        // A 480 by 800 world with y pointing up.
        camera.setToOrtho(false, 480, 800);

        // Dispose comes before init so assets from an earlier create in the same process are
        // released first.
        com.prileren.jewels.assets.Assets.dispose();
        com.prileren.jewels.assets.Assets.init();
        com.prileren.jewels.state.SaveState.load();

        // Must exist before any show or back method runs, since they all push to or pop from it.
        screenHistory = new com.badlogic.gdx.utils.Array<Screen>();

        loadingScreen = new LoadingScreen();
        setScreen(loadingScreen);
        com.prileren.jewels.assets.Assets.loadAll();
    }

    @Override
    public void dispose() {
        // super.dispose hides the current screen. Each cached screen is then disposed, skipping
        // any that were never built, and the shared assets and batches go last.
        super.dispose();

        if (homeScreen != null) {
            homeScreen.dispose();
        }
        if (menuScreen != null) {
            menuScreen.dispose();
        }
        if (playScreen != null) {
            playScreen.dispose();
        }
        if (settingsScreen != null) {
            settingsScreen.dispose();
        }
        if (aboutScreen != null) {
            aboutScreen.dispose();
        }
        if (shopScreen != null) {
            shopScreen.dispose();
        }
        if (rankScreen != null) {
            rankScreen.dispose();
        }
        if (helpScreen != null) {
            helpScreen.dispose();
        }
        if (waitingScreen != null) {
            waitingScreen.dispose();
        }

        com.prileren.jewels.assets.Assets.dispose();
        spriteBatch.dispose();
        shapeRenderer.dispose();
    }

    /**
     * This and the getters below build their screen on first request and reuse it afterwards.
     */
    public com.prileren.jewels.screen.OverlayScreen getMenuScreen() {
        if (menuScreen == null) {
            menuScreen = new com.prileren.jewels.screen.OverlayScreen();
        }
        return menuScreen;
    }

    public MenuScreen getPlayScreen() {
        if (playScreen == null) {
            playScreen = new MenuScreen();
        }
        return playScreen;
    }


    public AboutScreen getAboutScreen() {
        if (aboutScreen == null) {
            aboutScreen = new AboutScreen();
        }
        return aboutScreen;
    }

    public com.prileren.jewels.screen.ShopScreen getShopScreen() {
        if (shopScreen == null) {
            shopScreen = new com.prileren.jewels.screen.ShopScreen();
        }
        return shopScreen;
    }

    public SettingsScreen getSettingsScreen() {
        if (settingsScreen == null) {
            settingsScreen = new SettingsScreen();
        }
        return settingsScreen;
    }

    public WaitingScreen getWaitingScreen() {
        if (waitingScreen == null) {
            waitingScreen = new WaitingScreen();
        }
        return waitingScreen;
    }

    public HomeScreen getHomeScreen() {
        if (homeScreen == null) {
            homeScreen = new HomeScreen();
        }
        return homeScreen;
    }

    public RankScreen getRankScreen() {
        if (rankScreen == null) {
            rankScreen = new RankScreen();
        }
        return rankScreen;
    }

    public HelpScreen getHelpScreen() {
        if (helpScreen == null) {
            helpScreen = new HelpScreen();
        }
        return helpScreen;
    }

    public void goBackOrHome() {
        if (screenHistory.size > 0) {
            setScreen(screenHistory.pop());
        } else {
            showHome();
        }
    }

    @Override
    public void pause() {
        super.pause();

        // Saves progress whenever the game pauses.
        com.prileren.jewels.state.SaveState.save();
        com.prileren.jewels.assets.BackgroundManager.releasePrevious();
        Gdx.gl.glClearColor(0, 0, 0, 0);
    }

    @Override
    public void render() {
        super.render();
        // Called once per frame, after the current screen renders.
        com.prileren.jewels.assets.SoundPlayer.clearPlayedSounds();
    }

    @Override
    public void resume() {
        // Assets are ensured first; then the waiting screen is shown, which pushes the current
        // screen, before super.resume.
        instance = this;
        com.prileren.jewels.assets.Assets.ensureLoaded();
        showWaiting();

        super.resume();
    }

    /**
     * Does nothing if the target is already shown, so repeated calls push no duplicates. Example:
     * home, showShop, showShop leaves one history entry, and goBack returns to home.
     */
    public void showMenu() {
        if (getScreen() != getMenuScreen()) {
            screenHistory.add(getScreen());
            setScreen(getMenuScreen());
        }
    }

    public void showPlay() {
        if (getScreen() != getPlayScreen()) {
            screenHistory.add(getScreen());
            setScreen(getPlayScreen());
        }
    }

    public void showAbout() {
        if (getScreen() != getAboutScreen()) {
            screenHistory.add(getScreen());
            setScreen(getAboutScreen());
        }
    }

    public void showHelp() {
        if (getScreen() != getHelpScreen()) {
            screenHistory.add(getScreen());
            setScreen(getHelpScreen());
        }
    }

    public void showShop() {
        if (getScreen() != getShopScreen()) {
            screenHistory.add(getScreen());
            setScreen(getShopScreen());
        }
    }

    public void showSettings() {
        if (getScreen() != getSettingsScreen()) {
            screenHistory.add(getScreen());
            setScreen(getSettingsScreen());
        }
    }

    /**
     * Same push-then-switch pattern, but the check reads the waitingScreen field directly.
     */
    public void showWaiting() {
        if (getScreen() != waitingScreen) {
            screenHistory.add(getScreen());
            setScreen(getWaitingScreen());
        }
    }

    /**
     * The screen is set before the history is cleared, so home becomes the root; goBackOrHome with
     * an empty history ends here.
     */
    public void showHome() {
        setScreen(getHomeScreen());
        screenHistory.clear();
    }

    public void showRank() {
        if (getScreen() != getRankScreen()) {
            screenHistory.add(getScreen());
            setScreen(getRankScreen());
        }
    }

}
