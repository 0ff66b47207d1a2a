/*
 * Pulls ad stream data from the network into a ring of eight reusable DataChunk slots and hands it
 * to a consumer through pollChunk. Loading starts from setAdSource, which calls checkSpeed; that
 * method asks the AdStream for a TaskInfo2 and schedules either an ADLoaderTask or an
 * ADDispatchTask. Which one depends on whether the info already carries an ip. The loader task's
 * listener copies each received block into the ring and waits while the ring is nearly full.
 * checkSpeed also samples download speed every five seconds and reports state 401 when loading
 * falls behind, setting the stopped flag, which blocks further loads until clearStopped or
 * release. The ring indices are only touched inside synchronized methods, so the producer and
 * consumer threads see consistent counts.
 */
package com.norvabex.hcdntv.ad.loader;

import com.norvabex.base.PlayerConfig;
import com.norvabex.base.StreamBuffer;
import com.norvabex.base.jni.cupid.SlotType;
import com.norvabex.base.pingback.PingbackManager;
import com.norvabex.base.task.Task;
import com.norvabex.base.task.TaskManager2;
import com.norvabex.base.utils.Logger2;
import com.norvabex.base.utils.StringUtils2;
import com.norvabex.hcdntv.ad.AdStream;
import com.norvabex.hcdntv.ad.task.ADDispatchTask;
import com.norvabex.hcdntv.ad.task.ADLoaderTask;
import com.norvabex.hcdntv.ad.task.DispatchListener;
import com.norvabex.hcdntv.ad.task.ProgressListener;
import com.norvabex.hcdntv.msg.DataCommand;
import com.norvabex.hcdntv.video.loader.SpeedMgr;
import com.norvabex.hcdntv.video.model.TaskInfo2;
import com.norvabex.hcdntv.video.model.VodStreamController;
import com.norvabex.livenet.StateChangeListener;
import com.norvabex.player.mcto.ErrorFactory;
import com.norvabex.player.mcto.MctoPlayerError;

import java.io.IOException;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Class responsible for loader Ads data.
 *
 */
public class AdLoader {

    /**
     * Holds either a VodStreamController or an AdStream; checkSpeed always casts it to AdStream,
     * while getSourceUrl and getPlayUrl check the exact class first.
     */
    private Object adSource = null;

    /**
     * Passed to each scheduled task and used as the third stateChange argument when checkSpeed
     * reports a timeout.
     */
    private volatile int slotId;

    /**
     * Non-null while a task is scheduled; checkSpeed starts a new load only while this is null, so
     * clearing it is what allows the next segment to be loaded.
     */
    volatile private Task<?> loaderTask = null;

    /**
     * Describes the task currently scheduled; closeIfCurrent compares against it by identity, and
     * getPriority and checkSpeed read its counters.
     */
    private volatile TaskInfo2 loaderInfo;

    /**
     * Network read buffer handed to each ADLoaderTask; it has the same length as every DataChunk
     * payload.
     */
    private byte[] dataBuffer = new byte[33088];
    /**
     * Set when an error is reported to the listener; while true, checkSpeed and setAdSource return
     * at once. Only clearStopped and release reset it.
     */
    private boolean stopped = false;
    /**
     * Starts at -1, so the first checkSpeed call always runs the speed sampling and timeout check.
     */
    private long lastCheckTime = -1;
    private final StateChangeListener listener;


    /**
     * Fixed ring of CHUNK_COUNT slots whose payload arrays are reused and overwritten in place by
     * pushChunk.
     */
    private DataChunk[] chunks;

    /**
     * Single slot for a chunk returned with pushBackChunk; a second push-back before the next poll
     * overwrites the first.
     */
    private DataChunk pendingChunk = new DataChunk();

    /**
     * Count of chunks consumed since the last reset; the slot read is readIndex % CHUNK_COUNT.
     */
    private long readIndex = 0;

    /**
     * Count of chunks produced since the last reset; writeIndex - readIndex is the number of
     * unread chunks in the ring.
     */
    private long writeIndex = 0;

    /**
     * Construct a new AD loader.
     *
     * @param l
     *            callback when AD state changed.
     */
    public AdLoader(StateChangeListener l) {
        listener = l;

        chunks = new DataChunk[CHUNK_COUNT];
        // Fills every slot up front so pushChunk can write into existing payload arrays without
        // allocating.
        initChunks();
    }

