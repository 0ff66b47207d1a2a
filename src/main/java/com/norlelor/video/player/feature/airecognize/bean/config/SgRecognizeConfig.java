/*
 * Parses one recognition result item: its id, QR link and content, descriptive texts, images, a
 * delivery time window and a corner-mark map, followed by the inherited whitelist and blacklist
 * sets. RecognizeDynamicConfig stores these items per id and looks them up through
 * getSgRecognizeConfig.
 */
package com.norlelor.video.player.feature.airecognize.bean.config;

import android.text.TextUtils;

import com.norlelor.video.widget.util.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class SgRecognizeConfig extends ConstraintConfig {
    private static final String TAG = "AIRecognizeSgResultConfig";

    private String itemId;

    private String qrUrl;
    /**
     * 二维码内容
     */
    private String qrContent;

    /**
     * 识别结果长描述
     */
    private String longName;

    /**
     * 识别结果短描述
     */
    private String desc;

    /**
     * 识别结果图片
     */
    private String pic;

    /**
     * 背景图片
     */
    private String background;

    /**
     * 投放开始时间
     **/
    private long startTime;

    /**
     * 投放结束时间
     */
    private long endTime;
    /**
     * 角标，按 key 取值，key 为空时取 "default"
     **/
    private Map<String, String> cornerMarks;

    SgRecognizeConfig(JSONObject json) {
        LogUtils.d(TAG, json);
        // Strings read with optString are empty, not null, when missing. The id becomes the key in
        // RecognizeDynamicConfig's item map, so an item with an empty id is stored under the empty
        // key.
        itemId = json.optString("id");
        qrUrl = json.optString("qrUrl");
        qrContent = json.optString("qrContent");
        // Both times are 0 when the value is missing or cannot be parsed.
        startTime = JsonUtils2.parseDateMillis(json, "startTime");
        endTime = JsonUtils2.parseDateMillis(json, "endTime");
        longName = json.optString("longName");
        desc = json.optString("desc");
        pic = json.optString("pic");
        background = json.optString("background");

        final JSONObject mark = json.optJSONObject("cornerMark");
        if (mark != null) {
            // The map exists only when a cornerMark object is present; otherwise getCornerMark
            // returns null for every key.
            if (cornerMarks == null) {
                cornerMarks = new HashMap<>();
            }

            final Iterator<String> iterator = mark.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = mark.optString(key);
                // optString stores a value that is not a string, such as a number, in its string
                // form.
                cornerMarks.put(key, value);
            }
        }

        super.parseConstraints(json);
    }

    public String getBackground() {
        return background;
    }

    public String getCornerMark(String key) {
        if (cornerMarks == null) {
            return null;
        }

        // An empty or null key falls back to the "default" entry.
        if (TextUtils.isEmpty(key)) {
            key = "default";
        }

        return cornerMarks.get(key);
    }

    public String getDesc() {
        return desc;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getItemId() {
        return itemId;
    }

    public String getLongName() {
        return longName;
    }

    public String getPic() {
        return pic;
    }

    public String getQrContent() {
        return qrContent;
    }

    public String getQrUrl() {
        return qrUrl;
    }

    public long getStartTime() {
        return startTime;
    }

    @Override
    public String toString() {
        // Shows only the id and the time window, for logging.
        return "AIRecognizeSgRecognizeConfig{id=" + itemId + ", startTime=" + startTime + ", endTime=" + endTime + "}";
    }
}
