/*
 * Singleton holding the state the logcat copy workers share, and starting and stopping them.
 * onStart records the data partition path and a StatFs for the workers' free-space checks, then
 * starts a LoggingRunnable thread unless one is alive. onDestroy cancels a pending restart message
 * and calls killProcess, which ends the logcat process and raises the stop flag.
 */
package com.norlelor.report.sdk.core.log;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.util.Log;

import com.norlelor.report.sdk.core.log.logcat.LogcatReader;
import com.norlelor.report.sdk.logrecord.CloseUtils;
import com.norlelor.report.sdk.logcat.LogcatHelper;

/**
 * 日志收集调度器
 */
public class LogController {

    volatile LogcatReader logcatReader;

    Handler mHandler;

    Context mContext;

    Thread logcatThread;

    volatile String dataPath;
    volatile StatFs dataStatFs;

    /**
     * Checked by the worker before every write; set by killProcess and cleared when onStart
     * starts a new worker or RestartRunnable starts.
     */
    volatile boolean isStopRecord = false;

    /**
     * Read buffer of 10240 bytes reused by the running worker; only the count bytes of the latest
     * read are valid.
     */
    byte[] buffer = new byte[10 * 1024];

    /**
     * Bytes copied since the last free-space check; workers reset it to 0 once it reaches 512000.
     */
    volatile int bytesWritten = 0;

    private LogController() {
        mHandler = new ControllerHandler(this, Looper.getMainLooper());
    }

    final void killProcess() {
        Log.i("LogRecord/Controller",
                "killProcess mIsStopRecord = " + this.isStopRecord);

        if (this.logcatReader != null) {
            Log.v("LogRecord/Controller",
                    "mLogcatReader is not null ");
            LogcatReader reader = this.logcatReader;
            if (reader.process != null) {
                Log.v("LogRecord/LogcatReader", "mLogcatProcess = " + reader.process.toString());
                LogcatHelper.destroyProcess(reader.process);
                Log.v("LogRecord/LogcatReader", "killed logcat process");
            }
            CloseUtils.closeStream(reader.inputStream);
            // Clearing the field ends the worker's read loop at its next condition check, because
            // the loop re-reads logcatReader.
            logcatReader = null;

        }
        this.isStopRecord = true;
        if (this.logcatThread != null) {
            // With the reference gone, onStart starts a new worker even if the old thread is still
            // finishing.
            this.logcatThread = null;
        }
    }

    void onStart(Context context) {
        mContext = context;
        bytesWritten = 0;
        Log.v("LogRecord/Controller", "onStartCommand");
        dataPath = Environment.getDataDirectory().getPath();
        // Both are set before the worker starts, so its space check finds them.
        dataStatFs = new StatFs(dataPath);
        // Starts a new reader only if none is alive; isStopRecord is cleared before it starts so
        // logging resumes after onDestroy.
        if (logcatThread == null || !logcatThread.isAlive()) {
            Log.e("LogRecord/Controller", "mLogcatThread.is null");
            isStopRecord = false;
            logcatThread = new Thread(new LoggingRunnable(this), "T-logrecord");
            logcatThread.start();
        }
    }

    void onDestroy() {
        Log.v("LogRecord/Controller", "OnDestory ");

        // Removing message 100 keeps a queued hourly restart from starting a worker after
        // shutdown.
        mHandler.removeMessages(100);
        killProcess();
        dataStatFs = null;
        dataPath = null;
        mContext = null;
    }

    private static volatile LogController instance = null;

    public static LogController getInstance() {
        if (instance == null) {
            synchronized (LogController.class) {
                if (instance == null) {
                    instance = new LogController();
                }
            }
        }
        return instance;
    }
}
