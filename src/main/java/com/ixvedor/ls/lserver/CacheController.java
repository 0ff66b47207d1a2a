/*
 * Buffers incoming media chunks into a fixed pool of eight PacketSink slices and serves them over
 * a local HTTP or HTTPS DecoderProxy on 127.0.0.1. handleSlice feeds handleData, which starts the
 * proxy lazily, fills the current slice and hands finished slices to the SliceQueue with markSlice
 * before taking the next pending one. After streamEnd, a ConcatThread keeps the queue topped up by
 * repeating the last slice with data, and its failures reach the ErrorListener on the main thread
 * through CallbackHandler. stopSlices resets per-stream state for reuse, while release tears the
 * queue and proxy down.
 */
package com.ixvedor.ls.lserver;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.log.Logger2;
import app.media.sample.MediaInfo;
import app.player.config.DecoderConfig;
import app.task.StoppableTask;
import app.task.TaskManager2;
import com.ixvedor.player.inner.SourceType2;
import video.cache.VideoCache.CacheBuffer;
import video.cache.VideoCache;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class CacheController {
    private final SliceQueue sliceQueue;
    /**
     * The same eight-element array backs the queue, so resetting these slices also resets what the
     * queue holds.
     */
    private final PacketSink[] slices;
    /**
     * Non-null only from streamEnd until stopSlices or release; hasCache and getSliceDuration
     * change their answers on it.
     */
    private StoppableTask<?> sliceThread;
    /**
     * Slice being filled; each newly taken slice gets the previous slice's attempts plus one, so
     * attempts grows by one per handed-over slice.
     */
    private PacketSink currentSlice;
    private volatile boolean streamEnded = false;
    private boolean firstSlice = true;
    /**
     * Set at the start of startProxy so a failed start is not retried on every chunk; only
     * stopSlices clears it.
     */
    private boolean performanceTested = false;
    /**
     * firstTime holds the latest and baseTime the first duration value other than -1; -1 means
     * none seen yet.
     */
    private long firstTime = -1L;
    private long baseTime = -1L;
    /**
     * Sum of jitter over slices made by ConcatThread, written from that task's thread.
     */
    private volatile int sliceDuration = 0;
    private DecoderProxy proxy;
    private SourceType2 playMode;
    private ErrorListener errorListener;
    private final CallbackHandler callbackHandler;

    CacheController(ErrorListener errorListener, SourceType2 playMode) {
        this.playMode = playMode;
        this.errorListener = errorListener;
        this.slices = new PacketSink[8];

        for (int i = 0; i < 8; ++i) {
            this.slices[i] = new PacketSink();
        }

        this.sliceQueue = new SliceQueue(this.slices);
        // Runs after playMode and errorListener are set, since startProxy uses both; constructing
        // a controller therefore binds the local server right away.
        this.initProxy();
        // Callbacks run on the main looper; the weak reference lets the controller be collected
        // while messages are pending.
        this.callbackHandler = new CallbackHandler(new WeakReference(this), Looper.getMainLooper());
    }

    private boolean handleFirstSlice(MediaInfo creator) {
        // Taken only for the very first slice when the chunk has positive subtitleIndex and
        // cueIndex and startMode is 0; subtitleIndex becomes the slice's expected size in sent.
        if (this.firstSlice && creator.subtitleIndex > 0 && creator.cueIndex > 0 && DecoderConfig.getInstance().startMode == 0) {
            if (this.currentSlice == null) {
                this.currentSlice = this.sliceQueue.takePending();
                this.currentSlice.pmtPid = creator.videoIndex;
                this.currentSlice.sent = creator.subtitleIndex;
                Logger2.debug("first slice info {" + creator.cueIndex + ", " + this.currentSlice.sent + "}");
                // The slice is marked before its data is complete; later chunks keep appending to
                // it until one arrives with autoPlay set.
                this.sliceQueue.markSlice(this.currentSlice);
            }

            this.currentSlice.write(creator.getSampleSource(), 0, creator.getBufferedSize());
            if (creator.autoPlay) {
                this.firstSlice = false;
                if (this.currentSlice.written != this.currentSlice.sent) {
                    Logger2.error("size info: " + this.currentSlice.written + ", " + this.currentSlice.sent + ", " + creator.subtitleIndex);
                    // A mismatch is logged and written is forced to sent, e.g. written 900 against
                    // sent 1000 becomes 1000.
                    this.currentSlice.written = this.currentSlice.sent;
                }

                int attempts = this.currentSlice.attempts + 1;
                this.currentSlice = this.sliceQueue.takePending();
                this.currentSlice.attempts = attempts;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Synchronized with stopSlices and release, which use the same lock, so a chunk is never
     * applied halfway through a reset.
     */
    private synchronized void handleData(MediaInfo creator) {
        if (creator.duration != -1L) {
            // Example: durations 1000, 1500, 4000 leave baseTime 1000 and firstTime 4000, a span
            // of 3000 for shouldStartCache.
            if (this.baseTime == -1L) {
                this.baseTime = creator.duration;
            }
            this.firstTime = creator.duration;
        }

        // Called per chunk so that a start is attempted again after stopSlices cleared
        // performanceTested.
        this.initProxy();
        if (!this.handleFirstSlice(creator)) {
            if (this.currentSlice == null) {
                this.currentSlice = this.sliceQueue.takePending();
            }

            if (creator.paused) {
                // A paused chunk splits the slice once the current one has started and startMode
                // is 1, or startMode is 2 with attempts at least 2 or a delta of at least 5000.
                if (this.currentSlice.started && (DecoderConfig.getInstance().startMode == 1 || DecoderConfig.getInstance().startMode == 2 && (this.currentSlice.attempts >= 2 || this.currentSlice.delta >= 5000))) {
                    // Bytes before retryCount finish the current slice; e.g. 1000 buffered with
                    // retryCount 400 puts 400 here and the other 600 into the next slice below.
                    this.currentSlice.updateFrom(creator.getSampleSource(), 0, creator.retryCount, creator.duration, creator, creator.lastUpdate);
                    this.currentSlice.sent = this.currentSlice.written;
                    this.currentSlice.pmtPid = creator.videoIndex;
                    this.sliceQueue.markSlice(this.currentSlice);
                    int attempts = this.currentSlice.attempts + 1;
                    this.currentSlice = this.sliceQueue.takePending();
                    this.currentSlice.started = true;
                    this.currentSlice.attempts = attempts;
                    int left = creator.getBufferedSize() - creator.retryCount;
                    this.currentSlice.updateFrom(creator.getSampleSource(), creator.retryCount, left, creator.duration, creator, creator.lastUpdate);
                } else {
                    // Otherwise the whole chunk joins the current slice and marks it started, so a
                    // later paused chunk can split it.
                    this.currentSlice.started = true;
                    this.currentSlice.updateFrom(creator.getSampleSource(), 0, creator.getBufferedSize(), creator.duration, creator, creator.lastUpdate);
                }
            } else {
                this.currentSlice.updateFrom(creator.getSampleSource(), 0, creator.getBufferedSize(), creator.duration, creator, creator.lastUpdate);
            }

            if (creator.autoPlay && this.currentSlice != null && this.currentSlice.written > 0) {
                // Jitter is left as set while attempts is below 2; after that a non-positive
                // jitter takes cueIndex and one below 1000 is raised to 1000, e.g. 600 becomes
                // 1000.
                if (this.currentSlice.attempts < 2) {
                    Logger2.info("use default duration: " + this.currentSlice.attempts + ", " + this.currentSlice.jitter);
                } else if (this.currentSlice.jitter <= 0) {
                    this.currentSlice.jitter = creator.cueIndex;
                } else if (this.currentSlice.jitter < 1000) {
                    this.currentSlice.jitter = 1000;
                }

                // Closing a slice sets sent to written and pmtPid to videoIndex, and the queue is
                // told before a fresh slice is taken.
                this.currentSlice.sent = this.currentSlice.written;
                this.currentSlice.pmtPid = creator.videoIndex;
                this.sliceQueue.markSlice(this.currentSlice);
                int attempts = this.currentSlice.attempts + 1;
                this.currentSlice = this.sliceQueue.takePending();
                this.currentSlice.attempts = attempts;
            }

        }
    }

    private void startProxy() {
        this.performanceTested = true;
        boolean ok = true;
        int maxRetries = 3;
        int port = DecoderConfig.getInstance().localServerPort;

        // Up to three tries; the loop is skipped entirely when a proxy already exists, leaving ok
        // true.
        while (this.proxy == null && maxRetries-- > 0) {
            this.proxy = new DecoderProxy(this.sliceQueue, this.playMode, port, "127.0.0.1");

            try {
                if (this.playMode == SourceType2.L_HTTPS) {
                    this.proxy.setKeyStore(this.proxy.createKeyStore("password".toCharArray()));
                }

                this.proxy.start();
                ok = true;
            } catch (IOException e) {
                // Bind failed: move on to the next port and remember it
                ++port;
                // Ports wrap back to 20001: a failure on 65534 gives 65535, which wraps straight
                // to 20001.
                if (port >= 65535) {
                    port = 20001;
                }

                ok = false;
                // Saved to the config so the next try and getProxyUrl both use the new port, even
                // when all three tries fail.
                DecoderConfig.getInstance().setLocalServerPort(port);
                if (this.proxy != null) {
                    this.proxy.stop();
                    this.proxy = null;
                }
            }
        }

        // ok reflects only the last try, and the listener runs on the thread that called
        // startProxy.
        if (!ok && this.errorListener != null) {
            this.errorListener.notifyError();
        }
    }

    private void initProxy() {
        if (!this.performanceTested) {
            this.startProxy();
            Logger2.debug("performancetest after init server.");
        }

    }

    synchronized void stopSlices() {
        if (this.sliceThread != null) {
            TaskManager2.getInstance().cancel(this.sliceThread);

            // Waits in 5 ms steps until ConcatThread's finally block clears its running flag.
            while (this.sliceThread.isRunning()) {
                try {
                    Thread.sleep(5L);
                } catch (Exception e) {
                }
            }

            this.sliceDuration = 0;
            this.sliceThread = null;
        }

        if (this.proxy != null) {
            // The proxy is released but kept, so the next initProxy finds it non-null and
            // startProxy's loop does not run.
            this.proxy.release();
        }

        this.currentSlice = null;
        this.streamEnded = false;
        this.firstSlice = true;
        this.performanceTested = false;
        this.firstTime = -1L;
        this.baseTime = -1L;

        for (PacketSink slice : this.slices) {
            slice.reset();
        }

        // Hands the reset slices back to the queue for the next stream.
        this.sliceQueue.resetSlices(this.slices);
    }

    public void handleSlice(MediaInfo creator) {
        // Only local HTTP and HTTPS modes are buffered; any other mode drops the chunk after a
        // warning.
        switch (this.playMode) {
            case L_HTTP:
            case L_HTTPS:
                this.handleData(creator);
                break;
            default:
                Logger2.warn("ERROR PLAYMODE: " + this.playMode);
        }

    }

    boolean isProxyReady(int type) {
        return this.proxy != null && this.proxy.isReady(type);
    }

    boolean hasCache() {
        // Six queued slices count as enough while the stream is live, three once ConcatThread has
        // been started.
        int defCached = this.sliceThread == null ? 6 : 3;
        return this.sliceQueue.hasAtLeast(defCached);
    }

    int getSliceDuration() {
        return this.sliceThread == null ? 0 : this.sliceDuration;
    }

    boolean hasCached() {
        return this.sliceQueue.canFetchMore();
    }

    Object getProxyUrl() {
        if (this.playMode == SourceType2.L_HTTPS) {
            Logger2.debug("DecoderProxy https localsever");
            // The port comes from the config, which startProxy updates on a bind failure; the rn
            // value makes each URL distinct per millisecond.
            return "https://127.0.0.1:" + DecoderConfig.getInstance().localServerPort + "/hls.m3u8?rn=" + System.currentTimeMillis();
        } else {
            return "http://127.0.0.1:" + DecoderConfig.getInstance().localServerPort + "/hls.m3u8?rn=" + System.currentTimeMillis();
        }
    }

    boolean shouldStartCache() {
        // Example: baseTime 1000, firstTime 4000 and startingCacheTime 3000 give a span of 3000,
        // so this is true once slices are active; startMode 0 skips the time check.
        boolean ready = this.sliceQueue.hasActiveSlices() && (this.firstTime - this.baseTime >= (long) DecoderConfig.getInstance().startingCacheTime || DecoderConfig.getInstance().startMode == 0);
        if (ready) {
            Logger2.debug("starting cache time: " + (this.firstTime - this.baseTime) + ", " + DecoderConfig.getInstance().startingCacheTime);
        }

        return ready;
    }

    long getDownloadedBytes() {
        return this.proxy != null ? this.proxy.downloadedBytes : 0L;
    }

    void streamEnd() {
        this.streamEnded = true;
        if (this.currentSlice != null) {
            // A trailing partial slice with attempts at least 2 is requeued and replaced; an empty
            // one is recycled; otherwise it is left in place.
            if (this.currentSlice.written > 0 && this.currentSlice.attempts >= 2) {
                this.sliceQueue.requeueSlice(this.currentSlice);
                int attempts = this.currentSlice.attempts + 1;
                this.currentSlice = this.sliceQueue.takePending();
                this.currentSlice.attempts = attempts;
                Logger2.debug("has bad slice data");
            } else if (this.currentSlice.written <= 0) {
                this.currentSlice.recycle();
                Logger2.warn("slice has ready, info: " + this.currentSlice.attempts + ", " + this.currentSlice.jitter + ", " + this.currentSlice.written);
            } else {
                Logger2.warn("slice info: " + this.currentSlice.attempts + ", " + this.currentSlice.written);
            }
        }

        // Only one ConcatThread per stream; stopSlices or release must clear sliceThread before
        // streamEnd can start another.
        if (this.sliceThread == null) {
            TaskManager2 manager = TaskManager2.getInstance();
            ConcatThread thread = new ConcatThread();
            manager.submit(thread);
            this.sliceThread = thread;
        }

        Logger2.debug("DecoderProxy streamEOS: " + this.streamEnded);
    }

    /**
     * Unlike stopSlices, this stops the proxy and clears the queue, but leaves fields such as
     * firstSlice and performanceTested as they are.
     */
    public synchronized void release() {
        if (this.sliceThread != null) {
            TaskManager2.getInstance().cancel(this.sliceThread);

            while (this.sliceThread.isRunning()) {
                try {
                    Thread.sleep(5L);
                } catch (Exception e) {
                }
            }

            this.sliceThread = null;
        }

        this.sliceQueue.clear();
        if (this.proxy != null) {
            this.proxy.stop();
        }

        if (this.slices != null) {
            for (PacketSink slice : this.slices) {
                slice.reset();
            }
        }

        Logger2.warn("release end");
    }

    /**
     * Runs after streamEnd, extending the stream by repeating the last slice with data until
     * interrupted, until 20 copies are made, or until parsing fails.
     */
    private class ConcatThread implements StoppableTask<Boolean> {
        private volatile boolean running;

        private ConcatThread() {
            this.running = false;
        }

        @Override
        public Boolean call() {
            // stopSlices and release poll this flag; it is true for the whole call and cleared in
            // finally.
            this.running = true;

            try {
                Logger2.debug("concatSlice Thread start");
                CacheController.this.sliceDuration = 0;
                int index = 0;

                while (!Thread.interrupted()) {
                    // Acts only when fewer than three slices are active, checking again every 50
                    // ms.
                    if (CacheController.this.sliceQueue.getActiveCount() < 3) {
                        PacketSink slice = CacheController.this.sliceQueue.findLastWithData();
                        if (slice != null && slice.getBuffer() != null && slice.getBuffer().getLength() > 0) {
                            CacheBuffer copied = VideoCache.getInstance().copy(slice.getBuffer());
                            CacheController.this.currentSlice.setBuffer(copied);
                            if (CacheController.this.currentSlice.attempts < 2) {
                                Logger2.info("use default duration: " + CacheController.this.currentSlice.attempts + ", " + CacheController.this.currentSlice.jitter);
                            } else {
                                CacheController.this.currentSlice.jitter = slice.jitter;
                            }

                            // Limit, maxAge and expiry are taken from the source slice so the
                            // repeat carries the same settings.
                            CacheController.this.currentSlice.limit = slice.limit;
                            CacheController.this.currentSlice.maxAge = slice.maxAge;
                            CacheController.this.currentSlice.expiry = slice.expiry;
                            // With startMode 0 the parser is skipped; otherwise a false result
                            // posts message -22, whose handler calls notifyError on the main
                            // thread, and ends the task.
                            boolean processed = DecoderConfig.getInstance().startMode == 0 || TsStreamParser.getInstance().process(CacheController.this.currentSlice);
                            if (!processed) {
                                Logger2.warn("concat wrong");
                                CacheController.this.callbackHandler.obtainMessage(-22).sendToTarget();
                                return Boolean.FALSE;
                            }

                            CacheController.this.sliceDuration += CacheController.this.currentSlice.jitter;
                            CacheController.this.currentSlice.pmtPid = slice.pmtPid;
                            CacheController.this.currentSlice.written = slice.written;
                            CacheController.this.currentSlice.sent = slice.sent;
                            // The copy follows its source in time: timestamp 10000 with jitter
                            // 2000 gives 12000.
                            CacheController.this.currentSlice.timestamp = slice.timestamp + slice.jitter;
                            CacheController.this.sliceQueue.markSlice(CacheController.this.currentSlice);
                            int attempts = CacheController.this.currentSlice.attempts + 1;
                            CacheController.this.currentSlice = CacheController.this.sliceQueue.takePending();
                            CacheController.this.currentSlice.attempts = attempts;
                            ++index;
                            // After 20 copies the task ends through the same silent path as an
                            // interrupt.
                            if (index >= 20) {
                                throw new InterruptedException();
                            }
                        } else {
                            Logger2.warn("wrong process: " + slice + ", ");
                        }
                    }

                    Thread.sleep(50L);
                }
            } catch (InterruptedException e) {
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.debug("concatSlice Thread exit Exception");
                // Other exceptions also return TRUE; only a parse failure returns FALSE.
                return Boolean.TRUE;
            } finally {
                this.running = false;
                // After the task ends, getSliceDuration therefore reports 0 even while sliceThread
                // is still set.
                CacheController.this.sliceDuration = 0;
                Logger2.debug("concatSlice Thread exit normal");
            }

            return Boolean.TRUE;
        }

        @Override
        public void setRunning(boolean run) {
        }

        @Override
        public boolean isRunning() {
            return this.running;
        }

        @Override
        public void cleanup() {
        }
    }

    private static class CallbackHandler extends Handler {
        WeakReference<CacheController> ref;

        CallbackHandler(WeakReference<CacheController> controller, Looper looper) {
            super(looper);
            this.ref = controller;
        }

        @Override
        public void handleMessage(Message msg) {
            // Every message triggers notifyError whatever its what value; nothing happens once the
            // controller has been collected.
            CacheController controller = this.ref.get();
            if (controller != null && controller.errorListener != null) {
                controller.errorListener.notifyError();
            }

        }
    }

    /**
     * Called from startProxy on the thread that started it and from CallbackHandler on the main
     * thread.
     */
    public interface ErrorListener {
        void notifyError();
    }
}
