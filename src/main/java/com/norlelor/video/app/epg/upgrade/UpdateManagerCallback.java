/*
 * Each update-check result posts a NormalUpdateRunnable to the manager's handler, so the dialog
 * decision runs on that handler's thread, using this callback's context and manager.
 */
package com.norlelor.video.app.epg.upgrade;

import android.content.Context;

class UpdateManagerCallback implements UpdateManager.UpdateListener {
    final Context context;
    final UpdateManager manager;
    UpdateManagerCallback(UpdateManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void onUpdateChecked(boolean force) {
        this.manager.mHandler.post(new NormalUpdateRunnable(this, force));
    }
}
