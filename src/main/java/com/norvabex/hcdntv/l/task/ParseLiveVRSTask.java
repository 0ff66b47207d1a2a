/*
 * Interprets an already-fetched live VRS JSON response, filling the shared PlayerState with
 * program timing, HLFLV streams and audio tracks, and reports the outcome through a
 * TaskEventListener tagged with taskId. call() branches on the "code" field: "A00000" runs
 * parseLiveVrs and then a pingback that resets error codes, "A00020" handles a failed timestamp
 * check using a clock offset shared by every instance, and any other code is turned into a message
 * and reported as an error. parseLiveVrs writes into loadInfo, calls onSuccess, then stores the
 * raw JSON in the "dataCache" cache or, if that is not possible, keeps it on loadInfo.vrsResponse.
 */
package com.norvabex.hcdntv.l.task;

import com.norvabex.hcdntv.VideoInfo;
import com.norvabex.base.cache.CacheManager;
import com.norvabex.base.pingback.PingbackManager;
import com.norvabex.base.task.Task;
import com.norvabex.base.utils.Logger2;
import com.norvabex.hcdntv.AudioInfo;
import com.norvabex.hcdntv.PlayerState;
import com.norvabex.hcdntv.video.task.vodts.TaskEventListener;
import com.norvabex.player.mcto.ErrorFactory;
import com.norvabex.player.mcto.MctoPlayerError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ParseLiveVRSTask implements Task<Boolean> {
    private final int taskId;
    private volatile boolean isRunning = true;
    private static final String TASK_NAME = "PraseLiveVRSTask";

    /** 最近的时间戳差值 服务器时钟 - 本地时钟 */
    private static long linkProofTSDiff;
    private final Object lock = new Object();

    private JSONObject responseBody = null;

    private PlayerState loadInfo;

    private TaskEventListener listener;

    /**
     * Only stores references; no parsing happens until call() runs, and loadInfo is later mutated
     * in place rather than copied.
     */
    public ParseLiveVRSTask(PlayerState requestObj, JSONObject responseBody, TaskEventListener listener, int taskId) {
        this.loadInfo = requestObj;
        this.listener = listener;
        this.taskId = taskId;
        this.responseBody = responseBody;
    }

    @Override
    public boolean isRunning() {
        return isRunning;
    }

    @Override
    public void setRunning(boolean run) {
        synchronized (lock) {
            this.isRunning = run;
        }
        isRunning = run;
    }

    @Override
    public Boolean call() {
        // Renames whatever thread runs the task, so a pooled thread keeps this name after the task
        // finishes.
        Thread.currentThread().setName(TASK_NAME);
        try {
            // This is the only path that returns false, and the listener is not called on it.
            if (null == responseBody) {
                return false;
            }

            JSONObject json = responseBody;

            if (json.has("code") && json.getString("code").equals("A00000")) {
                Logger2.debug("<<-- load success " + loadInfo.describeTrack());
                // parseLiveVrs reports success or error itself; the pingback below is sent only if
                // parsing returned normally and "data" exists, so a throw from parsing skips it.
                parseLiveVrs(json);
                // 清除错误值
                if (json.has("data")) {
                    PingbackManager.getInstance().hchPingback.errorCode = "0";
                    PingbackManager.getInstance().hchPingback.errorSubCode = "0";
                    PingbackManager.getInstance().sendVrsd();
                }
            } else if (json.has("code") && "A00020".equals(json.getString("code"))) {
                /**
                 * 时间戳校验超时
                 */
                MctoPlayerError error;
                // An offset of zero means none has been recorded yet, so the first timeout
                // carrying "tm" records the offset and calls onTimeout, while any later timeout is
                // an error. Because the field is static, one recorded offset affects every later
                // task in the process. Example: tm "10500" with local time 10000 gives an offset
                // of 500.
                if (linkProofTSDiff != 0) {
                    error = ErrorFactory.createMctoError(2, 3, "A00020", "时间戳校验超时", loadInfo);
                    listener.onError(loadInfo, error, taskId);
                } else {
                    if (json.has("tm")) {
                        // A non-numeric "tm" makes parseLong throw NumberFormatException, which
                        // the outer catch turns into the generic data-missing error.
                        linkProofTSDiff = Long.parseLong(json.getString("tm")) - System.currentTimeMillis();
                        listener.onTimeout(loadInfo, taskId);
                    } else {
                        error = ErrorFactory.createMctoError(2, 3, "A00020", "时间戳校验超时,返回结果无tm字段",
                                loadInfo);
                        listener.onError(loadInfo, error, taskId);
                    }
                }
            } else {
                // "-1" is reported when the response has no "code" field at all.
                String code = "-1";
                if (json.has("code")) {
                    code = json.getString("code");
                }
                Logger2.error("VRS code Fail : " + code);
                // The chain below only picks a message; the server's code itself is passed
                // unchanged to the error, and unlisted codes keep this default text.
                String defaultMsg = "code != A00000";
                if ("A00001".equals(code)) {
                    defaultMsg = "请求参数无效，防盗链不通过";
                } else if ("A00003".equals(code)) {
                    defaultMsg = "内部请求异常";
                } else if ("A00004".equals(code)) {
                    defaultMsg = "请求无数据";
                } else if ("A00005".equals(code)) {
                    defaultMsg = "请求数据为不可用状态";
                } else if ("A00006".equals(code)) {
                    defaultMsg = "请求数据已删除";
                } else if ("A00110".equals(code)) {
                    defaultMsg = "平台受限";
                } else if ("A00111".equals(code)) {
                    defaultMsg = "用户所在地域受限";
                } else if ("A00112".equals(code)) {
                    defaultMsg = "直播未挂流";
                } else if ("A00119".equals(code)) {
                    defaultMsg = "该视频是网球会员内容，需要端上面支持网球会员功能，提示用户升级";
                } else if ("A00120".equals(code)) {
                    defaultMsg = "该视频是体育会员内容，需要端上面支持体育会员功能，提示用户升级";
                } else if ("A00301".equals(code)) {
                    defaultMsg = "数据无program";
                } else if ("A00302".equals(code)) {
                    defaultMsg = "program无controlInfo数据";
                } else if ("A00303".equals(code)) {
                    defaultMsg = "program的controlInfo无ext数据";
                } else if ("A00311".equals(code) || "A00312".equals(code)) {
                    defaultMsg = "数据无epgUrl";
                } else if ("A00313".equals(code)) {
                    defaultMsg = "数据无streams";
                } else if ("A00314".equals(code)) {
                    defaultMsg = "数据无defaultStream";
                } else if ("A00315".equals(code)) {
                    defaultMsg = "数据无accessControls";
                } else if ("A00316".equals(code)) {
                    defaultMsg = "没有回看的streams数据";
                }

                Logger2.error(defaultMsg);
                MctoPlayerError error = ErrorFactory.createMctoError(2, 3, code, defaultMsg, loadInfo);

                listener.onError(loadInfo, error, taskId);
            }
        } catch (Exception e) {
            Logger2.error("parse live vrs exception: " + e);
            MctoPlayerError error = ErrorFactory.createMctoError(2, 4, "2", "视频云直播接口返回的数据段有缺失，服务器未按约定给出数据", loadInfo);
            listener.onError(loadInfo, error, taskId);
        }
        // true is returned for every parsed response, including error codes; the outcome goes to
        // the listener. A JSONException or other exception is reported to the listener as an
        // error and also returns true.
        return true;
    }

    @Override
    public void cleanup() {

    }

    // 解析VRS返回的结果数据
    private void parseLiveVrs(JSONObject json) throws JSONException {
        // 1、先校验VRS结果是否返回data字段
        if (!json.has("data")) {
            MctoPlayerError error = ErrorFactory.createMctoError(2, 4, "2", "视频云直播接口返回的数据段有缺失，服务器未按约定给出数据", loadInfo);
            listener.onError(loadInfo, error, taskId);
            return;
        }
        // 2、获取data下内容
        JSONObject dataObj = json.getJSONObject("data");
        // A boss value of 2 sets isCharged true and any other value sets it false; without the key
        // both fields keep their previous values.
        if (dataObj.has("boss")) {
            loadInfo.bossType = dataObj.getInt("boss");
            loadInfo.isCharged = loadInfo.bossType == 2;
        }
        if (dataObj.has("timestamp")) {
            loadInfo.serverTimestamp = dataObj.getLong("timestamp");
        }
        // 2.1 获取program下内容
        if (dataObj.has("program")) {
            JSONObject programObj = dataObj.getJSONObject("program");
            if (programObj.has("startTime")) {
                loadInfo.programStartTime = programObj.getLong("startTime");
            }
            if (programObj.has("endTime")) {
                loadInfo.programEndTime = programObj.getLong("endTime");
            }
            if (programObj.has("startFillerTime")) {
                loadInfo.startFillerTime = programObj.getLong("startFillerTime");
            }
            if (programObj.has("streamStart")) {
                loadInfo.streamStartTime = programObj.getLong("streamStart");
            }
            if (programObj.has("streamEnd")) {
                loadInfo.streamEndTime = programObj.getLong("streamEnd");
            }
            // 时长，单位秒
            loadInfo.durationSeconds = (int) ((loadInfo.streamEndTime - loadInfo.streamStartTime) / 1000);
        }

        // 2.2 获取streams下的内容
        if (dataObj.has("streams")) {
            JSONArray streamsArray = dataObj.getJSONArray("streams");
            for (int i = 0; i < streamsArray.length(); i++) {
                // An entry that is not a JSON object throws ClassCastException here, which ends
                // the whole parse through the outer catch.
                JSONObject stream = (JSONObject) streamsArray.get(i);
                // getString throws when "streamFormat" is missing, aborting all remaining streams;
                // entries with other formats are skipped without error.
                if (!"HLFLV".equals(stream.getString("streamFormat"))) {
                    continue;
                }
                VideoInfo info = new VideoInfo();
                if (stream.has("trunkSize")) {
                    info.trunkSize = stream.getInt("trunkSize");
                }

                if (stream.has("lid")) {
                    info.languageId = stream.getInt("lid");
                }

                if (stream.has("fr")) {
                    info.stream.frame_rate = stream.getInt("fr");
                }

                if (stream.has("dr")) {
                    info.stream.hdr_type = stream.getInt("dr");
                }

                if (stream.has("bid")) {
                    info.stream.bitstream = stream.getInt("bid");
                }

                if (stream.has("streamName")) {
                    info.streamName = stream.getString("streamName");
                }

                if (stream.has("streamName")) {
                    info.streamLabel = stream.getString("streamName");
                }

                if (stream.has("url")) {
                    info.url = stream.getString("url");
                }

                if (stream.has("codeFormat")) {
                    info.codeFormat = stream.getInt("codeFormat");
                }

                // An exact match with the requested videoStream always takes the key, while a
                // bitstream-only match is used only while currentKey is still empty. Example: with
                // bitstream 4 at frame rate 50 requested, a stream with bid 4 and fr 25 first
                // fills the empty key, then a later equal stream with fr 50 replaces it.
                if (loadInfo.videoStream.equals(info.stream)) {
                    loadInfo.currentKey = info.streamName;
                } else if (loadInfo.currentKey.equals("")) {
                    if (loadInfo.videoStream.bitstream == info.stream.bitstream) {
                        loadInfo.currentKey = info.streamName;
                    }
                }
                // Streams share one map keyed by name, so a later stream with the same name
                // replaces an earlier one. A stream without "streamName" is stored under whatever
                // default VideoInfo gives it.
                loadInfo.videoStreams.put(info.streamName, info);

                // parse audio
                AudioInfo ai = loadInfo.findAudioInfo(info.languageId, info.streamType == 0 ? 2 : 1, 1);
                // Every track created here uses the key "in_video", so a later missing track
                // replaces an earlier one in audioInfos.
                if (null == ai) {
                    ai = new AudioInfo();
                    ai.trackLanguage.audioID = "in_video";
                    ai.trackLanguage.audioLevelID = 300;
                    ai.trackLanguage.lang = info.languageId;
                    ai.trackLanguage.channel_type = 1;
                    ai.audioId = info.audioId;
                    ai.trackLanguage.type = info.streamType == 0 ? 2 : 1;
                    loadInfo.audioInfos.put(ai.trackLanguage.audioID, ai);
                }
            }
        }
        // onSuccess runs before caching, so if it throws, the response is neither cached nor kept
        // on loadInfo.
        listener.onSuccess(loadInfo, taskId);
        // When the cache is ready and the put succeeds, vrsResponse is left untouched; it is set
        // only when the cache is unavailable or the put fails.
        if (CacheManager.getInstance().isReady()) {
            try {
                CacheManager.getInstance().openCache("dataCache").put(loadInfo.cacheKey, json.toString());
            } catch (Throwable e) {
                loadInfo.vrsResponse = json;
                e.printStackTrace();
            }
        } else {
            loadInfo.vrsResponse = json;
        }
    }
}
