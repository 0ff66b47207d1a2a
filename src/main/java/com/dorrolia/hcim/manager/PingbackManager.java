/*
 * Collects status and message reports on the SDK executor. Repeated failures with the same error
 * code are folded into one cached record, and that record is turned into a single averaged report
 * when a success or a different error arrives. init must run first: it supplies the executor and
 * the device, version and user ids, and without them reports are dropped or skipped. The cached
 * record is kept as JSON through AppUtils, which acts as the shared state between calls.
 * sendSinglePingback builds the full payload for each report.
 */
package com.dorrolia.hcim.manager;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.dorrolia.hcim.core.im.HCConfig;
import com.dorrolia.hcim.core.im.HCSDK;
import com.dorrolia.hcim.utils.AppUtils;
import com.dorrolia.hcim.utils.CommonUtils;
import com.dorrolia.hcim.utils.Logger2;
import com.dorrolia.hcim.utils.ParseUtils;
import com.dorrolia.hcim.utils.TimeUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 反馈收集管理
 */
public class PingbackManager {
    /**
     * Eagerly created singleton; every caller shares the executor and ids that init sets.
     */
    private static final PingbackManager instance = new PingbackManager();
    /**
     * Stays null until init runs, and while it is null addPingbackInfo silently drops each report.
     */
    private ExecutorService executor;
    private String puid;
    private String deviceUid;
    private String sdkVersion;

    public static PingbackManager getInstance() {
        return instance;
    }

    /**
     * Returns null when nothing is stored, when the JSON is invalid, or when the stored code is 0,
     * since parse rejects 0. Callers then fall back to an empty record.
     */
    private PingbackInfo loadCachedInfo(Context context) {
        try {
            String json = AppUtils.getPingbackInfo(context);
            if (!TextUtils.isEmpty(json)) {
                return PingbackInfo.parse(new JSONObject(json));
            }
        } catch (JSONException e) {
            Logger2.logError(e);
        }
        return null;
    }

    /**
     * Code 0 marks an empty record, such as a fresh PingbackInfo, so it is never reported.
     */
    private void sendSinglePingback(PingbackInfo info) {
        if (info.code == 0) {
            return;
        }

        // All three ids come from init; if init has not run or failed, the report is skipped.
        if (TextUtils.isEmpty(deviceUid) || TextUtils.isEmpty(sdkVersion) || TextUtils.isEmpty(puid)) {
            return;
        }

        try {
            String business = HCSDK.INSTANCE.getConfig().getBusiness();
            // A biz id is appended to the configured business, e.g. "chat" with "7" gives
            // "chat-7".
            String finalBusiness = TextUtils.isEmpty(info.bizId) ? business : business + "-" + info.bizId;

            JSONObject json = info.toJson();
            json.put("du", deviceUid);
            json.put("v", sdkVersion);
            json.put("pu", puid);
            json.put("pf", "android");
            json.put("dev", Build.MODEL);
            json.put("bd", Build.BRAND);
            json.put("kv", "v4.0.12.8");
            json.put("b", finalBusiness);
            json.put("local_ip", CommonUtils.getLocalIp(HCSDK.INSTANCE.getSDKContext()));
            json.put("ov", Build.VERSION.SDK_INT);
            json.put("n", CommonUtils.getNetworkType(HCSDK.INSTANCE.getSDKContext()));
            // The timestamp is sent in whole seconds, converted from TimeUtils' milliseconds.
            json.put("d", TimeUnit.MILLISECONDS.toSeconds(TimeUtils.now()));
            // The accumulated sum is internal merge state, so it is stripped from the outgoing
            // payload.
            json.remove("ae");

            // 上报内容已组装，目前只记录日志不发送
            Logger2.debug("IMPingBackManager sendSinglePingback, ignore -> " + info.describe());
        } catch (Exception e) {
            Logger2.logException("IMPingBackManager sendSinglePingback", e);
        }
    }

