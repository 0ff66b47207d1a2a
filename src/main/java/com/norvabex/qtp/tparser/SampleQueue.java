/*
 * Accumulates samples as one byte stream in a pooled buffer, plus a parallel array holding two
 * timestamps per sample. The five-argument enqueue variants track one index range and the
 * six-argument variants, which take isHevc, track a second range, so one queue can mix both kinds.
 * The pts getters read those range ends and divide by 90, turning 90 kHz ticks into milliseconds.
 * Call them only after the matching hasAudio or hasVideo returns true, because an unset index of
 * -1 reads outside the array.
 */
package com.norvabex.qtp.tparser;

import com.norvabex.base.StreamBuffer;
import com.norvabex.base.utils.Logger2;

public class SampleQueue {
    /**
     * True after construction and after reset, false after clear.
     */
    boolean ready = true;
    private int bufferOffset = 0;
    /**
     * Ticks per millisecond on a 90 kHz clock; pts 900000, for example, becomes 10000.
     */
    private static final int TIMESCALE = 90;
    private int firstRangeStart = -1;
    int videoStartIndex = -1;
    private int firstRangeEnd = -1;
    int videoEndIndex = -1;
    private int sampleCount = 0;
    /**
     * Byte offset at which the current frame began, recorded by startFrame.
     */
    int mark = 0;
    boolean keyFrame = false;
    /**
     * Stores pts1 at 2*i and pts2 at 2*i+1 for sample i. enqueueAux doubles the array once
     * sampleCount*2 reaches length minus 10, so with 2048 slots the growth happens when the queue
     * reaches sample 1019.
     */
    private long[] timestamps = new long[2048];
    private StreamBuffer.SBuffer buffer;

    SampleQueue() {

    }

    /**
     * This differs from reset only in leaving stopped set. Both return the pooled buffer,
     * which is obtained again on the next append.
     */
    public void clear() {
        ready = false;
        bufferOffset = 0;
        firstRangeStart = -1;
        videoStartIndex = -1;
        firstRangeEnd = -1;
        videoEndIndex = -1;
        sampleCount = 0;
        keyFrame = false;
        mark = 0;

        if (buffer != null) {
            StreamBuffer.getInstance().recycle(buffer);
            buffer = null;
        }
    }

    public void reset() {
        ready = true;
        bufferOffset = 0;
        firstRangeStart = -1;
        videoStartIndex = -1;
        firstRangeEnd = -1;
        videoEndIndex = -1;
        sampleCount = 0;
        keyFrame = false;
        mark = 0;

        if (buffer != null) {
            StreamBuffer.getInstance().recycle(buffer);
            buffer = null;
        }
    }

    public int getSize() {
        return bufferOffset;
    }

    /**
     * True once any sample has been enqueued since the last clear or reset, whichever range it
     * went to.
     */
    public boolean hasData() {
        return sampleCount != 0;
    }

    public boolean hasAudio() {
        return firstRangeStart != -1 && firstRangeEnd - firstRangeStart >= 0;
    }

    public boolean hasVideo() {
        return videoStartIndex != -1 && videoEndIndex - videoStartIndex >= 0;
    }

    /**
     * The difference between pts1 of the range's last and first samples, in ms. For example,
     * 180000 and 270000 give 1000.
     */
    public int getAudioFrameCount() {
        return (int) ((timestamps[firstRangeEnd * 2] - timestamps[firstRangeStart * 2]) / TIMESCALE);
    }

    public int getVideoFrameCount() {
        return (int) ((timestamps[videoEndIndex * 2] - timestamps[videoStartIndex * 2]) / TIMESCALE);
    }

    public long getAudioStartPts() {
        return timestamps[firstRangeStart * 2] / TIMESCALE;
    }

    public long getVideoStartPts() {
        return timestamps[videoStartIndex * 2] / TIMESCALE;
    }

    public long getAudioEndPts() {
        return timestamps[firstRangeStart * 2 + 1] / TIMESCALE;
    }

    public long getVideoEndPts() {
        return timestamps[videoStartIndex * 2 + 1] / TIMESCALE;
    }

