/*
 * Holds one stsc entry, which StscBox.parse fills in.
 */
package com.norvabex.player.mparser;

public class StscEntry {
    public int firstChunk;
    public int samplesPerChunk;
    public int sampleDescriptionIndex;
}
