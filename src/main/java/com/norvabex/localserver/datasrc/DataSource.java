/*
 * Serves remuxed stream bytes to the platform media player through MediaDataSource: writeFrame
 * copies each PlayResult into a fixed-size ring buffer at writePos, and readAt blocks until the
 * requested range lies below endPos, the readable limit. writePos, readPos and endPos are absolute
 * byte offsets that wrap only when taken modulo BUFFER_CAPACITY. writeMarks and sliceEnds record
 * where the latest slice begins and ends; after onEos a SpliceTask copies that slice, rewrites its
 * timestamps and appends it again. readAt refuses data while the pending session differs from the
 * current one, and reset cancels the task and zeroes the offsets.
 */
package com.norvabex.localserver.datasrc;

import android.annotation.TargetApi;
import android.media.MediaDataSource;
import android.os.Build;

import com.norvabex.abs.inner.PlayMode;
import com.norvabex.base.StreamBuffer;
import com.norvabex.base.task.Task;
import com.norvabex.base.task.TaskManager2;
import com.norvabex.base.utils.Logger2;
import com.norvabex.localserver.lserver.StreamPage;
import com.norvabex.localserver.lserver.TsTimestampRewriter;
import com.norvabex.qtp.tparser.PlayResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Caches remuxed stream data in a ring buffer for playback.
 */
@TargetApi(Build.VERSION_CODES.M)
public class DataSource extends MediaDataSource {
    /**
     * Largest allowed distance between write and read offsets, and the furthest a read may start
     * behind readPos.
     */
    private static final int GAP_LIMIT = 5 * 1024 * 1024;    //5M
    /**
     * Offsets map into the ring modulo this size; checkThrottle limits writes to GAP_LIMIT, half
     * of it, ahead of readPos.
     */
    private static final int BUFFER_CAPACITY = 10 * 1024 * 1024;
    /**
     * Set when a read starts too far back; every read then returns -1 until reset.
     */
    private volatile boolean errored = false;
    /**
     * Last checkThrottle verdict; writeFrame and appendSlice clear it.
     */
    private volatile boolean throttled = false;
    /**
     * readAt serves data only while this equals session; setPendingSession sets this one,
     * setSession and reset the other.
     */
    private volatile int pendingSession = -1;
    private volatile int session = -1;
    /**
     * Start offsets of slices, paired by position with end offsets in sliceEnds; writeMarks holds
     * one extra entry while a slice is still being written.
     */
    private final List<Long> writeMarks = new ArrayList<>(5);
    private final List<Long> sliceEnds = new ArrayList<>(5);
    private StreamBuffer.SBuffer buffer;
    private PlayMode handle;
    private Task<?> spliceTask;
    /**
     * writePos is the next byte to write, readPos the end of the last read, endPos the end of data
     * readers may see.
     */
    private volatile long writePos, readPos, endPos;
    /**
     * Taken from the first frame's params and copied into each StreamPage by SpliceTask; reset
     * does not clear them.
     */
    private int audioCodec = -1;
    private long videoInterval = -1, audioInterval = -1;
    private ErrorListener listener;

    DataSource(ErrorListener errorListener) {
        this.listener = errorListener;
    }

    @Override
    public synchronized int readAt(long readPos, byte[] buffer, int offset, int size) {
        if (pendingSession != session) {
            return -1;
        }

        if (errored) {
            return -1;
        }

        if (readPos < this.readPos && this.readPos - readPos >= GAP_LIMIT) {
            Logger2.error("read error: " + this.readPos + ", " + readPos);

            errored = true;
            listener.notifyError();
            return -1;
        }

        return readLocked(readPos, buffer, offset, size);
    }

    @Override
    public long getSize() {
        // -1 tells the player the length is unknown.
        return -1;
    }

    public boolean hasData() {
        // True once a slice header or finished slice has been published.
        return endPos > 0;
    }

    @Override
    public void close() {

    }

    synchronized void setSession(int session) {
        this.session = session;
    }

    boolean isThrottled() {
        return throttled;
    }

