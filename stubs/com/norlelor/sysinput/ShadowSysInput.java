package com.norlelor.sysinput;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native SysInput library (libSysInput.so), which injects key events into the
 * TV's input system, a device that can't be had here: a Robolectric shadow (list it in
 * @Config(shadows=...)). The library load is skipped and counts as loaded; isEnable answers true
 * and setKeyEvent keeps each injected key code, in order, in keyEvents.
 */
@Implements(SysInput.class)
public class ShadowSysInput {
    public static final List<Integer> keyEvents = new ArrayList<Integer>();

    @Implementation
    protected static void __staticInitializer__() {
        SysInput.loaded = true;
    }

    @Implementation
    protected static boolean isEnable() {
        return true;
    }

    @Implementation
    protected static synchronized void setKeyEvent(int keyCode) {
        keyEvents.add(keyCode);
    }
}
