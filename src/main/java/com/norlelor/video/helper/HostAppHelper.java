/*
 * Decides whether the host is starting for the first time by comparing the host UUID and version
 * from HostBuildImpl with the values saved in the "dex_config" SharedPreferences file. It also
 * reads that file's saved install-success flag. saveDexInstallStatus writes the flag together with
 * the current UUID and version, so later comparisons match. initialize loads HostBuildImpl with
 * the context, and the other methods read that object's UUID and version. A single instance is
 * shared through getInstance.
 */
package com.norlelor.video.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Keep;
import android.util.Log;

import com.norlelor.basecore.utils.ProcessHelper;
import com.norlelor.video.androidN.IHostAppHelper;
import com.norlelor.video.buildcfg.HostBuildImpl;

/**
 *
 * 类用来获取相关的在Host的信息。
 *
 */
@Keep
public class HostAppHelper implements IHostAppHelper {

    private static final String CONFIG_DEX_NAME = "dex_config";
    private static final String CONFIG_DEX_UUID = "dex_uuid";
    private static final String CONFIG_DEX_VERSION = "dex_version";
    private static final String CONFIG_DEX_INSTALL_SUCCESS = "dex_install_success";
    /**
     * This flag is static and is only ever set to true, never cleared here. After one mismatch,
     * isNewApk keeps returning true for the rest of the process, even after new values are saved.
     */
    private static boolean sIsNewApk;

    private static final String TAG = "HostAppHelper";

    /**
     * Holder class: the instance is created once, when getInstance first touches this class.
     */
    private static class SingletonHandler {
        @SuppressLint("StaticFieldLeak")
        private static HostAppHelper instance = new HostAppHelper();
    }

    /**
     * Returns "" when no version has been saved yet.
     */
    private String getDexVersion(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(CONFIG_DEX_NAME, Context.MODE_PRIVATE);
        return preferences.getString(CONFIG_DEX_VERSION, "");
    }

    public static HostAppHelper getInstance() {
        return SingletonHandler.instance;
    }

    /**
     * Returns "" when no UUID has been saved yet.
     */
    private String getUUID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(CONFIG_DEX_NAME, Context.MODE_PRIVATE);
        return preferences.getString(CONFIG_DEX_UUID, "");
    }

    private boolean isNewApk(Context context) {
        String currentUUID = HostBuildImpl.getInstance().getUUID();
        String oldUUID = getUUID(context);

        Log.d(TAG, "current id -> " + currentUUID + ", old id -> " + oldUUID);

        // currentUUID must be non-null, or this call throws.
        if (!currentUUID.equals(oldUUID)) {
            Log.d(TAG, "uuid change");
            sIsNewApk = true;
        }

        String currentVersion = HostBuildImpl.getInstance().getHostVersion();
        String oldVersion = getDexVersion(context);

        Log.d(TAG, "current version -> " + currentVersion + ", old version -> " + oldVersion);

        if (!oldVersion.equals(currentVersion)) {
            Log.d(TAG, "version change");
            sIsNewApk = true;
        }

        Log.d(TAG, "sIsNewApk -> " + sIsNewApk);
        return sIsNewApk;
    }

    @Override
    public boolean getDexInstallStatus(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(CONFIG_DEX_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(CONFIG_DEX_INSTALL_SUCCESS,false);
    }

    @Override
    public void initialize(Context context) {
        HostBuildImpl.getInstance().load(context);
    }

    @Override
    public boolean isFirstStart(Context context) {
        // A UUID or version change gives true without reading the flag. Otherwise the result is
        // true only when the install flag is false or absent. For example, with the same UUID and
        // version and a saved flag of true, the result is false.
        return isNewApk(context) ? true : !getDexInstallStatus(context);
    }

    @Override
    public boolean isMainProcess(Context context) {
        boolean isMainProcess = ProcessHelper.isHostProcess(context);
        Log.d(TAG, "is main process =  -> " + isMainProcess);
        return isMainProcess;
    }

    @Override
    public void saveDexInstallStatus(Context context, boolean status) {
        // The flag, UUID and version are written in one edit. apply() updates the in-memory
        // preferences at once and writes to disk asynchronously.
        SharedPreferences preferences = context.getSharedPreferences(CONFIG_DEX_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(CONFIG_DEX_INSTALL_SUCCESS, status);
        editor.putString(CONFIG_DEX_UUID, HostBuildImpl.getInstance().getUUID());
        editor.putString(CONFIG_DEX_VERSION, HostBuildImpl.getInstance().getHostVersion());
        editor.apply();
    }
}
