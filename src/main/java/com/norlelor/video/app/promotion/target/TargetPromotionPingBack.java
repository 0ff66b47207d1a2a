/*
 * Builds and posts the two tracking events for the promotion dialog, one for a click and one for a
 * show. Each is sent twice: once as a local pingback and once as a mirror pingback that carries an
 * event id and the activity code. Both methods take the activity id as a string and place it in
 * fixed parameter slots.
 */
package com.norlelor.video.app.promotion.target;

import android.text.TextUtils;

import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.pingback.PingBackParams;

class TargetPromotionPingBack {
    private static final String TAG = "TargetPromotionPingBack";

    /**
     * Starts empty and is never assigned in this class, so getEventId always falls through to
     * creating an id.
     */
    private static String eventId = "";

    /**
     * Called once per mirror pingback, so while eventId stays empty, a click and a show each get
     * their own freshly created id.
     */
    public static String getEventId() {
        return TextUtils.isEmpty(eventId) ? PingBackUtils.createEventId()
                : eventId;
    }

    /**
     * Inactive user dialog click pingback
     *
     * @param actId Click on the advertising event ID
     */
    static void sendClickPingBack(String actId) {
        LogUtils.d(TAG, "sendInactiveUserDialogClickPingBack actID: ", actId);

        //本地Pingback
        PingBackParams localBackParams = new PingBackParams();
        // The local click event puts actId in both block and rseat, whereas the mirror event below
        // uses a fixed block "ok" and sends actId as activitycode.
        localBackParams
                .add("t", "20")
                .add("rt", "i")
                .add("rpage", "activity_sytc")
                .add("block", actId)
                .add("rseat", actId)
                .add("c1", "")
                .add("r", "");
        PingBack.getInstance().postPingBackToLongYuan(localBackParams.build());

        //镜像Pingback
        PingBackParams mirrorBackParams = new PingBackParams();
        mirrorBackParams.add("t", "20")
                .add("rpage", "activity_sytc")
                .add("block", "ok")
                .add("c1", "")
                .add("r", "")
                .add("ce", getEventId())
                .add("activitycode", actId)
                .add("position", "0")
                .add("bstp", "1");
        PingBack.getInstance().postQYPingbackToMirror(mirrorBackParams.build());
    }

    /**
     * Inactive user dialog exposure pingback
     *
     * @param actId Exposure to the event ID
     */
    static void sendShowPingBack(String actId) {
        LogUtils.d(TAG, "sendInactiveUserDialogShowPingBack actID: ", actId);

        //本地Pingback
        PingBackParams localBackParams = new PingBackParams();
        // Unlike the click event, the local show event uses a fixed block and puts actId only in
        // rseat.
        localBackParams
                .add("t", "21")
                .add("bstp", "1")
                .add("qtcurl", "activity_sytc")
                .add("block", "activity_sytc")
                .add("rseat", actId)
                .add("c1", "")
                .add("qpid", "");
        PingBack.getInstance().postPingBackToLongYuan(localBackParams.build());

        //镜像Pingback
        PingBackParams mirroBackParams = new PingBackParams();
        // The mirror show event mirrors the click one but keeps the fixed block and has no "r"
        // field.
        mirroBackParams
                .add("t", "21")
                .add("rpage", "activity_sytc")
                .add("block", "activity_sytc")
                .add("ce", getEventId())
                .add("activitycode", actId)
                .add("position", "0")
                .add("bstp", "1");
        PingBack.getInstance().postQYPingbackToMirror(mirroBackParams.build());
    }
}
