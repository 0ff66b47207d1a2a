/*
 * Paths fixed once at class load from the application's files directory: ThemeManager keeps
 * downloaded themes under THEME_DIR, and ZIP_PATH sits beside it.
 */
package com.norlelor.video.lib.share.theme;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;

import java.io.File;

public class ThemeConstants {
    public static final String ROOT_DIR = AppRuntimeEnv.get().getApplicationContext()
            .getFilesDir().getAbsolutePath() + File.separator;
    public static final String THEME_DIR = ROOT_DIR + "theme";
    public static final String ZIP_PATH = ROOT_DIR + "Theme.zip";
}
