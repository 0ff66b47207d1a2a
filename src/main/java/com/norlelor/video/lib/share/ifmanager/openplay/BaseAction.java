/*
 * Base for open-play actions that run from an Intent and report through ActionCallback. A subclass
 * implements execute and may call checkDevice, which asks DeviceCheckHelper about the device and
 * passes a successful result to onDeviceChecked. On an exception it reports a network error when
 * offline and then completes. finishWithToast closes the activity behind a Context on the UI
 * thread, showing a message first if there is one.
 */
package com.norlelor.video.lib.share.ifmanager.openplay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.norlelor.video.api.ApiException;
import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.NetworkUtils;
import com.norlelor.video.lib.share.helper.GalaContextCompatHelper;
import com.norlelor.video.lib.share.ifimpl.openplay.broadcast.callback.DeviceCheckCallback;
import com.norlelor.video.lib.share.ifimpl.openplay.broadcast.util.DeviceCheckHelper;

import org.json.JSONObject;

public abstract class BaseAction {
    private String actionName;

    public static interface ActionCallback {
        void onComplete();

        void onError(Throwable e);

        boolean isCanceled();

        void onSuccess(String profile);

        void onSuccess();

        void onNetworkError();
    }

    public abstract void execute(Context context, Intent intent, ActionCallback callback);

    /**
     * Empty hook; the success path of checkDevice calls only this, so a subclass that needs
     * onSuccess or onComplete has to call them here itself.
     */
    protected void onDeviceChecked(Context context, JSONObject device){

    }

    public static void finishWithToast(final Context context, final String message) {
        // A Context that does not resolve to an Activity gets no toast, and nothing is finished.
        final Activity activity = GalaContextCompatHelper.toActivity(context);
        if (activity == null) {
            return;
        }
        // Posted to the UI thread because the toast and finish run there; the isFinishing test
        // inside the runnable skips an activity that closed in the meantime.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    // A null or empty message still finishes the activity, only without a toast; a
                    // toast, when shown, lasts 3000 ms.
                    if (!TextUtils.isEmpty(message)) {
                        IQToast.showText(message, 3000);
                    }
                    activity.finish();
                }
            }
        });
    }

    public void checkDevice(final Context context, JSONObject params, final ActionCallback callback) {
        DeviceCheckHelper.checkDevice(context, params, new DeviceCheckCallback() {

            @Override
            public void onException(ApiException e) {
                LogUtils.e("openplay/broadcast/BaseAction", "onDeviceCheck-onException e=", e != null ? e.toString() : "");
                if (e != null) {
                    e.printStackTrace();
                }
                // The network error is reported only when offline, and onComplete follows in both
                // cases, so a plain API failure reaches the caller as completion without onError.
                if (!NetworkUtils.isNetworkAvaliable()) {
                    LogUtils.e("openplay/broadcast/BaseAction", "TVApi--IApiCallback--NetworkUtils.isNetworkAvailable() =false");
                    callback.onNetworkError();
                }
                callback.onComplete();
            }

            @Override
            public void onSuccess(Context context, JSONObject device) {
                onDeviceChecked(context, device);
            }

        });
    }

    /**
     * Delegates to DeviceCheckHelper, which decides what counts as a valid device profile.
     */
    public boolean isDeviceValid(JSONObject profile) {
        return DeviceCheckHelper.isDeviceValid(profile);
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }
}
