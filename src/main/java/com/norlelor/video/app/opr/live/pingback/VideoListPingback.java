/*
 * Builds the tvAILivePlayer video-list overlay pingbacks: category and program clicks with t "20",
 * and the list's show event with t "21". Only c1 "101221" is shared through addCommonParams. Each
 * factory sets its own rpage or qtcurl, block, remaining fields and t, then returns the pingback
 * unsent.
 */
package com.norlelor.video.app.opr.live.pingback;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePingBack;

public class VideoListPingback extends LivePingBack {
    protected VideoListPingback(String eventId) {
        super(eventId);
    }

    @Override
    protected void addCommonParams() {
        super.addCommonParams();
        addParam("c1", "101221");
    }

    public static VideoListPingback createCategoryClick(String r, int rseat) {
        VideoListPingback pingback = new VideoListPingback("PINGBACK_AILIVE_VIDEOLIST_CATEGORY_CLICK");
        pingback.addParam("rpage", "tvAILivePlayer");
        pingback.addParam("block", "Supernatant_videolist_category");
        // The zero-based rseat is sent one-based, so 0 becomes "1".
        pingback.addParam("rseat", String.valueOf(rseat+1));
        pingback.addParam("r", r);
        pingback.addParam("t", "20");
        return pingback;
    }

    public static VideoListPingback createProgramClick(String cp, String title, int rseat) {
        VideoListPingback pingback = new VideoListPingback("PINGBACK_AILIVE_VIDEOLIST_PROGRAM_CLICK");
        pingback.addParam("rpage", "tvAILivePlayer");
        pingback.addParam("block", "Supernatant_videolist_program");
        pingback.addParam("rseat", String.valueOf(rseat+1));
        // r joins the two strings with an underscore, so cp "abc" and title "News" give
        // "abc_News"; a null argument appears as the text "null".
        pingback.addParam("r", String.format("%s_%s", cp, title));
        pingback.addParam("t", "20");
        return pingback;
    }

    public static VideoListPingback createShow(String count) {
        VideoListPingback pingback = new VideoListPingback("PINGBACK_AILIVE_VIDEOLIST_SHOW");
        pingback.addParam("qtcurl", "tvAILivePlayer");
        pingback.addParam("block", "Supernatant_videolist");
        pingback.addParam("c2", "");
        pingback.addParam("qpid", "");
        pingback.addParam("r", "");
        pingback.addParam("count", count);
        pingback.addParam("t", "21");
        return pingback;
    }
}
