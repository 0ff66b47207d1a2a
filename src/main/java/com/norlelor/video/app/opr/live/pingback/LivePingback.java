/*
 * Base for the player-side live pingbacks. Nearly all of its context lives in static fields:
 * referer, event and continue ids, c2, play mode, window and multicast flags, s2/s3, vvfrom, area,
 * bucket name and event id. A value set through any instance or static setter therefore appears in
 * the common params of every LivePingback built later in the process, and instance setters also
 * write it straight into their own params. Static helpers send ad, play-time and m3u8 download
 * reports, and send drops everything while the play mode is tvAILive.
 */
package com.norlelor.video.app.opr.live.pingback;

import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePingBack;
import com.norlelor.video.lib.share.ifmanager.groupaccount.GroupAccountUtils;

import org.json.JSONObject;

public class LivePingback extends LivePingBack {
    private static boolean isMulticast;
    private static String isWindow = "";
    private static String defaultVvFrom = "click";
    private static String vvFrom = "";
    private static String referer = "";
    private static String c2Value = "";
    /**
     * s2Value and s3Value are what pingbacks report; s2Source and s3Source only hold pending
     * values until updateS2S3 copies them over.
     */
    private static String s2Value = "";
    private static String s3Value = "";
    private static String s2Source = "";
    private static String s3Source = "";
    private static String eKeyEventId = "";
    private static String continueId = "";
    private static String playMode = "";
    private static String tabSource = "";
    private static boolean htFlag;
    private static String newsType = "";
    static String player = "";
    private static String areaCode = "";
    private static String bucketName = "";
    private static String eventId = "";

    public LivePingback(String eventId) {
        super(eventId);
    }

    public static void sendM3u8Pingback(String json, String state){
        // Parses the download report JSON, where optString gives an empty string for a missing
        // key. Any parse or send exception is swallowed, so a malformed string sends nothing.
        try{
            JSONObject jsonObject=new JSONObject(json);
            M3u8DownloadPingBack pingback = new M3u8DownloadPingBack("m3u8_and_ts");
            pingback.addParam2("method",state);
            pingback.addParam2("urltype",jsonObject.optString("urltype"));
            pingback.addParam2("effectiveurl",jsonObject.optString("effectiveurl"));
            pingback.addParam2("server_ip",jsonObject.optString("server_ip"));
            pingback.addParam2("resptd",jsonObject.optString("resptd"));
            pingback.addParam2("respbody",jsonObject.optString("respbody"));
            pingback.addParam2("tscl",jsonObject.optString("tscl"));
            pingback.addParam2("httpcode",jsonObject.optString("httpcode"));
            pingback.addParam2("elapse",jsonObject.optString("elapse"));
            pingback.addParam2("retrytime",jsonObject.optString("retrytime"));
            pingback.send();
        } catch (Exception	e){
    }
    }

    private static String getHtFlag() {
        // The ht value is inverted: htFlag true reports "0", and false, the default, reports "1".
        return htFlag ? "0" : "1";
    }

    private static String getMulticastFlag() {
        // The hnc DVB live mode always reports "2", whatever the multicast flag is.
        if (GroupAccountUtils.isHncDvbLive()) {
            return "2";
        }
        return isMulticast ? "1" : "0";
    }

    public static String getVvFrom() {
        return vvFrom;
    }

    public static void sendLiveEndAd(String rpage, String videoDuration) {
        LivePingback adPingback = new LivePingback("LIVE_END_AD");
        // The end-ad report always says no ad (isad "0") and leaves the ad count, durations and
        // states empty.
        adPingback.addParam("t", "11");
        adPingback.addParam("td", "0");
        adPingback.addParam("isad", "0");
        adPingback.addParam("adcount", "");
        adPingback.addParam("adtd", "");
        adPingback.addParam("vidtd", videoDuration);
        adPingback.addParam("time1", "");
        adPingback.addParam("time2", "");
        adPingback.addParam("state1", "");
        adPingback.addParam("rpage", rpage);

        adPingback.send();
    }

    public static void sendLivePlayTime(String json) {
        // The whole play-time JSON string goes unparsed into the single tm field.
        LivePingback adPingback = new LivePingback("LIVE_PLAY_TIME");
        adPingback.addParam("t", "2");
        adPingback.addParam("tm", json);
        adPingback.send();
    }

    public static void sendLiveStartAd(String rpage, String videoDuration) {
        LivePingback adPingback = new LivePingback("LIVE_START_AD");
        adPingback.addParam("t", "11");
        adPingback.addParam("td", "0");
        adPingback.addParam("isad", "0");
        adPingback.addParam("vidtd", videoDuration);
        adPingback.addParam("flash", "");
        adPingback.addParam("time1", "");
        adPingback.addParam("time2", "");
        adPingback.addParam("state1", "");
        adPingback.addParam("rpage", rpage);

        // Unlike the end-ad report, the start-ad report carries flash and retryed instead of
        // adcount and adtd.
        adPingback.addParam("retryed", "0");
        adPingback.send();
    }

