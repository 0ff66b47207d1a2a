package com.norlelor.video.lib.framework.core.utils;

import com.norlelor.video.widget.util.LogUtils;
import java.lang.reflect.Method;

/**
 * Reads and writes Android system properties (android.os.SystemProperties, a hidden class).
 */
public class SysPropUtils {
    private static final String TAG = "SysPropUtils";

    private static Object invoke(String name, Class<?>[] types, Object... args) {
        try {
            Method method = Class.forName("android.os.SystemProperties").getMethod(name, types);
            return method.invoke(null, args);
        } catch (Throwable e) {
            LogUtils.w(TAG, "SystemProperties.", name, " failed: ", e);
            return null;
        }
    }

    public static String get(String key, String defaultValue) {
        Object value = invoke("get", new Class<?>[]{String.class, String.class}, key, defaultValue);
        return value == null ? defaultValue : (String) value;
    }

    /** The property, or "" when unset. */
    public static String getWithDefault(String key) {
        return get(key, "");
    }

    public static int getInt(String key, int defaultValue) {
        return StringUtils.parse(get(key, ""), defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        String value = get(key, "").trim();
        if ("1".equals(value) || "true".equalsIgnoreCase(value) || "y".equalsIgnoreCase(value)
                || "yes".equalsIgnoreCase(value) || "on".equalsIgnoreCase(value)) {
            return true;
        }
        if ("0".equals(value) || "false".equalsIgnoreCase(value) || "n".equalsIgnoreCase(value)
                || "no".equalsIgnoreCase(value) || "off".equalsIgnoreCase(value)) {
            return false;
        }
        return defaultValue;
    }

    public static void set(String key, String value) {
        invoke("set", new Class<?>[]{String.class, String.class}, key, value);
    }
}