    private void initChunks() {
        for (int i = 0; i < CHUNK_COUNT; i++)
            chunks[i] = new DataChunk();
    }

    /**
     * True when six or more of the eight slots are unread; for example writeIndex 9 and readIndex
     * 3 gives 6. The loader listener sleeps while this holds, which keeps two slots of headroom.
     */
    private synchronized boolean hasEnoughBuffered() {
        return (writeIndex - readIndex >= CHUNK_COUNT - 2);
    }

    private synchronized boolean hasBufferedData() {
        return (writeIndex > readIndex);
    }

    /**
     * Discards unread chunks and any pushed-back chunk by zeroing both counters; the payload bytes
     * stay in place and are overwritten later.
     */
    private synchronized void resetBuffer() {
        writeIndex = 0;
        readIndex = 0;
        pendingChunk.pending = false;
    }

    /**
     * Get loader task priority
     * @return priority
     */
    public int getPriority() {
        // Returns the switchCount that onProcess copies from the running task, or -1 when no task
        // is current.
        return loaderInfo != null ? loaderInfo.switchCount : -1;
    }

    /**
     * Read data from chunk array
     * @return read chunk
     */
    public synchronized DataChunk pollChunk() {
        // A pushed-back chunk is always served before anything in the ring.
        if (pendingChunk.pending) {
            pendingChunk.pending = false;
            return pendingChunk;
        }

        if (writeIndex > readIndex) {
            // The slot is chosen by modulo; with readIndex 10 the chunk comes from slot 2. The
            // returned object is the ring slot itself, so its contents are valid only until
            // pushChunk reuses that slot.
            DataChunk chunk = chunks[(int) (readIndex % CHUNK_COUNT)];
            readIndex++;
            return chunk;
        }

        // Null means nothing is buffered yet; callers poll again later.
        return null;
    }

    /**
     * Force close loader task
     */
    public void closeLoader() {
        if (loaderTask != null) {
            if (loaderInfo != null) {
                // loaderInfo is checked separately because it can already be null while a task
                // reference remains.
                Logger2.info("<<-- XX hard close loader " + loaderInfo.describe());
            }

            // Marks the task as no longer running before the task manager is asked to cancel it.
            loaderTask.setRunning(false);
            TaskManager2.getInstance().cancelTask(loaderTask);

            // Clearing both fields lets the next checkSpeed call schedule a fresh load.
            loaderTask = null;
            loaderInfo = null;
        }

        // Buffered data is dropped even when no task was running.
        resetBuffer();
    }

    /**
     *  Allow to restart AD loader
     */
    public void clearStopped() {
        // Only this method and release clear the stopped flag, so a loader stopped by an error
        // stays idle until one of them is called.
        stopped = false;
    }

    /**
     * release loader related resources
     */
    public void release() {
        // Same shutdown as closeLoader, without the log line.
        if (loaderTask != null) {
            loaderTask.setRunning(false);
            TaskManager2.getInstance().cancelTask(loaderTask);
            loaderTask = null;
            loaderInfo = null;
        }

        resetBuffer();

        // release resources
        if (adSource != null) {
            adSource = null;
        }
        if (chunks != null) {
            // Each chunk's clear drops its payload, url and label; the array itself is then
            // discarded.
            for (int i = chunks.length - 1; i >= 0; i--) {
                if (chunks[i] != null) {
                    chunks[i].clear();
                }
            }
            chunks = null;
        }
        if (dataBuffer != null) {
            dataBuffer = null;
        }
        // Left false so a released loader does not start out blocked.
        stopped = false;
    }

