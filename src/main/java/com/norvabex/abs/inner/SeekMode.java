package com.norvabex.abs.inner;

/**
 * Where a seek lands: before the buffered data, after it, or inside what is cached ahead.
 */
public enum SeekMode {
    LEFT,
    RIGHT,
    CACHE_RIGHT
}
