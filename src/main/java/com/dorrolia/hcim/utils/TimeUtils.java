package com.dorrolia.hcim.utils;

import android.content.Context;

import com.dorrolia.hcim.http.HttpActions;

/** Server time: the local clock corrected by the offset found at the last sync (0 until then). */
public class TimeUtils {
    private static volatile long offset;

    public static void init(Context context) {
        syncTime(context);
    }

    public static void syncTime(Context context) {
        long server = HttpActions.getStandardTime();
        if (server != 0) offset = server - System.currentTimeMillis();
    }

    public static long now() {
        return System.currentTimeMillis() + offset;
    }

    public static long getTimestamp() {
        return now();
    }
}
