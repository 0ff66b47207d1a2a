package com.tortevik.hls.util;

import android.os.Environment;

/**
 * Static helpers that return platform storage roots as strings.
 */
public final class PathUtil {

    /**
     * get ExternalStorage Directory
     *
     * @return path of the external storage directory
     */
    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().toString();
    }

    /**
     * get user data directory
     *
     * @return path of the data directory
     */
    public static String getUserDataPath() {
        return Environment.getDataDirectory().toString();
    }
}
