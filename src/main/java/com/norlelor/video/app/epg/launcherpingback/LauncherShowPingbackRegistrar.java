/*
 * Makes the launcher-show pingback take effect by adding a newly created listener to the
 * foreground tracker each time register is called.
 */
package com.norlelor.video.app.epg.launcherpingback;

import com.norlelor.video.lib.share.common.base.ForegroundTracker;

/**
 * 注册Launcher的长时间展示打点
 */
public class LauncherShowPingbackRegistrar {
    public void register() {
        ForegroundTracker.getInstance().addListener(new LauncherShowPingback());
    }
}