    /**
     * check current play speed, if play speed less than ad play speed notify a timeout
     * @param  playingSpeed play speed
     */
    public void checkSpeed(int playingSpeed) {
        // Once an error has been reported, neither the speed check nor a new load runs.
        if (stopped) {
            return;
        }
        // Sampling and the timeout check run at most once per SPEED_CHECK_PERIOD (5000 ms); the
        // load scheduling below runs on every call.
        if (System.currentTimeMillis() - lastCheckTime > SPEED_CHECK_PERIOD) {
            // Requires more than 2000 ms of elapsed time so a short start does not produce a
            // misleading sample.
            if (loaderInfo != null && loaderInfo.elapsedMillis() > 2000) {
                // Bytes received divided by elapsed milliseconds; for example offset 600000 after
                // 3000 ms gives 200.
                int currentSpeed = (int) (loaderInfo.offset / loaderInfo.elapsedMillis());
                SpeedMgr.addSample(currentSpeed);
                Logger2.info("check Speed : [ " + currentSpeed + " , " + SpeedMgr.averageSpeed() + " , "
                          + loaderInfo.currentIndex + " ]");
            }

            // NOTE: IN CASE TIMEOUT IS CHECKED. AFTER LOADER IS CLOSED.
            if (loaderTask != null && loaderInfo != null && loaderInfo.hasPlayed
                && loaderInfo.elapsedMillis() >= 10000L
                && playingSpeed < 10000
                && SpeedMgr.averageSpeed() < loaderInfo.currentIndex / 5) {

                // Reached only when the task has played for at least 10000 ms, playingSpeed is
                // under 10000 and the average sampled speed is below currentIndex / 5. For
                // example, currentIndex 2000 requires an average of at least 400 to avoid the
                // error. The error carries a copy of the task info because closeLoader clears the
                // field next.
                final MctoPlayerError error = ErrorFactory.createMctoError(18, 1, "-1--1",
                                                                           "在指定超时时间内没有从CDN加载得到指定量的播放数据",
                                                                           loaderInfo.copy());
                // Closing first cancels the task and empties the ring before the listener reacts.
                closeLoader();
                if (listener != null) {
                    // stopped is set only when there is a listener to tell, so without a listener
                    // later calls may schedule a new load.
                    stopped = true;
                    listener.stateChange(401, error, slotId);
                }
            }
            // Updated after the check so the next sample waits a full period.
            lastCheckTime = System.currentTimeMillis();
        }

        // A new load starts only when a source is set, no task is running, the encoder setting is
        // off, and both the pending slot and the ring are empty. Segments are therefore loaded
        // strictly one after another.
        if (adSource != null && loaderTask == null && !PlayerConfig.getInstance().encoderEnabled && !pendingChunk.pending && !hasBufferedData()) {
            // A null result schedules nothing; the next checkSpeed call asks again.
            loaderInfo = ((AdStream) adSource).prepareVideoIn();
            if (loaderInfo != null) {
                // The url field is overwritten with the stream's type string.
                loaderInfo.url = ((AdStream) adSource).getType();

                // With an ip already known, the data is fetched directly; without one, a dispatch
                // task runs first to resolve where to load from.
                if (!StringUtils2.isEmpty(loaderInfo.ip)) {
                    // Start time is recorded here; elapsedMillis in the speed checks is measured
                    // from it.
                    loaderInfo.startNanos = System.nanoTime();
                    loaderInfo.hasPlayed = true;

                    // The failCount field is matched against the slot type values to choose the
                    // pingback slot type; any unmatched value falls back to "0".
                    if (loaderInfo.failCount == SlotType.SLOT_TYPE_PRE_ROLL.value()) {
                        PingbackManager.getInstance().loadPingback.slotType = "0";
                    } else if (loaderInfo.failCount == SlotType.SLOT_TYPE_MID_ROLL.value()) {
                        PingbackManager.getInstance().loadPingback.slotType = "2";
                    } else if (loaderInfo.failCount == SlotType.SLOT_TYPE_POST_ROLL.value()) {
                        PingbackManager.getInstance().loadPingback.slotType = "4";
                    } else {
                        PingbackManager.getInstance().loadPingback.slotType = "0";
                    }
                    // Integer division reports whole thousands, so a retryCount of 2500 is sent as
                    // "2".
                    PingbackManager.getInstance().loadPingback.retryCount = String.valueOf(loaderInfo.retryCount / 1000);
                    PingbackManager.getInstance().loadPingback.level = String.valueOf(loaderInfo.level);

                    // NOTE: load data segment from connection.
                    loaderTask = TaskManager2.getInstance().scheduleTask(
                        (new ADLoaderTask(dataBuffer, loaderInfo, new ProgressListener() {

                            // Ensures the listener reports the end of this task at most once;
                            // afterwards every callback returns early.
                            private boolean hasNotifyClose = false;
                            // Captures the info at scheduling time, so progress is still recorded
                            // after closeLoader or closeIfCurrent clears the loaderInfo field.
                            private TaskInfo2 thisTaskinfo = loaderInfo;
                            // Set by forceClose from another thread; once true, no state change is
                            // sent to the outer listener.
                            private AtomicBoolean hasStopped = new AtomicBoolean(false);

                            // Sends state 101 with a DataCommand wrapping this task's info, once,
                            // unless the task was force-closed.
                            private void stopTask(int count) {
                                if (!hasNotifyClose) {
                                    hasNotifyClose = true;
                                    if (listener != null && !hasStopped.get()) {
                                        DataCommand dcInfo = new DataCommand(18,
                                                                             System.currentTimeMillis(), 1, thisTaskinfo);
                                        listener.stateChange(101, dcInfo, count);
                                    }
                                }
                            }

                            @Override
                            public void forceClose() {
                                // Only suppresses notifications; it does not stop the task or end
                                // the callbacks.
                                hasStopped.set(true);
                            }

                            @Override
                            public void onCancel(TaskInfo2 info, int playingSpeed) {
                                // A cancel after the end has been reported is ignored; otherwise
                                // it is reported like a normal end.
                                if (hasNotifyClose) {
                                    return;
                                }
                                stopTask(playingSpeed);
                            }

                            @Override
                            public void onError(TaskInfo2 info, MctoPlayerError error, int playingSpeed) {
                                if (hasNotifyClose) {
                                    return;
                                }
                                // Clears the saved ad ip, so the next load has no ip and goes
                                // through the dispatch branch.
                                PlayerConfig.getInstance().saveVodAdIp("", false, false, "");
                                if (listener != null && !hasStopped.get()) {
                                    // Blocks further loads until clearStopped is called.
                                    stopped = true;
                                    listener.stateChange(401, error, playingSpeed);
                                }
                            }

                            @Override
                            public void onProcess(TaskInfo2 info, int isAudio, byte[] data, int dataSize, boolean isEof,
                                                  int pictureType, int playingSpeed) {
                                if (hasNotifyClose) {
                                    return;
                                }
                                // offset accumulates bytes received; checkSpeed divides it by
                                // elapsed time while this info is still the current one.
                                thisTaskinfo.offset += dataSize;
                                thisTaskinfo.switchCount = info.switchCount;
                                thisTaskinfo.currentIndex = info.currentIndex;
                                thisTaskinfo.firstIndex = info.firstIndex;
                                thisTaskinfo.lastIndex = info.lastIndex;

                                // Backpressure: the network thread polls every 10 ms until the
                                // consumer has drained the ring below six unread chunks. An
                                // interrupt returns without storing the block, so that block is
                                // lost.
                                if (hasEnoughBuffered()) {
                                    Logger2.debug("AD Loader Sleep start");
                                    while (hasEnoughBuffered()) {
                                        try {
                                            Thread.sleep(10);
                                        } catch (InterruptedException e) {
                                            Logger2.debug("AD Loader Sleep end break");
                                            return;
                                        }
                                    }
                                    Logger2.debug("AD Loader Sleep end");
                                }


                                // NOTE: copied data byte.
                                pushChunk(info.url, info.sourceId, info.bitrate, info.level, info.switchCount,
                                          isAudio, dataSize, pictureType, isEof, info.isEnabled, data);

                                // At end of stream the average speed is computed as offset /
                                // elapsed ms / 1000, with elapsed clamped to at least 1; for
                                // example 5000000 bytes in 2000 ms gives "2". The end is then
                                // reported through stopTask.
                                if (isEof) {
                                    PingbackManager.getInstance().loadPingback.speed = String.valueOf(thisTaskinfo.offset
                                                                                                  / Math.max(1L, info.elapsedMillis()) / 1000L);
                                    stopTask(playingSpeed);
                                }
                            }

                        }, slotId)));

                    // Runs right after the loader task is scheduled, once per load.
                    StreamBuffer.getInstance().allocBlockInPool();

                } else {
                    // Dispatch branch: no data is buffered here; the task only resolves the
                    // source, and its end is reported so that a later load can use the saved ip.
                    loaderInfo.startNanos = System.nanoTime();

                    loaderTask = TaskManager2.getInstance().scheduleTask(new ADDispatchTask(loaderInfo,
                                                                                            new DispatchListener() {

                                                                                                // Same once-only guard as the loader listener, kept
                                                                                                // separately for the dispatch task.
                                                                                                private boolean hasNotifyClose = false;
                                                                                                private TaskInfo2 thisTaskInfo = loaderInfo;
                                                                                                private AtomicBoolean hasStopped = new AtomicBoolean(false);

                                                                                                private void stopTask(int count) {
                                                                                                    if (!hasNotifyClose) {
                                                                                                        hasNotifyClose = true;

                                                                                                        if (listener != null && !hasStopped.get()) {
                                                                                                            DataCommand dcInfo = new DataCommand(18,
                                                                                                                                                 System.currentTimeMillis(), 1,
                                                                                                                                                 thisTaskInfo);
                                                                                                            listener.stateChange(101, dcInfo, count);
                                                                                                        }
                                                                                                    }
                                                                                                }

                                                                                                @Override
                                                                                                public void forceClose() {
                                                                                                    // As in the loader listener, this only silences
                                                                                                    // later notifications.
                                                                                                    hasStopped.set(true);
                                                                                                }

                                                                                                @Override
                                                                                                public void onCancel(
                                                                                                                     TaskInfo2 info,
                                                                                                                     int playingSpeed) {
                                                                                                    if (hasNotifyClose) {
                                                                                                        return;
                                                                                                    }
                                                                                                    stopTask(playingSpeed);
                                                                                                }

                                                                                                @Override
                                                                                                public void onError(
                                                                                                                    TaskInfo2 info,
                                                                                                                    MctoPlayerError error,
                                                                                                                    int playingSpeed) {
                                                                                                    if (hasNotifyClose) {
                                                                                                        return;
                                                                                                    }
                                                                                                    // Unlike the loader branch, a dispatch error leaves
                                                                                                    // the saved ad ip unchanged.
                                                                                                    if (listener != null && !hasStopped.get()) {
                                                                                                        stopped = true;
                                                                                                        listener.stateChange(401, error, playingSpeed);
                                                                                                    }
                                                                                                }

                                                                                                @Override
                                                                                                public void onSuccess(
                                                                                                                      TaskInfo2 taskinfo,
                                                                                                                      String source,
                                                                                                                      boolean isLocal,
                                                                                                                      boolean isCDN,
                                                                                                                      String usedIp,
                                                                                                                      int playingSpeed) {
                                                                                                    if (hasNotifyClose) {
                                                                                                        return;
                                                                                                    }
                                                                                                    // The host of the resolved source is saved with the
                                                                                                    // locality and CDN flags and the ip used, for the
                                                                                                    // next load to read.
                                                                                                    try {
                                                                                                        final URL url = new URL(source);

                                                                                                        PlayerConfig.getInstance().saveVodAdIp(url.getHost(), isLocal, isCDN, usedIp);
                                                                                                    } catch (IOException e) {
                                                                                                        // A malformed source ends the task before the 401
                                                                                                        // error is sent; the stopTask call after the catch
                                                                                                        // is then a no-op because the guard is already set.
                                                                                                        stopTask(playingSpeed);
                                                                                                        final MctoPlayerError error = ErrorFactory.createMctoError(17, 1,
                                                                                                                                                                   "-1", "Dispatch Ad set URL Error",
                                                                                                                                                                   taskinfo.copy());
                                                                                                        if (listener != null && !hasStopped.get()) {
                                                                                                            stopped = true;
                                                                                                            listener.stateChange(401, error, playingSpeed);
                                                                                                        }
                                                                                                    }
                                                                                                    // On success this is the only end notification,
                                                                                                    // letting the next checkSpeed start the data load.
                                                                                                    stopTask(playingSpeed);
                                                                                                }
                                                                                            }, slotId));
                }
            }
        }
    }

