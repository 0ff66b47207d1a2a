/*
 * Downloads one subtitle document from a URL and reports the result to a CaptionListener through
 * onSuccess with the body text, onError with a built MctoPlayerError, or onCancel. call() runs the
 * request on a worker thread, and setRunning(false) may come from another thread. The two
 * coordinate through lock, the volatile isRunning flag and the shared qtpRequest reference, so a
 * cancel can abort a request that is still executing. qtpFinished marks that execute() has
 * returned, and the finally block closes and clears the request under the same lock.
 */
package com.norvabex.hcdntv.video.task;

import com.norvabex.base.PlayerConfig;
import com.norvabex.base.task.Task;
import com.norvabex.base.utils.Logger2;
import com.norvabex.base.utils.StringUtils2;
import com.norvabex.player.mcto.ErrorFactory;
import com.norvabex.player.mcto.MctoPlayerError;
import com.norvabex.qtp.QtpRequest;
import com.norvabex.qtp.Response;

public final class CaptionTask implements Task<Boolean> {

  private static final String TASK_NAME = "CaptionTask";

  /**
   * Starts true, so the task runs unless setRunning(false) arrives before call() creates its
   * request.
   */
  private volatile boolean isRunning = true;
  /**
   * Set only while call() owns a request, so setRunning can reach the one being executed; null at
   * all other times.
   */
  private volatile QtpRequest qtpRequest = null;
  private volatile boolean qtpFinished = false;

  private final Object lock = new Object();
  private final CaptionListener listener;
  private final int taskId;

  private int languageID;
  private String xmlUrl;

  /**
   * 构造字幕下载任务
   * @param languageID 语言ID
   * @param xmlUrl 字幕下载链接
   * @param listener 事件回调
   * @param taskId 任务ID
   */
  public CaptionTask(int languageID, String xmlUrl, CaptionListener listener, int taskId) {

    this.languageID = languageID;
    this.xmlUrl = xmlUrl;
    this.listener = listener;
    this.taskId = taskId;

  }

  /**
   * 任务是否正处于运行状态
   *
   */
  @Override
  public boolean isRunning() {
    return isRunning;
  }

  /**
   * 设置任务运行状态
   *
   */
  @Override
  public void setRunning(boolean isRunning) {
    // Holding lock here and in call() means a cancel cannot hit a request that call() is closing
    // or has not yet published.
    synchronized (lock) {
      if (this.isRunning != isRunning) {
        this.isRunning = isRunning;
        // Only a change to false cancels, and only while execute() has not returned.
        if (!isRunning && qtpRequest != null && !qtpFinished) {
          qtpRequest.cancel(false);
        }
      }
      lock.notifyAll();
    }
  }

  /**
   * 执行任务
   *
   */
  @Override
  public Boolean call() {
    Thread.currentThread().setName(TASK_NAME);

    // 请求工具
    QtpRequest request = null;
    // 回复
    Response response = null;

    // An invalid URL is reported before any request exists, with detail code "3-0".
    if (StringUtils2.isInvalidUrl(xmlUrl)) {
      MctoPlayerError error = ErrorFactory.createMctoError(43,
                                                             1, "3-0", "URL格式错误:" + xmlUrl, xmlUrl);
      listener.onError(languageID, error, taskId);
      return false;
    }

    Logger2.debug("-->> request caption ："+ languageID + ", " + xmlUrl);

    try {
      // Because the request is created and published inside the lock, a cancel either comes first,
      // leaving request null so onCancel runs, or sees qtpRequest and cancels it.
      synchronized (lock) {
        if (isRunning) {
          request = new QtpRequest(false, false);
          qtpRequest = request;
        }
      }

      if (isRunning && request != null) {
        request
            .requestConf()
            .moduleID(4019L)
            .connectTimeOutMs(PlayerConfig.getInstance().vodDashLoadConnectTimeout * 1000)
            .timeOutMs(PlayerConfig.getInstance().vodDashLoadCompleteTimeout * 1000);
        request
            .request()
            .url(xmlUrl);
        request.execute();

        // Set before the isRunning check, so a later setRunning(false) no longer calls cancel on a
        // request that has completed.
        qtpFinished = true;
        if (!isRunning) {
          listener.onCancel();
          return false;
        }
        response = request.getResponse();
      } else {
        listener.onCancel();
        return false;
      }


      // Success needs two checks: the transport code first, then the HTTP status. For failures the
      // detail code joins both values, so qtpCode "X" with HTTP 404 gives "X-404".
      String qtpCode = response.getResponseInfo().classifiedError();

      if (ErrorFactory.checkQtpCodeSucceed(qtpCode)) {
        if (response.isSuccess()) {
          listener.onSuccess(languageID, response.getBodyString(), taskId);
          return true;
        }
        // 网络错误
        MctoPlayerError error = ErrorFactory.createMctoError(43, 1,
                qtpCode + "-" + response.httpCode(), "网络错误", xmlUrl);
        listener.onError(languageID, error, taskId);
      } else {
        MctoPlayerError error = ErrorFactory.createMctoError(43, 1,
                qtpCode + "-" + response.httpCode(),
                ErrorFactory.getQtpErrMsgByCode(qtpCode), xmlUrl);
        listener.onError(languageID, error, taskId);
      }
      return false;

    } catch (Exception e) {
      // An exception after cancellation, such as one caused by cancel(false) aborting execute(),
      // is reported as a cancel rather than an error.
      if (!isRunning) {
        listener.onCancel();
        return false;
      }
      MctoPlayerError error = ErrorFactory.createMctoError(43, 1, "3-0",
              "请求异常:" + e, xmlUrl);
      listener.onError(languageID, error, taskId);
      return false;
    } finally {
      // Cleanup runs under lock so setRunning cannot cancel a closed request, and it resets the
      // shared state for the next call.
      synchronized (lock) {
        if (response != null) {
          response.close();
        }
        if (request != null) {
          request.close();
          qtpFinished = false;
          qtpRequest = null;
        }
      }
    }
  }

  @Override
  public void cleanup() {
  }
}
