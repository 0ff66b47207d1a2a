/*
 * Turns parsed stream packets into HLS slices kept in a fixed pool, and serves them through a
 * local HTTP or HTTPS proxy on the loopback address. feedData passes each packet to processSlice.
 * processSlice tracks the first and latest timestamps, starts the proxy when needed and fills the
 * current StreamPage, which is queued in SliceQueue when a chunk ends. After onStreamEnd,
 * SpliceTask runs on TaskManager2 and keeps queuing copies of the last ready slice with later
 * timestamps. stop returns everything to its constructed state so feeding can start again; release
 * stops the task and proxy and clears the queue and the pool pages.
 */
package com.norvabex.localserver.lserver;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norvabex.abs.inner.PlayMode;
import com.norvabex.base.StreamBuffer;
import com.norvabex.base.task.Task;
import com.norvabex.base.task.TaskManager2;
import com.norvabex.base.utils.Logger2;
import com.norvabex.localserver.DecoderConfig;
import com.norvabex.qtp.tparser.PlayResult;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Hls data dispatcher and some control logic.
 */
public class HLSData {
    /**
     * Number of StreamPage objects created up front and handed to SliceQueue, which gives them out
     * through takeIdleSlice.
     */
    private static final int SLICE_POOL_SIZE = 8;
    /**
     * Slice count that canAcceptNewSlice passes to sliceQueue.hasAtLeast while no splice task
     * exists; MIN_PREFETCH is used once the task is scheduled.
     */
    private static final int PREFETCH_LIMIT = 6;
    private static final int MIN_PREFETCH = 3;

    private final StreamPage[] slicePool;
    private StreamPage currentSlice;

    /**
     * While true and decoderMode is 0, appendSlice takes packets. It turns false after the first
     * finished chunk, so later packets take the general path in processSlice.
     */
    private boolean sliceOpen = true;
    /**
     * Set at the start of startServer even if no port binds, so the proxy is tried once per stop
     * cycle; stop clears it.
     */
    private boolean serverStarted = false;

    private PlayMode playMode;
    private DecoderProxy decoderProxy;
    /**
     * Start timestamps of the first and most recent packet, with -1 meaning none seen yet;
     * canStartCache compares their difference.
     */
    private long latestTimestamp = -1L;
    private long firstTimestamp = -1L;

    private volatile boolean streamEos = false;
    /**
     * Sum of frameDuration for slices added by SpliceTask; set to 0 when the task starts and again
     * when it exits.
     */
    private volatile int cachedDuration = 0;

    private final SliceQueue sliceQueue;
    private final MessageHandler handler;
    private ErrorListener errorListener;

    /**
     * Created once per stream end; while it is non-null, canAcceptNewSlice and getCachedDuration
     * switch to their splice-mode behaviour.
     */
    private Task<?> spliceTask;

    public interface ErrorListener {
        void notifyError();
    }

    /**
     * Runs on the main looper and calls the listener for any message, whatever its what code; the
     * weak reference leaves HLSData collectable while messages are pending.
     */
    private static class MessageHandler extends Handler {
        WeakReference<HLSData> hlsDataWeakReference;

        MessageHandler(WeakReference<HLSData> reference, Looper looper) {
            super(looper);
            hlsDataWeakReference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            HLSData hlsData = hlsDataWeakReference.get();

            if (hlsData != null && hlsData.errorListener != null) {
                hlsData.errorListener.notifyError();
            }
        }
    }

    HLSData(ErrorListener errorListener, PlayMode playMode) {
        this.playMode = playMode;
        this.errorListener = errorListener;
        slicePool = new StreamPage[SLICE_POOL_SIZE];

        for (int i = 0; i < SLICE_POOL_SIZE; i++) {
            slicePool[i] = new StreamPage();
        }

        sliceQueue = new SliceQueue(slicePool);

        // The proxy starts before the handler exists, so a startup failure calls errorListener
        // directly on the constructing thread.
        startServerIfNeeded();
        handler = new MessageHandler(new WeakReference<>(this), Looper.getMainLooper());
    }

