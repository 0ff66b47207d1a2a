/*
 * Holds one media slice's metadata and the SBuffer its bytes go into. Writes append data and track
 * timing from each chunk's start time. resetAndFreeSBuffer returns every field to its default and
 * recycles the buffer so the slice can be reused, and copy hands the same buffer to another
 * instance.
 */
package com.tortevik.decoder.localserver.lserver;

import com.tortevik.common.StreamBuffer;
import com.tortevik.common.utils.LoggerUtil;
import com.tortevik.decoder.qtp.tparser.StreamOutput;

public final class  SliceData {
    boolean readyForPush;
    boolean startIFrame;
    public int number = 0;

    public int chunkIndex = -1;
    public int sliceSize = 0;
    /**
     * -1 means no start time has been recorded yet; the first timed write sets it.
     */
    private long startTimeMS = -1L;
    long endPlayTimeMS = -1L;

    /**
     * Seeded slices get a fixed value; writes update it only for slices numbered 2 or more.
     */
    int durationMS = 0;
    int realDurationMS = 0;
    /**
     * Each slice corresponds to a independent SBuffer
     */
    public StreamBuffer.SBuffer sBuffer;
    /**
     * Total bytes appended through writeData since the last reset.
     */
    public volatile int writeSize;
    public long videoFrameInterval = 3600L;
    public long audioFrameInterval = 2087L;
    public int audioCodec = 15;


    /**
     * This copies into the argument, and the buffer reference is shared rather than duplicated.
     */
    public void copy(SliceData sliceData) {
        sliceData.number = number;
        sliceData.chunkIndex = chunkIndex;
        sliceData.sliceSize = sliceSize;
        sliceData.startTimeMS = startTimeMS;
        sliceData.durationMS = durationMS;
        sliceData.realDurationMS = realDurationMS;
        sliceData.writeSize = writeSize;
        sliceData.startIFrame = startIFrame;
        sliceData.videoFrameInterval = videoFrameInterval;
        sliceData.audioFrameInterval = audioFrameInterval;
        sliceData.audioCodec = audioCodec;
        sliceData.sBuffer = sBuffer;
    }

    /**
     * Recycles the buffer but leaves the reference and the other fields unchanged, unlike
     * resetAndFreeSBuffer.
     */
    void freeeSBuffer() {
        if (sBuffer != null) {
            StreamBuffer.getInstance().recycleBuffer(sBuffer);
        }
    }

    public StreamBuffer.SBuffer getsBuffer() {
        return sBuffer;
    }

    /**
     * Restores the same defaults as the field initializers and nulls the buffer after recycling
     * it.
     */
    public void resetAndFreeSBuffer() {
        number = 0;
        writeSize = 0;
        startTimeMS = -1L;
        chunkIndex = -1;
        durationMS = 0;
        realDurationMS = 0;
        sliceSize = 0;
        startIFrame = false;
        videoFrameInterval = 3600L;
        audioFrameInterval = 2087L;
        audioCodec = 15;
        readyForPush = false;
        endPlayTimeMS = -1L;
        if (sBuffer != null) {
            StreamBuffer.getInstance().recycleBuffer(sBuffer);
            sBuffer = null;
        }
    }

    public void setSBuffer(StreamBuffer.SBuffer sBuffer) {
        // An existing buffer is recycled before it is replaced, so it is not dropped without being
        // returned.
        if (this.sBuffer != null) {
            LoggerUtil.w("not free");
            StreamBuffer.getInstance().recycleBuffer(this.sBuffer);
        }
        this.sBuffer = sBuffer;
    }

    /**
     * Records the codec info and timing of the data, then appends it to this slice's buffer.
     */
    void writeData(StreamBuffer.SBuffer data, int dataOffset, int validLen, long startTimeMS, StreamOutput streamOutput, long endPlayTimeMS) {
        audioCodec = streamOutput.structCodecInfo.audioCodec;
        audioFrameInterval = streamOutput.structCodecInfo.audioFrameInterval;
        videoFrameInterval = streamOutput.structCodecInfo.videoFrameInterval;
        // Example for slice 3: a first write at 5000 sets the start, and a later write at 7000
        // makes both durationMS and realDurationMS 2000. Slices 0 and 1 keep their durationMS.
        if (this.startTimeMS == -1L) {
            this.startTimeMS = startTimeMS;
        } else if (startTimeMS != -1L && number >= SliceCacheManage.FIRST_M3U8_RES_TS_NUM) {
            durationMS = (int) (startTimeMS - this.startTimeMS);
        }
        // On the first write the difference is 0; when the incoming time is -1, the previous value
        // is kept.
        if (startTimeMS != -1L) {
            realDurationMS = (int) (startTimeMS - this.startTimeMS);
        }
        this.endPlayTimeMS = endPlayTimeMS;
        writeData(data, dataOffset, validLen);
    }

    public void writeData(StreamBuffer.SBuffer data, int dataOffset, int validLen) {
        // The buffer is fetched on the first write, and each write goes to its current end.
        if (sBuffer == null) {
            sBuffer = StreamBuffer.getInstance().getBuffer("LOCAL_SERVER");
        }
        sBuffer.writeSBufferData(data, dataOffset, sBuffer.getWritePos(), validLen);
        writeSize += validLen;
    }
}
