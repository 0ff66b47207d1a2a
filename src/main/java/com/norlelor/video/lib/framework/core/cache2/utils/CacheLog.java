/*
 * Logcat wrapper that prefixes tags with Cache2- and writes only while enabled is set.
 */
package com.norlelor.video.lib.framework.core.cache2.utils;

import android.util.Log;

public class CacheLog {

    /**
     * Off by default, so nothing is logged until a caller sets it.
     */
    public static boolean enabled = false;
    public static void debug(String key,String msg) {
        if(enabled) {
            Log.d("Cache2-"+key,msg);
        }
    }

    public static void error(String key,String msg) {
        if(enabled) {
            Log.e("Cache2-"+key,msg);
        }
    }

}
