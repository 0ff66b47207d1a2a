/*
 * Broadcast receiver whose onReceive is empty, so every delivered intent is accepted and ignored.
 */
package com.melvirex.pushservice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
