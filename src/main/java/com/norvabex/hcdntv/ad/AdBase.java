/*
 * Holds the common fields of an ad and default methods that report nothing. Counts, positions,
 * decoded and buffered sizes return -1, the stream info is null, both play flags are false and
 * onFinish does nothing.
 */
package com.norvabex.hcdntv.ad;

import com.norvabex.base.ChunkData;
import com.norvabex.hcdntv.video.model.TaskInfo2;

public class AdBase {
    public int slotType;
    public String adId;
    int startTime;
    public int duration;

    /**
     * Parses the part before the first underscore, so "57_2" gives 57; an empty id gives -1.
     */
    public int getAdId() {
        if (!adId.equals("")) {
            return Integer.parseInt(adId.split("_")[0]);
        } else {
            return -1;
        }
    }

    public int getSplitCount() {
        return -1;
    }

    public int getPlayPosition( ChunkData chunkData) {
        return -1;
    }

    public int decodeChunk(byte[] data, int offset, int len, int adId, boolean moreData, int decodedBytes) {
        return -1;
    }

    public TaskInfo2 getStreamInfo() {
        return null;
    }

    public boolean isSkippable() {
        return false;
    }

    public boolean isPlaying() {
        return false;
    }

    public void onFinish() {
    }

    public int getBufferedSize() {
        return -1;
    }
}
