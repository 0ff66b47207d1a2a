/*
 * Supplies the f4v data URL and parses its reply, which is plain JSON with the values at the top
 * level.
 */
package com.norlelor.report.sdk.core.upload.feedback;

import com.norlelor.report.sdk.domain.DomainProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求获取反馈id.块信息的地址
 */
public final class PlayerFeedbackProvider extends FeedbackConfig implements FeedbackProvider {
    /**
     * Built once at class load from dataUrl, so later changes to dataUrl do not reach it.
     */
    private static final String videoUrl = FeedbackConfig.dataUrl + "v.f4v";

    @Override
    public FeedbackResult parse(String responseBody) {
        if (responseBody == null) {
            return null;
        }
        try {
            FeedbackResult result = new FeedbackResult();
            // Unlike the ts parser, no prefix is stripped and no code is checked; bitrate is also
            // filled from key m, and absent keys become empty strings.
            JSONObject json = new JSONObject(responseBody);
            result.cdnHost = json.optString("t");
            result.bitrate = json.optString("m");
            result.reportTime = json.optString("time");
            result.vid = json.optString("v");
            result.clientIp = json.optString("l");
            result.rawSize = json.optString("z");
            return result;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String getUrl() {
        return DomainProvider.getInstance().getReplacedDomain(videoUrl);
    }

}
