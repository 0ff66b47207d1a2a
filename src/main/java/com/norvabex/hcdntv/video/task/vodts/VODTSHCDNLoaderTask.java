/*
 * Streams the queued chunks of a movie segment from the peer-assisted file in pieces of at most
 * 33088 bytes and hands each piece to the MovieLoaderListener. call() first takes a process-wide
 * permit, opens the file when newStart is set, then polls until the HCDN message callback sets
 * HCDNReady or the ready timeout passes. It then reads each chunk from loadInfo.chunks in order,
 * reporting partial pieces, chunk ends and the final end through onProcess. Failures become
 * MctoPlayerError values with a pingback error code, and a stop through setRunning(false) or an
 * interrupt ends in onCancel.
 */
package com.norvabex.hcdntv.video.task.vodts;

import com.norvabex.base.PlayerConfig;
import com.norvabex.base.pingback.PingbackManager;
import com.norvabex.base.task.Task;
import com.norvabex.base.utils.Logger2;
import com.norvabex.hcdntv.Callback;
import com.norvabex.hcdntv.P2PFile;
import com.norvabex.hcdntv.hls.tsStream.MovieLoadInfo;
import com.norvabex.player.mcto.ErrorFactory;
import com.norvabex.player.mcto.MctoPlayerError;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.Semaphore;

import org.json.JSONException;
import org.json.JSONObject;

public final class VODTSHCDNLoaderTask implements Task<Boolean> {

    private static final String TASK_NAME = "TSHCDNPLoaderTask";
    private final int taskId;
    /**
     * Shared by all instances, so only one HCDN chunk load runs at a time across the process;
     * every call() that acquires it releases it in its finally block.
     */
    private static Semaphore loadChunkTaskSemaphore = new Semaphore(1);
    /**
     * Filled from index 0 for each piece and passed to every onProcess call, so it must hold at
     * least 33088 bytes; the next piece overwrites it after onProcess returns.
     */
    private byte[] buffer;

    private MovieLoaderListener listener;
    private MovieLoadInfo loadInfo;
    private P2PFile p2pFile;
    /**
     * Written by the HCDN callback thread and polled by call(), hence volatile.
     */
    private volatile boolean HCDNReady = false;
    /**
     * When true, call() sets the play id and opens the p2p file itself; when false the file is
     * taken as already open and ready.
     */
    private boolean newStart;

    private volatile boolean isRunning = true;

    public VODTSHCDNLoaderTask(byte[] buffer, MovieLoadInfo loadInfo, P2PFile p2pFile, boolean newStart,
                               MovieLoaderListener listener, int id) {
        this.loadInfo = loadInfo;
        this.newStart = newStart;
        this.p2pFile = p2pFile;
        this.listener = listener;
        this.buffer = buffer;
        this.taskId = id;
    }

    @Override
    public synchronized boolean isRunning() {
        return isRunning;
    }

    @Override
    public void cleanup() {

    }

    @Override
    public synchronized void setRunning(boolean isRunning) {
        if (this.isRunning != isRunning) {
            this.isRunning = isRunning;
            if (!this.isRunning) {
                listener.forceClose();
            }
        }
    }

