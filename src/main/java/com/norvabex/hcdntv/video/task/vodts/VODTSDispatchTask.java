/*
 * Resolves a video-on-demand dispatch: it builds a schedule URL from the task's host, fetches it
 * with a QtpRequest, parses the JSON reply into a play URL plus flags, and reports success, error
 * or cancel to a LoadEventListener, tagged with the task id. call() runs on the worker thread, and
 * setRunning may be called from another thread. Both go through one lock, so a stop either keeps
 * the request from being created or cancels it while it is in flight. Along the way it writes
 * process-wide state: PlayerConfig user info, token and CDN string, and the timings in the shared
 * result pingback.
 */
package com.norvabex.hcdntv.video.task.vodts;

import com.norvabex.base.PlayerConfig;
import com.norvabex.base.CloudConfigManager;
import com.norvabex.base.pingback.PingbackManager;
import com.norvabex.base.task.Task;
import com.norvabex.base.utils.Logger2;
import com.norvabex.base.utils.ResponseUtils2;
import com.norvabex.base.utils.StringUtils2;
import com.norvabex.hcdntv.video.model.TaskInfo2;
import com.norvabex.player.mcto.ErrorFactory;
import com.norvabex.player.mcto.MctoPlayerError;
import com.norvabex.qtp.QtpRequest;
import com.norvabex.qtp.Response;
import com.norvabex.qtp.ResponseInfo;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class VODTSDispatchTask implements Task<Boolean> {

    private static final String TASK_NAME = "VODTSDispatchTask";
    /**
     * Receives every outcome; forceStop is also called on it when the task is stopped.
     */
    private final LoadEventListener listener;
    private TaskInfo2 loadInfo;
    private final int taskId;
    /**
     * Volatile because call() reads it outside the lock after setRunning changes it on another
     * thread.
     */
    private volatile boolean isRunning = true;
    /**
     * Set once execute() returns, so setRunning no longer cancels a request that has already
     * finished; it is reset in the finally block.
     */
    private volatile boolean qtpFinished = false;
    /**
     * Guards creating, cancelling and closing qtpRequest so that a stop cannot interleave with
     * those steps.
     */
    private final Object lock = new Object();
    private volatile QtpRequest qtpRequest = null;

    public VODTSDispatchTask(TaskInfo2 loadInfo, LoadEventListener listener, int taskId) {
        this.loadInfo = loadInfo;
        this.listener = listener;
        this.taskId = taskId;
    }

    // 调度接口地址：去掉已有的pv参数后追加pv=0.1
    private String getScheduleUrl() {
        String url = loadInfo.host;
        StringBuilder sb = new StringBuilder(url);
        int if_pos = sb.indexOf("?");

        if (if_pos != -1) {
            // The trailing "&" and the one inserted after "?" make every parameter, including the
            // first and the last, look like "&name=value&". A single "&pv=" search then finds pv
            // wherever it sits.
            sb.append("&");
            sb.insert(if_pos + 1, "&");
            // 判断是否已经存在pv请求
            int pv_pos = sb.indexOf("&pv=");
            if (pv_pos != -1) {
                // Searching from pv_pos + 2 skips the leading "&". Because of the appended
                // sentinel, a terminating "&" always exists. Only the first pv pair is removed.
                int pv_pos_end = sb.indexOf("&", pv_pos + 2);
                if (pv_pos_end != -1) {
                    sb.replace(pv_pos, pv_pos_end, "");
                }

            }
            // Removes the inserted "&" first and then the trailing sentinel, leaving the remaining
            // query as it was without pv.
            sb.replace(if_pos + 1, if_pos + 2, "");
            sb.replace(sb.length() - 1, sb.length(), "");
        }
        url = sb.toString();
        if (url.contains("?")) {
            url += "&pv=0.1";
        } else {
            url += "?pv=0.1";
        }

        return url;
    }

    @Override
    public boolean isRunning() {
        return isRunning;
    }

    @Override
    public void setRunning(boolean running) {
        synchronized (lock) {
            // Acts only on a real change, so repeated stops call forceStop and cancel once.
            if (isRunning != running) {
                isRunning = running;
                if (!isRunning) {
                    listener.forceStop();
                    if (qtpRequest != null && !qtpFinished) {
                        qtpRequest.cancel(false);
                    }
                }
            }
            // Wakes any thread waiting on lock, whether or not the state changed.
            lock.notifyAll();
        }
    }

    @Override
    public void cleanup() {

    }

    @Override
    public Boolean call() {

        Thread.currentThread().setName(TASK_NAME);
        String urlStr = getScheduleUrl();

        Logger2.info(
                "-->> request " + loadInfo.describe() + " , "
                        + urlStr);

        if (StringUtils2.isInvalidUrl(urlStr)) {
            MctoPlayerError error = ErrorFactory.createMctoError(5,
                    1, "3-0", "URL格式错误:" + urlStr, loadInfo);
            listener.onError(loadInfo, error, taskId);
            return false;
        }

        Response response = null;
        try {
            // The request is created only if the task is still running at this point; otherwise
            // qtpRequest stays null and the method returns false below.
            synchronized (lock) { // 与setRunning同步。
                if (isRunning) {
                    qtpRequest = new QtpRequest(false, false);
                }
            }

            // Reads isRunning again outside the lock, so a stop after creation but before this
            // check also skips the request.
            if (isRunning) {
                qtpRequest.requestConf().moduleID(4012L)
                        .connectTimeOutMs(PlayerConfig.getInstance().vodVtsDispatchConnectTimeout * 1000)
                        .timeOutMs(PlayerConfig.getInstance().vodVtsDispatchCompleteTimeout * 1000);
                qtpRequest.request().url(urlStr);
                qtpRequest.execute();
                // Marked finished before the response is read, so a later stop does not cancel a
                // completed request.
                qtpFinished = true;

                long elapsed = loadInfo.elapsedMillis();
                // Elapsed time is measured on loadInfo; 2000 ms or more counts as slow, and only
                // the success path uses this to log network details.
                boolean isSlow = elapsed >= 2000L;
                // A stop during execute() lands here: the listener gets onCancel instead of the
                // response.
                if (isRunning) {
                    response = qtpRequest.getResponse();

                    String codeStr = response.getResponseInfo().classifiedError();

                    // 不成功的code需要作为异常处理
                    if (!ErrorFactory.checkQtpCodeSucceed(codeStr)) {
                        ResponseUtils2.logNetInfo(response, TASK_NAME);

                        MctoPlayerError error = ErrorFactory.createMctoError(5,
                                1, codeStr + "-" + response.httpCode(), ErrorFactory.getQtpErrMsgByCode(codeStr), loadInfo);
                        listener.onError(loadInfo, error, taskId);
                        // Return values differ by path: the early checks and the error and cancel
                        // paths return false. After a successful response, an onError for a server
                        // "code", invalid JSON or a bad play URL still ends with true.
                        return false;
                    } else if (response.isSuccess()) { // 接口返回成功
                        // 解析play url, t, z
                        try {
                            String text = response.getBodyString();
                            if (StringUtils2.isEmpty(text)) {
                                // 接口返回空内容
                                throw new IOException();
                            }

                            JSONObject responseJson = new JSONObject(text);
                            // 调度接口下发错误码
                            if (responseJson.has("code")) {
                                String errorCode = responseJson.getString("code");
                                MctoPlayerError error = ErrorFactory.createMctoError(5,
                                        3, errorCode, ErrorFactory.getDispatchErrMsgByCode(errorCode), loadInfo);
                                listener.onError(loadInfo, error, taskId);
                            } else {
                                String playUrl = null;
                                if (responseJson.has("l")) {
                                    playUrl = responseJson.getString("l");
                                    // The token is taken from the request URL, not from the
                                    // response.
                                    PlayerConfig.getInstance().playToken = StringUtils2.extractToken(urlStr);
                                }

                                // "t" 返回内容为"lid|uid-uuid"，需要被解析
                                if (responseJson.has("t")) {
                                    String orignalTransactionCode = responseJson.getString("t");
                                    // For "a|b-c" this gives lid "a", uid "b", uuid "c". A value
                                    // without "|" or "-" throws, and the outer catch turns that
                                    // into an error.
                                    String lid = orignalTransactionCode.split("\\|")[0];
                                    String uid = orignalTransactionCode.split("\\|")[1].split("-")[0];
                                    String uuid = orignalTransactionCode.split("\\|")[1].split("-")[1];

                                    PlayerConfig.getInstance().saveUserInfo(orignalTransactionCode, uuid, uid, lid);
                                }

                                boolean isHttpSocket = false;
                                if (responseJson.has("httpsock")) {
                                    isHttpSocket = responseJson.getString("httpsock").equals("1");
                                }

                                boolean isP2P = false;
                                if (responseJson.has("uproxy")) {
                                    isP2P = responseJson.getString("uproxy").equals("1");
                                }

                                String cdnInfo = "";
                                if (responseJson.has("z")) {
                                    cdnInfo = responseJson.getString("z");
                                    PlayerConfig.getInstance().playUrl = cdnInfo;
                                }

                                // 更新下发的云配置开关
                                CloudConfigManager.getInstance().reapplyConfig();

                                // playUrl stays null when "l" is absent. If it fails the check,
                                // the error cites the request URL.
                                if (!StringUtils2.isInvalidUrl(playUrl)) {
                                    Logger2.info("<<-- success " + loadInfo.describe() + ", " + listener);
                                    if (listener != null) {
                                        listener.onSuccess(loadInfo, playUrl, isHttpSocket, isP2P, cdnInfo, taskId);
                                    }
                                } else {
                                    if (listener != null) {
                                        final MctoPlayerError error = ErrorFactory.createMctoError(5,
                                                1, "3-0", "URL格式错误:" + urlStr, loadInfo);
                                        listener.onError(loadInfo, error, taskId);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // 接口返回非JSON结构
                            if (listener != null) {
                                final MctoPlayerError error = ErrorFactory.createMctoError(5,
                                        2, "1", "CDN调度接口返回了非json格式的数据，一般是由于服务被劫持导致", loadInfo);
                                listener.onError(loadInfo, error, taskId);
                            }
                        } catch (IOException e) {
                            // 接口返回非JSON结构
                            if (listener != null) {
                                final MctoPlayerError error = ErrorFactory.createMctoError(5,
                                        2, "1", "CDN调度接口返回了非json格式的数据，一般是由于服务被劫持导致", loadInfo);
                                listener.onError(loadInfo, error, taskId);
                            }
                        }
                        if (isSlow) {
                            // Network details are logged on success only when the request was
                            // slow.
                            ResponseUtils2.logNetInfo(response, TASK_NAME);
                        }
                    } else { // 接口请求过程中的网络错误
                        ResponseUtils2.logNetInfo(response, TASK_NAME);
                        if (listener != null) {

                            MctoPlayerError error = ErrorFactory.createMctoError(5,
                                    1, codeStr + "-" + response.httpCode(), "CDN调度接口请求过程中的网络错误", loadInfo);
                            listener.onError(loadInfo, error, taskId);
                            // This branch returns false only when a listener exists; without one
                            // it falls through to return true.
                            return false;
                        }
                    }
                } else { // 点播调度取消回调
                    listener.onCancel(loadInfo, taskId);
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            if (listener != null) {
                // Builds the error from the request's stored response in the same "code-httpCode"
                // form as the failure branch above.
                String codeStr = qtpRequest.getResponse().getResponseInfo().classifiedError();

                MctoPlayerError error = ErrorFactory.createMctoError(5,
                        1, codeStr + "-" + qtpRequest.getResponse().httpCode(), ErrorFactory.getQtpErrMsgByCode(codeStr), loadInfo);
                listener.onError(loadInfo, error, taskId);
            }
            return false;
        } finally {

            // The timing pingback is filled only once, when its ticket is still empty, and only
            // when isNotFinished accepts this taskId. A response must exist for it to be
            // filled.
            if (PingbackManager.getInstance().resultPingback.ticket.isEmpty() && PingbackManager.getInstance().resultPingback.isNotFinished(taskId) && qtpRequest != null && response != null) {
                ResponseInfo info = response.getResponseInfo();
                if (info != null) {
                    // Elapsed time is stored as is; the resolve, connect, app-connect and
                    // start-transfer times are multiplied by 1000, so 0.05 becomes "50.0".
                    PingbackManager.getInstance().resultPingback.ticket = String.valueOf(loadInfo.elapsedMillis());
                    PingbackManager.getInstance().resultPingback.vrEnabled = String.valueOf(info.resolveTime() * 1000.0);
                    PingbackManager.getInstance().resultPingback.wideScreenEnabled = String.valueOf(info.connectTime() * 1000.0);
                    PingbackManager.getInstance().resultPingback.autoPlay = String.valueOf(info.appConnectTime() * 1000.0);
                    PingbackManager.getInstance().resultPingback.muted = String.valueOf(info.startTransTime() * 1000.0);
                }
            }

            // Closing under the lock means setRunning cannot cancel a request that is being
            // closed. Nulling qtpRequest makes any later stop skip the cancel.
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
        }

        // Reached when a response was handled without an early return, even if onError was called
        // while parsing.
        return true;
    }
}
