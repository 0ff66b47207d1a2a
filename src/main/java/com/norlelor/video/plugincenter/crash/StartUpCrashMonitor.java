/*
 * Lazily created singleton that holds at most one StartUpCrashHandler. start() installs a handler
 * only if none is held. end() uninstalls it and clears the reference, so a later start() installs
 * a new handler.
 */
package com.norlelor.video.plugincenter.crash;

import android.content.Context;
import android.util.Log;

public class StartUpCrashMonitor {
    private StartUpCrashHandler mCrashHandler;

    private static final String TAG = "StartUpCrashMonitor";

    private static class SingletonHolder {
        static StartUpCrashMonitor instance = new StartUpCrashMonitor();
    }

    public static StartUpCrashMonitor getInstance() {
        return SingletonHolder.instance;
    }

    public void end() {
        Log.d(TAG, "host crash monitor end");
        if (mCrashHandler != null) {
            mCrashHandler.destroy();
            mCrashHandler = null;
        }
    }

    public void start(Context context) {
        Log.d(TAG, "host crash monitor start");
        // Repeated start calls keep the first handler and ignore the new context.
        if (mCrashHandler == null) {
            mCrashHandler = new StartUpCrashHandler(context);
        }
    }

}
