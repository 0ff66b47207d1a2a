package com.norlelor.video.plugincenter.jar.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Watches for the HOME key (the system's close-dialogs broadcast with reason "homekey") while it
 * lives, and tells the listener with the start type it was given.
 */
public class HomeMonitorHelper {

    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

    public interface OnHomePressedListener {
        void onHomePressed(String startType);
    }

    private final OnHomePressedListener mListener;
    private final Context mContext;
    private volatile String mStartType;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
                    && SYSTEM_DIALOG_REASON_HOME_KEY.equals(intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY))
                    && mListener != null) {
                mListener.onHomePressed(mStartType);
            }
        }
    };

    public HomeMonitorHelper(OnHomePressedListener listener, Context context) {
        mListener = listener;
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mContext.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void setStartType(String startType) {
        mStartType = startType;
    }

    public void onDestroy() {
        try {
            mContext.unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException e) {
            // not registered any more
        }
    }
}
