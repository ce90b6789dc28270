/*
 * Drives the arcade menus through GameHost using taps at fixed screen pixels and BACK presses.
 * After each step it checks which OverlayScreen stage holds the input, or which screen is shown.
 * Between taps, progress and payment are written straight into JewelsGame.gameData and PayManager,
 * so each assertion shows how the menus react to that stored state. Each test builds and loads its
 * own GameHost, and every tap point assumes the buttons sit where the test presses.
 */
package com.prileren.jewels.arcade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.payment.PayManager;
import com.prileren.jewels.GameHost;
import com.prileren.jewels.JewelsGame;
import com.prileren.jewels.dialog.DialogPanel;
import com.prileren.jewels.dialog.PromptDialog;
import com.prileren.jewels.rules.Rules;
import com.prileren.jewels.screen.HomeScreen;
import com.prileren.jewels.screen.MenuScreen;
import com.prileren.jewels.screen.OverlayScreen;
import com.prileren.jewels.state.ArcadeState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Arcade's world and level lists as a user walks them from Home (screen pixels, origin top left). */
@RunWith(RobolectricTestRunner.class)
public class ArcadeNavigationTest {

    /** The stage of OverlayScreen that has the input: world select or the level list. */
    private static Stage active() {
        // Reads the stage from Gdx.input, so it means something only after host.load() has set an
        // input processor. The cast throws ClassCastException if that processor is not a Stage.
        return (Stage) Gdx.input.getInputProcessor();
    }

    @Test
    public void levelListOpensPlayAndLeadsBackHome() throws Exception {
        GameHost host = new GameHost();
        host.load();
        // Level 6 reached (it has no tutorial), stored as the game keeps progress.
        JewelsGame.gameData.unlocked[5] = 1;
        // The first tap opens world select from Home, and the second opens world 1's level list.
        host.tap(240, 430);
        host.tap(240, 253);
        assertTrue(active() instanceof ArcadeLevelScreen);
        // BACK from the level list goes one step up to world select, not to Home.
        host.back();
        assertTrue(active() instanceof WorldSelectScreen);
        host.tap(240, 253);
        // Level 7's button: unlocked[6] is still 0, so the tap opens nothing and input stays on
        // the level list.
        host.tap(240, 624);
        assertTrue("level 7 is locked", active() instanceof ArcadeLevelScreen);

        // Level 6's button; three seconds of frames follow so the play screen is current, with its
        // game stage on top, before it is read.
        host.tap(240, 555);
        host.run(3f);
        MenuScreen play = (MenuScreen) host.screen();
        assertSame(host.describe(), play.getGameStage(), play.getCurrentStage());
        assertEquals(Rules.Mode.Arcade, JewelsGame.gameData.getMode());
        // levelIndex is one-based while unlocked is zero-based: level 6 is stored here as 6 but
        // was unlocked through unlocked[5].
        assertEquals(6, ArcadeState.levelIndex);

        // BACK during play, then the (240, 380) tap, leads back to the arcade level list rather
        // than to Home.
        host.back();
        host.tap(240, 380);
        assertTrue(host.describe(), host.screen() instanceof OverlayScreen);
        assertTrue(active() instanceof ArcadeLevelScreen);
        host.back();
        assertTrue(active() instanceof WorldSelectScreen);
        // The back button at the lower left of world select returns to Home.
        host.tap(85, 742);
        assertTrue(host.describe(), host.screen() instanceof HomeScreen);
    }

    @Test
    public void lockedWorldRemindsThenOffersItsUnlock() throws Exception {
        GameHost host = new GameHost();
        host.load();
        host.tap(240, 430);
        // The panel is found among world select's actors before it is shown, so the later checks
        // look at the same actor that the taps reveal and hide.
        DialogPanel reminder = null;
        for (Actor actor : active().getActors()) {
            if (actor instanceof DialogPanel) reminder = (DialogPanel) actor;
        }
        // (240, 413) is world 2's entry; while world 1 is unfinished it brings up the reminder
        // instead of a level list.
        host.tap(240, 413);
        assertTrue("world 1 unfinished: the reminder shows", reminder.isVisible());
        // A tap on the reminder's button hides it and leaves the menus where they were.
        host.tap(240, 481);
        assertFalse(reminder.isVisible());
        assertTrue(host.screen() instanceof OverlayScreen);

        // Level 50 reached: world 2 now offers its unlock (product 8); unpaid it stays locked.
        JewelsGame.gameData.unlocked[49] = 1;
        // With level 50 reached, the same tap goes to the unlock offer instead. Payment fails by
        // default, so neither showGrid nor unlocked[50] (level 51) changes.
        host.tap(240, 413);
        assertFalse(reminder.isVisible());
        assertFalse(JewelsGame.gameData.showGrid);
        assertEquals(0, JewelsGame.gameData.unlocked[50]);
        assertTrue(active() instanceof WorldSelectScreen);

        // Payment is made to succeed for this one tap only; the finally block turns it off again
        // even if the tap throws.
        PayManager.setPaySucceeds(true);
        try {
            host.tap(240, 413);
        } finally {
            PayManager.setPaySucceeds(false);
        }
        // A paid unlock sets showGrid and unlocks level 51, and a prompt dialog confirms it.
        assertTrue(JewelsGame.gameData.showGrid);
        assertEquals(1, JewelsGame.gameData.unlocked[50]);
        assertTrue(PromptDialog.isShowing());
        // Closes the prompt; only after that does the next tap on world 2 open its level list.
        host.tap(252, 490);
        assertFalse(PromptDialog.isShowing());
        host.tap(240, 413);
        assertTrue(active() instanceof ArcadeLevelScreen);
        assertEquals(2, ((ArcadeLevelScreen) active()).getWorld());
    }
}
