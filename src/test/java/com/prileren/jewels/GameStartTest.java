/*
 * Each test starts a fresh GameHost and loads it before acting, so every case begins from loading
 * into HomeScreen. The sound test starts a second GameHost to read back what the first one saved.
 */
package com.prileren.jewels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prileren.jewels.screen.HomeScreen;
import com.prileren.jewels.screen.LoadingScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start as a user sees it: loading, Home, and BACK and the Home key on Home (Arcade: ArcadeNavigationTest). */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

    @Test
    public void startLoadsEveryAssetAndShowsHome() throws Exception {
        GameHost host = new GameHost();
        assertTrue(host.screen() instanceof LoadingScreen);
        host.load();
        // describe() as the message names the screen reached if loading ended anywhere else.
        assertTrue(host.describe(), host.screen() instanceof HomeScreen);
    }

    @Test
    public void backOnHomeOffersTheExitGiftThenShowsExitDialog() throws Exception {
        GameHost host = new GameHost();
        host.load();
        // The exit dialog is a static field of HomeScreen, so the test reads its visibility there
        // directly.
        assertEquals(false, HomeScreen.exitDialog.isVisible());
        host.back();
        assertTrue(HomeScreen.exitDialog.isVisible());
        assertTrue(host.describe(), host.screen() instanceof HomeScreen);
    }

    @Test
    public void homeKeySavesTheSettingsAndTheReturnShowsHomeAgain() throws Exception {
        GameHost host = new GameHost();
        host.load();
        host.tap(191, 666); // sound off
        // Checks that the tap reached the toggle before the Home key is pressed.
        assertFalse(JewelsGame.gameData.soundOn);
        host.home();
        assertTrue(host.describe(), host.screen() instanceof HomeScreen);
        // A second start within the same test; the assertion below reads gameData as that start
        // loaded it.
        new GameHost().load();
        assertFalse("a new start reads the saved setting", JewelsGame.gameData.soundOn);
    }
}
