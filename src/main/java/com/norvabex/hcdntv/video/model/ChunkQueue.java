/*
 * Buffers one video stream as fixed 0x8140-byte blocks borrowed from the shared StreamBuffer pool
 * under the VIDEO_CACHE tag. writeChunk appends blocks whose offset must fall on the next block
 * index and finishes the stream on its last call, setting contentLength; readChunk drains blocks
 * in order, returning each to the pool. Both indexes count blocks, and the duration getters scale
 * them by the expected length. reset empties the queue for reuse; release also drops the list,
 * after which writeChunk returns -1.
 */
package com.norvabex.hcdntv.video.model;

import com.norvabex.base.ByteBuffer2;
import com.norvabex.base.StreamBuffer;
import com.norvabex.base.utils.Logger2;
import com.norvabex.base.utils.StringUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * 视频数据的分块缓存
 *
 */
public final class ChunkQueue {

    private int id, level;
    private int contentLength;
    private int fallbackLength;
    private List<ByteBuffer2> chunks = new ArrayList<ByteBuffer2>();

    private int readIndex = 0;
    private int writeIndex = 0;
    private boolean finished = false;
    private int duration;

    public ChunkQueue(int contentLength, int fallbackLength, int duration, int id, int level) {
        this.contentLength = contentLength;
        this.fallbackLength = fallbackLength;
        this.level = level;

        this.id = id;
        this.duration = duration;

        Logger2.info("Chunk Create [ " + (level < 100 ? "AD-" + level : "level-" + level)
                + " , " + id + " ]");
    }


    /**
     * Expected byte length for duration math: contentLength if positive, else fallbackLength if
     * positive, else 512 × 4000 = 2,048,000.
     */
    private int length() {
        int len = contentLength > 0 ? contentLength
                : fallbackLength > 0 ? fallbackLength : (512 * 4000);
        return len;
    }

    private int size() {
        return chunks != null ? chunks.size() * 0x8140 : 0;
    }

    /**
     * 获取stream的长度
     */
    public int getContentLength() {
        return contentLength;
    }

    /**
     * @return true 还有可读的 chunk
     */
    public boolean hasNext() {
        // With exactly one unread block left, it counts only once the stream is finished;
        // otherwise a known length counts any unread block, and an unknown length reports just the
        // finished flag.
        if(readIndex == writeIndex -1 ){
            return finished;
        }else {
            return contentLength > 0 ? writeIndex > readIndex : finished;
        }
    }

    /**
     * 判断是否可以调用readChunk
     *
     * @return true 已读完全部 chuck 否则 false
     */
    public boolean isComplete() {
        return finished && readIndex == writeIndex;
    }

    /**
     * @return true 已写满全部 chuck
     */
    public boolean isFinished() {
        return finished;
    }

    /**
     * @return 已写入 chuck 的 byte, 写满时为 -1
     */
    public int availableBytes() {
        // Whole blocks times 0x8140, so a partial last block counts as full; e.g. 3 blocks report
        // 99,264.
        return isFinished() ? -1 : (writeIndex * 0x8140);
    }

    /**
     * @return 已写入的块数
     */
    public int getWriteIndex() {
        return writeIndex;
    }

    public int getReadPosition() {
        return isComplete() ? contentLength : readIndex * 0x8140;
    }

    public int getPlayedDuration() {
        // E.g. 10 blocks read, fallback length 2,048,000, duration 60000: floor(330,880 /
        // 2,048,000 × 60000) = floor(9693.75) = 9693.
        return isComplete() ? duration : (int) Math.floor((float) (readIndex * 0x8140) / length() * duration);
    }

    public int getLoadedDuration() {
        return finished ? duration : (int) Math.floor((float) (writeIndex * 0x8140) / length() * duration);
    }

    /**
     * The returned size counts every slot, including ones readChunk already nulled, so it is list
     * size × 0x8140, not bytes given back to the pool.
     */
    public synchronized int reset() {
        finished = false;
        writeIndex = 0;
        readIndex = 0;
        int released = size();

        for (ByteBuffer2 temp: chunks
             ) {
            if(temp != null)
                StreamBuffer.getInstance().releaseBlock(temp, "VIDEO_CACHE");
        }
        chunks.clear();
        return released;
    }

