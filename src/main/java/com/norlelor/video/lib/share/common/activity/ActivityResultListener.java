/*
 * Adds activity-result and new-intent callbacks to the inherited lifecycle callbacks.
 */
package com.norlelor.video.lib.share.common.activity;

import android.content.Intent;

public interface ActivityResultListener extends IActivityLifeCycle{

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);
}
