/*
 * Shares one BlockPool among growable byte buffers (SBuffer) that store data in 33088-byte pool
 * blocks indexed by position. init turns a byte budget into the pool's video and shared limits and
 * counts users in refCount; destroy undoes one init and, once the count reaches 0, resets every
 * buffer and tears down the pool. obtainBuffer and recycle move SBuffer objects between an active
 * and an idle list, each paired with a map from buffer to list index. An SBuffer acquires blocks
 * as writes reach them and gives them back through removeRange, reset or recycle.
 */
package com.norvabex.base;

import com.norvabex.base.utils.Logger2;
import java.util.ArrayList;
import java.util.HashMap;

public class StreamBuffer {

    /**
     * Receives pool events; on a failed allocation the pool sends ALLOC_FAIL_CODE with the bytes
     * held in blocks as info.
     */
    public interface StateListener {
        void stateChange(int stateId, Object info);
    }

    /**
     * The memory type picks which pool counter a block is charged to. VIDEO_CACHE has its own
     * limit, and the other two share one.
     */
    public static final String MEM_VIDEO = "VIDEO_CACHE";
    public static final String MEM_REMUX = "REMUXER";
    public static final String MEM_SERVER = "LOCAL_SERVER";

    public static int ALLOC_FAIL_CODE = 400;

    /**
     * Number of init calls not yet matched by destroy.
     */
    public static int refCount = 0;

    private static StreamBuffer instance;

    /**
     * Each map gives a buffer's index in the matching list, so recycle can find and remove an
     * active buffer without a search.
     */
    private HashMap<SBuffer, Integer> idleMap = new HashMap<>();
    private HashMap<SBuffer, Integer> activeMap = new HashMap<>();
    private ArrayList<SBuffer> idleList = new ArrayList<>();
    private ArrayList<SBuffer> activeList = new ArrayList<>();

    private BlockPool myMemMgmt = new BlockPool();


    public void allocBlockInPool() {
        myMemMgmt.allocChunk();
    }

    /**
     * True while remuxer and server blocks together are under the shared limit; video blocks do
     * not count.
     */
    public boolean isMemEnough() {
        return myMemMgmt.freeCount() > 0;
    }

    /**
     * Bytes left under the video limit; this is negative once video blocks pass that limit.
     */
    public int videoMemByte() {
        return myMemMgmt.getFreeVideoSlots() * 33088;
    }

    /**
     * Tears down only when this is the last outstanding init. Every buffer's blocks go back to the
     * pool before the pool is destroyed. Clearing instance lets getInstance build a fresh object,
     * while this one cannot be reused because its lists are null.
     */
    public synchronized void destroy() {
        refCount--;
        if (instance != null && refCount <= 0) {
            instance = null;

            for (int i = idleList.size() - 1; i >= 0; i--) {
                SBuffer buffer = idleList.get(i);
                if (buffer != null) {
                    buffer.reset();
                }
            }
            idleList.clear();
            idleList = null;
            idleMap.clear();
            idleMap = null;

            for (int i = activeList.size() - 1; i >= 0; i--) {
                SBuffer buffer = activeList.get(i);
                if (buffer != null) {
                    buffer.reset();
                }
            }
            activeList.clear();
            activeList = null;
            activeMap.clear();
            activeMap = null;

            myMemMgmt.destroy();
            myMemMgmt = null;

            refCount = 0;
        }
    }

    public synchronized void flush() {

    }


    public static StreamBuffer getInstance() {
        if (instance == null) {
            instance = new StreamBuffer();
        }
        return instance;
    }

    /**
     * Moves an active buffer to idle and returns its blocks to the pool. Removal swaps the last
     * active buffer into the freed index: with active [A, B, C], recycling A gives [C, B], and C's
     * index becomes 0. A buffer not in activeMap is ignored.
     */
    public synchronized void recycle(SBuffer buffer) {
        if (buffer != null && activeMap.containsKey(buffer)) {
            Integer index = activeMap.get(buffer);
            if (index != null) {
                // When buffer is itself the last element, the put below is undone by the later
                // remove of buffer, so the maps stay consistent.
                SBuffer last = activeList.get(activeList.size() - 1);
                activeList.set(index, last);
                activeMap.put(last, index);
                activeList.remove(activeList.size() - 1);
                activeMap.remove(buffer);
                idleList.add(buffer);
                idleMap.put(buffer, idleList.size() - 1);
                buffer.reset();
            }
        }
    }


