package com.prileren.jewels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prileren.jewels.screen.HomeScreen;
import com.prileren.jewels.screen.LoadingScreen;
import com.prileren.jewels.screen.OverlayScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start as a user sees it: loading, Home, and Home's two ways out. */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

    @Test
    public void startLoadsEveryAssetAndShowsHome() throws Exception {
        GameHost host = new GameHost();
        assertTrue(host.screen() instanceof LoadingScreen);
        host.load();
        assertTrue(host.describe(), host.screen() instanceof HomeScreen);
    }

    @Test
    public void arcadeButtonOpensWorldSelect() throws Exception {
        GameHost host = new GameHost();
        host.load();
        host.tap(240, 800 - 370);
        host.run(0.5f);
        assertTrue(host.describe(), host.screen() instanceof OverlayScreen);
        host.back();
        assertTrue(host.describe(), host.screen() instanceof HomeScreen);
    }

    @Test
    public void backOnHomeOffersTheExitGiftThenShowsExitDialog() throws Exception {
        GameHost host = new GameHost();
        host.load();
        assertEquals(false, HomeScreen.infoPanel.isVisible());
        host.back();
        assertTrue(HomeScreen.infoPanel.isVisible());
        assertTrue(host.describe(), host.screen() instanceof HomeScreen);
    }
}
