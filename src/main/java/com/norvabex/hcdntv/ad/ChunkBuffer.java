/*
 * Stores one media chunk as a list of blocks of 0x8140 bytes borrowed from the shared StreamBuffer
 * pool under the "VIDEO_CACHE" tag. write appends blocks strictly in offset order and marks the
 * chunk complete on the final call, which also fixes totalSize. read hands the blocks back in the
 * same order and returns each one to the pool as soon as it is copied out. hasNext and isFinished
 * gate the reader on the writer's progress. reset and release both give back every held block;
 * reset keeps the buffer reusable, while release makes later writes fail.
 */
package com.norvabex.hcdntv.ad;

import com.norvabex.base.ByteBuffer2;
import com.norvabex.base.StreamBuffer;
import com.norvabex.base.utils.Logger2;
import com.norvabex.base.utils.StringUtils2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public final class ChunkBuffer {

    /**
     * Byte length: taken from the constructor and, on the final write, overwritten with offset
     * plus length; a value of 0 or less means unknown.
     */
    private int totalSize;
    private int duration;
    private int sequence;
    private int streamId;
    /**
     * Expected size, used by resolvedSize when totalSize is unknown.
     */
    private int capacity;
    /**
     * Number of blocks already handed to read; it stays at or below chunkCount.
     */
    private int readPosition;
    /**
     * Blocks written so far; equal to buffers.size() until reset or release.
     */
    private int chunkCount;
    private boolean complete;
    /**
     * Slots of blocks already read are set to null rather than removed, so list indexes keep
     * matching readPosition.
     */
    private List<ByteBuffer2> buffers;

    public ChunkBuffer(int totalSize, int capacity, int duration, int sequence, int streamId) {
        this.buffers       = new ArrayList<ByteBuffer2>();
        this.readPosition  = 0;
        this.chunkCount    = 0;
        this.complete      = false;

        this.totalSize     = totalSize;
        this.capacity      = capacity;
        this.duration      = duration;
        this.sequence      = sequence;
        this.streamId      = streamId;
        Logger2.info("Chunk Create [ "+ ((streamId < 100) ? "AD-" + streamId : "level-" + streamId) + " , " + sequence + " ]");
    }

    /**
     * Example: totalSize -1 and capacity 0 fall back to 2000 * 1024 bytes; the result is used only
     * as the divisor for the time estimates below.
     */
    private int resolvedSize() {
        int resolved = (totalSize > 0) ? totalSize :  ((capacity > 0) ? capacity : 2000 * 1024);
        return resolved;
    }

    /**
     * Counts list slots, including those nulled by read, so reset and release report the bytes of
     * every block written since the list was last cleared.
     */
    private int bufferBytes() {
        if (buffers != null) {
            return (buffers.size() * 0x8140);
        } else {
            return 0;
        }
    }

    /**
     * 获取视频总大小
     *
     * @return size : ts的总大小
     */
    public int getTotalSize() {
        return totalSize;
    }

    /**
     * Example: with chunkCount 3 and readPosition 2 the last block is next, so it is offered only
     * once the chunk is complete, which lets read size it from totalSize. Elsewhere, a known
     * totalSize lets any written block through, while with an unknown size nothing is offered
     * before completion.
     */
    public boolean hasNext() {
        if ((readPosition == chunkCount - 1)) {
            return complete;
        }

        return (totalSize > 0) ? ((chunkCount > readPosition)) : complete;
    }

    public boolean isFinished() {
        return complete && (readPosition == chunkCount);
    }

    public boolean isComplete() {
        return complete;
    }

    /**
     * Reports -1 once complete; otherwise the bytes held so far, counted in whole blocks.
     */
    public int getDataLength() {
        return isComplete() ? -1 : (chunkCount * 0x8140);
    }

    public int getChunkCount() {
        return chunkCount;
    }

    public int getReadOffset() {
        return isFinished() ? totalSize : (readPosition * 0x8140);
    }

    /**
     * Returns a value in duration units, not bytes. Example: readPosition 2, resolvedSize 4 *
     * 0x8140 and duration 4000 give floor(0.5 * 4000) = 2000.
     */
    public int getProgressBytes() {
        int offset = isFinished() ? duration : (int) Math.floor(((float) (readPosition * 0x8140) / resolvedSize()) * duration);
        return offset;
    }

    public int getWriteOffset() {
        // Same estimate for written blocks; returns the full duration once complete.
        int offset = complete ? duration : (int) Math.floor(((float) (chunkCount * 0x8140) / resolvedSize()) * duration);
        return offset;
    }

    /**
     * Returns every block to the pool and empties the list but keeps it, so the buffer can be
     * written again from offset 0; the result is the byte count from bufferBytes.
     */
    public synchronized int reset() {
        complete = false;
        readPosition = 0;
        chunkCount = 0;

        int total = bufferBytes();
        Iterator<ByteBuffer2> iter = buffers.iterator();
        while (iter.hasNext()) {
            ByteBuffer2 buffer = iter.next();
            if (buffer != null) {
                StreamBuffer.getInstance().releaseBlock(buffer, "VIDEO_CACHE");
            }
        }
        buffers.clear();
        return total;
    }

    /**
     * Like reset, but nulls buffers afterwards, so write returns -1 from then on.
     */
    public synchronized int release() {
        Logger2.info("Chunk Release [ "+ ((streamId < 100) ? "AD-" + streamId : "level-" + streamId) + " , " + sequence + " ]");
        complete = false;
        readPosition = 0;
        chunkCount = 0;

        int total = bufferBytes();
        ListIterator<ByteBuffer2> iter = buffers.listIterator();

        while (iter.hasNext()) {
            ByteBuffer2 buffer = iter.next();
            if (buffer != null) {
                StreamBuffer.getInstance().releaseBlock(buffer, "VIDEO_CACHE");
            }
            iter.remove();
        }

        buffers.clear();
        buffers = null;
        return total;
    }

    /**
     * Copies out one block per call from readPosition, returns it to the pool, and clears its slot
     * so reset and release skip it; returns 0 once everything is read. out needs room for 0x8140
     * bytes.
     */
    public synchronized int read(byte[] out) {
        if (isFinished() || readPosition >= buffers.size()) {
            return 0;
        }

        ByteBuffer2 buffer = buffers.get(readPosition);

        if (complete && (readPosition == chunkCount - 1)) {
            buffer.readBytes(0, out, 0, 0x8140);
            StreamBuffer.getInstance().releaseBlock(buffer, "VIDEO_CACHE");
            buffers.set(readPosition, null);
            Logger2.info("Chunk Read EOF [ "+ ((streamId < 100) ? "AD-" + streamId : "level-" + streamId) + " , " + sequence + " ]");
            readPosition++;
            // The final block reports only the tail: a totalSize of 2 * 0x8140 + 100 gives 100
            // here, while an exact multiple of 0x8140 gives a full 0x8140.
            return ((totalSize % 0x8140) != 0) ? (totalSize % 0x8140) : 0x8140;
        }
        buffer.readBytes(0, out, 0, 0x8140);
        StreamBuffer.getInstance().releaseBlock(buffer, "VIDEO_CACHE");
        buffers.set(readPosition, null);
        if (readPosition == 0) {
            Logger2.info("Chunk Read Start [ "+ ((streamId < 100) ? "AD-" + streamId : "level-" + streamId) + " , " + sequence + " ]");
        }
        readPosition++;
        return 0x8140;
    }

    /**
     * i is the byte offset of this write and writeChunkCount its length; each call with data
     * stores one block.
     */
    public synchronized int write(byte[] data, int i, int writeChunkCount, boolean complete2) {
        if (isComplete() || buffers == null) {
            return -1;
        }

        if (writeChunkCount > 0) {
            // Offsets must arrive in order: with chunkCount 2, only offsets from 2 * 0x8140 up to
            // the next block boundary are accepted, and anything else returns -3.
            if (chunkCount != i / 0x8140) {
                Logger2.error("Chunk offSetError [ "+ ((streamId < 100) ? "AD-" + streamId : "level-" + streamId) + " , " + sequence + " , " + chunkCount + " ] -> " + ((i / 0x8140) + " , " + complete2 + " , " + i + " , " + writeChunkCount + " , " + StringUtils2.bytesToString(data, 8)));
                return -3;
            }
            ByteBuffer2 buffer = StreamBuffer.getInstance().getBlock("VIDEO_CACHE");
            // An empty pool returns 0 without advancing, so the same block can be offered again.
            if (buffer == null) {
                return 0;
            }

            buffer.writeBytes(data, 0, 0, 0x8140);
            buffers.add(buffer);
            chunkCount++;
            if (complete2) {
                // Example: a final write at offset 2 * 0x8140 with length 500 sets totalSize to 2
                // * 0x8140 + 500.
                totalSize = i + writeChunkCount;
                this.complete = true;
                Logger2.info("Chunk Done [ "+ ((streamId < 100) ? "AD-" + streamId : "level-" + streamId) + " , " + sequence + " ]");
            }
            return writeChunkCount;
        } else if (complete2) {
            Logger2.info("Chunk Done [ "+ ((streamId < 100) ? "AD-" + streamId : "level-" + streamId) + " , " + sequence + " , noData ]");
            totalSize = i + writeChunkCount;
            this.complete = true;
            return 1;
        } else {
            return writeChunkCount;
        }
    }
}
