package com.norvabex.hcdntv.video.task.vodts;

import com.norvabex.base.PlayerConfig;
import com.norvabex.base.task.Task;
import com.norvabex.base.utils.Logger2;
import com.norvabex.base.utils.ResponseUtils2;
import com.norvabex.base.utils.StringUtils2;
import com.norvabex.hcdntv.hls.tsStream.MovieLoadInfo;
import com.norvabex.player.mcto.ErrorFactory;
import com.norvabex.player.mcto.MctoPlayerError;
import com.norvabex.qtp.AsyncCallback;
import com.norvabex.qtp.QtpRequest;
import com.norvabex.qtp.QtpStream;
import com.norvabex.qtp.Response;

/**
 * Loads the queued chunks of one MovieLoadInfo from the CDN address loadInfo.ip over QTP, without
 * HCDN: one range request covers the chunks, which follow each other in the file, and each chunk
 * goes to the listener in pieces of at most 33088 bytes, as the HCDN loader hands them on.
 */
public final class VODTSQTPLoaderTask implements Task<Boolean> {

    private static final String TASK_NAME = "VODTSQTPLoaderTask";
    private final int taskId;
    private final byte[] buffer;
    private final MovieLoadInfo loadInfo;
    private final MovieLoaderListener listener;
    private final Object threadLock = new Object();

    private volatile boolean isRunning = true;
    private volatile QtpRequest qtpRequest;
    private volatile boolean qtpFinished = false;
    private volatile int status = 0; //-1失败，0初始，1成功， -2主动取消

    public VODTSQTPLoaderTask(byte[] buffer, MovieLoadInfo loadInfo, MovieLoaderListener listener, int id) {
        this.buffer = buffer;
        this.loadInfo = loadInfo;
        this.listener = listener;
        this.taskId = id;
    }

    @Override
    public boolean isRunning() {
        return isRunning;
    }

    @Override
    public void setRunning(boolean isRunning) {
        synchronized (threadLock) {
            if (this.isRunning != isRunning) {
                this.isRunning = isRunning;
                if (!this.isRunning) {
                    status = -2;
                    listener.forceClose();
                    if (qtpRequest != null && !qtpFinished) {
                        qtpRequest.cancel(false);
                    }
                }
            }
            threadLock.notifyAll();
        }
    }

    @Override
    public void cleanup() {
    }

