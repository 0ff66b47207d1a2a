/*
 * Drives loading for one movie. check starts at most one segment download and one playlist
 * download at a time as TaskManager tasks, and tracks each through an HLSLoadInfo field and an
 * ITask field. Segment data arrives in the listener's onProcess on the loader thread and is copied
 * into dataList, an eight-slot ring indexed by the growing counters endIdx (written) and idx
 * (read); the loader waits while six entries are unread. getData drains the ring, giving priority
 * to a unit put back with unShift. Completion, errors and playlist results go out through
 * IStateCallback.stateChange with a DataEngineState code, and closeTS or closeM3U8 clear a task's
 * fields so the next check can start another.
 */
package com.tortevik.hls.extModel.loader;

import com.tortevik.common.StreamBuffer;
import com.tortevik.common.task.ITask;
import com.tortevik.common.task.TaskManager;
import com.tortevik.common.utils.LoggerUtil;
import com.tortevik.hls.ILoaderStateCallBack;
import com.tortevik.hls.bean.PlaybackError;
import com.tortevik.hls.extModel.IStateCallback;
import com.tortevik.hls.extModel.data.HLSList;
import com.tortevik.hls.extModel.data.HLSLoadInfo;
import com.tortevik.hls.extModel.data.VideoData;
import com.tortevik.hls.extModel.movie.HLSMovie;
import com.tortevik.hls.extModel.msg.CloseLoaderCommand;
import com.tortevik.hls.extModel.msg.HLSM3U8ReadyCommand;
import com.tortevik.hls.extModel.task.HLSM3U8LoadTask;
import com.tortevik.hls.extModel.task.HLSTSLoadTask;
import com.tortevik.hls.extModel.task.IHLSLoadListener;
import com.tortevik.hls.extModel.task.IHLSTSLoadListener;

import java.util.concurrent.atomic.AtomicBoolean;

public class HLSDataEngine {
    /**
     * 3 seconds in nanoseconds, added to a task's start time to set nextWarningTime.
     */
    private static final long LOAD_WARN_INTERVAL = 3 * 1000  * 1_000_000L;
    /**
     * 线程池大小
     */
    private static final int POOL_SIZE = 8;

    private HLSMovie movie;


    //------- 加载器线程 -------//
    private  volatile ITask<?> runningTSTask = null;
    /**
     * check starts a playlist task only when this field and m3u8LoadInfo are both null; closeM3U8
     * clears both.
     */
    private  volatile ITask<?> runningM3U8Task = null;

    /**
     * Static and shared by all engines; check reads it under the class lock and starts no task
     * while it is null.
     */
    public static volatile ILoaderStateCallBack loaderCallBack;




    /**
     * Given to every HLSTSLoadTask this engine creates; destroy drops it.
     */
    private byte[] paramBuffer = new byte[33088];

    /**
     * While false, the task listeners send nothing to callBack; destroy clears it, and reset with
     * both flags sets it again.
     */
    private AtomicBoolean running = new AtomicBoolean(true);

    /**
     * A non-null tsLoadInfo stops check from starting another segment download until closeTS
     * clears it.
     */
    private HLSLoadInfo tsLoadInfo;
    private HLSLoadInfo m3u8LoadInfo;
    /**
     * Name of the first thread to call check; closeTS logs a warning when another thread calls it
     * while a segment task is registered.
     */
    private String checkerThreadName = "none";

    /**m3u8loadTask*/
    private HLSM3U8LoadTask hlsm3u8LoadTask = null;
    /**tsloadTask*/
    private HLSTSLoadTask hlstsLoadTask = null;

    //------- 加载器线程 -------//


    //------- 外部使用缓存 -------//
    private StreamBuffer.SBuffer multiSBuffer = null;
    /**
     * Byte position in multiSBuffer; getData moves it forward by 33088 per unit, and reset sets it
     * back to 0.
     */
    private int multiReadPos = 0;
    private VideoData multiData = new VideoData();
    //------- 外部使用缓存 -------//