    private void startServer() {
        DecoderProxy decoderProxySnapshot;
        int portSnapshot;
        // At most three ports are tried, beginning with the configured one.
        int availablePortSearchCount = 3;
        portSnapshot = DecoderConfig.getInstance().localServerPort;
        serverStarted = true;
        while (decoderProxy == null && availablePortSearchCount > 0) {
            availablePortSearchCount--;
            decoderProxy = new DecoderProxy(sliceQueue, playMode, portSnapshot, "127.0.0.1");
            try {
                if (playMode == PlayMode.L_HTTPS) {
                    // In HTTPS mode a TLS socket factory is installed before starting, so both
                    // schemes go through the same port loop.
                    decoderProxy.setSocketFactory(decoderProxy.createSslFactory("password".toCharArray()));
                }
                decoderProxy.startDefault();
                break;
            } catch (IOException e) {
                // port is taken, try the next one
                portSnapshot++;
                // Wraps back to 20001 at the top of the range: a failure on 65534 moves to 65535,
                // which is then reset to 20001.
                if (portSnapshot >= 65535) {
                    portSnapshot = 20001;
                }

                // Each next port is stored in DecoderConfig, which getUrl reads, so the URL
                // follows the port being tried.
                DecoderConfig.getInstance().setLocalServerPort(portSnapshot);

                // The failed proxy is stopped and cleared so the loop condition builds a new one.
                decoderProxySnapshot = decoderProxy;
                if (decoderProxySnapshot != null) {
                    decoderProxySnapshot.stop();
                    decoderProxy = null;
                }
            }
        }

        // Reached with a null proxy only when all three attempts failed.
        if (decoderProxy == null && errorListener != null) {
            errorListener.notifyError();
        }
    }

    private void startServerIfNeeded() {
        if (!serverStarted) {
            startServer();
            Logger2.debug("performancetest after init server.");
        }
    }

    boolean canStartCache() {
        // Needs active slices, plus either decoderMode 0 or a timestamp span of at least
        // startingCacheTime: first 1000, latest 4500 and a setting of 3000 give 3500, which
        // passes.
        boolean result = sliceQueue.hasActiveSlices()
                && ((latestTimestamp - firstTimestamp >= DecoderConfig.getInstance().startingCacheTime)
                || DecoderConfig.getInstance().decoderMode == 0);

        if (result) {
            Logger2.debug("starting cache time: " + (latestTimestamp - firstTimestamp) + ", "
                    + DecoderConfig.getInstance().startingCacheTime);
        }

        return result;
    }

    long getDownloadedBytes() {
        return decoderProxy != null ? decoderProxy.downloadedBytes : 0;
    }

    void onStreamEnd() {
        streamEos = true;

        if (currentSlice != null) {
            // A partial slice with data and at least two frames goes back to the queue as idle; an
            // empty one only drops its buffer; the remaining case is just logged.
            if (currentSlice.writtenSize > 0 && currentSlice.frameCount >= 2) {
                sliceQueue.returnIdleSlice(currentSlice);
                Logger2.debug("has bad slice data");
            } else if (currentSlice.writtenSize <= 0){
                currentSlice.releaseBuffer();

                Logger2.warn("slice has ready, info: " + currentSlice.frameCount + ", " + currentSlice.frameDuration + ", " + currentSlice.writtenSize);
            } else {
                Logger2.warn("slice info: " + currentSlice.frameCount + ", " + currentSlice.writtenSize);
            }
        }

        // Scheduled only once; stop or release must clear spliceTask before another task can
        // start.
        if (spliceTask == null) {
            spliceTask = TaskManager2.getInstance().scheduleTask(new SpliceTask());
        }

        Logger2.debug("DecoderProxy streamEOS: " + streamEos);
    }

    public synchronized void release() {
        if (spliceTask != null) {
            TaskManager2.getInstance().cancelTask(spliceTask);
            // Polls every 5 ms until the task reports it has stopped, so its loop no longer uses
            // the queue or currentSlice when clearing begins.
            while (spliceTask.isRunning()) {
                try {
                    Thread.sleep(5);
                } catch (Exception e) {
                }
            }

            spliceTask = null;
        }

        sliceQueue.clearAll();

        if (decoderProxy != null) {
            decoderProxy.stop();
        }

        if (slicePool != null) {
            for (StreamPage slice : slicePool) {
                slice.reset();
            }
        }

        Logger2.warn("release end");
    }

