/*
 * Plays the hyper gem effect. HyperAction, queued on the board, locks both swapped jewels and
 * takes a turn id and a cascade id. On its first act it sends a particle stream from the first
 * jewel to every target jewel. Each stream is a pooled actor emitting particles along a random
 * Bezier curve that is scaled and rotated to end on its target, and each target is scheduled to
 * swap, drop and break as its stream arrives. When every stream has left the group, the action
 * unlocks the jewels and closes the cascade and turn.
 */
package com.prileren.jewels.rules.effects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.prileren.jewels.assets.Assets;
import com.prileren.jewels.assets.SoundPlayer;
import com.prileren.jewels.bezier.Bezier;
import com.prileren.jewels.board.Board;
import com.prileren.jewels.board.BoardView;
import com.prileren.jewels.board.Jewel;
import com.prileren.jewels.dialog.GameStage;

class HyperEffect {
    static class HyperParticleData {
        /**
         * posX and posY are offsets from the actor. age starts slightly negative so drawing is
         * delayed. lifetime is in seconds.
         */
        public float posX, posY;
        public float age, lifetime;
        public int kind;
    }

    private static class HyperParticleActor extends Actor implements Pool.Poolable {
        /**
         * The array is unordered, so removing a particle moves the last one into its slot.
         */
        Array<HyperParticleData> particles = new Array<HyperParticleData>(false, 128, HyperParticleData.class);

        private Bezier curve;

        private float time;
        private float duration;
        private float angle, speed;

        private TextureRegion bigRegion, smallRegion;
        /**
         * This counts the particles emitted so far; emit tops it up to 350 per second of elapsed
         * time.
         */
        private int spawned;

        private void emit() {
            // The quota is cumulative: at time 0.1 the total is 35, so a frame reaching that point
            // after 20 were emitted adds 15, all around the same curve point.
            int total = (int) (350 * time);
            if (spawned < total) {
                // time/duration is the fraction of the curve travelled. The curve runs along the x
                // axis from the actor, and scaling by speed then rotating by angle aims it at the
                // target.
                Vector2 vector = curve.pointAt(time / duration);
                vector.scl(speed).rotate(angle);

                do {
                    HyperParticleData data = particlePool.obtain();
                    data.posX = vector.x + MathUtils.random(-5.0f, 5.0f);
                    data.posY = vector.y + MathUtils.random(-5.0f, 5.0f);
                    // random(2) returns 0, 1 or 2, so about a third of the particles are big ones.
                    data.kind = MathUtils.random(2) == 0 ? 0 : 1;
                    data.age = -MathUtils.random(0.05f);
                    data.lifetime = 0.2f + MathUtils.random(0.3f);
                    // random(100) spans 0 to 100, so 2 in 101 particles become stray big ones,
                    // thrown up to 20 pixels further and living 0.3 to 0.5 seconds longer.
                    if (MathUtils.random(100) < 2) {
                        data.posX += MathUtils.random(-20.0f, 20.0f);
                        data.posY += MathUtils.random(-20.0f, 20.0f);
                        data.lifetime += MathUtils.random(0.3f, 0.5f);
                        data.kind = 0;
                    }
                    particles.add(data);
                    ++spawned;
                } while (spawned < total);
            }
        }

        @Override
        public void act(float delta) {
            super.act(delta);

            int c = particles.size;
            for (int i = 0; i < c; ++i) {
                HyperParticleData p = particles.items[i];
                p.age += delta;
                if (p.age >= p.lifetime) {
                    // removeIndex moves the last item into slot i, so i and c step back to visit
                    // that item and keep the bound correct.
                    particles.removeIndex(i--);
                    c--;
                    particlePool.free(p);
                }
            }

            // time stops advancing once it passes duration, so emission ends after the first step
            // beyond it.
            if (time <= duration) {
                time += delta;
            }

            if (time <= duration) {
                emit();
            } else if (particles.size <= 0) {
                // Leaving the group is the signal HyperAction waits for. This happens only after
                // emission has ended and every particle has expired.
                remove();
                Pools.free(this);
            }
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            float rootX = getX(), rootY = getY();

            for (int i = 0, c = particles.size; i < c; ++i) {
                HyperParticleData p = particles.items[i];
                // A particle with a negative age is still waiting out its start delay and is not
                // drawn.
                if (p.age >= 0) {
                    if (p.kind == 0) {
                        // Big particles are 36 pixels and small ones 4, both centred on the
                        // particle position.
                        batch.draw(bigRegion, rootX + p.posX - 18, rootY + p.posY - 18, 36, 36);
                    } else {
                        batch.draw(smallRegion, rootX + p.posX - 2, rootY + p.posY - 2, 4, 4);
                    }
                }
            }
        }

