package com.norlelor.video.module.v2;

import android.support.annotation.RestrictTo;

/**
 * Global switches filled by MMInitializer.init() before ModuleManager starts; read across the
 * library.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class MMConfigHolder {

    public static boolean sFailFast;

    //used to init module table
    public static int sInitCapacity = 16;

    //used to init event
    public static volatile boolean sEventInited = false;

    /**
     * Package-private so only this package can mark initialization as done.
     */
    static volatile boolean sMMInited = false;
}
