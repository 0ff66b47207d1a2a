/*
 * Downloads one HLS transport-stream segment with a QtpRequest and passes it to an
 * IHLSTSLoadListener in chunks the size of the buffer, while sending network statistics as JSON to
 * an optional ILoaderStateCallBack. call() checks the URL, takes a one-permit semaphore shared by
 * every instance, sets timeouts and starts the request asynchronously. It then blocks on
 * threadLock until the async callback or setRunning(false) changes status, or the wait times out.
 * After that it checks transport and HTTP errors and reads the body into the shared buffer, ending
 * with onError, onCancel or a final onProcess. Static fields hold the last segment index seen and
 * a retry counter that goes into every JSON record.
 */
package com.tortevik.hls.extModel.task;

import com.tortevik.common.task.ITask;
import com.tortevik.common.utils.LoggerUtil;
import com.tortevik.common.utils.StringUtil;
import com.tortevik.common.utils.Tools;
import com.tortevik.hls.ILoaderStateCallBack;
import com.tortevik.hls.bean.PlaybackError;
import com.tortevik.hls.extModel.config.CooperRuntime;
import com.tortevik.hls.extModel.data.HLSLoadInfo;
import com.lormeno.qtp.AsyncCallback;
import com.lormeno.qtp.QtpRequest;
import com.lormeno.qtp.QtpStream;
import com.lormeno.qtp.Response;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public final class HLSTSLoadTask implements ITask<Boolean> {
    /**
     * Used as the name of the executing thread and as the debug tag; the thread keeps that name
     * after the task returns.
     */
    private static final String TASK_NAME = "HLSTSLoadTask";
    /**
     * Index of the segment most recently passed to a constructor; a new index resets retryNum,
     * while repeating the same index keeps the count.
     */
    private static volatile int lastLoadindex = -1;
    // only one segment is loaded at a time
    private static Semaphore loadChunkTaskSemaphore = new Semaphore(1);
    /**
     * Reported as "retrytime" and raised only when call() fails with an exception while still
     * running. It is set to 0 whenever a task for a new index is built, so the starting value 1
     * survives only if the first index is -1.
     */
    private static AtomicInteger retryNum = new AtomicInteger(1);
    private final HLSLoadInfo loadInfo;
    /**
     * Reused for every chunk, so its length sets how many bytes each onProcess call receives and
     * its contents are replaced by the next chunk.
     */
    private final byte[] buffer;
    private final IHLSTSLoadListener listener;
    /**
     * Nulled in call()'s finally, so no statistics are sent after the task ends.
     */
    private ILoaderStateCallBack loadCallBack;
    private volatile boolean isRunning = true;
    /**
     * Parsed Content-Length, or -1 when the header is missing, cannot be parsed or is not
     * positive; -1 switches completion detection to end of stream.
     */
    private volatile int contentLength = -1;
    /**
     * Guarded by threadLock so setRunning can cancel it from another thread; it is null before the
     * request is built and after call() finishes.
     */
    private QtpRequest qtpRequest = null;
    /**
     * Set once the read loop ends so that a later setRunning(false) no longer cancels a request
     * whose body was already read.
     */
    private boolean loadfinish = false;
    private final Object threadLock = new Object();
    /**
     * Holds 0 while waiting for the response, 1 once the body starts or the request finishes
     * cleanly, -1 on request failure and -2 after cancellation. The callbacks use Math.min(-1,
     * status), so a failure never overwrites -2.
     */
    private volatile int status = 0;

    public HLSTSLoadTask(HLSLoadInfo hlsLoadInfo, byte[] buffer, IHLSTSLoadListener listener, ILoaderStateCallBack loadCallBack) {
        this.loadInfo = hlsLoadInfo;
        this.listener = listener;
        this.loadCallBack = loadCallBack;
        this.buffer = buffer;
        if (lastLoadindex != hlsLoadInfo.index) {
            lastLoadindex = hlsLoadInfo.index;
            retryNum.set(0);
        }
    }

    /**
     * Builds the statistics record sent to loadCallBack. With a null response it reports the
     * requested URL and zero timings. Otherwise it takes the final URL and server IP from the
     * response, falling back to tsUrl and "" when either is null or empty. JSON put failures are
     * only printed, so a partly filled record can still be returned.
     */
    private String getNetInfoOnce(Response response) {
        String url;
        String ip;
        JSONObject record = new JSONObject();
        try {
            record.put("qyid", CooperRuntime.getInstance().qyid).put("urltype", "ts");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (response == null) {
            try {
                record.put("effectiveurl", loadInfo.tsUrl);
                record.put("server_ip", "");
                record.put("resptd", 0);
                record.put("respbody", "");
                record.put("tscl", 0);
                record.put("elapse", 0);
                record.put("loadsize", loadInfo.loadSize);
                record.put("retrytime", retryNum.get());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return record.toString();
        }
        url = response.getFinalUrl();
        if (url == null || url.isEmpty()) {
            LoggerUtil.w("cannot get url");
            url = loadInfo.tsUrl;
        }
        ip = response.getResponseInfo().serverIP();
        if (ip == null || ip.isEmpty()) {
            LoggerUtil.w("cannot get ip");
            ip = "";
        }
        try {
            record.put("effectiveurl", url);
            record.put("server_ip", ip);
            record.put("resptd", (int) (response.getResponseInfo().startTransTime()));
            record.put("respbody", "");
            record.put("tscl", response.httpCode());
            record.put("elapse", loadInfo.getElapseInt());
            record.put("loadsize", loadInfo.loadSize);
            record.put("retrytime", retryNum.get());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return record.toString();
    }

    @Override
    public boolean isRunning() {
        return isRunning;
    }

    /**
     * Called from another thread to stop or resume the task. Stopping sets status to -2 and
     * cancels a request still in flight. notifyAll wakes call() from its connect wait so it sees
     * the cancellation at once instead of after the timeout.
     */
    @Override
    public void setRunning(boolean running) {
        synchronized (threadLock) {
            isRunning = running;
            if (!running) {
                status = -2;
                if (qtpRequest != null && !loadfinish) {
                    qtpRequest.cancel(false);
                }
            }
            threadLock.notifyAll();
        }
    }

    @Override
    public void cleanup() {

    }

    /**
     * Returns true only when the body was read to end of stream and either no length was known or
     * at least Content-Length bytes, counting offSet, were delivered; every other path notifies
     * the listener and returns false.
     */
    @Override
    public Boolean call() {
        Thread.currentThread().setName(TASK_NAME);
        String finalUrl = loadInfo.tsUrl;
        LoggerUtil.d("-->> request " + loadInfo.toLoadInfoString() + " , " + loadInfo.tsUrl);
        if (null != loadCallBack)
            loadCallBack.onStart(finalUrl);

        // An illegal URL fails before the semaphore is taken, so it never holds up other segments.
        if (StringUtil.isIllegalUrl(finalUrl)) {
            PlaybackError error = new PlaybackError("DOWNLOAD_TS",
                    "NETWORK_PARAMETER_ERROR",
                    loadInfo.getElapseInt(),
                    "url is illegal",
                    finalUrl,
                    loadInfo);
            if (null != loadCallBack) {
                String netInfo = getNetInfoOnce(null);
                loadCallBack.onError(netInfo, "", 0);
            }
            listener.onError(loadInfo, error);
            return false;
        }
        // Records whether the permit was obtained so the finally block releases only a permit this
        // task holds; acquire() can be interrupted before it succeeds.
        boolean acquired = false;
        try {
            loadChunkTaskSemaphore.acquire();
            acquired = true;
            // The request is created under the lock that setRunning uses. A cancel that comes
            // first means no request exists, and one that comes later finds the request and
            // cancels it.
            synchronized (threadLock) {
                if (isRunning) {
                    qtpRequest = new QtpRequest(true, true);
                }
            }
            // Catches a cancellation that arrived while waiting for the semaphore.
            if (!isRunning || status < 0) {
                LoggerUtil.w("task cancle");
                listener.onCancel(loadInfo);
                return false;
            }
            // Configured values are multiplied by 1000 to give the milliseconds that
            // connectTimeOutMs and readtimeOutMs expect.
            int connectTimeOut = 1000 * CooperRuntime.getInstance().hls_ts_load_connect_timeout;
            int readtimeOut = 1000 * CooperRuntime.getInstance().hls_ts_load_read_timeout;
            // Overall timeout is the segment duration times a configured factor, clamped to 10
            // 000..60 000 ms: a product of 4 000 becomes 10 000, 30 000 stays and 90 000 becomes
            // 60 000.
            int timeOut = Math.min(60_000, Math.max(10 * 1000, loadInfo.duration * CooperRuntime.getInstance().hls_ts_load_complete_timeout_duration_times));

            qtpRequest.requestConf()
                    .moduleID(4014)
                    .connectTimeOutMs(connectTimeOut)
                    .readtimeOutMs(readtimeOut)
                    .timeOutMs(timeOut);

            qtpRequest.request().url(finalUrl);
            // Both callbacks only move status and wake the waiting thread; the body itself is read
            // synchronously below.
            qtpRequest.setAsyncCallback(new AsyncCallback() {
                @Override
                public void onBodyStart(Response response, QtpStream qtpStream) {
                    synchronized (threadLock) {
                        // Success sets status to 1 only if it was not already failed or cancelled;
                        // otherwise status becomes -1, or stays -2 after a cancel.
                        status = response.isSuccess() && status >= 0 ? 1 : Math.min(-1, status);
                        threadLock.notifyAll();
                    }
                }

                @Override
                public void onFinish(Response response, long errorCode, String filePath) {
                    synchronized (threadLock) {
                        status = errorCode == 0 && status >= 0 ? 1 : Math.min(-1, status);
                        threadLock.notifyAll();
                    }
                }
            });
            qtpRequest.execute();
            try {
                // wait until the body starts or the request finishes
                synchronized (threadLock) {
                    // A single timed wait of connectTimeOut plus 1.5 s; on timeout or a spurious
                    // wakeup the code falls through to the error-code and HTTP checks below.
                    if (0 == status) {
                        threadLock.wait(connectTimeOut + 1500);
                    }
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag, then reports by status: 0 means no response arrived
                // and is treated as a timeout, -2 is a cancellation, and anything else is a
                // processing error.
                Thread.currentThread().interrupt();
                if (status == 0) {
                    PlaybackError error = new PlaybackError("DOWNLOAD_TS", "NETWORK_PARAMETER_ERROR", loadInfo.getElapseInt(), "qtpError : timeOut", finalUrl, loadInfo);
                    String netInfo = getNetInfoOnce(qtpRequest.getResponse());
                    int durationInt = loadInfo.getElapseInt();
                    if (null != loadCallBack) {
                        loadCallBack.onWarn(netInfo, durationInt);
                        loadCallBack.onError(getNetInfoOnce(qtpRequest.getResponse()), "", durationInt);
                    }
                    listener.onError(loadInfo, error);
                    return false;
                } else if (status == -2) {
                    LoggerUtil.w("task cancle");
                    listener.onCancel(loadInfo);
                    return false;
                } else {
                    PlaybackError error = new PlaybackError("DOWNLOAD_TS", "NETWORK_PARAMETER_ERROR", loadInfo.getElapseInt(), "processError", finalUrl, loadInfo);
                    String netInfo = getNetInfoOnce(qtpRequest.getResponse());
                    int durationInt = loadInfo.getElapseInt();
                    if (null != loadCallBack) {
                        loadCallBack.onWarn(netInfo, durationInt);
                        loadCallBack.onError(getNetInfoOnce(qtpRequest.getResponse()), "", durationInt);
                    }
                    listener.onError(loadInfo, error);
                    return false;
                }

            }
            if (!isRunning) {
                LoggerUtil.w("task cancle");
                listener.onCancel(loadInfo);
                return false;
            }
            // A non-zero transport error code ends the task before the response is read.
            if (0 != qtpRequest.getQtpErrorCode()) {
                PlaybackError error = new PlaybackError("DOWNLOAD_TS", "NETWORK_PARAMETER_ERROR", loadInfo.getElapseInt(), "qtpError : " + qtpRequest.getQtpErrorCode(), finalUrl, loadInfo);
                String netInfo = getNetInfoOnce(qtpRequest.getResponse());
                int durationInt = loadInfo.getElapseInt();
                // onWarn flags a load that took at least as long as the segment duration: with
                // duration 6000, an elapse of 6200 warns and 5000 does not.
                if (0 < loadInfo.duration && durationInt >= loadInfo.duration) {
                    if (null != loadCallBack)
                        loadCallBack.onWarn(netInfo, durationInt);
                    LoggerUtil.w("load warning, duration: " + loadInfo.duration + ", resume: " + durationInt);
                }
                if (null != loadCallBack)
                    loadCallBack.onError(netInfo, "", durationInt);
                listener.onError(loadInfo, error);
                return false;
            }
            Response response = qtpRequest.getResponse();
            boolean complete = false;
            if (!response.isSuccess()) {
                PlaybackError error = new PlaybackError("DOWNLOAD_TS", "NETWORK_PARAMETER_ERROR", loadInfo.getElapseInt(), "httpError : " + response.httpCode(), finalUrl, loadInfo);
                String netInfo = getNetInfoOnce(qtpRequest.getResponse());
                int durationInt = loadInfo.getElapseInt();
                if (0 < loadInfo.duration && durationInt >= loadInfo.duration) {
                    if (null != loadCallBack)
                        loadCallBack.onWarn(netInfo, durationInt);
                    LoggerUtil.w("load warning, duration: " + loadInfo.duration + ", resume: " + durationInt);
                }
                if (null != loadCallBack)
                    loadCallBack.onError(netInfo, "", durationInt);
                listener.onError(loadInfo, error);
                return false;
            }
            try {
                // requireNonNull turns a missing header into an exception, which the catch below
                // swallows, leaving contentLength at -1.
                contentLength = Integer.parseInt(Objects.requireNonNull(response.headers().get("Content-Length")));
                if (0 >= contentLength)
                    contentLength = -1;
                LoggerUtil.d("ts , " + loadInfo.index + " , contentLen: " + contentLength);
            } catch (Exception e) {
                e.printStackTrace();
            }

            InputStream ins = qtpRequest.getBodyStream();
            try {
                int len = 0, totalRead = 0;
                // Short reads build up in totalRead until the buffer is full, and only then is the
                // buffer delivered. The loop stops at end of stream or when setRunning(false)
                // clears isRunning.
                while (isRunning && (len = ins.read(buffer, totalRead, buffer.length - totalRead)) != -1) {
                    totalRead += len;

                    if (totalRead == buffer.length) {
                        if (contentLength != -1) {
                            // With a 65 536-byte buffer and Content-Length 150 000, the chunks at
                            // offSet 0 and 65 536 are not complete. offSet then reaches 131 072,
                            // and the 18 928-byte tail left after the loop gives 150 000 >= 150
                            // 000, so the tail is delivered as complete.
                            complete = loadInfo.offSet + totalRead >= contentLength;
                            listener.onProcess(loadInfo, loadInfo.offSet, buffer, totalRead, contentLength, complete);
                        } else
                            listener.onProcess(loadInfo, loadInfo.offSet, buffer, totalRead, contentLength, false);
                        // offSet adds up full chunks and marks where the next one starts; the last
                        // partial chunk is delivered below without advancing it, and when the body
                        // ends on a buffer boundary that last delivery carries 0 bytes.
                        loadInfo.offSet += totalRead;
                        totalRead = 0;
                    }
                }

                loadfinish = true;
                if (!isRunning) {
                    listener.onCancel(loadInfo);
                    return false;
                }
                // Without a known length, reaching end of stream counts as success and the
                // remaining bytes go out as the final chunk.
                if (contentLength == -1) {
                    String netInfo = getNetInfoOnce(response);
                    int durationInt = loadInfo.getElapseInt();
                    if (0 < loadInfo.duration && durationInt >= loadInfo.duration) {
                        if (null != loadCallBack)
                            loadCallBack.onWarn(netInfo, durationInt);
                        Tools.debug(response, TASK_NAME);
                    }
                    if (null != loadCallBack)
                        loadCallBack.onDone(netInfo, durationInt);
                    listener.onProcess(loadInfo, loadInfo.offSet, buffer, totalRead, contentLength, true);
                    LoggerUtil.d("<<-- success " + loadInfo.toLoadInfoString());
                } else {
                    // Fewer bytes than Content-Length means the stream ended early; the partial
                    // tail is still delivered with complete false and then reported as a cancel
                    // rather than an error.
                    complete = loadInfo.offSet + totalRead >= contentLength;
                    if (complete) {
                        String netInfo = getNetInfoOnce(response);
                        int durationInt = loadInfo.getElapseInt();
                        if (0 < loadInfo.duration && durationInt >= loadInfo.duration) {
                            if (null != loadCallBack)
                                loadCallBack.onWarn(netInfo, durationInt);
                            Tools.debug(response, TASK_NAME);
                        }
                        if (null != loadCallBack)
                            loadCallBack.onDone(netInfo, durationInt);
                        LoggerUtil.d("<<-- success " + loadInfo.toLoadInfoString());
                    }
                    listener.onProcess(loadInfo, loadInfo.offSet, buffer, totalRead, contentLength, complete);
                    if (!complete) {
                        listener.onCancel(loadInfo);
                        LoggerUtil.w("<<-- finish but not done " + loadInfo.toLoadInfoString());
                        return false;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Status -2 means the read failed because setRunning(false) cancelled the request,
                // so it is reported as a cancel.
                if (status == -2) {
                    listener.onCancel(loadInfo);
                    return false;
                } else {
                    PlaybackError error = new PlaybackError("DOWNLOAD_TS", "NETWORK_PARAMETER_ERROR", loadInfo.getElapseInt(), "read timeOut, qtpError : " + qtpRequest.getQtpErrorMsg(), finalUrl, loadInfo);
                    int durationInt = loadInfo.getElapseInt();
                    if (null != loadCallBack)
                        loadCallBack.onError(getNetInfoOnce(response), "", durationInt);
                    listener.onError(loadInfo, error);
                    return false;
                }
            } finally {
                // Closes the body stream and the response on every read outcome, including the
                // returns above.
                if (ins != null)
                    ins.close();
                response.close();
            }
        } catch (Exception e) {
            // Other exceptions count as errors and raise retryNum only if the task was not
            // stopped; a stopped task reports a cancel.
            if (isRunning) {
                PlaybackError error = new PlaybackError("DOWNLOAD_TS", "NETWORK_PARAMETER_ERROR", loadInfo.getElapseInt(), "qtpError : " + qtpRequest.getQtpErrorCode(), finalUrl, loadInfo);
                if (null != loadCallBack)
                    loadCallBack.onError(getNetInfoOnce(qtpRequest.getResponse()), "", loadInfo.getElapseInt());
                listener.onError(loadInfo, error);
                retryNum.incrementAndGet();
            } else {
                listener.onCancel(loadInfo);
            }
            return false;
        } finally {
            // Runs on every exit. It closes and clears the request under the lock so setRunning
            // cannot cancel a closed request, drops the callback and frees the permit for the next
            // segment.
            synchronized (threadLock) {
                if (null != qtpRequest) {
                    qtpRequest.close();
                    qtpRequest = null;
                }
            }
            loadCallBack = null;
            if (acquired) {
                loadChunkTaskSemaphore.release();
            }
        }
        return true;
    }
}
