package com.norlelor.uikit.utils;

import android.util.SparseArray;

/**
 * The framework's list helpers, plus the sizes of arrays and sparse arrays that the page reads.
 */
public class ListUtils extends com.norlelor.video.lib.framework.core.utils.ListUtils {

    public static int getArraySize(Object[] array) {
        return array == null ? 0 : array.length;
    }

    public static int getCount(SparseArray<?> array) {
        return array == null ? 0 : array.size();
    }
}
