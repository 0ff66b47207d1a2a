/*
 * One time-to-sample run filled by SttsBox: iSampleCount consecutive samples, each lasting
 * iSampleDelta.
 */
package com.tortevik.decoder.player.mparser;

public final class SampleData {
    int iSampleCount;
    int iSampleDelta;
}
