package com.norlelor.video.lib.share.ifmanager;

/**
 * The name some modules register under; it is the same registry as {@link InterfaceWrapperRegistry}.
 */
public final class InterfaceRegistry {
    private InterfaceRegistry() {
    }

    public static InterfaceWrapperRegistry getInstance() {
        return InterfaceWrapperRegistry.getInstance();
    }
}
