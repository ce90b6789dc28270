/*
 * Checks that saved progress comes back after a fresh load. The first test buys Time mode, starts
 * a round and records a won level 1. It then builds a new host and checks the items, stars, scores
 * and unlocked levels before opening level 2. The second test writes distinct values into every
 * public instance field, the nested mode states and the records, saves, clears the live data and
 * loads again, comparing field by field and checking that the stored text is hex.
 */
package com.prileren.jewels.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.payment.PayManager;
import com.prileren.jewels.GameHost;
import com.prileren.jewels.JewelsGame;
import com.prileren.jewels.rules.Rules;
import com.prileren.jewels.screen.MenuScreen;
import com.prileren.jewels.state.SaveState.Record;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Saved progress: what a player earns is back after the app starts again. */
@RunWith(RobolectricTestRunner.class)
public class SaveStateTest {

    @After
    public void unpaid() {
        // Payments are switched off after every test so one test cannot leave them succeeding.
        PayManager.setPaySucceeds(false);
    }

    /**
     * Buying Time mode (product 7) grants items; a won level records stars and score and opens the
     * next one, and saves with the Time round's board. A new start of the app reads all of it back,
     * and level 2 opens from the level list.
     */
    @Test
    public void progressSurvivesARestart() throws Exception {
        GameHost host = new GameHost();
        host.load();
        // Payments succeed only around the purchase tap and are turned off right after it.
        PayManager.setPaySucceeds(true);
        host.tap(240, 485); // Time, still locked: the purchase
        host.run(0.5f);
        PayManager.setPaySucceeds(false);
        assertFalse(JewelsGame.gameData.hasSaved);
        host.tap(250, 490); // the gift dialog's OK
        host.run(0.5f);
        host.tap(240, 485); // Time, now open
        host.run(1);
        assertTrue(JewelsGame.gameData.isTime());
        // the result GameStage.endGame records for a won level 1
        int stars = Rules.Arcade.getStars(1, 3610);
        JewelsGame.gameData.recordResult(1, stars, 3610);

        // A second host loads again from the stored preferences rather than reusing the data in
        // memory.
        host = new GameHost();
        host.load();
        SaveState data = JewelsGame.gameData;
        assertFalse(data.hasSaved);
        // The Time purchase granted 2 of each item.
        assertEquals(2, data.hammerCount);
        assertEquals(2, data.magicCount);
        assertEquals(2, data.swapCount);
        assertEquals(2, data.hyperCount);
        // Index 0 is level 1. levelBestScores must hold the star count and packBestScores the
        // score, as recordResult stores them.
        assertEquals(stars, data.levelBestScores[0]);
        assertEquals(3610, data.packBestScores[0]);
        assertEquals(stars, data.levelStars[0]);
        // The win opened level 2 (index 1) but not level 3 (index 2).
        assertEquals(1, data.unlocked[1]);
        assertEquals(0, data.unlocked[2]);

        host.openLevel(2);
        host.run(0.5f);
        assertTrue(host.describe(), host.screen() instanceof MenuScreen);
        assertEquals(2, ArcadeState.levelIndex);
    }

    /** Every serialised field, the nested mode states and the records come back from the preferences. */
    @Test
    public void everySavedFieldComesBack() throws Exception {
        GameHost host = new GameHost();
        host.load();
        SaveState saved = JewelsGame.gameData;
        int n = 0;
        for (Field field : fields(SaveState.class)) {
            Class<?> type = field.getType();
            if (type == int.class) {
                // The ints get 3, 4, … cycling every 50 values, so a value saved into the wrong
                // field shows up as a mismatch; the booleans are flipped from their loaded values.
                field.setInt(saved, 3 + n++ % 50);
            } else if (type == boolean.class) {
                field.setBoolean(saved, !field.getBoolean(saved));
            }
        }
        saved.levelBestScores[7] = 3;
        saved.packBestScores[7] = 5000;
        // Each nested state is filled while its mode is current, and the mode is then set to null
        // before saving.
        saved.setMode(Rules.Mode.Time);
        saved.timeState.levelScore = 1234;
        saved.timeState.elapsedTime = 61.5f;
        saved.timeState.level = 4;
        saved.setMode(Rules.Mode.Classic);
        saved.classicState.levelScore = 2345;
        saved.classicState.level = 3;
        saved.classicState.board = new int[8][8];
        saved.classicState.board[2][5] = 17;
        saved.setMode(null);
        saved.recordsFor(Rules.Mode.Time)[0] = new Record(900, 20140301);
        SaveState.save();

        // Clearing the live data makes load build a new object, so the comparison cannot see the
        // same instance twice.
        JewelsGame.gameData = null;
        SaveState.load();
        SaveState loaded = JewelsGame.gameData;
        for (Field field : fields(SaveState.class)) {
            if (field.getType().isPrimitive()) {
                // field.get boxes the primitive values, so assertEquals compares them by value.
                assertEquals(field.getName(), field.get(saved), field.get(loaded));
            }
        }
        assertEquals(3, loaded.levelBestScores[7]);
        assertEquals(5000, loaded.packBestScores[7]);
        assertEquals(1234, loaded.timeState.levelScore);
        assertEquals(61.5f, loaded.timeState.elapsedTime, 0);
        assertEquals(4, loaded.timeState.level);
        // The budget is compared with whatever value was saved, whatever its size.
        assertEquals(saved.timeState.budget, loaded.timeState.budget);
        assertEquals(2345, loaded.classicState.levelScore);
        assertEquals(3, loaded.classicState.level);
        assertTrue(Arrays.deepEquals(saved.classicState.board, loaded.classicState.board));
        assertEquals(900, loaded.timeRecords[0].score);
        // The second value given to Record comes back as the stars field.
        assertEquals(20140301, loaded.timeRecords[0].stars);
        // the stored text is hex, not the plain JSON
        assertTrue(Gdx.app.getPreferences("save").getString("state").matches("[0-9a-f]+"));
    }

    private static Field[] fields(Class<?> type) {
        // getFields returns public fields only, inherited ones included; static and transient
        // fields are dropped because they are not part of the saved state.
        return Arrays.stream(type.getFields())
                .filter(f -> (f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0)
                .toArray(Field[]::new);
    }
}