    // Data is kept in blocks of 33088 bytes; a position maps to block position / 33088.
    public class SBuffer {
        /**
         * writePos is the end of the last write. writePosMin and writePosMax bound all written
         * positions and stay -1 until the first write. Reads and setByte accept only positions in
         * [writePosMin, writePosMax).
         */
        private int writePos = 0;
        int writePosMin = -1;
        int writePosMax = -1;
        String memType = MEM_VIDEO;
        /**
         * Blocks indexed by position / 33088, created on the first write; a missing block reads as
         * null.
         */
        Ring dataList = null;


        /**
         * Returns the byte at offset as 0 to 255, or -1 when offset is outside the written range
         * or its block is missing.
         */
        public int getByte(int offset) {
            int bIndex = (int) Math.floor(((double) offset) / 33088);
            if (dataList == null || dataList.get(bIndex) == null || offset >= writePosMax || offset < writePosMin) {
                return -1;
            }
            return dataList.get(bIndex).readUnsignedByte(offset - bIndex * 33088);
        }


        /**
         * The written end, or 0 before any write.
         */
        public int getSize() {
            return writePosMax == -1 ? 0 : writePosMax;
        }


        public int getWritePos() {
            return writePos;
        }


        /**
         * Copies up to len bytes from srcIndex into br at dstIndex and returns how many were
         * copied. It returns 0 for a bad argument, for a start before writePosMin, or for an empty
         * buffer, whose writePosMax of -1 makes the clamped length negative.
         */
        public int readData(int srcIndex, byte[] br, int dstIndex, int len) {
            if (br == null) {
                Logger2.error("Read failed targetData is Null");
                return 0;
            }
            if (len <= 0) {
                if (len < 0) {
                    Logger2.error("Read failed length <= 0 [ length " + len + " ]");
                }
                return 0;
            }
            if (dstIndex < 0) {
                Logger2.error("Read failed targetPos < 0 [ targetPos " + dstIndex + " ]");
                return 0;
            }
            if (srcIndex < 0) {
                Logger2.error("Read failed srcPos < 0 [ srcPos " + srcIndex + " ]");
                return 0;
            }
            if (dstIndex + len > br.length) {
                Logger2.error("Read failed (targetPos + length >= targetData.length) [ targetPos " + dstIndex + ", length " + len + ", targetData.length " + br.length + " ]");
                return 0;
            }
            if (srcIndex < writePosMin) {
                Logger2.error("Read failed srcPos < writePosMin [ srcPos " + srcIndex + ", writePosMin " + writePosMin + " ]");
                return 0;
            }
            // Clamps the read to the written end. If srcIndex is already at or past writePosMax,
            // nothing is copied and 0 is returned.
            if (srcIndex + len >= writePosMax) {
                len = writePosMax - srcIndex;
            }
            if (len <= 0) {
                return 0;
            }
            int lastByte = srcIndex + len - 1;
            int block = (int) Math.floor(((double) srcIndex) / 33088);
            int lastBlock = (int) Math.floor(((double) lastByte) / 33088);
            // Copies block by block. first is the first byte and last the last byte of the range
            // inside the block. Example: srcIndex 33000 with len 200 copies 88 bytes from block 0, then 112
            // bytes from block 1.
            for (; block <= lastBlock; block++) {
                int blockStart = block * 33088;
                int first = srcIndex >= blockStart ? srcIndex : blockStart;
                int last = (blockStart + 33088 - 1 >= lastByte) ? lastByte : blockStart + 33088 - 1;
                // A missing block ends the read early, returning only the bytes copied from
                // earlier blocks.
                if (dataList.get(block) == null) {
                    return first - srcIndex;
                }
                System.arraycopy(dataList.get(block).data, dataList.get(block).offset + (first - blockStart), br, dstIndex, last - first + 1);
                dstIndex += (last - first + 1);
            }
            return len;
        }

