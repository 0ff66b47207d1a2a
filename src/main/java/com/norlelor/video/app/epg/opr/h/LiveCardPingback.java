/*
 * Sends live-card click pingbacks. Each static sender creates an instance for one event, sets the
 * page and block, optionally sets seat, channel and source, and then sends it. addCommonParams
 * supplies the shared click type and blank defaults.
 */
package com.norlelor.video.app.epg.opr.h;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePingBack;

public class LiveCardPingback extends LivePingBack {
    public LiveCardPingback(String eventId) {
        super(eventId);
    }

    private void setSeatIndex(String seatIndex) {
        addParam("rseat", seatIndex);
    }

    private void setBlock(String block) {
        addParam("block", block);
    }

    private void setChannelId(String channelId) {
        addParam("c1", channelId);
    }

    public static void sendLiveWindowClick() {
        sendClick("CLICK_LIVE_WINDOW", "live_window");
    }

    public static void sendPlaybackCardClick() {
        sendClick("CLICK_PLAYBACK_CARD", "playback_list");
    }

    public static void sendAllChannelClick() {
        sendClick("CLICK_HOME_ALL_CHANNEL", "allChannel");
    }

    public static void sendRecommendChannelClick(String source, int seatIndex) {
        LiveCardPingback pingback = new LiveCardPingback("CLICK_RECOMMEND_LIVE_CHANNEL");
        pingback.addParam("rpage", "live_card");
        pingback.setBlock("recommendChannel");
        // Seat numbers are one-based in the event, so seat index 0 is sent as "1".
        pingback.setSeatIndex(String.valueOf(seatIndex + 1));
        pingback.setChannelId("101221");
        pingback.addParam("r", source);
        pingback.send();
    }

    /**
     * Common path for the three fixed clicks, which differ only in event id and block.
     */
    private static void sendClick(String eventId, String block) {
        LiveCardPingback pingBack = new LiveCardPingback(eventId);
        pingBack.addParam("rpage", "live_card");
        pingBack.setBlock(block);
        pingBack.send();
    }

    @Override
    protected void addCommonParams() {
        super.addCommonParams();
        addParam("t", "20");
        addParam("r", "");
        // rpage is set here and also by each sender, with the same value both times.
        addParam("rpage", "live_card");
        addParam("suggest", "");
        addParam("intention", "");
        addParam("count", "");
    }
}
