/*
 * Holds ILifeCycle objects until a dex install succeeds, then replays each one's lifecycle and
 * drops them all. startAppLifeCycleListening must run first, because it registers the singleton as
 * the DexInstallManager listener that receives onSuccess. After the replays, the component cache
 * in ProcessCache is posted as well.
 */
package com.norlelor.video.lifecycle;

import android.support.annotation.Keep;
import android.util.Log;

import com.norlelor.video.androidN.IAppLifeCycleManager;
import com.norlelor.video.androidN.ILifeCycle;
import com.norlelor.video.hook.DexInstallManager;
import com.norlelor.video.hook.DexInstalledListener;
import com.norlelor.video.hook.cache.ProcessCache;

import java.util.concurrent.CopyOnWriteArrayList;

@Keep
public class AppLifeCycleManager implements DexInstalledListener, IAppLifeCycleManager {
    private static final String TAG = "AppLifeCycle";
    /**
     * The copy-on-write list lets objects register or unregister while onSuccess iterates, since
     * the loop walks a snapshot.
     */
    private CopyOnWriteArrayList<ILifeCycle> mILifeCycles = new CopyOnWriteArrayList<>();

    public AppLifeCycleManager() {

    }

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * creates the instance exactly once.
     */
    private static class InstanceHolder {
        private static AppLifeCycleManager instance = new AppLifeCycleManager();
    }

    public static AppLifeCycleManager getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public void onSuccess() {
        Log.d(TAG, "Dex install success, post app life cycle.");
        for (ILifeCycle iLifeCycle: mILifeCycles) {
            Log.d(TAG, "iLifeCycle -> " + iLifeCycle);
            iLifeCycle.postLifeCycle();
        }
        // Clearing drops every entry, including any added after the loop's snapshot was taken, and
        // those are not replayed.
        mILifeCycles.clear();
        ProcessCache.postComponentCache();
        Log.d(TAG, "post app life cycle done.");
    }

    @Override
    public void registerLifeCycle(ILifeCycle iLifeCycle) {
        // Duplicates, judged by equals, are skipped, so one object is replayed only once per
        // success.
        if (!mILifeCycles.contains(iLifeCycle)) {
            mILifeCycles.add(iLifeCycle);
        }
    }

    @Override
    public void startAppLifeCycleListening() {
        DexInstallManager.getInstance().setDexInstalledListener(this);
    }

    @Override
    public void unRegisterLifeCycle(ILifeCycle iLifeCycle) {
        mILifeCycles.remove(iLifeCycle);
    }
}
