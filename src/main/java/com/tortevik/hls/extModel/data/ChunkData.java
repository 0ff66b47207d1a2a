/*
 * Stores one chunk's bytes as a list of 33088-byte memory blocks borrowed from the shared
 * StreamBuffer pool under the "VIDEO_CACHE" tag. writeData appends whole blocks strictly in order,
 * and readData hands them out in the same order, returning each block to the pool as it goes.
 * writeIdx and readIdx count the blocks written and read, and done marks the final write; the
 * chunk reaches EOF once readIdx catches up with writeIdx. Load and read progress are the block
 * counts scaled against size into duration units. release recycles whatever is left and nulls the
 * list.
 */
package com.tortevik.hls.extModel.data;

import com.tortevik.common.MemBlock;
import com.tortevik.common.StreamBuffer;
import com.tortevik.common.utils.LoggerUtil;
import com.tortevik.common.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public final class ChunkData {

    /**
     * Total byte length taken from the content length; -1 means unknown, and the final write
     * replaces it with offset + size.
     */
    public int size;
    private int duration;

    /**
     * Slot i holds block i; slots that have been read are set to null rather than removed, so
     * positions stay aligned with readIdx.
     */
    private List<MemBlock> memBlockList = new ArrayList<>();

    /**
     * Blocks consumed so far; the next block to read is memBlockList.get(readIdx).
     */
    private int readIdx = 0;
    /**
     * Blocks appended so far; writeIdx * 33088 is the byte offset the next write must start at.
     */
    private int writeIdx = 0;
    private boolean done = false;
    private int index;

    ChunkData(int contentLength, int duration, int index) {
        this.size = contentLength;
        this.index = index;
        this.duration = duration;
    }

    private int getUseMemorySize() {
        // Counts every slot, including read ones that are now null, so it measures blocks ever
        // held rather than blocks still held.
        return memBlockList.size() * 33088;
    }

    int getLoadBuffer() {
        int i = size;
        // An unknown size (-1) is treated as 2000 * 1024 bytes for the ratio.
        if (size == -1) i = 2000 * 1024;
        // E.g. size 330880 (10 blocks), duration 10, writeIdx 5: 165440 / 330880 = 0.5, times 10
        // gives 5; once done the full duration is returned.
        return done ? duration :(int)Math.floor(((float)(writeIdx * 33088) / i) * duration);
    }

    int getReadBuffer() {
        int i = size;
        if (size == -1) i = 2000 * 1024;
        return isEOF() ? duration : (int)Math.floor(((float)(readIdx * 33088) / i) * duration);
    }


    int getWritePos() {
        return isDone() ? -1 : writeIdx * 33088;
    }


    boolean hasData() {
        // When only the last written block is unread, it becomes readable only after the writer
        // marks the chunk done, because it may still be partial.
        if (readIdx == writeIdx - 1) {
            return done;
        }
        return writeIdx > readIdx && size != -1;
    }

    boolean isDone() { // Loader不写入标识
        return done;
    }

    boolean isEOF() { // player读完标识
        return done && readIdx == writeIdx;
    }

    synchronized int readData(byte[] targetBuffer) {
        if (isEOF()) return 0;
        MemBlock memBlock = memBlockList.get(readIdx);
        // The final block of a finished chunk may be partial: with size 70000, 70000 % 33088 =
        // 3824 valid bytes are reported; a size that is an exact multiple reports a full 33088.
        if (done && readIdx == writeIdx - 1) {
            memBlock.readBlockData(0, targetBuffer, 0, 33088);
            StreamBuffer.getInstance().recycleMemBlock(memBlock, "VIDEO_CACHE");
            // Nulling the slot keeps release from recycling the same block a second time.
            memBlockList.set(readIdx, null);
            LoggerUtil.d("Read Chunk Info [ "+index +" , " +readIdx +" ]" + ", EOF : " + "true");
            readIdx++;
            return size % 33088 == 0 ? 33088 : size % 33088;
        }
        memBlock.readBlockData(0, targetBuffer, 0, 33088);
        StreamBuffer.getInstance().recycleMemBlock(memBlock, "VIDEO_CACHE");
        memBlockList.set(readIdx, null);
        readIdx++;
        return 33088;
    }

    public synchronized int release() { // 重置并回收所有内存块,返回释放的内存大小
        LoggerUtil.d("Write Chunk Release [ " + index + " ]");
        done = false;
        writeIdx = 0;
        readIdx = 0;
        int ret = getUseMemorySize();
        for (ListIterator<MemBlock> it = memBlockList.listIterator(); it.hasNext();) {
            MemBlock memBlock = it.next();
            if (memBlock != null) {
                StreamBuffer.getInstance().recycleMemBlock(memBlock, "VIDEO_CACHE");
            }
            it.remove();
        }
        memBlockList.clear();
        // After this any list access throws NullPointerException, so owners must replace the
        // instance instead of reusing it.
        memBlockList = null;

        return ret;
    }

    /**
     * Returns -1 if already done, 0 when the pool has no free block, -3 for an offset outside the
     * next block, 1 for a final call without data, and size otherwise.
     */
    synchronized int writeData(byte[] buf, int offset, int size, boolean isDone) {
        if (isDone()) {
            return -1;
        }
        if (size > 0) {
            // Only the block whose index is offset / 33088 may be written; with writeIdx 2 that
            // means offsets 66176 to 99263.
            if (writeIdx == offset / 33088) {
                MemBlock block = StreamBuffer.getInstance().getMemBlock("VIDEO_CACHE");
                if (block == null) {
                    return 0;
                }
                block.writeBlockData(buf, 0, 0, 33088);
                memBlockList.add(block);
                writeIdx += 1;

                if (isDone) {
                    // E.g. offset 66176 plus 3824 gives 70000, which readData later uses to trim
                    // the last block.
                    this.size = size + offset;
                    done = true;
                }
                return size;
            } else {
                LoggerUtil.e("Write Chunk offSetError [ " + index + " , " + writeIdx + " ]" + " -> " + offset / 33088 +
                         " , " + isDone              + " , " + offset + " , " + size + " , " + StringUtil.bytes2hex02(buf, 8));
                return -3;
            }
        } else {
            if (isDone) {
                LoggerUtil.d("Write Chunk Done No Data ]");
                // With no data, size becomes offset, so when offset is a multiple of 33088 the
                // last stored block is read back as full.
                this.size = size + offset;
                done = true;
                return 1;
            } else {
                // A zero or negative size that is not final stores nothing and is returned
                // unchanged.
                return size;
            }
        }
    }

}
