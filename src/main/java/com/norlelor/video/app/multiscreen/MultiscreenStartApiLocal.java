/*
 * Provides the single IMultiscreenStartApiLocal instance registered as
 * "MultiscreenStartApiMainProcess". It answers pid queries with the running process's id and
 * starts multiscreen with the same three-step sequence as MultiscreenStartApi.
 */
package com.norlelor.video.app.multiscreen;

import android.content.Context;
import android.os.Process;
import android.support.annotation.Keep;
import android.util.Log;

import com.norlelor.annotation.module.Module;
import com.norlelor.annotation.module.SingletonMethod;
import com.norlelor.video.app.multiscreen.util.MultiscreenManager;
import com.norlelor.video.lib.share.push.multiscreen.api.IMultiscreenStartApiLocal;

@Keep
@Module(api = IMultiscreenStartApiLocal.class, process = {"ALL"}, v2 = true, value = "MultiscreenStartApiMainProcess")
public class MultiscreenStartApiLocal extends BaseMultiscreenStartApiMainProcessModule {
    private static volatile MultiscreenStartApiLocal sInstance;

    private MultiscreenStartApiLocal() {
    }

    @SingletonMethod(false)
    public static MultiscreenStartApiLocal getInstance() {
        // The volatile field plus the second null check inside the lock stop two threads from each
        // creating an instance.
        if (sInstance == null) {
            synchronized (MultiscreenStartApiLocal.class) {
                if (sInstance == null) {
                    sInstance = new MultiscreenStartApiLocal();
                }
            }
        }
        return sInstance;
    }

    @Override
    public int getPid() {
        // Reports the id of the process this object lives in, which the base class boxes for
        // action 1 reads.
        return Process.myPid();
    }

    @Override
    public void startMultiscreen(Context context) {
        Log.i("MultiscreenStartApi", "startMultiscreen, context = " + context);
        // The manager's context is set before the config loads and the launcher starts; a
        // Throwable in any step is printed and the later steps are skipped.
        try {
            MultiscreenManager.getInstance().setContext(context);
            MultiscreenNotifier.loadConfig(context);
            new MultiscreenLauncher().init(context);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
