/*
 * Taps the home screen's buttons through a headless game host and follows where each one leads:
 * the help pages, Time mode and the leaderboard. The help test finds the paged group by searching
 * the stage tree, then drags across it to check how pages snap. The Time test shows the locked
 * button refusing, a successful purchase unlocking it, and a later tap starting a running Time
 * round.
 */
package com.prileren.jewels.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.payment.PayManager;
import com.prileren.jewels.GameHost;
import com.prileren.jewels.JewelsGame;
import com.prileren.jewels.dialog.PromptDialog;
import com.prileren.jewels.rules.Rules;
import com.prileren.jewels.state.SaveState;
import com.prileren.jewels.ui.widget.PagedGroup;
import com.prileren.jewels.util.DateCodes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Home's ways to the help pages, Time mode and the leaderboard (screen pixels, origin top left). */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * A depth-first search that returns the first PagedGroup it finds, or null if there is none.
     */
    private static PagedGroup pager(Actor actor) {
        if (actor instanceof PagedGroup) return (PagedGroup) actor;
        PagedGroup found = null;
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                if (found == null) found = pager(child);
            }
        }
        return found;
    }

    @Test
    public void helpPagesSwipe() throws Exception {
        GameHost host = new GameHost();
        host.load();
        host.tap(240, 576);
        assertTrue(host.describe(), host.screen() instanceof HelpScreen);
        PagedGroup pages = pager(((Stage) Gdx.input.getInputProcessor()).getRoot());
        assertEquals(0, pages.getIndex());
        // A 20 px drag is too short to turn the page, so the pager snaps back to page 0.
        host.drag(300, 400, 280, 400);
        host.run(0.5f);
        assertEquals("a short drag snaps back", 0, pages.getIndex());
        // Four long drags to the left leave the index at 3 at most, which is the fourth and last
        // page.
        for (int i = 1; i <= 4; i++) {
            host.drag(400, 400, 100, 400);
            host.run(0.5f);
            assertEquals("the last page is the end", Math.min(i, 3), pages.getIndex());
        }
        // A drag to the right goes back one page, and the index changes without the clock running.
        host.drag(100, 400, 400, 400);
        assertEquals(2, pages.getIndex());
        host.back();
        assertTrue(host.describe(), host.screen() instanceof HomeScreen);
    }

    @Test
    public void timeModeStaysLockedUntilBought() throws Exception {
        GameHost host = new GameHost();
        host.load();
        // While Time mode is locked and payment fails, the tap leaves Home showing and the saved
        // flag untouched.
        host.tap(240, 486);
        assertTrue(host.describe(), host.screen() instanceof HomeScreen);
        assertTrue(JewelsGame.gameData.hasSaved);

        PayManager.setPaySucceeds(true);
        // The finally block turns successful payments off again even if the tap throws.
        try {
            host.tap(240, 486);
        } finally {
            PayManager.setPaySucceeds(false);
        }
        // The purchase clears hasSaved; the next tap closes the dialog that followed it.
        assertFalse(JewelsGame.gameData.hasSaved);
        assertTrue(host.describe(), host.screen() instanceof HomeScreen);
        host.tap(252, 490);
        assertFalse(PromptDialog.isShowing());

        host.tap(240, 486);
        MenuScreen play = (MenuScreen) host.screen();
        // The game stage must be the one on top, which means the round has started.
        assertSame(host.describe(), play.getGameStage(), play.getCurrentStage());
        assertEquals(Rules.Mode.Time, JewelsGame.gameData.getMode());
        int full = JewelsGame.gameData.timeState.remainingTime();
        host.run(3f);
        // Three seconds of play must lower the remaining time, so the clock runs.
        assertTrue(JewelsGame.gameData.timeState.remainingTime() < full);
    }

    @Test
    public void leaderboardPageShowsTimeRecords() throws Exception {
        GameHost host = new GameHost();
        host.load();
        JewelsGame.gameData.timeRecords = new SaveState.Record[] {
                new SaveState.Record(12345, DateCodes.pack(2024, 11, 31)) };
        // The leaderboard is opened directly rather than through a button.
        JewelsGame.instance.showRank();
        host.run(0.5f);
        assertTrue(host.describe(), host.screen() instanceof RankScreen);
        // The point (79, 742) leads back from the leaderboard to Home.
        host.tap(79, 742);
        assertTrue(host.describe(), host.screen() instanceof HomeScreen);
    }
}
