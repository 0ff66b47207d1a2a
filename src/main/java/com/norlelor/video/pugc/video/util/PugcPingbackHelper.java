/*
 * Builds and posts analytics pingbacks for the PUGC video window, the video list and the detail
 * page. Each public method sends every event twice: once through the primary post call and once
 * through the mirror post call. The mirror copy uses the key "rpage" with the page rewritten by
 * toMirrorPage, and often adds fields such as "ce" and "bstp". Video events carry an "ext1" JSON
 * array built per video by buildVideoPingback. The static eventId and startTime are shared by the
 * whole process: startDetailPingback sets them and endDetailPingback reads them, so start must
 * come before end.
 */
package com.norlelor.video.pugc.video.util;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.share.modulemanager.api.IHomePageRefresherApi;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.module.v2.ModuleManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PugcPingbackHelper {

    /**
     * Set by startDetailPingback and sent as "ce" by endDetailPingback, so the start and end
     * events share one id.
     */
    private static String eventId = "";
    /**
     * Time in milliseconds at which startDetailPingback ran, used to compute the detail-page
     * duration.
     */
    private static long startTime = 0;

    /**
     * Gives "3" for "st_detail" and "1" for any other page. Null is safe because the comparison
     * calls equals on the constant.
     */
    private static String getBstp(String page) {
        if ("st_detail".equals(page)) {
            return "3";
        }
        return "1";
    }

    /**
     * 返回json, "[{"itemlist":"12345", ...}, ...]
     */
    private static String toItemListJson(List<IVideo> videoList) {
        // A null or empty list gives "", not "[]".
        if (ListUtils.isEmpty(videoList)) {
            return "";
        }
        JSONArray dataArray = new JSONArray();
        for (int index = 0; index < videoList.size(); index++) {
            JSONObject itemlistObj = buildVideoPingback(videoList.get(index));
            dataArray.add(itemlistObj);
        }
        return dataArray.toJSONString();
    }

    /**
     * Adds "pt_" in front of pages that start with "tab_". For example, "tab_rec" becomes
     * "pt_tab_rec", while "st_detail" is returned unchanged and null gives "".
     */
    private static String toMirrorPage(String page) {
        if (TextUtils.isEmpty(page)) {
            return "";
        }
        if (page.startsWith("tab_")) {
            return "pt_" + page;
        } else {
            return page;
        }
    }

    /**
     * Receives the event type from postVideoListPingback. Type "20" puts the page under "rpage",
     * and any other type, such as "21", puts it under "qtcurl".
     */
    private static String getPageParamKey(String feedSource) {
        return "20".equals(feedSource) ? "rpage" : "qtcurl";
    }

    /**
     * A null video or album gives an empty object. Fields are written in this order: tvQid as
     * "itemlist", then the recItemV2 "pingback" entries, then recAttributes. A later write
     * replaces an earlier key of the same name, so recAttributes wins on clashes. Every value is
     * stored as a string.
     */
    private static JSONObject buildVideoPingback(IVideo video) {
        JSONObject videoJson = new JSONObject();
        if (video != null && video.getAlbum() != null) {
            videoJson.put("itemlist", video.getAlbum().tvQid);
        }

        if (video != null && video.getAlbum() != null && video.getAlbum().recItemV2 != null) {
            JSONObject pingbackJson = video.getAlbum().recItemV2.getJSONObject("pingback");
            if (pingbackJson != null) {
                for (String key : pingbackJson.keySet()) {
                    videoJson.put(key, pingbackJson.getString(key));
                }
            }
        }

        if (video != null && video.getAlbum() != null && video.getAlbum().recAttributes != null) {
            for (String key : video.getAlbum().recAttributes.keySet()) {
                videoJson.put(key, video.getAlbum().recAttributes.getString(key));
            }
        }
        return videoJson;
    }

    /**
     * Window click on block "st_win" with a fixed rseat, and the aid sent as "r".
     */
    public static void postIqiyihaoWindowClick(String page, String aid) {
        postWindowPingback(page, "st_win", "iqiyihao", aid);
    }
    /**
     * Maps true to "follow" and false to "cancel_fl", then sends a window click with the aid as
     * "r".
     */
    public static void postFollowWindowClick(String page, String aid, boolean isFollowed) {
        String rseat = isFollowed ? "follow": "cancel_fl";
        postWindowPingback(page, "st_win", rseat, aid);
    }

    /**
     * Window click with an empty "r".
     */
    public static void postFullscreenClick(String page) {
        postWindowPingback(page, "st_win", "fullscreen", "");
    }
    /**
     * Same rseat mapping as postFollowWindowClick, but on block "iqiyihao_fl" with the user id as
     * "r".
     */
    public static void postIqiyihaoFollowClick(String page, String uid, boolean isFollowed) {
        String rseat = isFollowed ? "follow": "cancel_fl";
        postWindowPingback(page, "iqiyihao_fl", rseat, uid);
    }

    /**
     * Block-view event. The primary copy sends the page as given under "qtcurl", while the mirror
     * copy sends the rewritten page under "rpage". Both pass c1 and qpid as empty strings.
     */
    public static void postIqiyihaoFollowBlock(String page) {
        PingBack.getInstance().postPingBackToLongYuan(new PingBackParams()
            .add("t", "21")
            .add("qtcurl", page)
            .add("block", "iqiyihao_fl")
            .addNoEmpty("c1", "")
            .addNoEmpty("qpid", "")
            .build());
        // 镜像
        PingBack.getInstance().postQYPingbackToMirror(new PingBackParams()
            .add("t", "21")
            .add("rpage", toMirrorPage(page))
            .add("block", "iqiyihao_fl")
            .addNoEmpty("c1", "")
            .addNoEmpty("qpid", "")
            .build());
    }

    /**
     * Starts a new detail session by setting eventId and startTime. Only the mirror copy carries
     * "ce" and the page the user came from as "s2". The primary copy uses the fixed "st_detail".
     */
    public static void startDetailPingback(String page) {
        eventId = PingBackUtils.createEventId();
        startTime = System.currentTimeMillis();
        PingBack.getInstance().postPingBackToLongYuan(new PingBackParams()
            .add("qtcurl", "st_detail")
            .add("t", "22")
            .add("bstp", "3")
            .build());
        // 镜像
        PingBack.getInstance().postQYPingbackToMirror(new PingBackParams()
            .add("rpage", "st_detail")
            .add("ce", eventId)
            .add("t", "22")
            .add("bstp", "3")
            .add("s2", page)
            .build());
    }

    /**
     * Duration is the time now minus startTime, sent as "td" in the primary copy and "tm" in the
     * mirror copy. For example, a start at 1000 and an end at 6000 send "5000". The mirror reuses
     * the start's eventId.
     */
    public static void endDetailPingback() {
        long tm = System.currentTimeMillis() - startTime;
        PingBack.getInstance().postPingBackToLongYuan(new PingBackParams()
            .add("qtcurl", "st_detail")
            .add("td", String.valueOf(tm))
            .add("t", "30")
            .add("bstp", "3")
            .add("pbv", "")
            .build());
        // 镜像
        PingBack.getInstance().postQYPingbackToMirror(new PingBackParams()
            .add("rpage", "st_detail")
            .add("tm", String.valueOf(tm))
            .add("ce", eventId)
            .add("t", "30")
            .add("bstp", "3")
            .build());
    }

    /**
     * The primary copy sends the page as given under "rpage". The mirror copy rewrites it through
     * toMirrorPage.
     */
    private static void postWindowPingback(String page, String block, String rseat, String r) {
        PingBack.getInstance().postPingBackToLongYuan(new PingBackParams()
            .add("t", "20")
            .add("rpage", page)
            .add("block", block)
            .addNoEmpty("rseat", rseat)
            .addNoEmpty("c1", "")
            .addNoEmpty("r", r)
            .build());
        // 镜像
        PingBack.getInstance().postQYPingbackToMirror(new PingBackParams()
            .add("t", "20")
            .add("rpage", toMirrorPage(page))
            .add("block", block)
            .addNoEmpty("rseat", rseat)
            .addNoEmpty("c1", "")
            .addNoEmpty("r", r)
            .build());
    }

    /**
     * Wraps the single video in a list, so "ext1" becomes a one-element array.
     */
    private static void postSingleVideoPingback(String type, String page, String block, String rseat,
                                                String c1, String r, IVideo video, Map<String, String> extras) {
        List<IVideo> videoList = new ArrayList<>();
        videoList.add(video);
        postVideoListPingback(type, page, block, rseat, c1 ,r, videoList, extras);
    }

    /**
     * Builds "ext1" once and uses it in both copies. The primary copy's page key depends on the
     * type through getPageParamKey. The mirror copy always uses "rpage" and adds "bstp" from the
     * page, a fixed "position" of "0" and a new event id on each call.
     */
    private static void  postVideoListPingback(String type, String page, String block, String rseat,
                                              String c1, String r, List<IVideo> videoList, Map<String, String> extras) {
        String ext1 = toItemListJson(videoList);
        Map<String, String> pingbackMap = new PingBackParams()
            .add("t", type)
            .add(getPageParamKey(type), page)
            .add("block", block)
            .add("ext1", ext1)
            .addNoEmpty("c1", c1)
            .addNoEmpty("r", r)
            .addNoEmpty("rseat", rseat)
            .build();
        // 镜像
        Map<String, String> mirrorMap =  new PingBackParams()
            .add("t", type)
            .add("rpage", toMirrorPage(page))
            .add("block", block)
            .add("ext1", ext1)
            .addNoEmpty("c1", c1)
            .addNoEmpty("r", r)
            .addNoEmpty("rseat", rseat)
            .add("bstp", getBstp(page))
            .add("position", "0")
            .add("ce", PingBackUtils.createEventId())
            .build();
        // Extras are merged after building, into both maps, and replace any keys of the same name.
        if (extras != null && !extras.isEmpty()) {
            pingbackMap.putAll(extras);
            mirrorMap.putAll(extras);
        }
        PingBack.getInstance().postPingBackToLongYuan(pingbackMap);

        PingBack.getInstance().postQYPingbackToMirror(mirrorMap);
    }
    /**
     * A window switch always uses rseat "st_win", whatever the direction. Otherwise FOCUS_UP gives
     * "up" and FOCUS_DOWN gives "down". Any other direction, such as FOCUS_LEFT outside the
     * window, posts nothing. c1 is the channel id as a string and "r" is the tvQid.
     */
    public static void postVideoSwitchPingback(boolean isWindow, int direction, String page, IVideo video) {
        String rseat = "";
        if (isWindow) {
            rseat = "st_win";
        } else if (direction == View.FOCUS_UP) {
            rseat = "up";
        } else if (direction == View.FOCUS_DOWN) {
            rseat = "down";
        }
        if (TextUtils.isEmpty(rseat)) {
            return;
        }
        postSingleVideoPingback("20", page, "st_win",
            rseat, video.getAlbum().chnId + "", video.getAlbum().tvQid, video, null);
    }

    /**
     * "req_timing" is read from the HomePageRefresher module and added as an extra only when it is
     * non-empty. The two methods below follow the same pattern.
     */
    public static void postWindowVideosWithTiming(String page, List<IVideo> videoList) {
        String req_timing = ModuleManager.getModule("HomePageRefresher", IHomePageRefresherApi.class)
            .getActiveHomePageDataFromValue();
        Map<String, String> extras = null;
        if (!TextUtils.isEmpty(req_timing)) {
            extras = new HashMap<>();
            extras.put("req_timing", req_timing);
        }
        postVideoListPingback("21", page, "st_win",
            "", "", "", videoList, extras);
    }

    /**
     * rseat is the list position as a decimal string, for example 3 becomes "3". The click is sent
     * on block "st_videolist".
     */
    public static void postVideoClickPingback(int position, String page, IVideo video) {
        String rseat = position + "";
        String req_timing = ModuleManager.getModule("HomePageRefresher", IHomePageRefresherApi.class)
            .getActiveHomePageDataFromValue();
        Map<String, String> extras = null;
        if (!TextUtils.isEmpty(req_timing)) {
            extras = new HashMap<>();
            extras.put("req_timing", req_timing);
        }
        postSingleVideoPingback("20", page, "st_videolist",
            rseat, video.getAlbum().chnId + "", video.getAlbum().tvQid, video, extras);
    }

    /**
     * List-view event for the video list, sent on block "st_videolist".
     */
    public static void postVideoListViewPingback(String page, List<IVideo> videoList) {
        String req_timing = ModuleManager.getModule("HomePageRefresher", IHomePageRefresherApi.class)
            .getActiveHomePageDataFromValue();
        Map<String, String> extras = null;
        if (!TextUtils.isEmpty(req_timing)) {
            extras = new HashMap<>();
            extras.put("req_timing", req_timing);
        }
        postVideoListPingback("21", page, "st_videolist",
            "", "", "", videoList, extras);
    }
}
