/*
 * Builds page URLs by appending query parameters to a base URL, and wraps business parameters in a
 * one-key JSON string. The base URL comes from WebDataUtils, looked up by page type or by subject
 * id. The two page helpers and the single-pair business overload all delegate to the general
 * method.
 */
package com.norlelor.video.lib.share.ifimpl.web.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.utils.WebDataUtils;

import java.util.HashMap;
import java.util.Set;

public class WebUtils {
    private static final String TAG = "WebUtils";

    /**
     * 通用的生成Url的方法
     */
    public static String generatePageUrl(String sourceUrl, HashMap<String, String> params) {
        // A null or empty params map leaves the source URL unchanged.
        String targetUrl = sourceUrl;
        if (!TextUtils.isEmpty(sourceUrl)) {
            if (params != null && params.size() != 0) {
                Uri.Builder urlBuilder = Uri.parse(sourceUrl).buildUpon();
                Set<String> keySet = params.keySet();
                // HashMap iteration order decides the parameter order, so it is not fixed.
                for (String key : keySet) {
                    urlBuilder.appendQueryParameter(key, params.get(key));
                }
                targetUrl = urlBuilder.build().toString();
            }
        } else {
            // A null or empty source gives "" rather than null.
            targetUrl = "";
        }
        return targetUrl;
    }

    public static String generateCommonPageUrl(int type, HashMap<String, String> params) {
        String sourceUrl = WebDataUtils.getUrlByPageType(type);
        return generatePageUrl(sourceUrl, params);
    }

    public static String generatePlayerPageUrl(int tvId, HashMap<String, String> params) {
        String sourceUrl = WebDataUtils.getSubjectUrl(tvId);
        return generatePageUrl(sourceUrl, params);
    }

    public static String generateBusinessParams(String businessType, String key, Object value) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(key, value);
        return generateBusinessParams(businessType, map);
    }

    public static String generateBusinessParams(String businessType, HashMap<String, Object> businessParams) {
        // A null or empty type returns "" before any JSON is built.
        if (businessType == null || businessType.isEmpty()) {
            return "";
        }

        try {
            JSONObject jsonObject = new JSONObject();
            // For type "play" and {id:5} this yields {"play":{"id":5}}.
            jsonObject.put(businessType, businessParams);
            String result = jsonObject.toJSONString();
            LogUtils.d(TAG, "generateBusinessParams, businessParams = ", result);
            return result;
        } catch (JSONException e) {
            // The exception is only logged; control falls through and returns "".
            LogUtils.e(TAG, e.toString());
        }

        return "";
    }


}