    @Override
    public Boolean call() {
        Thread.currentThread().setName(TASK_NAME);
        String url = loadInfo.ip;
        if (StringUtils2.isEmpty(url) || loadInfo.chunks == null || loadInfo.chunks.isEmpty()) {
            listener.onError(loadInfo, ErrorFactory.createMctoError(6, 1, "3-0", "URL格式错误:" + url, loadInfo), taskId);
            return false;
        }
        MovieLoadInfo.ChunkInfo chunk = loadInfo.chunks.remove(0);
        int rangeEnd = loadInfo.chunks.isEmpty() ? chunk.chunkEndPos : loadInfo.chunks.get(loadInfo.chunks.size() - 1).chunkEndPos;
        Logger2.debug("-->> request " + loadInfo.describe() + " " + url + " [" + chunk.chunkStartOffset + "-" + rangeEnd + ")");
        try {
            synchronized (threadLock) {
                if (isRunning) {
                    qtpRequest = new QtpRequest(true, true);
                }
            }
            if (!isRunning) {
                listener.onCancel(loadInfo, taskId);
                return false;
            }
            int connectTimeout = 1000 * PlayerConfig.getInstance().vodVtsLoadConnectTimeout;
            qtpRequest.requestConf().moduleID(4014).connectTimeOutMs(connectTimeout).timeOutMs(60000)
                    .httpSockSupport(0).httpUproxySupport(0);
            qtpRequest.request().url(url).header("Range", "bytes=" + chunk.chunkStartOffset + "-" + (rangeEnd - 1));
            qtpRequest.setAsyncCallback(new AsyncCallback() {
                @Override
                public void onBodyStart(Response response, QtpStream qtpStream) {
                    synchronized (threadLock) {
                        status = response.isSuccess() && status >= 0 ? 1 : Math.min(-1, status);
                        threadLock.notifyAll();
                    }
                }

                @Override
                public void onFinish(Response response, long code, String msg) {
                    synchronized (threadLock) {
                        status = (code == 0) && status >= 0 ? 1 : Math.min(-1, status);
                        threadLock.notifyAll();
                    }
                }
            });
            qtpRequest.execute();
            synchronized (threadLock) {
                if (this.status == 0) {
                    threadLock.wait(connectTimeout + 1500);
                }
            }
            Response response = qtpRequest.getResponse();
            String errCode = response.getResponseInfo().classifiedError();
            if (!isRunning) {
                listener.onCancel(loadInfo, taskId);
                return false;
            }
            if (!ErrorFactory.checkQtpCodeSucceed(errCode) || !response.isSuccess()) {
                qtpFinished = true;
                ResponseUtils2.logNetInfo(response, TASK_NAME);
                listener.onError(loadInfo, ErrorFactory.createMctoError(6, 1, errCode + "-" + response.httpCode(), "CDN加载请求过程中的网络错误", loadInfo), taskId);
                return false;
            }

            QtpStream qtpStream = qtpRequest.getBodyStream();
            // the same per-chunk fields the HCDN loader fills
            loadInfo.currentIndex = (int) chunk.bitrate;
            loadInfo.switchCount = chunk.chunkIndex;
            loadInfo.firstIndex = chunk.chunkEndPos - chunk.chunkStartPos;
            loadInfo.lastIndex = chunk.chunkStartOffset - chunk.chunkStartPos;
            int contentLength = Math.min(33088, chunk.chunkEndPos - chunk.chunkStartOffset);
            int readSize = 0;
            while (isRunning) {
                int len = qtpStream.read(buffer, readSize, contentLength - readSize);
                if (len == -1) {
                    break;
                }
                loadInfo.lastIndex += len;
                readSize += len;
                if (readSize < contentLength) {
                    continue;
                }
                if (chunk.chunkStartOffset + readSize < chunk.chunkEndPos) {
                    listener.onProcess(loadInfo, chunk.chunkStartOffset, buffer, readSize, false, false, chunk.chunkEndPos - chunk.chunkStartPos, taskId);
                    chunk.chunkStartOffset += readSize;
                } else if (loadInfo.chunks.size() > 0) {
                    listener.onProcess(loadInfo, chunk.chunkStartOffset, buffer, readSize, true, false, chunk.chunkEndPos - chunk.chunkStartPos, taskId);
                    chunk = loadInfo.chunks.remove(0);
                    loadInfo.currentIndex = (int) chunk.bitrate;
                    loadInfo.switchCount = chunk.chunkIndex;
                    loadInfo.firstIndex = chunk.chunkEndPos - chunk.chunkStartPos;
                    loadInfo.lastIndex = chunk.chunkStartOffset - chunk.chunkStartPos;
                } else {
                    qtpFinished = true;
                    Logger2.debug("<<-- success " + loadInfo.describe());
                    listener.onProcess(loadInfo, chunk.chunkStartOffset, buffer, readSize, true, true, chunk.chunkEndPos - chunk.chunkStartPos, taskId);
                    return true;
                }
                contentLength = Math.min(33088, chunk.chunkEndPos - chunk.chunkStartOffset);
                readSize = 0;
            }
            qtpFinished = true;
            if (!isRunning || Thread.currentThread().isInterrupted()) {
                listener.onCancel(loadInfo, taskId);
                return false;
            }
            // the body ended before the range did
            listener.onError(loadInfo, ErrorFactory.createMctoError(6, 1, "-1--1", "CDN加载请求过程中的网络错误", loadInfo), taskId);
            return false;
        } catch (InterruptedException e) {
            qtpFinished = true;
            listener.onCancel(loadInfo, taskId);
            return false;
        } catch (Exception ex) {
            qtpFinished = true;
            String errCode = qtpRequest == null ? "-1" : qtpRequest.getResponse().getResponseInfo().classifiedError();
            listener.onError(loadInfo, ErrorFactory.createMctoError(6, 1, errCode + "--1", ErrorFactory.getQtpErrMsgByCode(errCode), loadInfo), taskId);
            return false;
        } finally {
            synchronized (this.threadLock) {
                isRunning = false;
                if (qtpRequest != null) {
                    qtpRequest.close();
                    qtpFinished = false;
                    qtpRequest = null;
                }
            }
        }
    }
}
