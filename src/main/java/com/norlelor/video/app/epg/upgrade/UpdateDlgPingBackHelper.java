/*
 * Sends a pair of pingbacks for the update dialog. The show event stores a start time and a fresh
 * event id in static fields. The dismiss event reuses that id as "ce" and reports the elapsed
 * milliseconds as "tm". The two calls must come in order, show before dismiss, because dismiss
 * reads what show stored.
 */
package com.norlelor.video.app.epg.upgrade;

import android.support.v4.util.ArrayMap;

import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;
import com.norlelor.video.widget.util.LogUtils;

import java.util.Map;

class UpdateDlgPingBackHelper {
    private static long startTime;
    private static String eventId;

    static void sendDialogDismissPingBack() {
        LogUtils.d("UpdateDlgPingBackHelper", "onDialogDismissPingBack");
        long endTime = System.currentTimeMillis();
        // For example, a show at 1000 ms and a dismiss at 4500 ms give a during of 3500, sent as
        // "3500".
        long during = endTime - startTime;
        Map<String, String> params = new ArrayMap(6);
        params.put("rpage", "update_dlg");
        params.put("bstp", "1");
        params.put("t", "30");
        params.put("ce", eventId);
        params.put("tm", String.valueOf(during));
        PingBack.getInstance().postQYPingbackToMirror(params);
        // After this reset, a second dismiss without a new show computes during from 0, so tm
        // holds the full current time in milliseconds.
        startTime = 0L;
    }

    static void sendDialogShowPingBack() {
        LogUtils.d("UpdateDlgPingBackHelper", "onDialogShowPingBack");
        startTime = System.currentTimeMillis();
        // A new id is made on each show, so the matching dismiss carries the same ce value as the
        // latest show.
        eventId = PingBackUtils.createEventId();
        Map<String, String> params = new ArrayMap(8);
        params.put("rpage", "update_dlg");
        params.put("bstp", "1");
        params.put("t", "22");
        params.put("s2", "");
        params.put("s3", "");
        params.put("s4", "");
        params.put("ce", eventId);
        PingBack.getInstance().postQYPingbackToMirror(params);
    }
}
