/*
 * Keeps one screen-bright wake lock for playback; stayAwake does nothing until setWakeMode has
 * built the lock.
 */
package com.norlelor.uniplayer;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

public class WakeModeSetter {
	private static String TAG = "WakeModeSetter";
	private PowerManager.WakeLock mWakeLock = null;

	public WakeModeSetter() {
		Log.d(TAG, "WakeModeSetter constructor!");
	}

    /**
     * Rebuilds the lock from the given context; a held old lock is released and the new one
     * acquired, so the awake state survives the swap.
     */
    public void setWakeMode(Context context) {
	boolean isScreenOn = false;
        if (mWakeLock != null) {
       		Log.d(TAG, "setWakeMode mWakeLock != null");
		if (mWakeLock.isHeld()) {
			isScreenOn = true;
			mWakeLock.release();
		} else {
			isScreenOn = false;
		}
		mWakeLock = null;
	}

        PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, WakeModeSetter.class.getName());
        // Without reference counting, one release undoes any number of acquires.
        mWakeLock.setReferenceCounted(false);
	if (isScreenOn) {
		mWakeLock.acquire();
	}
    }

    public void stayAwake(boolean awake) {
	if (mWakeLock != null) {
		Log.d(TAG, "stayAwake awake:" + awake + ",mWakeLock.isHeld():" + mWakeLock.isHeld());
		if (awake && !mWakeLock.isHeld()) {
		    mWakeLock.acquire();
		} else if (!awake && mWakeLock.isHeld()) {
		    mWakeLock.release();
		}
        }
    }
}
