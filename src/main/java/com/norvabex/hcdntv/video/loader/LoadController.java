/*
 * Feeds a player with chunks of video and ad data by running one loader task at a time and
 * buffering what it delivers in a ring of eight slots. checkLoadState is polled with the play
 * position. About every five seconds it updates HCDN, samples speed, reports status and may abort
 * a slow load. Then, when no task runs and the buffer is drained, it schedules an address dispatch
 * or a loader task, chosen by source type and TaskInfo2 flags. Loader callbacks write chunks with
 * storeSlot and wait while the ring is nearly full; the reader drains them with takeSlot, and
 * fillSlot can push one back. Results reach the StateChangeListener as codes 101, 102 and 401, and
 * a static flag keeps the HCDN client started once per process until stopHcdn.
 */
package com.norvabex.hcdntv.video.loader;

import android.text.TextUtils;

import com.norvabex.base.PlayerConfig;
import com.norvabex.base.StreamBuffer;
import com.norvabex.base.jni.cupid.SlotType;
import com.norvabex.base.pingback.PingbackManager;
import com.norvabex.base.task.Task;
import com.norvabex.base.task.TaskManager2;
import com.norvabex.base.utils.Logger2;
import com.norvabex.base.utils.StringUtils2;
import com.norvabex.hcdntv.HCDNClient;
import com.norvabex.hcdntv.P2PFile;
import com.norvabex.hcdntv.ad.AdStream;
import com.norvabex.hcdntv.ad.task.ADDispatchTask;
import com.norvabex.hcdntv.ad.task.ADLoaderTask;
import com.norvabex.hcdntv.ad.task.DispatchListener;
import com.norvabex.hcdntv.ad.task.ProgressListener;
import com.norvabex.hcdntv.msg.DataCommand;
import com.norvabex.hcdntv.msg.StatusCommand;
import com.norvabex.hcdntv.video.model.TaskInfo2;
import com.norvabex.hcdntv.video.model.VodStreamController;
import com.norvabex.hcdntv.hls.tsStream.MovieLoadInfo;
import com.norvabex.hcdntv.video.task.vodts.LoadEventListener;
import com.norvabex.hcdntv.video.task.vodts.MovieLoaderListener;
import com.norvabex.hcdntv.video.task.vodts.VODTSDispatchTask;
import com.norvabex.hcdntv.video.task.vodts.VODTSHCDNLoaderTask;
import com.norvabex.hcdntv.video.task.vodts.VODTSQTPLoaderTask;
import com.norvabex.hcdntv.video.task.vodts.VODVideoInQTPLoaderTask;
import com.norvabex.livenet.StateChangeListener;
import com.norvabex.player.mcto.ErrorFactory;
import com.norvabex.player.mcto.MctoPlayerError;

import java.io.IOException;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Load video file include TS/VIDEO/AD data
 */
public class LoadController {
    /**
     * Size of the chunk ring; a slot position is writeIndex or readIndex modulo this value, so
     * counter 9 maps to slot 1.
     */
    private static final int SLOT_COUNT = 8;

    /**
     * The stream being loaded: a VodStreamController, or any other object, which is then cast to
     * AdStream.
     */
    private Object source = null;
    /**
     * The single scheduled task; a new load is only scheduled while this is null, and hardClose,
     * closeTask and release clear it.
     */
    private volatile Task<?> currentTask = null;

    /**
     * TaskInfo2 of the current load. Each listener keeps a reference to this same object and adds
     * to its offset and indices, which checkLoadState then reads for its speed, status and timeout
     * checks.
     */
    private volatile TaskInfo2 currentInfo;
    private P2PFile p2pFile = null;
    /**
     * TaskInfo2 of the last load sent through the HCDN path; the next HTTPS load compares against
     * it to decide whether the P2PFile must be rebuilt.
     */
    private TaskInfo2 lastHcdnInfo = null;
    /**
     * Latest play position passed in; it is the start point when the VOD source is asked for the
     * next movie info.
     */
    private int position = 0;
    private volatile int priority;

    /**
     * One scratch array handed to every loader task this class schedules.
     */
    private byte[] buffer = new byte[33088];
    /**
     * Set after a slow-load error is reported; while true, setSource and checkLoadState return
     * before loading anything, until resume clears it.
     */
    private boolean closed = false;
    /**
     * Time of the last periodic check in milliseconds; the start value of -1 makes the first
     * checkLoadState call run the checks.
     */
    private long lastCheckTime = -1;

    private final StateChangeListener listener;

    private ChunkSnapshot[] slots = new ChunkSnapshot[SLOT_COUNT];
    private ChunkSnapshot tempSlot = new ChunkSnapshot();  // 中转一块内存 临时使用
    /**
     * Both are counters that only grow, not slot positions: writeIndex minus readIndex is the
     * number of buffered chunks, from 0 up to the ring size.
     */
    private volatile long readIndex = 0;
    private volatile long writeIndex = 0;

    /**
     * Static, so both flags are shared by every instance in the process.
     */
    private static boolean startAttempted = false;  // 尝试开启P2P服务
    private static boolean clientStarted = false;  // P2P服务已启动

    public LoadController(StateChangeListener stateChangeListener) {
        listener = stateChangeListener;
        init();
    }

    /**
     * Fills every ring slot with an empty ChunkSnapshot before any load can store into it, then
     * starts HCDN only when the config allows it.
     */
    private void init() {
        for (int i = 0; i < SLOT_COUNT; i++) {
            slots[i] = new ChunkSnapshot();
        }
        if (isHcdnEnabled()) {
            startHcdn();
        }
    }

