/*
 * Collects one HTTP response from push callbacks into two QtpStream buffers, for header and body
 * bytes, and reports progress to a waiting thread through waitStatus plus notify on a
 * caller-supplied lock object. onHttpHeaderCallBack keeps the first line as the status line and
 * appends lines until a bare CRLF line: a 300/301/302 status discards the block, and any other
 * status finishes the header with state 1. onHttpBodyCallBack completes the header if needed, sets
 * state 2 and appends body bytes. onHttpFinishCallBack finishes both streams with state 3 or 4,
 * onHttpCallBack sets 9, and close() shuts both streams and wakes every waiter.
 */
package com.lormeno.qtp;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

public final class QtpCallback {

    /**
     * Initial sizes handed to the QtpStream constructors by the two constructors that take no
     * sizes: 1024 for the header and 10 * 1024 = 10240 for the body.
     */
    private final static int initHeaderSize = 1024;
    private final static int initBodySize = 10 * 1024;

    private final QtpStream headerStream;
    private final QtpStream bodyStream;

    /**
     * Shared monitor supplied by the caller; every waitStatus change below is made while holding
     * it and is followed by notify, so a thread waiting on the same object can re-read waitStatus.
     */
    private final Object lock;

    /**
     * Stays -1 until onHttpCallBack or onHttpFinishCallBack stores the code they receive.
     */
    private long errCode = -1;

    /**
     * Set by checkRedirect from the status line and cleared when the CRLF ending that header block
     * arrives.
     */
    private boolean redirect = false;
    private boolean headerFinish = false;
    private String statusLine = "";

    /**
     * Gate for appending body bytes; cleared by close(), by onHttpFinishCallBack, and by body data
     * arriving when no header bytes were ever written.
     */
    private boolean bodyWrite = true;

    /**
     * Volatile because isFinish/isClose are read from threads other than the one delivering
     * callbacks.
     */
    private volatile boolean finish = false;
    private volatile boolean close = false;

    //0 等待中 1 header完成 2 body开始 3 header未完成即结束 4 header完成后结束 9 出错
    public AtomicInteger waitStatus = new AtomicInteger(0);

    /**
     * May be null, in which case onBodyStart and onFinish do nothing.
     */
    private AsyncCallback asyncCallback;

    public QtpCallback(AsyncCallback asyncCallback, Object lock) {
        this.asyncCallback = asyncCallback;
        this.headerStream = new QtpStream(initHeaderSize);
        this.bodyStream = new QtpStream(initBodySize);
        this.lock = lock;
    }

    public QtpCallback(AsyncCallback asyncCallback, int initHeaderSize, int initBodySize, Object lock) {
        this.asyncCallback = asyncCallback;
        this.headerStream = new QtpStream(initHeaderSize);
        this.bodyStream = new QtpStream(initBodySize);
        this.lock = lock;
    }

    public QtpCallback(int initHeaderSize, int initBodySize, Object lock) {
        this.asyncCallback = null;
        this.headerStream = new QtpStream(initHeaderSize);
        this.bodyStream = new QtpStream(initBodySize);
        this.lock = lock;
    }

    public QtpCallback(Object lock) {
        this.asyncCallback = null;
        this.headerStream = new QtpStream(initHeaderSize);
        this.bodyStream = new QtpStream(initBodySize);
        this.lock = lock;
    }

    public static int getInitBodySize() {
        return initBodySize;
    }

    public static int getInitHeaderSize() {
        return initHeaderSize;
    }

    /**
     * The code must have a space on each side, so "HTTP/1.1 302 Found" matches.
     */
    public void checkRedirect() {
        if (statusLine.contains(" 300 ") || statusLine.contains(" 301 ") || statusLine.contains(" 302 ")) {
            redirect = true;
        }
    }

    /**
     * The close flag makes repeat calls no-ops; bodyWrite is cleared first so a concurrent
     * onHttpBodyCallBack stops appending, and notifyAll wakes every thread waiting on the lock
     * rather than just one.
     */
    public void close() {
        if (!close) {
            bodyWrite = false;
            close = true;

            synchronized (lock) {
                headerStream.close();
                bodyStream.close();
                lock.notifyAll();
            }

        }
    }

    public QtpStream getBodyStream() {
        return bodyStream;
    }

    public long getErrCode() {
        return errCode;
    }

    public QtpStream getHeaderStream() {
        return headerStream;
    }

