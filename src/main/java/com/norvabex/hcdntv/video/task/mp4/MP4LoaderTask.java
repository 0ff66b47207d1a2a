/*
 * Downloads one byte range of an .amp4 URL through a QTP request and hands it to a LoaderListener,
 * either as one complete moov block or as a run of fixed-size chunks that ends with a last chunk.
 * call() builds the signed URL and starts the asynchronous request. It then blocks on lock until a
 * callback or setRunning changes status or the wait times out, and after that reads the body
 * stream synchronously. setRunning may be called from another thread: it clears isRunning, marks
 * status as canceled and cancels the in-flight request, and the read loops check isRunning between
 * reads. A static single-permit semaphore lets only one task's call() run at a time, and the
 * shared static buffer relies on that.
 */
package com.norvabex.hcdntv.video.task.mp4;

import com.norvabex.base.PlayerConfig;
import com.norvabex.base.jni.IxnoTix;
import com.norvabex.base.task.Task;
import com.norvabex.base.utils.Logger2;
import com.norvabex.base.utils.StringUtils2;
import com.norvabex.hcdntv.extraAudio.LoadInfo;
import com.norvabex.player.mcto.ErrorFactory;
import com.norvabex.player.mcto.MctoPlayerError;
import com.norvabex.qtp.AsyncCallback;
import com.norvabex.qtp.QtpRequest;
import com.norvabex.qtp.QtpStream;
import com.norvabex.qtp.Response;

import java.io.IOException;
import java.util.concurrent.Semaphore;

public final class MP4LoaderTask implements Task<Boolean> {
    private static final String TASK_NAME = "MP4LoaderTask";
    /**
     * Cleared by setRunning(false) from another thread; volatile so the wait and the read loops
     * see the change.
     */
    private volatile boolean isRunning = true;
    /**
     * Set once call() has settled its outcome, so a late setRunning(false) does not cancel a
     * request that is done; reset when the request is closed.
     */
    private volatile boolean qtpFinished = false;
    /**
     * Static, so every instance shares the single permit and at most one call() downloads at a
     * time.
     */
    private static Semaphore loadChunkTaskSemaphore = new Semaphore(1);
    private final int taskId;
    private LoadInfo loadInfo;
    private LoaderListener listener;
    /**
     * Chunk buffer of 16384 * 2 + 64 = 32832 bytes, shared by all instances and refilled after
     * each onProgress returns, so a listener that keeps chunk data must copy it.
     */
    private static byte[] buffer = null;
    /**
     * Set in call() and cleared in its finally block under lock, so setRunning only cancels a
     * request that has not been closed yet.
     */
    private volatile QtpRequest qtpRequest = null;
    private final Object lock = new Object();
    /**
     * 0 while waiting for the response, 1 once the body has started or the request has ended well,
     * -1 on a failed response and -2 after cancellation. The callbacks use Math.min(-1, status),
     * so -1 or 1 never overwrites -2.
     */
    private volatile int status = 0;

    public MP4LoaderTask(LoadInfo loadInfo, LoaderListener listener, int taskId) {
        this.loadInfo = loadInfo;
        this.listener = listener;
        this.taskId = taskId;
        // Allocated on first construction only; later tasks reuse the same array.
        if (buffer == null) {
            buffer = new byte[16384 * 2 + 64];
        }
    }


    @Override
    public boolean isRunning() {
        return this.isRunning;
    }

    @Override
    public void setRunning(boolean running) {
        // Holding lock keeps this from racing the finally block in call() that closes and nulls
        // qtpRequest.
        synchronized (lock) {
            isRunning = running;
            if (!running) {
                status = -2;
                if (qtpRequest != null && !qtpFinished) {
                    qtpRequest.cancel(false);
                }
            }
            // Wakes call() if it is blocked in the timed wait for the response, on start as well
            // as on stop.
            lock.notifyAll();
        }
    }

