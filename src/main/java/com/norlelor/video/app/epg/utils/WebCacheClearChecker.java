package com.norlelor.video.app.epg.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.system.preference.AppPreference;

/**
 * Decides whether the start-up clears the WebView cache: once after each install of a new app
 * version (pages cached by the old version's web code are dropped). The version last cleared for is
 * kept in the "web_cache_clear" preferences.
 */
public class WebCacheClearChecker {
    private static final String TAG = "WebCacheClearChecker";
    private static final String KEY_VERSION = "cleared_version";
    private static final WebCacheClearChecker INSTANCE = new WebCacheClearChecker();

    private AppPreference preference;
    private String currentVersion = "";

    public static WebCacheClearChecker getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        preference = new AppPreference(context, "web_cache_clear");
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            currentVersion = info.versionName + "_" + info.versionCode;
        } catch (Exception e) {
            LogUtils.e(TAG, "read version failed ", e);
        }
    }

    /**
     * True the first time it is asked after a version change; the version is then recorded.
     */
    public boolean shouldClearWebCache() {
        if (preference == null || currentVersion.length() == 0) {
            return false;
        }
        if (currentVersion.equals(preference.get(KEY_VERSION, ""))) {
            return false;
        }
        preference.save(KEY_VERSION, currentVersion);
        LogUtils.i(TAG, "app version changed to ", currentVersion, ", clear web cache");
        return true;
    }
}