    boolean canAcceptNewSlice() {
        // With no splice task the queue must hold at least 6 slices; once splicing, 3 is enough.
        int limit = spliceTask == null ? PREFETCH_LIMIT : MIN_PREFETCH;
        return sliceQueue.hasAtLeast(limit);
    }

    int getCachedDuration() {
        // Reports 0 whenever no splice task exists.
        return spliceTask == null ? 0 : cachedDuration;
    }

    boolean hasPendingSlices() {
        return sliceQueue.canAcceptMore();
    }

    Object getUrl() {
        // The rn parameter carries the current time, so each call returns a different URL string;
        // the port comes from DecoderConfig.
        if (playMode == PlayMode.L_HTTPS) {
            Logger2.debug( "DecoderProxy https localsever");
            return "https://127.0.0.1:" + DecoderConfig.getInstance().localServerPort + "/hls.m3u8?rn=" + System.currentTimeMillis();
        } else {
            return "http://127.0.0.1:" + DecoderConfig.getInstance().localServerPort + "/hls.m3u8?rn=" + System.currentTimeMillis();
        }
    }

    private boolean appendSlice(PlayResult result) {
        // Accepts only decoderMode 0, before the first chunk has finished, with a positive chunk
        // size and duration; any other packet returns false and goes to processSlice's general
        // path.
        if (sliceOpen && result.chunkSize > 0 && result.chunkDuration > 0
                && DecoderConfig.getInstance().decoderMode == 0) {
            // The first slice is queued at once, with offset holding the expected chunk size
            // before any data is written.
            if (currentSlice == null) {
                currentSlice = sliceQueue.takeIdleSlice();

                currentSlice.index = result.chunkIndex;
                currentSlice.offset = result.chunkSize;

                Logger2.debug( "first slice info {" + result.chunkDuration + ", " + currentSlice.offset + "}");
                sliceQueue.addSlice(currentSlice);
            }

            currentSlice.writeData(result.getData(), 0, result.getLength());

            // 当前 slice 处理结束后重置
            if (result.chunkDown) {
                sliceOpen = false;

                // If the written bytes differ from the expected chunk size, writtenSize is forced
                // to that size.
                if (currentSlice.writtenSize != currentSlice.offset) {
                    Logger2.error("size info: " + currentSlice.writtenSize + ", " + currentSlice.offset + ", " + result.chunkSize);
                    currentSlice.writtenSize = currentSlice.offset;
                }

                // The fresh slice is numbered one past the finished one, so frameCount 4 becomes
                // 5; the finished slice stays queued.
                final int segmentId = currentSlice.frameCount + 1;

                currentSlice = sliceQueue.takeIdleSlice();
                currentSlice.frameCount = segmentId;
            }

            return true;
        }

        return false;
    }

