/*
 * Builds a signed request URL for the dash playback endpoint from the shared PlayerState and
 * PlayerConfig, sends it through a QtpRequest, and parses the JSON reply back into that same
 * PlayerState. call() runs the whole job on its worker thread. setRunning(false) may come from
 * another thread and cancels the request while it is in flight; the shared lock and the qtpRequest
 * and qtpFinished fields coordinate the two threads. When parsing reaches the outcome of the
 * request, it reports it through the StringTaskEventListener, tagged with taskId, and also updates
 * PingbackManager fields. The static linkProofTSDiff is shared by every instance: it is learned
 * from an A00020 reply and shifts the tm timestamp that getDashUrl puts into later requests.
 */
package com.norvabex.hcdntv.video.task.vodts;

import android.text.TextUtils;

import com.norvabex.base.PlayerConfig;
import com.norvabex.base.cache.CacheManager;
import com.norvabex.base.jni.NativeTmcPlayer;
import com.norvabex.base.pingback.PingbackManager;
import com.norvabex.base.task.Task;
import com.norvabex.base.utils.Logger2;
import com.norvabex.base.utils.ResponseUtils2;
import com.norvabex.base.utils.StringUtils2;
import com.norvabex.hcdntv.AudioInfo;
import com.norvabex.hcdntv.PartInfo;
import com.norvabex.hcdntv.PlayerState;
import com.norvabex.hcdntv.ResourceInfo;
import com.norvabex.hcdntv.VideoInfo;
import com.norvabex.hcdntv.VideoInfo;
import com.norvabex.hcdntv.hls.tsStream.TsStreamUrlBuilder;
import com.norvabex.player.mcto.ErrorFactory;
import com.norvabex.player.mcto.MctoPlayerError;
import com.norvabex.qtp.QtpRequest;
import com.norvabex.qtp.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * call() returns true whenever the HTTP response counts as successful, even if the JSON inside
 * then carries an error code that was reported through onError. It returns false for invalid URLs,
 * transport or HTTP failures, exceptions, and cancellation, so the return value does not tell a
 * caller whether parsing succeeded.
 */
public final class RequestVRSTask implements Task<Boolean> {
    private static final String TASK_NAME = "RequestVRSTask";
    /**
     * Time difference between server time and local time (in ms).
     */
    private static long            linkProofTSDiff = 0L;

    /**
     * Starts true, so a fresh task runs. call() reads it before creating the request, before
     * configuring it, and again after execute() returns, so a stop request is noticed at each of
     * those points.
     */
    private volatile boolean       isRunning       = true;
    /**
     * Set only after execute() returns, so setRunning(false) does not cancel a request that has
     * already completed. The finally block in call() resets it to false together with clearing
     * qtpRequest.
     */
    private volatile boolean       qtpFinished     = false;
    /**
     * Guards the creation of qtpRequest, the cancel in setRunning, and the close in the finally
     * block, so a cancel can never act on a request that is being closed or nulled at the same
     * moment.
     */
    private final Object           lock            = new Object();
    /**
     * Non-null only while call() is between creating the request and its finally block. setRunning
     * relies on that to decide whether there is anything to cancel.
     */
    private volatile QtpRequest    qtpRequest      = null;

    /**
     * Used only by getDashUrl, to compute the signature string that supplies the qd_v and vf query
     * values.
     */
    private NativeTmcPlayer        nativeTmcPlayer = new NativeTmcPlayer();

    /**
     * Serves both as input and output: getDashUrl reads stream, audio and retry fields from it,
     * parseVrs overwrites many of its fields, and the same object is passed to every listener
     * callback.
     */
    private PlayerState            loadInfo;
    private StringTaskEventListener listener;
    /**
     * Passed to every listener callback and to the result pingback's isNotFinished check, so the
     * receiver can tell which task produced the result.
     */
    private final int taskId;

    /**
     * Only stores references. No URL is built and no network work happens until call() runs.
     */
    public RequestVRSTask(PlayerState loadInfo, StringTaskEventListener listener, int id) {
        this.loadInfo = loadInfo;
        this.listener = listener;
        this.taskId = id;
    }

    @Override
    public boolean isRunning() {
        return this.isRunning;
    }

    /**
     * May be called from a thread other than the one running call(). Stopping sets the flag, and
     * cancels the request only if it exists and execute() has not yet returned. Starting only sets
     * the flag.
     */
    @Override
    public void setRunning(boolean isRunning) {
        synchronized (lock) {
            this.isRunning = isRunning;
            // cancel(false) is skipped once qtpFinished is true, because call() will notice
            // isRunning == false at its next check and return false on its own.
            if (!isRunning && qtpRequest != null && !qtpFinished) {
                qtpRequest.cancel(false);
            }
            // Wakes any thread waiting on lock after every state change, whether the task was
            // stopped or started.
            lock.notifyAll();
        }
    }