    /**
     * Back-pressure test for loader callbacks: with 6 of the 8 slots holding unread chunks,
     * writers sleep until the reader takes one. For example, writeIndex 10 and readIndex 4 gives
     * 6, so the writer waits; once readIndex reaches 5 it continues.
     */
    private boolean shouldSleep() {
        return (writeIndex - readIndex) >= 6;
    }

    /**
     * True whenever the reader has not caught up; checkLoadState refuses to start a new load in
     * that case.
     */
    private boolean hasBufferedData() {
        return writeIndex > readIndex;
    }

    /**
     * Drops every buffered chunk, including a pushed-back one, by rewinding both counters; slot
     * contents stay in place and are overwritten by later writes.
     */
    private void resetIndices() {
        this.writeIndex = 0;
        this.readIndex = 0;
        // 释放顺手读槽
        tempSlot.readable = false;
    }

    /**
     * HCDN is used only when the local server and HCDN switches are on and low latency mode is
     * off; an HCDN loader error sets low latency mode, which turns this false for later loads.
     */
    private static boolean isHcdnEnabled() {
        return PlayerConfig.getInstance().localServerEnabled
                && PlayerConfig.getInstance().hcdnOn
                && !PlayerConfig.getInstance().lowLatencyMode;
    }

    /**
     * While clientStarted is false, starts the HCDN client, records its version in the base
     * pingback, creates a fresh P2PFile and applies the memory and extraHeaders parameters to it.
     * A failure to start the client is swallowed, so creating the P2PFile is still tried. An
     * instance built while the client already runs gets no P2PFile here; the HTTPS load path
     * creates one when it needs it.
     */
    private synchronized void startHcdn() {
        if (!startAttempted) {
            startAttempted = true;
        }
        if (!clientStarted) {
            try {
                HCDNClient.start();
                String hcdnVersion = HCDNClient.getVersion();
                if (!TextUtils.isEmpty(hcdnVersion)) {
                    // 记录HCDN版本
                    PingbackManager.getInstance().basePingback.hcdnVersion = hcdnVersion;
                }
                Logger2.info("start HCDNClient : " + hcdnVersion);
            } catch (Exception e) {
                // HCDN开启失败暂不处理
            }
            recreateP2PFile();
            // The memory parameter takes its value from defaultSubtitleTrack in the config.
            p2pFile.setParam("memory", String.valueOf(PlayerConfig.getInstance().defaultSubtitleTrack));
            for (String k : PlayerConfig.getInstance().extraHeaders.keySet()) {
                String v = PlayerConfig.getInstance().extraHeaders.get(k);
                p2pFile.setParam(k, v);
            }
            clientStarted = true;
        }
    }

    /**
     * Closes and deletes any existing P2PFile before creating the new one, so a controller holds
     * at most one live P2PFile.
     */
    private void recreateP2PFile() {
        if (p2pFile != null) {
            p2pFile.close();
            HCDNClient.deleteP2PFile(p2pFile);
        }
        p2pFile = HCDNClient.createP2PFile();
    }

