/*
 * Holds one playlist segment's metadata together with a lazily created ChunkData that keeps its
 * downloaded bytes. writeData creates the ChunkData on the first write and checks every offset
 * against the next expected write position; a write that restarts at offset 0 throws away the
 * partial data and begins again. Read, progress and state queries delegate to ChunkData and return
 * 0 or false while none exists. release drops the ChunkData so the segment can be loaded again.
 */
package com.tortevik.hls.extModel.data;

import com.tortevik.common.utils.LoggerUtil;

public class HLSChunk {
    /**
     * m3u8索引
     */
    public int index = -1;

    /**
     * ts文件的地址
     */
    public String url = "";
    /**
     * ts的播放时长
     */
    public int duration = -1;
    /**
     * 在整个movie中,当前Chunk的开始时间
     */
    public int startTime = -1;
    /**
     * 在整个movie中,当前Chunk的结束时间
     */
    public int endTime = -1;

    /**
     * 当前chunk的sequence
     */
    public long sequence = -1;

    /**
     * 标识URL下载失败,跳过
     * */
    public boolean onError = false;


    /**
     * 容错标识; 标识该chunk被丢弃
     * */
    public boolean ignore = false;

    public boolean eof = false;

    /**
     * 是否为首个不连续chunk
     */
    public boolean isDiscontinuity = false;


    /**
     * Null until the first writeData call, and null again after release.
     */
    private ChunkData chunkData;


    /**
     * Progress in duration units, 0 before any data has arrived.
     */
    public int getLoadBuffer () {
        return chunkData != null ? chunkData.getLoadBuffer() : 0;
    }

    public int getReadBuffer () {
        return chunkData != null ? chunkData.getReadBuffer() : 0;
    }

    /**
     * 判断是否有可读数据
     */
    public boolean hasData() {
        return chunkData != null && chunkData.hasData();
    }

    /**
     * 标识chunk是否被写入完成
     */
    public boolean isDone() {
        return chunkData != null && chunkData.isDone();
    }

    /**
     * 判断chunk是否被读取完成(EOF)
     */
    public boolean isEOF() {
        return chunkData != null && chunkData.isEOF();
    }

    /**
     * 读取数据
     *
     * @param targetBuffer 33088字节的buffer
     * @return 实际读出数据长度
     */
    public int readData(byte[] targetBuffer) {
        if (isEOF()) {
            return 0;
        }
        return chunkData.readData(targetBuffer);
    }


    /**
     * 释放chunk数据,返回释放的内存大小
     */
    public int release() {
        int ret = 0;
        if (chunkData != null) {
            ret = chunkData.release();
            this.chunkData = null;
        }
        return ret;
    }


    public int size() {
        // -1 while the content length is unknown and the final write has not happened yet.
        return chunkData == null ? 0 : chunkData.size;
    }


    /**
     * 写数据
     * @param buf loader中33088字节的loadBuf
     * @param offset 在chunk中的偏移量
     * @param size 当前数据长度
     * @param contentLength chunk的总长度
     * @param isDone 是否为当前chunk的最后一段数据
     * @return 当前实际写入数据长度
     */
    public int writeData(byte[] buf, int offset, int size, int contentLength, boolean isDone) {
        if (isDone()) {
            return -1;
        }
        if (chunkData == null) {
            // duration and index are passed in at creation, so later changes to these fields do
            // not reach an existing ChunkData.
            chunkData = new ChunkData(contentLength, duration, index);
        }
        // E.g. after two blocks the write position is 66176: offset 66176 goes ahead, any other
        // non-zero offset returns -3, and offset 0 recycles the stored blocks and starts over with
        // a fresh ChunkData.
        if (chunkData.getWritePos() != offset) {
            LoggerUtil.w("Write Chunk OffSet Error [ " + offset + " , " + chunkData.getWritePos() + " ]");
            if (offset != 0) return -3;
            chunkData.release();
            LoggerUtil.w("reset chunk && receive data from start : " + offset);
            chunkData = new ChunkData(contentLength, duration, index);
        }
        // Passes ChunkData's codes through: 0 when the pool has no free block, -3 for an offset
        // outside the next block, 1 for a final call without data, otherwise the written length.
        return chunkData.writeData(buf, offset, size, isDone);
    }


}
