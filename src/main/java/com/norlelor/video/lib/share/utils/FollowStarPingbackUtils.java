/*
 * Reports follow-related user events as pingbacks. Click events (follow, cancel-follow, star
 * image) are built with PingBackParams and carry the star id as "r". Success events (follow,
 * cancel-follow, WeChat bind) are built as plain maps, and the star success events carry the id as
 * "s1". Every method posts once through the PingBack singleton and returns nothing.
 */
package com.norlelor.video.lib.share.utils;

import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.share.pingback.PingBackParams;

import java.util.HashMap;
import java.util.Map;

public class FollowStarPingbackUtils {
    /**
     * The WeChat bind success event carries no star id, only fixed values.
     */
    public static void sendBindWeChatSuccessPingback() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "5");
        params.put("a", "uid_wxbind");
        params.put("s1", "follow");
        PingBack.getInstance().postPingBackToLongYuan(params);
    }

    /**
     * The follow and cancel-follow clicks differ only in rseat. The page and block come from the
     * caller and c1 is always sent empty.
     */
    public static void sendCancelFollowClickPingback(String starId, String block, String rPage) {
        PingBack.getInstance().postPingBackToLongYuan(
                new PingBackParams()
                        .add("t", "20")
                        .add("rpage", rPage)
                        .add("block", block)
                        .add("rseat", "cancelfollow")
                        .add("c1", "")
                        .add("r", starId)
                        .build()
        );
    }

    /**
     * The success events use a different "t" value from the click events and put the star id in
     * "s1", not "r".
     */
    public static void sendCancelFollowStarSuccessPingback(String starId) {
        Map<String, String> params = new HashMap<>();
        params.put("t", "5");
        params.put("a", "cancelfollow_suc");
        params.put("s1", starId);
        PingBack.getInstance().postPingBackToLongYuan(params);
    }

    public static void sendFollowStarClickPingback(String starId, String block, String rPage) {
        PingBack.getInstance().postPingBackToLongYuan(
                new PingBackParams()
                        .add("t", "20")
                        .add("rpage", rPage)
                        .add("block", block)
                        .add("rseat", "follow")
                        .add("c1", "")
                        .add("r", starId)
                        .build()
        );
    }

    public static void sendFollowStarSuccessPingback(String starId) {
        Map<String, String> params = new HashMap<>();
        params.put("t", "5");
        params.put("a", "follow_suc");
        params.put("s1", starId);
        PingBack.getInstance().postPingBackToLongYuan(params);
    }

    /**
     * Unlike the other click events, rpage and block are fixed here, so this event only reports
     * clicks from the search-result star card.
     */
    public static void sendStarResultImageClickPingback(String starId) {
        PingBack.getInstance().postPingBackToLongYuan(
                new PingBackParams()
                        .add("t", "20")
                        .add("rpage", "搜索结果")
                        .add("block", "明星card")
                        .add("rseat", "star")
                        .add("c1", "")
                        .add("r", starId)
                        .build()
        );
    }
}
