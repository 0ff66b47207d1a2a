/*
 * Builds the absolute path of a home cache folder under the app's private files directory when the
 * class is first used.
 */
package com.norlelor.video.lib.share.cache;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;

import java.io.File;

public class CacheDir {
    public static String cacheDirPath = AppRuntimeEnv.get().getApplicationContext().getFilesDir()
                                                     .getAbsolutePath() + File.separator + "home/home_cache/";
}
