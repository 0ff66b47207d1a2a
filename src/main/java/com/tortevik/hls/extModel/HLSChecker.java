/*
 * Drives HLS playback from a single background loop. Callers enqueue typed commands through
 * putCommand, and a CheckerTask run by TaskManager drains the CommandQueue, applying each command
 * to the shared HLSMovie, HLSDataEngine and DDecoder. Between commands the loop ticks the decoder,
 * moves downloaded VideoData from the data engine into the movie with pushData, and hands filled
 * TS input to the decoder with checkRead. Progress, stalls and errors go out through
 * IStateCallback.stateChange as integer codes tagged with the current taskId. A FeedHLSCommand
 * (type 22) must come first to start the loop and create the movie; a ReSetCommand (type 20)
 * either queues a soft reset or, with destroy set, stops the loop and releases everything.
 */
package com.tortevik.hls.extModel;

import com.tortevik.common.StreamBuffer;
import com.tortevik.common.TSInput;
import com.tortevik.common.task.ITask;
import com.tortevik.common.task.TaskManager;
import com.tortevik.common.utils.LoggerUtil;
import com.tortevik.decoder.localserver.DDecoder;
import com.tortevik.decoder.localserver.SeekChunk;
import com.tortevik.hls.bean.PlaybackError;
import com.tortevik.hls.extModel.config.CooperRuntime;
import com.tortevik.hls.extModel.data.VideoData;
import com.tortevik.hls.extModel.loader.HLSDataEngine;
import com.tortevik.hls.extModel.movie.HLSMovie;
import com.tortevik.hls.extModel.msg.BaseCommand;
import com.tortevik.hls.extModel.msg.CloseLoaderCommand;
import com.tortevik.hls.extModel.msg.CommandQueue;
import com.tortevik.hls.extModel.msg.FeedHLSCommand;
import com.tortevik.hls.extModel.msg.HLSChunkInfoCommand;
import com.tortevik.hls.extModel.msg.HLSM3U8ReadyCommand;
import com.tortevik.hls.extModel.msg.PauseCommand;
import com.tortevik.hls.extModel.msg.ReSeekCommand;
import com.tortevik.hls.extModel.msg.ReSetCommand;
import com.tortevik.hls.extModel.msg.ResumeCommand;
import com.tortevik.hls.extModel.msg.SeekCommand;
import com.tortevik.hls.extModel.msg.SetSurfaceCommand;

import java.util.concurrent.Semaphore;

public class HLSChecker {
    private static final int MAX_LOOP_PERIOD = 1;

    private final DDecoder dDecoder;
    private IStateCallback callback;

    private HLSMovie movie;

    private HLSDataEngine dataEngine;
    private ITask<?> checkerTask;
    /**
     * Volatile because the loop thread reads it while putCommand's caller thread writes it; set
     * true in start and cleared on destroy or when checkRead fails.
     */
    private volatile boolean isRunning = false;
    /**
     * Set only by a type 26 command; while set, putCommand accepts only types 12, 13, 14 and 20,
     * plus 22, whose start() call clears it first.
     */
    private volatile boolean onError = false;

    private TSInput tsInput;

    /**
     * Base time added to the decoder's playTime in getPlayingTime; -1 means unknown, and checkRead
     * then fills it from the chunkStartTime of the first TS input that carries video.
     */
    private volatile long lastSeekOrValidTime = -1;
    private CommandQueue commandQueue = new CommandQueue(MAX_LOOP_PERIOD);
    /**
     * One permit, held by CheckerTask.call for its whole run; a destroying reset acquires and
     * releases it to block until the loop has exited.
     */
    private final Semaphore semaphore = new Semaphore(1);

    /**
     * Buffer end last sent in a progress callback; set back to -1 on seek and reset so reporting
     * starts fresh.
     */
    private int lastBufferEndTime = -1;

    /**
     * Sent with every callback and replaced by seek and reset commands on both the caller thread
     * and the loop thread, hence volatile.
     */
    private volatile int taskId;

    HLSChecker(IStateCallback callback, DDecoder dDecoder, HLSDataEngine dataEngine, int taskId) {
        this.taskId = taskId;
        this.dataEngine = dataEngine;
        this.dDecoder = dDecoder;
        this.callback = callback;
    }

