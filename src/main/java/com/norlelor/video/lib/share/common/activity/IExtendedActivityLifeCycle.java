package com.norlelor.video.lib.share.common.activity;

import android.content.Intent;

/**
 * A listener that also gets the activity's results and new intents from ActivityLifeCycleDispatcher.
 */
public interface IExtendedActivityLifeCycle extends IActivityLifeCycle {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);
}
