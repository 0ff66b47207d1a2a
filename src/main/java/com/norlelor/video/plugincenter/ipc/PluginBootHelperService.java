/*
 * Bound-only bootstrap service whose binder forwards each startPlugin call, with the received
 * IPCBean, to IPCPluginNative, using this service as the context.
 */
package com.norlelor.video.plugincenter.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

/**
 * 仅仅作为远程服务的引导来使用
 *
 */
public class PluginBootHelperService extends Service {

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return new IPluginBootHelper.Stub() {
            @Override
            public void startPlugin(IPCBean ipcBean) {
                IPCPluginNative.getInstance().launchPlugin(PluginBootHelperService.this, ipcBean);
            }
        };
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start request does nothing here, and START_NOT_STICKY keeps the system from restarting
        // the service for it.
        return START_NOT_STICKY;
    }
}
