/*
 * shuffle is an in-place Fisher–Yates shuffle: from the end down, each index swaps with a random
 * index at or below it, and arrays of length 0 or 1 stay unchanged.
 */
package com.prileren.jewels.util;

import java.util.Random;

public class ArrayUtils {

    public static void shuffle(int[] array, Random rng) {
        for (int i = array.length; i > 1; i--) {
            swap(array, i - 1, rng.nextInt(i));
        }
    }

    public static void swap(int[] array, int i, int j) {
        final int t = array[i];
        array[i] = array[j];
        array[j] = t;
    }
}