    /**
     * Loop body run by TaskManager; it is the only code that touches movie, dataEngine and
     * dDecoder during playback, apart from a destroying reset, which waits for this task to end
     * first.
     */
    private class CheckerTask implements ITask<Boolean> {
        /**
         * Counts chunk reports that asked for a playlist update; zeroed when a playlist arrives
         * (type 24), and playback fails once it exceeds hls_error_chunk_max.
         */
        private int m3u8LoadErrorCnt=0;
        /**
         * Counts TS failures since the last good chunk; playback fails once it reaches
         * hls_error_chunk_max, so with a maximum of 3 a TS error ends playback on the 3rd failure
         * while a playlist error ends it on the 4th.
         */
        private int tsLoadErrorCnt=0;

        @Override
        public boolean isRunning() {
            // Reads the outer checker's flag, so the loop is stopped by clearing
            // HLSChecker.isRunning.
            return isRunning;
        }

        @Override
        public Boolean call() throws InterruptedException {
            // Taken before the try, so if acquire is interrupted no release runs without a permit;
            // the finally release is what lets a destroying reset proceed.
            semaphore.acquire();
            Thread.currentThread().setName("HLSCheckerTask");
            // lasttmp starts at now so the first decoder cycle waits 5 ms, while lastdebug of -1
            // makes debug output fire on the first pass.
            long lasttmp = System.currentTimeMillis();
            long lastdebug = -1;
            try {
                // Thread.interrupted also clears the interrupt flag; the loop ends either on
                // interrupt or when isRunning is cleared.
                while (isRunning() && !Thread.interrupted()) {
                    try {
                        BaseCommand command;
                        if ((command = takeCommand()) != null) {//取出命令
                            processCommand(command);//处理命令
                            // A burst of commands, such as a seek followed by a resume, is applied
                            // back to back before any data work is done.
                            if (commandQueue.hasCommand()) {//如果队列仍有命令 继续处理命令
                                continue;
                            }
                        }
                        long tmptime = System.currentTimeMillis();// 获取当前时间
                        // Data work runs only while a movie exists, that is after a feed and
                        // before an error or reset drops it.
                        if (movie != null) {
                            if (tmptime - lasttmp >= 5) {//每5ms 调用一次 decoder.cycle()
                                dDecoder.cycle();
                                lasttmp = tmptime;
                            }
                            if (tmptime - lastdebug > 5000) {//每5s 输出一次调试信息
                                dDecoder.debug(movie.getBufferLength());
                                lastdebug = tmptime;
                            }

                            long start = System.currentTimeMillis();// 获取当前系统时间
                            pushData();// 将已下载的数据推入 movie
                            long dt = System.currentTimeMillis() - start;//检查push数据耗时 超过50ms 打印报错
                            if (dt > 50) {
                                LoggerUtil.w("bufftest pushData: " + dt);
                            }

                            // A failed read tears down the whole session: cache and engine reset,
                            // movie dropped, error code 1 sent, and the loop ends.
                            if (!checkRead()) { // 读取数据并送入解码器，失败则报错
                                // Code 4 is sent only when something has already played, ahead of
                                // the error.
                                if (dDecoder.playTime() > 0) {
                                    LoggerUtil.d("load stuck before error");
                                    callback.stateChange(4, null, taskId);
                                }
                                dataEngine.clearCache();
                                dataEngine.reset(true, true);
                                if (movie != null) {
                                    movie.clear();
                                    movie = null;
                                }
                                PlaybackError error = new PlaybackError("DOWNLOAD_TS", "Merge_Error", -1, "", "", null);
                                callback.stateChange(1, error, taskId);
                                isRunning = false;
                                // Clearing the task lets start() create a fresh task on the next
                                // FeedHLSCommand.
                                checkerTask = null;
                                break;
                            }

                            start = System.currentTimeMillis();
                            // checkRead may have freed movie buffer space, so data that pushData
                            // put back earlier gets another chance before the engine is asked to
                            // check against the decoder buffer length.
                            pushData();
                            dataEngine.check(dDecoder.getBufferLen());
                            dt = System.currentTimeMillis() - start;
                            if (dt > 50) {
                                LoggerUtil.w("bufftest pushData 2: " + dt);
                            }
                            //缓冲进度前进超过1000时，回调当前缓冲进度
                            if ((movie.getBuffEndTime() - lastBufferEndTime) > 1000) {
                                lastBufferEndTime = movie.getBuffEndTime();
                                callback.stateChange(2, movie.isDone() ? 1f : Math.min(1f, (float) movie.getBuffEndTime() / movie.getDuration()), taskId);
                            }
                        }
                        long t = System.currentTimeMillis() - tmptime;
                        if (t > 100) {
                            LoggerUtil.w("bufftest total: " + t);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LoggerUtil.w("CheckerTask Error");
                    }
                }
            } finally {
                semaphore.release();
            }
            LoggerUtil.d("Checker reset ......");
            return true;
        }

        @Override
        public void cleanup() {

        }

        @Override
        public void setRunning(boolean running) {

        }

        /**
         * Dispatches on the numeric command type; types not listed here are ignored.
         */
        private void processCommand(BaseCommand command) {
            switch (command.type) {
                // Seek applies only to HLS_VOD movies; any other type or no movie just logs a
                // failure.
                case 3: {
                    lastBufferEndTime = -1;
                    SeekCommand seekCommand = (SeekCommand) command;
                    if (movie != null && movie.type.equals("HLS_VOD")) {
                        dataEngine.setTaskId(command.taskId);
                        dDecoder.setTaskId(command.taskId);
                        LoggerUtil.d(seekCommand.toCommandString() + " OK");
                        // If seekTo succeeds this is set back to -1 below so the start time comes
                        // from the first video chunk; if it fails the seek time stays as the base.
                        lastSeekOrValidTime = seekCommand.time;//更新起始时间
                        // The playlist URL is read before reset(true, true) and given back
                        // afterwards when non-empty, so the engine keeps fetching the same
                        // playlist.
                        String m3u8Url = dataEngine.getFreshM3U8URL();
                        //重置 dataEngine
                        dataEngine.reset(true, true);
                        if (!m3u8Url.isEmpty()) {
                            dataEngine.freshM3U8URL(m3u8Url);
                        }
                        // Only a successful seek resets and re-enables the decoder and clears the
                        // shared pause flag.
                        if (movie.seekTo(seekCommand.time, -1, true)) {
                            dataEngine.check(dDecoder.getBufferLen());

                            long start = System.currentTimeMillis();
                            //清空缓冲区数据重置 decoder
                            dDecoder.reset(false);
                            //设置可播放状态
                            dDecoder.enablePlay();
                            lastSeekOrValidTime = -1;
                            CooperRuntime.getInstance().isPaused = false;
                            LoggerUtil.w("run decoder reset use time : " + (System.currentTimeMillis() - start));
                        }
                        // Code 5 is sent for any VOD seek, whether or not seekTo succeeded.
                        callback.stateChange(5, "", taskId);
                    } else {
                        LoggerUtil.d(seekCommand.toCommandString() + " Fail - movie is null");
                    }
                    break;
                }
                case 12: {
                    SetSurfaceCommand surfaceCommand = (SetSurfaceCommand) command;
                    LoggerUtil.d(surfaceCommand.toCommandString() + " OK");
                    dDecoder.setDisplay(surfaceCommand.surfaceHolder);
                    break;
                }
                case 13:
                    PauseCommand pauseCommand = (PauseCommand) command;
                    if (movie != null) {
                        LoggerUtil.d(pauseCommand.toCommandString() + " OK");
                        dDecoder.pause();
                        // The shared isPaused flag is read by reseek and error recovery to pause
                        // the decoder again after they reset it.
                        CooperRuntime.getInstance().isPaused = true;
                    } else LoggerUtil.d(pauseCommand.toCommandString() + " Fail - movie is null");
                    break;
                case 14:
                    ResumeCommand resumeCommand = (ResumeCommand) command;
                    if (movie != null) {
                        LoggerUtil.d(resumeCommand.toCommandString() + " OK");
                        dDecoder.resume();
                        CooperRuntime.getInstance().isPaused = false;
                    } else LoggerUtil.d(resumeCommand.toCommandString() + " Fail - movie is null");
                    break;

                // Soft reset runs on the loop thread; each component sits in its own try so a
                // failure in one does not skip the others.
                case 20:
                    lastBufferEndTime = -1;
                    ReSetCommand resetCommand = (ReSetCommand) command;
                    taskId = resetCommand.taskId;
                    if (movie != null) {
                        try {
                            movie.clear();
                        } catch (Exception e) {

                        }
                        movie = null;
                    }
                    try {
                        StreamBuffer.getInstance().reset();
                    } catch (Exception e) {

                    }

                    try {
                        dDecoder.setTaskId(resetCommand.taskId);
                        dDecoder.reset(((ReSetCommand) command).clearSurface);
                        lastSeekOrValidTime = -1;
                        CooperRuntime.getInstance().isPaused = false;
                    } catch (Exception e) {

                    }

                    try {
                        dataEngine.setTaskId(resetCommand.taskId);
                        dataEngine.clearCache();
                        dataEngine.reset(true, true);
                    } catch (Exception e) {

                    }

                    LoggerUtil.d("Run ReSetCommand [reset] Done!");
                    break;
                case 18:
                    CloseLoaderCommand closeLoaderCommand = (CloseLoaderCommand) command;
                    LoggerUtil.d("CloseLoaderCommand : for" + (closeLoaderCommand.isMeU8? "M3U8" : "TS"));
                    // serial is passed through so the engine can match the close to the loader it
                    // targets.
                    if (closeLoaderCommand.isMeU8) {
                        dataEngine.closeM3U8(false, command.serial);
                    } else {
                        // For TS, data already downloaded is moved into the movie before the
                        // loader is closed.
                        pushData();
                        dataEngine.closeTS(false, command.serial);
                    }
                    break;
                // Reseek keeps the playlist URL, resets engine and decoder, keeps the pause state,
                // and rebuilds the movie from the same URL.
                case 4: {
                    ReSeekCommand reSeekCommand = (ReSeekCommand) command;
                    if (movie != null) {
                        LoggerUtil.d(reSeekCommand.toCommandString() + " OK");
                        String m3u8Url = dataEngine.getFreshM3U8URL();
                        dataEngine.reset(true, true);
                        if (!m3u8Url.isEmpty()) {
                            dataEngine.freshM3U8URL(m3u8Url);
                        }
                        dataEngine.freshM3U8URL(m3u8Url);
                        dDecoder.reset(false);
                        dDecoder.enablePlay();
                        lastSeekOrValidTime = -1;
                        if (CooperRuntime.getInstance().isPaused){
                            dDecoder.pause();
                        }
                        String url = movie.url;
                        String type = movie.type;
                        movie.clear();
                        movie = new HLSMovie(url);
                        dataEngine.setMovie(movie);
                        SeekChunk seekChunk = reSeekCommand.seekChunk;
                        if (seekChunk.type.equals("NONE") || !type.equals("HLS_VOD")) {
                            movie.seekTo(0, 0, false);//非点播或无 seek 分片时从头开始播
                        } else {
                            // With seekChunk.index 7 playback restarts at chunk 8 with no time
                            // given (-1).
                            movie.seekTo(-1, seekChunk.index + 1, false);//seek之后的第一个TS视频
                        }

                    } else LoggerUtil.d(reSeekCommand.toCommandString() + " Fail - movie is null");
                    break;
                }
                case 24:
                    // A fresh playlist ends the run of playlist errors.
                    m3u8LoadErrorCnt = 0;
                    HLSM3U8ReadyCommand m3u8ReadyCommand = (HLSM3U8ReadyCommand) command;
                    if (movie != null) {
                        dataEngine.freshM3U8URL(m3u8ReadyCommand.url);
                        LoggerUtil.d(m3u8ReadyCommand.toCommandString() + " OK");
                        movie.upDate(m3u8ReadyCommand.list);
                    } else LoggerUtil.d(m3u8ReadyCommand.toCommandString() + " Fail - movie is null");
                    // Code 3 is sent with -1 even when no movie exists.
                    callback.stateChange(3,-1, taskId);
                    break;
                case 25:
                    HLSChunkInfoCommand chunkInfoCommand = (HLSChunkInfoCommand) command;

                    if (movie != null) {
                        LoggerUtil.d(chunkInfoCommand.toCommandString() + " OK");
                        // For HLS_NON the counter lives in CooperRuntime and is zeroed only by a
                        // feed; the 5th report drops the movie and sends error code 1 but leaves
                        // the loop running without data work.
                        if (movie.type.equals("HLS_NON")) {
                            CooperRuntime.getInstance().m3u8LoadErrorCnt++;
                            if (CooperRuntime.getInstance().m3u8LoadErrorCnt >= 5) {
                                dataEngine.clearCache();
                                dataEngine.reset(true, true);
                                if (movie != null) {
                                    movie.clear();
                                    movie = null;
                                }
                                PlaybackError error = new PlaybackError("REQUEST_M3U8", "Merge_Error", -1, "", "", null);
                                callback.stateChange(1, error, taskId);
                            }
                        }else {

                            // setChunkError records the failure in the movie; its result picks the
                            // TS retry path only when no playlist update is needed.
                            boolean isVidHd = movie.setChunkError(chunkInfoCommand.loadInfo);
                            if (chunkInfoCommand.loadInfo.needUpdate) {
                                m3u8LoadErrorCnt++;
                                if(m3u8LoadErrorCnt > CooperRuntime.getInstance().hls_error_chunk_max) {
                                    if (dDecoder.playTime() > 0) {
                                        LoggerUtil.d("load stuck before error");
                                        callback.stateChange(4, null, taskId);
                                    }
                                    dataEngine.clearCache();
                                    dataEngine.reset(true, true);
                                    movie.clear();
                                    movie = null;
                                    PlaybackError error = new PlaybackError("REQUEST_M3U8","Merge_Error", -1, "", "", null);
                                    callback.stateChange(1, error, taskId);
                                }else {
                                    // Recovery below the limit: keep the URL, reset the engine,
                                    // reset the decoder only if it has had data, and attach a new
                                    // movie built from the same URL.
                                    String m3u8Url = dataEngine.getFreshM3U8URL();
                                    dataEngine.reset(true, true);
                                    if (!m3u8Url.isEmpty()) {
                                        dataEngine.freshM3U8URL(m3u8Url);
                                    }
                                    if (dDecoder.hasDataPushed) {
                                        LoggerUtil.d("load stuck before reset");
                                        dDecoder.reset(false);
                                        dDecoder.enablePlay();
                                        if (CooperRuntime.getInstance().isPaused){
                                            dDecoder.pause();
                                        }
                                    }
                                    lastSeekOrValidTime = -1;
                                    String url = movie.url;
                                    movie.clear();
                                    movie = new HLSMovie(url);
                                    dataEngine.setMovie(movie);
                                }
                            } else if(isVidHd) {
                                tsLoadErrorCnt++;
                                if(tsLoadErrorCnt >= CooperRuntime.getInstance().hls_error_chunk_max) {

                                    if (dDecoder.playTime()>0) {
                                        LoggerUtil.d("load stuck before error");
                                        callback.stateChange(4, null, taskId);
                                    }

                                    dataEngine.clearCache();
                                    dataEngine.reset(true, true);

                                    movie.clear();
                                    movie = null;
                                    PlaybackError error = new PlaybackError("REQUEST_M3U8", "Merge_Error", -1, "", "", null);
                                    callback.stateChange(1, error, taskId);
                                }else {
                                    // Live streams rebuild the movie from its URL; VOD keeps the
                                    // movie and only resets the engine.
                                    if ("HLS_LIVE".equals(movie.type)) {
                                        String m3u8Url = dataEngine.getFreshM3U8URL();
                                        dataEngine.reset(true, true);
                                        if (!m3u8Url.isEmpty()) {
                                            dataEngine.freshM3U8URL(m3u8Url);
                                        }
                                        if (dDecoder.hasDataPushed) {
                                            dDecoder.reset(false);
                                            dDecoder.enablePlay();
                                            lastSeekOrValidTime = -1;
                                            if (CooperRuntime.getInstance().isPaused){
                                                dDecoder.pause();
                                            }
                                        }
                                        String url = movie.url;
                                        movie.clear();
                                        movie = new HLSMovie(url);
                                        dataEngine.setMovie(movie);
                                    } else {
                                        if (dDecoder.hasDataPushed) {
                                            dDecoder.reset(false);
                                            dDecoder.enablePlay();
                                            lastSeekOrValidTime = -1;
                                            if (CooperRuntime.getInstance().isPaused){
                                                dDecoder.pause();
                                            }
                                        }
                                        // needUpdate is false on this path, so this amounts to
                                        // reset(true, false).
                                        dataEngine.reset(!chunkInfoCommand.loadInfo.needUpdate, chunkInfoCommand.loadInfo.needUpdate);
                                    }
                                }
                            } else {
                                // A chunk report with no playlist update and no setChunkError hit
                                // ends the run of TS errors and closes the TS loader with serial
                                // 0.
                                tsLoadErrorCnt = 0;
                                dataEngine.closeTS(true, 0);
                            }

                        }
                    } else {
                        LoggerUtil.d(chunkInfoCommand.toCommandString() + " Fail - movie is null");
                        // Without a movie the engine is still reset, using the same flag mapping
                        // from needUpdate.
                        dataEngine.reset(!chunkInfoCommand.loadInfo.needUpdate, chunkInfoCommand.loadInfo.needUpdate);
                    }
                    break;

                // Feed is accepted only when no movie exists; it builds and attaches the movie,
                // then leaves the decoder enabled but paused, so playback waits for a resume (type
                // 14).
                case 22: {
                    FeedHLSCommand feedCommand = (FeedHLSCommand) command;
                    if (movie == null) {
                        LoggerUtil.d(feedCommand.toCommandString() + " OK HEVC: " + feedCommand.isHEVC + ", Dolby:" + feedCommand.isDolby);
                        movie = new HLSMovie(feedCommand.m3u8Url);
                        dataEngine.reset(true, true);
                        dataEngine.setMovie(movie);
                        dataEngine.check(dDecoder.getBufferLen());
                        dDecoder.reset(false);
                        dDecoder.enablePlay();
                        lastSeekOrValidTime = -1;//更新起始时间
                        dDecoder.pause();
                        CooperRuntime.getInstance().isPaused = true;
                        CooperRuntime.getInstance().m3u8LoadErrorCnt = 0;
                    } else LoggerUtil.d(feedCommand.toCommandString() + " Fail - movie not null");
                    break;
                }
            }
        }
    }

