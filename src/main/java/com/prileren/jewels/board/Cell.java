/*
 * Models one square of the Board as a scene2d actor: its jewel link, active flag, countdown and
 * obstacle state, drawn as a background by draw and as an overlay by drawState. Hits arrive
 * through scheduleBreak and hitNeighbors, which only set a pending break or remove flag and keep
 * the shortest delay. The next act turns those flags into one delayed action or an immediate
 * explosion and then clears them, so several hits in one frame collapse into one. An explosion
 * peels one obstacle layer, spawns debris and adds score, or else ticks the countdown, and
 * reaching zero reports the cell to the BoardView controller.
 */
package com.prileren.jewels.board;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.FloatAction;
import com.badlogic.gdx.utils.Array;
import com.prileren.jewels.assets.Assets;
import com.prileren.jewels.assets.Disposable;
import com.prileren.jewels.assets.SoundPlayer;
import com.prileren.jewels.render.BatchGuard;
import com.prileren.jewels.rules.score.Score;
import com.prileren.jewels.actions.RunOnceAction;
import com.prileren.jewels.effects.FallingPiece;

import java.util.Arrays;

public class Cell extends Actor {
    private final Board board;
    private final int column;
    private final int row;
    /**
     * Mirrored by the jewel's own cell reference; setJewel keeps both sides in step.
     */
    private Jewel jewel;
    private boolean active = true;
    /**
     * Above zero, draw shows the numbered tile; getCellRegion accepts 1 to COUNTDOWN_STEPS.
     */
    private int countdown;
    // 0 none, 1 chain, 2 ice, 3 to 5 box with one to three layers
    private int state;
    /**
     * Animates each countdown decrease made by tickCountdown.
     */
    private final FlipAnimator flip = new FlipAnimator();
    /**
     * Fades the ice overlay from 0 to 1 alpha over 0.5 s after freeze; the duration is set in the
     * constructor.
     */
    private final FloatAction pulse = new FloatAction(0f, 1f);
    /**
     * Set during a frame by the schedulers and consumed and cleared by scheduleActions on the next
     * act.
     */
    private boolean breakQueued;
    private boolean removeQueued;
    /**
     * 100 is a starting value above the expected delays, so Math.min in the schedulers replaces it
     * with the first real delay; a delay above 100 would be cut to 100.
     */
    private float breakDelay = 100f;
    private float removeDelay = 100f;

    public Cell(Board board, int column, int row) {
        this.board = board;
        this.column = column;
        this.row = row;
        setBounds(Board.cellX(column), Board.cellY(row), Board.UNIT, Board.UNIT);
        pulse.setDuration(0.5f);
    }

    /**
     * Only ice and box cells accept a remove; others ignore it. Ice reports every hit to the
     * controller, even when a remove is already queued this frame.
     */
    private void scheduleRemove(float delay) {
        if (isMarked()) {
            removeQueued = true;
            removeDelay = Math.min(removeDelay, delay);
            if (state == 2) {
                board.getController().onIceHit(this);
            }
        }
    }

    /**
     * Peels exactly one layer. Chain, ice and a single box clear to state 0 with 10 fragments;
     * three layers drop to two and two drop to one, each with 4 fragments. Every peel adds 50
     * points, and a plain cell returns before scoring.
     */
    private void spawnDebris() {
        if (state == 0) {
            return;
        }

        int count;
        Array<TextureAtlas.AtlasRegion> fragmentRegions = null;
        switch (state) {
            case 1:
                setState(0);
                fragmentRegions = CellRegions.getChainFragments();
                SoundPlayer.playSound(72);
                count = 10;
                break;
            case 2:
                setState(0);
                fragmentRegions = CellRegions.getIceFragments();
                SoundPlayer.playSound(73);
                count = 10;
                break;
            case 3:
                setState(0);
                fragmentRegions = CellRegions.getBoxFragments();
                SoundPlayer.playSound(75);
                count = 10;
                break;
            case 4:
                setState(3);
                fragmentRegions = CellRegions.getBoxFragments();
                SoundPlayer.playSound(75);
                count = 4;
                break;
            case 5:
                setState(4);
                fragmentRegions = CellRegions.getBoxFragments();
                SoundPlayer.playSound(75);
                count = 4;
                break;
            default:
                count = 10;
                break;
        }
        // The pre-decrement runs the body count times: count 4 spawns with count at 3, 2, 1 and 0.
        while (--count >= 0) {
            // Offsets of 12 to 48 keep each fragment's start inside the middle of the 60 px cell.
            FallingPiece.spawn(fragmentRegions.random(),
                    getX() + MathUtils.random(12f, 48f),
                    getY() + MathUtils.random(12f, 48f));
        }
        Score.add(50);
    }

