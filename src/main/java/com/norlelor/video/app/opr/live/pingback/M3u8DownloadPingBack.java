/*
 * Reports m3u8/ts download info. The constructor fixes t=11 and the ct tag, and addParam2 wraps
 * addParam and returns this, so calls can be chained.
 */
package com.norlelor.video.app.opr.live.pingback;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePingBack;

public class M3u8DownloadPingBack extends LivePingBack {
    public M3u8DownloadPingBack(String key) {
        super(key);
        addParam("t", "11");
        addParam("ct", "190401_m3u8_ts_dlinfo");
    }

    public M3u8DownloadPingBack addParam2(String key, String value) {
        addParam(key, value);
        return this;
    }
}
