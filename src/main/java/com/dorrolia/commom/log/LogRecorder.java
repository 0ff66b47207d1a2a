/*
 * Prepares a "UniConnLog" folder under the app's external files directory and hands out one shared
 * LogRecorder once that folder exists. getInstance calls prepareLogDir on first use. If the
 * context is null, external storage is unavailable or the folder can't be created, getInstance
 * returns null and tries again on the next call. The folder is kept in the static logDir.
 */
package com.dorrolia.commom.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class LogRecorder {


    private static File logDir;
    private static LogRecorder instance;
    private LogRecorder() {
    }

    @SuppressLint("NewApi")
    public static LogRecorder getInstance(Context context) {
        Log.e("LogRecoder", "start init LogRecoder.");
        try {
            // Only the first successful call creates the instance; later calls skip the folder
            // check and ignore their context.
            if (instance == null) {
                if (context == null) {
                    return null;
                }
                boolean prepared = prepareLogDir(context);
                if (prepared) {
                    instance = new LogRecorder();
                    Log.e("LogRecoder", "finish init LogRecoder instance.");
                } else {
                    return null;
                }

            }
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
        return instance;
    }


    private static boolean prepareLogDir(Context context) {
        if (context == null) {
            return false;
        }
        File externalFilesDir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage isn't available.
        if (externalFilesDir == null) {
            return false;
        }
        logDir = new File(externalFilesDir.getAbsolutePath() + File.separator + "UniConnLog");
        if (!logDir.exists() && !logDir.mkdirs()) {
            // logDir is cleared on failure so it never points to a folder that couldn't be
            // created.
            logDir = null;
            return false;
        }
        return true;
    }

    static {
        try {
            SimpleDateFormat logEntryFormat =
                    new SimpleDateFormat("MM-dd HH:mm:ss", Locale.CHINESE);
            SimpleDateFormat logFileFormat =
                    new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE);
        } catch (Throwable e) {
            // ignore
        }
    }


}
