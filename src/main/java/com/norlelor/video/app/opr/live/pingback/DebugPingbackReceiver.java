/*
 * Turns broadcasts with the action "hls_pingback_act" into m3u8_and_ts pingbacks. onReceive reads
 * eleven string extras from the intent and copies each into a new M3u8DownloadPingBack, which it
 * sends immediately. Intents with any other action are ignored.
 */
package com.norlelor.video.app.opr.live.pingback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norlelor.video.widget.util.LogUtils;

public class DebugPingbackReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.d("DebugPingbackReceiver", "onReceive()");
        if (intent.getAction().equals("hls_pingback_act")) {
            // getStringExtra returns null for an extra the sender did not put, so absent fields
            // reach addParam2 as null.
            String urlType = intent.getStringExtra("urltype");
            String effectiveUrl = intent.getStringExtra("effectiveurl");
            String serverIp = intent.getStringExtra("serverip");
            String respTd = intent.getStringExtra("resptd");
            String respBody = intent.getStringExtra("respbody");
            String tsCount = intent.getStringExtra("tscl");
            String httpcode = intent.getStringExtra("httpcode");
            String td_dl = intent.getStringExtra("td_dl");
            String td_total = intent.getStringExtra("td_total");
            String retrytime = intent.getStringExtra("retrytime");
            String updateRetrytime = intent.getStringExtra("updtretrytime");
            M3u8DownloadPingBack pingback = new M3u8DownloadPingBack("m3u8_and_ts");
            pingback.addParam2("urltype", urlType);
            pingback.addParam2("effectiveurl", effectiveUrl);
            // Two extras are renamed on the way: serverip is reported as server_ip, and
            // updtretrytime as updateRetrytime.
            pingback.addParam2("server_ip", serverIp);
            pingback.addParam2("resptd", respTd);
            pingback.addParam2("respbody", respBody);
            pingback.addParam2("tscl", tsCount);
            pingback.addParam2("httpcode", httpcode);
            pingback.addParam2("td_dl", td_dl);
            pingback.addParam2("td_total", td_total);
            pingback.addParam2("retrytime", retrytime);
            pingback.addParam2("updateRetrytime",updateRetrytime);
            pingback.send();
        }
    }
}
