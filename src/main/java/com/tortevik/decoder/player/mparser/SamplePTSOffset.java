package com.tortevik.decoder.player.mparser;

/**
 * the class used to store the time stamp offset of each sample for video
 */
public final class SamplePTSOffset {
    public int sampleCount ;
    public int sampleOffset;
}
