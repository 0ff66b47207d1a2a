package com.norlelor.video.app.player.overlay;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.share.system.preference.AppPreference;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * How often each guide tip has been shown, today and in all, in the "player_tip_count"
 * preferences: the tip overlay counts each showing, TipSendHelper compares the counts with the
 * tip's daily and total limits. A new day starts the daily count from 0.
 */
public final class TipCountStore {
    private static final String PREF_NAME = "player_tip_count";

    private TipCountStore() {
    }

    private static AppPreference prefs() {
        return AppPreference.get(AppRuntimeEnv.get().getApplicationContext(), PREF_NAME);
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** {today's count, total count} of the tip type; never null. */
    public static int[] getCounts(String type) {
        AppPreference prefs = prefs();
        int total = prefs.getInt(type + "_total", 0);
        int daily = today().equals(prefs.get(type + "_day")) ? prefs.getInt(type + "_daily", 0) : 0;
        return new int[]{daily, total};
    }

    /** Keeps the counts of the tip type as today's. */
    public static void saveCounts(String type, int daily, int total) {
        AppPreference prefs = prefs();
        prefs.save(type + "_day", today());
        prefs.save(type + "_daily", daily);
        prefs.save(type + "_total", total);
    }

    /** One more showing of the tip type. */
    public static void count(String type) {
        int[] counts = getCounts(type);
        saveCounts(type, counts[0] + 1, counts[1] + 1);
    }
}
