package com.norlelor.video.lib.share.sdk.player.util;

/**
 * Turns a value of one type into another.
 */
public interface Converter<F, T> {
    T apply(F from);
}
