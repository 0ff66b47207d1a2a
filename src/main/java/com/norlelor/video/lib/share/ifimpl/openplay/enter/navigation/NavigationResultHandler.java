package com.norlelor.video.lib.share.ifimpl.openplay.enter.navigation;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.norlelor.video.widget.util.LogUtils;

/**
 * Receives the outcome of each outside entry's navigation: the page found, or lost.
 */
public class NavigationResultHandler {
    private static final NavigationResultHandler sInstance = new NavigationResultHandler();
    private volatile String lastPath;
    private volatile boolean lastLost;

    public static NavigationResultHandler getInstance() {
        return sInstance;
    }

    public void onNavigationResult(Context context, Postcard postcard, Object tag, boolean lost) {
        lastPath = postcard == null ? null : postcard.getPath();
        lastLost = lost;
        LogUtils.i("QEnter/NavigationResult", "path=", lastPath, ", lost=", lost, ", tag=", tag);
    }

    public String getLastPath() {
        return lastPath;
    }

    public boolean isLastLost() {
        return lastLost;
    }
}
