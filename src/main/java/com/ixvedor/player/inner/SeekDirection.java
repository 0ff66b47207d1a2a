/*
 * Directions a seek can take, declared as LEFT, CACHE_RIGHT and RIGHT.
 */
package com.ixvedor.player.inner;

public enum SeekDirection {
    LEFT,
    CACHE_RIGHT,
    RIGHT;
}