    /**
     * A fresh cache (code 0) starts collecting on any 108 failure. An existing cache only absorbs
     * a 108 with the same error code, compared null-safely.
     */
    private boolean shouldMerge(PingbackInfo cached, PingbackInfo info) {
        if (cached.code == 0)
            return info.code == 108;
        return info.code == 108 && TextUtils.equals(info.errorCode, cached.errorCode);
    }

    /**
     * Delivery needs a real cached record. A 107 success always flushes it, and a 108 flushes it
     * only when the error code changes; a matching 108 was already merged by shouldMerge.
     */
    private boolean shouldDeliver(PingbackInfo cached, PingbackInfo info) {
        if (cached.code == 0) {
            return false;
        }
        if (info.code == 107) {
            return true;
        }
        // 108 但错误码不同
        return info.code == 108 && !TextUtils.equals(info.errorCode, cached.errorCode);
    }

    public void addPingbackInfo(PingbackInfo info) {
        // -1 means "not measured" and passes; every other negative value is rejected.
        if (info.elapsed != -1 && info.elapsed < 0) {
            Logger2.error("IMPingBackManager addIMPingBackInfo error, elapsed < 0: " + info.elapsed);
            return;
        }

        // Values above 30000 ms are rejected; -1 passes both checks.
        if (info.elapsed > TimeUnit.SECONDS.toMillis(30)) {
            Logger2.error("IMPingBackManager addIMPingBackInfo error, elapsed > 30s: " + info.elapsed);
            return;
        }

        try {
            if (executor != null) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        //读取本地缓存已存储的上报信息
                        Context context = HCSDK.INSTANCE.getSDKContext();
                        PingbackInfo cached = loadCachedInfo(context);
                        if (cached == null) {
                            cached = new PingbackInfo();
                        }

                        // 累积同类上报
                        if (shouldMerge(cached, info)) {
                            Logger2.debug("IMPingBackManager addIMPingBackInfo, collect: " + cached.describe());
                            // The new info replaces the cache and carries the running totals.
                            // Example: cached count 1 and sum 100, new elapsed 200, gives count 2
                            // and sum 300.
                            info.count = cached.count + 1;
                            info.accumulatedElapsed = cached.accumulatedElapsed + info.elapsed;
                            AppUtils.savePingbackInfo(context, info.toJson().toString());
                            return;
                        }

                        // 将之前累积的上报合并为一条上报
                        if (shouldDeliver(cached, info)) {
                            Logger2.debug("IMPingBackManager addIMPingBackInfo, deliver: " + cached.describe());
                            // Average over the collected failures: sum 300 over count 2 gives 150.
                            // count is at least 1 here, because only the merge path stores a
                            // record.
                            cached.elapsed = cached.accumulatedElapsed / cached.count;
                            sendSinglePingback(cached);
                            // Saving an empty string clears the cache, so the next load returns
                            // null.
                            AppUtils.savePingbackInfo(context, "");
                        }

                        // Runs after any delivery. A 108 with a new error code is therefore
                        // reported on its own and is not cached to start a new run.
                        sendSinglePingback(info);
                    }
                });
            }
        } catch (Throwable t) {
            Logger2.logException("IMPingBackManager addIMPingBackInfo", t);
        }
    }

    public void addStatusPingback(boolean accept, long elapsed, String errorCode, String params, String bizId) {
        PingbackInfo info = new PingbackInfo();
        // 107 marks success and 108 failure; these are the codes the merge and deliver rules test.
        info.code = accept ? 107 : 108;
        info.elapsed = elapsed;
        info.errorCode = errorCode;
        info.params = params;
        info.bizId = bizId;

        addPingbackInfo(info);
    }

    public void addMessagePingback(int code,
                                   String message,
                                   String requestId,
                                   boolean status,
                                   long messageTimestamp,
                                   String errorCode,
                                   String params) {
        try {
            PingbackInfo info = new PingbackInfo();
            info.code = code;
            info.message = message;
            info.requestId = requestId;
            info.status = status ? 1 : 0;
            // The timestamp is stored as elapsed, so addPingbackInfo applies its elapsed range
            // checks to it.
            info.elapsed = messageTimestamp;
            info.errorCode = errorCode;
            info.params = params;

            addPingbackInfo(info);
        } catch (Throwable t) {
            Logger2.logException("IMPingBackManager addMessagePingBack", t);
        }
    }

    /**
     * If reading the config throws, the fields assigned before the failure keep their new values
     * and the rest stay as they were.
     */
    public void init(String puid) {
        try {
            HCConfig config = HCSDK.INSTANCE.getConfig();
            executor = HCSDK.INSTANCE.getExecutor();
            this.puid = puid;
            this.deviceUid = config.getDeviceId();
            this.sdkVersion = config.getClientVersion();
            Logger2.debug("IMPingBackManager Init");
        } catch (Exception e) {
            Logger2.debug("IMPingBackManager Init error: " + e.getMessage());
        }
    }

    /**
     * One report, and also the shape of the cached record. Fields set to -1 mean unset and are
     * left out of the JSON.
     */
    private static class PingbackInfo {
        int code;
        int status = -1;
        long elapsed = -1;
        long firstScreenTime = -1;
        long count;
        long accumulatedElapsed;
        String message;
        String requestId;
        String params;
        String bizId;
        String errorCode;

        /**
         * Reverses toJson. Values were written as strings, so the numbers are converted back
         * through ParseUtils, and optInt also accepts the code stored as a string.
         */
        private static PingbackInfo parse(JSONObject json) {
            int code = json.optInt("a");
            // A record without a usable code is treated as nothing cached.
            if (code == 0) {
                return null;
            }
            PingbackInfo info = new PingbackInfo();
            info.code = code;
            if (json.has("m")) {
                info.message = json.optString("m");
            }
            if (json.has("i")) {
                info.requestId = json.optString("i");
            }
            if (json.has("ps")) {
                info.params = json.optString("ps");
            }
            if (json.has("s")) {
                info.status = ParseUtils.toInt(json.optString("s"));
            }
            if (json.has("ec")) {
                info.errorCode = json.optString("ec");
            }
            if (json.has("e")) {
                info.elapsed = ParseUtils.toLong(json.optString("e"));
            }
            if (json.has("fs")) {
                info.firstScreenTime = ParseUtils.toLong(json.optString("fs"));
            }
            if (json.has("ct")) {
                info.count = ParseUtils.toLong(json.optString("ct"));
            }
            if (json.has("ae")) {
                info.accumulatedElapsed = ParseUtils.toLong(json.optString("ae"));
            }
            return info;
        }

        /**
         * Short log form, e.g. "[108] * 2 --- E1".
         */
        private String describe() {
            return String.format("[%s] * %s --- %s", code, count, errorCode);
        }

        /**
         * Keys match the ones parse reads. Empty strings and unset or zero numbers are omitted.
         */
        private JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("a", String.valueOf(code));
                if (!TextUtils.isEmpty(message)) {
                    json.put("m", message);
                }
                if (!TextUtils.isEmpty(requestId)) {
                    json.put("i", requestId);
                }
                if (!TextUtils.isEmpty(params)) {
                    json.put("ps", params);
                }
                if (!TextUtils.isEmpty(errorCode)) {
                    json.put("ec", errorCode);
                }
                if (status != -1) {
                    json.put("s", String.valueOf(status));
                }
                // Only positive elapsed values are kept, so 0 is dropped as well as -1.
                if (elapsed > 0) {
                    json.put("e", String.valueOf(elapsed));
                }
                if (firstScreenTime != -1) {
                    json.put("fs", String.valueOf(firstScreenTime));
                }
                if (count != 0) {
                    json.put("ct", String.valueOf(count));
                }
                if (accumulatedElapsed != 0) {
                    json.put("ae", String.valueOf(accumulatedElapsed));
                }
            } catch (JSONException e) {
                Logger2.logError(e);
            }
            return json;
        }
    }
}
