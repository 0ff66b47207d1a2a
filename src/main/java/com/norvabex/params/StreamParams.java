package com.norvabex.params;

/**
 * What the remuxer learned of the current stream: its TS pids and codecs, frame durations (ms)
 * and picture, and how the local server's live playlist is to be windowed.
 */
public class StreamParams {
    public int videoPid = -1;
    public int audioPid = -1;
    public int videoCodec = -1;
    public int audioCodec = -1;
    public int videoDuration = -1;
    public int audioDuration = -1;
    public int frameRate = -1;
    public int width = -1;
    public int height = -1;
    public int profile = -1;
    public boolean hevcInitialized = false;
    public boolean hevcStartsWithCra = false;
    public int windowSize = 15;
    public long cacheTime = 2087;
    public long expireTime = 3600;

    public void reset() {
        videoPid = -1;
        audioPid = -1;
        videoCodec = -1;
        audioCodec = -1;
        videoDuration = -1;
        audioDuration = -1;
        frameRate = -1;
        width = -1;
        height = -1;
        profile = -1;
        hevcInitialized = false;
        hevcStartsWithCra = false;
        windowSize = 15;
        cacheTime = 2087;
        expireTime = 3600;
    }
}
