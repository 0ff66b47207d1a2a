package com.norlelor.basecore.utils;

/**
 * The plugin center's string helpers: the same as com.norlelor.video.lib.framework.core.utils.StringUtils,
 * which this name joins.
 */
public class StringUtils extends com.norlelor.video.lib.framework.core.utils.StringUtils {
}