    private synchronized int readLocked(long readPos, byte[] buffer, int offset, int size) {
        // Runs inside readAt's monitor; wait releases it so writeFrame, appendSlice and onEos can
        // publish data and notifyAll.
        long endPos = readPos + (long)size;

        // Wait until the requested range has been written. A reset to another session or an
        // error while waiting ends the read, as readAt would refuse it.
        while (endPos > this.endPos && (spliceTask == null || spliceTask.isRunning())) {
            try {
                wait(100);
            } catch (InterruptedException e) {
            }
            if (pendingSession != session || errored) {
                return -1;
            }
        }

        // If the wait ended because the splice task stopped, the read is cut to what is published:
        // a 4096-byte read at 1000 with endPos 3000 returns 2000 bytes; nothing past readPos gives
        // -1.
        if (endPos <= this.endPos) {
            this.readPos = endPos;
        } else {
            if (this.endPos <= readPos) {
                return -1;
            }
            size = (int)(this.endPos < endPos ? this.endPos - readPos : size);
            this.readPos = readPos + size;
        }

        return readBuffer(readPos, buffer, offset, size);
    }

    private int readBuffer(long readPos, byte[] buffer, int offset, int size) {
        // Splits a read that crosses the ring's end into two copies: pos capacity-100 with size
        // 300 reads 100 bytes, then 200 from 0.
        int pos = (int)(readPos % BUFFER_CAPACITY);
        if (pos + size <= BUFFER_CAPACITY) {
            this.buffer.readData(pos, buffer, offset, size);
        } else {
            int part = BUFFER_CAPACITY - pos;
            this.buffer.readData(pos, buffer, offset, part);
            this.buffer.readData(0, buffer, offset + part, size - part);
        }

        return size;
    }

    synchronized void onEos() {
        Logger2.debug("EOS: " + writePos + ", " + endPos);

        // Rolls writePos back to endPos, discarding unpublished bytes, and drops a slice start
        // without an end so SpliceTask sees one complete slice.
        writePos = endPos;
        while (writeMarks.size() > sliceEnds.size()) {
            writeMarks.remove(writeMarks.size() - 1);
        }
        // notifyAll wakes readers so they re-check endPos and the task state.
        if (spliceTask == null) {
            spliceTask = TaskManager2.getInstance().scheduleTask(new SpliceTask());
        }
        notifyAll();
    }

    synchronized void reset(int session) {
        // Waits in 5 ms steps for the cancelled task to stop; wait releases the monitor so its
        // synchronized calls can finish before the buffer is recycled.
        if (spliceTask != null) {
            TaskManager2.getInstance().cancelTask(spliceTask);
            while (spliceTask.isRunning()) {
                try {
                    wait(5);
                } catch (Exception e) {
                }
            }
            spliceTask = null;
        }

        writeMarks.clear();
        sliceEnds.clear();
        this.session = session;
        throttled = false;
        errored = false;
        writePos = 0;
        readPos = 0;
        endPos = 0;

        // The ring buffer returns to the pool; writeFrame obtains a new one on the next write.
        if (buffer != null) {
            StreamBuffer.getInstance().recycle(buffer);
            buffer = null;
            Logger2.warn("sBuffer is null");
        }
    }

    synchronized void setPendingSession(int session) {
        pendingSession = session;
    }

    synchronized boolean checkThrottle(int size) {
        // E.g. writePos 7 MB, readPos 3 MB and size 1 MB leave 5 MB unread, which throttles.
        throttled = writePos + size - readPos >= GAP_LIMIT;
        return !throttled;
    }

    synchronized void writeFrame(PlayResult playResult) {
        if (audioCodec == -1) {
            audioCodec = playResult.params.audioCodec;
            Logger2.debug("audio codec: " + audioCodec);
        }

        if (videoInterval == -1) {
            videoInterval = playResult.params.videoDuration;
            Logger2.debug("video interval: " + videoInterval);
        }

        if (audioInterval == -1) {
            audioInterval = playResult.params.audioDuration;
            Logger2.debug("audio interval: " + audioInterval);
        }

        int length = playResult.getLength();
        if (buffer == null) {
            buffer = StreamBuffer.getInstance().obtainBuffer("REMUXER");
            Logger2.warn("nes sBuffer");
        }

        // At a slice start endPos moves past the header so readers can take it early; if the
        // previous slice never ended, it is closed at this same offset to keep the lists paired.
        if (playResult.sliceBegin) {
            endPos = writePos + playResult.headerSize;
            if (writeMarks.size() > sliceEnds.size()) {
                sliceEnds.add(endPos);
            }
            writeMarks.add(endPos);
        }

        // Same wrap split as readBuffer.
        int pos = (int)(writePos % BUFFER_CAPACITY);

        if (pos + length <= BUFFER_CAPACITY) {
            buffer.writeSBufferData(playResult.getData(), 0, pos, length);
        } else {
            int part = BUFFER_CAPACITY - pos;
            buffer.writeSBufferData(playResult.getData(), 0, pos, part);
            buffer.writeSBufferData(playResult.getData(), part, 0, length - part);
        }
        if (buffer.getSize() > BUFFER_CAPACITY) {
            Logger2.warn("wrong process: " + buffer.getSize());
        }

        writePos += length;

        // A finished chunk publishes everything written and records the slice end.
        if (playResult.chunkDown) {
            endPos = writePos;
            if (sliceEnds.size() < writeMarks.size()) {
                sliceEnds.add(writePos);
            } else {
                Logger2.warn("error process");
            }
        }

        // Once two complete slices are held the older is dropped, leaving the latest for
        // SpliceTask.
        if (sliceEnds.size() == 2) {
            sliceEnds.remove(0);
            writeMarks.remove(0);
        }

        // Clears throttling and wakes waiting readers.
        throttled = false;
        notifyAll();
    }