    /**
     * Takes a free TSInput from the decoder; none available counts as success, so the loop simply
     * tries again next pass. Callers must ensure movie is non-null.
     */
    private boolean checkRead() {
        if (tsInput == null) {
            tsInput = dDecoder.dequeueTSInput();
        }
        if (tsInput == null) {
            return true;
        }
        tsInput.reset();
        // readData returning false is the only failure; the input is dropped and the caller tears
        // down playback.
        if (!movie.readData(tsInput, dDecoder.getBufferLen())) {
            tsInput = null;
            return false; //停止读取 由调用方回调 ERROR
        }
        // Only inputs carrying video are queued to the decoder; others are dropped by the reset to
        // null below.
        if (tsInput.videoLen > 0) {
            if (lastSeekOrValidTime == -1) {
                lastSeekOrValidTime = tsInput.chunkStartTime;
                LoggerUtil.w("start time: " + lastSeekOrValidTime);
            }
            dDecoder.queueTSInput(tsInput);
            tsInput = null;
        }
        // Checked on every pass, so setPlayStop repeats for as long as the movie reports EOF.
        if (movie.isEOF()) {
            LoggerUtil.w("set endPlayTime: " + (movie.getDuration() - (int) lastSeekOrValidTime) + ", duration: " + movie.getDuration() + ", seekPoint: " + lastSeekOrValidTime);
            dDecoder.setPlayStop();
        }
        tsInput = null;
        return true;
    }

