/*
 * Supplies the ts data URL and parses its prefix=JSON reply the same way FeedbackResponseParser
 * does.
 */
package com.norlelor.report.sdk.core.upload.feedback;

import com.norlelor.report.sdk.domain.DomainProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求获取反馈id.块信息的地址
 */
public final class TsFeedbackProvider extends FeedbackConfig implements FeedbackProvider {
    /**
     * Fixed at class load from dataUrl; getUrl rewrites its domain on each call.
     */
    private static final String tsUrl = FeedbackConfig.dataUrl + "v.ts";

    @Override
    public FeedbackResult parse(String responseBody) {
        if (responseBody == null) {
            return null;
        }
        int responseStartIndex = responseBody.indexOf("=");

        // With no '=' indexOf gives -1, so the increment makes it 0 and the whole body is parsed
        // as JSON; with '=' last, the empty rest makes JSONObject throw and null is returned.
        responseStartIndex++;

        String jsonStr = responseBody.substring(responseStartIndex);
        try {
            JSONObject json = new JSONObject(jsonStr);
            String code = json.optString("code");
            // Only code A00000 gives a result; a missing data object throws and yields null.
            if (code.equals("A00000")) {
                FeedbackResult result = new FeedbackResult();
                JSONObject data = json.getJSONObject("data");
                result.clientIp = data.optString("l");
                result.cdnHost = data.optString("t");
                result.reportTime = data.optString("time");
                result.vid = data.optString("v");
                result.rawSize = data.optString("z");
                return result;
            }
        } catch (JSONException e) {
        }
        return null;
    }

    @Override
    public String getUrl() {
        return DomainProvider.getInstance().getReplacedDomain(tsUrl);
    }
}
