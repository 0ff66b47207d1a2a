package com.norlelor.video.plugincenter.sdk.rumetime;

import android.content.Intent;
import android.content.ServiceConnection;

/**
 * A start request for a plugin component that waits for its plugin to load: the intent, and for
 * a bind, the connection.
 */
public class IntentRequest {

    private final Intent mIntent;
    private final ServiceConnection mServiceConnection;

    public IntentRequest(Intent intent, ServiceConnection serviceConnection) {
        mIntent = intent;
        mServiceConnection = serviceConnection;
    }

    @Override
    public String toString() {
        return "IntentRequest{intent=" + mIntent + ", serviceConnection=" + mServiceConnection + '}';
    }
}
