/*
 * Builds display pingbacks for the live player. Each static factory creates an instance with its
 * own key, fills qtcurl, block and c1 through the private setters, and adds extras such as count
 * where an event needs them. Every factory except showPlaybackEpgMyChannel returns the pingback
 * without sending it, so the caller chooses when to send; that one sends at once. addCommonParams
 * adds t=21 and empty r, qpid, suggest and intention on top of the parent's common set.
 */
package com.norlelor.video.app.opr.live.pingback;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePingBack;

public class LiveShowPingBack extends LivePingBack {
    public static LiveShowPingBack showChannelList() {
        LiveShowPingBack pingBack = new LiveShowPingBack("SHOW_CHANNEL_LIST");
        pingBack.setQtcurl("liveplayer");
        pingBack.setBlock("live_infopanel");
        pingBack.setC1("101221");
        return pingBack;
    }

    public static LiveShowPingBack showProgramList() {
        LiveShowPingBack pingBack = new LiveShowPingBack("SHOW_PROGRAM_LIST");
        pingBack.setQtcurl("liveplayer");
        pingBack.setBlock("live_listpanel");
        pingBack.setC1("101221");
        return pingBack;
    }

    /**
     * Unlike the channel and program panels, this one leaves c1 empty and sends count as an empty
     * string.
     */
    public static LiveShowPingBack showRecommendMsg() {
        LiveShowPingBack pingBack = new LiveShowPingBack("SHOW_RECOMMEND_MSG");
        pingBack.setQtcurl("liveplayer");
        pingBack.setBlock("liveRecommendVodNews");
        pingBack.setC1("");
        pingBack.addParam("count", "");
        return pingBack;
    }

    public static LiveShowPingBack showRecommendVideos(int index) {
        LiveShowPingBack pingBack = new LiveShowPingBack("SHOW_RECOMMEND_VIDEOS");
        pingBack.setQtcurl("liveplayer");
        pingBack.setBlock("recommendSupernatant");
        pingBack.setC1("");
        // count is one-based: index 0 is sent as "1" and index 4 as "5".
        pingBack.addParam("count", String.valueOf(index + 1));
        return pingBack;
    }

    public static LiveShowPingBack showTimeShift() {
        LiveShowPingBack pingBack = new LiveShowPingBack("SHOW_TIME_SHIFT");
        pingBack.setQtcurl("liveplayer");
        pingBack.setBlock("liveseek");
        pingBack.setC1("101221");
        return pingBack;
    }

    /**
     * Uses its own qtcurl and leaves block and c1 empty.
     */
    public static LiveShowPingBack showOverseasPlay() {
        LiveShowPingBack pingBack = new LiveShowPingBack("SHOW_OVERSEAS_PLAY");
        pingBack.setQtcurl("sichuan-overseas-play");
        pingBack.setBlock("");
        pingBack.setC1("");
        return pingBack;
    }

    public static LiveShowPingBack showPlaybackEpg() {
        LiveShowPingBack pingBack = new LiveShowPingBack("SHOW_PLAYBACK_EPG");
        pingBack.setQtcurl("playback_EPG");
        pingBack.setBlock("playback_EPG");
        pingBack.setC1("");
        return pingBack;
    }

    /**
     * Returns nothing because it sends the pingback itself. qpid is added empty here as well as in
     * addCommonParams.
     */
    public static void showPlaybackEpgMyChannel() {
        LiveShowPingBack pingBack = new LiveShowPingBack("PLAYBACK_EPG_SHOW_MY_CHANNEL");
        pingBack.setQtcurl("playback_EPG");
        pingBack.setBlock("mychannel");
        pingBack.setC1("");
        pingBack.addParam("qpid", "");
        pingBack.send();
    }

    /**
     * Adds keys that every show event carries on top of the parent's common parameters. The empty
     * values keep these keys present even when there is nothing to report.
     */
    @Override
    protected void addCommonParams() {
        super.addCommonParams();
        addParam("t", "21");
        addParam("r", "");
        addParam("qpid", "");
        addParam("suggest", "");
        addParam("intention", "");
    }

    public LiveShowPingBack(String key) {
        super(key);
    }

    private LiveShowPingBack setQtcurl(String qtcurl) {
        addParam("qtcurl", qtcurl);
        return this;
    }

    private LiveShowPingBack setBlock(String block) {
        addParam("block", block);
        return this;
    }

    private LiveShowPingBack setC1(String c1) {
        addParam("c1", c1);
        return this;
    }
}
