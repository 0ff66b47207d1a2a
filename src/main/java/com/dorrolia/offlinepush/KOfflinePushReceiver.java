/*
 * Broadcast receiver whose onReceive returns at once, reading neither the context nor the intent
 * it is handed.
 */
package com.dorrolia.offlinepush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class KOfflinePushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
