/*
 * Posted after an update check, it shows the home normal-update dialog only when the check was not
 * forced and the manager reports a normal update.
 */
package com.norlelor.video.app.epg.upgrade;

class NormalUpdateRunnable implements Runnable {
    final UpdateManagerCallback callback;
    final boolean force;

    NormalUpdateRunnable(UpdateManagerCallback back, boolean force) {
        this.callback = back;
        this.force = force;
    }

    @Override
    public void run() {
        if(!this.force && this.callback.manager.isNormalUpdate()) {
            this.callback.manager.showHomeNormalUpdateDialog(this.callback.context);
        }

    }
}
