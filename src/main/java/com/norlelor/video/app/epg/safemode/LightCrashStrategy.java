/*
 * Lowest tier: registers only the four level-1 paths and records completion under clear_cache_1.
 */
package com.norlelor.video.app.epg.safemode;

import android.content.Context;

import com.norlelor.video.lib.share.system.preference.AppPreference;

public class LightCrashStrategy extends CrashStrategy {
    public LightCrashStrategy(Context context, AppPreference preference) {
        super(context, preference, 1);
    }

    @Override
    public void doClear() {
        super.doClear();

    }

    @Override
    public int getCacheLevel() {
        return 1;
    }
}
