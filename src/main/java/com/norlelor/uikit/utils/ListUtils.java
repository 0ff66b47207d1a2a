package com.norlelor.uikit.utils;

/**
 * The framework's list helpers, plus the array size that the page's field copy reads.
 */
public class ListUtils extends com.norlelor.video.lib.framework.core.utils.ListUtils {

    public static int getArraySize(Object[] array) {
        return array == null ? 0 : array.length;
    }
}
