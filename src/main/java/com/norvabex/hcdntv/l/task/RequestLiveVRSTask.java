/*
 * Builds a signed query URL for a live channel, sends it with a QtpRequest, and copies the JSON
 * reply into the shared PlayerState before it reports to the StringTaskEventListener. call() is
 * the entry point. It builds the URL with getLiveDashUrl, runs the request, and sorts transport,
 * HTTP and service-code failures into MctoPlayerError values. It passes a successful reply to
 * parseLiveVrs. setRunning may be called from another thread, and the lock ties it to the creation
 * and release of qtpRequest, so a stop either keeps the request from starting or cancels it while
 * it runs. A static clock offset, learned from an A00020 reply, is shared by all instances and
 * shifts the timestamps of later URLs.
 */
package com.norvabex.hcdntv.l.task;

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
import com.norvabex.hcdntv.PlayerState;
import com.norvabex.hcdntv.VideoInfo;
import com.norvabex.hcdntv.video.task.vodts.StringTaskEventListener;
import com.norvabex.player.mcto.ErrorFactory;
import com.norvabex.player.mcto.MctoPlayerAudioTrackLanguage;
import com.norvabex.player.mcto.MctoPlayerError;
import com.norvabex.qtp.QtpRequest;
import com.norvabex.qtp.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests live stream information from the VRS service.
 */
public final class RequestLiveVRSTask implements Task<Boolean> {
    /**
     * Native helper whose tmcTvfc output is split into the vf and qd_v query parameters when the
     * URL is built.
     */
    private NativeTmcPlayer nativeTmcPlayer;
    private static final String TASK_NAME = "RequestLiveVRSTask";

    private StringTaskEventListener listener;
    /**
     * Shared player state. It is read to build the URL, filled in by parseLiveVrs, and passed back
     * with every listener callback.
     */
    private PlayerState loadInfo;
    /**
     * Raw body of the reply, kept so parseLiveVrs can hand it to onSuccess; it stays null until a
     * non-empty body has been read.
     */
    private String responseBody;

    /**
     * Static, so an offset learned by one task is used by every later task in the process. Zero
     * means no offset has been learned yet; call() treats a non-zero value as already corrected
     * and reports a second A00020 as an error instead of asking for a retry.
     */
    private static long linkProofTSDiff = 0;
    private final int taskId;
    /**
     * Read without the lock at several checkpoints in call(); it starts true, so a new task runs
     * unless it is stopped first.
     */
    private volatile boolean isRunning = true;
    /**
     * Guards creation, cancellation and release of qtpRequest, together with qtpFinished.
     */
    private final Object lock = new Object();
    private volatile QtpRequest qtpRequest = null;
    /**
     * Set once execute() returns, so setRunning does not cancel a request that has already
     * completed; the finally block in call() resets it.
     */
    private volatile boolean qtpFinished = false;

    /**
     * The taskId is echoed back on every listener callback, so the listener can tell which task a
     * result belongs to.
     */
    public RequestLiveVRSTask(PlayerState loadInfo, StringTaskEventListener listener, int taskId) {
        nativeTmcPlayer = new NativeTmcPlayer();
        responseBody = null;
        qtpRequest = null;
        qtpFinished = false;
        this.loadInfo = loadInfo;
        this.listener = listener;
        this.taskId = taskId;
    }