    public String getStatusLine() {
        return statusLine;
    }

    public boolean isBodyWrite() {
        return bodyWrite;
    }

    public boolean isClose() {
        return close;
    }

    public boolean isFinish() {
        return finish;
    }

    public boolean isHeaderFinish() {
        return headerFinish;
    }

    public boolean isRedirect() {
        return redirect;
    }

    public void onBodyStart(Response response, QtpStream bodyStream) {
        if (asyncCallback != null) {
            asyncCallback.onBodyStart(response, bodyStream);
        }
    }

    public void onFinish(Response response, long errCode, String errCodeMsg) {
        if (asyncCallback != null) {
            asyncCallback.onFinish(response, errCode, errCodeMsg);
        }
    }

    /**
     * Body data arriving before the CRLF header terminator forces the header to be treated as
     * complete; if not a single header byte was written, body writing is switched off for the rest
     * of the response.
     */
    public void onHttpBodyCallBack(byte[] data, int datalen) {
        //兼容异常处理 处理了300/301的情况
        if (!headerFinish) {
            if (headerStream.getSize() == 0) {
                bodyWrite = false;
            }
            headerFinish = true;
            headerStream.finish(0L);
        }

        // Only states 0 and 1 are raised to 2, so a finish state 3 or 4 or the error state 9 is
        // never overwritten here.
        if (waitStatus.get() < 2) {
            synchronized (lock) {
                waitStatus.set(2);
                lock.notify();
            }
        }

        // Bytes are dropped, not buffered, once closed or once body writing is switched off.
        if (close || !bodyWrite) {
            return;
        }

        bodyStream.write(data, datalen);
    }

    /**
     * Error path: stores the code and publishes state 9 before setting finish; neither stream is
     * finished here.
     */
    public void onHttpCallBack(long re1, long re2, long error, long errCode) {
        this.errCode = errCode;

        synchronized (lock) {
            waitStatus.set(9);
            lock.notify();
        }
        finish = true;
    }

    /**
     * bodyWrite is cleared before the body stream is finished so no more data is appended after
     * it. If the header never completed, both streams are finished with the same errCode and the
     * state is 3; otherwise the state is 4.
     */
    public void onHttpFinishCallBack(long re1, long re2, long error, long errCode) {
        this.errCode = errCode;
        this.bodyWrite = false;

        finish = true;

        bodyStream.finish(errCode);
        if (!headerFinish) {
            synchronized (lock) {
                waitStatus.set(3);
                lock.notify();
            }

            headerFinish = true;
            headerStream.finish(errCode);

        } else {
            synchronized (lock) {
                waitStatus.set(4);
                lock.notify();
            }
        }

    }

    /**
     * The first call after construction or after a redirect reset becomes the status line, decoded
     * as UTF-8; it is captured even after close, but header bytes are not stored then.
     */
    public void onHttpHeaderCallBack(byte[] data, int datalen) {
        if (statusLine.isEmpty()) {
            statusLine = new String(data, 0, datalen, StandardCharsets.UTF_8);
            checkRedirect();
        }

        if (close) {
            return;
        }

        headerStream.write(data, datalen);

        // The end of the header block is recognised only as a callback carrying exactly the two
        // bytes CR LF, so each header line must arrive as its own callback.
        if (datalen == 2 && new String(data, 0, datalen, StandardCharsets.UTF_8).equals("\r\n")) {

            // For a redirect the block is thrown away and the status line emptied, so the next
            // response's first line is captured afresh; waitStatus is left unchanged.
            if (redirect) {
                synchronized (lock) {
                    statusLine = "";
                    headerStream.clear();
                    redirect = false;
                }

            } else if (!headerFinish){
                headerFinish = true;
                headerStream.finish(0L);

                synchronized (lock) {
                    waitStatus.set(1);
                    lock.notify();
                }
            }
        }

    }

    public void setAsyncCallback(AsyncCallback asyncCallback) {
        this.asyncCallback = asyncCallback;
    }

    public void setHeaderFinish(boolean headerFinish) {
        this.headerFinish = headerFinish;
    }

    /**
     * Only the body stream gets the timeout.
     */
    public void setReadTimeOut(long timeOut){
        bodyStream.setReadTimeOut(timeOut);
    }

    public void setRedirect(boolean redirect) {
        this.redirect = redirect;
    }

    public void setStatusLine(String statusLine) {
        this.statusLine = statusLine;
    }
}