    /**
     * Drains the engine until it is empty or the movie reports no space (0), in which case unShift
     * gives the item back to the engine and the drain stops. Any other return value lets draining
     * continue, with -1, -2 and -3 logged as dropped data.
     */
    private void pushData() {
        VideoData data;
        while ((data = dataEngine.getData()) != null) {
            int ret = movie.pushData(data.chunkName, data.chunkIndex, data.readOffset, data.dataBuf, data.length, data.contentLength, data.chunkDone);
            // 0 缓冲区没空间，数据放回；-1/-2/-3 丢弃数据
            if (ret == 0){
                dataEngine.unShift(data);
                break;
            }
            else if (ret == -1) {
                LoggerUtil.w("Error segment is done && Drop Data [ " + data.chunkIndex + " , " + data.readOffset + " , " + data.contentLength + " ]");
            }else if(ret == -2){
                LoggerUtil.w("Error segment/Chunk index state_error && Drop Data [ " + data.chunkIndex + " , " + data.readOffset + " , " + data.contentLength + " ]");
            }else if(ret == -3){
                LoggerUtil.w("Error segment/Chunk offSet state_error && Drop Data [ " + data.chunkIndex + " , " + data.readOffset + " , " + data.contentLength + " ]");
            }

        }

    }

    private void start() {
        // onError is cleared on every call, but a task is created only when none exists, so
        // repeated feeds never start a second loop.
        onError = false;
        //任务尚未创建时才创建并启动
        if (checkerTask == null) {
            isRunning = true;//标记任务运行状态
            checkerTask = TaskManager.getInstance().addTask(new CheckerTask());
            LoggerUtil.d("Checker Start ......");
        }
    }


