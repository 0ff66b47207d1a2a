/*
 * Maps a TV API response through fastjson and adds helpers that pull pingback objects out of it.
 * One static helper reads an item's pingback from a raw JSON object. The instance helpers read the
 * common pingback and judge success from biCode alone, not from code. The helpers carry
 * serialize=false so fastjson leaves them out when it writes the model as JSON.
 */
package com.norlelor.video.app.epg.ui.bgplay.data;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;
import com.norlelor.video.lib.share.utils.JsonParamUtils;

import io.reactivex.annotations.NonNull;

import java.util.List;

public final class TvServerReposeModel {
    private static String TAG = "TvServerReposeModel";
    private static final String KEY_REC_ITEM_V2 = "recItemV2";
    private static final String KEY_PING_BACK = "pingback";
    private static final String RESPONSE_CODE_SUCCESS = "A00000"; //请求码为成功

    public JSONObject recAttributes;
    public String code;
    public String biCode;
    public String biMsg;
    public DataEntry data;

    {
        // Runs on each construction and rewrites the shared static tag, so the static method logs
        // with whatever tag the last instance built.
        TAG = LogRecordUtils.buildLogTag(this, TAG);
    }

    /**
     * 获取tvAPI返回数据中的推荐ItemPingBack
     */
    @JSONField(serialize = false)
    public static JSONObject getItemPingBack(@NonNull JSONObject jsonObject) {
        // Reads recItemV2.pingback from an item object; returns null when either level is missing.
        JSONObject recItemJsonObject = JsonParamUtils.getJsonObject(jsonObject, KEY_REC_ITEM_V2, null);

        if (recItemJsonObject != null) {
            return JsonParamUtils.getJsonObject(recItemJsonObject, KEY_PING_BACK, null);
        }
        LogUtils.e(TAG, "getItemPingBack: invalid data, jsonObject=", jsonObject);
        return null;
    }

    /**
     * 获取tvAPI返回数据中的公共部分PingBack
     */
    @JSONField(serialize = false)
    public JSONObject getCommonPingBack() {
        if (data != null && data.recDataV2 != null) {
            return JsonParamUtils.getJsonObject(data.recDataV2, KEY_PING_BACK, null);
        }
        LogUtils.e(TAG, "getCommonPingBack: invalid data");
        return null;
    }

    /**
     * 是否请求成功
     */
    @JSONField(serialize = false)
    public boolean isRequestSuccess() {
        // A null biCode counts as failure.
        return TextUtils.equals(RESPONSE_CODE_SUCCESS, biCode);
    }

    /**
     * recDataV2 carries the common pingback that getCommonPingBack reads.
     */
    public static final class DataEntry {
        public List<JSONObject> epg;
        public JSONObject recDataV2;
    }
}
