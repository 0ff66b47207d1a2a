package com.norlelor.video.androidN;

import android.content.Context;

/**
 * Helper for the host app: first-start detection, persisted dex install status and process checks.
 */
public interface IHostAppHelper {

    /**
     *  init in main process
     * @param context the same context which been passed to IDexInstallManager#init
     */
    void initialize(Context context);

    /**
     * check is the first start
     * @param context the {@link Context}
     * @return true for the first started, or false for the not first started.
     */
    boolean isFirstStart(Context context);

    /**
     * get dex dex install status
     * @param context the {@link Context}
     * @return true for installed success, or false for not.
     */
    boolean getDexInstallStatus(Context context);

    /**
     * save dex install status
     * @param context the {@link Context}
     * @param installed install status
     */
    void saveDexInstallStatus(Context context, boolean installed);

    boolean isMainProcess(Context context);
}
