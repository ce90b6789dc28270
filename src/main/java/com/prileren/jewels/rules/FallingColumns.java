/*
 * Animates jewels dropping into empty cells, with one Column object per board column. Each frame a
 * column syncs its per-row nodes with the free jewels in its cells. settle() then gives each empty
 * cell a jewel from above or a newly spawned one, and every node is stepped in a bottom-to-top
 * queue. Nodes come from libGDX Pools and read the node below through the queue's previous link,
 * so a jewel never sinks into the one beneath it and is carried up when that one rises. bounce()
 * gives jewels near a point an upward kick.
 */
package com.prileren.jewels.rules;

import com.badlogic.gdx.utils.Pools;
import com.prileren.jewels.board.Board;
import com.prileren.jewels.board.BoardView;
import com.prileren.jewels.board.Cell;
import com.prileren.jewels.board.Jewel;
import com.prileren.jewels.motion.Kinematics;
import com.prileren.jewels.util.LinkedQueue;

public class FallingColumns {

    private final Column[] columns = new Column[Board.SIZE];

    public FallingColumns(BoardView board) {
        for (int n = 0; n < columns.length; n++) {
            columns[n] = new Column(board, n);
        }
    }

    public void clear() {
        for (int n = 0; n < columns.length; n++) {
            columns[n].clear();
        }
    }

    public void update(float deltaTime) {
        for (int n = 0; n < columns.length; n++) {
            columns[n].update(deltaTime);
        }
    }

    public void bounce(float x, float y) {
        for (int n = 0; n < columns.length; n++) {
            columns[n].bounce(x, y);
        }
    }

    private static class Column {

        /**
         * nodes[row] holds the node for the jewel in that row's cell, or null; settle() moves a
         * node along with its jewel.
         */
        private final FallingJewel[] nodes = new FallingJewel[Board.SIZE];

        /**
         * Rebuilt from nodes in row order, so each node's previous is the nearest tracked jewel
         * below it.
         */
        private final LinkedQueue<FallingJewel> queue = new LinkedQueue<>();

        private final BoardView board;

        private final int column;

        public Column(BoardView board, int column) {
            this.board = board;
            this.column = column;
        }

        /**
         * Rows at or above SIZE lie over the board: SIZE maps to 800 - board.getY() and each
         * further row adds one UNIT, so jewels spawned in one pass stack upward instead of
         * overlapping.
         */
        private float spawnY(int spawn) {
            assert (spawn >= Board.SIZE);
            return 800.0F - board.getY() + (spawn - Board.SIZE) * Board.UNIT;
        }

        private Cell cellAt(int row) {
            return board.cellAt(column, row);
        }

        //- 为空格子寻找上方可下落的宝石，找不到就在顶部生成一颗
        private void settle() {
            // n is the lowest row a later search may take from; it moves past every jewel taken,
            // spawn slot used and blocker met, so no source row serves two targets.
            int n = 0;
            rows:
            for (int i = 0; i < Board.SIZE; i++) {
                final Cell r = cellAt(i);
                //- 只处理空的、可用的格子
                if (r.getJewel() != null || !r.isActive() || !r.canBeHit())
                    continue;
                //- 向上查找
                int e = Math.max(n, i + 1);
                // Search upward from max(n, i + 1) for the first jewel, passing through empty
                // cells that allow swapping.
                while (e < Board.SIZE) {
                    final Cell d = cellAt(e);

                    if (d.getJewel() == null) {
                        if (!d.canSwap()) {
                            //- 遇到不能穿过的空格，从这一格继续
                            n = e;
                            // i = e - 1 plus the loop's i++ resumes at row e itself, so the
                            // impassable empty cell is next tested as a target; blocked at e = 5,
                            // row 5 is checked next.
                            i = e - 1;
                            continue rows;
                        }
                        ++e;
                        continue;
                    }

                    if (!BoardView.canFall(d)) {
                        //- 上方的宝石不能下落
                        n = e;
                        // i = e plus i++ skips the immovable jewel, so filling resumes directly
                        // above it.
                        i = e;
                        continue rows;
                    }

                    break;
                }

                //- e < 8 时把上方的宝石移下来，否则在顶部生成新宝石
                if (e < Board.SIZE) {
                    final Jewel b = cellAt(e).getJewel();
                    b.setDropping(true);
                    r.setJewel(b);
                    // The node moves with its jewel so its velocity and pause carry over; n = e +
                    // 1 stops a higher empty cell from taking the same jewel.
                    nodes[i] = nodes[e];
                    nodes[e] = null;
                    n = e + 1;
                    continue;
                }

                // No jewel above, so e >= SIZE; since n rises by one per spawn, successive spawns
                // in one pass get e = SIZE, SIZE + 1 and so on, each starting one UNIT higher.
                final Jewel b = board.spawnJewel(column, i);
                b.setDropping(true);
                b.setX(r.getX());
                b.setY(spawnY(e));
                nodes[i] = Pools.obtain(FallingJewel.class);
                nodes[i].jewel = b;
                n = e + 1;
            }
        }

