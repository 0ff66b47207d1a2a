package com.norlelor.video.widget.util;

/**
 * The widgets' name for the framework's list helpers.
 */
public class ListUtils extends com.norlelor.video.lib.framework.core.utils.ListUtils {
}
