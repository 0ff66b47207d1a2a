/*
 * Logs each ARouter navigation stage (found, lost, arrival, interrupt) at debug level under one
 * fixed log tag, with the target name given at construction placed into the message.
 * AINewsLauncher subclasses it and calls super.onArrival before its own work so the arrival log is
 * kept.
 */
package com.norlelor.video.app.opr.ainews.callback;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.norlelor.video.widget.util.LogUtils;

public class LiveNavigationCallback implements NavigationCallback {
    private String tag;

    public LiveNavigationCallback(String tag) {
        this.tag = tag;
    }

    @Override
    public void onArrival(Postcard postcard) {
        LogUtils.d("OprLiveNavigationCallback",  String.format("navigate to %s: onArrival", tag));
    }

    @Override
    public void onFound(Postcard postcard) {
        LogUtils.d("OprLiveNavigationCallback",  String.format("navigate to %s: onFound", tag));
    }

    @Override
    public void onInterrupt(Postcard postcard) {
        LogUtils.d("OprLiveNavigationCallback",  String.format("navigate to %s: onInterrupt", tag));
    }

    @Override
    public void onLost(Postcard postcard) {
        LogUtils.d("OprLiveNavigationCallback",  String.format("navigate to %s: onLost", tag));
    }
}
