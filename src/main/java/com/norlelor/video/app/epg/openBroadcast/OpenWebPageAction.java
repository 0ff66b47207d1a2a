/*
 * Opens a web page from an open-broadcast intent by converting its extras to JSON, checking the
 * device, then passing the JSON and callback to checkDevice. The onDeviceChecked override reads
 * "url" and navigates to the "/web/common" route with that url, a page type derived from it and
 * fixed open-API values. Failures before checkDevice end through onComplete.
 */
package com.norlelor.video.app.epg.openBroadcast;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.openplay.BaseAction;
import com.norlelor.video.lib.share.ifimpl.openplay.broadcast.f.BroadcastActionResolver;

import org.json.JSONObject;

public class OpenWebPageAction extends BaseAction {
    @Override
    protected void onDeviceChecked(Context context, JSONObject jSONObject) {
        LogUtils.i("OpenWebPageAction", "onAuthorizationSuccess, start web page");
        if (jSONObject != null) {
            // optString yields an empty string for a missing key, so a missing url falls into the
            // empty check instead of throwing.
            String optString = jSONObject.optString("url");
            if (!StringUtils.isEmpty(optString)) {
                ARouter.getInstance().build("/web/common").withInt("currentPageType", BroadcastActionResolver.getPageType(optString)).withString("pageUrl", optString).withBoolean("isFromOpenApk", true).withString("albumJson", "").withString("from", "openAPI").withString("buyFrom", "").withInt("buyVip", 0).withInt("enterType", 14).withInt("pageType", 2).withString("incomeSrc", "").withString("vipKind", "0").navigation(context);
                return;
            }
            LogUtils.e("OpenWebPageAction", "url is null, do nothing");
            return;
        }
        LogUtils.e("OpenWebPageAction", "jsonObject is null, do nothing");
    }

    @Override
    public void execute(Context context, Intent intent, ActionCallback actionCallback) {
        try {
            LogUtils.d("OpenWebPageAction", "process(context,intent)");
            JSONObject bundleToJson = BroadcastActionResolver.bundleToJson(intent.getExtras());
            if (!isDeviceValid(bundleToJson)) {
                LogUtils.e("OpenWebPageAction", "checkParamsValidity is false. ");
                if (actionCallback != null) {
                    actionCallback.onComplete();
                    LogUtils.e("OpenWebPageAction", "loadingCallback.onCancel()...");
                }
            } else if (bundleToJson != null) {
                // A null callback does not stop the flow here: checkDevice still runs with the
                // null callback.
                if (actionCallback != null) {
                    // Success is reported before checkDevice runs, so an exception thrown from it
                    // reaches the catch below, which then also calls onComplete.
                    actionCallback.onSuccess();
                }
                checkDevice(context, bundleToJson, actionCallback);
            }
        } catch (Exception e) {
            LogUtils.e("OpenWebPageAction", "process---exception = ", e.getMessage());
            e.printStackTrace();
            if (actionCallback != null) {
                actionCallback.onComplete();
                LogUtils.e("OpenWebPageAction", "loadingCallback.onFail();");
            }
        }
    }
}
