/*
 * Holds the state of one input stream: identifiers, DRM fields, chunk counters, and two SBuffers
 * from the shared StreamBuffer, tsCache and audioTrackBuffer. reset clears the fields and hands
 * both buffers back through recycleBuffer, and the constructor runs reset so a new object starts
 * from that state. Track data goes through writeTackData, which takes its buffer from the pool on
 * first use.
 */
package com.tortevik.common;

/**
 * Common Data Input
 */
public final class TSInput {
    /**
     * Byte size of one MemBlock's data; StreamBuffer maps logical positions to blocks by dividing
     * by it.
     */
    public static final int BLOCK_POOL_DATA_SIZE = 33088;
    public static final int STREAMTYPE_MPEGTS = 0;
    public static final int STREAMTYPE_MP4 = 1;
    public static final int STREAMTYPE_FLV = 2;
    public static final int AD = 1;
    public static final int MOVIE = 0;
    public static final int NONE = -1;
    public int streamName = NONE; // AD: 1, MOVIE: 0, NONE: -1
    public String trackId = "";
    public String streamId;
    public int videoInAdId = 0;
    public Object moov; // mp4 moov
    public Object mp4Parser;
    public int mp4aPos;
    /**
     * One block's worth of bytes, allocated per object; reset leaves it untouched.
     */
    public byte[] videoData = new byte[BLOCK_POOL_DATA_SIZE];
    public int segmentIndex;
    public int chunkIndex;
    public boolean chunkDone;
    public int videoLen;
    public int drmType = 1;
    public String uid;
    public String cdrmTicket;
    public String license;
    public String contentId;
    public String token;
    public String tvid = "";
    public int chunkSize = -1;
    public int chunkDuration = -1;
    public int chunkStartTime = -1;
    public int streamType = STREAMTYPE_MPEGTS;
    public StreamBuffer.SBuffer tsCache = null;
    public StreamBuffer.SBuffer audioTrackBuffer = null;
    public boolean checkResetPlayMode = false;
    public Object seekPointer = null;

    public void freeTrackData() {
        if (audioTrackBuffer != null) {
            StreamBuffer.getInstance().recycleBuffer(audioTrackBuffer);
            audioTrackBuffer = null;
        }
    }

    public int getTrackLen() {
        return audioTrackBuffer == null ? 0 : audioTrackBuffer.getSize();
    }

    public TSInput() {
        reset();
    }

    /**
     * chunkSize, chunkDuration, chunkStartTime, mp4Parser and videoData are not touched here and
     * keep their values.
     */
    public void reset() {
        streamName = NONE;
        trackId = "";
        streamId = "";
        videoInAdId = 0;
        moov = null;
        mp4aPos = 0;
        drmType = 1;
        uid = null;
        cdrmTicket = null;
        license = null;
        contentId = null;
        token = null;
        tvid = "";
        segmentIndex = 0;
        chunkIndex = 0;
        chunkDone = false;
        videoLen = 0;
        checkResetPlayMode = false;
        seekPointer = null;
        streamType = STREAMTYPE_MPEGTS;
        freeTrackData();
        if (tsCache != null) {
            StreamBuffer.getInstance().recycleBuffer(tsCache);
            tsCache = null;
        }
    }

    /**
     * trackDataIndex is the target position in the track buffer. That buffer is taken with the
     * REMUXER tag on the first write and kept until freeTrackData or reset.
     */
    public void writeTackData(byte[] data, int dataIndex, int trackDataIndex, int dataLength) {
        if (audioTrackBuffer == null) {
            audioTrackBuffer = StreamBuffer.getInstance().getBuffer(StreamBuffer.REMUXER);
        }
        audioTrackBuffer.writeData(data, dataIndex, trackDataIndex, dataLength);
    }
}
