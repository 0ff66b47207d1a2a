package com.norlelor.afinal.utils;

import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * Switches of the bitmap cache and decoder, and file helpers.
 */
public class Utils {
    public static volatile boolean ENABLE_MEMORY_CACHE = true;
    public static volatile boolean ENABLE_DISK_CACHE = true;
    /** Decode into ashmem (purgeable bitmaps); only has an effect before Android 5.0. */
    public static volatile boolean ENABLE_ASHMEM_IN_MEMORY_CACHE = false;
    /** When set, images at least FORCE_SET_SAMPLE_MIN_WIDTH x MIN_HEIGHT decode at FORCE_IN_SAMPLE_SIZE. */
    public static volatile boolean FORCE_SET_SAMPLE_RATIO = false;
    public static volatile int FORCE_IN_SAMPLE_SIZE = 1;
    public static volatile int FORCE_SET_SAMPLE_MIN_WIDTH = 0;
    public static volatile int FORCE_SET_SAMPLE_MIN_HEIGHT = 0;

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static boolean enableInAshmem() {
        return ENABLE_ASHMEM_IN_MEMORY_CACHE && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    public static long getKBSize(long bytes) {
        return bytes / 1024;
    }

    public static String getMSize(long bytes) {
        return String.format(java.util.Locale.US, "%.2fM", bytes / 1048576f);
    }

    /** The folder of that name in the app's files, ending with "/"; null before init. */
    public static String getSaveFolderPath(String folderName) {
        if (appContext == null) {
            return null;
        }
        return appContext.getFilesDir().getAbsolutePath() + "/" + folderName + "/";
    }

    /**
     * Deletes a file after renaming it (to its name plus suffix, when one is given), so that a new
     * file of the same name can be written at once. Returns whether the file is gone.
     */
    public static boolean renameAndDelete(File file, String suffix) {
        File target = file;
        if (suffix != null) {
            File renamed = new File(file.getPath() + suffix);
            if (file.renameTo(renamed)) {
                target = renamed;
            }
        }
        return target.delete() || !target.exists();
    }
}