    private BaseCommand takeCommand() {
        return commandQueue.takeCommand();
    }

    int getBuffEndTime() {
        // 0 when there is no movie.
        return movie == null? 0 : movie.getBuffEndTime();
    }

    public int getDuration() {

        return movie == null ? 0 : movie.getDuration();
    }

    /**
     * VOD returns -1 until a start time is known; live uses the decoder's stream time; other types
     * add playTime to the base, e.g. base 30000 and playTime 1500 give 31500.
     */
    long getPlayingTime() {
        if (movie != null && dDecoder != null) {
            if (movie.type.equals("HLS_VOD")) {
                return lastSeekOrValidTime == -1?-1: (lastSeekOrValidTime + dDecoder.playTime());
            } else if (movie.type.equals("HLS_LIVE")) {
                return (dDecoder.playStream().streamTime());
            } else {
                return (lastSeekOrValidTime + dDecoder.playTime());
            }
        } else {
            LoggerUtil.w("movie null");
            return 0;
        }
    }

    boolean isVOD() {
        if(movie != null)
            return movie.isVOD();
        return false;
    }

    /**
     * Runs on the caller's thread. Type 26 only flags an error; type 22 starts the loop before the
     * filters below so it always passes; types 12, 13, 14 and 20 pass both filters.
     */
    void putCommand(BaseCommand command) {
        if (command.type == 26) {
            onError = true;
            return;
        }
        if (command.type == 22) {
            start();
        }
        if (onError && command.type != 12 && command.type != 13 && command.type != 20 && command.type != 14) {
            LoggerUtil.d(command.toCommandString() + " Error - need put FeedHLSCommand first");
            return;
        }
        if (!isRunning && command.type != 12 && command.type != 13 && command.type != 20 && command.type != 14){
            LoggerUtil.d(command.toCommandString() + " Fail - need put FeedHLSCommand first");
            return;
        }
        if(command.type!=18)
            LoggerUtil.d(command.toCommandString() + " OK");
        if (command.type == 3) {
            // taskId is updated at once so callbacks already reflect the new seek before the loop
            // handles it.
            taskId =  command.taskId;
        }
        if (command.type == 20) {
            // A reset drops every pending command, so a seek queued just before it never runs.
            commandQueue.clear();
            lastSeekOrValidTime = 0;
            ReSetCommand resetCommand = (ReSetCommand) command;
            taskId = resetCommand.taskId;
            // Destroy is done here on the caller thread: stop the task, wait for the loop, then
            // release movie, buffer, decoder and engine, each in its own try, and stop every
            // TaskManager task.
            if (resetCommand.destroy) {
                isRunning = false;
                if (checkerTask != null) {
                    checkerTask.setRunning(false);
                    TaskManager.getInstance().stopTask(checkerTask);
                    checkerTask = null;
                    LoggerUtil.i("CheckerTask stop");
                }
                try {
                    // Blocks until the loop's finally releases the permit; if no loop holds it,
                    // this returns at once.
                    semaphore.acquire();
                } catch (InterruptedException e) {

                }
                semaphore.release();
                if (movie != null) {
                    try {
                        movie.clear();
                    } catch (Exception e) {

                    }
                    movie = null;
                }
                try {
                    StreamBuffer.getInstance().reset();
                } catch (Exception e) {

                }
                try {
                    dDecoder.setTaskId(resetCommand.taskId);
                    dDecoder.release();
                } catch (Exception e) {

                }

                try {
                    dataEngine.setTaskId(resetCommand.taskId);
                    dataEngine.clearCache();
                    dataEngine.destroy();
                } catch (Exception e) {

                }
                try {
                    TaskManager.getInstance().stopAllTask();
                } catch (Exception e) {

                }
                LoggerUtil.d("Run ReSetCommand [destroy] Done!");
            } else {
                // Soft reset: stop the engine here, then let the loop do the rest in
                // processCommand case 20.
                dataEngine.setRunning(false);
                commandQueue.putCommand(command);
            }
        } else {
            commandQueue.putCommand(command);
        }
    }
}
