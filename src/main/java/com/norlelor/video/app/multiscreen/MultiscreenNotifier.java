/*
 * Copies the "dlna_preference" shared preferences into the static config, falling back to an empty
 * config string and false flags.
 */
package com.norlelor.video.app.multiscreen;

import android.content.Context;
import android.content.SharedPreferences;

public class MultiscreenNotifier {

    /**
     * A null preferences object yields the default instead of failing.
     */
    private static String readString(SharedPreferences sp, String key, String defValue) {
        if (null == sp) {
            return defValue;
        }
        
        return sp.getString(key, defValue);
    }
    
    private static boolean readBoolean(SharedPreferences sp, String key, boolean defValue) {
        if (null == sp) {
            return defValue;
        }
        
        return sp.getBoolean(key, defValue);
    }
    
    public static void loadConfig(Context context) {
        SharedPreferences sp = context.getSharedPreferences("dlna_preference", 4);
        
        MultiScreenConfig.initConfig = readString(sp, "dlna_init_config", "");
        MultiScreenConfig.logDebug = readBoolean(sp, "dlna_log_debug", false);
        // Defaults to false, unlike the field's true initialiser, so a missing key turns
        // multi-screen off once this runs.
        MultiScreenConfig.supported = readBoolean(sp, "dlna_support", false);
    }
    
    
}
