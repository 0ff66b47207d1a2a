/*
 * Downloads one movie chunk over QTP from the address in loadInfo.ip and passes it to the
 * MovieLoaderListener in pieces of at most 33088 bytes. call() builds the request, runs it with
 * asynchronous callbacks and blocks on threadLock until a callback sets status or the wait times
 * out, then checks the classified error and the HTTP result and reads Content-Length.
 * setRunning(false) shares that lock, so it can cancel an unfinished request and wake the waiting
 * thread. The finally block closes and clears any request it created.
 */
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

import java.io.EOFException;
import java.util.Objects;

public final class VODVideoInQTPLoaderTask implements Task<Boolean> {

    private static final String TASK_NAME = "VODVideoInQTPLoaderTask";
    private final int taskId;
    private byte[] buffer;
    private MovieLoadInfo loadInfo;

    private MovieLoaderListener listener;
    /**
     * Guards creation and clearing of qtpRequest and changes to status, and is the monitor call()
     * waits on for the response.
     */
    private final Object threadLock = new Object();

    private volatile boolean isRunning = true;
    private volatile QtpRequest qtpRequest;
    /**
     * Set once the body is complete or the load failed, so a later stop does not cancel a request
     * that is already done.
     */
    private volatile boolean qtpFinished = false;
    private volatile int status = 0; //-1失败，0初始，1成功， -2主动取消

