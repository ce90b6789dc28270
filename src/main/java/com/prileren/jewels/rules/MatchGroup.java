/*
 * Resolves one connected set of matched jewels. A pooled instance collects jewels through add or
 * merge, then process scores them, plays effects and schedules their removal before the instance
 * returns itself to the pool. Groups of exactly three take a short path that shrinks and fades the
 * jewels in place. Larger groups are laid out on the grid, where cells crossed by a row run and a
 * column run, and chosen cells of longer runs, become special, and each other jewel slides toward
 * the nearest special. The grid, lineCounts and specialTypes arrays are per-instance scratch space
 * that resolveGroups resets or overwrites within the group's bounds.
 */
package com.prileren.jewels.rules;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.prileren.jewels.board.Board;
import com.prileren.jewels.board.Jewel;
import com.prileren.jewels.actions.RunOnceAction;
import com.prileren.jewels.assets.Assets;
import com.prileren.jewels.assets.Disposable;
import com.prileren.jewels.assets.SoundPlayer;
import com.prileren.jewels.effects.AnimationEffect;
import com.prileren.jewels.rules.score.Score;
import com.prileren.jewels.rules.effects.FragmentEffects;

import java.util.Arrays;

public class MatchGroup implements Pool.Poolable {

    /**
     * Paired offsets for the four straight directions, checked in this order: col - 1, row - 1,
     * row + 1, col + 1.
     */
    private static final int[] rowOffsets = {0, -1, 1, 0};
    private static final int[] colOffsets = {-1, 0, 0, 1};

    private final Array<Jewel> jewels = new Array<Jewel>(true, 8);
    /**
     * Indexed by each jewel's getColumn() and then getRow(), the same order resolveGroups uses for
     * its bounds.
     */
    private final Jewel[][] grid = new Jewel[Board.SIZE][Board.SIZE];
    /**
     * Number of runs of three or more that pass through each cell; 2 means a row run and a column
     * run cross there.
     */
    private final byte[][] lineCounts = new byte[Board.SIZE][Board.SIZE];
    // special type per cell, 0 for none
    private final int[][] specialTypes = new int[Board.SIZE][Board.SIZE];
    /**
     * True when the group holds a pending jewel; it is set in updatePlayerMove and passed to
     * Score.groupScore.
     */
    private boolean playerMove;

    public static MatchGroup obtain() {
        return Pools.obtain(MatchGroup.class);
    }

    /**
     * Plays one match animation per straight segment, halving segments longer than five
     * recursively until each is 3 to 5 long, the lengths MatchAnimationCache holds; w = 11 gives 5
     * and 6, and the 6 splits into 3 and 3.
     */
    private static void playMatchEffect(int x, int y, int w, int h) {
        assert (w == 1 || h == 1);

        if (w != 1) {
            assert (w >= 3);

            if (w > 5) {
                int _half = w / 2;
                playMatchEffect(x, y, _half, 1);
                playMatchEffect(x + _half, y, w - _half, 1);
                return;
            }

        } else {
            assert (h >= 3);

            if (h > 5) {
                int _half = h / 2;
                playMatchEffect(x, y, 1, _half);
                playMatchEffect(x, y + _half, 1, h - _half);
                return;
            }
        }

        // Centred on the segment by adding half its length in units to the start cell's position,
        // and rotated 90 degrees for vertical segments.
        AnimationEffect.spawn(MatchAnimationCache.getAnimation(w != 1 ? w : h), 0.3f,
                w * Board.UNIT * 0.5f + Board.cellX(x),
                h * Board.UNIT * 0.5f + Board.cellY(y),
                w != 1 ? 0 : 90);
    }

    public static void release(MatchGroup group) {
        Pools.free(group);
    }