        @Override
        public void reset() {
            // Every live particle goes back to the shared pool. spawnFor sets curve, speed, angle
            // and duration again after each obtain.
            for (int i = 0, c = particles.size; i < c; ++i) {
                particlePool.free(particles.items[i]);
            }
            particles.clear();
            bigRegion = null;
            smallRegion = null;
            time = 0;
            spawned = 0;
        }

        public void loadRegions() {
            bigRegion = Assets.getEffectAtlas().findRegion("hyper_particle", 0);
            smallRegion = Assets.getEffectAtlas().findRegion("hyper_particle", 1);
        }
    }

    private static class HyperAction extends Action {
        /**
         * The group holds every stream actor of this action. It empties as streams remove
         * themselves and is reused across pooled actions.
         */
        private Group group = new Group();
        private BoardView board;

        private Jewel jewelA, jewelB;
        private float originX, originY;

        private boolean started, finished;
        private boolean convertible;

        private int turnId, cascadeId;

        private void spawnAll() {
            int kind = jewelB.getKind();
            // With a hyper partner, every jewel except hyper gems is a target; otherwise the
            // targets are the jewels sharing jewelB's colour.
            boolean hyper = (kind == 4);
            originX = jewelA.getCenterX();
            originY = jewelA.getCenterY();

            int colorIndex = jewelB.getColorIndex();
            float delay = 0, minDelay = 5.0f;

            // Rows are scanned from 7 down to 0 and each row left to right, so staggered delays
            // grow in that order. Falling jewels are skipped, which excludes both swapped jewels
            // because init leaves them falling.
            for (int y = 7; y >= 0; --y) {
                for (int x = 0; x < Board.SIZE; ++x) {
                    Jewel jewel = board.cellAt(x, y).getJewel();
                    if (jewel == null || jewel.isFalling() || jewel.isObject()) continue;
                    if (hyper ? jewel.getKind() == 4
                            : jewel.getColorIndex() != colorIndex) continue;

                    // Plain gems (kind 0) become flame (1) or lightning (2, 3) gems like the swapped one.
                    if (convertible) {
                        if (kind == 1) {
                            if (jewel.getKind() == 0) {
                                jewel.setKind(1);
                            }
                        } else if (kind == 2 || kind == 3) {
                            if (jewel.getKind() == 0) {
                                jewel.setKind(MathUtils.randomBoolean() ? 2 : 3);
                            }
                        }
                    }

                    // Flame and lightning targets are staggered 0.4 seconds apart: the first waits
                    // 0.4, the second 0.8, and other targets get no extra delay.
                    boolean matchable = (jewel.getKind() == 1 || jewel.getKind() == 2 ||
                            jewel.getKind() == 3);
                    if (matchable) {
                        delay += 0.4f;
                    }

                    HyperParticleActor actor = spawnFor(jewel, matchable ? delay : 0);
                    group.addActor(actor);
                    minDelay = Math.min(minDelay, actor.duration);
                }
            }

            GameStage.getInstance().addToLayer(group, 2);
        }

        private void finish() {
            // This runs once, when the group has no streams left.
            group.remove();
            jewelA.unlock();
            jewelB.unlock();
            board.endCascade(cascadeId);
            GameStage.getInstance().onTurnEnd(turnId);
        }

        private HyperParticleActor spawnFor(Jewel jewel, float extraDelay) {
            HyperParticleActor actor = Pools.obtain(HyperParticleActor.class);
            actor.setPosition(originX, originY);
            actor.loadRegions();

            float jewelX = jewel.getCenterX();
            float jewelY = jewel.getCenterY();
            float dx = jewelX - originX;
            float dy = jewelY - originY;
            // Every burst curve ends at (curveEnds[i], 0). Dividing the distance by that value
            // makes the scaled curve end exactly on the target.
            float distance = (float) Math.sqrt(dx * dx + dy * dy);
            // burstCurves and curveEnds must keep the same length and order, because one random
            // index picks from both.
            int index = MathUtils.random(curveEnds.length - 1);
            actor.curve = burstCurves[index];
            // For a target 166.98 pixels away on curve 0, speed is 166.98 / 83.49 = 2.
            actor.speed = distance / curveEnds[index];
            // The curve ends on the +x axis, so rotating by the target's direction in degrees
            // points it at the target.
            actor.angle = MathUtils.atan2(dy, dx) * MathUtils.radiansToDegrees;
            // Longer trips take longer, but less than proportionally: 144 pixels give 12 / 60 =
            // 0.2 seconds.
            actor.duration = (float) (Math.sqrt(distance) / 60);

            // Timeline from the stream's start: the swap happens on arrival, drop and unlock 0.3
            // seconds later, and the break 0.5 seconds later. With duration 0.2 and extra delay
            // 0.4, that is 0.6, 0.9 and 1.1 seconds.
            jewel.onReleased();
            jewel.setFalling(true);
            jewel.scheduleDrop(actor.duration + 0.3f + extraDelay, 20);
            jewel.lockAndUnlock(actor.duration + 0.3f + extraDelay);
            markFade(jewel, 0.5f + actor.duration + extraDelay);
            jewel.scheduleSwap(actor.duration + extraDelay, jewelA);

            return actor;
        }