    /**
     * Splits incoming packets into slices and queues each finished slice.
     */
    private synchronized void processSlice(PlayResult result) {
        // A start timestamp of -1 marks a packet that changes neither timestamp.
        if (result.videoStartPts != -1) {
            if (firstTimestamp == -1) {
                firstTimestamp = result.videoStartPts;
            }

            latestTimestamp = result.videoStartPts;
        }

        // Starts the proxy again on the first packet after stop, which clears serverStarted.
        startServerIfNeeded();

        if (appendSlice(result)) {
            return;
        }

        // currentSlice is null after construction or stop.
        if (currentSlice == null) {
            currentSlice = sliceQueue.takeIdleSlice();
        }

        if (result.startFlag) {
            // A start flag closes a slice that has already begun only in decoderMode 1, or in mode
            // 2 once it has two or more frames or a timeOffset of at least 5000; otherwise the
            // packet marks the slice ready and is appended whole.
            if (currentSlice.ready && (DecoderConfig.getInstance().decoderMode == 1
                    || (DecoderConfig.getInstance().decoderMode == 2
                    && (currentSlice.frameCount >= 2
                    || currentSlice.timeOffset >= 5000)))) {
                // Bytes before chunkOffset finish the current slice and the rest begins the next:
                // a 1316-byte packet with chunkOffset 376 puts 376 bytes in the old slice and 940
                // in the new one.
                currentSlice.appendPacket(result.getData(), 0, result.chunkOffset,
                        result.videoStartPts, result, result.videoEndPts);

                currentSlice.offset = currentSlice.writtenSize;
                currentSlice.index = result.chunkIndex;
                sliceQueue.addSlice(currentSlice);

                int segmentId = currentSlice.frameCount + 1;

                currentSlice = sliceQueue.takeIdleSlice();
                // The new slice is marked ready at once because it begins at a start flag.
                currentSlice.ready = true;
                currentSlice.frameCount = segmentId;

                int pos = result.getLength() - result.chunkOffset;
                currentSlice.appendPacket(result.getData(), result.chunkOffset, pos, result.videoStartPts, result, result.videoEndPts);
            } else {
                currentSlice.ready = true;
                currentSlice.appendPacket(result.getData(), 0, result.getLength(), result.videoStartPts, result, result.videoEndPts);
            }
        } else {
            currentSlice.appendPacket(result.getData(), 0, result.getLength(), result.videoStartPts, result, result.videoEndPts);
        }

        // When a chunk ends on a non-empty slice, its duration is settled, it is queued and a
        // fresh slice takes its place.
        if (result.chunkDown && currentSlice != null && currentSlice.writtenSize > 0) {
            // With under two frames the current frameDuration is kept; if none is set,
            // chunkDuration is used; a set value below 1000 is raised to 1000, so 600 becomes
            // 1000.
            if (currentSlice.frameCount < 2) {
                Logger2.info("use default duration: " + currentSlice.frameCount + ", " + currentSlice.frameDuration);
            } else if (currentSlice.frameDuration <= 0) {
                currentSlice.frameDuration = result.chunkDuration;
            } else {
                //需要判断异常帧
                if (currentSlice.frameDuration < 1000) {
                    currentSlice.frameDuration = 1000;
                }
            }

            currentSlice.offset = currentSlice.writtenSize;

            currentSlice.index = result.chunkIndex;
            sliceQueue.addSlice(currentSlice);

            int segmentId = currentSlice.frameCount + 1;

            currentSlice = sliceQueue.takeIdleSlice();
            currentSlice.frameCount = segmentId;
        }
    }

    /**
     * Returns to the state after construction: the task is stopped, the counters and flags are
     * cleared, and the pool is reset. The proxy is stopped and dropped; the server restarts on the
     * next packet because serverStarted is false.
     */
    synchronized void stop() {
        if (spliceTask != null) {
            TaskManager2.getInstance().cancelTask(spliceTask);
            // Same 5 ms polling as release, so cachedDuration and spliceTask are cleared only
            // after the loop has stopped.
            while (spliceTask.isRunning()) {
                try {
                    Thread.sleep(5);
                } catch (Exception e) {
                }
            }

            cachedDuration = 0;
            spliceTask = null;
        }

        if (decoderProxy != null) {
            decoderProxy.stop();
            decoderProxy = null;
        }

        currentSlice = null;
        streamEos = false;

        sliceOpen = true;
        serverStarted = false;
        // Both timestamps go back to -1 so canStartCache measures the next stream from its own
        // first packet.
        latestTimestamp = -1;
        firstTimestamp = -1;

        for (StreamPage slice : slicePool) {
            slice.reset();
        }

        // The queue is rebuilt from the reset pool; release only clears it.
        sliceQueue.resetSlices(slicePool);
    }

    public void feedData(PlayResult result) {
        // Both local modes share processSlice; any other mode logs the packet and drops it.
        switch (playMode) {
            case L_HTTP:
                processSlice(result);
                break;
            case L_HTTPS:
                processSlice(result);
                break;
            default:
                Logger2.warn("ERROR PLAYMODE: " + playMode);
        }
    }

    boolean hasLocalContent(int timestamp) {
        // False while no proxy exists, for example after stop and before the next packet.
        return decoderProxy != null && decoderProxy.hasLocalContent(timestamp);
    }

