/*
 * Static entry points that forward listener registration and saver lookup to the
 * ScreenSaverOperator singleton, dropping null listeners first.
 */
package com.norlelor.video.lib.share.screensaver;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.screensaver.IScreenSaverStatusDispatcher;
import com.norlelor.video.lib.share.modulemanager.api.IScreenSaverOperate;

public class ScreenSaverManager {

    /**
     * 注册监听.
     * @param listener 监听
     */
    public static void registerListener(IScreenSaverStatusDispatcher.IStatusListener listener) {
        // Null listeners stop here, because ScreenSaverOperator passes listeners straight to the
        // status dispatcher without a null check.
        if (listener != null) {
            ScreenSaverOperator.getInstance().registerStatusListener(listener);
        }
    }

    /**
     * 取消注册某个监听.
     * @param listener 某个监听
     */
    public static void unregisterListener(IScreenSaverStatusDispatcher.IStatusListener listener) {
        if (listener != null) {
            ScreenSaverOperator.getInstance().unregisterStatusListener(listener);
        }
    }

    /** The screen saver the module manager hands out (ScreenSaverCreator). */
    public static IScreenSaverOperate getScreenSaver() {
        // Returns the same singleton on every call, creating it on first use.
        return ScreenSaverOperator.getInstance();
    }
}
