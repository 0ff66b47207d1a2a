/*
 * Wraps one native network request, from setup through execution, waiting and teardown. The
 * constructor creates the native handle and hands it to `Request`, so every builder call on
 * `request()` is applied to that handle at once. `execute()` registers the request with
 * `QtpClient`; a sync request then runs on the caller's thread. `run()` calls `executeWait()`,
 * which starts native execution and blocks on `asyncLock` until `qtpCallback.waitStatus` advances
 * or `cancel()`/`close()` set their flags. `asyncLock` is shared with `QtpCallback` and guards the
 * state flags, while `nativeLock` keeps `stop_req` and `destroy_req` from running on the same
 * handle at once.
 */
package com.lormeno.qtp;

import android.util.Log;

import java.io.IOException;

/**
 * Describe: implements Runnable,发起网络请求
 */

public class QtpRequest implements Runnable{

    private Request request = null;
    private Response response = null;
    private QtpCallback qtpCallback = null;
    private boolean fragmentCallback = false;
    /**
     * Native request handle; 0 means not created or already destroyed by `close()`.
     */
    private long jNativeRequestHandle = 0;
    /**
     * Passed with the request handle to every native info query; this class only ever sets it to
     * 0, in `close()`.
     */
    private long jNativeResponseHandle = 0;
    private long jNativeStatusHandle = 0;
    private volatile boolean userCanceled = false;
    private volatile boolean executed = false;
    private volatile boolean running = false;
    private volatile boolean canceled = false;
    private volatile boolean closed = false;
    /**
     * -1 marks "not fetched yet" for the lazy cache in `getRequestID()`.
     */
    private long requestID = -1;
    /**
     * Cached message: `executeWait()` fills it on failure, and `getQtpErrorMsg()` fills it from
     * native code when it is still null.
     */
    private String errMsg = null;
    private String simpleErrCode = null;
    private final Object asyncLock = new Object();
    private final Object nativeLock = new Object();

    private boolean async;
    /**
     * A sync request does not support fragmentCallback, so it is run as a non-fragment request.
     */
    public QtpRequest(boolean async, boolean fragmentCallback) {
        if(!async && fragmentCallback){
            fragmentCallback = false;
        }
        request = new Request();
        response = new Response();
        // The callback gets `asyncLock` itself, so the callback and `executeWait()` synchronize on
        // the same monitor.
        qtpCallback = new QtpCallback(asyncLock);
        this.fragmentCallback = fragmentCallback;
        this.async = async;
        // This runs last because `create()` hands the new handle to the `request` built just
        // above.
        create();
    }

    public QtpRequest(boolean async){
        this(async, false);
    }

    public QtpRequest(){
        this(false);
    }

    //初始化请求
    private void create() {
        // The guard creates the native handle at most once per object.
        if (jNativeRequestHandle != 0) {
            return;
        }
        jNativeRequestHandle = QTP.create_req();
        // `Request` and its `RequestConf` need the handle before any `set_opt` call, so builder
        // calls only work after construction.
        request.setReqpuestHandle(jNativeRequestHandle);
    }

