package com.norvabex.player.mparser;

/**
 * Composition Time to Sample (ctts) structure group.
 */
public final class CttsEntry {
    public int sampleCount;
    public int sampleOffset;
}
