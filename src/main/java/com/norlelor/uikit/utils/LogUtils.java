package com.norlelor.uikit.utils;

/**
 * The uikit name of the framework's logger.
 */
public class LogUtils extends com.norlelor.video.lib.framework.core.utils.LogUtils {
}
