/*
 * Plays a Time-mode round from Home and walks its pause menu with BACK and taps. The clock is read
 * through gameData.timeState and the music through SoundPlayer's private field. It checks that the
 * clock stops only while the pause stage is current, that restart goes through a confirm dialog,
 * and that the About and settings pages return to the pause menu. Each step asserts the current
 * stage or screen, with host.describe() as the message, so a tap that misses fails at once.
 */
package com.prileren.jewels.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.audio.Music;
import com.prileren.jewels.GameHost;
import com.prileren.jewels.JewelsGame;
import com.prileren.jewels.assets.SoundPlayer;
import com.prileren.jewels.rules.Rules;
import com.prileren.jewels.screen.AboutScreen;
import com.prileren.jewels.screen.HomeScreen;
import com.prileren.jewels.screen.MenuScreen;
import com.prileren.jewels.screen.SettingsScreen;
import com.prileren.jewels.state.SaveState;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pause menu of a Time round and the pages it opens (screen pixels, origin top left). */
@RunWith(RobolectricTestRunner.class)
public class PauseScreenTest {

    /** The track SoundPlayer plays; it keeps it to itself. */
    private static Music music() throws Exception {
        // Reflection reaches the static music field; after music is switched off the field reads
        // null, which the sound toggles check.
        Field field = SoundPlayer.class.getDeclaredField("music");
        field.setAccessible(true);
        return (Music) field.get(null);
    }

    private static int timeLeft() {
        return JewelsGame.gameData.timeState.remainingTime();
    }

    @Test
    public void pauseStopsTheClockAndItsButtonsResumeRestartAndOpenPages() throws Exception {
        GameHost host = new GameHost();
        host.load();
        // Time mode bought, stored as the game keeps it.
        JewelsGame.gameData.hasSaved = false;
        // (240, 486) on Home starts the Time round on the play screen.
        host.tap(240, 486);
        MenuScreen play = (MenuScreen) host.screen();
        GameStage game = play.getGameStage();
        assertEquals(Rules.Mode.Time, JewelsGame.gameData.getMode());
        // full is the round's starting time; after a restart the clock must read it again.
        int full = timeLeft();
        host.run(3f);
        assertTrue(timeLeft() < full);

        host.back();
        assertTrue(host.describe(), play.getCurrentStage() instanceof PauseScreen);
        int paused = timeLeft();
        host.run(1f);
        assertEquals("the clock stops while paused", paused, timeLeft());
        // (240, 180) is Resume.
        host.tap(240, 180);
        assertSame(host.describe(), game, play.getCurrentStage());
        host.run(1f);
        assertTrue(timeLeft() < paused);

        // Restart asks first: its dialog's second button cancels, its first restarts.
        host.back();
        // (240, 280) is Restart; (325, 482) and (155, 482) are its dialog's second and first
        // buttons.
        host.tap(240, 280);
        paused = timeLeft();
        host.tap(325, 482);
        assertTrue(host.describe(), play.getCurrentStage() instanceof PauseScreen);
        assertEquals(paused, timeLeft());
        host.tap(240, 280);
        host.tap(155, 482);
        assertSame(host.describe(), game, play.getCurrentStage());
        assertEquals("restart starts the round afresh", full, timeLeft());
        host.run(3f);

        // (39, 763), at the lower left, is the on-screen pause button, a way in besides BACK.
        host.tap(39, 763);
        assertTrue(host.describe(), play.getCurrentStage() instanceof PauseScreen);
        // (240, 480) opens About; BACK from there returns to the pause stage of the same play
        // screen.
        host.tap(240, 480);
        assertTrue(host.describe(), host.screen() instanceof AboutScreen);
        host.back();
        assertTrue(host.describe(), play.getCurrentStage() instanceof PauseScreen);

        // The leaderboard button opens the settings page; its toggles change the saved flags.
        host.tap(158, 586);
        assertTrue(host.describe(), host.screen() instanceof SettingsScreen);
        SaveState data = JewelsGame.gameData;
        // Sound off leaves the music playing: the two flags are separate.
        host.tap(316, 283);
        assertFalse(data.soundOn);
        assertTrue(music().isPlaying());
        // Music off clears the track; switching it on again starts a new one playing.
        host.tap(316, 395);
        assertFalse(data.musicOn);
        assertNull(music());
        host.tap(316, 395);
        assertTrue(data.musicOn);
        assertTrue(music().isPlaying());
        host.tap(316, 507);
        assertFalse(data.hintsOn);
        // The settings page's back button returns to the same play screen, still paused.
        host.tap(79, 742);
        assertSame(host.describe(), play, host.screen());
        assertTrue(host.describe(), play.getCurrentStage() instanceof PauseScreen);

        // The pause menu's sound button turns both off from a mixed state, then both on.
        host.tap(243, 586);
        assertFalse(data.soundOn || data.musicOn);
        assertNull(music());
        host.tap(243, 586);
        assertTrue(data.soundOn && data.musicOn);
        assertTrue(music().isPlaying());

        // (240, 380) leaves the round for Home and clears the game mode to null.
        host.tap(240, 380);
        assertTrue(host.describe(), host.screen() instanceof HomeScreen);
        assertNull(JewelsGame.gameData.getMode());
    }
}
