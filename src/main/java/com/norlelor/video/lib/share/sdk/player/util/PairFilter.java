package com.norlelor.video.lib.share.sdk.player.util;

/**
 * Tells which pairs of values (such as a video and its error) to keep.
 */
public interface PairFilter<A, B> {
    boolean test(A first, B second);
}