        //- 按自底向上的顺序加入队列
        private void rebuildQueue() {
            queue.clear();
            for (int n = 0; n < nodes.length; n++) {
                if (nodes[n] != null) queue.append(nodes[n]);
            }
        }

        //- 按当前格子里的宝石同步节点
        private void refreshNodes() {
            // Only jewels reporting isFree() keep a node; a node whose cell is empty or holds a
            // non-free jewel goes back to the pool, and an existing node is repointed at the
            // current jewel.
            for (int n = 0; n < nodes.length; n++) {
                final Jewel b = cellAt(n).getJewel();
                if (b != null && b.isFree()) {
                    if (nodes[n] == null)
                        nodes[n] = Pools.obtain(FallingJewel.class);
                    nodes[n].jewel = b;
                } else if (nodes[n] != null) {
                    Pools.free(nodes[n]);
                    nodes[n] = null;
                }
            }
        }

        //- 清空下落队列，重置节点
        public void clear() {
            queue.clear();
            for (int n = 0; n < nodes.length; n++) {
                if (nodes[n] != null) {
                    Pools.free(nodes[n]);
                    nodes[n] = null;
                }
            }
        }

        public void update(float deltaTime) {
            refreshNodes();
            settle();
            rebuildQueue();

            // Bottom-up order means each node's lower neighbour has already moved this frame when
            // landOnBelow compares against it.
            for (FallingJewel node = queue.getHead(); node != null;
                 node = node.getNext()) {
                node.update(deltaTime);
            }
        }

        //- 给相邻列中位于 y 上方的第一颗宝石一个向上的速度
        public void bounce(float x, float y) {
            // Only the point's own column and the two beside it react, so dx below is 0 or 1.
            final int dx = Math.abs(Board.columnAt(x) - column);
            if (dx > 1) return;

            refreshNodes();
            rebuildQueue();
            final float bside = (y - 30.0F);
            for (FallingJewel node = queue.getHead(); node != null;
                 node = node.getNext()) {
                if (node.jewel.getY() > bside) {
                    // Target apex is 180 above bside in the hit column and 150 in a neighbouring
                    // one.
                    final float h = bside + 180.0F - dx * 30;

                    if (node.jewel.getY() < h) {
                        // u = sqrt(2 · 1920 · (h − y)) is the upward speed that stops exactly at h
                        // under gravity −1920; a jewel 60 below h gets sqrt(230400) = 480.
                        final float u = (float) Math.sqrt(
                                (h - node.jewel.getY()) * -2.0F * -1920.0F);

                        // A kick only ever raises the upward speed, never lowers it.
                        if (node.velocity < u) {
                            node.jewel.setDropping(true);
                            node.velocity = u;
                        }
                    }
                    // Only the lowest tracked jewel above bside is considered; if it is already at
                    // or above h, nothing in the column is kicked.
                    break;
                }
            }
        }
    }