    private void executeWait() throws IOException {
        // Starts native execution with this object, the callback, the HTTP method and both mode
        // flags; the waits below follow its progress through `qtpCallback.waitStatus`.
        QTP.execute(jNativeRequestHandle, this ,qtpCallback,request.getMethod(),async,fragmentCallback);
        response.setHandle(jNativeRequestHandle,jNativeResponseHandle,jNativeStatusHandle);
        response.setUrl(request.getUrl());
        // A cancel or close that arrived during native setup ends the method here without any
        // callback.
        synchronized (asyncLock) {
            if (canceled || closed) {
                return;
            }
        }
        if (fragmentCallback) {
            String error = "";
            synchronized (asyncLock) {
                if (canceled || closed) {
                    return;
                }
                // The loop waits until `waitStatus` leaves 0, testing again after every wake,
                // because `close()` also calls `notifyAll`.
                while (qtpCallback.waitStatus.get() == 0 && !canceled && !closed) {
                    try {
                        asyncLock.wait();
                    } catch (InterruptedException e) {
                        error = "thread interrupted";
                        break;
                    }
                }
            }

            // An interrupted wait is recorded as "thread interrupted", and async callers get
            // `onFinish` with code 1001.
            if (!error.isEmpty()) {
                errMsg = error;
                if (async) {
                    qtpCallback.onFinish(response, 1001L, error);
                }
                return;
            }

            String event = "";
            synchronized (asyncLock) {
                if (canceled || closed) {
                    return;
                }
                // Header parsing is skipped only when the status is at least 3 and an error code
                // is set; otherwise headers come from the callback's header stream before the wait
                // for status 2.
                if (qtpCallback.waitStatus.get() >= 3 && qtpCallback.getErrCode() != 0L) {
                } else {
                    response.parseHeader(qtpCallback.getHeaderStream());
                }
                while (qtpCallback.waitStatus.get() < 2 && !canceled && !closed) {
                    try{
                        asyncLock.wait();
                    } catch (InterruptedException e) {
                        error = "thread interrupted";
                        break;
                    }
                }

            }
            if (!error.isEmpty()) {
                errMsg = error;
                if (async) {
                    qtpCallback.onFinish(response, 1001L, error);
                }
                return;
            }

            synchronized (asyncLock) {
                if (canceled || closed) {
                    return;
                }
                // Only async requests choose an event; for a sync request `event` stays empty and
                // no callback fires.
                if (async) {
                    if (qtpCallback.waitStatus.get() >= 3 && qtpCallback.getErrCode() != 0L) {
                        event = "finish";
                    } else {
                        event = "bodyStart";
                    }
                }
            }

            if (event.equals("bodyStart")) {
                // The consumer gets the body stream and reads the body as it is written into the
                // `QtpStream`.
                qtpCallback.onBodyStart(response, qtpCallback.getBodyStream());

            } else if(event.equals("finish")){
                Log.i("QTPJAVA", " has finished");
                qtpCallback.onFinish(response, qtpCallback.getErrCode(), getQtpErrorMsg());

            }
        } else {
            String error = "";
            synchronized (asyncLock)
            {
                if (canceled || closed) {
                    return;
                }
                // Without fragments, the code waits for `waitStatus` 9 before it reads any result.
                while (qtpCallback.waitStatus.get() < 9 && !canceled && !closed) {
                    try {
                        asyncLock.wait();
                    } catch (InterruptedException e) {
                        error = "thread interrupted";
                        break;
                    }
                }
            }

            if (async && !error.isEmpty()){
                errMsg = error;
                qtpCallback.onFinish(response, 1001L, error);

                return;
            }
            synchronized (asyncLock){
                if(canceled || closed){
                    return;
                }
                error = "";
                while (qtpCallback.waitStatus.get() < 9 && !closed && !canceled){
                    try{
                        asyncLock.wait();
                    } catch (InterruptedException e) {
                        error = "thread interrupted";
                        break;
                    }
                }

            }

            if (!error.isEmpty()) {
                errMsg = error;
                if (async) {
                    qtpCallback.onFinish(response, 1001L, error);
                }
                return;
            }
            long qtpErrCode;
            synchronized (asyncLock){
                if(canceled || closed){
                    return;
                }
                // The code comes from the callback, or from a native query when the callback still
                // holds -1.
                qtpErrCode = getQtpErrorCode();
                if(qtpErrCode == 0L){
                    // The header length is fetched first and then exactly that many header bytes;
                    // the body is read the same way.
                    long header_len = QTP.get_info_long(jNativeRequestHandle,jNativeResponseHandle,jNativeStatusHandle, 2097161);
                    byte[] header = QTP.get_info_byte(jNativeRequestHandle,jNativeResponseHandle,jNativeStatusHandle, 1048584, header_len);
                    response.parseHeader(header, header_len);
                    long body_len = QTP.get_info_long(jNativeRequestHandle, jNativeResponseHandle, jNativeStatusHandle, 2097163);
                    byte[] bodyBytes = QTP.get_info_byte( jNativeRequestHandle,jNativeResponseHandle,jNativeStatusHandle, 1048586, body_len);
                    response.parseBody(bodyBytes, body_len);
                    errMsg = null;
                } else{
                    // For code 1000 the message stays "user canceled" and `userCanceled` is set;
                    // any other nonzero code replaces it with the native message and caches the
                    // request ID.
                    errMsg = "user canceled";
                    if(qtpErrCode == 1000L){
                        userCanceled  = true;
                    } else {
                        errMsg =  getQtpErrorMsg();
                        requestID = getRequestID();
                    }
                 }
            }
            // Async callers get the code with a null message; sync callers read the response and
            // errors after `execute()` returns.
            if (async) {
                qtpCallback.onFinish(response, qtpErrCode, null);
            }
        }
    }


    //cancel请求
    public void cancel(boolean sync){
        synchronized (asyncLock){
            // Repeated calls return early, and a request with no handle (for example after
            // `close()`) is not marked canceled.
            if(canceled || closed){
                return;
            }
            if(jNativeRequestHandle != 0){
                canceled = true;
                Log.w("QTPJAVA", "has cancled");
            }
            else{
                return;
            }
        }
        QtpClient.getInstance().cancel(this);
        // `nativeLock` keeps `close()` from destroying and zeroing the handle between the check
        // and `stop_req`.
        synchronized (nativeLock) {
            if (jNativeRequestHandle != 0) {
                QTP.stop_req( jNativeRequestHandle, sync);
            }
        }
        qtpCallback.close();
    }

