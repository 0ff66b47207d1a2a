/*
 * Returns a new BitSet with only the bit at the given index set.
 */
package com.norlelor.video.app.player.utils;

import java.util.BitSet;

public class BitSetUtils {

    public static BitSet createBitSet(int param) {
        final BitSet bitset = new BitSet();
        bitset.set(param);
        return bitset;
    }
}
