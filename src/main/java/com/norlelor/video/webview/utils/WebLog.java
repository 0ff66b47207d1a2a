/*
 * Thin wrapper over android.util.Log that prefixes each message with the calling thread's id as
 * "[TID n] ". The d, i, w and e levels each offer the same overloads: a tag plus one message,
 * optionally with a Throwable, and varargs forms that concatenate their arguments, either after an
 * explicit tag or using the first argument as the tag. Messages are built in a per-thread
 * StringBuilder that keeps the prefix and is truncated back to it before each use, so threads
 * never share a builder. setDebug logs the switch and stores mIsDebug.
 */
package com.norlelor.video.webview.utils;

import android.util.Log;

public class WebLog {
    private static final String TAG = "WebLog";
    private static final int LEAST_LENGTH = 1;
    public static boolean mIsDebug = true;
    /**
     * Length of this thread's "[TID n] " prefix, recorded when the thread's builder is created.
     */
    private static ThreadLocal<Integer> TID_STR_LENGTH = new ThreadLocal<Integer>();
    
    /**
     * One builder per thread, seeded with the prefix; the capacity of 250 only sizes the initial
     * buffer.
     */
    private  static ThreadLocal<StringBuilder> logBuilder = new ThreadLocal<StringBuilder>() {

        @Override
        protected StringBuilder initialValue() {
            final StringBuilder result = new StringBuilder(250);
            result.append("[TID ");
            result.append(android.os.Process.myTid());
            result.append("] ");
            // Must be set here because getThreadLocalBuilder reads it right after its first get of
            // logBuilder.
            TID_STR_LENGTH.set(result.length());
            return result;
        }
    };

    public static void d(String tag, Object object) {
        Log.d(tag, wrapLog(object));
    }

    public static void d(String tag, Object object, Throwable t) {
        if (t != null) {
            Log.d(tag, wrapLog(object), t);
        } else {
            Log.d(tag, wrapLog(object));
        }
    }

    /**
     * Without an explicit tag, object[0] is the tag (null falls back to "WebLog") and the
     * remaining elements are concatenated; fewer than two elements log nothing.
     */
    public static void d(Object... object) {
        if (isLogValid(false, object)) {
            Log.d(object[0] == null ? TAG : object[0].toString(), packageLog(false, object));
        }
    }

    /**
     * With an explicit tag, all elements form the message, so d("X", "a", 1) logs "[TID 42] a1";
     * an empty or null array logs nothing. A two-argument call such as d(tag, msg) binds to the
     * fixed-arity overload instead.
     */
    public static void d(String tag, Object... object) {
        if (isLogValid(true, object)) {
            Log.d(tag, packageLog(true, object));            
        }
    }

    public static void dWithException(String tag, Object object, Throwable t) {
        if (t != null) {
            Log.d(tag, wrapLog(object), t);
        } else {
            Log.d(tag, wrapLog(object));
        }
    }

    /**
     * Same tag rule as d(Object...), with t handed to Log so its stack trace is printed.
     */
    public static void dWithException(Throwable t, Object... object) {
        if (isLogValid(false, object)) {
            Log.d(object[0] == null ? TAG : object[0].toString(), packageLog(false, object), t);
        }
    }

    public static void e(String tag, Object object) {
        Log.e(tag, wrapLog(object));
    }

    public static void e(String tag, Object object, Throwable t) {
        if (t != null) {
            Log.e(tag, wrapLog(object), t);
        } else {
            Log.e(tag, wrapLog(object));
        }
    }

    public static void e(Object... object) {
        if (isLogValid(false, object)) {
            Log.e(object[0] == null ? TAG : object[0].toString(), packageLog(false, object));
        }
    }

    public static void e(String tag, Object... object) {
        if (isLogValid(true, object)) {
            Log.e(tag, packageLog(true, object));
        }
    }

    public static void eWithException(String tag, Object object, Throwable t) {
        if (t != null) {
            Log.e(tag, wrapLog(object), t);
        } else {
            Log.e(tag, wrapLog(object));
        }
    }