    //------- M3U8Check -------//
    private volatile boolean isCheckM3U8 = false;
    /**
     * URL given by freshM3U8URL; check passes it to getM3U8LoadTask, and reset clears it.
     */
    private volatile String redirectM3U8 = "";
    //------- M3U8Check -------//

    private boolean onError = false;

    //------- 数据缓存 -------//
    private VideoData[] dataList = new VideoData[POOL_SIZE];
    private VideoData unShiftData = new VideoData();
    /**
     * True while unShiftData holds a unit that getData must return before anything in the ring.
     */
    private boolean unShiftHasData = false;
    /**
     * Both counters only grow until clearCache, and the slot is counter % POOL_SIZE; e.g. endIdx 9
     * writes slot 1.
     */
    private volatile long idx = 0;
    private volatile long endIdx = 0;
    //------- 数据缓存 -------//



    private int serialNum = 0; // 加载线程序号, 1~99

    /**
     * Hands out 1 to 99 in a cycle: after 99 the counter reaches 100 and wraps to 1, so 0 is never
     * issued. The serial lets a non-forced close skip a task that has since been replaced.
     */
    private int getThreadSerial() {
        if (serialNum == 0 || serialNum == 100) {
            serialNum = 1;
        }
        return serialNum++;
    }




    private IStateCallback callBack;
    private int taskId;

    public HLSDataEngine(IStateCallback callback, int taskId) {
        this.taskId = taskId;
        running.set(true);
        this.callBack = callback;
        initCache();
    }

    private void initCache() {
        for (int i = 0; i < POOL_SIZE ; i ++) {
            dataList[i] = new VideoData();
        }
    }


    private boolean noSpace() {
        // pushData runs only while fewer than 6 units are unread, so endIdx stays at most idx + 6
        // and the two slots that getData returned most recently are not written again.
        return (endIdx - idx) >= 6;
    }



    /**
     * Fills the slot at endIdx in place and only then advances endIdx, so getData finds the entry
     * after its fields are set; only length bytes of buf are copied, and the rest of the slot
     * keeps older bytes.
     */
    private void pushData(String chunkName,int chunkIndex, int readOffset, int length, int contentSize, boolean isChunkDone,byte[] buf) {
        dataList[(int) (endIdx % POOL_SIZE)].chunkName = chunkName;
        dataList[(int) (endIdx % POOL_SIZE)].chunkIndex = chunkIndex;
        dataList[(int) (endIdx % POOL_SIZE)].readOffset = readOffset;
        dataList[(int) (endIdx % POOL_SIZE)].length = length;
        dataList[(int) (endIdx % POOL_SIZE)].contentLength = contentSize;
        dataList[(int) (endIdx % POOL_SIZE)].chunkDone = isChunkDone;
        System.arraycopy(buf, 0,  dataList[(int) (endIdx % POOL_SIZE)].dataBuf, 0, length);
        endIdx++;
    }

