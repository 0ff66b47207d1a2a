/*
 * Wraps android.util.Log so that every message starts with the calling thread's "[TID n] " prefix.
 * Each thread reuses one StringBuilder kept in a ThreadLocal, trimmed back to the prefix before
 * each message. The prefix length lives in a second ThreadLocal, which is filled only while the
 * builder is being created.
 */
package com.norlelor.video.logging;

import android.util.Log;

public class Logger2 {
    // Length of the "[TID n] " prefix kept at the start of each thread's builder
    private static ThreadLocal<Integer> headerLength = new ThreadLocal<>();

    /**
     * initialValue runs on the first builders.get() in each thread. createBuilder records the
     * prefix length in headerLength on that same thread. The builder starts at a capacity of 250
     * and grows when needed.
     */
    private static ThreadLocal<StringBuilder> builders = new ThreadLocal() {
        protected StringBuilder createBuilder() {
            StringBuilder sb = new StringBuilder(250);
            sb.append("[TID ");
            sb.append(android.os.Process.myTid());
            sb.append("] ");
            Logger2.headerLength.set(sb.length());
            return sb;
        }
        @Override
        protected Object initialValue() {
            return createBuilder();
        }
    };
    /**
     * toString() copies the text, so reusing the builder on the next call does not alter the
     * returned string.
     */
    private static String buildMessage(Object message) {
        StringBuilder sb = obtainBuilder();
        sb.append(message);
        return sb.toString();
    }

    public static void debug(String mTag, Object message) {
        Log.d(mTag, buildMessage(message));
    }

    public static void debugWithThrowable(String mTag, Object message, Throwable throwable) {
        // A null throwable selects the Log overload that takes no throwable.
        if (throwable != null) {
            Log.d(mTag, buildMessage(message), throwable);
        } else {
            Log.d(mTag, buildMessage(message));
        }
    }

    public static void debugArgs(String tag, Object ...args) {
        // A null or empty args array logs nothing.
        if (hasArgs(true, args)) {
            Log.d(tag, joinArgs(true, args));
        }
    }
    
    /**
     * With includeFirstArg false, the first element is skipped, so args {"a"} gives 1 > 1, which
     * is false.
     */
    private static boolean hasArgs(boolean includeFirstArg, Object ...args) {
        return args != null && args.length > (includeFirstArg ? 0 : 1);
    }
    
    /**
     * Appends the args with no separator, for example ("x=", 5) gives "[TID 12] x=5".
     */
    private static String joinArgs(boolean includeFirstArg, Object ...args) {
        StringBuilder sb = obtainBuilder();
        int i = includeFirstArg ? 0 : 1;
        int N = args.length;
        while (i < N) {
            sb.append(args[i]);
            i++;
        }
        return sb.toString();
    }

    // Returns this thread's builder with everything after the TID prefix removed
    private static StringBuilder obtainBuilder() {
        StringBuilder sb = builders.get();
        // builders.get() must run first, because it is what sets headerLength on a new thread.
        // Reading headerLength first would unbox null.
        sb.delete(headerLength.get(), sb.length());
        return sb;
    }
    
    public static void error(String tag, Object message) {
        Log.e(tag, buildMessage(message));
    }
    
    public static void warn(String tag, Object message, Throwable tr) {
        if (tr != null) {
            Log.w(tag, buildMessage(message), tr);
        } else {
            Log.w(tag, buildMessage(message));
        }
    }

    public static void errorWithThrowable(String tag, Object message, Throwable tr) {
        if (tr != null) {
            Log.e(tag, buildMessage(message), tr);
        } else {
            Log.e(tag, buildMessage(message));
        }
    }
}