    public static void setArea(String localLandmarkId) {
        areaCode = localLandmarkId;
    }

    public static void setBucketName(String name) {
        bucketName = name;
    }

    public static void setEventId(String id) {
        eventId = id;
    }

    public static void setDefaultVvFrom(String vvFrom) {
        defaultVvFrom = vvFrom;
    }

    public static void setIsWindow(boolean f) {
        isWindow = f ? "1" : "0";
    }
    
    @Override
    protected void addCommonParams() {
        // Reads the static fields at the time it runs, so each pingback carries the latest shared
        // context; cityID and countyID are fetched from the account manager on every call.
        super.addCommonParams();
        
        addParam("r", referer);
        addParam("e", eKeyEventId);
        addParam("continueid", continueId);
        addParam("c1", "101221");
        addParam("c2", c2Value);
        addParam("ra", "2");
        addParam("playmode", playMode);
        addParam("is_window", isWindow);
        addParam("vvfrom", vvFrom);
        addParam("s2", s2Value);
        addParam("s3", s3Value);
        addParam("tabsrc", tabSource);
        addParam("player", player);
        
        // sdkv through push_pu, except news_type, are always sent empty.
        addParam("sdkv", "");
        addParam("fromc1", "");
        addParam("ravd", "");
        addParam("plid", "");
        addParam("qy_prv", "");
        addParam("news_type", newsType);
        addParam("ischlst", "");
        addParam("push_hu", "");
        addParam("push_pu", "");
        addParam("ht", getHtFlag());
        addParam("hcdn", "");
        addParam("isMulticast", getMulticastFlag());
        addParam("area", areaCode);
        addParam("bucketName", bucketName);
        addParam("eventId", eventId);
        addParam("cityID", GetInterfaceTools.getIGalaAccountManager().getAreaIdCity());
        addParam("countyID", GetInterfaceTools.getIGalaAccountManager().getAreaIdCounty());
    }

    /**
     * Promotes the pending s2/s3 sources to the reported values, both in the shared fields and in
     * this instance's params. Until this runs, setS2AndS3Sources has no effect on what is sent.
     */
    void updateS2S3() {
        s2Value = s2Source;
        s3Value = s3Source;

        // put to params
        addParam("s2", s2Value);
        addParam("s3", s3Value);

        LogUtils.d("Live/LivePingBack", "updateS23 s2:", s2Value, ",s3:", s3Value);
    }

    void initVvFrom() {
        // vvFrom is replaced by the default on each call, and defaultVvFrom starts as "click".
        vvFrom = defaultVvFrom;
        addParam("vvfrom", vvFrom);
    }

    public void refreshContinueId() {
        // Generates a new id through PingBackUtils and shares it through the static field, so
        // later pingbacks reuse it until the next refresh.
        continueId = PingBackUtils.createEventId();
        addParam("continueid", continueId);
    }

    public void refreshEventId() {
        eKeyEventId = PingBackUtils.createEventId();
        addParam("e", eKeyEventId);
    }

    public static void setS2AndS3Sources(String source2, String source3) {
        s2Source = source2;
        s3Source = source3;
    }

    public static void setS2Source(String s2) {
        // Setting only s2 also clears any pending s3 source to an empty string.
        setS2AndS3Sources(s2, "");
    }

    public void setWindowFlag(boolean f) {
        isWindow = f ? "1" : "0";
        addParam("is_window", isWindow);
    }

    public void setC2Value(String c2Value) {
        // c2Value is static, so this assignment changes c2 for every later LivePingback, not just
        // this one.
        this.c2Value = c2Value;
        addParam("c2", this.c2Value);
    }

    public void setReferer(String r) {
         referer = r;
        addParam("r", referer);
    }

    public void setHtFlag(boolean htFlag) {
        this.htFlag = htFlag;
        addParam("ht", getHtFlag());
    }

    public void setMulticast(boolean isMulticast) {
        this.isMulticast = isMulticast;
        addParam("isMulticast", getMulticastFlag());
    }

    public void setNewsType(String type) {
        this.newsType = type;
        addParam("news_type", newsType);
    }

    @Override
    public void send() {
        // tvAILive 播放模式下不发送
        if ("tvAILive".equals(playMode)) {
            return;
        }
        super.send();
    }

    public void setPlayMode(String mode) {
        this.playMode = mode;
        addParam("playmode", playMode);
    }

    public void setPlayer(String player) {
        this.player = player;
        addParam("player", player);
    }

    public static void setTabSource(String source) {
        tabSource = source;
    }
}
