/*
 * Reads customization values from the shared CustomValueStore and returns an empty string for any
 * key that has no value.
 */
package com.norlelor.video.lib.share.tobcustom;

import com.norlelor.video.widget.util.LogUtils;

public class ToBCustomProvider {
    private static String TAG = "ToBCustomProvider";

    private static class ToBCustomProviderHolder {
        private static ToBCustomProvider instance = new ToBCustomProvider();
    }

    private ToBCustomProvider() {
    }

    public static ToBCustomProvider getInstance() {
        return ToBCustomProviderHolder.instance;
    }

    public String getCustomValue(String key) {
        // Looks the key up once for the log and again for the return value, each time with "" as
        // the default for a missing key.
        LogUtils.d(TAG, "getToBCustomValue,key=" + key + ",value=" + CustomValueStore.getInstance().getValue(key, ""));
        return CustomValueStore.getInstance().getValue(key, "");
    }
}