        /**
         * Copies up to length bytes of this buffer from srcIndex into targetSBuffer at dstIndex,
         * acquiring target blocks with the target's memType. Source blocks are taken as present.
         * Returns the clamped length, or 0 when a block cannot be acquired; in that case the
         * segments already copied stay, but the target's bounds are not updated.
         */
        public int readSBufferData(int srcIndex, SBuffer targetSBuffer, int dstIndex, int length) {
            if (targetSBuffer == null) {
                Logger2.error("Read sbuffer failed targetSbuffer is Null");
                return 0;
            }
            if (targetSBuffer.dataList == null) {
                Logger2.error("Read sbuffer failed targetSbuffer datalist is Null");
                return 0;
            }
            if (length <= 0) {
                if (length < 0) {
                    Logger2.error("Read sbuffer failed length <= 0 [ length " + length + " ]");
                }
                return 0;
            }
            if (dstIndex < 0) {
                Logger2.error("Read sbuffer failed targetPos < 0 [ targetPos " + dstIndex + " ]");
                return 0;
            }
            if (srcIndex < 0) {
                Logger2.error("Read sbuffer failed srcPos < 0 [ srcPos " + srcIndex + " ]");
                return 0;
            }
            if (srcIndex < writePosMin) {
                Logger2.error("Read sbuffer failed srcPos < writePosMin [ srcPos " + srcIndex + ", writePosMin " + writePosMin + " ]");
                return 0;
            }
            if (srcIndex + length >= writePosMax) {
                length = writePosMax - srcIndex;
            }
            if (length <= 0) {
                return 0;
            }
            int lastByte = srcIndex + length - 1;
            int block = (int) Math.floor(((double) srcIndex) / 33088);
            int lastBlock = (int) Math.floor(((double) lastByte) / 33088);
            for (; block <= lastBlock; block++) {
                int blockStart = block * 33088;
                int first = srcIndex >= blockStart ? srcIndex : blockStart;
                int last = (blockStart + 33088 - 1 >= lastByte) ? lastByte : blockStart + 33088 - 1;
                // Each source segment lies in one source block but may cross a target block
                // boundary. Example: a 200-byte segment written at dstIndex 33000 puts 88 bytes at
                // the end of target block 0 and 112 bytes at the start of block 1.
                int targetBlock = (int) Math.floor(((double) dstIndex) / 33088);
                if (targetSBuffer.dataList.get(targetBlock) == null) {
                    ByteBuffer2 memo = myMemMgmt.acquire(targetSBuffer.memType);
                    if (memo == null) {
                        return 0;
                    } else {
                        targetSBuffer.dataList.set(targetBlock, memo);
                    }
                }
                ByteBuffer2 t = targetSBuffer.dataList.get(targetBlock);
                int targetBlockStart = targetBlock * 33088;
                int targetPos = dstIndex >= targetBlockStart ? dstIndex : targetBlockStart;
                int targetOffset = targetPos - targetBlockStart;
                // targetOffset is the write offset inside the target block, and 33088 - targetOffset is the room left
                // in it.
                if (33088 - targetOffset >= last - first + 1) {
                    System.arraycopy(this.dataList.get(block).data, this.dataList.get(block).offset + (first - blockStart), t.data, t.offset + (targetPos - targetBlockStart), last - first + 1);
                } else {
                    // The copied range spans two target blocks
                    System.arraycopy(this.dataList.get(block).data, this.dataList.get(block).offset + (first - blockStart), t.data, t.offset + (targetPos - targetBlockStart), 33088 - targetOffset);
                    if (targetSBuffer.dataList.get(targetBlock + 1) == null) {
                        ByteBuffer2 nextTargetMem = myMemMgmt.acquire(targetSBuffer.memType);
                        if (nextTargetMem == null) {
                            return 0;
                        }
                        targetSBuffer.dataList.set(targetBlock + 1, nextTargetMem);
                    }
                    t = targetSBuffer.dataList.get(targetBlock + 1);
                    System.arraycopy(this.dataList.get(block).data, this.dataList.get(block).offset + (first - blockStart + 33088 - targetOffset), t.data, t.offset, last - first + 1 - (33088 - targetOffset));
                }

                dstIndex += (last - first + 1);
            }
            // dstIndex is now the end of the written range, so dstIndex - length is its start, and
            // the target's bounds widen to cover it.
            if (length > 0) {
                targetSBuffer.writePos = dstIndex;
                if (targetSBuffer.writePosMin == -1 || dstIndex - length < targetSBuffer.writePosMin) {
                    targetSBuffer.writePosMin = dstIndex - length;
                }
                if (targetSBuffer.writePosMax == -1 || dstIndex > targetSBuffer.writePosMax) {
                    targetSBuffer.writePosMax = dstIndex;
                }
            }
            return length;
        }

