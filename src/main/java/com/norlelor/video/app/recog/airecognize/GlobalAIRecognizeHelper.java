/*
 * Static gates and parsers for AI recognition. isSupportAIRecognize combines the build type, a
 * per-operator channel block list and an optional GMT+8 time-window config from dynamic data. The
 * private time helpers validate and test "HHmm-HHmm" lists. The class also builds a circle info
 * URL, parses image recognition results and caches whether the device is high-performance.
 */
package com.norlelor.video.app.recog.airecognize;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.norlelor.video.app.recog.airecognize.model.ImageRecogModel;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.performance.PerformanceUtils2;
import com.norlelor.video.lib.share.project.Project;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GlobalAIRecognizeHelper {
    private static final String TAG = "recog/airecognize/GlobalAIRecognizeHelper";

    /**
     * Empty input yields an empty string; otherwise the topic id is substituted into the fixed
     * page template.
     */
    public static String buildCircleInfoUrl(String topicId) {
        String url = "";
        if (!TextUtils.isEmpty(topicId)) {
            url = String.format(Locale.getDefault(),
                    "http://m.iqiyi.com/m5/bubble/circleInfo_w%s_p10.html?platform=10&origin=tv_AI", topicId);
        }
        return url;
    }

    /**
     * The config is a JSON object keyed by the build's operator DVB type, and each value is an
     * array of channel ids. Returns true only when channelId appears in the array for this build's
     * type, e.g. config {"t1":["5"]} with type t1 and channel 5. An empty or "null" config, an
     * empty type, a missing key or malformed JSON all give false.
     */
    private static boolean isAiRocChannel(String channelId) {
        String channel = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getAIrocChannel();
        LogUtils.d(TAG, " channelId : ", channelId, "  aIrocChannel  :", channel);
        if (!TextUtils.isEmpty(channelId) && !TextUtils.isEmpty(channel) && !TextUtils.equals("null", channel)) {
            String opr_dvb_type = Project.getInstance().getBuild().getOprDvbType();
            if (TextUtils.isEmpty(opr_dvb_type)) {
                return false;
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(channel);
                    if (jsonObject.has(opr_dvb_type)) {
                        JSONArray jsonArray = jsonObject.getJSONArray(opr_dvb_type);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            if (TextUtils.equals(channelId, jsonArray.getString(i))) {
                                return true;
                            }
                        }
                    } else {
                        return false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Valid input is a comma list of exactly 9-character HHmm-HHmm entries, e.g.
     * 0800-1200,1830-2400. String compareTo works here because every part is four characters, so
     * 2401 (> 2400), 1260 (minutes "60" >= "60") and 1200-0800 (start after end) are each
     * rejected.
     */
    private static boolean isInvalidTimeRanges(String timeSeconds) {
        String[] times = timeSeconds.split(",");
        if (times.length == 0) {
            return true;
        }

        for (int i = 0; i < times.length; i++) {
            if (times[i].length() != 9) {
                return true;
            }

            String[] timePoint = times[i].split("-");
            if (timePoint.length != 2) {
                return true;
            }

            for (int j = 0; j < timePoint.length; j++) {
                if (timePoint[j].length() != 4) {
                    return true;
                }

                if (!isNumeric(timePoint[j])) {
                    return true;
                }

                //大于24:00
                if (timePoint[j].compareTo("2400") > 0) {
                    return true;
                }

                //分钟不小于60
                if (timePoint[j].substring(2).compareTo("60") >= 0) {
                    return true;
                }
            }
            //起始时间大于终止时间
            if (timePoint[0].compareTo(timePoint[1]) > 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * 当前时间是否不在配置的时间区间内
     *
     * @param timeSeconds 时间区间配置
     * @param east8time   当前时间，格式HHmm
     */
    private static boolean isOutsideTimeRanges(String timeSeconds, String east8time) {
        // Starts as outside, and the first entry covering east8time clears the flag. Bounds are
        // inclusive: with 0800-1200, both 0800 and 1200 are inside while 1201 is outside. Entries
        // that do not split into two parts are skipped.
        boolean result = true;
        String[] times = timeSeconds.split(",");
        for (int i = 0; i < times.length; i++) {
            String[] timePoint = times[i].split("-");
            if (timePoint.length != 2) {
                continue;
            }
            if (timePoint[0].compareTo(east8time) <= 0 && timePoint[1].compareTo(east8time) >= 0) {
                result = false;
                break;
            }
        }

        return result;
    }

    /**
     * 是否支持AI识别
     *
     * @param isLive    是否直播
     * @param channelID 频道ID
     */
    public static boolean isSupportAIRecognize(boolean isLive, String channelID) {
        // Non-home builds and block-listed channels are rejected before the time config is read.
        if (!Project.getInstance().getBuild().isHomeVersion()) {
            LogUtils.d(TAG, "isSupportAIRecognize: isHomeVersion = false, return false");
            return false;
        }
        if (isAiRocChannel(channelID)) {
            LogUtils.d(TAG, " channelId : ", channelID, "  is AIrocChannel");
            return false;
        }
        String time = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getAiTvLive();
        LogUtils.d(TAG, " isLive : ", isLive, "  aiTvLive  :", time);
        // A missing, "null" or malformed time config means no restriction and falls through to
        // true. With a valid config, on-demand content is never supported, and live content is
        // supported only outside the windows: config 0800-1200 gives false at 0930 and true at
        // 1300.
        if (!TextUtils.isEmpty(time) && !TextUtils.equals("null", time)) {
            if (!isInvalidTimeRanges(time)) {
                if (!isLive) {
                    //点播
                    return false;
                } else {
                    //直播
                    SimpleDateFormat east8Format = new SimpleDateFormat("HHmm", Locale.getDefault());
                    // The time from DeviceUtils.getServerTimeMillis is formatted in GMT+08:00, so
                    // the window check does not depend on the device's own time zone.
                    east8Format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
                    String east8time = east8Format.format(new Date(DeviceUtils.getServerTimeMillis()));
                    return isOutsideTimeRanges(time, east8time);
                }
            }
        }
        return true;
    }

    /**
     * <p>
     * 调用Json解析类解析Json数据
     *
     * @param key_result 字符串参数
     * @return localInfoArray是返回的解析结果信息
     */
    public static List<ImageRecogModel> parseImageRecogList(String key_result) {
        // Stays null when the input is not JSON, lacks resultList, or holds a list that does not
        // parse; callers must handle a null return.
        List<ImageRecogModel> localInfoArray = null;

        try {
            JSONObject jsonObject = new JSONObject(key_result);
            String result = jsonObject.getString("resultList");

            localInfoArray = JSON.parseArray(result, ImageRecogModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localInfoArray;
    }

    private static boolean isNumeric(String str) {
        // Compiled on every call; matches an optional sign followed by any number of digits.
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(str).matches();
    }

    //-1：尚未检测
    private static int highCpuState = -1;

    /**
     * The performance probe runs only on the first call; its result is cached as 1 or 0 in
     * highCpuState for every later call.
     */
    public static boolean isHighCpu() {
        if (highCpuState < 0) {
            if (PerformanceUtils2.isHighPerformance()) {
                highCpuState = 1;
            } else {
                highCpuState = 0;
            }
            LogUtils.d(TAG, "isHighCpu: ", highCpuState);
        }
        return highCpuState == 1;
    }
}
