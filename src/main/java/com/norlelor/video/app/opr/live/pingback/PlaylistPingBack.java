/*
 * Builds pingbacks for the playback playlist card. playlistClick reports a click with t=20 and a
 * one-based rseat, and playlistShow reports the card being shown with t=21. Both return the
 * pingback without sending it. addCommonParams adds block=playlistcard and c1=101221 to every
 * instance.
 */
package com.norlelor.video.app.opr.live.pingback;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePingBack;

public class PlaylistPingBack extends LivePingBack {

    public static PlaylistPingBack playlistClick(int rSeat) {
        PlaylistPingBack pingBack = new PlaylistPingBack("PINGBACK_PLAYLIST_CLICK");
        pingBack.addParam("rpage", "playbackplayer");
        // rseat is one-based: rSeat 2 is sent as "3".
        pingBack.addParam("rseat", String.valueOf(rSeat + 1));
        pingBack.addParam("r", "");
        pingBack.addParam("suggest", "");
        pingBack.addParam("count", "");
        pingBack.addParam("t", "20");
        return pingBack;
    }

    public static PlaylistPingBack playlistShow() {
        PlaylistPingBack pingBack = new PlaylistPingBack("PINGBACK_PLAYLIST_SHOW");
        pingBack.addParam("qtcurl", "playbackplayer");
        pingBack.addParam("qpid", "");
        pingBack.addParam("intention", "");
        pingBack.addParam("t", "21");
        return pingBack;
    }

    @Override
    protected void addCommonParams() {
        super.addCommonParams();
        addParam("block", "playlistcard");
        addParam("c1", "101221");
    }

    /**
     * The constructor is protected, so instances come from the factories, subclasses or this
     * package.
     */
    protected PlaylistPingBack(String key) {
        super(key);
    }
}