    public static void eWithException(Throwable t, Object... object) {
        if (isLogValid(false, object)) {
            Log.e(object[0] == null ? TAG : object[0].toString(), packageLog(false, object), t);
        }
    }

    /**
     * Calling logBuilder.get first matters: on a thread's first use it runs initialValue, which
     * sets TID_STR_LENGTH, whereas reading the length first would unbox null. Deleting from the
     * prefix length onward discards the previous message but keeps "[TID n] ".
     */
    private static StringBuilder getThreadLocalBuilder() {
        final StringBuilder result = logBuilder.get();
        result.delete(TID_STR_LENGTH.get(), result.length());
        return result;
    }

    public static void i(String tag, Object object) {
        Log.i(tag, wrapLog(object));
    }

    public static void i(String tag, Object object, Throwable t) {
        if (t != null) {
            Log.i(tag, wrapLog(object), t);
        } else {
            Log.i(tag, wrapLog(object));
        }
    }

    public static void i(Object... object) {
        if (isLogValid(false, object)) {
            Log.i(object[0] == null ? TAG : object[0].toString(), packageLog(false, object));
        }
    }

    public static void i(String tag, Object... object) {
        if (isLogValid(true, object)) {
            Log.i(tag, packageLog(true, object));
        }
    }

    public static void iWithException(String tag, Object object, Throwable t) {
        if (t != null) {
            Log.i(tag, wrapLog(object), t);
        } else {
            Log.i(tag, wrapLog(object));
        }
    }

    public static void iWithException(Throwable t, Object... object) {
        if (isLogValid(false, object)) {
            Log.i(object[0] == null ? TAG : object[0].toString(), packageLog(false, object), t);
        }
    }

    /**
     * Needs at least one element when the tag is passed separately and two when object[0] serves
     * as the tag.
     */
    private static boolean isLogValid(boolean containTag, Object... object) {
        return object != null && object.length > (containTag ? 0 : 1);
    }

    /**
     * Starts at index 1 when object[0] was used as the tag; null elements are appended as "null".
     */
    private static String packageLog(boolean containTag, Object... object) {
        final StringBuilder builder = getThreadLocalBuilder();
        final int length = object.length;
        int i = containTag ? 0 : 1;
        for (; i < length; ++i) {
            builder.append(object[i]);
        }
        return builder.toString();
    }

    /**
     * Logs the change before storing the new flag.
     */
    public static void setDebug(boolean isDebug) {
        if (isDebug) {
            WebLog.i(TAG, "log is open");
        } else {
            WebLog.i(TAG, "log is close");
        }
        mIsDebug = isDebug;
    }
    
    public static void w(String tag, Object object) {
        Log.w(tag, wrapLog(object));
    }

    public static void w(String tag, Object object, Throwable t) {
        if (t != null) {
            Log.w(tag, wrapLog(object), t);
        } else {
            Log.w(tag, wrapLog(object));
        }
    }

    public static void w(Object... object) {
        if (isLogValid(false, object)) {
            Log.w(object[0] == null ? TAG : object[0].toString(), packageLog(false, object));
        }
    }

    public static void w(String tag, Object... object) {
        if (isLogValid(true, object)) {
            Log.w(tag, packageLog(true, object));
        }
    }

    public static void wWithException(String tag, Object object, Throwable t) {
        if (t != null) {
            Log.w(tag, wrapLog(object), t);
        } else {
            Log.w(tag, wrapLog(object));
        }
    }

    public static void wWithException(Throwable t, Object... object) {
        if (isLogValid(false, object)) {
            Log.w(object[0] == null ? TAG : object[0].toString(), packageLog(false, object), t);
        }
    }

    /**
     * toString copies the contents, so the returned message stays intact when the next call on
     * this thread reuses the builder.
     */
    private static String wrapLog(Object obj) {
        return getThreadLocalBuilder().append(obj).toString();
    }
}