    //关闭请求
   public void close(){
        synchronized (asyncLock){
            if(closed){
              return;
            }
            closed = true;
            // This wakes every wait loop in `executeWait()`, which then sees `closed` and returns.
            asyncLock.notifyAll();
        }
        synchronized (nativeLock) {
            // The handles are zeroed under the same lock, so a later `cancel()` sees 0 and skips
            // `stop_req`.
            QTP.destroy_req(jNativeRequestHandle);
            jNativeRequestHandle = 0;
            jNativeResponseHandle = 0;
            jNativeStatusHandle = 0;
        }
    }

    public void execute(){
        // `execute()` works only once; a second call logs and returns.
        synchronized (asyncLock){
            if(!executed){
                executed = true;
            } else {
                Log.e("QTPJAVA","Already Executed");
                return;
            }
        }
        QtpClient.getInstance().execute(this);
        // For async requests `run()` is not called here; running is left to `QtpClient`.
        if(!isAsync()){
            run();
        }
    }
    public void executeEnd(){
        execute();
        if(!isAsync()){
            // A sync request is closed after `run()` returns, destroying the native handle; the
            // header and body are already parsed into `response` by then.
            close();
        }

    }

    public QtpStream getBodyStream() {
        return qtpCallback.getBodyStream();
    }

    public String getHost() {
        return request.getHost();
    }

    public QtpCallback getQtpCallback() {
        return qtpCallback;
    }

    public long getQtpErrorCode() {
        long errCode = qtpCallback.getErrCode();
        // -1 means the callback has no code yet; if the native query throws, the trace is printed
        // and -1 is returned.
        if (errCode == -1) {
            try{
                errCode = QTP.get_info_long(jNativeRequestHandle, jNativeResponseHandle, jNativeStatusHandle, 2097153);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return errCode;
    }

    public String getQtpErrorMsg(){
        if(errMsg == null){
            // Filled lazily from native code, and only while no message is cached.
            errMsg = QTP.get_info_str(jNativeRequestHandle,jNativeResponseHandle,jNativeStatusHandle,1048578);
        }
        return errMsg;
    }
    public Request  getRequest() {
        return request;
    }

    public long getRequestID() {
        if (requestID == -1) {
            requestID = QTP.get_info_long(jNativeRequestHandle, jNativeResponseHandle, jNativeStatusHandle,2097166);
        }
        return requestID;
    }

    public Response getResponse() {
        return response;
    }

    public String getSimpleErrorCode() {
        if (simpleErrCode == null) {
            simpleErrCode = QTP.get_info_str(jNativeRequestHandle, jNativeResponseHandle, jNativeStatusHandle, 1048636);
        }
        return simpleErrCode;
    }

    public boolean isAsync() {
        return async;
    }


    public boolean isFragmentCallback() {
        return fragmentCallback;
    }

    public Request request(){
        long timeout = request.getRequestConf().getReadtimeOutMs();
        // The read timeout reaches the callback only when it is at least 100 ms: 50 is ignored,
        // 3000 is applied. Set the timeout in the config before calling this.
        if (timeout>=100) {
            qtpCallback.setReadTimeOut(timeout);
        }
        return request;
    }

    public RequestConf requestConf() {
        return request.getRequestConf();
    }

    @Override
    public void run() {
        try{
            // The `running` flag makes the body run at most once, even if both `execute()` and
            // `QtpClient` call `run()`.
            synchronized (asyncLock){
                if(running){
                    Log.e("QTPJAVA","Already Running");
                    return;
                } else{
                    running = true;
                }
                if(canceled){
                    Log.w("QTPJAVA","Already cancled");
                    return;
                } else if (closed){
                    Log.e("QTPJAVA","Already closed");
                    return;
                }
            }
            // The `finally` below runs even after the early returns above, so `QtpClient.finished`
            // is always reported.
            executeWait();

        } catch (IOException e) {
            e.printStackTrace();
        } catch(Exception ignored){

        } finally {

            QtpClient.getInstance().finished(this);
        }
    }

    /**
     * `execute()` and `executeWait()` read this flag, so set it before `execute()`.
     */
    public void setAsync(boolean async){ this.async = async; }

    public void setAsyncCallback(AsyncCallback asyncCallback) {
        qtpCallback.setAsyncCallback(asyncCallback);
    }

}
