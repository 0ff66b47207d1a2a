package com.norlelor.video.app.opr.ainews.callback;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.norlelor.video.lib.framework.core.utils.LogUtils;

/**
 * Logs every navigation stage under the given tag and takes no other action; subclasses add their
 * work after calling super.
 */
public class LiveNavigationCallback implements NavigationCallback {
    private String tag;

    public LiveNavigationCallback(String tag) {
        this.tag = tag;
    }

    @Override
    public void onArrival(Context context, Postcard postcard) {
        LogUtils.d("OprLiveNavigationCallback",  String.format("navigate to %s: onArrival", tag));
    }

    @Override
    public void onFound(Context context, Postcard postcard) {
        LogUtils.d("OprLiveNavigationCallback",  String.format("navigate to %s: onFound", tag));
    }

    @Override
    public void onInterrupt(Context context, Postcard postcard) {
        LogUtils.d("OprLiveNavigationCallback",  String.format("navigate to %s: onInterrupt", tag));
    }

    /**
     * Returning false leaves a lost route to the router's default handling.
     */
    @Override
    public boolean onLost(Context context, Postcard postcard) {
        LogUtils.d("OprLiveNavigationCallback",  String.format("navigate to %s: onLost", tag));
        return false;
    }
}
