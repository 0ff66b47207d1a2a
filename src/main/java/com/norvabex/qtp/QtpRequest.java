package com.norvabex.qtp;

import java.io.IOException;
import java.io.InterruptedIOException;

/**
 * QTP数据请求类，collocate with QtpClient.
 * 具体使用:
 * 1、new QtpRequest(boolean,boolean)
 * 2、通过QtpRequest封装的method，ex.:  QtpRequest.request(),QtpRequest.setAsyncCallback(AsyncCallback),注册callback
 * 3、QtpRequest.execute QtpRequest.executeEnd QtpRequest.close 提交Qtp请求，请求完进行close
 * 4、QtpRequest.getResponse QtpRequest.getRequest QtpRequest.getQtpCallback 获取QTP请求的数据，(getHeader&Body，如果是callback模式获得Stream)
 * 5、QtpRequest.getQtpErrorCode获取错误码，通过QtpClient.status_msg 获取错误信息,可用requestID 去协助定位错误
 * 6、QtpRequest.cancel 当前request取消（QtpClient.cancel会一次性取消所有请求（异步同步））
 *
 *
 * Qtp Request data class.
 * How to use:
 * 1、new QtpRequest(boolean,boolean)
 * 2、Use the packaged methods of QtpRequest，ex.:  QtpRequest.request(),QtpRequest.setAsyncCallback(AsyncCallback) to register callback.
 * 3、QtpRequest.execute QtpRequest.executeEnd QtpRequest.close Submit Qtp request. Release it when request is end.
 * 4、QtpRequest.getResponse QtpRequest.getRequest QtpRequest.getQtpCallback Get data.(getHeader&Body，when it's callback will get Stream)
 * 5、QtpRequest.getQtpErrorCode Get Error code,Use the QtpClient.status_msg to get Error msg, requestId helps for positioning problems.
 * 6、QtpRequest.cancel
 */
public class QtpRequest implements Runnable {

  private Request request = null;
  private Response response = null;
  private QtpCallback qtpCallback = null;
  private boolean fragmentCallback = false;

  private long jNativeRequestHandle = 0;
  private long jNativeResponseHandle = 0;
  private long jNativeStatusHandle = 0;
  private volatile boolean userCanceled = false;

  /**
   * true 已调用execute，false 调用execute前
   */
  private volatile boolean executed = false;
  private volatile boolean running = false;
  private volatile boolean canceled = false;
  private volatile boolean closed = false;
  private long requestID = -1;

  private boolean async;

  private String errMsg = null;
  private String simpleErrCode = null;  //QTP错误码1048636
  private final Object nativeLock = new Object();

  /**
   * 创建Qtp请求的实例，用于进行网络请求
   *
   * Create the Qtp Request,use It if to request the data of web.
   *
   * @param async 同步/异步 true异步 false同步
   *              Whether it's async.
   * @param fragmentCallback 部分请求， 先返回header，body分块返回，配合stream设计 ----一般用于大文件。
   *                         true 通过qtpCallback提供Stream，在onBodyStart实现流数据获取
   *                         false 阻塞完全处理；onFinish返回完整Response
   *                         同步请求不支持fragmentCallback
   *
   *                         true   body is provided by the stream of qtpCallback, handed over in onBodyStart.
   *                         false  the request is processed completely, onFinish returns the complete Response.
   *                         Not supported for sync requests.
   */
  @SuppressWarnings("WeakerAccess")
  public QtpRequest(boolean async, boolean fragmentCallback) {
    // A sync request does not support fragmentCallback, so it is run as a non-fragment request.
    fragmentCallback = async && fragmentCallback;
    if (!(!async && fragmentCallback)) {
      this.request = new Request();
      this.response = new Response();
      this.qtpCallback = new QtpCallback();

      this.fragmentCallback = fragmentCallback;
      this.async = async;

      create();
    }
  }

  public QtpRequest(boolean async) {
    this(async, false);
  }

  public QtpRequest() {
    this(false, false);
  }

  /**
   * Create Qtp request by native.
   *
   * request will be create by new QtpRequest(boolean,boolean).
   */
  private void create() {
    if (jNativeRequestHandle == 0) {
          jNativeRequestHandle = QTP.create_req();
      request.setReqpuestHandle(jNativeRequestHandle);
    }
  }

