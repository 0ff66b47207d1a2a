/*
 * Turns query-style text such as "k1=v1&k2=v2" into a JSON object string. It also writes one
 * warning-level line of a Response's network timings through Logger2. toJson splits on '&' when
 * present, otherwise treats the whole input as one pair. Each piece splits on '=', and pieces
 * without '=' add nothing.
 */
package com.norvabex.base.utils;

import android.text.TextUtils;

import com.norvabex.qtp.Response;
import com.norvabex.qtp.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseUtils2 {
    /**
     * format string into json format
     * data which can be formatted should be like "key1=value1&key2=value2"
     */
    public static String toJson(String data) {
        //This detecting mechanism is not perfect.
        JSONObject json = new JSONObject();

        // Null or empty input yields "{}".
        if(TextUtils.isEmpty(data)) {
            return json.toString();
        }
        if(data.contains("&")){
            String[] contentParts = data.split("&");
            for (String part : contentParts) {
                // Trailing empty strings are kept, so "k=" stores "" and "s=ab==" stores "ab==".
                // Inner '=' are rejoined, so "t=a=b" stores "a=b". A repeated key keeps its last
                // value.
                String[] keyValue = part.split("=", -1);
                // Pieces with no '=' are dropped, as are the empty pieces from "&&", so
                // "a=1&b&c=2" gives {"a":"1","c":"2"}.
                if(keyValue.length >= 2){
                    String key = keyValue[0];
                    //we should process the value containing more then 1 '='
                    StringBuilder value = new StringBuilder(keyValue[1]);
                    for(int i = 2;i < keyValue.length;i++){
                        value.append("=").append(keyValue[i]);
                    }
                    try {
                        json.put(key, value.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }else if(data.contains("=")){
            // A single pair follows the same value rejoining, so "t=a=b" stores "a=b". Input with
            // neither '&' nor '=' falls through to "{}".
            String[] keyValue = data.split("=", -1);
            if(keyValue.length >= 2){
                String key = keyValue[0];
                StringBuilder value = new StringBuilder(keyValue[1]);
                for(int i = 2;i < keyValue.length;i++){
                    value.append("=").append(keyValue[i]);
                }
                try {
                    json.put(key, value.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return json.toString();
    }

    public static void logNetInfo(Response response, String url) {
        StringBuilder request = new StringBuilder(url + " netInfo");
        if (response == null) {
            request.append("cannot get netInfo");
        } else {
            ResponseInfo info = response.getResponseInfo();
            // With a null ResponseInfo, only the URL and " netInfo" are logged.
            if (info != null) {
                request.append("{ QY-H-M:");
                // A missing QY-H-M header is appended as "null".
                request.append(response.headers() != null ? (response.headers().get("QY-H-M")) : "header is null");
                request.append(", DNS resume：");
                request.append(info.resolveTime());
                request.append(", TCP connect: ");
                request.append(info.connectTime());
                request.append(", SSL/SSH connect: ");
                request.append(info.appConnectTime());
                request.append(", start transTime: ");
                request.append(info.startTransTime());
                request.append(" }");
                request.append(", finalUrl: ");
                request.append(response.getFinalUrl());
            }
        }
        // Logs at warning level, which Logger2 still prints when it is disabled.
        Logger2.warn(request.toString());
    }
}