    /**
     * Unlike recreateP2PFile, this also forgets lastHcdnInfo, so the next HCDN load counts as a
     * new source; exceptions while closing are ignored.
     */
    private void deleteP2PFile() {
        try {
            if (p2pFile != null) {
                p2pFile.close();
                HCDNClient.deleteP2PFile(p2pFile);
                p2pFile = null;
                lastHcdnInfo = null;
                Logger2.info("delete P2PFile");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Deletes this instance's P2PFile first, then stops the shared client if it runs; clearing
     * clientStarted means a later startHcdn call starts the client again.
     */
    private void stopHcdn() {
        deleteP2PFile();
        try {
            if (clientStarted) {
                clientStarted = false;
                HCDNClient.stop();
                Logger2.info("stop HCDNClient");
            }
        } catch (Exception e) {
            // HCDN关闭失败暂不处理
        }
    }

    /**
     * Only reopens the controller; the next checkLoadState call is what starts loading again.
     */
    public void resume() {
        closed = false;
    }

    /**
     * Full teardown: cancels the task, drops buffered chunks, releases each slot from last to
     * first, drops the slots and scratch buffer, and stops the HCDN client. Nothing in this class
     * rebuilds the slots or buffer, so the controller cannot buffer chunks after this.
     */
    public void release() {
        if (currentTask != null) {
            currentTask.setRunning(false);
            TaskManager2.getInstance().cancelTask(currentTask);
            currentTask = null;
            currentInfo = null;
        }
        resetIndices();

        if (source != null) {
            source = null;
        }

        if (slots != null) {
            for (int i = slots.length - 1; i >= 0; i--) {
                if (slots[i] != null) {
                    slots[i].release();
                }
            }
            slots = null;
        }

        // reset buffer
        if (buffer != null) {
            buffer = null;
        }

        this.closed = false;

        stopHcdn();
    }

    /**
     * Gives the vid of a VOD source, the id string of an AdStream otherwise, and an empty string
     * when no source is set. The test uses exact class equality, so a subclass of
     * VodStreamController would take the AdStream cast.
     */
    public String getSourceUrl() {
        String url = "";
        if (source != null) {
            if (source.getClass().equals(VodStreamController.class)) {
                url = ((VodStreamController) source).getVid();
            } else {
                url = ((AdStream) source).getIdString();
            }
        }
        return url;
    }

    /**
     * Same source dispatch as getSourceUrl, returning the play type or ad type; these same values
     * become TaskInfo2.url, which later code compares with TYPE_CURRENT and TYPE_AD.
     */
    public String getSourceHost() {
        String host = "";
        if (source != null) {
            if (source.getClass().equals(VodStreamController.class)) {
                host = ((VodStreamController) source).getPlayType();
            } else {
                host = ((AdStream) source).getType();
            }
        }
        return host;
    }

    /**
     * Returns the current load's switchCount, or -1 when no load is active.
     */
    public int getStatus() {
        return currentInfo != null ? currentInfo.switchCount : -1;
    }

    /**
     * Reader side of the ring. A pushed-back chunk comes first; otherwise the slot at readIndex
     * modulo 8 is returned and readIndex advances; null means nothing is buffered. The returned
     * object stays in the ring and is overwritten when the writer wraps to it, for example slot 3
     * is reused at writeIndex 11.
     */
    public ChunkSnapshot takeSlot() {
        if (tempSlot.readable) {
            // 防止两次连续get, 这样第二次也能get到数据
            tempSlot.readable = false;
            return tempSlot;
        }

        if (writeIndex > readIndex) {
            ChunkSnapshot r = slots[(int) (readIndex % SLOT_COUNT)];
            readIndex++;
            return r;
        }

        return null;
    }

    /**
     * Cancels the task and forgets its info only when both are set; if just one is set it only
     * logs them and leaves them. The buffered chunks are emptied in every case.
     */
    public void hardClose() {
        if (currentTask != null && currentInfo != null) {
            Logger2.info("<<-- XX hard close loader " + currentInfo.describe());
            currentTask.setRunning(false);
            TaskManager2.getInstance().cancelTask(currentTask);
            currentTask = null;
            currentInfo = null;
        } else if (currentTask != null || currentInfo != null) {
            Logger2.debug("ERROR PROCESS: " + currentTask +", "+currentInfo);
        }
        resetIndices();
    }

    public void setPriority(int prio) {
        this.priority = prio;
    }

    /**
     * Ignored while closed. Otherwise it replaces the source and runs checkLoadState with len as
     * the prefetch time, which may start a load at once; a task that is already running is not
     * cancelled.
     */
    public void setSource(Object s, int pos, int len) {
        if (closed) {
            return;
        }
        source = s;
        this.position = pos;
        checkLoadState(pos, len);
    }

    /**
     * Polled entry point. The first block runs when more than 5000 ms have passed since the last
     * run; the rest starts a load only when a source is set, no task runs, the encoder flag is off
     * and nothing is buffered. The position is stored before the closed check, so it stays current
     * even while closed.
     */
    public void checkLoadState(int pos, int prefetch_msec) {
        this.position = pos;
        if (closed) {
            return;
        }
        if ((System.currentTimeMillis() - lastCheckTime) > 5000) {
            // Only a MovieLoadInfo load on an active HCDN path gets the play time pushed into the
            // P2PFile.
            if (p2pFile != null && isHcdnEnabled()
                    && currentInfo != null && currentInfo.getClass().equals(MovieLoadInfo.class)) {
                // Whole seconds of position plus prefetch, e.g. (12000 + 3500) / 1000 = 15, sent
                // as the cache key, a bar and the seconds.
                int time = (pos + prefetch_msec) / 1000;
                Logger2.info("P2PFile set Param video_time : " + (time) + ", P2PSpeed ： " + p2pFile.getSpeed(0));
                p2pFile.setParam("video_time", ((MovieLoadInfo) currentInfo).getCacheKey() + "|" + time);
            }

            // Speed is sampled only after 2 s of loading, as loaded bytes over elapsed
            // milliseconds, e.g. 4,000,000 / 2,500 = 1600 added to SpeedMgr.
            if (currentInfo != null
                    && currentInfo.elapsedMillis() > 2000L) {
                long elapsedSince = currentInfo.elapsedMillis();
                int realLoadSpeed = (int) (currentInfo.offset / elapsedSince);
                SpeedMgr.addSample(realLoadSpeed);
                Logger2.info("check Speed : [ " + realLoadSpeed + " , " + SpeedMgr.averageSpeed() + " , " + currentInfo.currentIndex + " ]");
            }
            // 5秒上报状态一次
            if (SpeedMgr.averageSpeed() > 0
                    && currentInfo != null
                    && currentInfo.currentIndex != -1
                    && currentInfo.url.equals("TYPE_CURRENT")
                    && currentInfo.elapsedMillis() >= 5000
                    && currentInfo.url.equals("TYPE_CURRENT")) {
                // Status report once per check period when the average speed is known, the load
                // has run 5 s, has a chunk index and is of type TYPE_CURRENT; it carries the
                // average speed and whether a P2PFile exists.
                if (listener != null) {
                    StatusCommand command = new StatusCommand(19, System.currentTimeMillis(), 1,
                            currentInfo.sourceId, currentInfo.videoId, currentInfo.bitrate, currentInfo.currentIndex,
                            currentInfo.switchCount, SpeedMgr.averageSpeed(), false, p2pFile != null);
                    listener.stateChange(102, command, priority);
                }
            }

            // 检查当前超时
            if (currentTask != null && currentInfo != null
                    && currentInfo.hasPlayed && currentInfo.elapsedMillis() >= 10000
                    && (pos + prefetch_msec) < 10000
                    && SpeedMgr.averageSpeed() < (currentInfo.currentIndex / 5)) {
                // Reached when a played load has run 10 s, position plus prefetch is under 10 s
                // and the average speed is below currentIndex / 5; at currentIndex 50 the bar is
                // 10, so an average of 8 aborts the load.
                currentInfo.elapsedMillis();
                // The copy is taken before hardClose clears currentInfo, so the error still
                // carries the loader state.
                TaskInfo2 info = currentInfo.copy();  // 读取当前loader的状态拷贝

                // Four distinct error codes, chosen by whether the load is an ad (TYPE_AD) and
                // whether HCDN is active; the HCDN variants pass 0 and the CDN variants 1 as the
                // second argument.
                MctoPlayerError playerError;
                if (info.url.equals("TYPE_AD")) {
                    if (p2pFile != null && isHcdnEnabled()) {
                        playerError = ErrorFactory.createMctoError(19,
                                0,
                                "-1--1",
                                "网络慢，在指定超时时间内没有从HCDN加载得到指定量的播放数据",
                                info);
                    } else {
                        playerError = ErrorFactory.createMctoError(18,
                                1,
                                "-1--1",
                                "网络慢，在指定超时时间内没有从CDN加载得到指定量的播放数据",
                                info);
                    }
                } else {
                    if (p2pFile != null && isHcdnEnabled()) {
                        playerError = ErrorFactory.createMctoError(7,
                                0,
                                "-1--1",
                                "网络慢，在指定超时时间内没有从HCDN加载得到指定量的播放数据",
                                info);
                    } else {
                        playerError = ErrorFactory.createMctoError(6,
                                1,
                                "-1--1",
                                "网络慢，在指定超时时间内没有从CDN加载得到指定量的播放数据",
                                info);
                    }
                }

                // 抛出播放器的内部错误代码，此处放弃当前 loader
                hardClose();

                // closed is set only when a listener is present; after that nothing loads until
                // resume.
                if (listener != null) {
                    closed = true;
                    listener.stateChange(401, playerError, priority);
                }
            }


            // Stamped after the checks, so the next period counts from their end.
            lastCheckTime = System.currentTimeMillis();
        }

        // One load at a time; with no source there is nothing to load.
        if (source == null || currentTask != null) {
            return;
        }

        // With encoderEnabled set, this method never schedules a load.
        if (PlayerConfig.getInstance().encoderEnabled) {
            return;
        }

        // A new load starts only after the buffer is drained, so chunks of two loads never
        // interleave in the ring.
        if (tempSlot.readable || hasBufferedData()) {  // 还有数据不准加
            return;
        }

        if (source.getClass().equals(VodStreamController.class)) {
            VodStreamController videoIn = (VodStreamController) source;
            // Asks the VOD source for the next movie info at the saved position, passing whether
            // HCDN is on and the last HCDN info; null means there is nothing to load yet.
            currentInfo = videoIn.loadMovieInfo(position, isHcdnEnabled(), lastHcdnInfo);
            if (currentInfo == null) {
                return;
            }

            // url carries the play type, which later decides status reports; sourceId carries the
            // vid.
            currentInfo.url = videoIn.getPlayType();
            currentInfo.sourceId = videoIn.getVid();
            // An invalid info needs an address first. If it already has an ip, the method returns
            // without scheduling anything, and a later call asks the source again.
            if (!currentInfo.valid) {
                // 地址未调度时先进行调度
                if (StringUtils2.isEmpty(currentInfo.ip)) {
                    currentInfo.startNanos = System.nanoTime();
                    // The dispatch task gets a copy of the info, while the listener below keeps
                    // the original object that currentInfo points to.
                    currentTask = TaskManager2.getInstance().scheduleTask(
                            new VODTSDispatchTask(currentInfo.copy(), new LoadEventListener() {
                                // Every listener in this method uses the same guards:
                                // hasNotifyClose makes stopTask send the DataCommand 18 as
                                // stateChange 101 at most once and turns later callbacks into
                                // no-ops; hasStopped, set by forceStop or forceClose, silences
                                // messages to the listener.
                                private boolean hasNotifyClose = false;
                                // This field initializer runs when the listener is built, so it
                                // holds the info assigned just above even after currentInfo is
                                // later replaced or cleared.
                                private TaskInfo2 thisTaskInfo = currentInfo;
                                private AtomicBoolean hasStopped = new AtomicBoolean(false);

                                private void stopTask() {
                                    if (!hasNotifyClose) {
                                        hasNotifyClose = true;
                                        if (listener != null && !hasStopped.get()) {
                                            DataCommand command = new DataCommand(18, System.currentTimeMillis(), 1,
                                                    thisTaskInfo);
                                            listener.stateChange(101, command, priority);
                                        }
                                    }
                                }

                                @Override
                                public void forceStop() {
                                    hasStopped.set(true);
                                }

                                @Override
                                public void onCancel(TaskInfo2 info, int index) {
                                    if (hasNotifyClose) {
                                        return;
                                    }

                                    stopTask();
                                }

                                @Override
                                public void onError(TaskInfo2 info, MctoPlayerError error, int index) {
                                    if (hasNotifyClose) {
                                        return;
                                    }

                                    // The error is forwarded with the callback's index as the
                                    // third argument instead of priority; no close notice is sent,
                                    // so hasNotifyClose stays false.
                                    if (listener != null && !hasStopped.get()) {
                                        listener.stateChange(401, error, index);
                                    }
                                }

                                @Override
                                public void onSuccess(TaskInfo2 info, String url, boolean isHttps, boolean isHcdn, String ip, int index) {
                                    if (hasNotifyClose) {
                                        return;
                                    }

                                    try {
                                        // The dispatched address is saved only while no vodAdHost
                                        // is stored; a malformed URL is swallowed.
                                        if (PlayerConfig.getInstance().vodAdHost.equals("")) {
                                            PlayerConfig.getInstance().saveVodAdIp(new URL(url).getHost(), isHttps, isHcdn, ip);
                                        }
                                    } catch (Exception e) {
                                    }

                                    // The source is checked again because it may have been
                                    // replaced while the dispatch ran; onChunkData receives the
                                    // new address with the ids of the info this dispatch was for.
                                    if (source != null && source.getClass().equals(VodStreamController.class)) {
                                        VodStreamController controller = (VodStreamController) source;
                                        TaskInfo2 thisTaskInfo = this.thisTaskInfo;
                                        controller.onChunkData(thisTaskInfo.sourceId, thisTaskInfo.bitrate, thisTaskInfo.level, url, isHttps, isHcdn, ip);
                                    }

                                    stopTask();
                                }
                            }, priority)
                    );
                }
                return;
            }

            // A valid info starts its timing here, and hasPlayed lets the timeout check consider
            // this load.
            currentInfo.startNanos = System.nanoTime();
            currentInfo.hasPlayed = true;

            // firstLoadTime is recorded once, on the first real load.
            if (PingbackManager.getInstance().resultPingback.firstLoadTime == -1) {
                PingbackManager.getInstance().resultPingback.firstLoadTime = System.currentTimeMillis();
            }

            // Preload infos go to VODVideoInQTPLoaderTask, which receives currentInfo itself
            // rather than a copy.
            if (currentInfo.isPreload) {
                currentTask = TaskManager2.getInstance().scheduleTask(
                        new VODVideoInQTPLoaderTask(buffer, (MovieLoadInfo) currentInfo, new MovieLoaderListener() {
                            private boolean hasNotifyClose = false;
                            private TaskInfo2 thisTaskInfo = currentInfo;
                            private AtomicBoolean hasStopped = new AtomicBoolean(false);

                            private void stopTask(int index) {
                                if (!hasNotifyClose) {
                                    hasNotifyClose = true;
                                    if (listener != null && !hasStopped.get()) {
                                        DataCommand command = new DataCommand(18, System.currentTimeMillis(), 1,
                                                thisTaskInfo);
                                        listener.stateChange(101, command, index);
                                    }
                                }
                            }

                            @Override
                            public void forceClose() {
                                hasStopped.set(true);
                            }

                            @Override
                            public void initTask() {
                            }

                            @Override
                            public void onCancel(MovieLoadInfo info, int index) {
                                if (hasNotifyClose) {
                                    return;
                                }

                                stopTask(index);
                            }

                            @Override
                            public void onError(MovieLoadInfo info, MctoPlayerError error, int index) {
                                if (hasNotifyClose) {
                                    return;
                                }

                                if (listener != null && !hasStopped.get()) {
                                    listener.stateChange(401, error, index);
                                }
                            }

                            @Override
                            public void onProcess(MovieLoadInfo info, int watermark, byte[] piece, int size, boolean completed, boolean last, int opt, int index) {
                                if (hasNotifyClose) {
                                    return;
                                }

                                // Progress lands in the shared info, so the periodic speed check
                                // sees it; this listener does not update currentIndex or
                                // lastIndex.
                                thisTaskInfo.offset += size;
                                thisTaskInfo.switchCount = info.switchCount;
                                thisTaskInfo.firstIndex = info.firstIndex;

                                // Back-pressure: the callback waits in 10 ms steps while six or
                                // more chunks are unread.
                                if (shouldSleep()) {
                                    Logger2.debug("QTP Loader Sleep start");
                                    while (shouldSleep()) {
                                        try {
                                            Thread.sleep(10);
                                        } catch (InterruptedException e) {
                                            // An interrupt ends the callback without storing the
                                            // chunk it was given.
                                            Logger2.debug("QTP Loader Sleep end break");
                                            return;
                                        }
                                    }
                                    Logger2.debug("QTP Loader Sleep end");
                                }

                                // 存储起来
                                storeSlot(info.url, info.sourceId, info.bitrate, info.level, info.switchCount, watermark, size, opt, completed, info.isEnabled, piece);

                                // The last chunk sends the close notice.
                                if (last) {
                                    stopTask(index);
                                }
                            }
                        }, priority)
                );
            }
            else {
                // HTTPS infos take the HCDN loader; the others take the plain QTP loader with the
                // P2PFile deleted.
                if (currentInfo.isHttps) {
                    // 数据源变化或P2PFile不存在时重建P2PFile
                    boolean urlChanged = (lastHcdnInfo != null) && !lastHcdnInfo.isSameSource(currentInfo);
                    // needRecreateP2P is also true on the first HCDN load, when lastHcdnInfo is
                    // null, and is passed to the task; the P2PFile object itself is rebuilt only
                    // when the source changed or none exists. A first load with the file from
                    // startHcdn keeps that file, yet the flag is true.
                    boolean needRecreateP2P = urlChanged || p2pFile == null || lastHcdnInfo == null;

                    if (urlChanged || p2pFile == null) {
                        recreateP2PFile();
                    }

                    // Stored before scheduling, so the next HTTPS load compares against this one.
                    lastHcdnInfo = currentInfo;

                    currentTask = TaskManager2.getInstance().scheduleTask(
                            new VODTSHCDNLoaderTask(buffer, (MovieLoadInfo) currentInfo.copy(), p2pFile, needRecreateP2P, new MovieLoaderListener() {
                                private boolean hasNotifyClose = false;
                                private TaskInfo2 thisTaskInfo = currentInfo;
                                private AtomicBoolean hasStopped = new AtomicBoolean(false);

                                private void stopTask(int index) {
                                    if (!hasNotifyClose) {
                                        hasNotifyClose = true;
                                        if (listener != null && !hasStopped.get()) {
                                            DataCommand command = new DataCommand(18, System.currentTimeMillis(), 1,
                                                    thisTaskInfo);
                                            listener.stateChange(101, command, index);
                                        }
                                    }
                                }

                                @Override
                                public void forceClose() {
                                    hasStopped.set(true);
                                }

                                @Override
                                public void initTask() {
                                }

                                @Override
                                public void onCancel(MovieLoadInfo info, int index) {
                                    if (hasNotifyClose) {
                                        return;
                                    }

                                    stopTask(index);
                                }

                                @Override
                                public void onError(MovieLoadInfo info, MctoPlayerError error, int index) {
                                    if (hasNotifyClose) {
                                        return;
                                    }

                                    // HCDN出错后停用HCDN
                                    PlayerConfig.getInstance().lowLatencyMode = true;
                                    // Together with the line above, an HCDN error turns HCDN off
                                    // for later loads, marks it in the end pingback and sends it;
                                    // the error itself is not forwarded, only the close notice.
                                    PingbackManager.getInstance().endPingback.hcdnFlag = "0";
                                    PingbackManager.getInstance().sendEnd();

                                    stopTask(index);
                                }

                                @Override
                                public void onProcess(MovieLoadInfo info, int watermark, byte[] piece, int size, boolean completed, boolean last, int opt, int index) {
                                    // A null info is treated as the end of the load.
                                    if (info == null || hasNotifyClose) {
                                        stopTask(index);
                                        return;
                                    }
                                    // 计算当前加载数据
                                    thisTaskInfo.offset += size;
                                    thisTaskInfo.switchCount = info.switchCount;

                                    // 记录当前分片

                                    thisTaskInfo.currentIndex = info.currentIndex;
                                    // The chunk indices copied here feed the status report below
                                    // and the timeout bar in checkLoadState.
                                    thisTaskInfo.firstIndex = info.firstIndex;
                                    thisTaskInfo.lastIndex = info.lastIndex;

                                    if (shouldSleep()) {
                                        Logger2.debug("HCDN Loader Sleep");
                                        while (shouldSleep()) {
                                            try {
                                                Thread.sleep(10);
                                            } catch (InterruptedException e) {
                                                Logger2.debug("HCDN Loader Sleep end break");
                                                return;
                                            }
                                        }
                                        Logger2.debug("HCDN Loader Sleep end");
                                    }

                                    storeSlot(info.url, info.sourceId, info.bitrate, info.level, info.switchCount, watermark, size, opt, completed, info.isEnabled, piece);

                                    // On each completed chunk the P2PFile's speed is sampled when
                                    // positive; a report follows only when the average is
                                    // positive, a chunk index is known and the type is
                                    // TYPE_CURRENT.
                                    if (completed) {
                                        // 计算真实下载速度
                                        int speed = p2pFile.getSpeed(1);
                                        if (speed > 0) {
                                            SpeedMgr.addSample(speed);
                                        }
                                        // 一个分片加载完成上报一次速度
                                        if (listener != null
                                                && SpeedMgr.averageSpeed() > 0
                                                && thisTaskInfo.currentIndex != -1
                                                && info.url.equals("TYPE_CURRENT")) {
                                            StatusCommand command = new StatusCommand(19, System.currentTimeMillis(), 1,
                                                    thisTaskInfo.sourceId, thisTaskInfo.videoId, thisTaskInfo.bitrate,
                                                    thisTaskInfo.currentIndex, thisTaskInfo.switchCount, SpeedMgr.averageSpeed(),true, true);

                                            listener.stateChange(102, command, index);
                                        }
                                    }

                                    if (last) {
                                        stopTask(index);
                                    }
                                }
                            }, priority)
                    );

                    // One pool block is allocated for each scheduled HCDN load.
                    StreamBuffer.getInstance().allocBlockInPool();
                } else {
                    // 不使用HCDN时删除P2PFile
                    deleteP2PFile();
                    // deleteP2PFile also clears lastHcdnInfo, so a later HTTPS load creates a new
                    // P2PFile.
                    currentTask = TaskManager2.getInstance().scheduleTask(
                            new VODTSQTPLoaderTask(buffer, (MovieLoadInfo) currentInfo.copy(), new MovieLoaderListener() {
                                private boolean hasNotifyClose = false;
                                private TaskInfo2 thisTaskInfo = currentInfo;
                                private AtomicBoolean hasStopped = new AtomicBoolean(false);

                                private void stopTask(int index) {
                                    if (!hasNotifyClose) {
                                        hasNotifyClose = true;
                                        if (listener != null && !hasStopped.get()) {
                                            DataCommand command = new DataCommand(18, System.currentTimeMillis(), 1,
                                                    thisTaskInfo);
                                            listener.stateChange(101, command, index);
                                        }
                                    }
                                }

                                @Override
                                public void forceClose() {
                                    hasStopped.set(true);
                                }

                                @Override
                                public void initTask() {
                                }

                                @Override
                                public void onCancel(MovieLoadInfo info, int index) {
                                    if (hasNotifyClose) {
                                        return;
                                    }

                                    stopTask(index);
                                }

                                @Override
                                public void onError(MovieLoadInfo info, MctoPlayerError error, int index) {
                                    if (hasNotifyClose) {
                                        return;
                                    }

                                    if (listener != null && !hasStopped.get()) {
                                        listener.stateChange(401, error, index);
                                    }
                                }

                                @Override
                                public void onProcess(MovieLoadInfo info, int watermark, byte[] piece, int size, boolean completed, boolean last, int opt, int index) {
                                    if (hasNotifyClose) {
                                        return;
                                    }
                                    // 计算当前加载数据
                                    thisTaskInfo.offset += size;
                                    thisTaskInfo.switchCount = info.switchCount;

                                    thisTaskInfo.currentIndex = info.currentIndex;
                                    thisTaskInfo.firstIndex = info.firstIndex;
                                    thisTaskInfo.lastIndex = info.lastIndex;

                                    if (shouldSleep()) {
                                        Logger2.debug("QTP Loader Sleep start");
                                        while (shouldSleep()) {
                                            try {
                                                Thread.sleep(10);
                                            } catch (InterruptedException e) {
                                                Logger2.debug("QTP Loader Sleep end break");
                                                return;
                                            }
                                        }
                                        Logger2.debug("QTP Loader Sleep end");
                                    }

                                    storeSlot(info.url, info.sourceId, info.bitrate, info.level, info.switchCount, watermark, size, opt, completed, info.isEnabled, piece);

                                    if (completed) {
                                        // Speed is loaded bytes over elapsed milliseconds with a
                                        // floor of 1 ms, so 600,000 bytes after 0 ms counts as
                                        // 600,000 instead of dividing by zero; the report carries
                                        // this sample, not the average.
                                        int speed = (int) (thisTaskInfo.offset / Math.max(1L, thisTaskInfo.elapsedMillis()));
                                        SpeedMgr.addSample(speed);
                                        if (listener != null
                                                && thisTaskInfo.currentIndex != -1
                                                && info.url.equals("TYPE_CURRENT")) {
                                            StatusCommand command = new StatusCommand(19, System.currentTimeMillis(), 1,
                                                    thisTaskInfo.sourceId, thisTaskInfo.videoId, thisTaskInfo.bitrate,
                                                    thisTaskInfo.currentIndex, thisTaskInfo.switchCount, speed,true, false);

                                            listener.stateChange(102, command, index);
                                        }
                                    }

                                    if (last) {
                                        stopTask(index);
                                    }
                                }
                            }, priority)
                    );

                    StreamBuffer.getInstance().allocBlockInPool();
                }
            }
        } else {
            // ad
            currentInfo = ((AdStream) source).prepareVideoIn();
            if (currentInfo == null) {
                return;
            }

            currentInfo.url = ((AdStream) source).getType();

            // An ad info without an ip is dispatched first; one with an ip is loaded at once.
            if (StringUtils2.isEmpty(currentInfo.ip)) {
                currentInfo.startNanos = System.nanoTime();
                // Unlike the VOD tasks, both ad tasks receive currentInfo itself, not a copy.
                currentTask = TaskManager2.getInstance().scheduleTask(
                        new ADDispatchTask(currentInfo, new DispatchListener() {
                            private boolean hasNotifyClose = false;
                            private TaskInfo2 thisTaskInfo = currentInfo;
                            private AtomicBoolean hasStopped = new AtomicBoolean(false);

                            private void stopTask(int index) {
                                if (!hasNotifyClose) {
                                    hasNotifyClose = true;
                                    if (listener != null && !hasStopped.get()) {
                                        DataCommand command = new DataCommand(18, System.currentTimeMillis(), 1,
                                                thisTaskInfo);
                                        listener.stateChange(101, command, index);
                                    }
                                }
                            }

                            @Override
                            public void forceClose() {
                                hasStopped.set(true);
                            }

                            @Override
                            public void onCancel(TaskInfo2 info, int index) {
                                if (hasNotifyClose) {
                                    return;
                                }

                                stopTask(index);
                            }

                            @Override
                            public void onError(TaskInfo2 info, MctoPlayerError error, int index) {
                                if (hasNotifyClose) {
                                    return;
                                }

                                if (listener != null && !hasStopped.get()) {
                                    listener.stateChange(401, error, index);
                                }
                            }

                            @Override
                            public void onSuccess(TaskInfo2 info, String url, boolean isHttps, boolean isHcdn, String ip, int index) {
                                if (hasNotifyClose) {
                                    return;
                                }

                                try {
                                    // The dispatched ad address is saved; IOException covers a
                                    // malformed URL.
                                    PlayerConfig.getInstance().saveVodAdIp(new URL(url).getHost(), isHttps, isHcdn, ip);
                                } catch (IOException e) {
                                    // stopTask runs before the error is built, so the close notice
                                    // goes first and the stopTask call after the catch does
                                    // nothing.
                                    stopTask(index);

                                    MctoPlayerError error = ErrorFactory.createMctoError(17,
                                            1,
                                            "3-0", "Dispatch Ad set URL Error", info.copy());

                                    if (listener != null && !hasStopped.get()) {
                                        listener.stateChange(401, error, index);
                                    }
                                }

                                stopTask(index);
                            }
                        }, priority)
                );
            } else {
                currentInfo.startNanos = System.nanoTime();
                currentInfo.hasPlayed = true;
                // failCount is matched against the pre-, mid- and post-roll slot values to set
                // adSlotType; an unmatched value falls back to the pre-roll label.
                if (currentInfo.failCount == SlotType.SLOT_TYPE_PRE_ROLL.value()) {
                    PingbackManager.getInstance().loadPingback.adSlotType = "0";
                } else if (currentInfo.failCount == SlotType.SLOT_TYPE_MID_ROLL.value()) {
                    PingbackManager.getInstance().loadPingback.adSlotType = "2";
                } else if (currentInfo.failCount == SlotType.SLOT_TYPE_POST_ROLL.value()) {
                    PingbackManager.getInstance().loadPingback.adSlotType = "4";
                } else {
                    PingbackManager.getInstance().loadPingback.adSlotType = "0";
                }
                // adDuration is retryCount in whole thousands, e.g. 15000 gives "15".
                PingbackManager.getInstance().loadPingback.adDuration = String.valueOf(currentInfo.retryCount / 1000);
                PingbackManager.getInstance().loadPingback.adLevel = String.valueOf(currentInfo.level);

                currentTask = TaskManager2.getInstance().scheduleTask(
                        new ADLoaderTask(buffer, currentInfo, new ProgressListener() {
                            private boolean hasNotifyClose = false;
                            private TaskInfo2 thisTaskinfo = currentInfo;
                            private AtomicBoolean hasStopped = new AtomicBoolean(false);

                            private void stopTask(int index) {
                                if (!hasNotifyClose) {
                                    hasNotifyClose = true;
                                    if (listener != null && !hasStopped.get()) {
                                        DataCommand command = new DataCommand(18, System.currentTimeMillis(), 1,
                                                thisTaskinfo);
                                        listener.stateChange(101, command, index);
                                    }
                                }
                            }

                            @Override
                            public void forceClose() {
                                hasStopped.set(true);
                            }

                            @Override
                            public void onCancel(TaskInfo2 info, int index) {
                                if (hasNotifyClose) {
                                    return;
                                }

                                stopTask(index);
                            }

                            @Override
                            public void onError(TaskInfo2 info, MctoPlayerError error, int index) {
                                if (hasNotifyClose) {
                                    return;
                                }

                                // 清除缓存IP
                                PlayerConfig.getInstance().saveVodAdIp("", false, false, "");
                                // The error is forwarded, but no close notice is sent.
                                if (listener != null && !hasStopped.get()) {
                                    listener.stateChange(401, error, index);
                                }
                            }

                            @Override
                            public void onProcess(TaskInfo2 info, int watermark, byte[] piece, int size, boolean completed, int opt, int index) {
                                if (hasNotifyClose) {
                                    return;
                                }

                                // 下载进度
                                thisTaskinfo.offset += size;
                                thisTaskinfo.switchCount = info.switchCount;

                                thisTaskinfo.currentIndex = info.currentIndex;
                                thisTaskinfo.firstIndex = info.firstIndex;
                                thisTaskinfo.lastIndex = info.lastIndex;

                                if (shouldSleep()) {
                                    Logger2.debug("AD Loader Sleep start");
                                    while (shouldSleep()) {
                                        try {
                                            Thread.sleep(10);
                                        } catch (InterruptedException e) {
                                            Logger2.debug("AD Loader Sleep end break");
                                            return;
                                        }
                                    }
                                    Logger2.debug("AD Loader Sleep end");
                                }

                                // 存储进去
                                storeSlot(info.url, info.sourceId, info.bitrate, info.level, info.switchCount, watermark, size, opt, completed, info.isEnabled, piece);

                                // Completion ends an ad load, as this callback has no last flag;
                                // adSpeed is offset / max(1, elapsed) / 1000, e.g. 3,000,000 bytes
                                // in 1,500 ms gives 2000, stored as "2".
                                if (completed) {
                                    // 记录广告下载速度
                                    PingbackManager.getInstance().loadPingback.adSpeed = String.valueOf(thisTaskinfo.offset / Math.max(1L, info.elapsedMillis()) / 1000L);

                                    stopTask(index);
                                }
                            }
                        }, priority)
                );

                StreamBuffer.getInstance().allocBlockInPool();
            }
        }
    }

    public Object getSource() {
        return source;
    }

    /**
     * Writer side of the ring: fills the slot at writeIndex modulo 8, then advances. Callers pass
     * url, sourceId, bitrate, level, switchCount, watermark, size, opt, completed, isEnabled and
     * piece, which land in url, ip, index, offset, length, bitrate, startIndex, endIndex,
     * finished, valid and data in that order. The copy length is the seventh argument, so the
     * slot's data array must hold at least that many bytes.
     */
    private void storeSlot(String url, String ip, int sourceId, int storeLen, int switchCount, int bitrate, int offset, int len, boolean completed, boolean enabled, byte[] output) {
        slots[(int) (writeIndex % SLOT_COUNT)].url = url;
        slots[(int) (writeIndex % SLOT_COUNT)].ip = ip;
        slots[(int) (writeIndex % SLOT_COUNT)].index = sourceId;
        slots[(int) (writeIndex % SLOT_COUNT)].offset = storeLen;
        slots[(int) (writeIndex % SLOT_COUNT)].length = switchCount;
        slots[(int) (writeIndex % SLOT_COUNT)].bitrate = bitrate;
        slots[(int) (writeIndex % SLOT_COUNT)].startIndex = offset;
        slots[(int) (writeIndex % SLOT_COUNT)].endIndex = len;
        slots[(int) (writeIndex % SLOT_COUNT)].finished = completed;
        slots[(int) (writeIndex % SLOT_COUNT)].valid = enabled;

        // 将数据拷贝到槽的缓冲区
        System.arraycopy(output, 0, slots[(int) (writeIndex % SLOT_COUNT)].data, 0, offset);

        // Advanced last; since writeIndex is volatile, a reader that sees the new value also sees
        // the filled slot.
        writeIndex++;
    }

    /**
     * 将数据暂存到临时槽，下次读取时优先返回
     */
    public void fillSlot(ChunkSnapshot slot) {
        // Copies the chunk into tempSlot, so the caller's own slot can be reused; only one
        // pushed-back chunk is held, and a second fill overwrites the first.
        ChunkSnapshot tempChunk = slot;
        tempChunk.copyTo(tempSlot);
        tempSlot.readable = true;
    }

    /**
     * Cancels only when o is the very object held in currentInfo, compared by identity; a stale
     * info just logs. o must be a TaskInfo2 or null, or the cast throws ClassCastException.
     */
    public void closeTask(Object o) {
        if ((TaskInfo2) o == currentInfo) {
            Logger2.info("<<-- XX close loader " + currentInfo.describe());
            currentTask.setRunning(false);
            TaskManager2.getInstance().cancelTask(currentTask);
            currentTask = null;
            currentInfo = null;
        } else {
            Logger2.debug("not one loader");
        }
    }
}
