/*
 * GET request for the server's clock. The reply must be a JSON object with a numeric time field,
 * which becomes a TimeResult.
 */
package com.norlelor.video.plugincenter.download.network.api;

import com.norlelor.basecore.utils.PluginDebugLog;
import com.norlelor.video.plugincenter.download.network.entity.TimeResult;

import org.json.JSONObject;

public class ServerTimeRequest extends HttpRequest<TimeResult> {

    private static final String TAG = "ServerTimeRequest";

    public ServerTimeRequest() {
        super();
        // Client time in milliseconds as a query value, giving each request a distinct URL.
        addParam("t", String.valueOf(System.currentTimeMillis()));
    }

    @Override
    protected String getUrl() {
        return "https://time.service.example/api/time";
    }

    @Override
    protected String getMethod() {
        return "GET";
    }

    @Override
    protected TimeResult parseResult(String result) {
        PluginDebugLog.runtimeLog(TAG, "parse result = " + result);
        // Any parse failure, such as malformed JSON or a missing or non-numeric time, is logged
        // and yields null.
        try {
            JSONObject jsonObject = new JSONObject(result);
            return new TimeResult(jsonObject.getLong("time"));
        } catch (Exception e) {
            e.printStackTrace();
            PluginDebugLog.runtimeLog(TAG, "parse result exception, e = " + e.getMessage());
            return null;
        }
    }
}
