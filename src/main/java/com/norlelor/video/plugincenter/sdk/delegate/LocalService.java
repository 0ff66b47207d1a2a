package com.norlelor.video.plugincenter.sdk.delegate;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The proxy service of a process that hosts plugin components: keeps the process running while
 * it is started; it can't be bound.
 */
public class LocalService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }
}
