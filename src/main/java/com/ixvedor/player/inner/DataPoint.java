/*
 * Mutable public record tying an index and a timestamp to a SourceType2.
 */
package com.ixvedor.player.inner;

public class DataPoint {

    public int index;
    public long timestamp;

    public SourceType2 sourceType;


    public DataPoint(int index, long timestamp, SourceType2 type) {
        this.index = index;
        this.timestamp = timestamp;
        this.sourceType = type;
    }


}