  private void executeWait() throws InterruptedIOException {

    // Blocks or returns according to native behaviour; the wait loops below then rely on
    // QtpCallback changing waitStatus.
    QTP.execute(this.jNativeRequestHandle, this, this.qtpCallback, this.request.getMethod(), this.async, this.fragmentCallback);

    response.setHandle(this.jNativeRequestHandle, this.jNativeResponseHandle, this.jNativeStatusHandle);
    response.setUrl(this.request.getUrl());

    // Cancel was requested before the native request was running, so it is stopped here instead of
    // waiting.
    if (userCanceled && !canceled) {
      //没有发到QTP SDK的请求
      cancel(false);
    } else if (fragmentCallback) {
      synchronized (qtpCallback) {
        //等待HeaderFinished时解析返回
        while (qtpCallback.waitStatus.get() == 0) {
          try {
            System.currentTimeMillis();
            qtpCallback.wait();
          } catch (InterruptedException e) {
            e.printStackTrace();
            errMsg = "thread interrupted";
            //async Msg callback
            if (async) {
              qtpCallback.onFinish(response, 1001, errMsg);
            }
            throw new InterruptedIOException(errMsg);
          }
        }

        //parse header unless the request ended early with an error
        if (qtpCallback.waitStatus.get() < 3 || qtpCallback.getErrCode() == 0) {
          this.response.parseHeader(qtpCallback.getHeaderStream());
        }
        //wait for body start or finish
        while (qtpCallback.waitStatus.get() < 2) {
          try {
            System.currentTimeMillis();
            qtpCallback.wait();
          } catch (InterruptedException e) {
            e.printStackTrace();
            errMsg = "thread interrupted";
            if (async) {
              qtpCallback.onFinish(response, 1001, errMsg);
            }
            throw new InterruptedIOException(errMsg);
          }
        }
        //header finished async call back
        if (async) {
          // An error that ends the request in the header stage goes to onFinish, so onBodyStart is
          // never called for it.
          if (qtpCallback.waitStatus.get() >= 3 && qtpCallback.getErrCode() != 0) {
            //错误在头信息就全部结束
            qtpCallback.onFinish(response, qtpCallback.getErrCode(), getQtpErrorMsg());
          } else {
            qtpCallback.onBodyStart(response, qtpCallback.getBodyStream());
          }
        }
      }
    } else {
      synchronized (qtpCallback) {
        // An interrupt of an async request is reported through onFinish with code 1001, and the
        // wait ends by throwing; a sync request goes on waiting.
        while (qtpCallback.waitStatus.get() < 9) {
          try {
            System.currentTimeMillis();
            qtpCallback.wait();
          } catch (InterruptedException e) {
            e.printStackTrace();
            errMsg = "thread interrupted";
            if (async) {
              qtpCallback.onFinish(response, 1001, errMsg);
              throw new InterruptedIOException(errMsg);
            }
          }
        }
        // 1000 is taken as a user cancel: the message stays "user canceled" and requestID is not
        // fetched.
        long qtpErrCode = getQtpErrorCode();
        if (qtpErrCode == 0) {
          // header length, then header bytes
          long header_size = QTP.get_info_long(this.jNativeRequestHandle, this.jNativeResponseHandle, this.jNativeStatusHandle, 2097161);
          byte[] header_info = QTP.get_info_byte(this.jNativeRequestHandle, this.jNativeResponseHandle, this.jNativeStatusHandle, 1048584, header_size);
          this.response.parseHeader(header_info, header_size);
          // body length, then body bytes
          long body_size = QTP.get_info_long(this.jNativeRequestHandle, this.jNativeResponseHandle, this.jNativeStatusHandle, 2097163);
          byte[] body_binary = QTP.get_info_byte(this.jNativeRequestHandle, this.jNativeResponseHandle, this.jNativeStatusHandle, 1048586, body_size);
          this.response.parseBody(body_binary, body_size);
          if (async) {
            qtpCallback.onFinish(response, qtpErrCode, null);
          }
        } else {
          String qtpErrorMsg = "user canceled";
          if (qtpErrCode == 1000) {
            this.userCanceled = true;
          } else {
            qtpErrorMsg = getQtpErrorMsg();
            this.requestID = getRequestID();
          }
          if (async) {
            qtpCallback.onFinish(response, qtpErrCode, qtpErrorMsg);
          }
        }
      }
    }
  }

  /**
   * 终止当前请求
   * cancel this request if not ended
   *
   * @param mayInterruptIfRunning passed to the native stop of the request
   */
  public void cancel(boolean mayInterruptIfRunning) {
    // A cancel after close is a no-op, because the native handle has been released and set to
    // zero.
    if (!canceled && !closed && jNativeRequestHandle != 0) {
      canceled = true;
      //notify the underlying resources that there is no care about request
      synchronized (nativeLock) {
        if (jNativeRequestHandle != 0) {
          QTP.stop_req(jNativeRequestHandle, mayInterruptIfRunning);
        }
      }
      qtpCallback.close();
    }
  }

