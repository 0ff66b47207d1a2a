/*
 * Builds analytics events for the tab management page and posts them through the PingBack
 * singleton. Each event is a string map with the same rpage and a block value that names the area
 * acted on. All events share one static event id: onPageShow makes a fresh one, so it should run
 * first in a page session, and later events carry the same ce value. Click events use t 20 and
 * show events use t 21. Each show method also posts a t 36 event that carries the switch state as
 * r_switch.
 */
package com.norlelor.video.app.epg.home.widget.tabmanager;

import android.support.v4.util.ArrayMap;

import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;
import com.norlelor.video.widget.util.LogUtils;

import java.util.Map;

public class TabPingbackUtil {
    private static final String TAG = "TabMgrPingBackHelper";

    /**
     * Refreshed only by onPageShow. It is null until that has run once, and later events reuse it
     * until the next onPageShow.
     */
    private static String eventId;

    public static void onBiSortBtnClicked(boolean enabled) {
        LogUtils.d(TAG,"onBiSortBtnClicked, enable: ", enabled);
        Map<String, String> payload = new ArrayMap<>();
        payload.put("rpage", "desk_manage");
        payload.put("block", "airectab");
        // The new switch state is sent as rseat: open for true, close for false.
        payload.put("rseat", enabled ? "open" : "close");
        payload.put("position", "1");
        payload.put("r", "");
        payload.put("bstp", "");
        payload.put("ce", eventId);
        payload.put("t", "20");

        PingBack.getInstance().postQYPingbackToMirror(payload);
    }

    public static void onExitDialogClicked(String rSeat) {
        LogUtils.d(TAG,"onExitDialogClicked, rseat: ", rSeat);
        Map<String, String> payload = new ArrayMap<>();
        payload.put("rpage", "desk_manage");
        payload.put("block", "exit");
        // rSeat is passed through exactly as the caller gives it.
        payload.put("rseat", rSeat);
        payload.put("position", "0");
        payload.put("r", "");
        payload.put("bstp", "");
        payload.put("ce", eventId);
        payload.put("t", "20");

        PingBack.getInstance().postQYPingbackToMirror(payload);
    }

    public static void onExitDialogRSeatShow(boolean on) {
        LogUtils.d(TAG,"onExitDialogRSeatShow");
        Map<String, String> payload = new ArrayMap<>();
        payload.put("rpage", "desk_manage");
        payload.put("block", "exit");
        payload.put("position", "0");
        payload.put("rseat", "");
        payload.put("c1", "");
        payload.put("r", "");
        // The boolean flag is encoded as 1 or 0.
        payload.put("r_switch", on ? "1" : "0");
        payload.put("bstp", "");
        payload.put("ce", eventId);
        payload.put("t", "36");

        PingBack.getInstance().postQYPingbackToMirror(payload);
    }

    public static void onExitDialogShow(boolean on) {
        LogUtils.d(TAG,  "onExitDialogShow");
        Map<String, String> payload = new ArrayMap<>();
        payload.put("rpage", "desk_manage");
        payload.put("block", "exit");
        payload.put("position", "0");
        payload.put("bstp", "");
        payload.put("t", "21");
        payload.put("ce", eventId);
        PingBack.getInstance().postQYPingbackToMirror(payload);

        // The show event is always followed by the switch-state event, and both carry the same
        // event id.
        onExitDialogRSeatShow(on);
    }

    public static void onPageRSeatShow(boolean on) {
        LogUtils.d(TAG,  "onPageRSeatShow");
        Map<String, String> payload = new ArrayMap<>();
        payload.put("rpage", "desk_manage");
        payload.put("block", "desk_manage");
        payload.put("position", "1");
        payload.put("rseat", "");
        payload.put("c1", "");
        payload.put("r", "");
        payload.put("r_switch", on ? "1" : "0");
        payload.put("bstp", "");
        payload.put("ce", eventId);
        payload.put("t", "36");

        PingBack.getInstance().postQYPingbackToMirror(payload);
    }

    public static void onPageShow(boolean on) {
        LogUtils.d(TAG, "onPageShow");
        // The id is created before any payload is built, so this show event and the switch event
        // posted after it share the id.
        eventId = PingBackUtils.createEventId();
        Map<String, String> payload = new ArrayMap<>();
        payload.put("rpage", "desk_manage");
        payload.put("block", "desk_manage");
        payload.put("position", "1");
        payload.put("bstp", "");
        payload.put("ce", eventId);
        payload.put("t", "21");
        PingBack.getInstance().postQYPingbackToMirror(payload);

        onPageRSeatShow(on);
    }

    public static void onTabEdited(String rSeat, String tabName) {
        LogUtils.d(TAG, "onTabEdited, rSeat: ", rSeat, " tabName: ", tabName);
        Map<String, String> payload = new ArrayMap<>();
        payload.put("rpage", "desk_manage");
        payload.put("block", "addremove");
        payload.put("rseat", rSeat);
        // Add/remove uses position 3, move uses 2, the sort toggle 1 and the exit block 0; the tab
        // name goes in r.
        payload.put("position", "3");
        payload.put("r", tabName);
        payload.put("bstp", "");
        payload.put("ce", eventId);
        payload.put("t", "20");
        PingBack.getInstance().postQYPingbackToMirror(payload);
    }

    public static void onTabSorted(String rSeat, String tabName) {
        LogUtils.d(TAG, "onTabSorted, rSeat: ", rSeat, " tabName: ", tabName);
        Map<String, String> payload = new ArrayMap<>();
        payload.put("rpage", "desk_manage");
        payload.put("block", "move");
        payload.put("rseat", rSeat);
        payload.put("position", "2");
        // Same shape as onTabEdited, but with block move and position 2.
        payload.put("r", tabName);
        payload.put("bstp", "");
        payload.put("ce", eventId);
        payload.put("t", "20");
        PingBack.getInstance().postQYPingbackToMirror(payload);
    }
}
