/*
 * Sends device, app and build details to the push server's upload URL as a signed query string
 * fetched through HttpClient2, and returns the response body. requestPushType fills a parameter
 * map and passes it to computeSign. It stores the signature under "sign", then encodes the whole
 * map with buildQuery and appends it to the static uploadUrl. setHost changes that URL for every
 * later request.
 */
package com.dorrolia.commom.core;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.dorrolia.commom.util.FileUtils2;
import com.dorrolia.commom.util.SignUtils2;
import com.dorrolia.hcim.utils.Logger2;
import com.dorrolia.hcim.utils.http.HttpClient2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class UploadApi {
    private static String host = "push-api.example";
    private static String uploadUrl = "https://" + host + "/kepler/apis/device/upload.action";

    /**
     * Produces "k1=v1&k2=v2" in HashMap iteration order. Keys and values are URL-encoded as UTF-8.
     * Returns "" for null or empty input.
     */
    public static String buildQuery(HashMap<String, String> params) {
        if (params != null && !params.isEmpty()) {
            StringBuffer sb = new StringBuffer();
            Iterator itr = params.keySet().iterator();

            while(itr.hasNext()) {
                String key = (String)itr.next();
                // encode returns null for a null value, and string concatenation then writes the
                // pair as "key=null".
                sb.append(encode(key) + "=" + encode(params.get(key)));
                sb.append("&");
            }

            // Encoded keys and values contain no raw "&", so the last one found is the trailing
            // separator the loop left behind.
            sb.deleteCharAt(sb.lastIndexOf("&"));
            return sb.toString();
        } else {
            return "";
        }
    }

    private static String encode(String s) {
        if (s == null) {
            return null;
        }
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    public static void setHost(String host) {
        // A null or empty host keeps the previous host, but the URL is rebuilt either way.
        if (host != null && !host.isEmpty()) {
            UploadApi.host = host;
        }

        uploadUrl = "https://" + UploadApi.host + "/kepler/apis/device/upload.action";
    }

    public static String computeSign(Map<String, String> params, String appKey) {
        // TreeMap orders the keys, so the signed text doesn't depend on the caller's map order.
        // Any existing "sign" entry is removed so a signature never covers itself.
        SortedMap map = new TreeMap(params);
        map.remove("sign");
        StringBuilder sb = new StringBuilder();
        Set entrySet = map.keySet();

        String key;
        // A "|" follows every pair, including the last, before the app key is appended: {b=2, a=1}
        // with key K becomes "a=1|b=2|K", which SignUtils2.sign turns into the signature.
        for(Iterator iterator = entrySet.iterator(); iterator.hasNext(); sb.append("|")) {
            key = (String)iterator.next();
            String value = (String)map.get(key);
            sb.append(key).append("=");
            // Null and empty values both sign as "key=" with nothing after the equals sign.
            if (TextUtils.isEmpty(value)) {
                value = "";
            }

            sb.append(value);
        }

        // the app key is left out of the log
        Logger2.debug("KeplerApi", "input " + sb.toString());
        sb.append(appKey);
        key = sb.toString();
        String sign = SignUtils2.sign(key);
        Logger2.debug("KeplerApi", "sign is " + sign);
        return sign;
    }

    public static String requestPushType(String deviceId, String pushToken, String userId, int appId, String appVersion, String osVersion, String appKey) {
        String url = uploadUrl;
        HashMap<String, String> pushMsgMap = new HashMap<>();
        pushMsgMap.put("device_id", FileUtils2.nullToEmpty(deviceId));
        pushMsgMap.put("push_token", FileUtils2.nullToEmpty(deviceId));
        pushMsgMap.put("push_type", String.valueOf(pushToken));
        pushMsgMap.put("platform", String.valueOf(24));
        pushMsgMap.put("uid", FileUtils2.nullToEmpty(userId));
        pushMsgMap.put("app_version", FileUtils2.nullToEmpty(appVersion));
        pushMsgMap.put("os_version", FileUtils2.nullToEmpty(osVersion));
        pushMsgMap.put("network", String.valueOf(1));
        pushMsgMap.put("app_id", String.valueOf(appId));
        pushMsgMap.put("local", String.valueOf(1));
        pushMsgMap.put("brand", Build.BRAND + "_" + Build.DISPLAY);
        pushMsgMap.put("ua", Build.MODEL);
        pushMsgMap.put("mft", Build.MANUFACTURER);
        // The signature is computed before "sign" is added, so it covers every other parameter in
        // the map.
        pushMsgMap.put("sign", FileUtils2.nullToEmpty(computeSign(pushMsgMap, appKey)));
        url = url + "?" + buildQuery(pushMsgMap);
        Log.e("upload", "getPushType url = " + url);
        String result = HttpClient2.getRequestString(url);
        Log.e("upload", "getPushType result = " + result);
        // An empty or null response is returned as "", so callers never receive null.
        if (TextUtils.isEmpty(result)) {
            Log.d("upload", "getPushType result null type = -1");
            result = "";
        }
        return result;
    }
}
