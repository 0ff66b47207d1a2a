/*
 * Downloads one ad resource through a Qtp request and streams its body to a ProgressListener in
 * fixed 33088-byte chunks. call() takes a class-wide single permit, so only one task at a time
 * across all instances runs the request and read phase. It starts the request asynchronously and
 * then waits on lock until a callback or setRunning(false) changes status. After the wait it
 * checks the response, reads the body into the caller's buffer and ends with exactly one of
 * onError, onCancel or a final onProcess; setRunning(false) from another thread cancels the work.
 * The finally block records pingback channel and timing data, closes the request and releases the
 * permit.
 */
package com.norvabex.hcdntv.ad.task;

import com.norvabex.base.PlayerConfig;
import com.norvabex.base.pingback.PingbackManager;
import com.norvabex.base.utils.Logger2;
import com.norvabex.base.utils.StringUtils2;
import com.norvabex.hcdntv.video.model.TaskInfo2;
import com.norvabex.player.mcto.ErrorFactory;
import com.norvabex.player.mcto.MctoPlayerError;
import com.norvabex.qtp.AsyncCallback;
import com.norvabex.qtp.QtpRequest;
import com.norvabex.qtp.QtpStream;
import com.norvabex.qtp.Response;
import com.norvabex.qtp.ResponseInfo;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Semaphore;

public final class ADLoaderTask implements com.norvabex.base.task.Task<Boolean> {


    private static final String TASK_NAME = "ADLoaderTask";

    /**
     * Static with one permit, so every instance shares it and downloads run one after another,
     * never in parallel.
     */
    private static Semaphore loadChunkTaskSemaphore = new Semaphore(1);

    private TaskInfo2 loadInfo = null;

    private ProgressListener listener;

    private final int taskId;

    /**
     * Volatile because the read loops poll it without holding lock while another thread may call
     * setRunning.
     */
    private volatile boolean isRunning = true;

    private final Object lock = new Object();

    private QtpRequest qtpRequest = null;
    /**
     * Request progress kept under lock: 0 while waiting, 1 when the response or body has started
     * successfully, -1 on failure, -2 once cancelled through setRunning(false).
     */
    private volatile int status = 0;
    /**
     * Caller-owned and reused for every chunk, so it must hold at least 33088 bytes.
     */
    private byte[] buffer;
    //qtp是否已经结束连接
    private volatile boolean qtpFinished = false;

    public ADLoaderTask(byte[] buffer, TaskInfo2 loadInfo,
                        ProgressListener listener, int taskId) {
        this.loadInfo = loadInfo;
        this.listener = listener;
        this.buffer = buffer;
        this.taskId = taskId;
    }

    @Override
    public boolean isRunning() {
        return isRunning;
    }

    @Override
    public void setRunning(boolean running) {
        // Holding lock keeps the status change and the cancel atomic with respect to request
        // creation in call() and to the callbacks.
        synchronized (lock) {
            isRunning = running;
            if (!running) {
                // Setting -2 stops call() from creating a request later, because it only creates
                // one while status is not negative.
                status = -2;
                // Cancels only a live request; once qtpFinished is set the connection has already
                // ended.
                if (qtpRequest != null && !qtpFinished) {
                    qtpRequest.cancel(false);
                }
            }
            // Wakes call() if it is waiting for the connection, so a cancel is noticed at once
            // rather than after the timeout.
            lock.notifyAll();
        }
    }

