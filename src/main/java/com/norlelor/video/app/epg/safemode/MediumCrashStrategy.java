/*
 * Middle tier: registers the level-1 and level-10 paths, twelve in all, and records completion
 * under clear_cache_10.
 */
package com.norlelor.video.app.epg.safemode;

import android.content.Context;

import com.norlelor.video.lib.share.system.preference.AppPreference;

public class MediumCrashStrategy extends CrashStrategy {

    public MediumCrashStrategy(Context context, AppPreference preference) {
        super(context, preference, 10);
    }

    @Override
    public void doClear() {
        super.doClear();
    }

    @Override
    public int getCacheLevel() {
        return 10;
    }
}
