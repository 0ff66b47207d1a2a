package com.norlelor.video.hook;

import android.content.Context;
import android.support.annotation.Keep;
import android.util.Log;

import com.norlelor.video.androidN.IDexInstallManager;
import com.norlelor.video.helper.HostAppHelper;

/**
 * Keeps the dex install state of this process and tells the listener when the install succeeded.
 * HostApp loads it by name through getInstance().
 */
@Keep
public class DexInstallManager implements IDexInstallManager {
    private static final String TAG = "DexInstallManager";
    private static final DexInstallManager sInstance = new DexInstallManager();

    private volatile boolean mInstalled;
    private DexInstalledListener mListener;

    public static DexInstallManager getInstance() {
        return sInstance;
    }

    public boolean isDexInstalled() {
        return mInstalled;
    }

    /**
     * A listener set after the install succeeded is told at once.
     */
    public void setDexInstalledListener(DexInstalledListener listener) {
        mListener = listener;
        if (mInstalled && listener != null) {
            listener.onSuccess();
        }
    }

    @Override
    public void init(Context hostApp) {
        HostAppHelper.getInstance().initialize(hostApp);
    }

    /**
     * All classes are in the one APK, so the install is done as soon as it is asked for.
     */
    @Override
    public void install(Context context) {
        onDexInstalledSuccess(context, 0);
    }

    @Override
    public void onDexInstalledSuccess(Context context, long timeUsed) {
        Log.d(TAG, "dex installed, time used = " + timeUsed);
        mInstalled = true;
        HostAppHelper.getInstance().saveDexInstallStatus(context, true);
        if (mListener != null) {
            mListener.onSuccess();
        }
    }
}