    // prefers a jewel whose pair points back to it, then a paired jewel, then the one with the least elapsed time
    private Jewel findBestJewel(int r1, int r2, int c1, int c2) {
        // Only cells not yet special are candidates; the method returns null when every cell in
        // the range is already special.
        Jewel[][] g = grid;
        int[][] sp = specialTypes;
        Jewel bestPend = null;
        Jewel paired = null;
        float minElapsed = -1;
        Jewel jewel;
        for (int r = r1; r <= r2; r++)
            for (int c = c1; c <= c2; c++)
                if (sp[r][c] == 0) {
                    jewel = g[r][c];
                    assert (jewel != null);
                    if (jewel.pair != null) {
                        if (jewel.pair.getFirst() == jewel) {
                            return jewel;
                        }
                        paired = jewel;
                    } else {
                        // minElapsed holds the smallest elapsed time so far, with -1 meaning none
                        // yet. On a tie the first jewel scanned is kept.
                        if (minElapsed == -1 || jewel.getElapsed() < minElapsed) {
                            bestPend = jewel;
                            minElapsed = jewel.getElapsed();
                        }
                    }
                }

        return paired != null ? paired : bestPend;
    }

    private boolean containsGlowing() {
        for (Jewel j : jewels) {
            if (j.isGlowing()) return true;
        }
        return false;
    }

