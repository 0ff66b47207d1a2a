package com.norlelor.video.lib.framework.core.cache2.utils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class TypeUtils {

    /**
     * Checks whether cls is Serializable, including through a superclass or a subinterface.
     */
    public static <T> boolean isSerializable(Class<T> cls) {
        return Serializable.class.isAssignableFrom(cls);
    }

    /**
     * 等价于 TypeToken<List<T>> 的原始类型 List.class
     */
    public static <T> Class<T> newListClass() {
        return (Class<T>) List.class;
    }

    /**
     * 等价于 TypeToken<Map<String,T>> 的原始类型 Map.class
     */
    public static <T> Class<T> newMapClass() {
        return (Class<T>) Map.class;
    }
}
