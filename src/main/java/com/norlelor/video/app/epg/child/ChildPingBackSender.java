/*
 * Singleton that builds pingback parameter maps and posts them through
 * PingBack.postPingBackToLongYuan. The loading and load-time pingbacks go through
 * postIfHostProcess, which drops them outside the host process and adds a local time stamp. The
 * download pingback is built with PingBackParams and posted directly, with no process check and no
 * local time.
 */
package com.norlelor.video.app.epg.child;

import com.norlelor.basecore.utils.ProcessHelper;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.share.pingback.PingBackParams;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ChildPingBackSender {
    private static final ChildPingBackSender instance = new ChildPingBackSender();

    public static ChildPingBackSender getInstance() {
        return instance;
    }

    private String formatCurrentTime() {
        // Date and time to the millisecond. A new formatter is made on each call, so no formatter
        // instance is shared between callers.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(System.currentTimeMillis()));
    }

    // Pingbacks are only sent from the host process.
    private void postIfHostProcess(String eventName, String extra, Map<String, String> params) {
        if (!ProcessHelper.isHostProcess()) {
            return;
        }
        // This adds the "localtime" entry to the caller's own map before it is posted.
        params.put("localtime", formatCurrentTime());
        PingBack.getInstance().postPingBackToLongYuan(params);
    }

    private void postPingBack(String eventName, Map<String, String> params) {
        postIfHostProcess(eventName, null, params);
    }

    public void sendDownloadPingBack(String time, String duplicatePluginTime) {
        PingBackParams params = new PingBackParams();
        // Timing values are passed through as given; "st" is the time and "td" is the
        // duplicate-plugin time.
        params.add("t", "11").add("ct", "dld_plugin").add("td", duplicatePluginTime).add("st", time);
        PingBack.getInstance().postPingBackToLongYuan(params.build());
    }

    public void sendLoadingPingBack(String enterType, String widget) {
        Map<String, String> params = new HashMap<>();
        // A fresh map on each call, since postIfHostProcess adds to it.
        params.put("bstp", "1");
        params.put("qtcurl", enterType);
        params.put("block", widget);
        params.put("c1", "");
        params.put("qpid", "");
        params.put("t", "21");
        postPingBack("childLoading", params);
    }

    public void sendLoadTimePingBack(String time, String duplicatePluginTime) {
        Map<String, String> params = new HashMap<>();
        // Like the download pingback but with a different "ct", and it goes through the
        // host-process check.
        params.put("ct", "load_plugin");
        params.put("st", time);
        params.put("td", duplicatePluginTime);
        params.put("t", "11");
        postPingBack("childLoadingTimePingBack", params);
    }
}
