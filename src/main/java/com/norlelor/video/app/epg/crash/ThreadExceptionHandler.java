/*
 * Intercepts uncaught exceptions and ignores one specific watchdog timeout. Every other exception
 * goes to the handler that was the default when this object was created. Before forwarding an
 * OutOfMemoryError in APK-test builds, it logs the name and id of every live thread.
 */
package com.norlelor.video.app.epg.crash;

import android.text.TextUtils;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.TimeoutException;

public class ThreadExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final String className = ThreadExceptionHandler.class.getSimpleName();
    /**
     * Read once at construction, so this holds whatever default handler existed then, and all
     * forwarding goes to that captured handler.
     */
    private Thread.UncaughtExceptionHandler mDefaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        LogUtils.i(className,"uncaughtException, mDefaultUncaughtExceptionHandler = ", mDefaultUncaughtExceptionHandler);


        /**
         * 忽略FinalizerWatchdogDaemon异常，防止退出应用
         */
        if (t != null && TextUtils.equals(t.getName(), "FinalizerWatchdogDaemon") && (e instanceof  TimeoutException)) {
            // Both the thread name and the exception type must match. A TimeoutException on any
            // other thread, or another error on this thread, takes the else branch and is
            // forwarded.
            LogUtils.i(className,"uncaughtException, ignore FinalizerWatchdogDaemon TimeoutException");
        } else {
            // 打印OOM发生时的线程
            if (e instanceof OutOfMemoryError) {
                if (AppRuntimeEnv.get().isApkTest()) {
                    // Failures while listing threads are swallowed, so the captured handler below
                    // is still reached.
                    try {
                        int i = 0;
                        Set<Thread> threads = Thread.getAllStackTraces().keySet();
                        for (Iterator iterator = threads.iterator(); iterator.hasNext();) {
                            Thread thread = (Thread) iterator.next();
                            LogUtils.d(className, "---- print thread ", i, ", name : ", thread.getName(), " , id : ", thread.getId(), "  ----");
                            i++;
                        }
                    } catch (Exception exception) {}
                }
            }
            // With no captured default handler, the exception ends here after being logged.
            if (mDefaultUncaughtExceptionHandler != null) {
                //交给默认处理器处理
                mDefaultUncaughtExceptionHandler.uncaughtException(t, e);
            }
        }
    }
}
