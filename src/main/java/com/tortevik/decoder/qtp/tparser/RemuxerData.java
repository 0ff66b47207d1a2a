/*
 * Collects one batch of audio and video packets in a single pooled StreamBuffer buffer. Each
 * payload is appended at the running byte total, and its original and replacement PTS are recorded
 * side by side. The push methods keep the first and last packet index of each track, which the
 * getters later use for start times and durations in milliseconds. The buffer is taken from the
 * pool on the first push. init and reset both clear the batch and return that buffer to the pool;
 * they differ only in whether buffValid ends true or false.
 */
package com.tortevik.decoder.qtp.tparser;

import com.tortevik.common.StreamBuffer;
import com.tortevik.common.utils.LoggerUtil;

public class RemuxerData {
    boolean buffValid = false;
    private StreamBuffer.SBuffer sBuffer;
    private int totalSize = 0;
    /**
     * First and last packet index of each track in this batch, -1 until that track gets a packet;
     * start is set once, end moves on every push of that track.
     */
    private int audioStartNum = -1;
    private int videoStartNum = -1;
    private int videoEndNum = -1;
    private int audioEndNum = -1;
    private int packetNum = 0;
    /**
     * Byte offset captured by setSliceStartPos, equal to totalSize at that moment.
     */
    int sliceStartPos = 0;
    boolean isIDRFrame = false;
    /**
     * Two entries per packet: index 2n holds packet n's original PTS and 2n+1 its replacement PTS;
     * pushData grows it by doubling.
     */
    private long[] oriToRepPTS = new long[2048];
    /**
     * Divisor that turns 90 kHz PTS ticks into milliseconds in the time getters.
     */
    private static final int timeScale = 90;

    RemuxerData() {
    }

    public StreamBuffer.SBuffer getSBuffer() {
        return sBuffer;
    }

    void init() {
        buffValid = true;
        totalSize = 0;
        audioStartNum = -1;
        videoStartNum = -1;
        audioEndNum = -1;
        videoEndNum = -1;
        packetNum = 0;
        isIDRFrame = false;
        sliceStartPos = 0;
        if (sBuffer != null) {
            StreamBuffer.getInstance().recycleBuffer(sBuffer);
            sBuffer = null;
        }
    }

    boolean hasAudioFrame() {
        // Every audio push sets the end index along with the start, so once start is not -1 this
        // difference is at least zero.
        if(audioStartNum != -1 && audioEndNum - audioStartNum >= 0) {
            return true;
        } else {
            return false;
        }
    }

    boolean hasFrame() {
        // True once any packet of either track has been pushed since the last init or reset.
        return packetNum != 0;
    }

    boolean hasVideoFrame() {
        if(videoStartNum != -1 && videoEndNum - videoStartNum >= 0) {
            return true;
        } else {
            return false;
        }
    }

    int getSize() {
        return totalSize;
    }

    void setSliceStartPos() {
        sliceStartPos = totalSize;
    }

    void pushAudioData(byte[] packet, int pos, int size, long orPTS, long pts) {
        // Only the first audio packet of the batch fixes the start index; packetNum is the index
        // pushData is about to assign to this packet.
        if (audioStartNum == -1) {
            audioStartNum = packetNum;
        }
        audioEndNum = packetNum;
        pushData(packet, pos, size, orPTS, pts);
    }

    void pushAudioData(StreamBuffer.SBuffer packet, int pos, int size, long orPTS, long pts) {
        if (audioStartNum == -1) {
            audioStartNum = packetNum;
        }
        audioEndNum = packetNum;
        pushData(packet, pos, size, orPTS, pts);
    }

    void pushVideoData(byte[] packet, int pos, int size, long orPTS, long rpPTS, boolean isIDR) {
        if (videoStartNum == -1) {
            videoStartNum = packetNum;
        }
        videoEndNum = packetNum;
        // The flag is sticky: one IDR packet marks the whole batch, and only init or reset clear
        // it.
        if (isIDR) {
            isIDRFrame = true;
        }
        pushData(packet, pos, size, orPTS, rpPTS);
    }

    void pushVideoData(StreamBuffer.SBuffer packet, int pos, int size, long orPTS, long rpPTS, boolean isIDR) {
        if (videoStartNum == -1) {
            videoStartNum = packetNum;
        }
        videoEndNum = packetNum;
        if (isIDR) {
            isIDRFrame = true;
        }
        pushData(packet, pos, size, orPTS, rpPTS);
    }

