/*
 * Asks a CDN dispatch service, through one QtpRequest, where an ad should be loaded from, and
 * reports the answer to a DispatchListener. call() builds the schedule URL with pv forced to 0.1,
 * runs the request, and unwraps and parses the JSON body. It saves the token, user info and "z"
 * value in PlayerConfig, then calls onSuccess or onError. setRunning(false) can run on another
 * thread: under the shared lock it cancels an unfinished request and calls forceClose. The finally
 * block of call() records timing pingbacks, closes the request and clears it, so later stops find
 * nothing to cancel.
 */
package com.norvabex.hcdntv.ad.task;

import com.norvabex.base.CloudConfigManager;
import com.norvabex.base.PlayerConfig;
import com.norvabex.base.pingback.PingbackManager;
import com.norvabex.base.task.Task;
import com.norvabex.base.utils.Logger2;
import com.norvabex.base.utils.StringUtils2;
import com.norvabex.hcdntv.video.model.TaskInfo2;
import com.norvabex.player.mcto.ErrorFactory;
import com.norvabex.player.mcto.MctoPlayerError;
import com.norvabex.qtp.QtpRequest;
import com.norvabex.qtp.Response;
import com.norvabex.qtp.ResponseInfo;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The task to get ad vod url.
 */
public final class ADDispatchTask implements Task<Boolean> {
    private static final String TASK_NAME = "ADDispatchTask";
    /**
     * Starts true and is only cleared through setRunning; call() checks it after creating the
     * request and again after execute returns.
     */
    private volatile boolean isRunning = true;
    private final Object lock = new Object();
    /**
     * Non-null only from its creation in call() until teardown in its finally block; setRunning
     * reads it under lock.
     */
    private volatile QtpRequest qtpRequest = null;
    /**
     * Set once execute returns, so a later stop skips cancel on a completed request; reset in
     * teardown.
     */
    private volatile boolean qtpFinished = false;

    private TaskInfo2 loadInfo;
    private DispatchListener listener;
    private final int taskId;

    public ADDispatchTask(TaskInfo2 info, DispatchListener listener, int taskId) {
        this.loadInfo = info;
        this.listener = listener;
        this.taskId = taskId;
    }

    /**
     * Strips any existing pv parameter, then appends pv=0.1.
     */
    private String getScheduleUrl() {
        String scheduleUrl = loadInfo.host;

        //remove pv, add pv=0.1
        Pattern pattern = Pattern.compile("pv=[0-9.]+&|[?&]pv=[0-9.]+$");
        // Example: "h/d?pv=1&a=2" loses "pv=1&" and becomes "h/d?a=2&pv=0.1"; "h/d?a=1&pv=2.0"
        // loses the trailing "&pv=2.0" and becomes "h/d?a=1&pv=0.1".
        Matcher m = pattern.matcher(scheduleUrl);
        scheduleUrl = m.replaceAll("");

        if (!scheduleUrl.contains("?")) {
            scheduleUrl = scheduleUrl + "?pv=0.1";
        } else {
            scheduleUrl = scheduleUrl + "&pv=0.1";
        }

        return scheduleUrl;
    }

    @Override
    public boolean isRunning() {
        return isRunning;
    }

    @Override
    public void setRunning(boolean isRunning) {
        // Holding lock keeps this from interleaving with request creation and teardown in call(),
        // so qtpRequest is either absent or still open here.
        synchronized (lock) {
            this.isRunning = isRunning;
            if (!this.isRunning && null != qtpRequest) {
                if (!qtpFinished) {
                    qtpRequest.cancel(false);
                }
                // forceClose is called on any stop while a request exists, even one whose execute
                // has already returned.
                listener.forceClose();
            }
            // Wakes any threads waiting on lock.
            lock.notifyAll();
        }
    }

