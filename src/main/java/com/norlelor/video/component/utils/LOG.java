/*
 * Writes debug and error lines to the Android log and can dump the current stack. The d methods
 * and the String-message e methods put two caller frames, read from the stack, in front of the
 * message. The varargs error form instead joins its arguments in a per-thread StringBuilder and
 * keeps its "[TID n] " prefix by truncating back to the recorded length.
 */
package com.norlelor.video.component.utils;

import android.util.Log;

public class LOG {
    public static boolean DEBUG;
    private static final int DEFAULT_LEVEL = 1;
    private static final String TAG = "demo_user";
    static ThreadLocal<Integer> prefixLength = new ThreadLocal();
    private static ThreadLocal<StringBuilder> builders = new LogBuilderHolder();

    private static String callerLocation() {
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        // Indices 5 and 6 are fixed, so which frames appear depends on how many LOG methods lie
        // between the caller and this method; the frame at index 6 is printed first.
        return "[ " + elements[6].getFileName().replace(".java", "") + ":" + elements[6].getMethodName() + "-" + elements[5].getFileName().replace(".java", "") + ":" + elements[5].getMethodName() + " ] ";
    }

    public static void backTrace() {
        Log.e(TAG, "***********************************");
        backTrace(TAG);
    }

    private static StringBuilder resetBuilder() {
        StringBuilder builder = builders.get();
        // builders.get() must run first, because creating this thread's builder is what sets
        // prefixLength; reading prefixLength first on a new thread would give null.
        builder.delete(prefixLength.get().intValue(), builder.length());
        return builder;
    }

    public static void d() {
        d(TAG, "");
    }

    public static void e(String tag, String msg) {
        Log.e(tag, callerLocation() + msg);
    }

    private static boolean hasArgs(boolean hasFirst, Object... args) {
        if (args == null || args.length <= (hasFirst ? 0 : 1)) {
            return false;
        }
        return true;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, callerLocation() + msg);
    }

    public static void backTrace(String tag) {
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        // The first frames belong to the stack walk and the logger itself.
        for (int i = 4; i < elements.length; i++) {
            Log.e(tag, "        " + elements[i].toString());
        }
    }

    public static void d(String tag, String msg) {
        Log.d(tag, callerLocation() + msg);
    }

    private static String buildMessage(boolean hasFirst, Object... args) {
        StringBuilder b = resetBuilder();
        int count = args.length;
        for (int i = hasFirst ? 0 : 1; i < count; i++) {
            b.append(args[i]);
        }
        return b.toString();
    }

    /**
     * No caller prefix is added here, so e("tag", "count=", 3) logs "[TID n] count=3". A call with
     * a single String after the tag resolves to e(String, String) instead.
     */
    public static void e(String tag, Object... args) {
        if (hasArgs(true, args)) {
            Log.e(tag, buildMessage(true, args));
        }
    }
}
