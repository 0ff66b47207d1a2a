/*
 * Mutable per-instance log settings whose defaults come from Constants: a 4,194,304 log size and
 * the default log file name.
 */
package com.norlelor.report.sdk.config;

public class LogCoreConfig {
    public int logSize = Constants.DEFAULT_UPLOAD_LOGCATFILE_SIZE;
    public boolean isMemoryOnly = false;
    public boolean isDirectWriteLog = false;
    public String logFileName =  Constants.DEFAULT_LOG_FILE_NAME;
    public boolean isApkTest = true;

}
