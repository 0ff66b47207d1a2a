/*
 * Filters log calls by a minimum level and passes the rest to a replaceable ILog, by default
 * DefaultLog writing to android.util.Log. The level starts at INFO, so d and v are dropped until
 * setDebug(true) lowers it to DEBUG. DefaultLog joins each varargs list into one string through
 * joinMsgList, which also flattens Object arrays found inside it.
 */
package com.norlelor.video.module.utils;

import android.support.annotation.Keep;
import android.util.Log;

@Keep
public final class LogUtils {

    private static boolean sDebug;
    /**
     * android.util.Log levels rise with severity, so with the default INFO only i, w and e pass
     * isEnabled; e.g. WARN (5) >= INFO (4) passes, DEBUG (3) does not.
     */
    private static int sLogLevel = Log.INFO;
    private static ILog sLogger = new DefaultLog();

    private static String lineSeparator = System.getProperty("line.separator");

    private LogUtils() {

    }

    /**
     * Items of an Object[] are appended one after another with no separator; an exception from an
     * item's toString is swallowed so the rest of the line still prints.
     */
    private static void appendObject(StringBuilder builder, Object obj) {
        if (obj instanceof Object[]) {
            Object objs[] = (Object[])obj;
            for (Object o: objs) {
                try {
                    builder.append(o);
                } catch (Exception ignore) {

                }
            }
        } else {
            try {
                builder.append(obj);
            } catch (Exception ignore) {

            }
        }
    }

    public static void d(final String tag, final Object... messages) {
        if (isEnabled(Log.DEBUG))
            sLogger.d(tag, messages);
    }

    public static void e(final String tag, final Object... messages) {
        if (isEnabled(Log.ERROR))
            sLogger.e(tag, messages);
    }

    public static void i(final String tag, final Object... messages) {
        if (isEnabled(Log.INFO))
            sLogger.i(tag, messages);
    }

    public static boolean isDebug() {
        return sDebug;
    }

    private static boolean isEnabled(final int level) {
        return level >= sLogLevel;
    }

    /**
     * A single item goes through String.valueOf, so null prints as "null"; with two or more, nulls
     * are skipped and the rest run together, e.g. ("a", null, 1) gives "a1".
     */
    private static String joinMsgList(final Object... list) {
        if (list.length == 0)
            return "";
        if (list.length == 1)
            return String.valueOf(list[0]);

        final StringBuilder builder = new StringBuilder();
        for (final Object obj : list) {
            if (obj != null)
                appendObject(builder, obj);
        }
        return builder.toString();
    }

    public static void printStackTrace(final String tag) {
        StringBuilder builder = new StringBuilder();
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        for (StackTraceElement element : elements) {
            builder.append(element.toString());
            builder.append(lineSeparator);
        }
        // The builder is one message, so joinMsgList renders it through String.valueOf; at the
        // default INFO level nothing is printed.
        LogUtils.d(tag, builder);
    }

    public static void setDebug(final boolean debug) {
        sDebug = debug;
        // Turning debug off leaves sLogLevel where it was, so the level only ever drops.
        if (sDebug)
            sLogLevel = Log.DEBUG;
    }

    public static void setLogger(final ILog iLog) {
        // Null is ignored, so sLogger is never null.
        if (iLog != null)
            sLogger = iLog;
    }

    public static String tagOf(final Object obj) {
        if (obj == null)
            return "NULL";

        // E.g. a DefaultLog instance gives "DefaultLog@" plus its hash code in hex.
        return obj.getClass().getSimpleName() + '@' + Integer.toHexString(obj.hashCode());
    }

    public static void v(final String tag, final Object... messages) {
        if (isEnabled(Log.VERBOSE))
            sLogger.v(tag, messages);
    }

    public static void w(final String tag, final Object... messages) {
        if (isEnabled(Log.WARN))
            sLogger.w(tag, messages);
    }

    public static void e(final String tag, final Throwable e) {
        if (isEnabled(Log.ERROR) && e != null)
            sLogger.e(tag, e);
    }

    @Keep
    public interface ILog {

        void d(String tag, Object... messages);

        void e(String tag, Object... messages);

        void e(String tag, Throwable throwable);

        void i(String tag, Object... messages);

        void v(String tag, Object... messages);

        void w(String tag, Object... messages);

    }

    @Keep
    public static class DefaultLog implements ILog {

        @Override
        public void d(final String tag, final Object... messages) {
            Log.d(tag, joinMsgList(messages));
        }

        @Override
        public void e(final String tag, final Object... messages) {
            Log.e(tag, joinMsgList(messages));
        }

        @Override
        public void i(final String tag, final Object... messages) {
            Log.i(tag, joinMsgList(messages));
        }

        @Override
        public void v(final String tag, final Object... messages) {
            Log.v(tag, joinMsgList(messages));
        }

        @Override
        public void w(final String tag, final Object... messages) {
            Log.w(tag, joinMsgList(messages));
        }

        @Override
        public void e(final String tag, final Throwable throwable) {
            Log.e(tag, "", throwable);
        }

    }
}