  /**
   * Release the native request and reset its handles.
   */
  public void close() {
    // Handles are zeroed so cancel and create treat the request as gone; the request cannot be
    // reused.
    if (!closed) {
      closed = true;
      synchronized (nativeLock) {
        QTP.destroy_req(jNativeRequestHandle);
        jNativeRequestHandle = 0;
        jNativeResponseHandle = 0;
        jNativeStatusHandle = 0;
      }
    }
  }

  /**
   * Submit the request to QtpClient. A sync request runs on the calling thread.
   * A repeated call prints an IllegalStateException and returns.
   */
  public void execute() {
    // Only the first call submits. The async flag is read after registration, so changing it with
    // setAsync in between would confuse the client's bookkeeping.
    synchronized (this) {
      if (executed) {
        new IllegalStateException("Already Executed").printStackTrace();
        return;
      }
      executed = true;
    }
    QtpClient.getInstance().execute(this);

    if (!async) {
      run();
    }
  }

  /**
   * execute request and then call close() when sync
   */
  public void executeEnd() {
    // An async request is still in flight when this returns, so the caller must close it after the
    // callbacks.
    execute();
    if (!async) {
      close();
    }
  }

  public QtpStream getBodyStream() {
    return qtpCallback.getBodyStream();
  }

  public String getHost() {
    return this.request.getHost();
  }

  public QtpCallback getQtpCallback() {
    return qtpCallback;
  }

  /**
   *
   * @return error code,if don't have error return zero
   */
  public long getQtpErrorCode() {
    // A finish callback's code is used when present; otherwise the code is fetched from native,
    // and stays -1 if that fetch throws.
    long code = qtpCallback.getErrCode();
    if (code == -1) {
      try {
        code = QTP.get_info_long(this.jNativeRequestHandle, this.jNativeResponseHandle, this.jNativeStatusHandle, 2097153);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    return code;
  }

  public String getQtpErrorMsg() {
    // Cached after the first read, so a message set earlier (such as an interrupt) takes
    // precedence over the native one.
    if (this.errMsg == null) {
      errMsg = QTP.get_info_str(this.jNativeRequestHandle, this.jNativeResponseHandle, this.jNativeStatusHandle, 1048578);
    }
    return this.errMsg;
  }

  public Request getRequest() {
    return request;
  }

  public long getRequestID() {
    if (this.requestID == -1) {
      this.requestID = QTP.get_info_long(this.jNativeRequestHandle, this.jNativeResponseHandle, this.jNativeStatusHandle, 2097166);
    }
    return this.requestID;
  }

  public Response getResponse() {
    return response;
  }

  /**
   *
   * @return the simple error code.
   */
  public String getSimpleErrorCode() {
    if (this.simpleErrCode == null) {
      this.simpleErrCode = QTP.get_info_str(this.jNativeRequestHandle, this.jNativeResponseHandle, this.jNativeStatusHandle, 1048636);
    }
    return this.simpleErrCode;
  }

  public boolean isAsync() {
    return async;
  }

  public boolean isFragmentCallback() {
    return fragmentCallback;
  }

  /**
   * Applies the read timeout of the request conf to the body stream when it is at least 100 ms.
   * @return the {@link Request} of this QtpRequest
   */
  public Request request() {
    RequestConf confOfThisQtpRequest = this.request.getRequestConf();

    //readtimeOutMs
    //重置inputStream的ReadTimeOut
    long readtimeOut = confOfThisQtpRequest.getReadtimeOutMs();
    // Timeouts under 100 ms leave the body stream's timeout unchanged.
    if(readtimeOut>=100) {
      qtpCallback.setReadTimeOut(readtimeOut);
    }

    return this.request;
  }

  /**
   * 用户使用DSL操作Request参数，最后封装QtpRequest。
   *
   * Configure transaction data of request by DSL, finally construct a QtpRequest.
   *
   * @return RequestConf instance of the request.
   */
  public RequestConf requestConf() {
    return this.request.getRequestConf();
  }

  @Override
  public void run() {
    synchronized (this) {
      // Prevents a second run even when one thread submits and another runs the same request.
      if (running) {
        new IllegalStateException("Already Running").printStackTrace();
        return;
      }
      running = true;
    }
    try {
      executeWait();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      // Always reported, even on interrupt, so the client's running sets and per-host counts stay
      // accurate.
      QtpClient.getInstance().finished(this);
    }

  }

  public void setAsync(boolean async) {
    this.async = async;
  }

  /**
   * set async callback for receiving callback when response will have data arriving.
   *
   * @param asyncCallback asyncCallback
   * @see #fragmentCallback
   *
   * onBodyStart when body is ready, onFinish when request is finished,
   */
  public void setAsyncCallback(AsyncCallback asyncCallback) {
    qtpCallback.setAsyncCallback(asyncCallback);
  }

}
