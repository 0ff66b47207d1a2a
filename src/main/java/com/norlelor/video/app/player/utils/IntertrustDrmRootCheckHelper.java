/*
 * Keeps a persisted on/off switch for DRM root checking and passes the effective value to the
 * player SDK. setDrmRootCheckSwitcher lets the PlayerTestConfig value override the stored flag,
 * writes the result back, and then sends it through invokeParams.
 */
package com.norlelor.video.app.player.utils;

import android.content.SharedPreferences;

import com.norlelor.sdk.player.Parameter;
import com.norlelor.sdk.player.PlayerSdk;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.storage.PreferencesFactory;

/**
 * Wrapper of Root check of Intertrust feature as DRM
 */
public class IntertrustDrmRootCheckHelper {
    private static String logTag = "Player/IntertrustDrmRootCheckHelper";

    public static boolean isDrmRootCheckOpen() {
        SharedPreferences SP = PreferencesFactory.getPreferences("drm_root_check");
        return SP.getBoolean("drm_root_check", false);
    }

    public static void setDrmRootCheckOpen(boolean open) {
        SharedPreferences SP = PreferencesFactory.getPreferences("drm_root_check");
        SP.edit().putBoolean("drm_root_check", open).apply();
    }

    public static void setDrmRootCheckSwitcher() {
        boolean isDrmRootCheckOpen = isDrmRootCheckOpen();
        int drmRootCheck = PlayerTestConfig.getInstance().getDrmRootCheck();
        // 1 forces the check on and 2 forces it off; any other value keeps the stored flag.
        if (drmRootCheck == 1) {
            isDrmRootCheckOpen = true;
        } else if (drmRootCheck == 2) {
            isDrmRootCheckOpen = false;
        }
        // The override is persisted, so it stays in effect on later calls even after the test
        // value is cleared.
        setDrmRootCheckOpen(isDrmRootCheckOpen);
        LogUtils.d(logTag, "setDrmRootCheckSwitcher: isOpenDrmRootCheck=" + isDrmRootCheckOpen + ", debugOverrideSwitcher=" + drmRootCheck);
        Parameter parameter = Parameter.createInstance();
        parameter.setBoolean("b_drm_root_check", isDrmRootCheckOpen);
        PlayerSdk.getInstance().invokeParams(9, parameter);
    }
}