    /**
     * Get current AD url type
     * @return AD url type
     */
    public String getSourceUrl() {
        // NOTE: return url types
        if (adSource != null) {
            // Only an object whose class is exactly VodStreamController uses getPlayType; any
            // other source is cast to AdStream.
            if (adSource.getClass().equals(VodStreamController.class)) {
                return ((VodStreamController) adSource).getPlayType();
            } else {
                return ((AdStream) adSource).getType();
            }
        } else {
            // An empty string stands for no source set.
            return "";
        }
    }

    /**
     * set playing slot id
     * @param slotId slot id
     */
    public void setSlotId(int slotId) {
        // volatile so the tasks scheduled afterwards see the new id.
        this.slotId = slotId;
    }

    /**
     * Set AD data source
     * @param adSource AD data source
     */
    public void setAdSource(Object adSource) {
        // While stopped, a new source is ignored entirely rather than stored for later.
        if (stopped) {
            return;
        }
        this.adSource = adSource;
        // Called with playingSpeed 0, so if a task is running and the timeout conditions hold, the
        // slow-load error fires here too.
        checkSpeed(0);
    }

    /**
     * get current AD data source
     * @return data source
     */
    public Object getAdSource() {
        return adSource;
    }

    /**
     * With six unread as the full threshold, at most six chunks plus the pending slot hold data at
     * once.
     */
    private static final int CHUNK_COUNT = 8;

