/*
 * Lazily created singleton that wraps four native calls to start, stop, set idle and query the
 * version of HCDN. startHcdn sets mInitialized after the native start returns. Until then stopHcdn
 * does nothing and getCubeVersion returns an empty string; setHcdnIdleState has no such guard.
 */
package com.norlelor.sdk.player;

import com.norlelor.sdk.player.utils.LogUtils;

public class HcdnManager {
    private static final String TAG = "UniHcdnManager";
    private static HcdnManager sInstance = null;
    /**
     * Only ever set to true; stopHcdn leaves it true, so a later stop calls the native stop again.
     */
    private boolean mInitialized = false;

    private HcdnManager() {
    }

    private native String native_getCubeVersion();

    private native void native_setHcdnIdleState(boolean idle);

    private native void native_startHcdn(int threadCount, int gearLow, int gearHigh);

    private native void native_stopHcdn();

    /**
     * Synchronized so that concurrent first calls create one instance.
     */
    public static synchronized HcdnManager getInstance() {
        if (sInstance == null)
            sInstance = new HcdnManager();
        return sInstance;
    }

    public String getCubeVersion() {
        if (!mInitialized) {
            return "";
        }
        return native_getCubeVersion();
    }

    public void setHcdnIdleState(boolean current) {
        try {
            native_setHcdnIdleState(current);
        } catch (Exception e) {
            LogUtils.e("UniHcdnManager", "no register JNI called!");
        }
    }

    public void startHcdn(int threadCount, int gearLow, int gearHigh) {
        native_startHcdn(threadCount, gearLow, gearHigh);
        // Set after the native call, so if native_startHcdn throws, the flag stays false.
        mInitialized = true;
    }

    public void stopHcdn() {
        if (!mInitialized) {
            return;
        }
        native_stopHcdn();
    }
}
