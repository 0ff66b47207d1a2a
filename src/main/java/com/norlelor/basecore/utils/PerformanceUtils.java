/*
 * Measures elapsed wall-clock time between paired start and end calls on the same thread and logs
 * it with the calling class and method. Start times sit on a stack per thread id, so pairs can
 * nest and each end closes the latest start. Nothing is recorded unless the DEBUG_LOG tag was
 * loggable at debug level when the class loaded.
 */
package com.norlelor.basecore.utils;

import android.util.Log;

import java.util.Map;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;

public class PerformanceUtils {
    private static final String TAG = "PerformanceUtils";
    /**
     * 3 is Log.DEBUG; the flag is read once at class load, so changing the log property later has
     * no effect.
     */
    private static boolean sOutputPerformance = Log.isLoggable("DEBUG_LOG", 3);
    private static Map<Long, Stack<Long>> sTimeMap = null;

    public static synchronized void start() {
        if (sOutputPerformance) {
            if (sTimeMap == null) {
                sTimeMap = new ConcurrentHashMap<>();
            }
            long tid = Thread.currentThread().getId();
            Stack<Long> st = sTimeMap.get(tid);
            if (st == null) {
                st = new Stack<>();
            }
            st.push(System.currentTimeMillis());
            // Needed when the stack was just created.
            sTimeMap.put(tid, st);
        }
    }

    public static synchronized void end() {
        if (sOutputPerformance) {
            try {
                // Frame 1 is the method that called end, which names the log line.
                String methodName = new Exception().getStackTrace()[1].getMethodName();
                String className = new Exception().getStackTrace()[1].getClassName();
                // Drops the package, so a.b.Foo becomes Foo.
                className = className.substring(className.lastIndexOf(".") + 1);
                long tid = Thread.currentThread().getId();
                Long endTimeMillis = System.currentTimeMillis();
                Stack<Long> st = sTimeMap.get(tid);
                // An end with no matching start on this thread throws a NullPointerException or
                // EmptyStackException here or just above, which the catch below only prints.
                Long startTimeMillis = st.pop();
                PluginDebugLog.runtimeLog(TAG, className + "." + methodName + "() = " + (endTimeMillis - startTimeMillis) + "ms");
                if (st.isEmpty()) {
                    // Removing the emptied stack keeps entries of finished threads from piling up
                    // in the map.
                    sTimeMap.remove(Long.valueOf(tid));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static synchronized void end(String tag) {
        if (sOutputPerformance) {
            try {
                String methodName = new Exception().getStackTrace()[1].getMethodName();
                String className = new Exception().getStackTrace()[1].getClassName();
                className = className.substring(className.lastIndexOf(".") + 1);
                long tid = Thread.currentThread().getId();
                Long endTimeMillis = System.currentTimeMillis();
                Stack<Long> st = sTimeMap.get(tid);
                Long startTimeMillis = st.pop();
                // Same as end() but with the tag before the time, for example Foo.bar() load =
                // 12ms.
                PluginDebugLog.runtimeLog(TAG, className + "." + methodName + "() " + tag + " = " + (endTimeMillis - startTimeMillis) + "ms");
                if (st.isEmpty()) {
                    sTimeMap.remove(Long.valueOf(tid));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
