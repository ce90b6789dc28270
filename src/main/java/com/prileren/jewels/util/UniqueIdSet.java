/*
 * Tracks a set of nonzero int ids in an unordered IntArray and hands out new ones. generateId
 * counts upward from a random start, wrapping through int overflow, and returns the first value
 * add accepts, skipping 0 and any id already held. Contains checks scan the array, so each add is
 * linear in the set size.
 */
package com.prileren.jewels.util;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.IntArray;

public class UniqueIdSet {

    private final IntArray ids;

    private int nextId = MathUtils.random.nextInt();

    public UniqueIdSet() {
        this(8);
    }

    public UniqueIdSet(int capacity) {
        ids = new IntArray(false, capacity);
    }

    public boolean add(int id) {
        if (canAdd(id)) {
            ids.add(id);
            return true;
        }
        return false;
    }

    public boolean canAdd(int id) {
        // 0 is never accepted, so it can serve as a no-id value.
        return (id == 0 || ids.contains(id)
                ? false : true);
    }

    public void clear() {
        ids.clear();
    }

    public int generateId() {
        int id;
        do {
            id = nextId++;
        } while (!add(id));
        return id;
    }

    public boolean notEmpty() {
        return ids.size > 0;
    }

    public boolean remove(int id) {
        return ids.removeValue(id);
    }
}