    /**
     * Chains are left out, so neighbour hits and ExplodeAction never clear a chain; only a direct
     * break through scheduleBreak does.
     */
    private boolean isMarked() {
        return (state == 2) || (state == 3) || (state == 4) || (state == 5);
    }

    private void explodeIfMarked() {
        if (isMarked()) {
            spawnDebris();
        }
    }

    /**
     * With no obstacle left, the hit is spent on the countdown instead.
     */
    private void explodeOrClear() {
        if (state != 0) {
            spawnDebris();
        } else {
            tickCountdown();
        }
    }

    private void drawRegion(Batch batch, TextureRegion region) {
        batch.draw(region, getX(), getY());
    }

    /**
     * A countdown already at zero stays there, with no sound. The controller is told once, on the
     * step that reaches 0. The flip animation is not reset here, so FlipAnimator sees its frame
     * above the new value and plays the step down.
     */
    public void tickCountdown() {
        if (countdown > 0) {
            countdown--;
            if (countdown == 0) {
                board.getController().markCell(this);
            }
            SoundPlayer.playSound(42);
        }
    }

    private void resetTimers() {
        breakQueued = false;
        removeQueued = false;
        breakDelay = 100;
        removeDelay = 100;
    }

    /**
     * A break outranks a remove: when both are queued in the same frame, only the break is handled
     * and resetTimers drops the remove. A delay of 0 or less runs now; otherwise a pooled action
     * fires later. For example, scheduleBreak(0.3f) and scheduleBreak(0.1f) in one frame give a
     * single FinishAction after 0.1 s.
     */
    private void scheduleActions() {
        if (!breakQueued) {
            if (removeQueued) {
                if (removeDelay > 0) {
                    addAction(Actions.delay(removeDelay, Actions.action(ExplodeAction.class)));
                } else {
                    explodeIfMarked();
                }
            }
        } else {
            if (breakDelay > 0) {
                addAction(Actions.delay(breakDelay, Actions.action(FinishAction.class)));
            } else {
                explodeOrClear();
            }
        }
        // Clearing after every act means each batch of queued hits yields at most one action.
        resetTimers();
    }

    @Override
    public void act(float delta) {
        // Scheduling before super.act lets a delay action added now start counting down in this
        // same frame.
        scheduleActions();
        super.act(delta);
    }

    /**
     * Reaches only the four orthogonal neighbours that lie inside the grid, never diagonals. Each
     * neighbour decides through scheduleRemove whether the hit affects it.
     */
    public void hitNeighbors(float delay) {
        if (column > 0) {
            board.getCell(column - 1, row).scheduleRemove(delay);
        }
        if (column + 1 < Board.SIZE) {
            board.getCell(column + 1, row).scheduleRemove(delay);
        }
        if (row > 0) {
            board.getCell(column, row - 1).scheduleRemove(delay);
        }
        if (row + 1 < Board.SIZE) {
            board.getCell(column, row + 1).scheduleRemove(delay);
        }
    }

    public BoardView getGame() {
        return board.getController();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // advance moves the flip animation on every draw; while it runs, the flip frame is drawn
        // over the checker tile.
        if (flip.advance()) {
            drawRegion(batch, CellRegions.getCheckerRegion(column, row));
            drawRegion(batch, flip.currentRegion());
        } else {
            if (countdown > 0) {
                drawRegion(batch, CellRegions.getCellRegion(countdown));
            } else {
                drawRegion(batch, CellRegions.getCheckerRegion(column, row));
            }
        }
    }

