package com.norvabex.player.mparser;

/**
 * Stts box structure group.
 */
public final class SttsEntry {
    int sampleCount;
    int sampleDelta;
}
