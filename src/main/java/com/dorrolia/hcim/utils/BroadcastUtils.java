package com.dorrolia.hcim.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/** App-local broadcasts of the IM SDK's events. */
public class BroadcastUtils {
    public static void send(Context context, Bundle extras, String action) {
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        if (extras != null) intent.putExtras(extras);
        context.sendBroadcast(intent);
    }

    public static void sendBroadcast(Context context, String groupId, String action) {
        Bundle extras = new Bundle();
        extras.putString("groupId", groupId);
        send(context, extras, action);
    }
}
