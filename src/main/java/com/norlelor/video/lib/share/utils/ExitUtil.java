/*
 * Keeps exit and startup state in the "home_common" preference store: a boolean "code_start" for
 * complete exit and an int "first_code_start" bit set. markDeviceCheck sets bit 28 (268435456) and
 * markBuildComplete sets bit 29 (536870912). resetExitState clears the device start flag, then
 * clears those two bits and keeps all others.
 */
package com.norlelor.video.lib.share.utils;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.storage.PreferencesFactory;

public class ExitUtil {
    public static void resetExitState() {
        LogUtils.i("ExitUtil", "exit: clear flag");
        DevicesInfo.clearStartFlag();
        int flags = getFirstCodeStart();
        // clear the device check bit
        if ((flags & 268435456) != 0) {
            // -268435457 is ~268435456, so only bit 28 is cleared; for example 0x30000001 becomes
            // 0x20000001.
            flags &= -268435457;
        }
        // clear the build complete bit
        if ((536870912 & flags) != 0) {
            flags &= -536870913;
        }
        saveFirstCodeStart(flags);
    }

    public static int getFirstCodeStart() {
        // Returns 0, meaning no bits set, when nothing is stored yet.
        int start = PreferencesFactory.getStore("home_common").getInt("first_code_start", 0);
        LogUtils.i("ExitUtil", "isAllowCompleteExit: ", Integer.valueOf(start));
        return start;
    }

    public static boolean isCompleteExit() {
        boolean completeExit = PreferencesFactory.getStore("home_common").getBoolean("code_start", false);
        LogUtils.i("ExitUtil", "isCompleteExit: ", Boolean.valueOf(completeExit));
        return completeExit;
    }

    public static void markBuildComplete() {
        LogUtils.i("ExitUtil", "exit:build complete");
        // ORs into the stored value so bits set earlier survive.
        saveFirstCodeStart(getFirstCodeStart() | 536870912);
    }

    public static void enableCompleteExit() {
        setCompleteExit(true);
    }

    public static void setCompleteExit(boolean completeExit) {
        LogUtils.i("ExitUtil", "setCompleteExit: ", Boolean.valueOf(completeExit));
        PreferencesFactory.getStore("home_common").putBoolean("code_start", completeExit);
    }

    public static void markDeviceCheck() {
        LogUtils.i("ExitUtil", "exit:device check");
        saveFirstCodeStart(getFirstCodeStart() | 268435456);
    }

    public static void saveFirstCodeStart(int start) {
        PreferencesFactory.getStore("home_common").putInt("first_code_start", start);
    }
}