    private synchronized void appendSlice(StreamBuffer.SBuffer buffer, int size) {
        // The rewritten copy from SpliceTask becomes the sole slice, starting at the old writePos,
        // and is published at once.
        writeMarks.clear();
        sliceEnds.clear();
        writeMarks.add(writePos);
        int pos = (int)(writePos % BUFFER_CAPACITY);
        if (pos + size <= BUFFER_CAPACITY) {
            this.buffer.writeSBufferData(buffer, 0, pos, size);
            if (this.buffer.getSize() > BUFFER_CAPACITY) {
                Logger2.warn("wrong process: " + this.buffer.getSize() + ", " + pos + ", " + size);
            }
        } else {
            int part = BUFFER_CAPACITY - pos;
            this.buffer.writeSBufferData(buffer, 0, pos, part);
            if (this.buffer.getSize() > BUFFER_CAPACITY) {
                Logger2.warn("wrong process: " + this.buffer.getSize() + ", " + pos + ", " + part + ", " + size);
            }
            this.buffer.writeSBufferData(buffer, part, 0, size - part);
            if (this.buffer.getSize() > BUFFER_CAPACITY) {
                Logger2.warn("wrong process: " + this.buffer.getSize() + ", " + pos + ", " + (size - part) + ", " + size);
            }
        }

        writePos += size;
        endPos = writePos;
        sliceEnds.add(writePos);
        throttled = false;
        notifyAll();
    }

    // For auto slice concat.
    private class SpliceTask implements Task<Boolean> {
        private volatile boolean running = true;

        @Override
        public void setRunning(boolean running) {
        }

        @Override
        public boolean isRunning() {
            return running;
        }

        @Override
        public void cleanup() {
        }

        @Override
        public Boolean call() {
            running = true;
            StreamPage streamPage = new StreamPage();
            int index = 0;

            try {
                Logger2.debug("concatSlice Thread start");
                while (!Thread.interrupted()) {
                    // Stops if no finished slice is recorded, e.g. EOS before any chunk ended.
                    if (sliceEnds.size() < 1) {
                        Logger2.error("wrong process");
                        break;
                    }

                    streamPage.reset();

                    int pos = (int)(writeMarks.get(writeMarks.size() - 1) % BUFFER_CAPACITY);
                    int size = (int)(sliceEnds.get(sliceEnds.size() - 1) - writeMarks.get(writeMarks.size() - 1));

                    if (pos + size <= BUFFER_CAPACITY) {
                        streamPage.writeData(buffer, pos, size);
                    } else {
                        int part = BUFFER_CAPACITY - pos;
                        streamPage.writeData(buffer, pos, part);
                        streamPage.writeData(buffer, 0, size - part);
                    }

                    // The page carries the copied size and the latched codec and interval values
                    // into TsTimestampRewriter.
                    streamPage.offset = streamPage.writtenSize;
                    streamPage.windowSize = audioCodec;
                    streamPage.expireTime = videoInterval;
                    streamPage.cacheTime = audioInterval;

                    if (checkThrottle(streamPage.offset)) {
                        TsTimestampRewriter.getInstance().process(streamPage);
                        appendSlice(streamPage.getBuffer(), streamPage.writtenSize);
                        streamPage.reset();

                        index++;
                        if (index == 100) {
                            break;
                        }
                    }

                    Thread.sleep(50);
                }
            } catch (Exception e) {
                // Thread exits on exception.
            } finally {
                // Clearing running lets reset's and readLocked's wait loops finish.
                running = false;
                Logger2.debug("concatSlice Thread exit ");
                streamPage.reset();
            }

            return Boolean.TRUE;
        }
    }

    /**
     * Called once per error, since errored makes later reads fail before the check.
     */
    public interface ErrorListener {
        void notifyError();
    }
}