    /**
     * Milliseconds between speed samples and timeout checks.
     */
    private static final int SPEED_CHECK_PERIOD = 5000;

    /**
     * Stores the block into slot writeIndex % CHUNK_COUNT without checking for free space. The
     * only caller first waits until fewer than six chunks are unread, which keeps it from
     * overwriting unread data. The DataChunk fields receive the parameters in order: sourceId goes
     * to label, bitrate to sequence, level to length, switchCount to offset, isAudio to flags,
     * pictureType to chunkType, isEof to keyFrame and isEnabled to valid.
     */
    private synchronized void pushChunk(String url, String sourceId, int bitrate, int level, int switchCount, int isAudio, int dataSize,
                           int pictureType, boolean isEof, boolean isEnabled, byte[] data) {
        // NOTE: push URL of data.
        chunks[(int) (writeIndex % CHUNK_COUNT)].url = url;
        // NOTE: push sourceId of data.
        chunks[(int) (writeIndex % CHUNK_COUNT)].label = sourceId;
        // NOTE: push bitrate of data.
        chunks[(int) (writeIndex % CHUNK_COUNT)].sequence = bitrate;
        // NOTE: push level of data.
        chunks[(int) (writeIndex % CHUNK_COUNT)].length = level;
        // NOTE: push switchCount of data.
        chunks[(int) (writeIndex % CHUNK_COUNT)].offset = switchCount;
        // NOTE: push isAudio(is Data of Video or Data of Audio) of data.
        chunks[(int) (writeIndex % CHUNK_COUNT)].flags = isAudio;
        // NOTE: push data size of data.
        chunks[(int) (writeIndex % CHUNK_COUNT)].payloadSize = dataSize;
        // NOTE: push picture type of data.
        chunks[(int) (writeIndex % CHUNK_COUNT)].chunkType = pictureType;
        // NOTE: push isEof of data.
        chunks[(int) (writeIndex % CHUNK_COUNT)].keyFrame = isEof;
        // NOTE: push is Enabled for usage of data.
        chunks[(int) (writeIndex % CHUNK_COUNT)].valid = isEnabled;
        // NOTE: push data of data.
        System.arraycopy(data, 0, chunks[(int) (writeIndex % CHUNK_COUNT)].payload, 0,
                         dataSize);
        // Incremented only after the copy, so pollChunk never sees a slot whose payload is half
        // written.
        writeIndex++;
    }

