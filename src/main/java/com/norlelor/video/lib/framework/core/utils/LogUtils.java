package com.norlelor.video.lib.framework.core.utils;

/**
 * The framework's log entry point: the same logger as com.norlelor.video.widget.util.LogUtils
 * (d/i/e/w in their shapes, mIsDebug, setDebug), which this name joins.
 */
public class LogUtils extends com.norlelor.video.widget.util.LogUtils {
}
