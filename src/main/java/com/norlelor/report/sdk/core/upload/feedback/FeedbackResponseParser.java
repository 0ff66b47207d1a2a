/*
 * Parses a feedback reply of the form prefix=JSON into a FeedbackResult.
 */
package com.norlelor.report.sdk.core.upload.feedback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析反馈的响应内容
 */
public final class FeedbackResponseParser {

	/**
	 * 解析反馈的响应内容
	 * 
	 * @param responseBody
	 *            反馈的响应内容
	 * @return 成功则返回响应内容中包含的有用信息，失败则返回null
	 */
	public static FeedbackResult parse(final String responseBody) {
		if (responseBody == null) {
			return null;
		}
		// The JSON starts after the first '='; for "var r={...}" parsing begins at the '{'.
		int responseStartIndex = responseBody.indexOf("=");
		if (responseStartIndex < 0) {
			return null;
		}
		responseStartIndex++;
		if (responseStartIndex < 0 || responseStartIndex > responseBody.length()) {
			return null;
		}
		// If '=' is the last character the rest is empty, JSONObject throws, and null is returned.
		String jsonStr = responseBody.substring(responseStartIndex);
		try {
			JSONObject json = new JSONObject(jsonStr);
			String code = json.optString("code");
			// Only code A00000 yields a result; bitrate is not set here, and missing data keys
			// become empty strings through optString.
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

}