    /**
     * Put a chunk back so that the next poll returns it first.
     * @param chunk chunk to copy into the pending slot
     */
    public synchronized void pushBackChunk(DataChunk chunk) {
        // All fields and the whole payload are copied, because the ring slot the chunk came from
        // may be rewritten by pushChunk before it is polled again.
        chunk.copyTo(pendingChunk);
        pendingChunk.pending = true;
    }

    /**
     * Get current playing url
     * @return play url
     */
    public String getPlayUrl() {
        // NOTE: return current playing vid if loader is player or current playing url.
        if (adSource != null) {
            // An exact VodStreamController yields its vid; any other source yields the AdStream's
            // id string.
            if (adSource.getClass().equals(VodStreamController.class)) {
                return ((VodStreamController) adSource).getVid();
            } else {
                return ((AdStream) adSource).getIdString();
            }
        } else {
            return "";
        }
    }

    /**
     * Closes the task only if the given info is the one currently loaded; a callback from an older
     * task is ignored. Unlike closeLoader, the buffered chunks are kept.
     */
    public void closeIfCurrent(Object o) {
        TaskInfo2 info = (TaskInfo2) o;
        // The comparison is by reference, so a copy of the current info does not match.
        if (info == loaderInfo) {
            Logger2.info("<<-- XX close loader " + loaderInfo.describe());

            loaderTask.setRunning(false);
            TaskManager2.getInstance().cancelTask(loaderTask);
            loaderTask = null;
            loaderInfo = null;
        }
    }
}
