package com.norlelor.video.module.internal;

import com.norlelor.annotation.module.v2.Method;

/**
 * Helper to find and check the metadata of {@link Method}.
 */
public class MethodHelper {
    /**
     * Parses module method.
     */
    public static Method parseMethod(java.lang.reflect.Method m) {
        // Returns null when the method carries no Method annotation; callers must handle that
        // case.
        return m.getAnnotation(Method.class);
    }
}
