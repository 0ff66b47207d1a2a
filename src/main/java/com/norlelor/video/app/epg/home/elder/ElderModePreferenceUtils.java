/*
 * Stores and advances one elder-mode preference string, aged_new, in the elder_preference store;
 * empty values are logged and never saved.
 */
package com.norlelor.video.app.epg.home.elder;

import android.text.TextUtils;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.system.preference.AppPreference;

public class ElderModePreferenceUtils {

    public static void saveAgedNew(String agedNewValue) {
        if (!TextUtils.isEmpty(agedNewValue)) {
            new AppPreference(AppRuntimeEnv.get().getApplicationContext(), "elder_preference").save("aged_new", agedNewValue);
        } else {
            LogUtils.e("Elder/ElderModePreferenceUtils", "saveAgedNew：agedNewValue is empty");
        }
    }

    private static String getAgedNew(String agedNewValue) {
        return new AppPreference(AppRuntimeEnv.get().getApplicationContext(), "elder_preference").get("aged_new", agedNewValue);
    }

    /**
     * In elder mode, advances the stored value once per call until it reaches "2": empty becomes
     * "1", "1" becomes "2", and any other value is left as is. So the first elder-mode call
     * returns "1", the second "2", and later ones "2". Outside elder mode the value is only read.
     */
    public static String getAgedNewValue(boolean isElderMode) {
        String value = getAgedNew("");
        if (isElderMode) {
            if (TextUtils.isEmpty(value)) {
                value = "1";
                saveAgedNew(value);
            } else if (value.equals("1")) {
                value = "2";
                saveAgedNew(value);
            }
        }
        LogUtils.i("Elder/ElderModePreferenceUtils", new Object[]{"getAgedNewValue: agedNewValue=", value, ", isAgedMode=", Boolean.valueOf(isElderMode)});
        return value;
    }
}
