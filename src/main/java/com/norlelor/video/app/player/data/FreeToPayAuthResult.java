/*
 * Reads a free-trial authorization reply into authPassed from the boolean ok inside the data
 * object. A missing data object or missing key counts as passed, and a null reply returns early,
 * leaving the flag unchanged (true for a new instance).
 */
package com.norlelor.video.app.player.data;

import org.json.JSONObject;

/**
 * 付费类型试看权限解析类。
 * 
 */
public class FreeToPayAuthResult extends AuthResult {

    @Override
    public void parseResponse(JSONObject data) {
        if (data == null) {
            return;
        }
        JSONObject status = data.optJSONObject("status"); // 授权接口返回值状态对象
        if (status != null) {
            @SuppressWarnings("unused")
            String code = status.optString("code"); // 授权接口返回值状态：code值
            @SuppressWarnings("unused")
            String msg = status.optString("msg"); // 授权接口返回值状态：msg值
        }

        JSONObject dataObj = data.optJSONObject("data");
        if (dataObj != null) {
            authPassed = dataObj.optBoolean("ok", true); // 授权接口返回值：默认是true
        } else {
            authPassed = true;
        }
    }
}