    private void resolveGroups() {
        Jewel jewel;

        // limits for faster looping
        int minRow = Board.SIZE;
        int maxRow = -1;
        int minCol = Board.SIZE;
        int maxCol = -1;
        // Bounds use the same getColumn/getRow order as the grid index, so the later loops touch
        // only this box.
        for (Jewel j : jewels) {
            int r = j.getColumn();
            minRow = Math.min(r, minRow);
            maxRow = Math.max(r, maxRow);

            int c = j.getRow();
            minCol = Math.min(c, minCol);
            maxCol = Math.max(c, maxCol);
        }

        Jewel[][] g = grid;
        byte[][] lc = lineCounts;
        int[][] sp = specialTypes;

        // place the jewels of the group on the grid
        for (Jewel j : jewels)
            g[j.getColumn()][j.getRow()] = j;

        // count line matches
        int colStop = maxCol + 1 - 3;
        // A run must start no later than maxCol - 2 or maxRow - 2 to fit three cells inside the
        // box.
        int rowStop = maxRow + 1 - 3;
        for (int r = minRow; r <= maxRow; r++)
            for (int c = minCol; c <= colStop; c++)
                if (g[r][c] != null) {
                    int count = 1;
                    // The inner while moves c past the run, so the outer c++ also skips the empty
                    // cell that ended it; with cells 2 to 5 filled, count is 4, c stops at 6, and
                    // lc[r][2] through lc[r][5] are each raised.
                    while (++c <= maxCol && g[r][c] != null)
                        count++;
                    if (count >= 3)
                        for (; count > 0; count--)
                            lc[r][c - count]++;
                }

        for (int c = minCol; c <= maxCol; c++)
            for (int r = minRow; r <= rowStop; r++)
                if (g[r][c] != null) {
                    int count = 1;
                    while (++r <= maxRow && g[r][c] != null)
                        count++;
                    if (count >= 3)
                        for (; count > 0; count--)
                            lc[r - count][c]++;
                }

        // check for special squares
        for (int r = minRow; r <= maxRow; r++)
            for (int c = minCol; c <= maxCol; c++) {
                // Each direction raises a cell at most once, so 2 marks a crossing, which becomes
                // type 1; lineCounts is zeroed here as it is read, ready for the next group.
                if (lc[r][c] == 2) {
                    sp[r][c] = 1;
                }
                else
                    sp[r][c] = 0;
                lc[r][c] = 0;
            }

        // Base score from group size and whether this was a player move; run and jewel scores are
        // added below.
        int score = Score.groupScore(jewels.size, playerMove);

        // search for runs and make specialTypes
        for (int r = minRow; r <= maxRow; r++)
            for (int c = minCol; c <= colStop; c++)
                if (g[r][c] != null) {
                    int count = 1;
                    while (++c <= maxCol && g[r][c] != null)
                        count++;
                    if (count >= 3) {
                        playMatchEffect(r, c - count, 1, count);
                        if (count > 3) {
                            // Runs of four give the chosen jewel type 2 in this pass and type 3 in
                            // the column pass, and runs of five or more give type 4; findBestJewel
                            // skips cells already special, so crossing specials are kept.
                            if ((jewel = findBestJewel(r, r, c - count, c - 1)) != null)
                                sp[jewel.getColumn()][jewel.getRow()] = (count == 4 ? 2 : 4);
                        }

                        score += Score.runScore(count);
                    }
                }

        for (int c = minCol; c <= maxCol; c++)
            for (int r = minRow; r <= rowStop; r++)
                if (g[r][c] != null) {
                    int count = 1;
                    while (++r <= maxRow && g[r][c] != null)
                        count++;
                    if (count >= 3) {
                        playMatchEffect(r - count, c, count, 1);
                        if (count > 3) {
                            if ((jewel = findBestJewel(r - count, r - 1, c, c)) != null)
                                sp[jewel.getColumn()][jewel.getRow()] = (count == 4 ? 3 : 4);
                        }

                        score += Score.runScore(count);
                    }
                }

        // set actions
        for (int r = minRow; r <= maxRow; r++)
            for (int c = minCol; c <= maxCol; c++) {
                if ((jewel = g[r][c]) != null) {
                    jewel.setFalling(true);
                    // Every jewel in the group gets the clear effect 0.2 s from now.
                    jewel.scheduleAction(0.2f, ClearJewelAction.class);

                    int type = sp[r][c];
                    if (type != 0) {
                        jewel.setSpecial(type);
                        jewel.lockAndUnlock(0.5f);
                    }
                    else {
                        // move towards the nearest special jewel
                        int size = 1;
                        Jewel closestJewel = null;
                        // Searches outward one step at a time along the four straight directions
                        // inside the box; the first special found wins, and a tie at one distance
                        // goes to the earlier direction. The loop runs until a special is found,
                        // and the assert bounds the distance when assertions are on.
                        while (closestJewel == null) {
                            assert (size < Board.SIZE);

                            for (int dir = 0; dir < 4; dir++) {
                                int rt = rowOffsets[dir] * size + r;
                                int ct = colOffsets[dir] * size + c;
                                if (rt >= minRow && rt <= maxRow
                                        && ct >= minCol && ct <= maxCol
                                        && sp[rt][ct] != 0) {
                                    closestJewel = g[rt][ct];
                                    break;
                                }
                            }
                            size++;
                        }

                        // Waits 0.28 s, then slides onto the special over 0.22 s, so the move ends
                        // at the same 0.5 s as the lock.
                        jewel.addAction(Actions.delay(0.28f,
                                Actions.moveTo(closestJewel.getX(), closestJewel.getY(), 0.22f, Interpolation.sine)));
                        jewel.lockAndUnlock(0.5f);
                    }

                    // The cell break and neighbour hits are timed to the end of the 0.5 s
                    // animations.
                    jewel.getCell().scheduleBreak(0.5f);
                    jewel.getCell().hitNeighbors(0.5f);

                    jewel.scheduleSwap(0.2f, null);

                    score += Score.jewelScore(jewel);
                }
            }

        // Clears only the bounding box, which holds every jewel of the group, so the grid is empty
        // for the next use.
        for (int r = minRow; r <= maxRow; r++) {
            for (int c = minCol; c <= maxCol; c++)
                g[r][c] = null;
        }

        Score.showScore(score, (minRow + maxRow + 1) * 30, (minCol + maxCol + 1) * 30,
                jewels.get(0).getColorIndex());
        SoundPlayer.playSound(49);
    }