    void pushData(byte[] packet, int pos, int size, long orPTS, long rpPTS) {
        // The table grows ten slots early: with 2048 entries, packet 1019 gives index 2038, which
        // meets 2048 - 10 and doubles the table to 4096 before the write.
        int expandIdx = packetNum * 2;
        if (expandIdx >= (oriToRepPTS.length - 10)) {
            long[] data = new long[oriToRepPTS.length * 2];
            System.arraycopy(oriToRepPTS, 0, data, 0, oriToRepPTS.length);
            oriToRepPTS = data;
        }

        if (sBuffer == null) {
            // The buffer is taken from the pool only on the first push, so an empty batch holds
            // none.
            sBuffer = StreamBuffer.getInstance().getBuffer("REMUXER");
        }
        //记录原始时间戳
        oriToRepPTS[packetNum * 2] = orPTS;
        oriToRepPTS[packetNum * 2 + 1] = rpPTS;
        // Writes size bytes from packet at pos into the buffer at offset totalSize, so payloads
        // sit back to back in push order.
        sBuffer.writeData(packet, pos, totalSize, size);
        totalSize += size;
        packetNum++;
    }

    public void pushData(StreamBuffer.SBuffer packet, int pos, int size, long orPTS, long rpPTS) {
        int expandIdx = packetNum * 2;
        if (expandIdx >= (oriToRepPTS.length - 10)) {
            long[] data = new long[oriToRepPTS.length * 2];
            System.arraycopy(oriToRepPTS, 0, data, 0, oriToRepPTS.length);
            oriToRepPTS = data;
        }

        if (sBuffer == null) {
            sBuffer = StreamBuffer.getInstance().getBuffer("REMUXER");
        }
        //记录原始时间戳
        oriToRepPTS[packetNum * 2] = orPTS;
        oriToRepPTS[packetNum * 2 + 1] = rpPTS;
        // Same layout as the byte-array overload, but copying from another pooled buffer.
        sBuffer.writeSBufferData(packet, pos, totalSize, size);
        totalSize += size;
        packetNum++;
    }

    public void readData(int pos, byte[] data, int dstPos, int size) {
        // With no buffer, that is before any push or after init or reset, nothing is copied, data
        // is left unchanged and only a warning is logged.
        if (sBuffer != null) {
            sBuffer.readData(pos, data, dstPos, size);
        }else {
            LoggerUtil.w("sBuffer null");
        }
    }

    public void reset() {
        buffValid = false;
        totalSize = 0;
        audioStartNum = -1;
        videoStartNum = -1;
        audioEndNum = -1;
        videoEndNum = -1;
        packetNum = 0;
        isIDRFrame = false;
        sliceStartPos = 0;
        if (sBuffer != null) {
            StreamBuffer.getInstance().recycleBuffer(sBuffer);
            sBuffer = null;
        }
    }

    int getAudioDuration() {
        // Difference of the last and first audio original PTS in milliseconds: 180000 and 90000
        // ticks give 90000 / 90 = 1000.
        return (int) ((oriToRepPTS[audioEndNum * 2] - oriToRepPTS[audioStartNum * 2]) / timeScale);
    }

    long getAudioOrigTimeMS() {
        return (oriToRepPTS[audioStartNum * 2] / timeScale);
    }

    long getAudioRepaTimeMS() {
        // Reads the replacement PTS slot of the first audio packet.
        return (oriToRepPTS[audioStartNum * 2 + 1] / timeScale);
    }

    /**
     * Returns -1 when audioStartNum is -1, that is when no audio packet has been pushed.
     */
    long getFirstAudioOPTS() {
        return audioStartNum != -1 ? oriToRepPTS[audioStartNum * 2] : -1;
    }

    long getFirstVideoOPTS() {
        return oriToRepPTS[videoStartNum * 2];
    }

    long getLastAudioOPTS() {
        // Unlike getFirstAudioOPTS, an empty track yields 0 here, not -1.
        return audioEndNum != -1 ? oriToRepPTS[audioEndNum * 2] : 0;
    }

    long getLastVideoOPTS() {
        return videoEndNum != -1 ? oriToRepPTS[videoEndNum * 2] : 0;
    }

    long getLastVideoRPTS() {
       // Replacement PTS of the last video packet, or 0 when no video has been pushed.
       return videoEndNum!=-1 ?oriToRepPTS[videoEndNum * 2+1]:0;
    }

    int getVideoDuration() {
        return (int) ((oriToRepPTS[videoEndNum * 2] - oriToRepPTS[videoStartNum * 2]) / timeScale);
    }

    long getVideoOrigTimeMS() {
        return (oriToRepPTS[videoStartNum * 2] / timeScale);
    }

    long getVideoRepaTimeMS() {
        return (oriToRepPTS[videoStartNum * 2 + 1] / timeScale);
    }
}