        // Releases whole blocks before the given position, in steps of 64 blocks
        public void removeRange(int len) {
            // min is one block before the block holding len, rounded down to a multiple of 64, so
            // the block at len and at least the one before it are kept. Example: len = 33088 * 200
            // gives 199, rounded to 192, which releases blocks from the current start up to 191.
            // Any len below 65 * 33088 gives a min of 0 or less.
            int min = (int) Math.floor(((double) len) / 33088) - 1;
            if (min > 0) {
                min = (int) Math.floor((double) min / 64) * 64;
                if (min > dataList.getStart()) {
                    for (int i = dataList.getStart(); i < min; i++) {
                        ByteBuffer2 m = dataList.get(i);
                        if (m != null) {
                            myMemMgmt.release(m, memType);
                        }
                    }
                    dataList.setStart(min);
                }
            }
        }

        /**
         * Returns every block to the pool under this buffer's memType and clears the write bounds;
         * the Ring object itself is kept.
         */
        void reset() {
            if (dataList != null) {
                for (int i = dataList.size() - 1; i >= 0; i--) {
                    ByteBuffer2 o = dataList.get(i);
                    if (o != null) {
                        myMemMgmt.release(o, memType);
                    }
                }
                dataList.clear();
            }
            writePos = 0;
            writePosMin = -1;
            writePosMax = -1;
        }


        /**
         * Writes only inside the written range and an existing block; any other index is silently
         * ignored.
         */
        public void setByte(int index, int value) {
            int bIndex = (int) Math.floor(((double) index) / 33088);
            if (dataList != null && dataList.get(bIndex) != null && index < writePosMax && index >= writePosMin) {
                dataList.get(bIndex).writeByte(index - bIndex * 33088, value);
            }
        }


        /**
         * Writes length bytes from sourceData at srcPos to position dstPos, acquiring missing
         * blocks, then widens the write bounds. The bounds cover any gap: writing [0, 100) and
         * then [50000, 50100) leaves writePosMin 0 and writePosMax 50100. If a block cannot be
         * acquired, it returns early; earlier blocks keep their bytes, but the bounds are not
         * updated.
         */
        public void writeData(byte[] sourceData, int srcPos, int dstPos, int length) {
            if (sourceData == null) {
                Logger2.error("Write failed srcData is Null");
                return;
            }
            if (length <= 0) {
                if (length < 0) {
                    Logger2.error("Write failed length <= 0 [ length " + length + " ]");
                }
                return;
            }
            if (dstPos < 0) {
                Logger2.error("Write failed targetPos < 0 [ targetPos " + dstPos + " ]");
                return;
            }
            if (srcPos < 0) {
                Logger2.error("Write failed srcPos < 0 [ srcPos " + srcPos + " ]");
                return;
            }
            if (srcPos + length > sourceData.length) {
                Logger2.error("Write failed (srcPos + length >= srcData.length) [ srcPos " + srcPos + ", length " + length + ", srcData.length " + sourceData.length + " ]");
                return;
            }
            // end is the exclusive end of the write. Blocks from dstPos/33088 to (end-1)/33088 are
            // acquired as needed.
            int end = dstPos + length;
            int block = (int) Math.floor(((double) dstPos) / 33088);
            int lastBlock = (int) Math.floor(((double) (end - 1)) / 33088);
            if (dataList == null) {
                dataList = new Ring();
            }
            for (; block <= lastBlock; block++) {
                if (dataList.get(block) == null) {
                    ByteBuffer2 memo = myMemMgmt.acquire(this.memType);
                    if (memo == null) {
                        Logger2.error("Write failed getMemBlock null - " + this.memType);
                        return;
                    } else {
                        dataList.set(block, memo);
                    }
                }
                int blockStart = block * 33088;
                int first = dstPos >= blockStart ? dstPos : blockStart;
                int last = (blockStart + 33088 - 1 >= end - 1) ? end - 1 : blockStart + 33088 - 1;

                // A block write that throws NullPointerException is logged and skipped, and srcPos
                // still advances so later blocks stay aligned.
                try {
                    dataList.get(block).writeBytes(sourceData, srcPos, first - blockStart, last - first + 1);
                } catch (NullPointerException ne) {
                    ne.printStackTrace();
                    Logger2.error("_bMemblock : " + block);
                }
                srcPos += (last - first + 1);
            }
            writePos = end;
            if (writePosMin == -1 || dstPos < writePosMin) {
                writePosMin = dstPos;
            }
            if (writePosMax == -1 || writePos > writePosMax) {
                writePosMax = writePos;
            }
        }


