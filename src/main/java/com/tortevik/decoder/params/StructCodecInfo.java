package com.tortevik.decoder.params;

/**
 * What the remuxer learned about a stream's codecs from its PMT, PES and SPS: PIDs, stream
 * types, picture size, frame rate and frame intervals in 90 kHz ticks. -1 means not known yet.
 */
public class StructCodecInfo {
    public int videoPid = -1;
    public int audioPid = -1;
    public int videoCodec = -1;
    public int audioCodec = -1;
    public int width = -1;
    public int height = -1;
    public int videoFrameRate = -1;
    public int videoFrameInterval = -1;
    public int audioFrameInterval = -1;
    public boolean checkCRAStart = false;
    public boolean isCRAStart = false;

    public void reset() {
        videoPid = -1;
        audioPid = -1;
        videoCodec = -1;
        audioCodec = -1;
        width = -1;
        height = -1;
        videoFrameRate = -1;
        videoFrameInterval = -1;
        audioFrameInterval = -1;
        checkCRAStart = false;
        isCRAStart = false;
    }
}
