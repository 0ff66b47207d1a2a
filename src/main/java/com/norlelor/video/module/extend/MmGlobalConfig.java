/*
 * Process-wide feature switches held in static fields. Each switch is read and written through a
 * plain static getter and setter, with no validation or side effects.
 */
package com.norlelor.video.module.extend;

public class MmGlobalConfig {
    /**
     * Defaults: proxy, interceptable, auto-register, debug and implementation checks start
     * enabled; only module impl starts disabled.
     */
    private static boolean sModuleProxyEnabled = true;
    private static boolean sModuleImplEnabled = false;
    private static boolean sInterceptableEnabled = true;
    private static boolean sAutoRegisterEnabled = true;
    /**
     * Separate from the final DEBUG constants in MmDebugHelper and GalaConstants, so changing this
     * flag does not affect them.
     */
    private static boolean sDebug = true;
    private static boolean sCheckImplementation = true;

    public static boolean isAutoRegisterEnabled() {
        return sAutoRegisterEnabled;
    }

    public static boolean isCheckImplementation() {
        return sCheckImplementation;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static boolean isInterceptableEnabled() {
        return sInterceptableEnabled;
    }

    public static boolean isModuleImplEnabled() {
        return sModuleImplEnabled;
    }

    public static boolean isModuleProxyEnabled() {
        return sModuleProxyEnabled;
    }

    public static void setAutoRegisterEnabled(boolean enabled) {
        MmGlobalConfig.sAutoRegisterEnabled = enabled;
    }

    public static void setCheckImplementation(boolean enabled) {
        sCheckImplementation = enabled;
    }

    public static void setDebug(boolean enabled) {
        MmGlobalConfig.sDebug = enabled;
    }

    public static void setInterceptableEnabled(boolean enabled) {
        MmGlobalConfig.sInterceptableEnabled = enabled;
    }

    public static void setModuleImplEnabled(boolean enabled) {
        MmGlobalConfig.sModuleImplEnabled = enabled;
    }

    public static void setModuleProxyEnabled(boolean enabled) {
        MmGlobalConfig.sModuleProxyEnabled = enabled;
    }

    /**
     * Returns the tag unchanged, so callers get back exactly the string they passed in, null
     * included.
     */
    public static String getLoggerTag(String tag) {
        return tag;
    }
}