    /**
     * Flow: build the URL, reject an invalid one, create and run the request, then branch first on
     * the transport error class, then on HTTP success, then on the JSON code. Only a JSON code of
     * A00000 reaches parseVrs.
     */
    @Override
    public Boolean call() {
        // Renames the executing thread, which makes log lines and thread dumps show this task
        // while it runs.
        Thread.currentThread().setName(TASK_NAME);

        // The URL is signed and timestamped at this moment through getDashUrl, which also uses the
        // current linkProofTSDiff, so each call() produces a fresh messageId and tm.
        String url = getDashUrl();

        Logger2.info("-->> request " + loadInfo.describeTrack() + " , " + url);

        // A malformed URL ends the task before any network activity: the listener gets error code
        // 3-0 with the URL in the message, and the method returns false.
        if (StringUtils2.isInvalidUrl(url)) {
            MctoPlayerError error = ErrorFactory.createMctoError(1, 1, "3-0",
                    "URL格式错误：" + url, loadInfo);
            listener.onError(loadInfo, error, this.taskId);
            return false;
        }

        // URL-encoded priority header value. UTF-8 is a charset every Java platform must support,
        // so the catch branch would leave qos as an empty string only in theory.
        String qos = "";
        try {
            qos = URLEncoder.encode("[{'ff':'ts'}]", "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        try {
            // The request is created under the lock and only while running. A concurrent
            // setRunning(false) therefore either runs first and leaves qtpRequest null, or runs
            // later and finds an object it can cancel.
            synchronized (lock) {
                if (this.isRunning) {
                    qtpRequest = new QtpRequest(false, false);
                }
            }

            // If the task was stopped before the request was created, this whole block is skipped,
            // the finally block finds nothing to close, and the method falls through to the last
            // return false.
            if (this.isRunning) {
                // The config timeouts are in seconds and are turned into milliseconds here; for
                // example, a connect timeout of 5 becomes 5000 ms.
                qtpRequest.requestConf().moduleID(4003L)
                        .connectTimeOutMs(PlayerConfig.getInstance().vodDashLoadConnectTimeout * 1000)
                        .timeOutMs(PlayerConfig.getInstance().vodDashLoadCompleteTimeout * 1000)
                        .httpUproxySupport(1L);

                // The headers carry the ad URL, the JSON form of the config parameter string, and
                // the encoded priority value built above.
                qtpRequest.request().url(url).header("pck", PlayerConfig.getInstance().adUrl)
                        .header("bop", ResponseUtils2.toJson(PlayerConfig.getInstance().paramString))
                        .header("prio", qos);
                // Blocks until the transfer completes, fails, or is cancelled by setRunning(false)
                // on another thread.
                qtpRequest.execute();
                qtpFinished = true;

                // Captured right after the request completes, so it reflects the total elapsed
                // time including the network round trip. At or above 2000 ms, the network details
                // are logged again after the body has been handled.
                boolean enableLog = loadInfo.getElapsedMillis() >= 2000L;
                // A stop that arrived during execute() ends the task silently: no listener
                // callback is made, and the finally block still closes the request.
                if (!this.isRunning) {
                    return false;
                }

                Response response = qtpRequest.getResponse();
                // The transport-level error class is read first. Only when ErrorFactory treats it
                // as success is the HTTP status checked.
                String errorCode = response.getResponseInfo().classifiedError();
                if (ErrorFactory.checkQtpCodeSucceed(errorCode)) {
                    if (response.isSuccess()) {
                        // Timing pingbacks are filled only for cached loads whose result pingback
                        // for this taskId is still open. The times are reported in seconds and
                        // stored as millisecond strings; for example, a resolveTime of 0.042
                        // becomes "42.0".
                        if (loadInfo.hasCache && response.getResponseInfo() != null
                                && PingbackManager.getInstance().resultPingback.isNotFinished(taskId)) {
                            PingbackManager.getInstance().resultPingback.elapsedMillis = Long
                                    .toString(loadInfo.getElapsedMillis());
                            PingbackManager.getInstance().resultPingback.resolveTimeMs = Double.toString(
                                    response.getResponseInfo().resolveTime() * 1000.0);
                            PingbackManager.getInstance().resultPingback.connectTimeMs = Double.toString(
                                    response.getResponseInfo().connectTime() * 1000.0);
                            PingbackManager.getInstance().resultPingback.appConnectTimeMs = Double
                                    .toString(response.getResponseInfo().appConnectTime() * 1000.0);
                            PingbackManager.getInstance().resultPingback.startTransTimeMs = Double
                                    .toString(response.getResponseInfo().startTransTime() * 1000.0);
                        }
                        if (loadInfo.getElapsedMillis() >= 2000L) {
                            ResponseUtils2.logNetInfo(response, TASK_NAME);
                        }
                        try {
                            // A null or empty body is turned into an IOException, so it is
                            // reported like a network error, with a code of the form
                            // errorCode-httpCode.
                            String body = response.getBodyString();
                            if (!StringUtils2.isEmpty(body)) {
                                JSONObject result = new JSONObject(body);
                                // On A00000, parseVrs makes its own onSuccess or onError call. The
                                // hch pingback result and reason are then set to "0" and sent
                                // regardless of which one it made.
                                if (result.has("code") && result.getString("code").equals("A00000")) {
                                    Logger2.info("<<-- load success " + loadInfo.describeTrack());
                                    parseVrs(result);
                                    PingbackManager.getInstance().hchPingback.result = "0";
                                    PingbackManager.getInstance().hchPingback.reason = "0";
                                    PingbackManager.getInstance().sendVrsd();
                                } else if (result.has("code")
                                        && result.getString("code").equals("A00020")) {
                                    // A non-zero stored offset means the clock has already been
                                    // corrected once, so a second A00020 is treated as final and
                                    // reported as an error instead of triggering another retry.
                                    if (this.linkProofTSDiff != 0) {
                                        MctoPlayerError error = ErrorFactory.createMctoError(1, 3,
                                                "A00020", "时间戳校验超时（目前所有接口有效期6小时）", loadInfo);
                                        listener.onError(loadInfo, error, this.taskId);
                                    } else if (result.has("tm")) {
                                        // Stores server time minus local time and signals
                                        // onTimeout, so a retried task signs its URL with a
                                        // corrected tm. For example, a tm of 1000500 against a
                                        // local time of 1000000 stores 500, and the next
                                        // getDashUrl sends local time plus 500. The field is
                                        // static, so every later task uses it.
                                        this.linkProofTSDiff = Long.parseLong(result.getString("tm"))
                                                - System.currentTimeMillis();
                                        ErrorFactory.printErrorInfo(1, 3, "A00020",
                                                "时间戳校验超时,返回结果无tm字段");
                                        listener.onTimeout(loadInfo, this.taskId);
                                    } else {
                                        MctoPlayerError error = ErrorFactory.createMctoError(1, 3,
                                                "A00020", "时间戳校验超时,返回结果无tm字段", loadInfo);
                                        listener.onError(loadInfo, error, this.taskId);
                                    }
                                } else {
                                    // A reply without a code field is reported as -1. The checks
                                    // below pick a specific message for a known code; any other
                                    // code keeps the generic "code != A00000" text. The listener
                                    // error carries the server code as its detail code.
                                    String errCode = result.has("code") ? result.getString("code") : "-1";
                                    Logger2.error("VRS code Fail : " + errCode);
                                    String errInfo = "code != A00000";
                                    if (errCode.equals("A00001")) {
                                        errInfo = "请求参数无效，防盗链不通过"; // 防盗链机制验证不通过
                                    }
                                    if (errCode.equals("A00003")) {
                                        errInfo = "内部请求异常";
                                    }
                                    if (errCode.equals("A00004")) {
                                        errInfo = "请求无数据"; // 请求无数据
                                    }
                                    if (errCode.equals("A00005")) {
                                        errInfo = "请求数据为不可用状态"; // 请求数据为不可用状态
                                    }
                                    if (errCode.equals("A00006")) {
                                        errInfo = "请求数据已删除"; // 请求数据已删除
                                    }
                                    if (errCode.equals("A00110")) {
                                        errInfo = "平台受限";
                                    }
                                    if (errCode.equals("A00111")) {
                                        errInfo = "用户所在地域受限";
                                    }
                                    if (errCode.equals("A00112")) {
                                        errInfo = "直播未挂流";
                                    }
                                    if (errCode.equals("A00119")) {
                                        errInfo = "该视频是网球会员内容，需要端上面支持网球会员功能，提示用户升级";
                                    }
                                    if (errCode.equals("A00120")) {
                                        errInfo = "该视频是体育会员内容，需要端上面支持体育会员功能，提示用户升级";
                                    }
                                    if (errCode.equals("A00313")) {
                                        errInfo = "数据无streams";
                                    }
                                    Logger2.error(errInfo);
                                    MctoPlayerError error = ErrorFactory.createMctoError(1, 3,
                                            errCode, errInfo, loadInfo);
                                    listener.onError(loadInfo, error, this.taskId);
                                }
                            } else {
                                // Caught by the IOException handler below, which reports the empty
                                // body as a network error.
                                throw new IOException();
                            }
                        } catch (JSONException e) {
                            MctoPlayerError error = ErrorFactory.createMctoError(1, 2, "1",
                                    "视频云点播接口返回了不完全的json数据或者非json格式的数据或者code字段不存在，一般是由于服务被劫持导致",
                                    loadInfo);
                            listener.onError(loadInfo, error, this.taskId);
                        } catch (IOException e) {
                            MctoPlayerError error = ErrorFactory.createMctoError(1, 1,
                                    errorCode + "-" + response.httpCode(), "视频云点播接口请求过程中的网络错误", loadInfo);
                            listener.onError(loadInfo, error, this.taskId);
                        }
                        // Logs the network details a second time only for slow loads, measured by
                        // the elapsed time captured before the body was parsed.
                        if (enableLog) {
                            ResponseUtils2.logNetInfo(response, TASK_NAME);
                        }
                        // Returns true even after onError was raised for a bad JSON code or parse
                        // failure, because the HTTP exchange itself succeeded.
                        return true;
                    }

                    // The transport layer reported no error, but the HTTP response did not count
                    // as successful. The listener gets error class 1 with a code such as 0-404,
                    // assuming the classified code is "0".
                    ResponseUtils2.logNetInfo(response, TASK_NAME);
                    MctoPlayerError error = ErrorFactory.createMctoError(1, 1, errorCode + "-" + response.httpCode(),
                            "视频云点播接口请求过程中的网络错误", loadInfo);
                    listener.onError(loadInfo, error, this.taskId);
                    return false;
                }
                // The transport layer itself failed. The message comes from ErrorFactory's lookup
                // for that classified code rather than the generic network text.
                ResponseUtils2.logNetInfo(response, TASK_NAME);
                MctoPlayerError error = ErrorFactory.createMctoError(1, 1, errorCode + "-" + response.httpCode(),
                        ErrorFactory.getQtpErrMsgByCode(errorCode), loadInfo);
                listener.onError(loadInfo, error, this.taskId);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            e.printStackTrace();
            String errorCode = qtpRequest.getResponse().getResponseInfo().classifiedError();
            MctoPlayerError error;
            if (ErrorFactory.checkQtpCodeSucceed(errorCode)) {
                error = ErrorFactory.createMctoError(1, 1, errorCode + "-" + qtpRequest.getResponse().httpCode(),
                        "视频云点播接口请求过程中的网络错误", loadInfo);
            } else {
                error = ErrorFactory.createMctoError(1, 1, errorCode + "-" + qtpRequest.getResponse().httpCode(),
                        ErrorFactory.getQtpErrMsgByCode(errorCode), loadInfo);
            }
            listener.onError(loadInfo, error, this.taskId);
            return false;
        } finally {
            // Runs on every exit path, including the returns above. Closing and nulling the
            // request under the lock means a later setRunning(false) finds nothing to cancel.
            // qtpFinished is reset so the next request starts unfinished.
            synchronized (lock) {
                if (qtpRequest != null) {
                    qtpRequest.close();
                    qtpFinished = false;
                    qtpRequest = null;
                }
            }
        }
        // Reached only when the task was already stopped at the check before configuring the
        // request.
        return false;
    }

    /**
     * Each path that returns normally makes exactly one listener call: onError for a missing data
     * object, a missing st, a failure status, or a missing program or video entry, and onSuccess
     * otherwise. A JSONException is not caught here; it propagates to call(), which reports it as
     * a JSON error.
     */
    private void parseVrs(JSONObject json) throws JSONException {
        if (!json.has("data")) {
            MctoPlayerError error = ErrorFactory.createMctoError(1, 4, "2",
                    "视频云点播接口返回的数据段有缺失（完整的json,但某些字段为空或非法）通常是服务器未按约定给出数据",
                    this.loadInfo);
            this.listener.onError(this.loadInfo, error, this.taskId);
            return;
        }

        // st is the playback status inside data. Values from 100 to 200 inclusive are handled as
        // playable, apart from the two explicit rejections 110 and 109. Every other value goes to
        // the failure table further down.
        if (json.getJSONObject("data").has("st")) {
            int st = json.getJSONObject("data").getInt("st");
            // Codes such as 101, 150 or 200 all continue to full parsing. 101 and 200 only get an
            // extra debug log line.
            if (st >= 100 && st <= 200) {
                Logger2.debug("VRS st OK : " + st);
                String statusMessage;
                MctoPlayerError error;
                if (st == 110) {
                    // For st 110, the boss_ts object's JSON text becomes the error message when it
                    // is present, so the receiver sees the server's authorization details.
                    statusMessage = json.getJSONObject("data").has("boss_ts") ? json.getJSONObject("data").getJSONObject("boss_ts").toString()
                            : "Dash服务，表示付费视频，用户鉴权失败";
                    Logger2.debug("Dash服务，表示付费视频，用户鉴权失败");
                    error = ErrorFactory.createMctoError(1, 3, "A00000-110", statusMessage, this.loadInfo);
                    listener.onError(this.loadInfo, error, this.taskId);
                    return;
                }
                if (st == 109) {
                    statusMessage = "视频状态正常，但ip受限。海外不允许播放";
                    Logger2.debug(statusMessage);
                    error = ErrorFactory.createMctoError(1, 3, "A00000-109", statusMessage, this.loadInfo);
                    listener.onError(this.loadInfo, error, this.taskId);
                    return;
                }
                if (st == 101) {
                    statusMessage = "正常 VP";
                    Logger2.debug(statusMessage);
                }

                if (st == 200) {
                    statusMessage = "正常 VI";
                    Logger2.debug(statusMessage);
                }

                // program is required for every playable status. The video array is required only
                // when loadInfo.errorCode is 0; otherwise parsing continues without it.
                if (!json.getJSONObject("data").has("program")) {
                    MctoPlayerError error2 = ErrorFactory.createMctoError(1, 4, "2",
                            "视频云点播接口返回的数据段有缺失（缺失program）通常是服务器未按约定给出数据", this.loadInfo);
                    this.listener.onError(this.loadInfo, error2, this.taskId);
                    return;
                }
                if (loadInfo.errorCode == 0
                        && !json.getJSONObject("data").getJSONObject("program").has("video")) {
                    error = ErrorFactory.createMctoError(1, 4, "2",
                            "视频云点播接口返回的数据段有缺失（缺失video）通常是服务器未按约定给出数据", this.loadInfo);
                    this.listener.onError(this.loadInfo, error, this.taskId);
                    return;
                }

                JSONObject data = json.getJSONObject("data");
                JSONObject program = data.getJSONObject("program");
                // The full boss_ts JSON text is kept in sessionId. Whenever boss_ts is present, it
                // must contain a data object, because getJSONObject throws otherwise and call()
                // then reports the JSON error.
                if (data.has("boss_ts")) {
                    JSONObject boss_ts = data.getJSONObject("boss_ts");
                    loadInfo.sessionId = boss_ts.toString();
                    if (boss_ts.has("previewType")) {
                        loadInfo.endOffset = boss_ts.getString("previewType");
                    }
                    if (boss_ts.has("previewTime")) {
                        this.loadInfo.previewTime = boss_ts.getInt("previewTime");
                    }
                    if (boss_ts.getJSONObject("data").has("prv")) {
                        this.loadInfo.startOffset = boss_ts.getJSONObject("data").getString("prv");
                    }
                    if (boss_ts.has("previewEpisodes")) {
                        loadInfo.statusMessage = boss_ts.getString("previewEpisodes");
                    }
                }
                // The uid value stored in errorMessage is later passed as the first argument to
                // TsStreamUrlBuilder.parse for the selected video level.
                if (data.has("ctl")) {
                    if (data.getJSONObject("ctl").has("uid")) {
                        loadInfo.errorMessage = data.getJSONObject("ctl").getString("uid");
                    }
                    if (data.getJSONObject("ctl").has("speed_amp4")) {
                        this.loadInfo.isAd = data.getJSONObject("ctl").getBoolean("speed_amp4");
                    }

                    if (data.getJSONObject("ctl").has("ut")) {
                        // Integer entries become strings; for example, [1,5] becomes {"1","5"}.
                        // These strings are compared with fragment URLs in the at block below.
                        JSONArray ctlUt = data.getJSONObject("ctl").getJSONArray("ut");
                        String[] partIds = new String[ctlUt.length()];
                        for (int i = 0; i < ctlUt.length(); i++) {
                            partIds[i] = String.valueOf(ctlUt.getInt(i));
                        }
                        loadInfo.partIds = partIds;
                    }
                }
                // aid is stored on loadInfo and also copied into the base pingback, so both hold
                // the same value.
                if (data.has("aid")) {
                    loadInfo.cacheKey = data.getString("aid");
                    PingbackManager.getInstance().basePingback.aid = loadInfo.cacheKey;
                }
                if (data.has("cid")) {
                    PingbackManager.getInstance().basePingback.cid = String.valueOf(data.getInt("cid"));
                }
                // dd and dm must be parsed before the stl and audio blocks, because those blocks
                // prefix subtitle paths and audio fragment URLs with these values.
                if (data.has("dd")) {
                    loadInfo.dispatchUrl = data.getString("dd");
                }
                if (data.has("dm")) {
                    loadInfo.dispatchParam = data.getString("dm");
                }
                // When p is present, both bt and et are required; a missing one throws
                // JSONException.
                if (data.has("p")) {
                    loadInfo.width = data.getJSONObject("p").getInt("bt");
                    loadInfo.height = data.getJSONObject("p").getInt("et");
                }

                // t is in minutes and m is a comma-separated list. For example, m = "a,b" gives
                // ["a","b"] and m = "a" gives ["a"]. An empty m leaves fragmentUrls as it was
                // before this reply.
                if (data.has("at")) {
                    int t = data.getJSONObject("at").getInt("t");
                    String m = data.getJSONObject("at").getString("m");
                    if (!TextUtils.isEmpty(m)) {
                        String[] fragmentUrls;
                        if (m.contains(",")) {
                            fragmentUrls = m.split(",");
                        } else {
                            fragmentUrls = new String[] { m };
                        }
                        loadInfo.fragmentUrls = fragmentUrls;
                    }

                    String[] partIds = loadInfo.partIds;
                    // partIndex becomes t minutes in milliseconds; for example, t = 3 gives
                    // 180000. A single part id "0" keeps that value. Otherwise, any part id that
                    // equals a fragment URL sets it to -1; for example, partIds {"1","5"} and
                    // fragmentUrls {"5"} give -1.
                    if (partIds.length == 1 && partIds[0].equals("0")) {
                        loadInfo.partIndex = t * 60 * 1000;
                    } else {
                        loadInfo.partIndex = t * 60 * 1000;
                        for (String partId : loadInfo.partIds) {
                            for (String url : loadInfo.fragmentUrls) {
                                if (partId.equals(url)) {
                                    loadInfo.partIndex = -1;
                                    // Leaves the inner loop on the first match. The check just
                                    // below then leaves the outer loop, so partIndex stays -1.
                                    break;
                                }
                            }
                            if (loadInfo.partIndex < 0) {
                                break;
                            }
                        }
                    }
                }

                // Both lists are cleared first, so they hold only this reply's parts. If parts is
                // not a JSON array, both lists stay empty.
                if (data.has("parts")) {
                    loadInfo.parts.clear();
                    loadInfo.adParts.clear();
                    Object obj = data.get("parts");
                    if (obj instanceof JSONArray) {
                        JSONArray parts = (JSONArray) obj;
                        for (int i = 0; i < parts.length(); i++) {
                            // Every key read below is required for each part, and a missing one
                            // aborts the whole parse with JSONException. The p value picks the
                            // list: 0 goes to parts, 1 goes to adParts, and any other value is
                            // built but dropped.
                            JSONObject part = parts.getJSONObject(i);
                            int type = part.getInt("p");
                            PartInfo info = new PartInfo();
                            info.fragmentCount = part.getInt("t");
                            info.startTime = part.getInt("ispre");
                            info.duration = part.getInt("lid");
                            info.url = part.getString("name");
                            info.partId = part.getString("dfs");
                            info.size = part.getInt("tvid");
                            info.bitrate = part.getInt("o");
                            info.md5 = part.getString("type");
                            info.order = part.getInt("p");

                            // The nested vs and fs arrays are optional. When tag is present, it
                            // must contain both at and vt.
                            if (part.has("vs")) {
                                JSONArray video = part.getJSONArray("vs");
                                for (int ii = 0; ii < video.length(); ii++) {
                                    JSONObject v = video.getJSONObject(ii);
                                    PartInfo.VsEntity vInfo = new PartInfo.VsEntity();
                                    vInfo.bid = v.getInt("bid");
                                    vInfo.mu = v.getString("mu");
                                    vInfo.vid = v.getString("vid");
                                    vInfo.duration = v.getInt("duration");
                                    if (v.has("tag")) {
                                        vInfo.tag.at = v.getJSONObject("tag").getString("at");
                                        vInfo.tag.vt = v.getJSONObject("tag").getString("vt");
                                    }
                                    if (v.has("fs")) {
                                        JSONArray fs = v.getJSONArray("fs");
                                        for (int iii = 0; iii < fs.length(); iii++) {
                                            JSONObject f = fs.getJSONObject(iii);
                                            PartInfo.VsEntity.FsEntity fInfo = new PartInfo.VsEntity.FsEntity();
                                            fInfo.b = f.getInt("b");
                                            fInfo.s = f.getInt("s");
                                            fInfo.d = f.getInt("d");
                                            fInfo.l = f.getString("l");
                                            vInfo.fs.add(fInfo);
                                        }
                                    }
                                    info.videos.add(vInfo);
                                }
                            }
                            if (type == 0) {
                                loadInfo.parts.add(info);
                            } else if (type == 1) {
                                loadInfo.adParts.add(info);
                            }
                        }
                    }
                }
                // Any non-zero bossStatus marks loadInfo as paused, and the raw value is kept in
                // state.
                if (data.has("content")) {
                    if (data.getJSONObject("content").has("bossStatus")) {
                        int bossStatus = data.getJSONObject("content").getInt("bossStatus");
                        loadInfo.paused = bossStatus != 0;
                        loadInfo.state = bossStatus;
                    }
                }
                // Holds the audio entry built from a selected video level that carries m3u8. It is
                // used at the end only when program has no audio array.
                AudioInfo defaultALev = null;
                // Every video level is stored in videoStreams keyed by its vid, so a later level
                // with the same vid replaces an earlier one.
                if (program.has("video")) {
                    JSONArray levels = program.getJSONArray("video");
                    for (int i = 0; i < levels.length(); i++) {
                        JSONObject level = (JSONObject) levels.get(i);
                        VideoInfo res = new VideoInfo();
                        if (level.has("drmType")) {
                            res.openMode = level.getInt("drmType");
                        }
                        if (level.has("unencryptedDuration")) {
                            res.startOffset = level.getLong("unencryptedDuration");
                        }
                        
                        if (level.has("isdol")) {
                            res.retryCount = level.getInt("isdol");
                        }
                        
                        if (level.has("ff")) {
                            res.format = level.getString("ff");
                        }
                        
                        if (level.has("dr")) {
                            res.stream.hdr_type = level.getInt("dr");
                        }
                        
                        if (level.has("vid")) {
                            res.host = level.getString("vid"); // 视频唯一表示
                        }
                        
                        if (level.has("mver")) {
                            res.mediaVersion = level.getInt("mver");
                        }
                        
                        if (level.has("ispre")) {
                            res.bufferLevel = level.getInt("ispre");
                        }
                        
                        if (level.has("lgt")) {
                            res.errorCode = level.getInt("lgt");
                        }
                        
                        // duration is in seconds and stored in milliseconds; for example, 120
                        // becomes 120000. It is written to the level, to loadInfo.retries and to
                        // the pingback, so the last level carrying a duration decides the loadInfo
                        // value.
                        if (level.has("duration")) {
                            res.port = level.getInt("duration") * 1000;
                            this.loadInfo.retries = level.getInt("duration") * 1000;
                            PingbackManager.getInstance().basePingback.duration = String
                                    .valueOf(this.loadInfo.retries);
                        }
                        
                        // s == 2 marks the level enabled and reads t. Any other s leaves enabled
                        // as the VideoInfo was constructed, and a missing s sets it to false.
                        // extend_info records the value; for example, s = 2 gives {"s":2}.
                        if (level.has("s")) {
                            int state = level.getInt("s");
                            if (state == 2) {
                                res.enabled = true;
                                if (level.has("t")) {
                                    res.selectedAudio = level.getInt("t");
                                }
                            }
                            
                            res.selectedLevel = state;
                            res.stream.extend_info = String.format(Locale.getDefault(), "{\"s\":%d}",
                                    state);
                        } else {
                            res.enabled = false;
                        }
                        
                        if (level.has("lid")) {
                            res.maxRetries = level.getInt("lid");
                        }
                        
                        if (level.has("ptt")) {
                            res.threadCount = level.getInt("ptt");
                        }
                        
                        if (level.has("ists")) {
                            res.priority = level.getInt("ists");
                        }
                        
                        if (level.has("bid")) {
                            res.stream.bitstream = level.getInt("bid");
                        }
                        
                        if (level.has("fr")) {
                            res.stream.frame_rate = level.getInt("fr");
                        }
                        
                        if (level.has("m3u8Url")) {
                            res.token = level.getString("m3u8Url");
                        }
                        
                        if (level.has("code")) {
                            res.logLevel = level.getInt("code");
                        }
                        
                        if (level.has("vsize")) {
                            res.clientId = level.getInt("vsize");
                        }
                        
                        if (level.has("name")) {
                            res.language = level.getString("name");
                        }
                        
                        if (level.has("rp")) {
                            res.state = level.getInt("rp");
                        }
                        
                        if (level.has("source")) {
                            PingbackManager.getInstance().basePingback.source = String
                                    .valueOf(level.getInt("source"));
                        }
                        this.loadInfo.videoStreams.put(res.host, res);
                        
                        boolean selected = false;
                        if (level.has("_selected") && level.getBoolean("_selected")) {
                            selected = true;
                        }
                        
                        // Only a level flagged _selected that also has m3u8 produces the TS
                        // stream. If several levels qualify, the last one overwrites tsStream,
                        // currentKey and the in_video audio entry.
                        if (selected && level.has("m3u8")) {
                            String m3u8 = level.getString("m3u8");
                            TsStreamUrlBuilder urlBuilder = new TsStreamUrlBuilder(loadInfo.vid,
                                    res.stream.bitstream, m3u8);

                            String drm = "";
                            String contentId = "";
                            String token = "";
                            
                            // All DRM values are optional. drm, contentId and token stay empty
                            // strings when missing, and those empty strings are passed to the URL
                            // builder.
                            if (level.has("drm")) {
                                JSONObject ts_drm = level.getJSONObject("drm");
                                if (ts_drm != null) {
                                    if (ts_drm.has("ticket")) {
                                        drm = ts_drm.getString("ticket");
                                    }
                                    if (ts_drm.has("wmSt")) {
                                        res.finished = ts_drm.getInt("wmSt") != 0;
                                    }
                                    if (ts_drm.has("licenseProvider")) {
                                        res.count = ts_drm.getInt("licenseProvider");
                                    }
                                    if (ts_drm.has("t")) {
                                        JSONObject ts_drms = ts_drm.getJSONObject("t");
                                        if (ts_drms != null) {
                                            if (ts_drms.has("contentId")) {
                                                contentId = ts_drms.getString("contentId");
                                            }
                                            if (ts_drms.has("token")) {
                                                token = ts_drms.getString("token");
                                            }
                                        }
                                    }
                                }
                            }
                            // The returned stream replaces loadInfo.tsStream. The uid from ctl,
                            // the DRM ticket, the contentId and the token all go to the builder.
                            loadInfo.tsStream = urlBuilder.parse(loadInfo.errorMessage, drm, contentId, token);
                            // Recording the selected bitstream and vid here changes the next
                            // getDashUrl: bid and vid in the next request come from these values.
                            loadInfo.videoStream.bitstream = res.stream.bitstream;
                            loadInfo.currentKey = res.host;
                            // audio muxed into the selected video stream
                            defaultALev = new AudioInfo();
                            defaultALev.trackLanguage.audioID = "in_video";
                            defaultALev.trackLanguage.audioLevelID = 300;
                            defaultALev.trackLanguage.lang = res.maxRetries;
                            defaultALev.trackLanguage.channel_type = 1;
                            defaultALev.audioId = res.language;
                            defaultALev.trackLanguage.type = (res.retryCount == 0) ? 2 : 1;
                            loadInfo.audioInfos.put(defaultALev.trackLanguage.audioID, defaultALev);
                        }
                    }
                }
                
                // Each sl entry stores its vl ranges as a flat array of start/end pairs in
                // milliseconds. For example, vl [{sp:10,ep:20},{sp:30,ep:40}] gives
                // [10000,20000,30000,40000]. Entries are keyed by the sl path, so duplicate paths
                // overwrite.
                if (data.has("svp")) {
                    JSONArray resourceInfos = data.getJSONArray("svp");
                    for (int i = 0; i < resourceInfos.length(); i++) {
                        ResourceInfo sl = new ResourceInfo();
                        JSONObject sri = (JSONObject) resourceInfos.get(i);
                        sl.path = sri.getString("sl");
                        
                        JSONArray vp = sri.getJSONArray("vl");
                        sl.offsets = new int[vp.length() * 2];
                        for (int j = 0; j < vp.length() * 2; j += 2) {
                            JSONObject ir = (JSONObject) vp.get(j / 2);
                            sl.offsets[j] = ir.getInt("sp") * 1000;
                            sl.offsets[j + 1] = ir.getInt("ep") * 1000;
                        }
                        loadInfo.resources.put(sl.path, sl);
                    }
                }
                
                // lid, pre, ss, xml, srt and webvtt are required for each entry; only _name is
                // optional. Three path fields are prefixed with the dm value read earlier. Entries
                // are keyed by lid, so a repeated lid overwrites.
                if (program.has("stl")) {
                    JSONArray videos = program.getJSONArray("stl");
                    for (int i = 0; i < videos.length(); i++) {
                        JSONObject level = videos.getJSONObject(i);
                        VideoInfo vI = new VideoInfo();
                        vI.bitrateId = level.getInt("lid");
                        vI.width = level.getInt("pre");
                        vI.height = level.getInt("ss");
                        vI.url = level.has("_name") ? level.getString("_name") : "";
                        vI.codec = loadInfo.dispatchParam + level.getString("xml");
                        vI.hdrType = loadInfo.dispatchParam + level.getString("srt");
                        vI.md5 = loadInfo.dispatchParam + level.getString("webvtt");
                        loadInfo.videoInfos.put(vI.bitrateId, vI);
                    }
                }
                
                if (program.has("audio")) {
                    JSONArray audios = program.getJSONArray("audio");
                    for (int i = 0; i < audios.length(); i++) {
                        JSONObject level = (JSONObject) audios.get(i);
                        AudioInfo aI = new AudioInfo();
                        boolean bDefAudio;
                        // A level flagged _selected must contain fs, since getJSONArray throws
                        // when it is missing. Its fragment URLs are built as dd followed by each l
                        // value.
                        if (level.has("_selected") && level.getBoolean("_selected")) {
                            bDefAudio = true;
                        } else {
                            bDefAudio = false;
                        }

                        if (level.has("aid")) {
                            aI.trackLanguage.audioID = level.getString("aid");
                        }
                        if (level.has("bid")) {
                            aI.trackLanguage.audioLevelID = level.getInt("bid");
                        }
                        if (level.has("lid")) {
                            aI.trackLanguage.lang = level.getInt("lid");
                        }
                        if (level.has("duration")) {
                            aI.fileSize = level.getInt("duration");
                        }
                        if (level.has("asize")) {
                            aI.language = level.getInt("asize");
                        }
                        if (level.has("ct")) {
                            aI.trackLanguage.channel_type = level.getInt("ct");
                        }
                        if (level.has("cf")) {
                            aI.trackLanguage.type = level.getString("cf").equals("aac") ? 2 : 1;
                        }
                        if (level.has("name")) {
                            aI.audioId = level.getString("name");
                        }
                        if (level.has("s")) {
                            aI.trackLanguage.extend_info = String.format(Locale.getDefault(),
                                    "{\"s\":%d}", level.getInt("s"));
                        }
                        
                        if (bDefAudio) {
                            JSONArray fs = level.getJSONArray("fs");
                            aI.fragments.clear();
                            for (int ii = 0; ii < fs.length(); ii++) {
                                JSONObject ir = fs.getJSONObject(ii);
                                int duration = ir.getInt("d");
                                int index = ir.getInt("b");
                                String url = loadInfo.dispatchUrl + ir.getString("l");
                                AudioInfo.AudioFragment aFrag = new AudioInfo.AudioFragment(duration, index, url);
                                aI.fragments.add(aFrag);
                            }

                            // The selected audio replaces the current audio track when the current
                            // track is not in_video, or when it is in_video with type 1. For an
                            // in_video track of any other type, the track is left unchanged.
                            if (!loadInfo.audioTrack.audioID.equals("in_video")) {
                                loadInfo.audioTrack.valueOf(aI.trackLanguage);
                            } else if (loadInfo.audioTrack.type == 1) {
                                loadInfo.audioTrack.valueOf(aI.trackLanguage);
                            }
                        }

                        // Entries are deduplicated by language, type and channel type. A new
                        // combination is added. An existing one is replaced when the new level id
                        // is higher or the new entry is selected; for example, an entry with bid
                        // 100 gives way to a matching one with bid 200. An in_video entry is never
                        // replaced.
                        AudioInfo oldALev = loadInfo.findAudioInfo(aI.trackLanguage.lang,
                                aI.trackLanguage.type, aI.trackLanguage.channel_type);
                        if (oldALev == null) {
                            loadInfo.audioInfos.put(aI.trackLanguage.audioID, aI);
                        } else if (aI.trackLanguage.audioLevelID > oldALev.trackLanguage.audioLevelID
                                || bDefAudio) {
                            if (!oldALev.trackLanguage.audioID.equals("in_video")) {
                                loadInfo.audioInfos.remove(oldALev.trackLanguage.audioID);
                                loadInfo.audioInfos.put(aI.trackLanguage.audioID, aI);
                            }
                        }
                    }
                } else {
                    // With no audio array, the track points at the muxed in_video entry, but only
                    // if a selected video level created one above.
                    if (defaultALev != null) {
                        loadInfo.audioTrack.audioID = defaultALev.trackLanguage.audioID;
                    }
                }

                Logger2.info("<<-- parse success " + loadInfo.describeTrack());
                // Success is reported before caching, so a cache failure below cannot change the
                // outcome the listener sees.
                listener.onSuccess(loadInfo, null, this.taskId);

                // The raw reply is stored under the video id. If the cache is not ready or the put
                // throws, the JSON object is kept on extraInfo instead.
                if (CacheManager.getInstance().isReady()) {
                    try {
                        CacheManager.getInstance().openCache("dataCache").put(
                                loadInfo.vid, json.toString());
                    } catch (Throwable t) {
                        loadInfo.extraInfo = json;
                        t.printStackTrace();
                    }
                } else {
                    loadInfo.extraInfo = json;
                }

            } else {
                // Each status below maps to a message, and at most one check matches. The error
                // code combines the prefix with the status; for example, st 304 gives A00000-304.
                // A status that is not listed is reported with an empty message.
                Logger2.error("VRS st Fail : " + st);
                String errInfo = "";
                if (st == 303) {
                    errInfo = "pgc-rates无数据";
                    Logger2.error(errInfo);
                }
                if (st == 304) {
                    errInfo = "pgc-视频无数据  ";
                    Logger2.error(errInfo);
                }
                if (st == 305) {
                    errInfo = "pgc-组装数据异常，返回无数据";
                    Logger2.error(errInfo);
                }
                if (st == 311) {
                    errInfo = "pgc-从cb获取不到数据";
                    Logger2.error(errInfo);
                }
                if (st == 312) {
                    errInfo = "pgc-duration=0";
                    Logger2.error(errInfo);
                }
                if (st == 313) {
                    errInfo = "pgc-默认码流取不到";
                    Logger2.error(errInfo);
                }
                if (st == 314) {
                    errInfo = "广告视频码流取不到";
                    Logger2.error(errInfo);
                }
                if (st == 321) {
                    errInfo = "独立音频没有付费信息";
                    Logger2.error(errInfo);
                }
                if (st == 331) {
                    errInfo = "独立音频(2470)数据获取不到";
                    Logger2.error(errInfo);
                }
                if (st == 391) {
                    errInfo = "ugc-视频取不到";// ugc-视频取不到
                    Logger2.error(errInfo);
                }
                if (st == 392) {
                    errInfo = "ugc-rates取不到";// ugc-RATES取不到
                    Logger2.error(errInfo);
                }
                if (st == 393) {
                    errInfo = "ugc-默认码流取不到";
                    Logger2.error(errInfo);
                }
                if (st == 394) {
                    errInfo = "ugc-ugc-duration=0"; // ugc-duration=0
                    Logger2.error(errInfo);
                }
                if (st == 401) {
                    errInfo = "PC-WEB端的页面下线.-规则引擎返回此错误码";
                    Logger2.error(errInfo);
                }
                if (st == 405) {
                    errInfo = "版权下线-规则引擎返回此错误码";
                    Logger2.error(errInfo);
                }
                if (st == 406) {
                    errInfo = "其他原因下线-规则引擎返回此错误码";
                    Logger2.error(errInfo);
                }
                if (st == 408) {
                    errInfo = "pgc-rule/npb接口返回-参数异常";
                    Logger2.error(errInfo);
                }
                if (st == 409) {
                    errInfo = "tvid非法；-规则引擎返回此错误码";
                    Logger2.error(errInfo);
                }
                if (st == 411) {
                    errInfo = "pgc-视频状态无效";
                    Logger2.error(errInfo);
                }
                if (st == 412) {
                    errInfo = "pgc-付费视频访问免费cache.video.streamhost.example（视频免转付导致）（老版本）";
                    Logger2.error(errInfo);
                }
                if (st == 413) {
                    errInfo = "pgc-免费视频访问付费cache.vip.streamhost.example（视频付转免导致）（老版本）";
                    Logger2.error(errInfo);
                }
                if (st == 414) {
                    errInfo = "pgc-收费但未划价";
                    Logger2.error(errInfo);
                }
                if (st == 421) {
                    errInfo = "规则引擎参数验证及防盗链错误；-规则引擎返回此错误码 包括：tvid、vid、ip封禁、防盗链封禁等情况；";
                    Logger2.error(errInfo);
                }
                if (st == 422) {
                    errInfo = "推片参数错误(vps接口)；-规则引擎返回此错误码";
                    Logger2.error(errInfo);
                }
                if (st == 423) {
                    errInfo = "vms封禁PC优酷播放示例视频站外-规则引擎返回此错误码 (即vms接口封禁PC优酷客户端播放示例视频的站外flash播放器)";
                    Logger2.error(errInfo);
                }
                if (st == 424) {
                    errInfo = "vp接口ua封禁-规则引擎返回此错误码";
                    Logger2.error(errInfo);
                }
                if (st == 430) {
                    errInfo = "封禁第一层np、npb直接过来的请求付费视频的接口 （2017-07-26）-规则引擎返回此错误码";
                    Logger2.error(errInfo);
                }
                if (st == 491) {
                    errInfo = "ugc-视频状态无效";
                    Logger2.error(errInfo);
                }
                if (st == 492) {
                    errInfo = "ugc-页面状态无效";
                    Logger2.error(errInfo);
                }
                if (st == 493) {
                    errInfo = "ugc-版权下线";
                    Logger2.error(errInfo);
                }
                if (st == 501) {
                    errInfo = "平台受限，即端下线-规则引擎返回此错误码 注意：先判断是否是地域受限，如果是则为502，如果不是，再判断是否是平台受限，如果是，则为501";
                    Logger2.error(errInfo);
                }
                if (st == 502) {
                    errInfo = "平台受限，即端下线-规则引擎返回此错误码 注意：先判断是否是地域受限，如果是则为502，如果不是，再判断是否是平台受限，如果是，则为501";
                    Logger2.error(errInfo);
                }
                if (st == 503) {
                    errInfo = "UGC视频审核状态不是PASS或LATER_CHECK-规则引擎返回此错误码";
                    Logger2.error(errInfo);
                }
                if (st == 504) {
                    errInfo = "vip视频播放验证private key失败。一般是后台服务没有同步private key-规则引擎返回此错误码";
                    Logger2.error(errInfo);
                }
                if (st == 505) {
                    errInfo = "站外播放器：不允许合作(bd)播放-规则引擎返回此错误码";
                    Logger2.error(errInfo);
                }
                if (st == 506) {
                    errInfo = "站外播放器：不允许分享(sns)播放-规则引擎返回此错误码";
                    Logger2.error(errInfo);
                }
                if (st == 507) {
                    errInfo = "非会员不允许下载。只有下载时会有此值-规则引擎返回此错误码";
                    Logger2.error(errInfo);
                }
                if (st == 508) {
                    errInfo = "视频禁止下载。只有下载时会有此值-规则引擎返回此错误码";
                    Logger2.error(errInfo);
                }
                if (st == 509) {
                    errInfo = "私密视频：需要输入密码-规则引擎返回此错误码";
                    Logger2.error(errInfo);
                }
                if (st == 510) {
                    errInfo = "合作方版权受限-规则引擎返回此错误码";
                    Logger2.error(errInfo);
                }
                if (st == 511) {
                    errInfo = "非Hover视频受限-规则引擎返回此错误码";
                    Logger2.error(errInfo);
                }
                if (st == 512) {
                    errInfo = "该视频需要会员权益解锁-规则引擎返回此错误码";
                    Logger2.error(errInfo);
                }
                if (st == 513) {
                    errInfo = "示例视频号视频片段截取用户验证失败";
                    Logger2.error(errInfo);
                }
                if (st == 514) {
                    errInfo = "不允许投屏。只有投屏时会有此值-规则引擎返回此错误码";
                    Logger2.error(errInfo);
                }
                if (st == 602) {
                    errInfo = "屏蔽普通码流，强制按drm码流播放-规则引擎返回此错误码";
                    Logger2.error(errInfo);
                }
                if (st == 701) {
                    errInfo = "INTERTRUST Watermark DRM 码流不支持-规则引擎返回此错误码";
                    Logger2.error(errInfo);
                }
                if (st == 702) {
                    errInfo = "自研DRM码流不支持-规则引擎返回此错误码";
                    Logger2.error(errInfo);
                }
                if (st == 703) {
                    errInfo = "irdeto-drm码流不支持-规则引擎返回此错误码";
                    Logger2.error(errInfo);
                }
                if (st == 704) {
                    errInfo = "端不支持网球会员";
                    Logger2.error(errInfo);
                }
                if (st == 705) {
                    errInfo = "端不支持体育会员";
                    Logger2.error(errInfo);
                }
                if (st == 706) {
                    errInfo = "widevine-drm码流不支持-规则引擎返回此错误码";
                    Logger2.error(errInfo);
                }
                if (st == 707) {
                    errInfo = "视频选择码流为空";
                    Logger2.error(errInfo);
                }
                if (st == 708) {
                    errInfo = "mp4试看码流不存在";
                    Logger2.error(errInfo);
                }
                if (st == 709) {
                    errInfo = "端不支持解锁剧集权益";
                    Logger2.error(errInfo);
                }
                if (st == 710) {
                    errInfo = "播控强制DRM，端无可播放DRM码流";
                    Logger2.error(errInfo);
                }
                if (st == 711) {
                    errInfo = "PLAYREADY DRM码流不支持-规则引擎返回此错误码";
                    Logger2.error(errInfo);
                }
                if (st == 712) {
                    errInfo = "FairPlay DRM码流不支持-规则引擎返回此错误码";
                    Logger2.error(errInfo);
                }
                if (st == 713) {
                    errInfo = "独立音频选择码流为空";
                    Logger2.error(errInfo);
                }
                if (st == 714) {
                    errInfo = "端不支持高级体育会员";
                    Logger2.error(errInfo);
                }
                if (st == 715) {
                    errInfo = "播放内核不支持独立音频播放";
                    Logger2.error(errInfo);
                }
                if (st == 716) {
                    errInfo = "mp4码流播放不支持";
                    Logger2.error(errInfo);
                }
                if (st == 799) {
                    errInfo = "Hot-Fixed专用状态码-规则引擎返回此错误码";
                    Logger2.error(errInfo);
                }
                if (st == 800) {
                    errInfo = "boss ck服务不可用";
                    Logger2.error(errInfo);
                }
                if (st == 801) {
                    errInfo = "mus服务不可用";
                    Logger2.error(errInfo);
                }
                if (st == 802) {
                    errInfo = "drm服务不可用";
                    Logger2.error(errInfo);
                }
                if (st == 803) {
                    errInfo = "vp服务不可用";
                    Logger2.error(errInfo);
                }
                if (st == 804) {
                    errInfo = "boss unlock服务不可用";
                    Logger2.error(errInfo);
                }
                
                MctoPlayerError error = ErrorFactory.createMctoError(1, 3, "A00000-" + st, errInfo, loadInfo);
                listener.onError(this.loadInfo, error, this.taskId);
            }
        } else {
            // A data object without st is treated as incomplete server data, the same error class
            // as a missing data or program.
            MctoPlayerError error = ErrorFactory.createMctoError(1, 4, "2",
                    "视频云点播接口返回的数据段有缺失（缺失st）通常是服务器未按约定给出数据", this.loadInfo);
            this.listener.onError(this.loadInfo, error, this.taskId);
        }
    }

    /**
     * Builds the path and query in order: stream and audio selection, optional vv, host hints,
     * live-mode extras, common parameters, timestamp, platform, feature tag, and retry count. The
     * native signer signs that string, and then the scheme, host and signature values are added.
     */
    private String getDashUrl() {
        int bitrateId = loadInfo.videoStream.bitstream;
        // A bitstream of 0 means none has been chosen yet, so the request asks for 300. Otherwise
        // the current bitstream is sent as bid.
        String playerId = (bitrateId == 0) ? Integer.toString(300)
                : Integer.toString(bitrateId);
        StringBuilder url = new StringBuilder("/dash" + "?tvid=" + loadInfo.vid + "&bid=" + playerId
                + "&vid=" + loadInfo.currentKey);

        // A separate audio track sends its level, language, channel type and format. The in_video
        // track sends empty values, with cf filled in only when its type is 1; for example, type 1
        // gives "&abid=&lid=&ct=&cf=1".
        if (!loadInfo.audioTrack.audioID.equals("in_video")) {
            url.append("&abid=");
            url.append(loadInfo.audioTrack.audioLevelID);
            url.append("&lid=");
            url.append(loadInfo.audioTrack.lang);
            url.append("&ct=");
            url.append(loadInfo.audioTrack.channel_type);
            url.append("&cf=");
            url.append(loadInfo.audioTrack.type);
        } else {
            if (loadInfo.audioTrack.type == 1) {
                url.append("&abid=&lid=&ct=&cf=");
                url.append(loadInfo.audioTrack.type);
            } else {
                url.append("&abid=&lid=&ct=&cf=");
            }
        }

        if (PlayerConfig.getInstance().platformId.equals("0")) {
            url.append("&vv=YOUR_VV_KEY");
        }

        StringBuilder extraHost = new StringBuilder();
        // A configured CDN host is sent as a single ut value. Otherwise each blocked host is sent
        // as its own repeated ut parameter, and none at all when that list is empty.
        if (!PlayerConfig.getInstance().cdnHost.equals("")) {
            extraHost.append("&ut=");
            extraHost.append(PlayerConfig.getInstance().cdnHost);
        } else {
            for (String host : PlayerConfig.getInstance().blockedHosts) {
                extraHost.append("&ut=");
                extraHost.append(host);
            }
        }

        // In live mode, every key of every wideConfigs object is added as key=value, followed by
        // the frame rate. An exception in this block is only printed, so the URL keeps whatever
        // parameters were added before it.
        if (PlayerConfig.getInstance().liveMode) {
            try {
                if (PlayerConfig.getInstance().wideConfigs != null) {
                    JSONArray arrayWideConfigs = PlayerConfig.getInstance().wideConfigs;
                    for (int i = 0; (arrayWideConfigs != null) && (i < arrayWideConfigs.length()); i++) {
                        JSONObject oWideConfig = arrayWideConfigs.getJSONObject(i);
                        for (Iterator<String> keys = oWideConfig.keys(); keys.hasNext();) {
                            String key = keys.next();
                            String value = oWideConfig.getString(key);
                            url.append("&");
                            url.append(key);
                            url.append("=");
                            url.append(value);
                        }
                    }
                    url.append("&fr=" + loadInfo.videoStream.frame_rate);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // messageId is a random UUID with its dashes removed, so each request carries a unique
        // 32-character hex suffix. loadInfo.url is added as raw extra query text only when it is
        // non-empty.
        url.append("&src=").append(PlayerConfig.getInstance().capabilityCode).append(extraHost)
                .append("&ori=cooper").append("&ps=").append(loadInfo.errorCode).append("&v=")
                .append(PlayerConfig.getInstance().sequenceNo).append("&rs=").append(1)
                .append("&messageId=cooper_").append(UUID.randomUUID().toString().replaceAll("-", ""))
                .append(loadInfo.url.equals("") ? "" : ("&" + loadInfo.url));

        // The timestamp is local time shifted by linkProofTSDiff. The offset stays 0 until an
        // A00020 reply with tm has been handled in call().
        String abstime = "&tm=" + (System.currentTimeMillis() + linkProofTSDiff) + "&k_uid="
                + PlayerConfig.getInstance().userAgent;
        String k_plat = "&pt=0&uid=" + PlayerConfig.getInstance().appVersion;
        String ktag = FeatureTagBuilder.buildKTag(loadInfo);
        // dfp carries the imei when one is configured and falls back to the user agent otherwise.
        if (!PlayerConfig.getInstance().imei.equals("")) {
            ktag += "&dfp=" + PlayerConfig.getInstance().imei;
        } else {
            ktag += "&dfp=" + PlayerConfig.getInstance().userAgent;
        }

        ktag += "&k_err_retries=" + loadInfo.retryCount;

        // This host-less path and query is the exact text given to the native signer, so any
        // parameter added after this line is not covered by the signature.
        String tex = url.toString() + abstime + k_plat + ktag;

        String k = "";

        // native signature: first 32 chars are vf, the rest is qd_v
        if (PlayerConfig.getInstance().getContext() != null) {
            // Without an Android context no signature is computed, so k stays empty and both
            // signature values come out empty.
            k = nativeTmcPlayer.tmcTvfc(PlayerConfig.getInstance().getContext(), tex);
        }

        // A result of 40 characters gives a vf of its first 32 characters and a qd of the
        // remaining 8. A result of 32 characters or fewer leaves both empty and only logs a
        // warning, so the request is still sent.
        String qd = k.length() >= 33 ? k.substring(32) : "";

        String vf = k.length() >= 33 ? k.substring(0, 32) : "";

        if (k.length() < 33) {
            Logger2.warn("qidunkey error lenght : " + k.length());
        }

        // The host is formed from the configured default host, and the signature values are
        // appended after the signed text.
        tex = "https://cache.video." + PlayerConfig.getInstance().defaultHost + tex + "&qd_v=" + qd
                + "&vf=" + vf;

        return tex;
    }

    /**
     * Does nothing. The request is already closed in call()'s finally block, so there is no other
     * resource to release.
     */
    @Override
    public void cleanup() {
    }
}
