package com.raldato.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.preference.PreferenceManager;

import com.payment.PayManager;
import com.prileren.jewels.GameHost;
import com.prileren.jewels.JewelsGame;
import com.prileren.jewels.screen.MenuScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Buying a prop with no stock from a level's prop bar, paid and unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    @After
    public void unpaid() {
        PayManager.setPaySucceeds(false);
    }

    /** Home, Arcade, world 1, level 6 (levels 1-5 recorded as played, as the game stores them). */
    private static GameHost playLevelSix() throws Exception {
        GameHost host = new GameHost();
        host.load();
        for (int level = 1; level <= 5; level++) JewelsGame.gameData.recordResult(level, 1, 100);
        host.tap(240, 430);
        host.run(1);
        host.tap(240, 253);
        host.run(1);
        host.tap(240, 210 + 5 * 69);
        host.run(3);
        return host;
    }

    private static int storedHammers(GameHost host) {
        return PreferenceManager.getDefaultSharedPreferences(host.activity)
                .getInt(Build.SERIAL.toLowerCase() + "#h", 0);
    }

    @Test
    public void paidHammerIsGranted() throws Exception {
        GameHost host = playLevelSix();
        assertTrue(host.describe(), host.screen() instanceof MenuScreen);
        PayManager.setPaySucceeds(true);
        host.tap(115, 745);
        host.run(0.5f);
        assertEquals(10, storedHammers(host));
        assertEquals(10, JewelsGame.gameData.hammerCount);
        assertEquals("获得破冰锤x10", ShadowToast.getTextOfLatestToast());
    }

    /** Unpaid: nothing is granted, and the decline leads to the free-play chest's offer (product 15). */
    @Test
    public void unpaidHammerGrantsNothingAndOffersTheChest() throws Exception {
        GameHost host = playLevelSix();
        host.tap(115, 745);
        host.run(0.5f);
        assertEquals(0, storedHammers(host));
        assertEquals(0, JewelsGame.gameData.hammerCount);
        assertEquals(0, ShadowToast.shownToastCount());

        // The chest's offer is sent on after the hammer's decline: this time it is answered paid.
        host.tap(115, 745);
        PayManager.setPaySucceeds(true);
        host.frame();
        assertEquals(4, storedHammers(host));
        assertEquals(4, JewelsGame.gameData.magicCount);
        assertEquals("获得畅玩宝箱！", ShadowToast.getTextOfLatestToast());
    }
}
