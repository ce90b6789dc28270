/*
 * Pooled record that links the two jewels of a swap. obtain fills it and sets each jewel's pair
 * field, lock holds both jewels, and dissolve undoes all of it before the pair returns to the
 * pool. Jewels reach their partner through pair, so both links are set together and cleared
 * together.
 */
package com.prileren.jewels.rules;

import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.prileren.jewels.board.Jewel;

/**
 * The two jewels of one swap, linked both ways through their pair field while the swap lasts.
 * First is the jewel the player moved. RowChecker owns every pair and returns it to the pool.
 */
public class JewelPair implements Pool.Poolable {

    private Jewel first;
    private Jewel second;
    /**
     * True once lock has locked both jewels; it tells dissolve whether to unlock them.
     */
    private boolean locked;

    public static JewelPair obtain(Jewel first, Jewel second) {
        // Pools.obtain hands out a freed pair or a new one. reset has already run on a freed pair,
        // so locked starts false either way.
        JewelPair pair = Pools.obtain(JewelPair.class);
        pair.first = first;
        pair.second = second;
        first.pair = pair;
        second.pair = pair;
        return pair;
    }

    public static void release(JewelPair pair) {
        // Pools.free calls reset but does not dissolve, so the jewels keep their link unless
        // dissolve ran first.
        Pools.free(pair);
    }

    public Jewel getFirst() {
        return first;
    }

    public Jewel getSecond() {
        return second;
    }

    /**
     * Keeps both jewels on the board until the swap ends. A second call changes nothing, so
     * dissolve's single unlock always balances it.
     */
    public void lock() {
        if (!locked) {
            locked = true;
            first.lock();
            second.lock();
        }
    }

    /**
     * Ends the swap: both jewels are unlocked if the pair held them, leave the pending state and
     * drop their link. getFirst() is null afterwards, which tells RowChecker the pair is done.
     */
    public void dissolve() {
        if (locked) {
            first.unlock();
            second.unlock();
        }
        first.setPending(false);
        second.setPending(false);
        first.pair = null;
        second.pair = null;
        reset();
    }

    @Override
    public void reset() {
        first = null;
        second = null;
        locked = false;
    }
}
