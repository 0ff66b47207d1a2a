/*
 * Reports whether external storage is mounted, comparing the state string with "mounted".
 */
package com.norlelor.video.lib.share.ifimpl.ucenter.account.opt.storage;

import android.os.Environment;
import android.util.Log;

public class SdCardChecker {
    private static final String TAG = "a";

    public static boolean isSdCardMounted() {
        try {
            if ("mounted".equals(Environment.getExternalStorageState())) {
                return true;
            }
        } catch (Exception e) {
            // treated as not mounted
        }
        // Reached whenever the state differs or the query threw, so every false result logs.
        Log.w(TAG, "SDCARD is not MOUNTED !");
        return false;
    }
}
