package com.norlelor.video.lib.share.ifmanager.bussnessIF.tob;

import android.app.Activity;

/**
 * The home activity's lifecycle, handed to the ToB voice module.
 */
public interface ActivityLifeCycle {
    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onDestroy(Activity activity);
}
