package com.norlelor.video.lib.share.pingback;

import android.app.Activity;

/** The home's name for ActivityHolder: attach makes the activity the one pingbacks are sent from. */
public class PingbackActivityTracker {
    private static final PingbackActivityTracker INSTANCE = new PingbackActivityTracker();

    public static PingbackActivityTracker getInstance() {
        return INSTANCE;
    }

    public void attach(Activity activity) {
        ActivityHolder.getInstance().setActivity(activity);
    }
}
