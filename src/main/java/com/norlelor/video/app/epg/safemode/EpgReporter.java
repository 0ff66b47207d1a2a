/*
 * Keeps a persisted crash counter in the safe_mode preferences and escalates cache clean-up as it
 * grows. init must run before any other call. It sets context and preference, wipes the stored
 * preferences when the installed version name differs from the saved one, and then applies the
 * strategy for the current count synchronously. onCrash increments and saves the counter, notifies
 * the CrashNotifier, and applies the strategy on a background job.
 */
package com.norlelor.video.app.epg.safemode;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifimpl.logrecord.store.LogRecordStore;
import com.norlelor.video.lib.share.system.preference.AppPreference;

public class EpgReporter {
    private Context context;
    private AppPreference preference;
    private CrashNotifier crashNotifier;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile EpgReporter instance;

    private EpgReporter() {

    }

    private int getCrashCount() {
        return this.preference.getInt("crash_count", 0);
    }

    private int getExceptionCount() {
        return this.preference.getInt("exception_count", 0);
    }

    public static EpgReporter getInstance() {
        if (instance == null) {
            synchronized (EpgReporter.class) {
                if (instance == null) {
                    instance = new EpgReporter();
                }
            }
        }

        return instance;
    }

    private String getVersionName() {
        return preference.get("version_name");
    }

    private String getPackageVersionName() {
        PackageInfo info = null;
        try {
            PackageManager manager = context.getPackageManager();
            info = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            LogUtils.i("SafeMode/SafeModeManager", "getVersionName error");
        }

        // Falls back to "8.3" when the package lookup throws, so there is still a name to compare
        // and save.
        return info != null ? info.versionName : "8.3";
    }

    private void handleException(int exceptionCount, boolean fromCrash) {
        LogUtils.i("SafeMode/SafeModeManager", "handleException, crashCount: ", exceptionCount, ", async: ", fromCrash);

        // Thresholds: below 2 nothing happens, 2–4 is light, 5–8 is medium, and 9 or more is
        // heavy. For example, a fifth crash picks MediumCrashStrategy, which clears the level-1
        // and level-10 paths unless clear_cache_10 is already set.
        if (exceptionCount < 2) {
            return;
        }

        if (exceptionCount < 5) {
            new LightCrashStrategy(context, preference).onDealCrash(fromCrash);
        } else if (exceptionCount < 9) {
            new MediumCrashStrategy(context, preference).onDealCrash(fromCrash);
        } else {
            new HeavyCrashStrategy(context, preference).onDealCrash(fromCrash);
        }
    }

    private void saveVersionName(String versionName) {
        this.preference.save("version_name", versionName);
    }

    public void init(Context context) {
        this.context = context;
        this.preference = new AppPreference(context, "safe_mode");
        String versionName = getPackageVersionName();
        String preVersionName = getVersionName();
        LogUtils.i("SafeMode/SafeModeManager", "init, versionName: ", versionName, ", preVersionName: ", preVersionName);
        // A first run with no saved name keeps the preferences. Any version change clears the
        // counters and every clear_cache flag, so clean-up can run again.
        if (!TextUtils.isEmpty(preVersionName) && !preVersionName.equals(versionName)) {
            this.preference.clear();// 清空sp
            LogUtils.i("SafeMode/SafeModeManager", "init, current versionName != preVersionName, clear share preference");
        }

        saveVersionName(versionName);
        crashNotifier = new CrashNotifier(context, preference);

        int crashCount = getCrashCount();
        int exceptionCount = getExceptionCount();
        int allCrashCount = LogRecordStore.getAllCrashCount(context, 0);
        LogUtils.i("SafeMode/SafeModeManager", "init, crashCount: ", crashCount, ", exceptionCount: ", exceptionCount, ", allCrashCount: ", allCrashCount);

        // 每次启动时按崩溃次数清理缓存
        handleException(crashCount, false);
    }

    public void onCrash(String timeString, String throwableInfo, String tag) {
        // The new count is saved before clean-up starts, so it survives if the process dies while
        // the crash is handled.
        int crashCount = getCrashCount() + 1;
        saveCrashCount(crashCount);
        LogUtils.i("SafeMode/SafeModeManager", "onCrash, crashCount: ", crashCount);
        crashNotifier.notifyCrash(timeString, throwableInfo, tag);
        handleException(crashCount, true);
    }

    void saveCrashCount(int crashCount) {
        this.preference.save("crash_count", crashCount);
    }
}
