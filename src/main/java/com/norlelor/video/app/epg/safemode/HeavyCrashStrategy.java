/*
 * Top clean-up tier: registers all fifteen paths through the level-100 constructor and stores its
 * done flag under clear_cache_100.
 */
package com.norlelor.video.app.epg.safemode;

import android.content.Context;

import com.norlelor.video.lib.share.system.preference.AppPreference;

public class HeavyCrashStrategy extends CrashStrategy {
    public HeavyCrashStrategy(Context context, AppPreference preference) {
        super(context, preference, 100);
    }

    @Override
    public void doClear() {
        super.doClear();

    }

    @Override
    public int getCacheLevel() {
        return 100;
    }
}
