package com.norlelor.video.lib.framework.core.utils;

import android.util.SparseArray;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Null-safe size checks for lists, maps and arrays.
 */
public class ListUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(SparseArray<?> array) {
        return array == null || array.size() == 0;
    }

    public static boolean isArrayEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static int getCount(List<?> list) {
        return list == null ? 0 : list.size();
    }

    public static int getCount(SparseArray<?> array) {
        return array == null ? 0 : array.size();
    }

    /** True when index is a valid position in list. */
    public static boolean isLegal(List<?> list, int index) {
        return list != null && index >= 0 && index < list.size();
    }
}
