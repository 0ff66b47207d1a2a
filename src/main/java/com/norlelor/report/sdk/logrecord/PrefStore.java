/*
 * Wraps one SharedPreferences opened with MODE_MULTI_PROCESS and a single editor created from it,
 * which callers fill and commit. The static mContext keeps the last Context passed to the
 * constructor.
 */
package com.norlelor.report.sdk.logrecord;

import android.content.Context;
import android.content.SharedPreferences;

final class PrefStore {
    static Context mContext;
    static PrefStore sharedInstance;

    SharedPreferences prefs = null;
    SharedPreferences.Editor editor = null;

    public PrefStore(Context context, String prefName) {
        this(context, context.getSharedPreferences(prefName, Context.MODE_MULTI_PROCESS));
    }

    private PrefStore(Context context, SharedPreferences prefs) {
        super();
        mContext = context;
        this.prefs = prefs;
        editor = prefs.edit();
    }
}
