package com.norlelor.video.hook.cache;

import android.util.Log;

/**
 * Component starts held back until the dex install. In the one-APK build every component class is
 * there from the start, so none is held back and there is nothing to post.
 */
public class ProcessCache {
    private static final String TAG = "ProcessCache";

    public static void postComponentCache() {
        Log.d(TAG, "post component cache: none held back");
    }
}