    private void resolveTriple() {
        // A three-jewel group is a single straight run with no special, so only the per-jewel part
        // of its score varies.
        int score = Score.groupScore(3, playerMove) + Score.runScore(3);

        for (Jewel j : jewels) {
            j.setFalling(true);
            // Pops to 1.15 over 0.06 s, shrinks over the next 0.24 s and fades over the last 0.06
            // s, finishing at 0.3 s like the lock and break.
            j.addAction(Actions.parallel(Actions.scaleTo(1.15f, 1.15f, 0.06f, Interpolation.sineOut),
                    Actions.delay(0.06f, Actions.scaleTo(0.382f, 0.382f, 0.24f, Interpolation.sineIn)),
                    Actions.delay(0.24f, Actions.alpha(0.0f, 0.06f, Interpolation.sineOut))));

            j.lockAndUnlock(0.3f);
            j.getCell().scheduleBreak(0.3f);
            j.getCell().hitNeighbors(0.3f);

            j.applyTo(null);

            score += Score.jewelScore(j);
        }

        // Jewels were added in run order, so index 1 is the middle of the three.
        Jewel jewel = jewels.get(1);
        Score.showScore(score, jewel.getCenterX(), jewel.getCenterY(), jewel.getColorIndex());
        SoundPlayer.playSound(48);
    }

    /**
     * A group holding any pending jewel counts as the player's move for scoring and is always
     * resolved.
     */
    private boolean updatePlayerMove() {
        playerMove = false;
        for (Jewel j : jewels) {
            if (j.isPending()) {
                playerMove = true;
                break;
            }
        }
        return playerMove;
    }

    public void add(Jewel jewel) {
        // A jewel already linked to a group is skipped, so a jewel at a crossing is listed only
        // once.
        if (jewel.group == null) {
            jewel.group = this;
            this.jewels.add(jewel);
        }
    }

    /**
     * The group is resolved only if a jewel is pending or none is glowing; otherwise it is dropped
     * unresolved. Either way the group links are cleared and this instance returns to the pool, so
     * it must not be used after this call.
     */
    public void process() {
        assert (jewels.size >= 3);

        // updatePlayerMove runs first, so playerMove is current even when the glowing check is
        // skipped.
        if (updatePlayerMove() || !containsGlowing()) {
            // now resolve the match
            if (jewels.size == 3)
                resolveTriple();
            else
                resolveGroups();
        }

        // Links are cleared even when the group is left unresolved, so its jewels can join a later
        // group.
        while (jewels.size > 0)
            jewels.pop().group = null;

        release(this);
    }

    public void merge(MatchGroup group) {
        assert (group != this);
        // The other group's jewels are relinked here and that group is freed, so the caller must
        // drop any reference to it.
        for (Jewel j : group.jewels) {
            j.group = this;
            this.jewels.add(j);
        }

        release(group);
    }

    @Override
    public void reset() {
        // Only the jewel list needs clearing here: playerMove is recomputed in process, and the
        // grids are cleared by resolveGroups.
        jewels.clear();
    }

    /**
     * Runs 0.2 s into resolveGroups: it switches the jewel to the fusion effect and scatters its
     * fragments.
     */
    private static class ClearJewelAction extends RunOnceAction {

        @Override
        public void perform() {
            Jewel jewel = (Jewel) actor;
            jewel.setEffect(FusionEffectAction.class);
            FragmentEffects.scatterFragments(jewel);
        }
    }

    private static class FusionEffectAction extends Jewel.GemEffect {

        @Override
        public void attach() {
            // Picks the fusion region indexed by the jewel's colour.
            setRegion(Assets.getGameAtlas().findRegion("fusion", jewel.getColorIndex()));
        }
    }

    private static class MatchAnimationCache implements Disposable {

        /**
         * One slot per run length from 3 to 5, at index count - 3, each loaded on first use.
         */
        private static Animation<TextureRegion>[] animations = new Animation[3];

        static {
            // Registered once when the class loads, so the cache is cleared along with the other
            // registered disposables.
            Assets.registerDisposable(new MatchAnimationCache());
        }

        public static Animation<TextureRegion> getAnimation(int count) {
            Animation<TextureRegion> animation = animations[count - 3];
            if (animation == null) {
                // Frames come from the effect atlas regions named for the run length, at 0.05 s
                // each.
                animation = new Animation<TextureRegion>(0.05f, Assets.getEffectAtlas().findRegions("effect_match_" + count));
                animations[count - 3] = animation;
            }
            return animation;
        }

        @Override
        public void dispose() {
            // Nulls the slots so the next getAnimation reloads from the atlas.
            Arrays.fill(animations, null);
        }
    }
}
