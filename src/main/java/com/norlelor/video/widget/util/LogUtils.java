/*
 * Writes to android.util.Log, prefixing each message with the current thread id and reusing one
 * StringBuilder per thread to build the text. The varargs overloads treat the first argument as
 * the tag, join the rest with spaces, and then wrap the result like the fixed-argument overloads
 * do.
 */
package com.norlelor.video.widget.util;

import android.os.Process;
import android.util.Log;

public class LogUtils {
    private static final String TAG = "PlayerWidgetLogUtils";


    private final static int LEAST_LENGTH = 1;

    public static boolean mIsDebug = true;

    /**
     * Each thread's builder starts with "[TID n] ", and initialValue records that prefix length.
     * getThreadLocalBuilder reads the length only after get(), which creates it for the thread.
     */
    private static ThreadLocal<StringBuilder> logBuilder = new ThreadLocal<StringBuilder>() {
        @Override
        protected StringBuilder initialValue() {
            StringBuilder builder = new StringBuilder(250);
            builder.append("[TID ");
            builder.append(Process.myTid());
            builder.append("] ");

            TID_STR_LENGTH.set(builder.length());

            return builder;
        }
    };

    private static ThreadLocal<Integer> TID_STR_LENGTH = new ThreadLocal<Integer>();


    private static StringBuilder getThreadLocalBuilder() {
        StringBuilder builder = logBuilder.get();
        // Truncates back to the prefix so the next message does not carry earlier text.
        builder.delete(TID_STR_LENGTH.get(), builder.length());
        return builder;
    }

    private static boolean isLogValid(Object[] args) {
        // A tag and at least one value are needed; d("tag") alone logs nothing.
        if (args == null || args.length <= LEAST_LENGTH) {
            return false;
        }
        return true;
    }

    private static String packageLog(Object... args) {
        StringBuilder builder = getThreadLocalBuilder();
        int len = args.length;
        for(int i = 1; i < len; i++) {
            builder.append(args[i]);
            builder.append(" ");
        }
        // The TID prefix is dropped because the result is wrapped again by wrapLog. Example:
        // d("Tag", "a", 5) builds "a 5 ", which is logged after the TID and LogDefine prefixes.
        return builder.substring(TID_STR_LENGTH.get());
    }

    public static void setDebug(boolean isDebug) {
        if (isDebug) {
            // The change is logged before the flag is updated.
            i(TAG, "log is open");
        } else {
            i(TAG, "log is close");
        }
        mIsDebug = isDebug;
    }

    private static String wrapLog(Object object) {
        StringBuilder builder = getThreadLocalBuilder();
        builder.append(LogDefine.getPreFix());
        builder.append(object);
        return builder.toString();
    }

    public static void d(String tag, Object obj) {
        Log.d(tag, wrapLog(obj));
    }

    public static void d(String tag, Object obj, Throwable tr) {
        Log.d(tag, wrapLog(obj.toString()), tr);
    }

    public static void e(String tag, Object obj) {
        Log.e(tag, wrapLog(obj));
    }

    public static void e(String tag, Object obj, Throwable tr) {
        Log.e(tag, wrapLog(obj), tr);

    }

    public static void i(String tag, Object obj) {
        Log.i(tag, wrapLog(obj));

    }

    public static void i(String tag, Object obj, Throwable tr) {
        Log.i(tag, wrapLog(obj), tr);
    }

    public static void w(String tag, Object obj) {
        Log.w(tag, wrapLog(obj));

    }

    public static void w(String tag, Object obj, Throwable tr) {
        Log.w(tag, wrapLog(obj), tr);
    }

    /**
     * A call with exactly one String tag and one object resolves to d(String, Object), because
     * Java prefers fixed-arity overloads. A null first argument becomes a null tag.
     */
    public static void d(Object... args) {
        if (isLogValid(args)) {

            Object obj = args[0];
            d(obj == null ? null : obj.toString(), packageLog(args));
        }
    }

    public static void e(Object... args) {
        if (isLogValid(args)) {
            Object obj = args[0];
            e(obj == null ? null : obj.toString(), packageLog(args));
        }
    }

    public static void i(Object... args) {
        if (isLogValid(args)) {
            Object obj = args[0];
            i(obj == null ? null : obj.toString(), packageLog(args));
        }
    }

    public static void w(Object... args) {
        if (isLogValid(args)) {
            Object obj = args[0];
            w(obj == null ? null : obj.toString(), packageLog(args));
        }
    }
}
