/*
 * Parses JSON text: one method reads a timestamp field given in seconds, and the other chooses an
 * object or array parser by the first character.
 */
package com.dorrolia.hcim.utils.json;

import android.text.TextUtils;

import com.dorrolia.hcim.utils.ParseUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json 相关的工具类。
 */
public class Encoder {
    public static long parseTimestampMillis(String json) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            // Field "t" is read as text and scaled from seconds to milliseconds, so "1500" gives
            // 1500000. Malformed JSON gives 0, and a null string is rethrown as a bare
            // NullPointerException.
            return ParseUtils.parseLong(jsonObject.optString("t")) * 1000L;
        } catch (JSONException e) {
            e.printStackTrace();
            return 0L;
        } catch (NullPointerException e) {
            throw new NullPointerException();
        }
    }

    /**
     *
     * @param json json 字符串。
     * @return object 对象。
     */
    public static Object parseJson(String json) {
        if (TextUtils.isEmpty(json)) return null;
        try {
            // No whitespace is trimmed, so text that starts with a space returns null. Any other
            // leading character and any parse error also give null.
            if (json.startsWith("{")) {
                return new JSONObject(json);
            } else if (json.startsWith("[")) {
                return new JSONArray(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


}
