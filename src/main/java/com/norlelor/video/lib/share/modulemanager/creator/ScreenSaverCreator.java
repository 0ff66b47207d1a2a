/*
 * A static accessor that returns whatever ScreenSaverManager.getScreenSaver() returns, typed as
 * IScreenSaverOperate.
 */
package com.norlelor.video.lib.share.modulemanager.creator;

import com.norlelor.video.lib.share.modulemanager.api.IScreenSaverOperate;
import com.norlelor.video.lib.share.screensaver.ScreenSaverManager;

public class ScreenSaverCreator {
    public static IScreenSaverOperate getIScreenSaver() {
        return ScreenSaverManager.getScreenSaver();
    }
}
