package com.norvabex.qtp.tparser;

import com.norvabex.base.StreamBuffer;
import com.norvabex.base.utils.Logger2;

/**
 * Packs samples back to back into one pooled buffer and stores two timestamps for each sample. It
 * tracks two ranges as sample indices, so range getters are only valid once that range has a
 * sample.
 */
public class SampleQueue {
    boolean stopped = false;
    private int bufferOffset = 0;
    /**
     * Stored timestamps are divided by 90, so a 90 kHz value becomes milliseconds. For example,
     * 180000 becomes 2000.
     */
    private static final int TIMESCALE = 90;
    private int firstRangeStart = -1;
    private int secondRangeStart = -1;
    private int firstRangeEnd = -1;
    private int secondRangeEnd = -1;
    private int sampleCount = 0;
    int mark = 0;
    boolean keyFrame = false;
    /**
     * Sample i keeps pts1 at slot 2i and pts2 at slot 2i+1.
     */
    private long[] timestamps = new long[2048];
    private StreamBuffer.SBuffer buffer;

    SampleQueue() {

    }

    /**
     * This differs from resetState only in leaving stopped set. Both return the pooled buffer,
     * which is obtained again on the next append.
     */
    void clearState() {
        stopped = true;
        bufferOffset = 0;
        firstRangeStart = -1;
        secondRangeStart = -1;
        firstRangeEnd = -1;
        secondRangeEnd = -1;
        sampleCount = 0;
        keyFrame = false;
        mark = 0;

        if (buffer != null) {
            StreamBuffer.getInstance().recycle(buffer);
            buffer = null;
        }
    }

    public void resetState() {
        stopped = false;
        bufferOffset = 0;
        firstRangeStart = -1;
        secondRangeStart = -1;
        firstRangeEnd = -1;
        secondRangeEnd = -1;
        sampleCount = 0;
        keyFrame = false;
        mark = 0;

        if (buffer != null) {
            StreamBuffer.getInstance().recycle(buffer);
            buffer = null;
        }
    }

    int getBufferOffset() {
        return bufferOffset;
    }

    boolean hasSamples() {
        return sampleCount != 0;
    }

    boolean hasFirstRange() {
        return firstRangeStart != -1 && firstRangeEnd - firstRangeStart >= 0;
    }

    boolean hasSecondRange() {
        return secondRangeStart != -1 && secondRangeEnd - secondRangeStart >= 0;
    }

    int getFirstRangeDuration() {
        // This measures from the first sample's pts1 to the last sample's pts1, so the last
        // sample's own length is not counted. For example, (270000 - 90000) / 90 = 2000.
        return (int) ((timestamps[firstRangeEnd * 2] - timestamps[firstRangeStart * 2]) / TIMESCALE);
    }

    int getSecondRangeDuration() {
        return (int) ((timestamps[secondRangeEnd * 2] - timestamps[secondRangeStart * 2]) / TIMESCALE);
    }

    long getFirstRangeStartTime() {
        return timestamps[firstRangeStart * 2] / TIMESCALE;
    }

    long getSecondRangeStartTime() {
        return timestamps[secondRangeStart * 2] / TIMESCALE;
    }

    long getFirstRangeStartPts() {
        return timestamps[firstRangeStart * 2 + 1] / TIMESCALE;
    }

    long getSecondRangeStartPts() {
        return timestamps[secondRangeStart * 2 + 1] / TIMESCALE;
    }

    /**
     * The Last* getters return raw ticks, not milliseconds, and return 0 while the range is empty.
     */
    long getSecondRangeLastTime() {
        return secondRangeEnd != -1 ? timestamps[secondRangeEnd * 2] : 0;
    }

    long getFirstRangeLastTime() {
        return firstRangeEnd != -1 ? timestamps[firstRangeEnd * 2] : 0;
    }

    long getSecondRangeLastPts() {
        return secondRangeEnd != -1 ? timestamps[secondRangeEnd * 2 + 1] : 0;
    }

    long getSecondRangeStartRaw() {
        return timestamps[secondRangeStart * 2];
    }