    /**
     * 检查load情况, 按需启动ts与m3u8加载任务
     */
    public void check(final int currentChunkIndex)  {

        if (checkerThreadName.equals("none")) {
            checkerThreadName = Thread.currentThread().getName();
        }
        // No task starts without a movie, or after errorSignalPause until reset clears onError.
        if (movie == null || onError) return;



        // A pending unShift unit also holds back a new segment task.
        if (runningTSTask == null && tsLoadInfo == null && !unShiftHasData) {
            ILoaderStateCallBack tsCallBack = null;
            synchronized (HLSDataEngine.class){
                if (loaderCallBack != null) {
                    tsCallBack = loaderCallBack;
                }
            }

            if (tsCallBack != null) {
                // A null result means there is nothing to load for this chunk index right now.
                tsLoadInfo = movie.getTSLoadTask(currentChunkIndex);
                if (tsLoadInfo != null) {
                    tsLoadInfo.taskStartTime = System.nanoTime();
                    tsLoadInfo.nextWarningTime = tsLoadInfo.taskStartTime + LOAD_WARN_INTERVAL;
                    tsLoadInfo.serialNum = getThreadSerial();
                    hlstsLoadTask = new HLSTSLoadTask(tsLoadInfo, paramBuffer, new IHLSTSLoadListener() {
                        int loadSize = 0;
                        boolean hasReportedStop = false;

                        // Captured when the listener is built, so stopTask reports this task's
                        // serial even after a newer task has replaced tsLoadInfo.
                        private HLSLoadInfo thisTaskInfo = tsLoadInfo;

                        // Reports closeLoader at most once per task and only while running; the
                        // command carries false here, where the playlist listener passes true,
                        // along with this task's serial.
                        private void stopTask() {
                            if (!hasReportedStop) {
                                hasReportedStop = true;
                                if (running.get()) {
                                    CloseLoaderCommand cmd = new CloseLoaderCommand(18, System.currentTimeMillis(), 1, false, thisTaskInfo.serialNum);
                                    callBack.stateChange(DataEngineState.closeLoader, cmd, taskId);
                                }
                            }
                        }

                        @Override
                        public void onCancel(HLSLoadInfo loadInfo) {
                            stopTask();
                        }

                        @Override
                        public void onError(HLSLoadInfo loadInfo, PlaybackError error) {
                            // Errors that arrive after a stop has been reported are dropped.
                            if (hasReportedStop) {
                                return;
                            }
                            stopTask();
                            if (running.get()) {
                                callBack.stateChange(DataEngineState.error, error, taskId);
                            }
                        }

                        @Override
                        public void onProcess(HLSLoadInfo loadInfo, int readOffset, byte[] paramBuffer, int length, int contentSize, boolean isChunkDone) {
                            if (hasReportedStop) {
                                return;
                            }
                            // Uses thisTaskInfo, not the field, since closeTS may already have set
                            // the field to null.
                            thisTaskInfo.loadSize += length;
                            // The loader thread polls every 10 ms until the reader frees a slot;
                            // an interrupt abandons this unit without pushing it.
                            if (noSpace()) {
                                LoggerUtil.w("Loader Sleep");
                                while (noSpace()) {
                                    try {
                                        Thread.sleep(10);
                                    } catch (InterruptedException e) {
                                        LoggerUtil.w("Loader Sleep end for " + "InterruptedException");
                                        return;
                                    }
                                }
                                LoggerUtil.w("Loader Sleep end");
                            }
                            pushData(loadInfo.chunkName,loadInfo.index, readOffset, length, contentSize,isChunkDone, paramBuffer);
                            if (isChunkDone) {
                                // Bytes divided by elapsed milliseconds; e.g. 330880 bytes in 400
                                // ms gives 827.
                                thisTaskInfo.speed = (int) (thisTaskInfo.loadSize / thisTaskInfo.getElapse());
                                stopTask();
                            }
                        }
                    }, tsCallBack);
                    // The returned handle is what closeTS later cleans up and stops.
                    runningTSTask = TaskManager.getInstance().addTask(hlstsLoadTask);
                }
            }
        }

        if (runningM3U8Task == null && m3u8LoadInfo == null) {
            ILoaderStateCallBack m3u8CallBack = null;
            synchronized (HLSDataEngine.class){
                if (loaderCallBack != null) {
                    m3u8CallBack = loaderCallBack;
                }
            }
            if (m3u8CallBack != null ) {
                m3u8LoadInfo = movie.getM3U8LoadTask(redirectM3U8);
                if (m3u8LoadInfo != null) {
                    // After freshM3U8URL, playlist loads use the redirect URL and are marked
                    // single-level; otherwise they are marked double-level.
                    if (isCheckM3U8) {
                        m3u8LoadInfo.doubleLevelM3U8 = false;
                        m3u8LoadInfo.redirectM3U8 = redirectM3U8;
                    }else {
                        m3u8LoadInfo.doubleLevelM3U8 = true;
                    }
                    m3u8LoadInfo.taskStartTime = System.nanoTime();
                    m3u8LoadInfo.nextWarningTime = m3u8LoadInfo.taskStartTime + LOAD_WARN_INTERVAL;
                    m3u8LoadInfo.serialNum = getThreadSerial();
                    hlsm3u8LoadTask = new HLSM3U8LoadTask(m3u8LoadInfo, new IHLSLoadListener() {
                        boolean hasReportedM3U8Stop = false;
                        private HLSLoadInfo thisTaskInfo = m3u8LoadInfo;




                        // The listener's methods are synchronized on the listener, so a success
                        // and an error arriving on different threads report one after the other,
                        // and the later one is dropped once the stop is recorded.
                        private synchronized void stopTask() {
                            if (!hasReportedM3U8Stop) {
                                hasReportedM3U8Stop = true;
                                if (running.get()) {
                                    CloseLoaderCommand cmd = new CloseLoaderCommand(18, System.currentTimeMillis(), 1, true, thisTaskInfo.serialNum);
                                    callBack.stateChange(DataEngineState.closeLoader, cmd, taskId);
                                }
                            }
                        }

                        @Override
                        public synchronized void onCancel(HLSLoadInfo m3u8Info) {
                            if (hasReportedM3U8Stop) {
                                return;
                            }
                            stopTask();
                        }

                        @Override
                        public synchronized void onError(HLSLoadInfo m3u8Info, PlaybackError error) {
                            if (hasReportedM3U8Stop) {
                                return;
                            }
                            stopTask();
                            if (running.get()) {
                                callBack.stateChange(DataEngineState.error, error, taskId);
                            }
                        }

                        @Override
                        public synchronized void onSuccess(HLSLoadInfo m3u8Info, HLSList m3u8List) {
                            if (hasReportedM3U8Stop) {
                                return;
                            }
                            if (running.get()) {
                                // The ready list goes out before stopTask sends closeLoader for
                                // the same task.
                                HLSM3U8ReadyCommand cmd = new HLSM3U8ReadyCommand(24,System.currentTimeMillis(),1, m3u8List, m3u8Info.redirectM3U8);
                                callBack.stateChange(DataEngineState.m3u8Ready, cmd, taskId);
                            }
                            stopTask();
                        }
                    }, m3u8CallBack);
                    runningM3U8Task = TaskManager.getInstance().addTask(hlsm3u8LoadTask);
                    StreamBuffer.getInstance().checkInit();
                }
            }
        }

    }


