package com.norlelor.report.sdk.logrecord;

import android.content.Context;

import com.norlelor.report.sdk.config.Constants;

import java.io.File;

/**
 * Settings of the log record SDK: XLogCore.init sets the log paths and sizes, XUploadCore.init the
 * upload limits.
 */
public final class ConfigHelper {
    public static boolean isApkTest = true;
    public static boolean logEnabled = false;
    public static boolean debugEnabled = false;
    /** Largest log read or uploaded, in bytes. */
    public static int maxFileSize = Constants.DEFAULT_UPLOAD_LOGCATFILE_SIZE;
    /** Largest trace read, in chars. */
    public static int maxUploadSize = Constants.DEFAULT_UPLOAD_TRACE_SIZE;
    /** Tracker sends allowed a day. */
    public static int maxFileCount = Constants.DEFAULT_TRACKER_MAX_TIMES;
    /** Seconds that must pass between two tracker sends. */
    public static int uploadIntervalSec = Constants.Interval_Time;
    /** Comma-separated MAC sample digits. */
    public static String sampleRanges = "0,1,2,3,4,5,6,7,8,9";
    /** Upload only the logcat buffer, not the recorded log file. */
    public static boolean uploadEnabled = false;

    /** The log file xlog writes in this session. */
    public static String logFilePath;
    /** The same file, looked for at init: one left from the last session is kept as the last log. */
    public static String logTempFilePath;
    /** The log of the previous session. */
    public static String lastLogTempFilePath;
    /** The zip packed for a feedback upload. */
    public static String uploadZipPath;

    public static void initLogPaths(Context context, String logFileName) {
        File dir = new File(context.getFilesDir(), "logrecord");
        dir.mkdirs();
        logFilePath = new File(dir, logFileName).getAbsolutePath();
        logTempFilePath = logFilePath;
        lastLogTempFilePath = new File(dir, "last_" + logFileName).getAbsolutePath();
        uploadZipPath = dir.getAbsolutePath() + Constants.MMAP_UPLOAD_ZIP_FILT_PATH_SUFFIX;
    }
}