    @Override
    public Boolean call() {
        Thread.currentThread().setName(TASK_NAME);
        java.io.InputStream body = null;
        int length=0;
        Response response = null;
        String url;
        int canceledPos;
        boolean acquired = false;
        try {
            // Blocks while another MP4LoaderTask is inside call(). An InterruptedException here
            // reaches the outer catch with acquired still false and is reported as a cancel.
            loadChunkTaskSemaphore.acquire();
            acquired = true;
            // Thread.interrupted() also clears the interrupt flag, so the later isInterrupted()
            // checks see only interrupts that arrive after this point.
            if (isRunning && !Thread.interrupted()) {
                StringBuilder builder = new StringBuilder(loadInfo.url);
                if (loadInfo.authInfo != null && loadInfo.url != null) {
                    // name is the text between the last '/' and '.amp4'; for example
                    // '.../seg01.amp4?x=1' gives 'seg01'. It is joined to t to compute ibt.
                    String name = loadInfo.url.
                            substring(loadInfo.url.lastIndexOf("/") + 1, loadInfo.url.indexOf(".amp4"));
                    // Parameters are appended with '&', so url is expected to carry a query string
                    // already.
                    builder.append("&t=").append(loadInfo.authInfo.t);
                    builder.append("&cid=CLIENT_ID_PLACEHOLDER");
                    builder.append("&vid=").append(loadInfo.authInfo.vid);
                    builder.append("&QY00001=").append(loadInfo.authInfo.qy00001);
                    builder.append("&ptime=").append(loadInfo.authInfo.ptime);
                    builder.append("&ib=").append(IxnoTix.getIb(1));
                    builder.append("&ibt=").append(IxnoTix.getIbt(loadInfo.authInfo.t + name));
                }
                url = builder.append("&pv=0.2").toString();
                if (!StringUtils2.isEmpty(url)) {
                    Logger2.info("-->> request " + loadInfo.describe() + "url : " + loadInfo.url);
                    // The config value is multiplied by 1000 and passed as milliseconds; the wait
                    // below allows 1500 ms more.
                    int connectTimeOut = PlayerConfig.getInstance().vodAmp4LoadConnectTimeout * 1000;
                    // Three times endTime - startTime, clamped to 10000..60000 ms: a span of 5000
                    // gives 15000, 2000 gives 10000 and 30000 gives 60000.
                    int timeOut = Math.min(60000,
                            Math.max(10000, (loadInfo.endTime - loadInfo.startTime) * 3));
                    qtpRequest = new QtpRequest(true, true);
                    qtpRequest.requestConf().moduleID(4020).connectTimeOutMs(connectTimeOut)
                            .timeOutMs(timeOut);
                    qtpRequest.request().url(url).
                            header("Range", "bytes=" + loadInfo.startPos + "-" + (loadInfo.endPos - 1));
                    qtpRequest.setAsyncCallback(new AsyncCallback() {
                        @Override
                        public void onBodyStart(Response response, QtpStream stream) {
                            synchronized (lock) {
                                // A success moves a nonnegative status to 1. A failure, or a
                                // status that is already canceled, yields min(-1, status), so -2
                                // stays -2.
                                status = response.isSuccess() && status >= 0 ? 1 : Math.min(-1, status);
                                lock.notifyAll();
                            }
                        }

                        @Override
                        public void onFinish(Response response, long networkResult, String statusLine) {
                            synchronized (lock) {
                                // A networkResult of 0 counts as a clean finish; otherwise the
                                // same rule as onBodyStart applies.
                                status = networkResult == 0 && status >= 0 ? 1 : Math.min(-1, status);
                                lock.notifyAll();
                            }
                        }
                    });
                    // The callbacks report back only through status and a notify on lock.
                    qtpRequest.execute();
                    try {
                        // wait until the body starts, the request ends or the connect timeout passes
                        synchronized (lock) {
                            if (isRunning && status == 0) {
                                // One timed wait, not a loop: after a notify or the timeout,
                                // call() goes on to the response whatever status is now.
                                lock.wait(connectTimeOut + 1500);
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        qtpFinished = true;
                        MctoPlayerError err;
                        // A status still at 0 means no callback fired, and this is reported as a
                        // timeout; otherwise it is reported as an interrupted load followed by a
                        // cancel.
                        if (status == 0) {
                            err = ErrorFactory.createMctoError(1000001,
                                    1, "-1--1", "超时错误，在指定超时时间内没有从CDN加载得到指定量的播放数据", loadInfo);
                            listener.onError(loadInfo, err,taskId);
                        } else {
                            err = ErrorFactory.createMctoError(1000001,
                                    1, "-1--1", "InterruptedException 异常", loadInfo);
                            listener.onError(loadInfo, err,taskId);
                            Logger2.debug("task cancle");
                            listener.onCancel(loadInfo,taskId);
                        }
                        return false;
                    }
                    if (isRunning) {
                        // moovData is allocated only if absent; a preset array is reused and must
                        // hold at least endPos - startPos bytes.
                        if (loadInfo.isMoov && loadInfo.moovData == null) {
                            loadInfo.moovData = new byte[loadInfo.endPos - loadInfo.startPos];
                        }
                        // Fetched even when the wait timed out with status still 0.
                        response = qtpRequest.getResponse();
                        String classifiedError = response.getResponseInfo().classifiedError();
                        // The transport-level check comes first; an HTTP failure is handled
                        // separately below, with the http code in the error string.
                        if (ErrorFactory.checkQtpCodeSucceed(classifiedError)) {
                            if (response.isSuccess()) {
                                // In the moov branch canceledPos is the write offset into
                                // moovData; in the chunk branch it holds each read's byte count.
                                canceledPos = 0;
                                body = qtpRequest.getBodyStream();
                                try {
                                    if (loadInfo.isMoov) {
                                        canceledPos = 0;
                                        while (true) {
                                            if (!isRunning) {
                                                break;
                                            }
                                            // Reads only into the unfilled tail. With a 1000-byte
                                            // range, reads of 600 then 400 bytes fill it; a stream
                                            // that ends after 600 returns -1 and leads to the
                                            // IOException below.
                                            length = body.read(loadInfo.moovData, canceledPos, loadInfo.endPos - loadInfo.startPos - canceledPos);
                                            if (length == -1) {
                                                break;
                                            }
                                            canceledPos += length;
                                            // Only a completely filled moov is delivered; a stream
                                            // that ends early falls out of the loop and is
                                            // reported as an error.
                                            if (canceledPos == loadInfo.endPos - loadInfo.startPos) {
                                                // isInterrupted() leaves the flag set, unlike the
                                                // Thread.interrupted() check at the start.
                                                if (Thread.currentThread().isInterrupted()) {
                                                    listener.onCancel(loadInfo,taskId);
                                                    return false;
                                                } else {
                                                    qtpFinished = true;
                                                    // The whole moov goes out in one call with
                                                    // isLastChunk true.
                                                    listener.onProgress(loadInfo, loadInfo.moovData, loadInfo.endPos - loadInfo.startPos, true, taskId);
                                                    return true;
                                                }
                                            }
                                        }
                                    } else {
                                        while (true) {
                                            // Fill offset within buffer for the current chunk; it
                                            // restarts at 0 for each chunk.
                                            int readLength = 0;
                                            while (true) {
                                                if (isRunning) {
                                                    // A read may return fewer bytes than asked, so
                                                    // reading repeats until the 32832-byte buffer is
                                                    // full or the stream ends.
                                                    canceledPos = body.read(buffer, readLength,
                                                            16384 * 2 + 64 - readLength);
                                                    if (canceledPos != -1) {
                                                        readLength += canceledPos;
                                                        if (readLength == 16384 * 2 + 64) {
                                                            if (Thread.currentThread().isInterrupted()) {
                                                                listener.onCancel(loadInfo, taskId);
                                                                return false;
                                                            } else {
                                                                // Full chunks go out with isLastChunk false. A
                                                                // 70000-byte body gives two 32832-byte chunks, then
                                                                // a 4336-byte last chunk.
                                                                listener.onProgress(loadInfo, buffer, readLength, false, taskId);
                                                                break;
                                                            }
                                                        }
                                                        continue;
                                                    }
                                                }
                                                // Reached at end of stream or on cancel. A cancel is
                                                // reported as such; otherwise what was read so far is
                                                // sent as the last chunk, and it may be empty.
                                                if (!isRunning) {
                                                    qtpFinished = true;
                                                    listener.onCancel(loadInfo, taskId);
                                                    return false;
                                                }
                                                if (Thread.currentThread().isInterrupted()) {
                                                    listener.onCancel(loadInfo,taskId);
                                                    return false;
                                                } else {
                                                    qtpFinished = true;
                                                    Logger2.info("<<-- success " + loadInfo.describe());
                                                    listener.onProgress(loadInfo, buffer, readLength, true,taskId);
                                                    return true;
                                                }
                                            }
                                        }
                                    }
                                    // Reached only from the moov loop, when it stopped before
                                    // filling moovData.
                                    if (!isRunning) {
                                        qtpFinished = true;
                                        listener.onCancel(loadInfo, taskId);
                                        return false;
                                    }
                                    // Sent to the IOException handler so an early end is reported
                                    // the same way as a read failure.
                                    throw new IOException("body ended before the range end");
                                } catch (IOException ex) {
                                    qtpFinished = true;
                                    // The code string is the classified error with a fixed -200
                                    // suffix instead of the response's http code.
                                    String ioClassifiedError = response.getResponseInfo().classifiedError();
                                    MctoPlayerError err = ErrorFactory.createMctoError(1000001,
                                            1,
                                            ioClassifiedError + "-200",
                                            ErrorFactory.getQtpErrMsgByCode(ioClassifiedError),
                                            loadInfo);
                                    listener.onError(loadInfo, err,taskId);
                                    return false;
                                }
                            } else {
                                // The transport succeeded but response.isSuccess() is false; the
                                // code string pairs the classified error with the http code.
                                qtpFinished = true;
                                MctoPlayerError err = ErrorFactory.createMctoError(1000001,
                                        1,
                                        classifiedError + "-" + response.httpCode(),
                                        "CDN加载请求过程中的网络错误",
                                        loadInfo);
                                listener.onError(loadInfo, err,taskId);
                                return false;
                            }
                        } else {
                            // QTP reported a transport failure; the message comes from
                            // getQtpErrMsgByCode.
                            qtpFinished = true;
                            MctoPlayerError err = ErrorFactory.createMctoError(1000001,
                                    1,
                                    classifiedError + "-" + response.httpCode(),
                                    ErrorFactory.getQtpErrMsgByCode(classifiedError),
                                    loadInfo);
                            listener.onError(loadInfo, err,taskId);
                            return false;
                        }
                    } else {
                        // Stopped while waiting for the response.
                        qtpFinished = true;
                        Logger2.debug("task cancle");
                        listener.onCancel(loadInfo,taskId);
                        return false;
                    }
                } else {
                    // Reported with code '3-0' when the built URL is empty.
                    MctoPlayerError err = ErrorFactory.createMctoError(1000001,
                            1,
                            "3-0", "URL格式错误:" + url, loadInfo);
                    listener.onError(loadInfo, err,taskId);
                    return false;
                }
            } else {
                listener.onCancel(loadInfo,taskId);
                return false;
            }
        } catch (Exception e) {
            // Any other exception, including an interrupt while taking the permit, is reported as
            // a cancel rather than an error.
            qtpFinished = true;
            listener.onCancel(loadInfo, taskId);
            return false;
        } finally {
            // Closing under lock keeps setRunning from cancelling a request while it is being
            // closed; qtpFinished is reset along with the nulled request.
            synchronized (lock) {
                if (response != null) {
                    response.close();
                }
                if (qtpRequest != null) {
                    qtpRequest.close();
                    qtpFinished = false;
                    qtpRequest = null;
                }
            }
            // only give back a permit that was actually taken
            if (acquired) {
                loadChunkTaskSemaphore.release();
            }
        }
    }

    /**
     * Nothing to release here; call() closes the response and the request itself.
     */
    @Override
    public void cleanup() {

    }
}