        /**
         * Copies length bytes from sourceSBuffer at srcPos into this buffer at dstPos, acquiring
         * this buffer's blocks as needed. Only the presence of source blocks is checked, not the
         * source's written range. Bounds update as in writeData, and a missing block on either
         * side stops the copy early without updating them.
         */
        public void writeSBufferData(SBuffer sourceSBuffer, int srcPos, int dstPos, int length) {
            if (sourceSBuffer == null) {
                Logger2.error("Write sBuffer failed sBuffer is Null");
                return;
            }
            if (sourceSBuffer.dataList == null) {
                Logger2.error("Write sBuffer failed sBuffer datalist is Null");
                return;
            }
            if (length <= 0) {
                if (length < 0) {
                    Logger2.error("Write sBuffer failed length <= 0 [ length " + length + " ]");
                }
                return;
            }
            if (dstPos < 0) {
                Logger2.error("Write sBuffer failed targetPos < 0 [ targetPos " + dstPos + " ]");
                return;
            }
            if (srcPos < 0) {
                Logger2.error("Write sBuffer failed srcPos < 0 [ srcPos " + srcPos + " ]");
                return;
            }
            int end = dstPos + length;
            int block = (int) Math.floor(((double) dstPos) / 33088);
            int lastBlock = (int) Math.floor(((double) (end - 1)) / 33088);
            if (dataList == null) {
                dataList = new Ring();
            }
            for (; block <= lastBlock; block++) {
                if (dataList.get(block) == null) {
                    ByteBuffer2 memo = myMemMgmt.acquire(this.memType);
                    if (memo == null) {
                        Logger2.error("Write sBuffer failed getMemBlock null");
                        return;
                    } else {
                        dataList.set(block, memo);
                    }
                }
                ByteBuffer2 t = dataList.get(block);
                int blockStart = block * 33088;
                int first = dstPos >= blockStart ? dstPos : blockStart;
                int last = (blockStart + 33088 - 1 >= end - 1) ? end - 1 : blockStart + 33088 - 1;

                // Each destination segment lies in one destination block but may cross a source
                // block boundary. Example: srcPos 33000, dstPos 0 and length 200 take 88 bytes
                // from the end of source block 0 and 112 from the start of source block 1, written
                // at offsets 0 and 88.
                int sourceBlock = (int) Math.floor(((double) srcPos) / 33088);
                ByteBuffer2 memSrc = sourceSBuffer.dataList.get(sourceBlock);
                if (memSrc == null) {
                    Logger2.error("Write sBuffer failed sBuffer memblock is null 1");
                    return;
                }
                int sourceBlockStart = sourceBlock * 33088;
                int sourcePos = srcPos >= sourceBlockStart ? srcPos : sourceBlockStart;
                int sourceOffset = sourcePos - sourceBlockStart;
                if (33088 - sourceOffset >= last - first + 1) {
                    t.writeBytes(memSrc.data, memSrc.offset + sourcePos - sourceBlockStart, first - blockStart, last - first + 1);
                } else {
                    // The source range spans two source blocks
                    t.writeBytes(memSrc.data, memSrc.offset + sourcePos - sourceBlockStart, first - blockStart, 33088 - sourceOffset);
                    memSrc = sourceSBuffer.dataList.get(sourceBlock + 1);
                    if (memSrc == null) {
                        Logger2.error("Write failed sBuffer memblock is null 2");
                        return;
                    }

                    t.writeBytes(memSrc.data, memSrc.offset, first - blockStart + 33088 - sourceOffset, last - first + 1 - (33088 - sourceOffset));
                }

                dataList.set(block, t);
                srcPos += (last - first + 1);
            }
            writePos = end;
            if (writePosMin == -1 || dstPos < writePosMin) {
                writePosMin = dstPos;
            }
            if (writePosMax == -1 || writePos > writePosMax) {
                writePosMax = writePos;
            }
        }
    }

