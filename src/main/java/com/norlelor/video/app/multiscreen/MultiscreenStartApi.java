/*
 * Provides the process-wide IMultiscreenStartApi instance, created lazily under double-checked
 * locking. Its startMultiscreen hands the Context to the multiscreen manager, loads the notifier
 * configuration and initialises a new launcher, in that order.
 */
package com.norlelor.video.app.multiscreen;

import android.content.Context;
import android.support.annotation.Keep;
import android.util.Log;

import com.norlelor.annotation.module.Module;
import com.norlelor.annotation.module.SingletonMethod;
import com.norlelor.video.IMultiscreenStartApi;
import com.norlelor.video.app.multiscreen.util.MultiscreenManager;

@Keep
@Module(api = IMultiscreenStartApi.class, process = {"ALL"}, v2 = true, value = "MultiscreenStartApi")
public class MultiscreenStartApi extends BaseMultiscreenStartApiModule {
    private static volatile MultiscreenStartApi sInstance;

    // Private, so other classes can only obtain the instance through getInstance.
    private MultiscreenStartApi() {
    }

    @SingletonMethod(false)
    public static MultiscreenStartApi getInstance() {
        if (sInstance == null) {
            synchronized (MultiscreenStartApi.class) {
                if (sInstance == null) {
                    sInstance = new MultiscreenStartApi();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void startMultiscreen(Context context) {
        Log.i("MultiscreenStartApi", "startMultiscreen, context = " + context);
        // Any Throwable from the three steps is printed, not thrown, and the steps after the
        // failing one are skipped.
        try {
            MultiscreenManager.getInstance().setContext(context);
            MultiscreenNotifier.loadConfig(context);
            new MultiscreenLauncher().init(context);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
