/*
 * Checks the Arcade rule tables directly, without a running game. One test covers the star
 * thresholds and each world's required stars. The other walks every pack and all 250 levels,
 * checking the numbering round trip, the layout bytes, that at least one match is possible, each
 * level's goal, and the cells that the tutorials of levels 1 to 4 and the level 10 object rely on.
 */
package com.prileren.jewels.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prileren.jewels.rules.Rules.Arcade;
import com.prileren.jewels.rules.Rules.Arcade.GoalType;

import org.junit.Test;

/** The Arcade rules the level list, the HUD and the result screens rely on. */
public class RulesTest {

    /** A win or skip earns 1 star, 2 from half the target score, 3 from the target; worlds open in order. */
    @Test
    public void starsAndRequiredStars() {
        for (int level = 1; level <= 250; level++) {
            // The target is rounded up to an integer, and (target + 1) / 2 is half of it rounded
            // up. For a target of 1001 that is 501: a score of 500 earns 1 star and 501 earns 2.
            int target = (int) Math.ceil(Arcade.getTargetScore(level));
            String at = "level " + level;
            assertEquals(at, 1, Arcade.getStars(level, 0));
            assertEquals(at, 1, Arcade.getStars(level, (target + 1) / 2 - 1));
            assertEquals(at, 2, Arcade.getStars(level, (target + 1) / 2));
            assertEquals(at, 2, Arcade.getStars(level, target - 1));
            assertEquals(at, 3, Arcade.getStars(level, target));
        }
        assertEquals(0, Arcade.requiredStars(1));
        for (int world = 2; world <= 5; world++) {
            // reachable with the stars of the worlds before it, and no fewer than the world before
            assertTrue(Arcade.requiredStars(world) <= 3 * 50 * (world - 1));
            assertTrue(Arcade.requiredStars(world) >= Arcade.requiredStars(world - 1));
        }
    }

    /** What the board, the goals, the save arrays and the tutorial need of the 250 levels. */
    @Test
    public void everyLevelIsPlayable() {
        int levels = 0;
        for (int pack = 1; pack <= 5; pack++) {
            // Each pack's levels must map back to that pack, and the count over all five packs
            // must come to 250.
            for (int n = 1; n <= Arcade.levelCount(pack); n++, levels++) {
                assertEquals(pack, Arcade.packOf(Arcade.levelNumber(pack, n)));
            }
        }
        assertEquals(250, levels); // SaveState keeps 250 entries

        for (int level = 1; level <= 250; level++) {
            String at = "level " + level;
            Arcade.Type type = Arcade.typeOf(level);
            byte[][] layout = Arcade.getLayout(level);
            assertTrue(at, Arcade.limit(level) > 0);
            assertTrue(at, Arcade.getTargetScore(level) > 0);
            int bricks = 0;
            boolean run = false;
            for (int c = 0; c < 8; c++) {
                for (int r = 0; r < 8; r++) {
                    byte cell = layout[c][r];
                    assertTrue(at, Arcade.cellState(cell) <= 5);
                    if (Arcade.hasCell(cell)) {
                        // The brick total is the sum of the countdowns of all active cells; a Flip
                        // level needs it above zero.
                        bricks += Arcade.cellCountdown(cell);
                    } else {
                        // A missing cell must carry neither a countdown nor a state.
                        assertEquals(at, 0, Arcade.cellCountdown(cell) + Arcade.cellState(cell));
                    }
                    // three open cells in a line, or no match can ever be made
                    run |= c <= 5 && open(layout[c][r]) && open(layout[c + 1][r]) && open(layout[c + 2][r])
                            || r <= 5 && open(layout[c][r]) && open(layout[c][r + 1]) && open(layout[c][r + 2]);
                }
            }
            assertTrue(at, run);
            if (type.goalType == GoalType.Flip) {
                assertTrue(at, bricks > 0);
            } else if (type.goalType == GoalType.Object) {
                assertTrue(at, Arcade.object1Target(level) + Arcade.object2Target(level) > 0);
            } else {
                assertTrue(at, Arcade.scoreGoal(level) > 0);
            }
        }

        // BonusRule drops level 10's object into the jewel at column 2, row 7
        assertEquals(GoalType.Object, Arcade.typeOf(10).goalType);
        assertTrue(open(Arcade.getLayout(10)[2][7]));
        // levels 1-4: the tutorial's colour patterns cover rows 1-6 of columns 1-6 (on level 2
        // columns 2-5, and rows 2-5 beside them) with no obstacle
        for (int level = 1; level <= 4; level++) {
            byte[][] layout = Arcade.getLayout(level);
            for (int c = 0; c < 8; c++) {
                for (int r = 0; r < 8; r++) {
                    // On level 2 the four corners of the 6×6 square drop out of the pattern: (1,1)
                    // is excluded while (1,3) is included.
                    boolean pattern = c >= 1 && c <= 6 && r >= 1 && r <= 6 && (level != 2 || c > 1 && c < 6 || r > 1 && r < 6);
                    // Inside the pattern a byte must be exactly 0; outside it, it must be either 0
                    // or no cell at all.
                    assertTrue("level " + level, layout[c][r] == 0 || !pattern && !Arcade.hasCell(layout[c][r]));
                }
            }
        }
    }

    private static boolean open(byte cell) {
        // A cell counts as open when it exists and its state is below 3.
        return Arcade.hasCell(cell) && Arcade.cellState(cell) < 3;
    }
}