    /**
     * Converts cacheSize bytes, or the JVM's max heap when cacheSize is -1, into blocks, with a
     * floor of 128, rounded up to a multiple of 16. Below 256 blocks, 96 go to the shared limit
     * and the rest to video; otherwise a third is shared and two thirds go to video. Example:
     * 10,000,000 bytes is 302 blocks, rounded to 304, giving 101 and 202; 5,000,000 bytes is 151
     * blocks, rounded to 160, giving 96 and 64.
     */
    public synchronized void init(int cacheSize, StateListener listener) {
        refCount++;
        int memoryLimit;
        if (cacheSize == -1) {
            long limit = Runtime.getRuntime().maxMemory();
            memoryLimit = (int) (limit / 33088L);
        } else {
            memoryLimit = (cacheSize / 33088);
        }
        int minSize = 128;
        if (memoryLimit < minSize) {
            Logger2.warn("Set cache_memory_size to Small : " + cacheSize + ", minSize is " + (minSize * 33088));
            memoryLimit = minSize;
        }
        int chunk = 16;
        memoryLimit = (((int) Math.ceil(memoryLimit / (float) chunk)) * chunk);
        if (memoryLimit < 256) {
            myMemMgmt.setLimits(chunk * 6, memoryLimit - chunk * 6, listener);
        } else {
            myMemMgmt.setLimits(memoryLimit / 3, memoryLimit * 2 / 3, listener);
        }
        Logger2.info("init BlockPool maxMemory : " + Runtime.getRuntime().maxMemory() + " , POOL_SIZE : " + memoryLimit * 33088);
    }


    /**
     * Reuses the most recently idled buffer, or creates one, and registers it as active. memType
     * is set on every call, so a reused buffer is charged to the caller's type.
     */
    public synchronized SBuffer obtainBuffer(String memType) {
        SBuffer buffer;
        if (idleList.size() > 0) {
            buffer = idleList.get(idleList.size() - 1);
            idleList.remove(idleList.size() - 1);
            idleMap.remove(buffer);
            activeList.add(buffer);
            activeMap.put(buffer, activeList.size() - 1);
        } else {
            buffer = new SBuffer();
            activeList.add(buffer);
            activeMap.put(buffer, activeList.size() - 1);
        }
        if (activeList.size() > 128) {
            Logger2.warn("used to much SBuffer : " + activeList.size());
        }
        buffer.memType = memType;
        return buffer;
    }

    /**
     * Direct pool access; the block must be returned through releaseBlock with the same memType.
     */
    public synchronized ByteBuffer2 getBlock(String memType) {
        return myMemMgmt.acquire(memType);
    }

    /**
     * Returns a new active buffer with the same write bounds as buffer and copies of its blocks,
     * charged to the same memType.
     */
    public synchronized SBuffer copyBuffer(SBuffer buffer) {
        SBuffer sBuffer = obtainBuffer(buffer.memType);
        sBuffer.writePos = buffer.writePos;
        sBuffer.writePosMin = buffer.writePosMin;
        sBuffer.writePosMax = buffer.writePosMax;
        sBuffer.dataList = new Ring();
        // Makes a deep copy of every block, full 33088 bytes each. If the pool returns no block,
        // the copy stops there and its write range is cut to the blocks already copied.
        for (int i = 0; i < buffer.dataList.size(); i++) {
            if (buffer.dataList.get(i) == null) {
                sBuffer.dataList.set(i, null);
            } else {
                ByteBuffer2 dest = buffer.dataList.get(i);
                ByteBuffer2 dst = myMemMgmt.acquire(sBuffer.memType);
                if (dst == null) {
                    Logger2.error("Copy buffer failed getMemBlock null - " + sBuffer.memType);
                    if (sBuffer.writePosMax > i * 33088) {
                        sBuffer.writePosMax = i * 33088;
                    }
                    break;
                }
                dst.writeBytes(dest.data, dest.offset, 0, 33088);
                sBuffer.dataList.set(i, dst);
            }
        }
        return sBuffer;
    }

    public synchronized void releaseBlock(ByteBuffer2 bk, String memoryType) {
        if (bk != null) {
            myMemMgmt.release(bk, memoryType);
        }
    }
}
