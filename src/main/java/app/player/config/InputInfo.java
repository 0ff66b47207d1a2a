/*
 * Describes an input stream's range: copyFrom takes the name, flags and start index from a
 * CacheSlot, and describe renders them as "{input : name[start, end]}".
 */
package app.player.config;

import video.cache.CacheSlot;

public class InputInfo {
    public String inputName = "";
    public int inputFlags = 0;
    public int inputIndex;
    public int inputStartIndex = -1;
    public int inputEndIndex = -1;
    public boolean inputClosed = false;

    public InputInfo() {
    }

    /**
     * Leaves inputEndIndex, inputIndex and inputClosed unchanged.
     */
    public void copyFrom(CacheSlot cacheSlot) {
        int trackId = cacheSlot.trackId;
        String uri = cacheSlot.uri;
        this.inputName = cacheSlot.streamKey;
        this.inputFlags = cacheSlot.format;
        String tag = cacheSlot.tag;
        this.inputStartIndex = cacheSlot.chunkIndex;
        int sequence = cacheSlot.sequence;
    }

    public String describe() {
        return "{input : " + this.inputName + "[" + this.inputStartIndex + ", " + this.inputEndIndex + "]}";
    }
}