    String getSourceUrl() {
        return null;
    }

    /**
     * Keeps the queue filled after the source ends. It polls every 50 ms and adds a copy of the
     * last ready slice, with later timestamps, whenever fewer than 3 slices are active. It stops
     * after 20 copies, on an interrupt, or when timestamp rewriting fails.
     */
    private class SpliceTask implements Task<Boolean> {
        private volatile boolean running = false;

        @Override
        public boolean isRunning() {
            return running;
        }

        @Override
        public void setRunning(boolean run) {
        }

        @Override
        public Boolean call() {
            running = true;

            try {
                Logger2.debug( "concatSlice Thread start");

                cachedDuration = 0;

                // In decoderMode 0 the parser clock is reset to 0 before splicing starts.
                if (DecoderConfig.getInstance().decoderMode == 0) {
                    TsParser.getInstance().resetClock(0);
                }

                int retry = 0;

                while (!Thread.interrupted()) {
                    if (sliceQueue.activeCount() < 3) {
                        StreamPage startSlice = sliceQueue.findLastReady();
                        // With no usable source slice, it waits 50 ms and looks again without
                        // counting a copy.
                        if (startSlice == null || startSlice.getBuffer() == null
                                || startSlice.getBuffer().getSize() <= 0) {
                            Logger2.warn("wrong process: " + startSlice + ", ");
                            Thread.sleep(50);
                            continue;
                        }

                        StreamBuffer.SBuffer sBuffer = startSlice.getBuffer();

                        // currentSlice gets a buffer copied by StreamBuffer from the source, and
                        // takes the source's duration only when currentSlice has two or more
                        // frames.
                        currentSlice.setBuffer(StreamBuffer.getInstance().copyBuffer(sBuffer));
                        if (currentSlice.frameCount < 2) {
                            Logger2.info("use default duration: " + currentSlice.frameCount + ", " + currentSlice.frameDuration);
                        } else {
                            currentSlice.frameDuration = startSlice.frameDuration;
                        }

                        currentSlice.windowSize = startSlice.windowSize;
                        currentSlice.expireTime = startSlice.expireTime;
                        currentSlice.cacheTime = startSlice.cacheTime;

                        // TsParser rewrites timestamps in mode 0 and TsTimestampRewriter in other
                        // modes. A failure posts message -22, whose handler calls notifyError on
                        // the main thread, and the task ends.
                        if (DecoderConfig.getInstance().decoderMode == 0) {
                            if (!TsParser.getInstance().parse(currentSlice)) {
                                Logger2.warn("concat wrong");

                                handler.obtainMessage(-22).sendToTarget();
                                return false;
                            }
                        } else if (!TsTimestampRewriter.getInstance().process(currentSlice)) {
                            Logger2.warn("concat wrong");

                            handler.obtainMessage(-22).sendToTarget();
                            return false;
                        }

                        cachedDuration += currentSlice.frameDuration;

                        currentSlice.index = startSlice.index;
                        currentSlice.writtenSize = startSlice.writtenSize;
                        currentSlice.offset = startSlice.offset;
                        // The copy follows its source in time: a source at 10000 lasting 2000
                        // gives a copy at 12000.
                        currentSlice.timestamp = startSlice.timestamp + startSlice.frameDuration;

                        sliceQueue.addSlice(currentSlice);

                        int segmentId = currentSlice.frameCount + 1;

                        currentSlice = sliceQueue.takeIdleSlice();
                        currentSlice.frameCount = segmentId;

                        // Counts added copies; the loop ends after the twentieth.
                        if (++retry >= 20) {
                            break;
                        }
                    }

                    Thread.sleep(50);
                }
            } catch (InterruptedException e) {
                // pass
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.debug("concatSlice Thread exit Exception");
                handler.obtainMessage(-22).sendToTarget();
                return false;
            } finally {
                // Clearing running lets stop and release finish waiting, and cachedDuration
                // returns to 0 on every exit path.
                running = false;
                cachedDuration = 0;

                Logger2.debug( "concatSlice Thread exit normal");
            }

            return true;
        }

        @Override
        public void cleanup() {
        }
    }
}