    @Override
    public Boolean call() {
        Thread.currentThread().setName(TASK_NAME);

        String source = getScheduleUrl();

        Logger2.debug("-->> request " + loadInfo.describe() + " , " + source);

        // An empty host is reported before any network work and the task returns false; the
        // schedule URL is still built first, for the log and the message.
        if (StringUtils2.isEmpty(loadInfo.host)) {
            MctoPlayerError mcErr = ErrorFactory.createMctoError(
                    17,
                    1,
                    "3-0", "URL格式错误：" + source, loadInfo);

            listener.onError(loadInfo, mcErr, taskId);
            return false;
        }

        Response response = null;
        try {
            // The request is only created while running, and under lock, so a concurrent
            // setRunning sees either null or this request.
            synchronized (lock) {
                if (isRunning) {
                    this.qtpRequest = new QtpRequest(false, false);
                }
            }
            // Stopped before creation: qtpRequest stays null and teardown has nothing to close.
            if (!isRunning) {
                return false;
            }

            // Config timeouts are in seconds; for example 5 becomes 5000 ms.
            qtpRequest.requestConf()
                    .moduleID(4008L)   // 请求的模块ID
                    .connectTimeOutMs(PlayerConfig.getInstance().vodAdDispatchConnectTimeout * 1000)
                    .timeOutMs(PlayerConfig.getInstance().vodAdDispatchCompleteTimeout * 1000);

            qtpRequest.request().url(source);
            qtpRequest.execute();
            // Marks completion so a stop arriving from now on does not cancel the request.
            qtpFinished = true;

            // Stopped during the request: return without any listener callback, since setRunning
            // has already called forceClose.
            if (!isRunning) {
                return false;
            }

            response = qtpRequest.getResponse();
            String errStr = response.getResponseInfo().classifiedError();
            // A classified error that ErrorFactory does not accept as success goes to the final
            // else branch with the qtp message.
            if (ErrorFactory.checkQtpCodeSucceed(errStr)) {
                // Means request success.
                if (response.isSuccess()) {
                    // Elapsed dispatch time is only written while the pingback for this task is
                    // still open.
                    if (PingbackManager.getInstance().resultPingback.isNotFinished(taskId)) {
                        PingbackManager.getInstance().resultPingback.dispatchElapsed = Long.
                                toString(loadInfo.elapsedMillis());
                    }
                    String body = response.getBodyString();
                    // An empty body is an error that returns false, unlike the parse errors below,
                    // which still return true.
                    if (body.isEmpty()) {
                        MctoPlayerError mcErr = ErrorFactory.createMctoError(
                                17,
                                2,
                                "1", "CDN调度接口返回了不完全的json数据或者非json格式的数据，response body isEmpty", loadInfo);

                        listener.onError(loadInfo, mcErr, taskId);
                        return false;
                    }

                    try {
                        // Unwraps a JavaScript assignment such as "var x={...};" into "{...}". If
                        // there is no "{", the body is left as is and fails JSON parsing below.
                        if (body.indexOf("var ") == 0 && body.indexOf("{") >= 0) {
                            body = body.substring(body.indexOf("{"));
                            // Example: "var x={"l":"u"};" becomes "{"l":"u"};" and then
                            // "{"l":"u"}".
                            if (body.lastIndexOf(";") == body.length() - 1) {
                                body = body.substring(0, body.length() - 1);
                            }
                        }

                        if (StringUtils2.isBlank(body)) {
                            // Handled by the IOException branch below.
                            throw new IOException();
                        }

                        JSONObject json = new JSONObject(body);
                        // Without the code/data wrapper, the fields are read from the top level; a
                        // "data" value that is not an object throws JSONException, caught below.
                        if (json.has("code") && json.has("data")) {
                            // For ad dispatch json format, will call listener when json is invalid.
                            // JSON format:
                            // {
                            //    "code" : ...
                            //    "data" : {
                            //          "l" : "...",
                            //          "t" : "...",
                            //    }
                            // }
                            json = json.getJSONObject("data");
                        }

                        String loadUrl = null;
                        if (json.has("l")) {
                            loadUrl = json.getString("l");
                            // The token comes from the request URL, not the body, and is saved
                            // only when "l" is present.
                            PlayerConfig.getInstance().playToken = StringUtils2.extractToken(source);
                        }
                        if (json.has("t")) {
                            String tValue = json.getString("t");
                            // "t" must look like "device|channel-uid". With a missing "|" or "-",
                            // the user info is not saved.
                            String[] tParts = tValue.split("\\|");
                            // Example: "d1|c2-u3" gives tParts ["d1","c2-u3"] and idParts
                            // ["c2","u3"]; in "d|c-u-x" the trailing "-x" is ignored.
                            String[] idParts = tParts.length > 1 ? tParts[1].split("-") : new String[0];
                            if (idParts.length > 1) {
                                String deviceId = tParts[0];
                                String channelId = idParts[0];
                                String uid = idParts[1];
                                PlayerConfig.getInstance().saveUserInfo(tValue, uid, channelId, deviceId);
                            }
                        }
                        // Defaults to "" and is passed to onSuccess even when "z" is absent.
                        String zValue = "";
                        if (json.has("z")) {
                            zValue = json.getString("z");
                            PlayerConfig.getInstance().playUrl = zValue;
                        }

                        boolean httpsock = false;
                        boolean upProxy = false;
                        // Each flag is true only when its string value is exactly "1".
                        if (json.has("httpsock")) {
                            httpsock = json.getString("httpsock").equals("1");
                        }
                        if (json.has("uproxy")) {
                            upProxy = json.getString("uproxy").equals("1");
                        }
                        //CDN调度服务拉回新策略，需要刷新配置
                        CloudConfigManager.getInstance().reapplyConfig();

                        // Success requires a non-empty "l"; everything else parsed above is saved
                        // either way.
                        if (!StringUtils2.isEmpty(loadUrl)) {
                            Logger2.debug("<<-- success " + loadInfo.describe());
                            listener.onSuccess(loadInfo, loadUrl, httpsock, upProxy, zValue, taskId);
                        } else {
                            MctoPlayerError mcErr = ErrorFactory.createMctoError(
                                    17,
                                    2,
                                    "1", "CDN调度接口返回了不完全的json数据或者非json格式的数据,loadUrl 无效", loadInfo);
                            listener.onError(loadInfo, mcErr, taskId);
                        }
                    } catch (JSONException jsonE) {
                        // Malformed JSON is reported to the listener, but call() still returns
                        // true.
                        MctoPlayerError mcErr = ErrorFactory.createMctoError(
                                17,
                                2,
                                "1", "CDN调度接口返回了不完全的json数据或者非json格式的数据,json格式不正确", loadInfo);
                        listener.onError(loadInfo, mcErr, taskId);

                    } catch (IOException ex) {
                        // The only IOException thrown in this block comes from the blank-body
                        // check, so the error is built from the qtp classification plus the HTTP
                        // code.
                        String errCode = response.getResponseInfo().classifiedError();
                        MctoPlayerError mcErr = ErrorFactory.createMctoError(
                                17,
                                1,
                                errCode + "-" + response.httpCode(),
                                ErrorFactory.getQtpErrMsgByCode(errCode), loadInfo);
                        listener.onError(loadInfo, mcErr, taskId);
                    }
                    // True means a body was received and processed, even if onError was called
                    // while parsing it.
                    return true;
                } else {
                    // Network error.
                    MctoPlayerError mcErr = ErrorFactory.createMctoError(
                            17,
                            1,
                            errStr + "-" + response.httpCode(),
                            "CDN调度接口请求过程中的网络错误", loadInfo);

                    // The qtp layer reported success but the response is not successful; errStr
                    // and the HTTP code make up the error code.
                    listener.onError(loadInfo, mcErr, taskId);
                    return false;
                }

            } else {
                // The request itself failed at the qtp level; the message is looked up from the
                // classified error.
                MctoPlayerError mcErr = ErrorFactory.createMctoError(
                        17,
                        1,
                        errStr + "-" + response.httpCode()
                        , ErrorFactory.getQtpErrMsgByCode(errStr), loadInfo);

                listener.onError(loadInfo, mcErr, taskId);
                return false;
            }
        } finally {
            // Network time pingback.
            if (PingbackManager.getInstance().resultPingback.isNotFinished(taskId)) {
                try {
                    if (null != qtpRequest && null != response) {
                        ResponseInfo responseInfo = qtpRequest.getResponse().getResponseInfo();
                        if (responseInfo != null) {
                            PingbackManager.getInstance().resultPingback.resolveTime =
                                    String.valueOf(responseInfo.resolveTime() * 1000.0);
                            PingbackManager.getInstance().resultPingback.connectTime =
                                    String.valueOf(responseInfo.connectTime() * 1000.0);
                            PingbackManager.getInstance().resultPingback.appConnectTime =
                                    String.valueOf(responseInfo.appConnectTime() * 1000.0);
                            PingbackManager.getInstance().resultPingback.startTransTime =
                                    String.valueOf(responseInfo.startTransTime() * 1000.0);
                        }
                    }
                } catch (Exception ex) {
                    // On exception, do nothing.
                }
            }

            // Under lock so setRunning never cancels a request that is being closed; nulling it
            // makes a stop after completion a no-op.
            synchronized (lock) {
                if (response != null) { response.close(); }
                if (qtpRequest != null) {
                    qtpRequest.close();
                    qtpFinished = false;
                    qtpRequest = null;
                }
            }
        }
    }

    /**
     * Empty: call() releases its request and response in its own finally block.
     */
    @Override
    public void cleanup() {

    }
}
