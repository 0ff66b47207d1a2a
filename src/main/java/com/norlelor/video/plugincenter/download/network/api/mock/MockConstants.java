/*
 * Holds two flags that are read only once, at class initialization, from a private
 * SharedPreferences file; a flag is true only when its key holds exactly "DEBUG", so changing the
 * preference later has no effect in the running process.
 */
package com.norlelor.video.plugincenter.download.network.api.mock;

import android.content.Context;

import com.norlelor.basecore.utils.PluginEnv;

public class MockConstants {
    public static final boolean isMockCenterFetcher = isDebug("mock_center_fetcher");

    public static final boolean isMockUpdateFetcher = isDebug("mock_update_fetcher");

    /**
     * A missing key falls back to "RELEASE", which gives false.
     */
    private static boolean isDebug(String value) {
        final String cacheName = "secret";
        return "DEBUG".equals(PluginEnv.getApplication()
                .getSharedPreferences(cacheName, Context.MODE_PRIVATE).getString(value,
                        "RELEASE"));
    }
}