    /**
     * Empties the ring by zeroing both counters and drops any unShift unit; slot contents remain
     * but getData can no longer reach them.
     */
    public void clearCache() {
        multiReadPos = 0;
        endIdx = 0;
        idx = 0;
        unShiftHasData = false;
    }

    /**
     * A non-forced close acts only when m3u8Serial matches the current task's serial, so a close
     * meant for an earlier task is ignored; nothing happens unless a task is registered.
     */
    public void closeM3U8(boolean force, int m3u8Serial ) {
        if (m3u8LoadInfo != null) {
            if (runningM3U8Task != null) {
                if (force) {
                    // The fields are nulled first, which lets the next check start a replacement
                    // task.
                    hlsm3u8LoadTask = null;
                    m3u8LoadInfo = null;
                    runningM3U8Task.cleanup();
                    runningM3U8Task.setRunning(false);
                    TaskManager.getInstance().stopTask(runningM3U8Task);
                    runningM3U8Task = null;
                    LoggerUtil.d("closeM3U8 " + "task force");
                } else if (m3u8Serial == m3u8LoadInfo.serialNum) {
                    hlsm3u8LoadTask = null;
                    m3u8LoadInfo = null;
                    runningM3U8Task.cleanup();
                    runningM3U8Task.setRunning(false);
                    TaskManager.getInstance().stopTask(runningM3U8Task);
                    runningM3U8Task = null;
                    LoggerUtil.d("closeM3U8 " + "task close");
                }
            }
        }
    }

