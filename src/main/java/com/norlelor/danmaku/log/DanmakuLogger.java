/*
 * Writes Android log lines whose tag gets a "[Danmaku]" prefix and whose message starts with a
 * description of the calling frame. debug, info and warn return early unless the public enabled
 * flag is true, while error always logs. Each method prepends the caller text to messageFormat and
 * then formats it with args.
 */
package com.norlelor.danmaku.log;

import android.util.Log;

public class DanmakuLogger {

    public static boolean enabled = false;

    public static void debug(String tag, String messageFormat, Object... args) {
        if (!enabled) {
            return;
        }
        // The frame at a fixed depth of 3 is taken as the caller, so routing a call through one
        // more wrapper, as LogDispatcher.log does, makes the log name that wrapper instead of the
        // original code.
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        Log.d(
                String.format("%s%s", "[Danmaku]", tag),
                String.format(describeCaller(stackTrace[3]) + messageFormat, args)
        );
    }

    public static void error(String tag, String messageFormat, Object... args) {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        Log.e(
                String.format("%s%s", "[Danmaku]", tag),
                String.format(describeCaller(stackTrace[3]) + messageFormat, args)
        );
    }

    /**
     * Builds "SimpleName.method(File.java:line) : " by cutting the package off the class name;
     * "com.a.Foo" becomes "Foo", and a name without a dot is used whole.
     */
    private static String describeCaller(StackTraceElement stackTraceElement) {
        int index = stackTraceElement.getClassName().lastIndexOf(".");
        String className = stackTraceElement.getClassName();
        if (index != -1) {
            className = stackTraceElement.getClassName().substring(stackTraceElement.getClassName().lastIndexOf(".") + 1);
        }
        return className + "." + stackTraceElement.getMethodName() + "(" + stackTraceElement.getFileName() + ":" + stackTraceElement.getLineNumber() + ") : ";
    }

    public static void info(String tag, String messageFormat, Object... args) {
        if (!enabled) {
            return;
        }
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        Log.i(
                String.format("%s%s", "[Danmaku]", tag),
                String.format(describeCaller(stackTrace[3]) + messageFormat, args)
        );
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void warn(String tag, String messageFormat, Object... args) {
        if (!enabled) {
            return;
        }
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        Log.w(
                String.format("%s%s", "[Danmaku]", tag),
                String.format(describeCaller(stackTrace[3]) + messageFormat, args)
        );
    }
}
