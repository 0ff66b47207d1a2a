/*
 * Single-method hook that receives a log priority, tag, format message and arguments.
 */
package com.norlelor.danmaku.danmaku.util;

public interface LogCallback {
    void log(int priority, String tag, String msg, Object... objects);
}
