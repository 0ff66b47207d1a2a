/*
 * Reports how long the launcher stays in the foreground. Each foreground event resets a start
 * timestamp and posts a start pingback. Each background event posts a quit pingback with the whole
 * seconds elapsed since that timestamp.
 */
package com.norlelor.video.app.epg.launcherpingback;

import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.base.ForegroundTracker;
import com.norlelor.video.lib.share.pingback.PingBackParams;

/**
 * Launcher长时间展示打点
 */
public class LauncherShowPingback implements ForegroundTracker.Listener {
    /**
     * Set when the listener is built, so a background event that arrives before any foreground
     * event still measures from construction time.
     */
    private long startTime = System.currentTimeMillis();

    @Override
    public void onBecameBackground() {
        // Integer division drops the fraction, so 2,999 ms gives td = 0 and 61,500 ms gives td =
        // 61.
        long td = (System.currentTimeMillis() - startTime) / 1000;
        LogUtils.d("LauncherShowPingback", "onBecameBackground, td = ", td);
        PingBackParams pingback = new PingBackParams();
        pingback.add("t", "11")
                .add("ct", "LCHquit")
                .add("td", String.valueOf(td));
        PingBack.getInstance().postPingBackToLongYuan(pingback.build());
    }

    @Override
    public void onBecameForeground() {
        LogUtils.d("LauncherShowPingback", "onBecameForeground");
        // Reset before posting, so the next quit event measures only this foreground stretch.
        startTime = System.currentTimeMillis();
        PingBackParams pingback = new PingBackParams();
        pingback.add("t", "11")
                .add("ct", "LCHstart");
        PingBack.getInstance().postPingBackToLongYuan(pingback.build());
    }
}
