/*
 * Stores two boolean tip flags in the "subscribe_star" preference store, one general and one for
 * search; each reads false until saved. The store is opened when the class loads, so the
 * application context must already be available before first use.
 */
package com.norlelor.video.lib.share.utils;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.share.system.preference.AppPreference;

public class SubscribeStarPreference {
    private static AppPreference preference = AppPreference.get(AppRuntimeEnv.get().getApplicationContext(), "subscribe_star");

    private final static String SUBSCRIBE_STAR_TIP = "subscribe_tip";
    private final static String SUBSCRIBE_STAR_TIP_SEARCH = "subscribe_tip_search";

    public static void saveTipFlag(boolean isNeedShowTip) {
        preference.save(SUBSCRIBE_STAR_TIP, isNeedShowTip);
    }

    public static boolean getTipFlag() {
        return preference.getBoolean(SUBSCRIBE_STAR_TIP, false);
    }

    public static void saveSearchTipFlag(boolean isNeedShowTip) {
        preference.save(SUBSCRIBE_STAR_TIP_SEARCH, isNeedShowTip);
    }

    public static boolean getSearchTipFlag() {
        return preference.getBoolean(SUBSCRIBE_STAR_TIP_SEARCH, false);
    }
}