    /**
     * Draws the obstacle overlay separately from draw; a plain cell draws nothing.
     */
    public void drawState(Batch batch, float parentAlpha) {
        if (state == 0) {
            return;
        }

        switch (state) {
            case 1:
                drawRegion(batch, CellRegions.getChainRegion());
                break;
            case 2:
                // pulse's actor is this cell only while the action is attached, because libGDX
                // clears an action's actor when it completes. After the fade, ice draws at the
                // batch's current colour, and saving and restoring keeps the alpha tint from
                // reaching later draws.
                if (pulse.getActor() == this) {
                    BatchGuard.saveColor(batch);
                    batch.setColor(1f, 1f, 1f, pulse.getValue());
                }
                drawRegion(batch, CellRegions.getIceRegion());
                if (pulse.getActor() == this) {
                    BatchGuard.restoreColor(batch);
                }
                break;
            case 3:
                drawRegion(batch, CellRegions.getBoxRegion());
                break;
            case 4:
                drawRegion(batch, CellRegions.getBox2Region());
                break;
            case 5:
                drawRegion(batch, CellRegions.getBox3Region());
                break;
            default:
                break;
        }
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Chains and boxes pin the jewel in place; ice and plain cells allow a swap.
     */
    public boolean canSwap() {
        return (state != 1) && (state != 3) && (state != 4) && (state != 5);
    }

    /**
     * Only a plain cell can freeze. The restart and the zero value make the fade start from
     * transparent, and the identity check keeps a still-running pulse from being attached twice.
     */
    public void freeze() {
        if (state == 0) {
            setState(2);
            pulse.restart();
            pulse.setValue(0);
            if (!getActions().contains(pulse, true)) {
                addAction(pulse);
            }
        }
    }

    public Jewel getJewel() {
        return jewel;
    }

    /**
     * clearActions runs first so pending delays and the pulse are dropped before the flags are
     * zeroed. setCountdown(0) also stops any flip animation.
     */
    public void reset() {
        clearActions();
        resetTimers();
        setJewel(null);
        setActive(true);
        setCountdown(0);
        setState(0);
    }

    /**
     * Accepted when the cell has an obstacle, including a chain, or a running countdown; a plain
     * cell with no countdown ignores the break.
     */
    public void scheduleBreak(float delay) {
        if ((state != 0) || (countdown > 0)) {
            breakQueued = true;
            breakDelay = Math.min(breakDelay, delay);
            if (state == 2) {
                board.getController().onIceHit(this);
            }
        }
    }

    public boolean isFallable() {
        return true;
    }

    public boolean canMatch() {
        return state != 1 && state != 2;
    }

    public boolean isMovable() {
        return true;
    }

    public int getCountdown() {
        return countdown;
    }

    public int getState() {
        return state;
    }

    /**
     * Keeps the link two-way and exclusive. Passing the current jewel does nothing. Otherwise the
     * old jewel is detached, the new piece is taken from its previous cell, and both sides are
     * then linked. That previous cell's field is cleared directly, without calling its setJewel.
     * The assert allows only null on inactive cells.
     */
    public void setJewel(Jewel piece) {
        assert active || (piece == null);
        if (jewel != piece) {
            if (jewel != null) {
                jewel.setCell(null);
            }
            if ((piece != null) && (piece.getCell() != null)) {
                piece.getCell().jewel = null;
            }
            jewel = piece;
            if (piece != null) {
                piece.setCell(this);
            }
        }
    }

    /**
     * Only the box states refuse a hit; chain and ice return true.
     */
    public boolean canBeHit() {
        return (state != 3) && (state != 4) && (state != 5);
    }

    /**
     * Hiding the actor keeps inactive squares from being drawn. Board.isActiveAt and BorderDrawer
     * read this flag.
     */
    public void setActive(boolean active) {
        this.active = active;
        setVisible(active);
    }

    /**
     * A direct set aligns the flip with the new value, so no animation plays; only decrements
     * through tickCountdown animate.
     */
    public void setCountdown(int countdown) {
        this.countdown = countdown;
        flip.reset();
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getColumn() {
        return column;
    }

    public int getRow() {
        return row;
    }

    @Override
    public String toString() {
        return "(" + column + "," + row + ")";
    }

    /**
     * Each getter fetches its region on first use and caches it in a static field. dispose nulls
     * every cache, so the next call fetches again.
     */
    private static class CellRegions implements Disposable {
        private static TextureRegion[] cellRegions = new TextureRegion[Board.COUNTDOWN_STEPS];
        private static Animation<TextureRegion>[] flipAnimations = new Animation[Board.COUNTDOWN_STEPS];
        private static TextureRegion chainRegion;
        private static TextureRegion iceRegion;
        private static TextureRegion boxRegion;
        private static TextureRegion box2Region;
        private static TextureRegion box3Region;
        private static Array<TextureAtlas.AtlasRegion> chainFragments;
        private static Array<TextureAtlas.AtlasRegion> iceFragments;
        private static Array<TextureAtlas.AtlasRegion> boxFragments;
        private static TextureRegion evenRegion;
        private static TextureRegion oddRegion;

        static {
            Assets.registerDisposable(new CellRegions());
        }

        public static TextureRegion getBoxRegion() {
            if (boxRegion == null) {
                boxRegion = Assets.getGameAtlas().findRegion("prop_box");
            }
            return boxRegion;
        }

        public static TextureRegion getBox2Region() {
            if (box2Region == null) {
                box2Region = Assets.getGameAtlas().findRegion("prop_box2");
            }
            return box2Region;
        }

        public static TextureRegion getBox3Region() {
            if (box3Region == null) {
                box3Region = Assets.getGameAtlas().findRegion("prop_box3");
            }
            return box3Region;
        }

        public static Array<TextureAtlas.AtlasRegion> getBoxFragments() {
            if (boxFragments == null) {
                boxFragments = Assets.getGameAtlas().findRegions("prop_box_fragment");
            }
            return boxFragments;
        }

        /**
         * Expects 1 to COUNTDOWN_STEPS, stored at index number - 1; Cell.draw calls it only when
         * countdown is above 0.
         */
        public static TextureRegion getCellRegion(int number) {
            TextureRegion region = cellRegions[number - 1];
            if (region == null) {
                region = Assets.getGameAtlas().findRegion("cell", number);
                cellRegions[number - 1] = region;
            }
            return region;
        }

        public static TextureRegion getChainRegion() {
            if (chainRegion == null) {
                chainRegion = Assets.getGameAtlas().findRegion("prop_chain");
            }
            return chainRegion;
        }

        public static Array<TextureAtlas.AtlasRegion> getChainFragments() {
            if (chainFragments == null) {
                chainFragments = Assets.getGameAtlas().findRegions("prop_chain_fragment");
            }
            return chainFragments;
        }

        /**
         * Expects 0 to COUNTDOWN_STEPS - 1 and builds each animation from the flip_<frame> regions
         * at 0.06 s per key frame.
         */
        public static Animation<TextureRegion> getFlipAnimation(int frame) {
            Animation<TextureRegion> animation = flipAnimations[frame];
            if (animation == null) {
                animation = new Animation<TextureRegion>(0.06f, Assets.getGameAtlas().findRegions("flip_" + frame));
                flipAnimations[frame] = animation;
            }
            return animation;
        }

        /**
         * The time FlipAnimator spends on each step: 0.24 s for frame 0 and 0.48 s for any higher
         * frame.
         */
        public static float getFrameDuration(int frame) {
            return frame <= 0 ? 0.24f : 0.48f;
        }

        public static TextureRegion getCheckerRegion(int column, int row) {
            if (evenRegion == null) {
                evenRegion = Assets.getGameAtlas().findRegion("even");
                oddRegion = Assets.getGameAtlas().findRegion("odd");
            }
            // Uses the low bit of column XOR row as the parity of column + row: (0,0) and (1,1)
            // get even, (1,0) and (0,1) get odd.
            return (((column ^ row) & 1) == 0) ? evenRegion : oddRegion;
        }

        public static TextureRegion getIceRegion() {
            if (iceRegion == null) {
                iceRegion = Assets.getGameAtlas().findRegion("prop_ice");
            }
            return iceRegion;
        }

        public static Array<TextureAtlas.AtlasRegion> getIceFragments() {
            if (iceFragments == null) {
                iceFragments = Assets.getGameAtlas().findRegions("prop_ice_fragment");
            }
            return iceFragments;
        }

        @Override
        public void dispose() {
            evenRegion = null;
            oddRegion = null;
            Arrays.fill(cellRegions, null);
            Arrays.fill(flipAnimations, null);
            chainRegion = null;
            iceRegion = null;
            boxRegion = null;
            box2Region = null;
            box3Region = null;
            chainFragments = null;
            iceFragments = null;
            boxFragments = null;
        }
    }

    /**
     * frame holds the countdown value currently on screen. While the countdown is below it, frame
     * steps down one value at a time, showing flip_<frame> for that step's duration.
     */
    private class FlipAnimator {
        private int frame;
        private float frameDuration;
        private float stateTime;

        public TextureRegion currentRegion() {
            return CellRegions.getFlipAnimation(frame).getKeyFrame(stateTime);
        }

        public boolean advance() {
            // A new step starts only when idle; frameDuration 0 means no animation is running.
            if ((frame > countdown) && (frameDuration == 0)) {
                frame--;
                frameDuration = CellRegions.getFrameDuration(frame);
            }
            if (frameDuration != 0f) {
                // Uses the graphics delta because advance is called from draw, not from act.
                stateTime += Gdx.graphics.getDeltaTime();
                // Trace with frame 2 and the countdown dropping to 0: frame 1 plays for 0.48 s,
                // frame 0 for 0.24 s, then both timers reset and advance returns false. A delta
                // longer than a step covers several steps in one call.
                while (stateTime > frameDuration) {
                    if (frame > countdown) {
                        frame--;
                        stateTime -= frameDuration;
                        frameDuration = CellRegions.getFrameDuration(frame);
                    } else {
                        stateTime = 0f;
                        frameDuration = 0f;
                    }
                }
            }
            return frameDuration != 0f;
        }

        /**
         * Aligns frame with the countdown and stops any running animation.
         */
        public void reset() {
            frame = countdown;
            stateTime = 0f;
            frameDuration = 0f;
        }
    }

    /**
     * Runs explodeOrClear after a delayed break; the cast holds because scheduleActions attaches
     * it only to Cells.
     */
    private static class FinishAction extends RunOnceAction {
        @Override
        public void perform() {
            ((Cell) actor).explodeOrClear();
        }
    }

    /**
     * Runs after a delayed remove and checks isMarked again when it fires, so a cell cleared in
     * the meantime is left alone.
     */
    private static class ExplodeAction extends RunOnceAction {
        @Override
        public void perform() {
            ((Cell) actor).explodeIfMarked();
        }
    }
}
