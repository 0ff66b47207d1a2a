package com.norlelor.video.widget.util;

/**
 * The widgets' name for the framework's string helpers.
 */
public class StringUtils extends com.norlelor.video.lib.framework.core.utils.StringUtils {
}
