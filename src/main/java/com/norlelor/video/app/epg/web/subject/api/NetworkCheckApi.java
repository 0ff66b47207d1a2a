/*
 * Turns a JSON message into an ApiException and always reports it through the callback's onError,
 * choosing the exception's fields from whether the code and msg entries are empty.
 */
package com.norlelor.video.app.epg.web.subject.api;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.video.api.ApiException;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.utils.JsonUtils2;

public class NetworkCheckApi {
    public void check2(String msg, ApiCallback callback) {
        LogUtils.i("EPG/NetWorkCheckApi", "NetWorkCheckApi check() -> msg :", msg);
        // Null input is treated as an empty string before parsing.
        if (msg == null) {
            msg = "";
        }
        JSONObject dataObject = JsonUtils2.parseJSONObject(msg);
        String code;
        if (dataObject != null) {
            code = dataObject.getString("code");
        } else {
            code = "";
        }

        String message;
        if (dataObject != null) {
            message = dataObject.getString("msg");
        } else {
            message = "";
        }
        ApiException exception;
        // If parsing gives null, code and message are both empty and this branch runs; {"msg":"x"}
        // has no code, so the two-argument branch carries "x", and once code is set, msg is
        // dropped.
        if (StringUtils.isEmpty(code) && StringUtils.isEmpty(message)) {
            exception = new ApiException("", "", "-50", "");
        } else if (StringUtils.isEmpty(code)) {
            exception = new ApiException(message, "");
        } else {
            exception = new ApiException("", code, "200", "");
        }
        callback.onError(exception);
    }
}
