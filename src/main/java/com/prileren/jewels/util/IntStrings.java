/*
 * Returns a cached String per int, so formatting the same number again returns the same instance
 * without allocating; every distinct value stays in the map.
 */
package com.prileren.jewels.util;

import com.badlogic.gdx.utils.IntMap;

public class IntStrings {
    
    private static IntMap<String> cache = new IntMap<>(1024);
    
    public static String intToString(int n) {
        String string = cache.get(n);
        if (string == null) {
            string = String.valueOf(n);
            cache.put(n, string);
        }
        return string;
    }
}
