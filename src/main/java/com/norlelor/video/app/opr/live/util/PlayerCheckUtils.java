/*
 * Downloads a remote JSON player configuration and turns it into static capability flags that the
 * player classes read. requestCooperPlayerConfig starts fetchCooperPlayerConfig with a callback
 * that parses the body. The callback first sets platformSupported from checkPlatformConfig, then
 * sets the three support flags in applyCooperPlayerConfig. Both steps rest on checkBlackList: a
 * device or build value found in a section's "blacklist" array turns the matching capability off.
 * Until a response arrives, the support flags stay true and platformSupported stays false, so a
 * player created earlier sees those defaults.
 */
package com.norlelor.video.app.opr.live.util;

import android.text.TextUtils;

import com.norlelor.video.app.opr.http.CooperConfigFetcher;
import com.norlelor.video.job.JM;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.project.Project;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayerCheckUtils {

    private static String TAG = "PlayerCheckUtils";
    /**
     * Starts true and is recomputed on each applied config; CooperLivePlayer copies it and
     * supportDolby into its HLS parameters only when it is constructed.
     */
    public static boolean supportHEVC = true;
    public static boolean supportDolby = true;
    public static boolean supportMulticast = true;
    /**
     * Becomes true only after a parsed response in which none of the platModel, osVer and chipVer
     * sections blacklists this device's value.
     */
    public static boolean platformSupported;

    public static boolean isPlatformSupported() {
        return platformSupported;
    }

    public static void requestCooperPlayerConfig() {
        PlayerCheckUtils.fetchCooperPlayerConfig(new Callback() {
            // A failed request only logs, so every flag keeps its current value.
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.d(TAG, "getCooperPlayerConfig onFailure ");
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (null != response && null != response.body()) {
                        String body = response.body().string();
                        LogUtils.d(TAG, "getCooperPlayerConfig onResponse response.body.string = ", body);
                        // A body that is not a JSON object throws here, before any flag is
                        // assigned; the catch below only logs it.
                        JSONObject json = new JSONObject(body);
                        platformSupported = checkPlatformConfig(json);
                        applyCooperPlayerConfig(json);
                    } else {
                        LogUtils.d(TAG, "getCooperPlayerConfig onResponse response = null");
                    }
                } catch (Exception e) {
                    LogUtils.d(TAG, "getCooperPlayerConfig: ", e.getMessage());
                }
            }
        });
    }

    /**
     * Returns true only when no device value appears in its own section's blacklist. A missing
     * section or a missing device value counts as not blacklisted, so an empty JSON object gives
     * true. Any exception, for example from the device-info lookup, gives false.
     */
    public static boolean checkPlatformConfig(JSONObject json) {
        boolean result;
        try {
            JSONObject platModel = json.optJSONObject("platModel");
            JSONObject osVer = json.optJSONObject("osVer");
            JSONObject chipVer = json.optJSONObject("chipVer");

            Map<String, String> infos = DeviceInfoUtils.getDeviceInfo();
            String platModelInfo = infos.get("platModel");
            String osVerInfo = infos.get("osVer");
            String chipVerInfo = infos.get("chipVer");

            // Example: device osVer "9" with {"osVer":{"blacklist":["9"]}} makes the second check
            // true, so the result is false even if the other two sections pass.
            if (!checkBlackList(platModelInfo, platModel)
                    && !checkBlackList(osVerInfo, osVer)
                    && !checkBlackList(chipVerInfo, chipVer)) {
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
            result = false;
            LogUtils.d(TAG, e.getMessage());
        }
        return result;
    }

    /**
     * The callback is never invoked when the configured URL is null or empty, or when building the
     * request throws. In those cases the flags keep their defaults.
     */
    public static void fetchCooperPlayerConfig(final Callback callback) {
        JM.postAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getCooperPlayerConfig();
                    LogUtils.d(TAG, "getCooperPlayerConfig url= ", url
                    );
                    if (!TextUtils.isEmpty(url)) {
                        CooperConfigFetcher.getInstance().getAsync(url, callback);
                    }
                } catch (Exception e) {
                    LogUtils.d(TAG, "exception = ", e.getMessage());
                }
            }
        });
    }

    /**
     * Each flag is keyed on the build's DVB type. Example: dvbType "T2" with
     * {"supportHEVC":{"blacklist":["T2"]}} gives supportHEVC false. supportDolby and
     * supportMulticast become true because their sections are absent, so a later config without a
     * section switches that capability back on.
     */
    public static void applyCooperPlayerConfig(JSONObject jsonObject) {
        String dvbType = Project.getInstance().getBuild().getOprDvbType();
        supportDolby = !checkBlackList(dvbType, jsonObject.optJSONObject("supportDolby"));
        LogUtils.d(TAG, "supportDolby: ", supportDolby);
        supportHEVC = !checkBlackList(dvbType, jsonObject.optJSONObject("supportHEVC"));
        LogUtils.d(TAG, "supportHEVC: ", supportHEVC);
        supportMulticast = !checkBlackList(dvbType, jsonObject.optJSONObject("supportMulticast"));
        LogUtils.d(TAG, "supportMulticast: ", supportMulticast);
    }

    /**
     * Returns false for a null item or section, a missing or empty blacklist, or an item that is
     * empty after stripping. The match is exact and case-sensitive, and entries are compared by
     * their optString text. Example: "[A100]" is stripped to "A100" and matches ["A100","B200"].
     */
    public static boolean checkBlackList(String item, JSONObject platform) {
        if (item == null || platform == null) {
            return false;
        }
        // Only one enclosing pair of brackets is removed, so "[]" becomes empty and never matches.
        if (item.startsWith("[") && item.endsWith("]")) {
            item = item.substring(1, item.length() - 1);
        }
        JSONArray blacklist = platform.optJSONArray("blacklist");
        if (!TextUtils.isEmpty(item) && blacklist != null) {
            for (int j = 0; j < blacklist.length(); j++) {
                if (item.equals(blacklist.optString(j))) {
                    LogUtils.d(TAG, "checkBlackList : key=", item, " in blacklist:", platform.toString());
                    return true;
                }
            }
        }
        return false;
    }
}
