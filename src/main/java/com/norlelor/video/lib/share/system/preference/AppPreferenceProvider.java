package com.norlelor.video.lib.share.system.preference;

import android.content.Context;

/**
 * A named preference file handed out by name; the same store as AppPreference.
 */
public class AppPreferenceProvider extends AppPreference {

    public AppPreferenceProvider(Context context, String name) {
        super(context, name);
    }

    public static AppPreferenceProvider get(Context context, String name) {
        return new AppPreferenceProvider(context, name);
    }
}
