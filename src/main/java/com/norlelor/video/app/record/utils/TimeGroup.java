/*
 * Holds three timeline labels, read once from string resources when the class loads, and a
 * one-time guide flag kept in a preference store.
 */
package com.norlelor.video.app.record.utils;

import android.content.Context;

import com.norlelor.video.lib.share.system.preference.AppPreference;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class TimeGroup {

    public static final String todayLabel = ResourceUtil.getStr(R.string.a_record_timeline_today);
    public static final String lastWeekLabel = ResourceUtil.getStr(R.string.a_record_timeline_last_week);
    public static final String earlierLabel = ResourceUtil.getStr(R.string.a_record_timeline_earlier);

    /**
     * Returns whether the guide was already shown, and marks it as shown.
     */
    public static boolean checkAndMarkGuideShown(Context context) {
        AppPreference pref = new AppPreference(context, "record_favorite_pref");
        boolean ret =  pref.getBoolean("has_show_guide", false);
        // The value read before this save is returned, so the first call gives false and every
        // later call gives true.
        pref.save("has_show_guide", true);
        return ret;
    }
}