    /**
     * Builds the live request URL. The t and tm values are local time shifted by linkProofTSDiff,
     * so they follow server time once an offset is known. For example, with now = 1,000,000 ms and
     * an offset of -4,000, t is 996,000 and tm is 996.
     */
    private String getLiveDashUrl() {
        long ts = System.currentTimeMillis();

        StringBuilder sb = new StringBuilder("/live");
        sb.append("?lc=").append(loadInfo.liveChannelId);
        sb.append("&lp=").append(loadInfo.streamName);
        sb.append("&src=").append(PlayerConfig.getInstance().capabilityCode);
        sb.append("&v=").append(PlayerConfig.getInstance().sequenceNo);
        sb.append("&t=").append(ts + linkProofTSDiff);
        sb.append("&tm=").append((ts + linkProofTSDiff) / 1000);
        sb.append("&uid=").append(PlayerConfig.getInstance().appVersion);
        sb.append("&prioVers=").append("1");
        sb.append("&rateVers=").append("PUMA_2");
        sb.append("&k_uid=").append(PlayerConfig.getInstance().userAgent);
        sb.append("&k_err_retries=").append(loadInfo.errorRetries);

        // QueryBuilder adds further parameters taken from loadInfo; its output is appended
        // unchanged.
        sb.append(QueryBuilder.buildQueryString(loadInfo));
        // A non-empty cdnHost is sent as the single ut value. Otherwise each entry of blockedHosts
        // becomes its own repeated ut parameter, and an empty list adds none.
        String ut = !PlayerConfig.getInstance().cdnHost.equals("")
                ? PlayerConfig.getInstance().cdnHost
                : null;
        if (null != ut) {
            sb.append("&ut=").append(PlayerConfig.getInstance().cdnHost);
        } else {
            for (String blockedHost : PlayerConfig.getInstance().blockedHosts) {
                sb.append("&ut=").append(blockedHost);
            }
        }

        // dfp carries imei when it is set and falls back to userAgent, so the parameter is present
        // in both cases.
        if (!PlayerConfig.getInstance().imei.equals("")) {
            sb.append("&dfp=").append(PlayerConfig.getInstance().imei);
        } else {
            sb.append("&dfp=").append(PlayerConfig.getInstance().userAgent);
        }

        // In live mode, each key of each object in wideConfigs is appended as key=value without
        // URL encoding, followed by the frame rate of the current video stream; fr is added only
        // when wideConfigs is non-null.
        if(PlayerConfig.getInstance().liveMode) {
            try {
                if(PlayerConfig.getInstance().wideConfigs != null) {
                    JSONArray array = PlayerConfig.getInstance().wideConfigs;
                    for (int i = 0; array != null && i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        Iterator iterator = object.keys();
                        while(iterator.hasNext()) {
                            String key = (String) iterator.next();
                            String value = object.getString(key);
                            sb.append("&").append(key).append("=").append(value);
                        }
                    }
                    sb.append("&fr=" + loadInfo.videoStream.frame_rate);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 添加qidunKey
        String ixnotixKey = "";
        // tmcTvfc receives the path and query built so far, so parameters appended after this
        // point are not part of its input. Without a context the key stays empty, and the length
        // check below only logs.
        if (PlayerConfig.getInstance().getContext() != null) {
            ixnotixKey = nativeTmcPlayer.tmcTvfc(PlayerConfig.getInstance().getContext(), sb.toString());
        }
        // The first 32 characters become vf and anything beyond them becomes qd_v, which is left
        // out when the key is exactly 32 long. For example, a 40-character key gives a
        // 32-character vf and an 8-character qd_v. A shorter key adds neither parameter.
        if (ixnotixKey.length() >= 32) {
            if (!TextUtils.isEmpty(ixnotixKey.substring(32))) {
                sb.append("&qd_v=" + ixnotixKey.substring(32));
            }
            sb.append("&vf=" + ixnotixKey.substring(0, 32));
        } else {
            Logger2.debug("qidunkey error lenght : " + ixnotixKey.length());
        }

        // Scheme and host are added only after the native call, so its input held the path and
        // query alone.
        String url = "http://live.video." + PlayerConfig.getInstance().defaultHost + sb.toString();
        return url;
    }


    /**
     * Copies the fields of the reply's data object into loadInfo and registers each HLFLV stream,
     * then reports success and stores the JSON. When data is missing it reports an error and skips
     * both onSuccess and the cache write. call() invokes it only for code A00000.
     */
    private void parseLiveVrs(JSONObject json) throws JSONException {
        if (!json.has("data")) {
            MctoPlayerError error = ErrorFactory.createMctoError(2, 4,"2",
                    "视频云直播接口返回的数据段有缺失，服务器未按约定给出数据", loadInfo);
            listener.onError(loadInfo, error, taskId);
            return;
        }

        JSONObject data = json.getJSONObject("data");

        if (data.has("boss")) {
            loadInfo.bossType = data.getInt("boss");
            // bossRestricted is true only when boss is exactly 2.
            loadInfo.bossRestricted = loadInfo.bossType == 2;
        }

        if (data.has("timestamp")) {
            loadInfo.serverTimestamp = data.getLong("timestamp");
        }

        if (data.has("program")) {
            JSONObject program = data.getJSONObject("program");
            if (program.has("startTime")) {
                loadInfo.programStartTime = program.getLong("startTime");
            }
            if (program.has("endTime")) {
                loadInfo.programEndTime = program.getLong("endTime");
            }
            if (program.has("startFillerTime")) {
                loadInfo.startFillerTime = program.getLong("startFillerTime");
            }
            if (program.has("streamStart")) {
                loadInfo.streamStart = program.getLong("streamStart");
            }
            if (program.has("streamEnd")) {
                loadInfo.streamEnd = program.getLong("streamEnd");
            }
            // The duration in seconds is recomputed whenever program is present, even if
            // streamStart or streamEnd were absent; in that case earlier values in loadInfo are
            // used. For example, a streamStart of 1,000,000 and a streamEnd of 1,360,000 give 360.
            loadInfo.streamDuration = (int) ((loadInfo.streamEnd - loadInfo.streamStart) / 1000l);
        }


        // 刷新流数据
        if (data.has("streams")) {
            JSONArray streams = data.getJSONArray("streams");
            for (int index = 0; index < streams.length(); ++index) {
                JSONObject stream = (JSONObject) streams.get(index);
                // Only streams whose streamFormat is HLFLV are kept. getString throws
                // JSONException when streamFormat is missing, and call() reports that as a
                // malformed-reply error.
                if("HLFLV".equals(stream.getString("streamFormat"))) {
                    // Reply keys go into the VideoInfo fields as written below: trunkSize into
                    // offset, lid into maxRetries, streamName into both host and format, url into
                    // token, and codeFormat into logLevel.
                    VideoInfo config = new VideoInfo();

                    if (stream.has("trunkSize")) {
                        config.offset = stream.getInt("trunkSize");
                    }
                    if (stream.has("lid")) {
                        config.maxRetries = stream.getInt("lid");
                    }
                    if (stream.has("fr")) {
                        config.stream.frame_rate = stream.getInt("fr");
                    }
                    if (stream.has("dr")) {
                        config.stream.hdr_type = stream.getInt("dr");
                    }
                    if (stream.has("bid")) {
                        config.stream.bitstream = stream.getInt("bid");
                    }
                    if (stream.has("streamName")) {
                        config.host = stream.getString("streamName");
                    }
                    if (stream.has("streamName")) {
                        config.format = stream.getString("streamName");
                    }
                    if (stream.has("url")) {
                        config.token = stream.getString("url");
                    }
                    if (stream.has("codeFormat")) {
                        config.logLevel = stream.getInt("codeFormat");
                    }
                    // A stream whose descriptor equals the current videoStream is always selected.
                    // Otherwise, while no name has been chosen, the first stream with the same
                    // bitstream is selected. A later bitstream-only match does not replace a
                    // chosen name, but an exact match does.
                    if (loadInfo.videoStream.equals(config.stream)) {
                        loadInfo.streamName = config.host;
                    } else if (loadInfo.streamName.equals("")
                            && loadInfo.videoStream.bitstream == config.stream.bitstream) {
                        loadInfo.streamName = config.host;
                    }
                    // Keyed by streamName, so a later stream with the same name replaces the
                    // earlier entry.
                    loadInfo.videoStreams.put(config.host, config);

                    // Adds a placeholder audio track carried inside the video when none matches
                    // this stream's maxRetries and type; the type is 2 when retryCount is 0 and 1
                    // otherwise. Every placeholder is stored under the same in_video key, so a
                    // second stream replaces the first placeholder.
                    if (null == loadInfo.findAudioInfo(config.maxRetries, config.retryCount == 0 ? 2 : 1, 1)) {
                        AudioInfo info = new AudioInfo();
                        info.trackLanguage.audioID = "in_video";
                        info.trackLanguage.audioLevelID = 300;
                        info.trackLanguage.lang = config.maxRetries;
                        info.trackLanguage.channel_type = 1;
                        info.audioId = config.language;
                        info.trackLanguage.type = config.retryCount == 0 ? 2 : 1;

                        loadInfo.audioInfos.put(info.trackLanguage.audioID, info);
                    }
                }
            }
        }
        // The listener hears of success before the JSON is cached.
        listener.onSuccess(loadInfo, responseBody, taskId);

        // When the cache is not ready, or the write throws, the JSON is kept on loadInfo.extraInfo
        // instead, so it is stored in one place or the other.
        if (CacheManager.getInstance().isReady()) {
            try {
                CacheManager.getInstance().openCache("dataCache").put(loadInfo.liveChannelId, json.toString());
            } catch (Throwable t) {
                loadInfo.extraInfo = json;
                t.printStackTrace();
            }
        } else {
            loadInfo.extraInfo = json;
        }
    }

    @Override
    public boolean isRunning() {
        return this.isRunning;
    }

    @Override
    public void setRunning(boolean running) {
        // Setting the flag and cancelling under the lock means call() either sees the stop before
        // it creates qtpRequest or leaves a request here to cancel. A request that has finished,
        // or has been released in finally, is left alone.
        synchronized (lock) {
            this.isRunning = running;
            if ((!running) && (qtpRequest != null) && (!qtpFinished)) {
                qtpRequest.cancel(false);
            }
        }

        this.isRunning = running;
    }

    @Override
    public Boolean call() {
        Thread.currentThread().setName(TASK_NAME);

        // The URL is rebuilt on each call, so its timestamps use whatever offset is current at
        // that moment.
        String url = getLiveDashUrl();
        Logger2.info("-->> request " + loadInfo.describeTrack() + " , " + url);

        // 校验URL地址是否有效
        if (StringUtils2.isInvalidUrl(url)) {
            MctoPlayerError error = ErrorFactory.createMctoError(2, 1, "3-0",
                    "URL格式错误：" + url, loadInfo);
            listener.onError(loadInfo, error, taskId);
            return false;
        }

        String priorityStr = "";
        try {
            // The prio header is the URL-encoded form of a fixed string; if UTF-8 encoding fails,
            // the header is sent empty.
            priorityStr = URLEncoder.encode("[{'ff':'ts'}]", "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            // Creating the request under the lock pairs it with setRunning. If a stop arrives
            // first, qtpRequest stays null and the task returns false without contacting the
            // server or calling the listener.
            synchronized (lock) {
                if (isRunning) {
                    qtpRequest = new QtpRequest(false, false);
                }
            }

            if (!isRunning) {
                return false;
            }
            // Both timeouts are read from PlayerConfig in seconds and converted to milliseconds,
            // so 10 becomes 10,000.
            qtpRequest.requestConf().moduleID(4003L).connectTimeOutMs(PlayerConfig.getInstance().connectTimeout * 1000)
                    .timeOutMs(PlayerConfig.getInstance().vodDashLoadCompleteTimeout * 1000).
                    httpUproxySupport(1L);

            qtpRequest.request().url(url).header("pck", PlayerConfig.getInstance().adUrl)
                    .header("bop", ResponseUtils2.toJson(PlayerConfig.getInstance().paramString))
                    .header("prio", priorityStr);


            // execute qtp
            qtpRequest.execute();
            // Marked finished right after execute returns, so a stop that arrives now does not
            // cancel the request. The isRunning check then drops the result without notifying the
            // listener.
            qtpFinished = true;
            if (!isRunning) {
                return false;
            }

            // response
            Response response = qtpRequest.getResponse();
            // error
            String qtperrcode = response.getResponseInfo().classifiedError();


            // QTP's classified transport error is checked first and the HTTP outcome second; both
            // report a code of the form qtp code, dash, HTTP status.
            if (!ErrorFactory.checkQtpCodeSucceed(qtperrcode)) {
                MctoPlayerError error = ErrorFactory.createMctoError(2, 1,
                        qtperrcode + "-" + response.httpCode(),
                        ErrorFactory.getQtpErrMsgByCode(qtperrcode), loadInfo);
                listener.onError(loadInfo, error, taskId);
                return false;
            }

            if (!response.isSuccess()) {
                MctoPlayerError error = ErrorFactory.createMctoError(2, 1,
                        qtperrcode + "-" + response.httpCode(),
                        "视频云直播接口请求过程中的网络错误", loadInfo);
                listener.onError(loadInfo, error, taskId);
                return false;
            }

            try {
                String responseContent = response.getBodyString();
                // An empty body becomes an IOException, so it is reported below as a network error
                // rather than as a JSON parse error.
                if (StringUtils2.isEmpty(responseContent)) {
                    throw new IOException();
                }
                responseBody = responseContent;

                JSONObject json = new JSONObject(responseContent);
                // 请求成功
                if (json.has("code") && json.getString("code").equals("A00000")) {
                    Logger2.info("<<-- load success " + loadInfo.describeTrack());
                    parseLiveVrs(json);

                    // The success pingback is sent only when data was present, matching
                    // parseLiveVrs, which reports an error instead when data is missing.
                    if (json.has("data")) {
                        PingbackManager.getInstance().hchPingback.errorCode = "0";
                        PingbackManager.getInstance().hchPingback.errorSubCode = "0";
                        PingbackManager.getInstance().sendVrsd();
                    }
                } else if (json.has("code") && "A00020".equals(json.getString("code"))) {
                    // On the first A00020 with a tm field, the offset is learned and onTimeout is
                    // called so the caller can retry with corrected timestamps. For example, a
                    // server tm of 1,000,000 against a local 1,004,000 gives -4,000. Once an
                    // offset exists, a further A00020 is an error.
                    if (linkProofTSDiff != 0) {
                        MctoPlayerError error = ErrorFactory.createMctoError(2, 3, "A00020",
                                "时间戳校验超时", loadInfo);
                        listener.onError(loadInfo, error, taskId);
                    } else if (json.has("tm")) {
                        linkProofTSDiff = Long.parseLong(json.getString("tm"))
                                - System.currentTimeMillis();

                        // Only logged here; onTimeout is the sole callback on this path.
                        ErrorFactory.printErrorInfo(2, 3, "A00020"
                                , "时间戳校验超时,返回结果无tm字段");
                        listener.onTimeout(loadInfo, taskId);
                    } else {
                        MctoPlayerError error = ErrorFactory.createMctoError(2, 3, "A00020",
                                "时间戳校验超时,返回结果无tm字段", loadInfo);
                        listener.onError(loadInfo, error, taskId);
                    }
                } else {
                    // A missing code becomes -1. Known codes map to fixed messages, and any other
                    // code keeps the generic message.
                    String code = "-1";
                    if (json.has("code")) {
                        code = json.getString("code");
                    }
                    Logger2.error("VRS code Fail : " + code);

                    String errorMsg = "code != A00000";
                    if ("A00001".equals(code)) {
                        errorMsg = "请求参数无效，防盗链不通过";
                    } else if ("A00003".equals(code)) {
                        errorMsg = "内部请求异常";
                    } else if ("A00004".equals(code)) {
                        errorMsg = "请求无数据";
                    } else if ("A00005".equals(code)) {
                        errorMsg = "请求数据为不可用状态";
                    } else if ("A00006".equals(code)) {
                        errorMsg = "请求数据已删除";
                    } else if ("A00110".equals(code)) {
                        errorMsg = "平台受限";
                    } else if ("A00111".equals(code)) {
                        errorMsg = "用户所在地域受限";
                    } else if ("A00112".equals(code)) {
                        errorMsg = "直播未挂流";
                    } else if ("A00119".equals(code)) {
                        errorMsg = "该视频是网球会员内容，需要端上面支持网球会员功能，提示用户升级";
                    } else if ("A00120".equals(code)) {
                        errorMsg = "该视频是体育会员内容，需要端上面支持体育会员功能，提示用户升级";
                    } else if ("A00301".equals(code)) {
                        errorMsg = "数据无program";
                    } else if ("A00302".equals(code)) {
                        errorMsg = "program无controlInfo数据";
                    } else if ("A00303".equals(code)) {
                        errorMsg = "program的controlInfo无ext数据";
                    } else if ("A00311".equals(code) || "A00312".equals(code)) {
                        errorMsg = "数据无epgUrl";
                    } else if ("A00313".equals(code)) {
                        errorMsg = "数据无streams";
                    } else if ("A00314".equals(code)) {
                        errorMsg = "数据无defaultStream";
                    } else if ("A00315".equals(code)) {
                        errorMsg = "数据无accessControls";
                    } else if ("A00316".equals(code)) {
                        errorMsg = "没有回看的streams数据";
                    }
                    Logger2.error(errorMsg);
                    MctoPlayerError error = ErrorFactory.createMctoError(2, 3, code,
                            errorMsg, loadInfo);
                    listener.onError(loadInfo, error, taskId);
                }
            } catch (JSONException e) {
                // JSON failures, including those thrown inside parseLiveVrs before onSuccess, are
                // reported as parse errors with code 1.
                MctoPlayerError error = ErrorFactory.createMctoError(2, 2, "1",
                        "视频云直播接口返回了不完全的json数据或者非json格式的数据或者code字段不存在，一般是由于服务被劫持导致", loadInfo);
                listener.onError(loadInfo, error, taskId);
            } catch (IOException e) {
                MctoPlayerError error = ErrorFactory.createMctoError(2, 1,
                        qtperrcode + "-" + response.httpCode(),
                        "视频云直播接口请求过程中的网络错误", loadInfo);
                listener.onError(loadInfo, error, taskId);
            }
            response.close();
        } catch (Exception e) {
            e.printStackTrace();
            e.printStackTrace();
            String qtperrcode = qtpRequest.getResponse().getResponseInfo().classifiedError();
            MctoPlayerError error;
            if (ErrorFactory.checkQtpCodeSucceed(qtperrcode)) {
                error = ErrorFactory.createMctoError(2, 1,
                        qtperrcode + "-" + qtpRequest.getResponse().httpCode(),
                        "视频云直播接口请求过程中的网络错误", loadInfo);
            } else {
                error = ErrorFactory.createMctoError(2, 1,
                        qtperrcode + "-" + qtpRequest.getResponse().httpCode(),
                        ErrorFactory.getQtpErrMsgByCode(qtperrcode), loadInfo);
            }

            listener.onError(loadInfo, error, taskId);
            return false;
        } finally {
            // Runs on every exit, early returns included. Under the lock it closes and clears the
            // request and resets qtpFinished, so setRunning cannot cancel a request that has
            // already been closed.
            synchronized (lock) {
                if (null != qtpRequest) {
                    qtpRequest.close();
                    qtpFinished = false;
                    qtpRequest = null;
                }
            }
        }
        // True means the reply was handled, and that includes service-level errors already
        // reported to the listener. False comes from an invalid URL, a stop, a transport or HTTP
        // failure, or an exception.
        return true;
    }

    /**
     * The request's resources are released in the finally block of call(), so nothing remains to
     * free here.
     */
    @Override
    public void cleanup() {

    }
}
