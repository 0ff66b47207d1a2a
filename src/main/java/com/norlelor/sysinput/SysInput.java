/*
 * Declares two native methods from the "SysInput" library. ReLinker loads the library once, when
 * the class initializes, using the multiscreen manager's context. loaded records whether that load
 * worked, and a failure is printed rather than thrown.
 */
package com.norlelor.sysinput;

import com.getkeepsafe.relinker.ReLinker;
import com.norlelor.video.app.multiscreen.util.MultiscreenManager;

public final class SysInput {
    static boolean loaded;

    public static native boolean isEnable();

    public static native void setKeyEvent(int keyCode);

    static {
        try {
            ReLinker.loadLibrary(MultiscreenManager.getInstance().getContext(), "SysInput");
            loaded = true;
        } catch (Throwable e) {
            e.printStackTrace();
            loaded = false;
        }
    }
}