    /**
     * Unlike the getters above, this method and getLatestPts, getSecondRangeLastPts and
     * getEarliestPts return raw ticks. When the range is empty they fall back to 0, or to -1 for
     * getEarliestPts.
     */
    public long getEndPts() {
        return videoEndIndex != -1 ? timestamps[videoEndIndex * 2] : 0;
    }

    public long getLatestPts() {
        return firstRangeEnd != -1 ? timestamps[firstRangeEnd * 2] : 0;
    }

    long getSecondRangeLastPts() {
        return videoEndIndex != -1 ? timestamps[videoEndIndex * 2 + 1] : 0;
    }

    /**
     * This has no empty-range fallback, so callers must check hasVideo first.
     */
    long getSecondRangeStartRaw() {
        return timestamps[videoStartIndex * 2];
    }

    public long getEarliestPts() {
        return firstRangeStart != -1 ? timestamps[firstRangeStart * 2] : -1;
    }

    public void startFrame() {
        mark = bufferOffset;
    }

    public StreamBuffer.SBuffer getBuffer() {
        return buffer;
    }

    /**
     * The range end is set to the index the new sample is about to take, so it must be set before
     * enqueueAux increments sampleCount.
     */
    public void enqueue(byte[] frameInfo, int bytesWritten, int useAdts, long pts1, long pts2) {
        if (firstRangeStart == -1) {
            firstRangeStart = sampleCount;
        }
        firstRangeEnd = sampleCount;

        enqueueAux(frameInfo, bytesWritten, useAdts, pts1, pts2);
    }

    /**
     * Touches neither range, so a sample added directly here counts toward hasData and getSize but
     * toward no range. The array is grown before writing so that the pair at sampleCount*2 always
     * fits.
     */
    public void enqueueAux(StreamBuffer.SBuffer srcBuffer, int offset, int write, long pts1, long pts2) {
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
        // Writes at bufferOffset, the end of the bytes already queued, so samples stay contiguous
        // in enqueue order.
        buffer.writeSBufferData(srcBuffer, offset, bufferOffset, write);

        bufferOffset += write;
        sampleCount++;
    }

    public void enqueue(StreamBuffer.SBuffer srcBuffer, int offset, int minNum, long pts1, long pts2) {
        if (firstRangeStart == -1) {
            firstRangeStart = sampleCount;
        }
        firstRangeEnd = sampleCount;

        enqueueAux(srcBuffer, offset, minNum, pts1, pts2);
    }

    /**
     * Marks the second range instead of the first. videoEndIndex takes the index this sample is
     * about to occupy.
     */
    public void enqueue(byte[] frameInfo, int bytesWritten, int useAdts, long pts1, long pts2, boolean isHevc) {
        if (videoStartIndex == -1) {
            videoStartIndex = sampleCount;
        }
        videoEndIndex = sampleCount;

        // keyFrame stays true once any HEVC-flagged sample is added, until clear or
        // reset.
        if (isHevc) {
            keyFrame = true;
        }

        enqueueAux(frameInfo, bytesWritten, useAdts, pts1, pts2);
    }

    /**
     * Follows the same steps as the SBuffer variant, but copies from a byte array.
     */
    public void enqueueAux(byte[] frameInfo, int offset, int minNum, long pts1, long pts2) {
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

    public void enqueue(StreamBuffer.SBuffer srcBuffer, int offset, int minNum, long pts1, long pts2, boolean isHevc) {
        if (videoStartIndex == -1) {
            videoStartIndex = sampleCount;
        }
        videoEndIndex = sampleCount;

        if (isHevc) {
            keyFrame = true;
        }

        enqueueAux(srcBuffer, offset, minNum, pts1, pts2);
    }

    /**
     * Copies useAdts bytes from queue position offset into bytesInfo, starting at index start.
     * With no buffer, nothing is copied and only a debug line is logged.
     */
    public void readData(int offset, byte[] bytesInfo, int start, int useAdts) {

        if (buffer != null) {
            buffer.readData(offset, bytesInfo, start, useAdts);
        } else {
            Logger2.debug("sBuffer null");
        }
    }
}