    long getFirstRangeStartRaw() {
        return firstRangeStart > 0 ? timestamps[firstRangeStart * 2] : -1;
    }

    void markCurrent() {
        mark = bufferOffset;
    }

    public StreamBuffer.SBuffer getBuffer() {
        return buffer;
    }

    /**
     * The range end is set to the index the new sample is about to take, so it must be set before
     * appendData increments sampleCount.
     */
    void addFirstRangeData(byte[] frameInfo, int bytesWritten, int useAdts, long pts1, long pts2) {
        if (firstRangeStart == -1) {
            firstRangeStart = sampleCount;
        }
        firstRangeEnd = sampleCount;

        appendData(frameInfo, bytesWritten, useAdts, pts1, pts2);
    }

    public void appendBuffer(StreamBuffer.SBuffer srcBuffer, int offset, int write, long pts1, long pts2) {
        // The array doubles when within 10 slots of full. At 2048 slots this happens when
        // sampleCount reaches 1019.
        if (sampleCount * 2 >= timestamps.length - 10) {
            long[] newArray = new long[timestamps.length * 2];
            System.arraycopy(timestamps, 0, newArray, 0, timestamps.length);
            timestamps = newArray;
        }

        if (buffer == null) {
            buffer = StreamBuffer.getInstance().obtainBuffer("REMUXER");
        }

        timestamps[sampleCount * 2] = pts1;
        timestamps[sampleCount * 2 + 1] = pts2;
        // bufferOffset is both the total bytes held and the write position of the next sample.
        buffer.writeSBufferData(srcBuffer, offset, bufferOffset, write);

        bufferOffset += write;
        sampleCount++;
    }

    void addFirstRangeBuffer(StreamBuffer.SBuffer srcBuffer, int offset, int minNum, long pts1, long pts2) {
        if (firstRangeStart == -1) {
            firstRangeStart = sampleCount;
        }
        firstRangeEnd = sampleCount;

        appendBuffer(srcBuffer, offset, minNum, pts1, pts2);
    }

    void addSecondRangeData(byte[] frameInfo, int bytesWritten, int useAdts, long pts1, long pts2, boolean isHevc) {
        if (secondRangeStart == -1) {
            secondRangeStart = sampleCount;
        }
        secondRangeEnd = sampleCount;

        // keyFrame stays true once any HEVC-flagged sample is added, until clearState or
        // resetState.
        if (isHevc) {
            keyFrame = true;
        }

        appendData(frameInfo, bytesWritten, useAdts, pts1, pts2);
    }

    void appendData(byte[] frameInfo, int offset, int minNum, long pts1, long pts2) {
        if (sampleCount * 2 >= timestamps.length - 10) {
            long[] newArray = new long[timestamps.length * 2];
            System.arraycopy(timestamps, 0, newArray, 0, timestamps.length);
            timestamps = newArray;
        }

        if (buffer == null) {
            buffer = StreamBuffer.getInstance().obtainBuffer("REMUXER");
        }

        timestamps[sampleCount * 2] = pts1;
        timestamps[sampleCount * 2 + 1] = pts2;
        buffer.writeData(frameInfo, offset, bufferOffset, minNum);

        bufferOffset += minNum;
        sampleCount++;
    }

    void addSecondRangeBuffer(StreamBuffer.SBuffer srcBuffer, int offset, int minNum, long pts1, long pts2, boolean isHevc) {
        if (secondRangeStart == -1) {
            secondRangeStart = sampleCount;
        }
        secondRangeEnd = sampleCount;

        if (isHevc) {
            keyFrame = true;
        }

        appendBuffer(srcBuffer, offset, minNum, pts1, pts2);
    }

    /**
     * Before the first append there is no buffer, and this only logs.
     */
    public void readData(int offset, byte[] bytesInfo, int start, int useAdts) {

        if (buffer != null) {
            buffer.readData(offset, bytesInfo, start, useAdts);
        } else {
            Logger2.debug("sBuffer null");
        }
    }
}
