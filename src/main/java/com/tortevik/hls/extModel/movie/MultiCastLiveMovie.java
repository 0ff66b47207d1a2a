/*
 * Buffers one live multicast stream and feeds it to the decoder in fixed 33088-byte blocks.
 * pushData takes a buffer from the shared StreamBuffer pool the first time it is called and
 * attaches a FramePreProcess to it. readData waits until an IDR start is known and enough bytes
 * follow it. It then sends the SPI header plus data from that point, advances filePos and trims
 * consumed bytes. clear returns the buffer to the pool, stops the preprocessor and resets the read
 * position.
 */
package com.tortevik.hls.extModel.movie;

import com.tortevik.common.StreamBuffer;
import com.tortevik.common.TSInput;
import com.tortevik.decoder.qtp.tparser.FramePreProcess;
import com.tortevik.hls.extModel.data.HLSLoadInfo;

public class MultiCastLiveMovie {

    /**
     * Means no read position has been chosen yet. The same -1 is compared with FramePreProcess's
     * IDR position, so both use it as "unknown".
     */
    private static final int INVALID_POS = -1;

    private String tsUrl = null;
    private StreamBuffer.SBuffer buffer = null;
    /**
     * Absolute position of the next buffered byte to hand to TSInput. It stays INVALID_POS until
     * the first block starting at an IDR has been sent.
     */
    private int filePos = INVALID_POS;
    private FramePreProcess framePreProcess = null;


    MultiCastLiveMovie(String tsUrl) {
        this.tsUrl = tsUrl;
    }

    /**
     * Returns the byte size held before recycling, so the caller can count freed cache. A second
     * call returns 0 because buffer is already null.
     */
    public int clear() {
        int size = 0;
        if (buffer != null) {
            size = buffer.getSize();
            StreamBuffer.getInstance().recycleBuffer(buffer);
            buffer = null;
        }
        if (null != framePreProcess) {
            framePreProcess.stop();
            framePreProcess = null;
        }
        filePos = INVALID_POS;
        return size;
    }

    /**
     * The task always points at the multicast url itself, with zero index and offset, no playlist
     * url and no update request.
     */
    HLSLoadInfo getTSLoadTask() {
        HLSLoadInfo loadInfo = new HLSLoadInfo();
        loadInfo.needUpdate = false;
        loadInfo.m3u8Url = "";
        loadInfo.duration = -1;
        loadInfo.index = 0;
        loadInfo.chunkName = tsUrl;
        loadInfo.offSet = 0;
        loadInfo.tsUrl = tsUrl;
        return loadInfo;
    }

    int pushData(byte[] data, int len) {
        if (buffer == null) buffer = StreamBuffer.getInstance().getBuffer("VIDEO_CACHE");
        if (null == framePreProcess) framePreProcess = new FramePreProcess(buffer);

        // 避免可能的buffer 越界
        if (buffer.getWritePos() + len >= Integer.MAX_VALUE) {
            return -3;
        } else {
            // Appends at the current write position, so data is kept in arrival order.
            buffer.writeData(data, 0, buffer.getWritePos(), len);
            return len;
        }
    }

    boolean readData(TSInput tsInput) {
        // Returns true on every path. A null buffer only means pushData has not run yet.
        if (buffer == null) return true;

        // Block size for every TSInput. The first block needs more than this many bytes after the
        // IDR start; later ones need at least this many after filePos.
        int needSize = 33088;
        if (filePos == INVALID_POS && (framePreProcess.getFirstIDRStartPos() != INVALID_POS) && (buffer.getSize() - framePreProcess.getFirstIDRStartPos() > needSize)) { // 从第一个IDR开始送数据
            filePos = framePreProcess.getFirstIDRStartPos();
            int handledLen = 0; // 送SPI头帧数据
            // copySPIInfo writes the header at the start of videoData and returns its length, so
            // stream data fills only the rest of the block. For example, a 40-byte header leaves
            // 33048 bytes read from filePos.
            handledLen += framePreProcess.copySPIInfo(tsInput.videoData, handledLen);
            buffer.readData(filePos, tsInput.videoData, handledLen, needSize - handledLen);
            tsInput.videoLen = needSize;
            tsInput.streamName = 0;
            tsInput.chunkIndex = 0;
            tsInput.chunkDone = false;
            tsInput.chunkSize = -1;
            tsInput.chunkDuration = -1;
            tsInput.streamId = "multiCast";
            // Advances by the stream bytes actually copied, not by the header length.
            filePos += (needSize - handledLen);
            return true;
        }

        if (filePos == INVALID_POS) return true;

        if ((filePos != INVALID_POS) && (buffer.getSize() - filePos >= needSize)) { // 送数据
            buffer.readData(filePos, tsInput.videoData, 0, needSize);
            tsInput.videoLen = needSize;
            tsInput.streamName = 0;
            tsInput.chunkIndex = 0;
            tsInput.chunkDone = false;
            tsInput.chunkSize = -1;
            tsInput.chunkDuration = -1;
            tsInput.streamId = "multiCast";
            filePos += needSize;

            buffer.removeRange(filePos);
        }
        return true;
    }

}
