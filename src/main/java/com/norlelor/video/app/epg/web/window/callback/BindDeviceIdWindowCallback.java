/*
 * Bind-device callback: it records a successful bind on the window and reports the stored result
 * to a BindDeviceIdListener on the Activity's UI thread. The report is made when the page closes
 * the window or when the popup is dismissed. The result is 1 after onBindDeviceIdSuccess and 0
 * otherwise.
 */
package com.norlelor.video.app.epg.web.window.callback;

import android.app.Activity;

import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.window.listener.BindDeviceIdListener;
import com.sccngitv.rzd.R;

public class BindDeviceIdWindowCallback extends BaseWebWindowCallback {
    /**
     * May be null; both report paths check it before calling.
     */
    private final BindDeviceIdListener windowCallback;

    public BindDeviceIdWindowCallback(Activity activity, BindDeviceIdListener resultListener) {
        super(activity);
        logTag = "BindDeviceIdWindowCallback";
        this.windowCallback = resultListener;
    }

    @Override
    public void onH5Action(String method, String params, int requestCode) {
        // The QR login request shows a tip toast for 3500 ms and dismisses the window without
        // touching bindResult. A later report therefore gives 0 unless a success message arrived
        // first.
        if ("gotoQRLoginPage".equals(method)) {
            IQToast.showText(R.string.new_user_gift_second_day_login_tips, 3500);
            dismissWebWindow(this.webWindow);
        } else if ("onBindDeviceIdSuccess".equals(method)) {
            this.webWindow.savaData("bindResult", 1);
        }
    }

    @Override
    public void onH5DismissWindow() {
        // Read before the dismiss is posted, so the value is fixed at the moment the page asked to
        // close.
        final int bindResult = this.webWindow.getIntData("bindResult", 0);
        LogUtils.i(logTag, "BindWechatWindow, onH5DismissWindow, bindResult = " + bindResult);
        dismissWebWindow(this.webWindow);
        if (this.windowCallback != null) {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BindDeviceIdWindowCallback.this.windowCallback.onBindDeviceIdFinished(bindResult);
                }
            });
        }
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        // Every system dismiss reports the stored result, even after an onH5DismissWindow that
        // already reported it, so the listener can be called twice.
        final int bindResult = this.webWindow.getIntData("bindResult", 0);
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (BindDeviceIdWindowCallback.this.windowCallback != null) {
                    BindDeviceIdWindowCallback.this.windowCallback.onBindDeviceIdFinished(bindResult);
                }
            }
        });
    }
}