    public static class FallingJewel
        extends LinkedQueue.QueueLinkNode<FallingJewel> {

        public Jewel jewel;
        /**
         * Positive is upward, since gravity here is always −1920.
         */
        private float velocity;
        /**
         * Seconds left to hold still at an apex; each jewel waits 0.05 longer than a resting one
         * below, so a raised stack falls again in a staggered chain.
         */
        private float pauseTime;

        /**
         * Returns the share of deltaTime left for motion. A pause is set up only when the jewel
         * reaches or passes its apex this step and the jewel below is resting or falling; every
         * other case clears pauseTime and returns deltaTime.
         */
        private float applyGravity(float deltaTime) {
            if (velocity < 0) {
                pauseTime = 0;
                return deltaTime;
            }

            if (Kinematics.velocityAfter(velocity,
                    -1920.0F, deltaTime) > 0) {
                pauseTime = 0;
                return deltaTime;
            }

            final FallingJewel queued = getPrevious();
            if (queued == null || queued.velocity > 0) {
                pauseTime = 0;
                return deltaTime;
            }

            // distance is the projected y.
            final float distance = jewel.getY() + Kinematics.travelDistance(velocity,
                    -1920.0F, deltaTime);

            final float speed = Kinematics.velocityAfter(velocity,
                    -1920.0F, deltaTime);

            // Would catch up with the jewel below at or under its top: wait 0.05 longer than a
            // resting one, or whatever is left of 0.05 after the time a falling one needed to gain
            // its speed from rest.
            if (speed <= queued.velocity && distance <= queued.jewel.getTop()) {
                if (queued.velocity == 0) {
                    pauseTime = queued.pauseTime + 0.05F;
                } else {
                    final float stime = Kinematics.timeToReach(0,
                            queued.velocity, -1920.0F);
                    pauseTime = Math.max(0, 0.05F - stime);
                }

                // Still rising: snap to the apex and spend the time that took, so the pause starts
                // at zero velocity.
                if (velocity > 0) {
                    //- 模拟上升时间到零速度
                    final float ftime = Kinematics.timeToReach(velocity,
                            0, -1920.0F);
                    final float move = Kinematics.travelDistance(velocity,
                            -1920.0F, ftime);
                    jewel.moveBy(0, move);
                    velocity = 0;
                    deltaTime -= ftime;
                }
            }

            // E.g. pauseTime 0.05 with deltaTime 0.03 returns 0 and leaves 0.02; a next step of
            // 0.03 ends the pause and returns 0.01 for motion.
            if (pauseTime > 0) {
                pauseTime -= deltaTime;
                if (pauseTime >= 0) {
                    //- 停顿还没结束
                    deltaTime = 0;
                } else {
                    //- 停顿结束，剩余时间继续运动
                    deltaTime = -pauseTime;
                    pauseTime = 0;
                }
            }

            return deltaTime;
        }

        /**
         * On overlap with the jewel below, snaps onto its top and adopts its velocity, which is
         * how a rising jewel carries the ones resting on it.
         */
        private boolean landOnBelow() {
            final FallingJewel q = getPrevious();
            if (q != null && jewel.getY() < q.jewel.getTop()) {
                jewel.setY(q.jewel.getTop());
                velocity = q.velocity;
                return true;
            }
            return false;
        }

        private void settle() {
            jewel.setY(jewel.getCell().getY());
            jewel.setDropping(false);
            velocity = 0;
            pauseTime = 0;
        }

        public void update(float deltaTime) {
            // A resting jewel starts moving again only when the one below has risen into it.
            if (!jewel.isDropping()) {
                if (landOnBelow()) {
                    jewel.setDropping(true);
                }
                return;
            }

            deltaTime = applyGravity(deltaTime);
            if (deltaTime > 0) {
                //- 移动走子并且加速
                jewel.moveBy(0, Kinematics.travelDistance(velocity,
                        -1920.0F, deltaTime));
                velocity = Kinematics.velocityAfter(velocity,
                        -1920.0F, deltaTime);
            }

            //- 不能穿过下方的宝石
            landOnBelow();

            //- 落到格子位置就停下
            if (jewel.getY() <= jewel.getCell().getY()) {
                settle();
            }
        }

        /**
         * Called by Pools.free; clears the jewel and both queue links so a reused node starts
         * detached.
         */
        public void reset() {
            jewel = null;
            velocity = 0;
            pauseTime = 0;
            setPrevious(null);
            setNext(null);
        }
    }
}
