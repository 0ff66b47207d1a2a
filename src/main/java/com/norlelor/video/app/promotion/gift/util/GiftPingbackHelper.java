/*
 * Builds gift-activity pingbacks and posts them through the shared PingBack client. The new-user
 * check pingback carries a caller key and a pair of dates. Each welcome pingback is sent twice:
 * first to the LongYuan endpoint, then to the mirror endpoint with position, event id and bstp
 * added. The new-user auto-start show and click pingbacks go only to LongYuan.
 */
package com.norlelor.video.app.promotion.gift.util;

import android.text.TextUtils;

import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.lib.share.pingback.PingBackParams;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GiftPingbackHelper {
    private static String eventId = "";

    /**
     * Returns the stored id when it is non-empty. Otherwise each call creates a fresh id without
     * storing it, so two calls can return different ids.
     */
    public static String getEventId() {
        if (TextUtils.isEmpty(eventId)) {
            return PingBackUtils.createEventId();
        }
        return eventId;
    }

    /**
     * new_user_date joins the new-user day with the current server day, both formatted as
     * yyyy-MM-dd in the default time zone. A stamp of 0 or less gives "-1" for the first part, so
     * the value reads "-1_" followed by the server date.
     */
    public static void sendNewUserCheckPingback(String key) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long newUserInvokeStamp = ModuleApiProvider.getHomePingbackApi().getNewUserTimeStamp();
        String newUserFormatDate = "-1";
        if (newUserInvokeStamp > 0) {
            newUserFormatDate = sdf.format(new Date(newUserInvokeStamp));
        }

        Date curDate = new Date(DeviceUtils.getServerTimeMillis());

        PingBackParams params = new PingBackParams();
        params.add("ct", "160810_rcvmsg")
        .add("t", "11")
        .add("a", "998")
        .add("check_new_user", key)
        .add("new_user_date", newUserFormatDate + "_" + sdf.format(curDate));
        PingBack.getInstance().postPingBackToLongYuan(params.build());
    }

    /**
     * This is the welcome display pingback, t 21. The mirror copy replaces qtcurl with rpage and
     * adds position 0 and the event id.
     */
    public static void sendWelcomePingback() {
        //龙源
        PingBackParams params = new PingBackParams();
        params.add("t", "21").add("bstp", "1").add("qtcurl", "activity_welcome")
        .add("block", "activity_welcome").add("rseat", "2");
        PingBack.getInstance().postPingBackToLongYuan(params.build());

        //镜像
        params = new PingBackParams();
        params.add("t", "21")
        .add("rpage", "activity_welcome")
        .add("block", "activity_welcome")
        .add("rseat", "2")
        .add("position", "0")
        .add("ce", getEventId())
        .add("bstp", "1");
        PingBack.getInstance().postQYPingbackToMirror(params.build());
    }

    /**
     * This is the welcome click pingback, t 20. Both copies send an empty c1 and r, and the mirror
     * copy adds position, event id and bstp.
     */
    public static void sendWelcomeClickPingback() {
        //龙源
        PingBackParams params = new PingBackParams();
        params.add("t", "20")
        .add("rpage", "activity_welcome")
        .add("block", "activity_welcome")
        .add("rseat", "2")
        .add("c1", "")
        .add("r", "");
        PingBack.getInstance().postPingBackToLongYuan(params.build());

        //镜像
        params = new PingBackParams();
        params.add("t", "20")
        .add("rpage", "activity_welcome")
        .add("block", "activity_welcome")
        .add("rseat", "2")
        .add("c1", "")
        .add("r", "")
        .add("position", "0")
        .add("ce", getEventId())
        .add("bstp", "1");
        PingBack.getInstance().postQYPingbackToMirror(params.build());
    }

    /**
     * This is the new-user auto-start click pingback, t 20. It is posted only to LongYuan, with
     * empty c1 and r.
     */
    public static void sendNewUserAutoStartClickPingback() {
        LogUtils.d("QGift/GiftPingbackHelper", "sendNewUserActivityAutoStartClickPingback");
        PingBackParams params = new PingBackParams();
        params.add("t", "20")
        .add("rpage", "activity_newuser")
        .add("block", "activity_newuser")
        .add("rseat", "立即开启")
        .add("c1", "")
        .add("r", "");
        PingBack.getInstance().postPingBackToLongYuan(params.build());
    }

    /**
     * This is the new-user auto-start show pingback, t 21. Its block holds the same label the
     * click pingback uses as rseat.
     */
    public static void sendNewUserAutoStartShowPingback() {
        LogUtils.d("QGift/GiftPingbackHelper", "sendNewUserActivityAutoStartShowPingback");
        PingBackParams params = new PingBackParams();
        params.add("t", "21").add("qtcurl", "activity_newuser")
        .add("block", "立即开启")
        .add("c1", "")
        .add("r", "");
        PingBack.getInstance().postPingBackToLongYuan(params.build());
    }
}