    public VODVideoInQTPLoaderTask(byte[] buffer, MovieLoadInfo loadInfo, MovieLoaderListener listener, int id) {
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
        // Stopping sets status to -2 so later callbacks cannot turn it into success, and cancels
        // the request only if it exists and is unfinished.
        synchronized (threadLock) {
            if (this.isRunning != isRunning) {
                this.isRunning = isRunning;
                if(!this.isRunning){
                    status = -2;
                    listener.forceClose();
                    if((qtpRequest != null)&&(!qtpFinished)){
                        qtpRequest.cancel(false);
                    }
                }
            }
            // Notifies even when the state did not change, so a thread waiting for the response
            // always wakes on this call.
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
        Logger2.debug("-->> request " + url);

        // An empty address is reported as an error before any request is built, so the finally
        // block below is not reached.
        if (StringUtils2.isEmpty(url)) {
            MctoPlayerError error = ErrorFactory.createMctoError(18, 1, "03", "URL格式错误:" + url, loadInfo);
            listener.onError(loadInfo, error, taskId);
            return false;
        }
        try {
            try{
            // The request is created only while running, so a stop that came first leaves none,
            // and the check below cancels.
            synchronized (this.threadLock) {
                if(isRunning) {
                    qtpRequest = new QtpRequest(true, true);
                }
            }

            if(!isRunning){
                listener.onCancel(loadInfo, taskId);
                return false;
            }

            int connectTimeout = 1000 * PlayerConfig.getInstance().vodVtsLoadConnectTimeout;
            // Read timeout is retryCount × 3 clamped to 10000–60000 ms: retryCount 0 gives 10000,
            // 5000 gives 15000, 30000 gives 60000.
            int readTimeout = Math.min(60000, Math.max(10000, loadInfo.retryCount * 3));
            qtpRequest.requestConf().moduleID(4014).connectTimeOutMs(connectTimeout).timeOutMs(readTimeout)
                    .httpSockSupport(0).httpUproxySupport(0);
            qtpRequest.request().url(url);

            qtpRequest.setAsyncCallback(new AsyncCallback() {
                @Override
                public void onBodyStart(Response response, QtpStream qtpStream) {
                    synchronized (threadLock) {
                        // Success moves a non-negative status to 1; otherwise min(-1, status)
                        // keeps -2 after a stop and gives -1 for a failure.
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
                // Waits only while status is still 0, so a callback that already fired is not
                // missed; the wait lasts connectTimeout + 1500 ms, e.g. 6500 ms for a 5-second
                // setting, and may end with status still 0.
                if (this.status == 0) {
                    threadLock.wait(connectTimeout + 1500);
                }
            }

            if(!isRunning) {
                // A stop during the wait is reported once as a cancel and ends the task.
                listener.onCancel(loadInfo,taskId);
                return false;
            }

            Response response = qtpRequest.getResponse();
            String errCode = response.getResponseInfo().classifiedError();
            // A classified QTP error is reported only while running; after a stop the same outcome
            // is a cancel.
            if (!ErrorFactory.checkQtpCodeSucceed(errCode)) {
                qtpFinished = true;
                if (isRunning) {
                    ResponseUtils2.logNetInfo(qtpRequest.getResponse(), TASK_NAME);
                    MctoPlayerError error = ErrorFactory.createMctoError(6, 1, errCode + "-" + response.httpCode(), ErrorFactory.getQtpErrMsgByCode(errCode), loadInfo);
                    listener.onError(loadInfo, error, taskId);
                    return false;
                } else {
                    listener.onCancel(loadInfo,taskId);
                    return false;
                }
            }

            if (!response.isSuccess()) {
                qtpFinished = true;
                ResponseUtils2.logNetInfo(qtpRequest.getResponse(), TASK_NAME);
                MctoPlayerError error = ErrorFactory.createMctoError(6, 1, errCode + "-" + response.httpCode(), "CDN加载请求过程中的网络错误",  loadInfo);
                listener.onError(loadInfo, error, taskId);
                return false;
            }
            Logger2.debug("videoIn: " + response.headers());
            //获取大小
            int contentLength = -1;
            try {
                // A missing or non-numeric header leaves -1, and negative values are clamped to
                // -1, e.g. "-5" becomes -1.
                contentLength = Math.max(-1, Integer.parseInt(Objects.requireNonNull(response.headers().get("Content-Length"))));
                Logger2.debug("Content-Length : " + contentLength);
            } catch (Exception err) {
            }

            if (contentLength == -1) {
                Logger2.error("videoIn size , contentLength is -1.");
                MctoPlayerError error = ErrorFactory.createMctoError(18, 4, "20", "chunkSize获取不到", loadInfo);
                listener.onError(loadInfo, error, taskId);
                return false;
            }

            // Records the whole chunk length.
            loadInfo.firstIndex = contentLength;

            //加载文件内容
            QtpStream qtpStream = qtpRequest.getBodyStream();
            int readSize = 0;
            int skipLength = 0;
            // skipLength counts bytes already delivered; each piece is at most 33088 bytes.
            int contentLengthTemp = Math.min(33088, contentLength - skipLength);
            while (isRunning) {
                int len = qtpStream.read(buffer, readSize, contentLengthTemp - readSize);
                if (len == -1) {
                    // An early end of the body while running throws EOFException, reported through
                    // the general catch with the classified QTP error.
                    if (isRunning && skipLength + readSize < contentLength) {
                        throw new EOFException("body ended before Content-Length");
                    }
                    break;
                }

                readSize += len;
                // Only full pieces, or the shorter final one, go to the listener.
                if (readSize < contentLengthTemp) {
                    continue;
                }

                boolean contentFinished = skipLength + readSize >= contentLength; //当前ts加载结束
                if (contentFinished) {
                    qtpFinished = true;
                }

                // Finished and last are the same flag here. Example: 50000 bytes gives a piece at
                // offset 0 of 33088, then one at 33088 of 16912 with both true, after which the
                // remaining length is 0 and the loop ends.
                listener.onProcess(this.loadInfo, skipLength, buffer, readSize, contentFinished, contentFinished, contentLength, taskId);

                skipLength += readSize;
                contentLengthTemp = Math.min(33088, contentLength - skipLength);
                if (contentLengthTemp == 0) {
                    break;
                }
                readSize = 0;
            }

            if (Thread.currentThread().isInterrupted()) {
                listener.onCancel(loadInfo,taskId);
                return false;
            }

            } catch (InterruptedException e) {
                qtpFinished = true;
                if(isRunning) {
                    e.printStackTrace();
                    ResponseUtils2.logNetInfo(qtpRequest.getResponse(), TASK_NAME);
                    MctoPlayerError error = ErrorFactory.createMctoError(6, 1, "-1--1", "超时错误，在指定超时时间内没有从CDN加载得到指定量的播放数据",  loadInfo);
                    listener.onError(loadInfo, error, taskId);
                    return false;
                } else {
                    listener.onCancel(loadInfo, taskId);
                    return false;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                qtpFinished = true;
                ResponseUtils2.logNetInfo(qtpRequest.getResponse(), TASK_NAME);
                String errCode = qtpRequest.getResponse().getResponseInfo().classifiedError();
                MctoPlayerError error = ErrorFactory.createMctoError(6, 1, errCode + "-" + qtpRequest.getResponse().httpCode(), ErrorFactory.getQtpErrMsgByCode(errCode), loadInfo);
                listener.onError(loadInfo, error, taskId);
                return false;
            }

        } finally {
            // Sets isRunning directly rather than through setRunning, so forceClose and cancel are
            // not triggered here; clearing qtpRequest under the lock keeps a later stop from
            // touching the closed request.
            synchronized (this.threadLock) {
                isRunning = false;
                if(qtpRequest != null){
                    qtpRequest.close();
                    qtpFinished = false;
                    qtpRequest = null;
                }
            }
        }
        return true;
    }
}
