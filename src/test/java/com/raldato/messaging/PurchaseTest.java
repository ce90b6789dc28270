/*
 * Checks purchases made inside Arcade level 6. It reads the results back from the game's static
 * data, the default SharedPreferences and Robolectric's toast shadow. playLevelSix loads the game,
 * records results for levels 1 to 5, opens level 6 and plays three seconds. Each test then sets
 * the stub PayManager's answer before the tap or frame that sends the order. The @After hook
 * clears the paid flag, which stays set across tests.
 */
package com.raldato.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.preference.PreferenceManager;

import com.payment.PayManager;
import com.prileren.jewels.GameHost;
import com.prileren.jewels.JewelsActivity;
import com.prileren.jewels.JewelsGame;
import com.prileren.jewels.dialog.GameStage;
import com.prileren.jewels.dialog.PurchaseStage;
import com.prileren.jewels.rules.Rules;
import com.prileren.jewels.screen.MenuScreen;
import com.prileren.jewels.state.ArcadeState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Purchases from a level: a prop with no stock and the out-of-moves offer, paid, unpaid and from stock. */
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
        // The arguments after the level are passed as the game's own records use them.
        for (int level = 1; level <= 5; level++) JewelsGame.gameData.recordResult(level, 1, 100);
        host.openLevel(6);
        host.run(3);
        return host;
    }

    /**
     * Reads the game's counters under a key made of the lower-cased device serial and the suffix.
     * A key that was never written reads 0, which the unpaid checks rely on.
     */
    private static int stored(GameHost host, String key) {
        return PreferenceManager.getDefaultSharedPreferences(host.activity)
                .getInt(Build.SERIAL.toLowerCase() + key, 0);
    }

    /** The hammer (product 0) with no stock, answered paid: ten hammers and their toast. */
    @Test
    public void paidHammerIsGranted() throws Exception {
        GameHost host = playLevelSix();
        // describe() supplies the failure message, so a wrong screen shows what the host saw.
        assertTrue(host.describe(), host.screen() instanceof MenuScreen);
        // Paid must be set before the tap, because this PayManager answers during the pay call
        // itself.
        PayManager.setPaySucceeds(true);
        host.tap(115, 745);
        host.run(0.5f);
        // The count lands in both places: the preference under "#h" and the in-memory hammerCount.
        assertEquals(10, stored(host, "#h"));
        assertEquals(10, JewelsGame.gameData.hammerCount);
        assertEquals("获得破冰锤x10", ShadowToast.getTextOfLatestToast());
    }

    /** Unpaid: nothing is granted, and the decline leads to the free-play chest's offer (product 15). */
    @Test
    public void unpaidHammerGrantsNothingAndOffersTheChest() throws Exception {
        GameHost host = playLevelSix();
        host.tap(115, 745);
        host.run(0.5f);
        assertEquals(0, stored(host, "#h"));
        assertEquals(0, JewelsGame.gameData.hammerCount);
        // No toast at all, so an unpaid answer must not even announce a failed grant.
        assertEquals(0, ShadowToast.shownToastCount());

        // The chest's offer is sent on after the hammer's decline: this time it is answered paid.
        host.tap(115, 745);
        // One frame after the tap is enough here for the chest's paid answer to be granted. The
        // test checks it through the "#h" key and magicCount, both 4.
        PayManager.setPaySucceeds(true);
        host.frame();
        assertEquals(4, stored(host, "#h"));
        assertEquals(4, JewelsGame.gameData.magicCount);
        assertEquals("获得畅玩宝箱！", ShadowToast.getTextOfLatestToast());
    }

    /** Out of moves with a stored +5 moves: the banner offers it, OK spends it (GameMessageHandler 100). */
    @Test
    public void storedFiveMovesAreSpentFromTheOutOfMovesBanner() throws Exception {
        GameHost host = playLevelSix();
        // Puts one item 12 in stock. Spending it must bring its "#fs" counter back to 0.
        JewelsActivity.addItemCount(12, 1);
        // Only a moves-limited level reacts to movesLeft, so setting it to 0 forces the
        // out-of-moves state without playing.
        assertEquals(Rules.Arcade.LimitType.Moves, ArcadeState.levelType.limitType);
        ArcadeState.movesLeft = 0;
        host.run(3);
        MenuScreen menu = (MenuScreen) host.screen();
        assertTrue(host.describe(), menu.getCurrentStage() instanceof PurchaseStage);
        host.tap(257, 480);
        host.run(0.5f);
        // Exactly 5 from 0 means the stored item was spent once and nothing else added moves.
        assertEquals(5, ArcadeState.movesLeft);
        assertEquals(0, stored(host, "#fs"));
        assertTrue(host.describe(), menu.getCurrentStage() instanceof GameStage);
    }
}
