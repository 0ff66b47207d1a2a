/*
 * Handles an open-broadcast intent by turning its extras into JSON, checking the device, reading a
 * "pageId" and opening a solo tab page for it. onSuccess is called only when a non-empty pageId
 * was read, right before the tab is opened. The failed device check, an empty or missing pageId
 * and any thrown exception each end with onComplete instead.
 */
package com.norlelor.video.app.epg.openBroadcast;

import android.content.Context;
import android.content.Intent;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.openplay.BaseAction;
import com.norlelor.video.lib.share.ifimpl.openplay.broadcast.f.BroadcastActionResolver;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenMultiSubjectAction2 extends BaseAction {

    /**
     * Hands the page id to the solo-tab provider, with an empty third argument and "openAPI" for
     * both remaining arguments.
     */
    private void openSoloTab(Context context, String str) {
        GetInterfaceTools.getISoloTabEnterProvider().start(context, str, "", "openAPI", "openAPI");
    }

    @Override
    public void execute(Context context, Intent intent, ActionCallback actionCallback) {
        try {
            LogUtils.i("OpenMultiSubjectAction", "process(context,intent)");
            JSONObject bundleToJson = BroadcastActionResolver.bundleToJson(intent.getExtras());
            // A failed device check ends the action through onComplete without opening anything.
            if (!isDeviceValid(bundleToJson)) {
                LogUtils.e("OpenMultiSubjectAction", "checkParamsValidity is false. ");
                if (actionCallback != null) {
                    actionCallback.onComplete();
                    LogUtils.e("OpenMultiSubjectAction", "loadingCallback.onCancel()...");
                }
            } else if (bundleToJson != null && actionCallback != null) {
                try {
                    // getString throws JSONException when "pageId" is absent, and the inner catch
                    // turns that into onComplete.
                    String string = bundleToJson.getString("pageId");
                    if (StringUtils.isEmpty(string)) {
                        LogUtils.e("OpenMultiSubjectAction", "process, pageId error, " + string);
                        if (actionCallback != null) {
                            actionCallback.onComplete();
                            return;
                        }
                        return;
                    }
                    // onSuccess is reported before the tab is launched, so an exception from
                    // openSoloTab reaches the outer catch, which then also calls onComplete.
                    actionCallback.onSuccess();
                    openSoloTab(context, string);
                } catch (JSONException e) {
                    actionCallback.onComplete();
                    LogUtils.e("OpenMultiSubjectAction", "loadingCallback.onFail()...");
                    e.printStackTrace();
                }
            }
        } catch (Exception e2) {
            LogUtils.e("OpenMultiSubjectAction", "[UNKNOWN-EXCEPTION] [reason:exception occurred when OpenSearchAction process.][Exception:", e2.getMessage(), "]");
            e2.printStackTrace();
            if (actionCallback != null) {
                actionCallback.onComplete();
                LogUtils.e("OpenMultiSubjectAction", "loadingCallback.onFail();");
            }
        }
    }
}