    public synchronized int release() {
        Logger2.info("Chunk Release [ "
                + (level < 100 ? "AD-" + level : "level-" + level) + " , " + id + " ]");

        finished = false;
        writeIndex = 0;
        readIndex = 0;
        int released = size();
        ListIterator<ByteBuffer2> li = chunks.listIterator();
        while (li.hasNext()) {
            ByteBuffer2 temp = li.next();
            if (temp != null) StreamBuffer.getInstance().releaseBlock(temp, "VIDEO_CACHE");
            li.remove();
        }
        chunks.clear();
        chunks = null;
        return released;
    }

    /**
     * 读取下一个 chunk 的数据
     *
     * @param container 目标缓冲区
     * @return 读到的有效字节数
     */

    public synchronized int readChunk(byte[] container) {
        // 0 means everything is read or the block at readIndex has not been written yet.
        if (isComplete() || readIndex >= chunks.size()) {
            return 0;
        }

        // container must hold at least 0x8140 bytes, since both branches copy a whole block.
        ByteBuffer2 buf = chunks.get(readIndex);
        // Final block of a finished stream: the reported length is contentLength mod 0x8140, or a
        // full block when that is 0; e.g. 100,000 bytes gives 100,000 − 3 × 33,088 = 736.
        if (this.finished && readIndex == writeIndex - 1) {
            int len = contentLength % 0x8140;
            int chunkLength = len != 0 ? len : 0x8140;
            buf.readBytes(0, container, 0, 0x8140);
            // The block returns to the pool at once and its slot is nulled, keeping list positions
            // aligned with readIndex while each block is read only once.
            StreamBuffer.getInstance().releaseBlock(buf, "VIDEO_CACHE");
            chunks.set(readIndex, null);
            Logger2.info("Chunk Read EOF [ "
                    + (level < 100 ? "AD-" + level : "level-" + level)
                    + " , " + id + " ]");
            readIndex += 1;
            return chunkLength;
        } else {
            buf.readBytes(0, container, 0, 0x8140);
            StreamBuffer.getInstance().releaseBlock(buf, "VIDEO_CACHE");
            chunks.set(readIndex, null);

            if (readIndex == 0) {
                Logger2.info("Chunk Read Start [ "
                        + (level < 100 ? "AD-" + level : "level-" + level)
                        + " , " + id + " ]");
            }

            readIndex += 1;
            return 0x8140;
        }
    }


    /**
     * 向chunkQueue中写数据的方法
     *
     * @param data 数据
     * @param off 数据在流中的偏移
     * @param len 数据长度
     * @param done 是否为最后一块
     * @return 写入的长度, 出错时为负数
     */

    public synchronized int writeChunk(byte[] data, int off, int len, boolean done) {
        if (this.isFinished() || chunks == null) {
            return -1;
        }

        if (len > 0) {
            // Offsets must arrive in block order: off / 0x8140 must equal writeIndex, e.g. the
            // third write needs off from 66,176 to 99,263; otherwise -3 is returned and nothing is
            // stored.
            if (writeIndex != off / 0x8140) {
                Logger2.error("Chunk offSetError [ "
                        + (level < 100 ? "AD-" + level : "level-" + level)
                        + " , " + id
                        + " , " + writeIndex
                        + " ] -> " + off / 0x8140 + " , " + done + " , " + off + " , " + len + " , "
                        + StringUtils2.bytesToString(data, 8));

                return -3;
            }
            ByteBuffer2 buf = StreamBuffer.getInstance().getBlock("VIDEO_CACHE");
            // An empty pool yields 0 without advancing writeIndex, so the same offset stays valid
            // for a retry.
            if (null == buf) {
                return 0;
            }
            buf.writeBytes(data, 0, 0, 0x8140);
            chunks.add(buf);
            writeIndex += 1;;
            if (done) {
                contentLength = off + len;
                this.finished = true;

                Logger2.info("Chunk Done [ "
                        + (level < 100 ? "AD-" + level : "level-" + level)
                        + " , " + id + " ]");
            }

            return len;
        } else{
            // A zero-length final call still finishes the stream, setting contentLength to off,
            // and returns 1 rather than the 0 of an empty pool.
            if (done) {
                Logger2.info("Chunk Done [ "
                        + (level < 100 ? "AD-" + level : "level-" + level)
                        + " , " + id + " , noData ]");
                contentLength = off + len;
                this.finished = true;
                return 1;
            }
            return len;
        }

    }

}