    public void closeTS(boolean force, int tsSerial) {
        // The first branch is intentionally empty; only calls from a thread other than the
        // checker, made while a segment task exists, are logged.
        if (Thread.currentThread().getName().equals(checkerThreadName)) {
        }else if (runningTSTask != null){
            LoggerUtil.w("not used by CheckerTask");
        }
        if (tsLoadInfo != null) {
            if (runningTSTask != null) {
                if (force) {
                    hlstsLoadTask = null;
                    tsLoadInfo = null;
                    runningTSTask.cleanup();
                    runningTSTask.setRunning(false);
                    TaskManager.getInstance().stopTask(runningTSTask);
                    runningTSTask = null;
                    LoggerUtil.d("closeTS " + "task force");
                }
                else if (tsSerial == tsLoadInfo.serialNum) {
                    hlstsLoadTask = null;
                    tsLoadInfo = null;
                    runningTSTask.cleanup();
                    runningTSTask.setRunning(false);
                    TaskManager.getInstance().stopTask(runningTSTask);
                    runningTSTask = null;
                    LoggerUtil.d("closeTS " + "task for close");
                }
            }
        }
    }
    /**
     * reset(true, true) closes both tasks and sets running true, so running is switched off only
     * afterwards; with dataList and callBack gone, the instance cannot be reused.
     */
    public void destroy() {
        reset(true, true);
        if (dataList != null) {
            for (int i = dataList.length -1 ; i >= 0; i--){
                VideoData videoData =  dataList[i];
                if (videoData != null) {
                    videoData.destroy();
                }
            }
            dataList = null;
        }
        if (paramBuffer != null) {
            paramBuffer = null;
        }
        running.set(false);
        callBack = null;
    }

    /**
     * Keeps check from starting tasks until reset clears the flag.
     */
    public void errorSignalPause() {
        onError = true;
    }

    // 切换M3U8的URL
    public void freshM3U8URL(String m3u8Url) {
        // Only the first call after reset takes effect; later URLs are ignored until reset clears
        // isCheckM3U8.
        if (!isCheckM3U8) {
            isCheckM3U8 = true;
            redirectM3U8 = m3u8Url;
            LoggerUtil.i("fresh m3u8: " + redirectM3U8);
        }
    }

    /**
     * Returns null when nothing is ready. The returned object is a shared slot or buffer that the
     * loader or a later call may overwrite, so callers copy what they keep.
     */
    public VideoData getData() {
        if (multiSBuffer != null) {
            if (multiSBuffer.getSize() - multiReadPos >= 33088) {
                multiSBuffer.readData(multiReadPos,multiData.dataBuf, 0 ,33088);
                multiData.length = 33088;
                multiSBuffer.removeRange(multiReadPos);
                multiReadPos += 33088;
                return multiData;
            }else { //需要等待
                return null;
            }
        }else {
            // A unit put back with unShift is returned before anything in the ring.
            if (unShiftHasData) {
                unShiftHasData = false;
                return unShiftData;
            }

            if (endIdx > idx) {
                VideoData ret = dataList[(int) (idx % POOL_SIZE)];
                idx ++;
                return ret;
            }else { //eof或需要等待
                return null;
            }
        }
    }

    public String getFreshM3U8URL() {
        return redirectM3U8;
    }

    /**
     * Always clears the error pause and the redirect URL; ts closes the segment task and empties
     * the ring, m3u8 closes the playlist task, and only both flags together set running back to
     * true.
     */
    public void reset(boolean ts, boolean m3u8) {
        onError = false;
        isCheckM3U8 = false;
        redirectM3U8 = "";
        if (m3u8) {
            // force with serial 0 closes the task whatever its serial is.
            closeM3U8(true, 0);
        }
        if (ts) {
            closeTS(true, 0);
            clearCache();
        }
        if (multiSBuffer != null) {
            StreamBuffer.getInstance().recycleBuffer(multiSBuffer);
            multiSBuffer = null;
            multiReadPos = 0;
        }
        if (ts && m3u8) {
            running.set(true);
        }
    }



    public void setMovie(HLSMovie movie) {
        this.movie = movie;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public void setRunning(boolean run) {
        running.set(run);
    }

    // 放回一份数据, 下次getData时优先返回
    public void unShift(VideoData data) {
        // There is a single unShiftData slot, so a second unShift before getData overwrites the
        // first; while it is pending, check starts no new segment task.
        data.copy(unShiftData);
        unShiftHasData = true;
    }

}
