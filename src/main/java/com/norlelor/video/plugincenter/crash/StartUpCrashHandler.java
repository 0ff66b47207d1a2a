/*
 * Installs itself as the process-wide default uncaught exception handler when constructed and
 * keeps the previous one. On a crash, while a context is held, it logs the throwable and, for
 * read-only file system errors, also logs mount output. It then turns the stack trace into one
 * line, capped in length, with an activity name, exception name and free memory, and sends a
 * pingback unless the exception name matches a filter. It also sends a logcat report, waits three
 * seconds, and always hands the crash on to the previous handler. destroy() restores the previous
 * handler and drops the context, which turns off reporting.
 */
package com.norlelor.video.plugincenter.crash;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import com.norlelor.basecore.utils.PluginDebugLog;
import com.norlelor.video.module.utils.LogUtils;
import com.norlelor.video.plugincenter.pingback.PluginPingbackSender;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;

public final class StartUpCrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "StartUpCrashHandler";
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;
    /**
     * Substrings matched against the exception name (the first trace line); a match suppresses the
     * pingback but not the logcat report.
     */
    private static final String[] FILTER_EXCEPTION = {
            "optimizedDirectory not readable/writable",
            "Install secondary-dexes fail",
    };

    public StartUpCrashHandler(Context context) {
        // The old default must be read before it is replaced; otherwise this handler would chain
        // to itself.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        LogUtils.i(TAG, "StartUpCrashHandler mDefaultHandler = ", mDefaultHandler);
        Thread.setDefaultUncaughtExceptionHandler(this);
        mContext = context;
    }

    private boolean isSendCrashPingback(String exception) {
        boolean sendable = true;
        // An empty exception name is still reported.
        if (TextUtils.isEmpty(exception)) {
            return sendable;
        }
        for (String filter : FILTER_EXCEPTION) {
            if (exception.contains(filter)) {
                return false;
            }
        }
        return sendable;
    }

    private void printMountInfo(Throwable exception) {
        if (exception == null) {
            return;
        }
        // getMessage may return null, so it is replaced with "" before calling contains.
        String msg = exception.getMessage() == null ? "" : exception.getMessage();
        String exceptionInfo = exception.toString();
        // only print mount info when read-only file system
        if (msg.contains("Read-only file system") || msg.contains("EROFS")
                || (exceptionInfo != null && exceptionInfo.contains("Read-only file system"))) {
            PluginDebugLog.runtimeLog(TAG, "log mount info");
            File f = mContext.getFilesDir();
            if (f != null) {
                PluginDebugLog.runtimeLog(TAG, f.getAbsolutePath() + " can be written?" + f.canWrite());
            }
            InputStream is;
            Process process = null;
            BufferedReader br = null;
            try {
                // Runs the shell "mount" command and logs all of its output. The finally block
                // closes the reader and destroys the process even when reading fails.
                process = Runtime.getRuntime().exec("mount");
                is = process.getInputStream();
                br = new BufferedReader(new InputStreamReader(is));
                String line;
                StringBuilder sb = new StringBuilder();
                while ((line = br.readLine()) != null) {
                    sb.append(line).append("\n");
                }
                PluginDebugLog.runtimeLog(TAG, "mount info=" + sb);
            } catch (Exception e) {
                Log.d(TAG, "mount", e);
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        Log.d(TAG, "mount close", e);
                    }
                }
                if (process != null) {
                    process.destroy();
                }
            }
        }
    }

    public void destroy() {
        Log.d(TAG, "destroy");
        // The old handler is restored only while this handler is still the default, so a handler
        // installed later by other code is left alone.
        if (this == Thread.getDefaultUncaughtExceptionHandler()) {
            Log.d(TAG, "set default exception handler");
            Thread.setDefaultUncaughtExceptionHandler(mDefaultHandler);
        }
        // With no context, uncaughtException skips all reporting and only delegates.
        mContext = null;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        if (mContext != null) {
            try {
                PluginDebugLog.error(TAG, "throwable = ", throwable);

                printMountInfo(throwable);
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw, true);
                throwable.printStackTrace(pw);
                String errorReason = sw.toString();

                ActivityManager tActivityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
                ActivityManager.MemoryInfo tMemoryInfo = new ActivityManager.MemoryInfo();
                tActivityManager.getMemoryInfo(tMemoryInfo);
                long availMem = tMemoryInfo.availMem; // 剩余内存字节数
                String availMemString = Formatter.formatFileSize(mContext, availMem);

                String activityName = "";
                String excptnnm = "";

                // Both values are taken before the newlines are stripped, because getExceptionName
                // splits on "\n".
                activityName = PluginCrashUtils.getCrashActivityName(errorReason);
                excptnnm = PluginCrashUtils.getExceptionName(errorReason);

                PluginDebugLog.error(TAG, "errorReason = " + errorReason);
                PluginDebugLog.error(TAG, "activityName = " + activityName);
                PluginDebugLog.error(TAG, "excptnnm = " + excptnnm);

                // For example, "X: m\n\tat a.B" becomes "X: m+at a.B".
                errorReason = errorReason.replaceAll("\r", "");
                errorReason = errorReason.replaceAll("\n", "");
                errorReason = errorReason.replaceAll("\t", "+");

                if (!TextUtils.isEmpty(errorReason)) {
                    // The text is capped at 102400 characters.
                    if (errorReason.length() >= 102400) {
                        errorReason = errorReason.substring(0, 102400);
                    }
                }

                if (isSendCrashPingback(excptnnm)) {
                    PluginDebugLog.runtimeLog(TAG, "send crash pingback.");
                    PluginPingbackSender.pluginCrash(errorReason, activityName, excptnnm, availMemString);
                }

                PluginTracker.sendCrashErrorLog();

                // The pause gives the pingback and the log post, which may run on other threads,
                // time to go out before the process ends.
                Thread.sleep(3000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, throwable);
        }
    }
}
