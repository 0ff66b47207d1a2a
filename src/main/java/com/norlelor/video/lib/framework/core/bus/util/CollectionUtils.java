package com.norlelor.video.lib.framework.core.bus.util;

import java.util.Collection;
import java.util.Map;

/**
 * Null checks used by ExtendDataBus.
 */
public final class CollectionUtils {

    public static <T> T requireNonNull(T obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
        return obj;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
