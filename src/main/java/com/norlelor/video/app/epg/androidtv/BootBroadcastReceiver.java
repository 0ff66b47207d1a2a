/*
 * Receives the broadcasts it is registered for and ignores them, since onReceive is empty.
 */
package com.norlelor.video.app.epg.androidtv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