    @Override
    public Boolean call() {
        Thread.currentThread().setName(TASK_NAME);
        Logger2.debug("-->> request " + loadInfo.describe() + " , "
                + loadInfo.ip);
        String url = loadInfo.ip;
        Response response = null;

        // An empty URL fails before the permit is taken, so no release is needed on this path.
        if (StringUtils2.isEmpty(url)) {
            MctoPlayerError error = ErrorFactory.createMctoError(
                    18,
                    1, "3-0",
                    "URL格式错误:" + url,
                    loadInfo);
            listener.onError(loadInfo, error, taskId);
            return false;
        }

        // -1 means the start time is unset, so only the first task to reach this point records it.
        if (PingbackManager.getInstance().resultPingback.lastTime == -1) {
            PingbackManager.getInstance().resultPingback.lastTime = System.currentTimeMillis();
        }

        boolean acquired = false;
        try {
            loadChunkTaskSemaphore.acquire();
            acquired = true;
            synchronized (lock) {
                if (isRunning && status >= 0) {
                    qtpRequest = new QtpRequest(true, true);
                }
            }

            // Load chunk by Qtp

            if(isRunning) {
                int connectTimeout = PlayerConfig.getInstance().vodAdLoadConnectTimeout * 1000;
                // Clamped between 10000 and 60000; for example retryCount 5000 gives 15000, and
                // retryCount 0 gives 10000.
                int timeout = Math.min(60000, Math.max(10000, loadInfo.retryCount*3));


                qtpRequest.requestConf()
                        .moduleID(4009)
                        .connectTimeOutMs(connectTimeout)
                        .timeOutMs(timeout)
                        .httpSockSupport(loadInfo.hasError ? 1 : 0)
                        .httpUproxySupport(loadInfo.isCached ? 1 : 0);
                qtpRequest.setAsyncCallback(new AsyncCallback() {
                    @Override
                    public void onFinish(Response response, long code, String error) {
                        synchronized (lock) {
                            // Math.min(-1, status) keeps an earlier -2 cancel instead of
                            // overwriting it with a plain failure.
                            status = code == 0 && status >= 0 ? 1 : Math.min(-1, status);
                            lock.notifyAll();
                        }
                    }

                    @Override
                    public void onBodyStart(Response response, QtpStream qtpStream) {
                        synchronized (lock) {
                            // A body that starts on a non-success response counts as a failure,
                            // just like a nonzero finish code.
                            status = response.isSuccess() && status >= 0 ? 1 : Math.min(-1, status);
                            lock.notifyAll();
                        }
                    }
                });

                qtpRequest.request().url(url);
                qtpRequest.execute();

                synchronized (lock) {
                    // Waits only if no callback has already set status. This is a single timed
                    // wait, so the code goes on after notify or timeout and leaves the outcome to
                    // the response checks below.
                    if(status == 0) {
                        lock.wait(connectTimeout + 1500);
                    }
                }
            } else {
                listener.onCancel(loadInfo, taskId);
                return false;
            }

            // Catches a cancel that arrived during the wait.
            if(!isRunning) {
                listener.onCancel(loadInfo, taskId);
                return false;
            }

            // Stored in the outer variable so the finally block can read its headers and timings
            // for the pingback.
            response = qtpRequest.getResponse();

            ResponseInfo info = response.getResponseInfo();
            String errCode = info.classifiedError();
            // check qtp's error
            if (!ErrorFactory.checkQtpCodeSucceed(errCode)) {
                // Handling the qtp request failed
                qtpFinished = true;
                String errMsg = ErrorFactory.getQtpErrMsgByCode(errCode);
                MctoPlayerError error = ErrorFactory.createMctoError(
                        18,
                        1, errCode + "-" + response.httpCode(), errMsg, loadInfo);
                listener.onError(loadInfo, error, taskId);
                return false;
            }

            if (!response.isSuccess()) {
                // Handling http request failed
                qtpFinished = true;
                MctoPlayerError error = ErrorFactory.createMctoError(
                        18,
                        1, errCode + "-" + response.httpCode(),
                        "CDN加载请求过程中的网络错误", loadInfo);
                listener.onError(loadInfo, error, taskId);
                return false;
            }

            int contentLength = -1;
            try {
                String value = response.headers().get("Content-Length");
                if (value != null) {
                    contentLength = Integer.parseInt(value);
                }
                // A zero or negative header value is treated the same as a missing one, as unknown
                // length -1.
                if (contentLength <= 0) {
                    contentLength = -1;
                }
                Logger2.debug("Content-Length : " + contentLength);
            } catch (Exception e) {
                // a missing or malformed header leaves the length unknown (-1)
            }

            // try-with-resources closes the body stream on every exit, including cancel and error
            // returns.
            try (java.io.InputStream bodyStream = qtpRequest.getBodyStream()) {
                int offset = loadInfo.offset;
                while (true) {
                    // fill the buffer completely before handing it to the listener
                    int length = 0;
                    boolean full = false;
                    // Each chunk is 33088 bytes. Stopping via setRunning(false) leaves a partial
                    // chunk, which is then reported as a cancel.
                    while (isRunning()) {
                        // Reads into the buffer after the bytes already collected, asking only for
                        // what is still needed to reach 33088.
                        int read = bodyStream.read(buffer, length, 33088 - length);
                        if (read == -1) {
                            break;
                        }
                        length += read;
                        if (length >= 33088) {
                            full = true;
                            break;
                        }
                    }
                    // A chunk left partial because isRunning turned false is dropped and reported
                    // as a cancel.
                    if (!isRunning()) {
                        listener.onCancel(loadInfo, taskId);
                        return false;
                    }
                    if (full) {
                        // The next loop pass writes over buffer from index 0, so the listener must
                        // use or copy these bytes before it returns.
                        listener.onProcess(loadInfo, offset, buffer, length, false, contentLength, taskId);
                        offset += length;
                        continue;
                    }
                    Logger2.debug("<<-- success " + loadInfo.describe());
                    qtpFinished = true;
                    // The last chunk holds the remainder. For a 70000-byte body: two full chunks
                    // of 33088, then 3824 bytes with the final flag set. A body that is an exact
                    // multiple of 33088 ends with a final call of length 0.
                    listener.onProcess(loadInfo, offset, buffer, length, true, contentLength, taskId);
                    break;
                }
            } catch (IOException e) {
                e.printStackTrace();
                qtpFinished = true;
                // A read that fails because of a cancel is reported as a cancel, not as an error.
                if (!isRunning) {
                    listener.onCancel(loadInfo, taskId);
                    return false;
                }
                String errorCode = qtpRequest.getResponse().getResponseInfo().classifiedError();
                MctoPlayerError error = ErrorFactory.createMctoError(
                        18,
                        1, errorCode + "-" + qtpRequest.getResponse().httpCode(),
                        ErrorFactory.getQtpErrMsgByCode(errorCode), loadInfo);
                listener.onError(loadInfo, error, taskId);
                return false;
            }

            return true;
        } catch (InterruptedException e) {
            // Restores the interrupt flag that the blocked acquire or wait cleared.
            Thread.currentThread().interrupt();
            qtpFinished = true;
            // An interrupt while still running is an error; after setRunning(false) it counts as a
            // cancel.
            if (isRunning) {
                MctoPlayerError error = ErrorFactory.createMctoError(
                        18,
                        1, "-1--1",
                        "广告下载任务异常中断，没有从CDN加载得到指定量的播放数据", loadInfo);
                listener.onError(loadInfo, error, taskId);
                return false;
            }
            listener.onCancel(loadInfo, taskId);
            return false;
        } finally {
            try {
                if (qtpRequest != null && response != null){
                    if (PingbackManager.getInstance().resultPingback.isNotFinished(taskId)) {
                        if (PingbackManager.getInstance().resultPingback.channel.isEmpty()) {
                            String channel = "0";
                            Map<String, String> headers = response.headers();
                            if (headers != null) {
                                String value = headers.get("QY-H-M");
                                // Channel becomes "1" when the QY-H-M header is exactly "MISS",
                                // otherwise "0", and it is written only while the shared channel
                                // is still empty.
                                if (value != null && value.equals("MISS")) {
                                    channel = "1";
                                }
                            }
                            if (PingbackManager.getInstance().resultPingback.channel.isEmpty()) {
                                PingbackManager.getInstance().resultPingback.channel = channel;
                            } else {
                                PingbackManager.getInstance().resultPingback.channel += "-" + channel;
                            }
                        }
                    }
                }
            } catch (Throwable t) {
                // pingback bookkeeping must not affect the task result
            }
            // Timings are recorded once per pingback, only while resolveTime is empty, and each is
            // scaled by 1000.
            if (PingbackManager.getInstance().resultPingback.isNotFinished(taskId)
                    && PingbackManager.getInstance().resultPingback.resolveTime.isEmpty()
                    && response != null) {
                try {
                    ResponseInfo responseInfo = response.getResponseInfo();
                    PingbackManager.getInstance().resultPingback.resolveTime =
                            String.valueOf(responseInfo.resolveTime() * 1000.0);
                    PingbackManager.getInstance().resultPingback.connectTime =
                            String.valueOf(responseInfo.connectTime() * 1000.0);
                    PingbackManager.getInstance().resultPingback.appConnectTime =
                            String.valueOf(responseInfo.appConnectTime() * 1000.0);
                    PingbackManager.getInstance().resultPingback.startTransTime =
                            String.valueOf(responseInfo.startTransTime() * 1000.0);
                } catch (Exception e) {
                    // timing info is optional
                }
            }
            // Closing under lock keeps setRunning from cancelling a request that is being closed,
            // and nulling it marks that no request is active.
            synchronized (lock) {
                if (qtpRequest != null) {
                    qtpRequest.close();
                    // Reset so a later run does not start with a finished flag left from this one.
                    qtpFinished = false;
                    qtpRequest = null;
                }
            }
            // An interrupt during acquire leaves acquired false, so a permit that was never taken
            // is not released.
            if (acquired) {
                loadChunkTaskSemaphore.release();
            }
        }
    }

    @Override
    public void cleanup() {
    }
}