    @Override
    public Boolean call() {
        Thread.currentThread().setName(TASK_NAME);

        // Interruption while waiting for the shared permit cancels the task; no permit is held
        // then, so this return skips the release below.
        try{
            loadChunkTaskSemaphore.acquire();
        }catch (InterruptedException e){
            listener.onCancel(loadInfo, taskId);
            return false;
        }

        try {
            if(Thread.currentThread().isInterrupted() || !isRunning()){
                listener.onCancel(loadInfo, taskId);
                return false;
            }
            // A task stopped before it started is cancelled above, so an earlier setRunning(false)
            // sticks.
            setRunning(true);

            try {
                if(this.newStart){
                    // The play id has to be set before open, since it is sent with the task info
                    // opened next.
                    p2pFile.setParam("play_id", loadInfo.getCacheKey());
                    // open returns false when the task cannot be started, reported as code 10; its
                    // callback keeps running afterwards and feeds HCDNReady and later errors.
                    if (!p2pFile.open("", loadInfo.toTaskInfo(), new Callback() {
                        @Override
                        public void onHCDNMessage(byte[] msg, int i) {
                            try {
                                // Messages are UTF-8 JSON; a parse failure or a missing MsgID
                                // throws JSONException and is reported as code 11.
                                String strMsg = new String(msg, StandardCharsets.UTF_8);
                                JSONObject messageFromJson = new JSONObject(strMsg);
                                int msgId = messageFromJson.getInt("MsgID");

                                switch (msgId) {
                                    // HCDN is ready
                                    case 40964:
                                        HCDNReady = true;
                                        break;
                                    // error messages
                                    case 40967:
                                    case 40968:
                                    case 40969:
                                    case 40970:
                                    case 40976:
                                    case 40979:
                                    case 41000:
                                    case 41001:
                                    case 41002: {
                                        String errorCode = String.valueOf(msgId);
                                        String errorMsg = "HCDN 错误回调，具体原因未知";

                                        // Without MsgData the message id itself becomes the error
                                        // code with a generic message.
                                        if(messageFromJson.has("MsgData")){
                                            JSONObject messageData = messageFromJson.getJSONObject("MsgData");
                                            if(messageData != null && (messageData.has("iErrorCode") || messageData.has("strErrorMsg"))){
                                                errorCode = String.valueOf(messageData.getInt("iErrorCode"));
                                                errorMsg = messageData.getString("strErrorMsg");
                                            }
                                        }

                                        MctoPlayerError error = ErrorFactory.createMctoError(7, 0, errorCode, errorMsg, loadInfo);
                                        // The pingback error code is set before the listener is
                                        // told, so the end pingback carries the same code.
                                        PingbackManager.getInstance().endPingback.errorCode = errorCode;
                                        listener.onError(loadInfo, error, taskId);

                                        break;
                                    }
                                }

                            } catch (JSONException e) {
                                MctoPlayerError error = ErrorFactory.createMctoError(7, 0, "11",
                                        "p2p创建任务失败 （hcdn下创建p2p任务返回false或返回的任务无效时）", loadInfo);
                                PingbackManager.getInstance().endPingback.errorCode = "11";
                                listener.onError(loadInfo, error, taskId);
                            }
                        }
                    })) {
                        MctoPlayerError error = ErrorFactory.createMctoError(7, 0, "10",
                                "p2p服务未初始化（在配置必要使用p2p而没有加载成功相应p2p模块时）", loadInfo);
                        PingbackManager.getInstance().endPingback.errorCode = "10";
                        listener.onError(loadInfo, error, taskId);
                        return false;
                    }

                    Logger2.debug( "-->> Boot OK " + loadInfo.describe());
                } else{
                    // A continued load reuses the already opened file, so there is nothing to wait
                    // for.
                    HCDNReady = true;
                }

                Logger2.debug( "-->> request " + loadInfo.describe());
                // Takes the first queued chunk, so the queue must hold at least one. Example:
                // start 0, end 50000, offset 0 gives firstIndex 50000 and lastIndex 0.
                MovieLoadInfo.ChunkInfo chunk = loadInfo.chunks.remove(0);
                loadInfo.currentIndex = (int) chunk.bitrate;
                loadInfo.switchCount = chunk.chunkIndex;
                loadInfo.firstIndex = chunk.chunkEndPos - chunk.chunkStartPos;
                loadInfo.lastIndex = chunk.chunkStartOffset - chunk.chunkStartPos;

                int contentLength;
                //获取大小
                p2pFile.seek(chunk.segmentStartPos + chunk.chunkStartOffset);
                // First piece size; in the example above it is 33088, leaving 16912 for the second
                // piece.
                contentLength = Math.min(33088, chunk.chunkEndPos - chunk.chunkStartOffset);

                //等待HCDN服务器准备完毕
                while (!HCDNReady && isRunning()){
                    // The budget counts from loadInfo.startNanos, not from this task's start; the
                    // setting is in seconds, so a value of 10 allows 10,000,000,000 ns.
                    if((System.nanoTime() - loadInfo.startNanos) > 1000000000L * PlayerConfig.getInstance().vodVtsHcdnReadyTimeout) {
                        MctoPlayerError error = ErrorFactory.createMctoError(7, 0, "13","p2p连接超时",  loadInfo);
                        PingbackManager.getInstance().endPingback.errorCode = "13";
                        listener.onError(loadInfo, error, taskId);
                        return false;
                    }

                    // Polls every 50 ms. An interrupt here cancels the task.
                    synchronized (Thread.currentThread()){
                        try{
                            Thread.currentThread().wait(50);
                        }catch (InterruptedException e){
                            listener.onCancel(loadInfo, taskId);
                            return false;
                        }
                    }

                }

                //加载文件内容
                int readSize = 0;
                while (true) {
                    // Asks only for the bytes missing from the current piece, at its absolute
                    // position segmentStartPos + chunkStartOffset + readSize; the read timeout
                    // setting is in seconds.
                    int len = p2pFile.read(buffer, readSize, contentLength - readSize,
                            chunk.segmentStartPos + chunk.chunkStartOffset + readSize, 1000 * PlayerConfig.getInstance().vodVtsHcdnReadTimeout);

                    // no more data
                    if (len == -1 && !Thread.currentThread().isInterrupted() && isRunning()) {
                        // End of data before every queued chunk was delivered is reported as a
                        // failed load through the outer catch; on a stop the check below cancels.
                        throw new IllegalStateException("p2p data ended early");
                    }

                    // Checked after every read, so a stop during a read cancels even if bytes
                    // arrived.
                    if (Thread.currentThread().isInterrupted() || !isRunning()) {
                        listener.onCancel(loadInfo, taskId);
                        return false;
                    }

                    loadInfo.lastIndex += len;
                    readSize += len;
                    // A full piece is delivered one of three ways: mid-chunk (finished false), end
                    // of a chunk with more queued (finished true, last false), or end of the final
                    // chunk (both true).
                    if (readSize >= contentLength) {
                        // In the example, after 33088 bytes the offset reaches 33088 < 50000, so
                        // the piece is partial and the offset advances.
                        if(chunk.chunkStartOffset + readSize < chunk.chunkEndPos){
                            listener.onProcess(loadInfo, chunk.chunkStartOffset, buffer, readSize, false, false, chunk.chunkEndPos - chunk.chunkStartPos, taskId);
                            chunk.chunkStartOffset += readSize;
                            contentLength = Math.min(33088, chunk.chunkEndPos - chunk.chunkStartOffset);
                            readSize = 0;
                        } else if (loadInfo.chunks.size() > 0) {
                            listener.onProcess(loadInfo, chunk.chunkStartOffset, buffer, readSize, true, false, chunk.chunkEndPos - chunk.chunkStartPos, taskId);

                            // Moves to the next queued chunk and resets the loadInfo fields
                            // exactly as for the first chunk.
                            chunk = loadInfo.chunks.remove(0);
                            loadInfo.currentIndex = (int) chunk.bitrate;
                            loadInfo.switchCount = chunk.chunkIndex;
                            loadInfo.firstIndex = chunk.chunkEndPos - chunk.chunkStartPos;
                            loadInfo.lastIndex = chunk.chunkStartOffset - chunk.chunkStartPos;
                            contentLength = Math.min(33088, chunk.chunkEndPos - chunk.chunkStartOffset);
                            readSize = 0;
                        } else {
                            Logger2.debug("<<-- success " + loadInfo.describe());
                            listener.onProcess(loadInfo, chunk.chunkStartOffset, buffer, readSize, true, true, chunk.chunkEndPos - chunk.chunkStartPos, taskId);
                            chunk.chunkStartOffset += readSize;
                            break;
                        }
                    }
                }

            }catch (Exception e){
                MctoPlayerError error = ErrorFactory.createMctoError(7, 0, "12",
                        "p2p激活失败（连续不上peer,下载不了数据，或网络问题）", loadInfo);
                PingbackManager.getInstance().endPingback.errorCode = "12";
                listener.onError(loadInfo, error, taskId);
                return false;
            }

            // A stop that lands after the last piece still reports a cancel instead of success.
            if(Thread.currentThread().isInterrupted() || !isRunning()){
                listener.onCancel(loadInfo, taskId);
                return false;
            }
            // True only after the final chunk's last piece went to onProcess.
            return true;
        } finally {
            //clean.
            loadChunkTaskSemaphore.release();
        }
    }
}
