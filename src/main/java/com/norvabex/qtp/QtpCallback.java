/*
 * Collects a native request's response in two phases: header chunks go into headerStream until a
 * two-byte CRLF chunk ends the header, then body chunks go into bodyStream. Progress is published
 * through waitStatus under this object's monitor with notify. That lets a thread waiting on the
 * callback wake when the header is ready (1), the body starts (2), the request ends before the
 * header finished (3) or after it (4), or the native side reports completion (9). A 300, 301 or
 * 302 status line discards the collected header, so the next response's header replaces it.
 */
package com.norvabex.qtp;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 用于Java层接受在native的QTP SDK中callback回来数据，分两段接收并组装Qtp数据对象Request
 * 第一段为QTP Request携带的header的收集，第二段为QTP Reqest携带的body的收集
 * onHttpHeaderCallBack和onHttpBodyCallBack由native回调
 * onHttpFinishCallBack为QTP SDK在QTP Request请求结束后对本次请求的总结
 *
 * QtpCallback receive data calling back in native from QTP SDK and assemble it to Qtp object  QtpRequest
 * include two parts:the first is header data and second is body data.
 * onHttpHeaderCallBack and onHttpBodyCallBack are called back from native.
 * onHttpFinishCallBack is conclusion about request for QTP Request by QTP SDK.
 */
public final class QtpCallback {
  private AsyncCallback asyncCallback;
  private long errCode = -1;
  private boolean redirect = false;
  private boolean headerFinish = false;
  private String statusLine = "";
  private final static int initHeaderSize = 1024;
  private final static int initBodySize = 10240;
  private final QtpStream headerStream;
  private final QtpStream bodyStream;
  private boolean bodyWrite = true;
  private volatile boolean finish = false;
  private volatile boolean close = false;
  /**
   * Readers compare these codes with < and >=, so their order matters; for example, any value of 2
   * or more means the body has begun or the request has ended.
   */
  public AtomicInteger waitStatus = new AtomicInteger(0); // 0 none 1 header ready  2 body start 3 error  4 finish 9 native finish

  public QtpCallback(AsyncCallback asyncCallback) {
    this.asyncCallback = asyncCallback;
    this.headerStream = new QtpStream(initHeaderSize);
    this.bodyStream = new QtpStream(initBodySize);

  }

  public QtpCallback(AsyncCallback asyncCallback, int headerStreamSize, int bodyStreamSize) {
    this.asyncCallback = asyncCallback;
    this.headerStream = new QtpStream(headerStreamSize);
    this.bodyStream = new QtpStream(bodyStreamSize);

  }

  public QtpCallback(int headerStreamSize, int bodyStreamSize) {
    this.asyncCallback = null;
    this.headerStream = new QtpStream(headerStreamSize);
    this.bodyStream = new QtpStream(bodyStreamSize);
  }

  public QtpCallback() {
    this.asyncCallback = null;
    this.headerStream = new QtpStream(initHeaderSize);
    this.bodyStream = new QtpStream(initBodySize);
  }

  public void checkRedirect() {
    // Matching uses the space-padded code, so "HTTP/1.1 302 Found" sets redirect, while 303 or 307
    // do not.
    if (statusLine.contains(" 300 ") || statusLine.contains(" 301 ") || statusLine.contains(" 302 ")) {
      redirect = true;
    }
  }

  public void close() {
    if (!close) {
      // bodyWrite is cleared before the streams close, so onHttpBodyCallBack stops writing to
      // them; the close flag makes repeated calls do nothing.
      bodyWrite = false;
      close = true;
      synchronized (this) {
        headerStream.close();
        bodyStream.close();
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

  public void onBodyStart(Response response, QtpStream qtpStream) {
    if (asyncCallback != null) {
      asyncCallback.onBodyStart(response, qtpStream);
    }
  }

  public void onFinish(Response response, long errCode, String errMsg) {
    if (asyncCallback != null) {
      asyncCallback.onFinish(response, errCode, errMsg);
    }
  }

  public void onHttpBodyCallBack(byte[] buffer, int size) {
    // The first body chunk ends the header even if no CRLF chunk arrived; when no header bytes
    // were collected, body writing is switched off.
    if (!headerFinish) {
      if (headerStream.getSize() == 0) {
        bodyWrite = false;
      }
      headerFinish = true;
      headerStream.finish(0L);
    }
    // Only the first move below 2 takes the lock and notifies; later chunks find status 2 already
    // set and skip it.
    if (waitStatus.get() < 2) {
      synchronized (this) {
        waitStatus.set(2);
        notify();
      }
    }
    if (!close && bodyWrite) {
      bodyStream.write(buffer, size);
    }
  }

  public void onHttpCallBack(long requestID, long code, long messageID, long errCode) {
    // Records the native result and wakes the non-fragment waiter, which loops until status
    // reaches 9.
    this.errCode = errCode;
    synchronized (this) {
      waitStatus.set(9);
      notify();
    }
    finish = true;
  }

  public void onHttpFinishCallBack(long requestID, long code, long messageID, long errCode) {
    this.errCode = errCode;
    bodyWrite = false;

    finish = true;

    // The body stream is finished with the error code; if the header never completed, the header
    // stream gets the same code and waiters see status 3 instead of 4.
    bodyStream.finish(errCode);

    if (!headerFinish) {
      synchronized (this) {
        waitStatus.set(3);
        notify();
      }
      headerFinish = true;
      headerStream.finish(errCode);
    } else {
      synchronized (this) {
        waitStatus.set(4);
        notify();
      }
    }
  }

  public void onHttpHeaderCallBack(byte[] buffer, int size) {

    // The first chunk after construction, or after a redirect reset, is taken as the status line.
    if (statusLine.isEmpty()) {
      statusLine = new String(buffer, 0, size, StandardCharsets.UTF_8);
      checkRedirect();
    }

    if (!close) {
      headerStream.write(buffer, size);
      // A two-byte "\r\n" chunk is the blank line that ends a header block.
      if (size == 2) {
        String end = new String(buffer, 0, size, StandardCharsets.UTF_8);
        if (end.equals("\r\n")) {
          if (redirect) {
            // The reset runs under the monitor so that, after a redirect, the header of the next
            // response starts from an empty stream and a fresh status line.
            synchronized (this) {
              statusLine = "";
              headerStream.clear();
              redirect = false;
            }
          } else if (!headerFinish) {
            headerFinish = true;
            headerStream.finish(0L);
            synchronized (this) {
              waitStatus.set(1);
              notify();
            }
          }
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

  public void setReadTimeOut(long readTimeOut) {
    // Only the body stream gets this timeout; the header stream keeps its own setting.
    this.bodyStream.setReadTimeOut(readTimeOut);
  }

  public void setRedirect(boolean isRedirect) {
    this.redirect = isRedirect;
  }

  public void setStatusLine(String statusLine) {
    this.statusLine = statusLine;
  }

  public static int getInitBodySize() {
    return initBodySize;
  }

  public static int getInitHeaderSize() {
    return initHeaderSize;
  }

}
