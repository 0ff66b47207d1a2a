/*
 * Open-API task that opens a web page whose address comes from the request. onProcess pulls a JSON
 * string out of the bundle with parsePlayInfo, requires a non-empty "url" via checkPageUrlValid,
 * and on failure returns code 6. When the check passes, the page type is resolved from the URL and
 * the page is launched through ARouter, after which the access count is raised and a code-0 result
 * is returned.
 */
package com.norlelor.video.app.epg.openapi.feature.open;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifimpl.openplay.broadcast.f.BroadcastActionResolver;
import com.norlelor.video.lib.share.ifimpl.openplay.service.BaseTask;
import com.norlelor.video.lib.share.ifimpl.openplay.service.MediaBundleHelper;
import com.norlelor.video.lib.share.ifimpl.openplay.service.utils.OpenApiResultCreator;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenCommonWebPageCommand extends BaseTask<Intent> {

	public OpenCommonWebPageCommand(Context context) {
		super(context, 10903, 20001, 30000);
	}

	@Override
	public Bundle onProcess(Bundle arg) {
		JSONObject jsonObject;
		try {
			// A null or empty bundle, a missing string or bad JSON all give null here, and
			// checkPageUrlValid rejects null, so each of these ends in code 6. For example,
			// {"url":"abc"} passes, while {} makes optString return "" and fails.
			jsonObject = parsePlayInfo(arg);
			if (!checkPageUrlValid(jsonObject)) {
				LogUtils.e(TAG, "checkParamsValidity is false. ");
				return OpenApiResultCreator.createBundle(6);
			}
		} catch (Exception e) {
			LogUtils.e(TAG, "process---exception = ", e.getMessage());
			return OpenApiResultCreator.createBundle(6);
		}

		// Once the check above has passed, the object is non-null and its "url" is non-empty, so
		// the page is opened.
		if (jsonObject != null) {
			String url = jsonObject.optString("url");
			if (!StringUtils.isEmpty(url)) {
				// The page type comes from the URL itself and is forwarded as currentPageType.
				int pageType = BroadcastActionResolver.getPageType(url);
				gotoCommonWebH5Page(pageType, url);
			} else {
				LogUtils.e(TAG, "url is null, do nothing");
			}
		} else {
			LogUtils.e(TAG, "jsonObject is null, do nothing");
		}

		LogUtils.d(TAG, "open Common Web H5 Page success");
		increaseAccessCount();

		Bundle result = OpenApiResultCreator.createBundle(0);
		MediaBundleHelper.setResultCallback(result, false);
		return result;
	}
	
	/**
	 * Uses the application context from the runtime environment rather than the task's context;
	 * apart from the URL and its page type, every extra is fixed, with "from" set to "openAPI".
	 */
	private void gotoCommonWebH5Page(int useType, String url){

		Context context = AppRuntimeEnv.get().getApplicationContext();
		ARouter.getInstance().build("/web/common")
				.withInt("currentPageType", useType)
				.withString("pageUrl", url)
				.withString("albumJson", "")
				.withString("from", "openAPI")
				.withString("buyFrom", "")
				.withInt("buyVip", 0)
				.withInt("enterType", 14)
				.withInt("pageType", 2)
				.withString("incomeSrc", "")
				.withString("vipKind", "0")
				.navigation(context);
	}

	/**
	 * Returns null for a null or empty bundle, for a missing string extra and for text that is not
	 * valid JSON; these failures are logged and never thrown.
	 */
	public JSONObject parsePlayInfo(Bundle bundle) {
		if (bundle == null || bundle.isEmpty()) {
			LogUtils.e(TAG, "[INVALID-PARAMTER] [reason:missing field--playInfo] ");
			return null;
		} else {
			String playInfo = MediaBundleHelper.getStringExtra(bundle);

			if (playInfo != null) {
				LogUtils.d(TAG, "parsePlayInfo: ", playInfo);
				try {
					return new JSONObject(playInfo);
				} catch (JSONException e) {
					LogUtils.e(TAG, "[UNKNOWN-EXCEPTION] [reason: can not parse the playInfo field to json.]"
							+ "[playInfo:]", playInfo.toString(), "[JSONException:", e.getMessage(), "]");
					e.printStackTrace();
					return null;
				}
			} else {
				LogUtils.e(TAG, "[INVALID-PARAMTER] [reason:missing field--playInfo] ");
				return null;
			}
		}
	}

	/**
	 * Returns true only for a non-null object whose "url" value is a non-empty string; optString
	 * gives "" for a missing key, which counts as invalid.
	 */
	public boolean checkPageUrlValid(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				String pageUrl = jsonObject.optString("url");
				LogUtils.d(TAG, "pageUrl = ", pageUrl);
				if (!TextUtils.isEmpty(pageUrl)) {
					return true;
				}
			} catch (Exception e) {
				LogUtils.e(TAG, "invalid page url..");
			}
		}

		return false;
	}

	private final String TAG = "OpenCommonWebPageCommand";

	/**
	 * Delegates the whole check to the broadcast action resolver.
	 */
	public boolean checkParamsValidity(JSONObject playInfoJSON) {
		return BroadcastActionResolver.isValidParams(playInfoJSON);
	}
}