        private void markFade(Jewel jewel, float delay) {
            int x = Board.columnAt(jewel.getCenterX());
            int y = Board.rowAt(jewel.getCenterY());
            // A break is scheduled only when the centre maps to a cell inside the board.
            if (board.isValidCell(x, y))
                board.cellAt(x, y).scheduleBreak(delay);
        }

        @Override
        public boolean act(float delta) {
            // This returns false while running so the board keeps the action, and true only on the
            // call after finish.
            if (!finished) {
                if (!started) {
                    spawnAll();
                    started = true;
                }

                // With no targets the group is empty on the first call, so finish runs at once.
                if (group.getChildren().size == 0) {
                    finish();
                    finished = true;
                }
                return false;
            }
            return true;
        }

        /**
         * Locks both jewels until finish(), takes a new turn id and opens a cascade whose
         * id finish() passes to endCascade.
         */
        public void init(Jewel a, Jewel b, boolean convertible) {
            this.board = a.getBoard();
            assert board != null;
            this.jewelA = a;
            this.jewelB = b;
            this.convertible = convertible;

            a.lock();
            b.lock();

            turnId = GameStage.getInstance().advanceTurn();
            cascadeId = board.nextCascade();

            a.onReleased();
            if (!a.isFalling()) {
                a.setFalling(true);
                // Each swapped jewel drops after 0.3 seconds and has its cell broken at 1.0,
                // unless it is already falling.
                a.scheduleDrop(0.3f, 0);
                markFade(a, 1.0f);
            }

            if (!b.isFalling()) {
                b.onReleased();
                b.setFalling(true);
                b.scheduleDrop(0.3f, 0);
                // A second jewel that is not hyper also swaps with the first at 0.3 seconds.
                if (b.getKind() != 4) {
                    b.scheduleSwap(0.3f, a);
                }
                markFade(b, 1.0f);
            }
        }

        @Override
        public void reset() {
            super.reset();
            board = null;
            jewelA = null;
            jewelB = null;
            started = false;
            finished = false;
            turnId = 0;
            cascadeId = 0;
            // Flags, ids and the group are cleared for reuse. convertible and the origin are set
            // again by init and spawnAll.
            group.clear();
            group.setPosition(0, 0);
        }
    }

    /**
     * Each value is the end x of the burstCurves entry at the same index, and is used to scale
     * that curve onto a target.
     */
    private static float[] curveEnds = new float[]{
            83.49f, 121.04f, 267.88f, 325.0f, 332.21f, 429.28f
    };
    /**
     * This pool is shared by all stream actors. Particles return to it when they expire or when
     * their actor is reset.
     */
    private static Pool<HyperParticleData> particlePool = new EffectPool(1024);
    private static Bezier[] burstCurves = new Bezier[]{
            Bezier.quadratic(0, 0, 35.32f, 64.17f, 83.49f, 0),
            Bezier.quadratic(0, 0, 52.26f, 9.71f, 121.04f, 0),
            Bezier.quadratic(0, 0, 84.53f, -132.21f, 267.88f, 0),
            Bezier.cubic(0, 0, 135, 129, 187.31f, -135.46f, 325.00f, 0),
            Bezier.cubic(0, 0, 199.86f, -52.03f, 217.12f, 73.39f, 332.21f, 0),
            Bezier.cubic(0, 0, 186.71f, -195.04f, 202.98f, 234.66f, 429.28f, 0)
    };

    public static void play(Jewel a, Jewel b, boolean convertible) {
        HyperAction action = Actions.action(HyperAction.class);
        // init runs before the action is queued, so the jewels are locked and the ids taken right
        // away.
        action.init(a, b, convertible);
        a.getBoard().addAction(action);

        // The sound depends only on the pair of kinds, in either order.
        if (a.getKind() == 0 && b.getKind() == 4 ||
                a.getKind() == 4 && b.getKind() == 0) {
            SoundPlayer.playSound(87);
        } else if (a.getKind() == 4 && b.getKind() == 4) {
            SoundPlayer.playSound(88);
        } else if (a.getKind() == 2 && b.getKind() == 4 ||
                a.getKind() == 4 && b.getKind() == 2 ||
                a.getKind() == 3 && b.getKind() == 4 ||
                a.getKind() == 4 && b.getKind() == 3) {
            SoundPlayer.playSound(91);
        } else if (a.getKind() == 1 && b.getKind() == 4 ||
                a.getKind() == 4 && b.getKind() == 1) {
            SoundPlayer.playSound(94);
        } else {
            SoundPlayer.playSound(55);
        }
    }
}
