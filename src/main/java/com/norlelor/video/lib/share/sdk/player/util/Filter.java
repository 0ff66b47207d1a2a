package com.norlelor.video.lib.share.sdk.player.util;

/**
 * Tells which values to keep.
 */
public interface Filter<T> {
    boolean test(T value);
}
