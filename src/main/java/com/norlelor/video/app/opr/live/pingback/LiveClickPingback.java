/*
 * Builds click pingbacks for live player pages: the live player overlay, the live and playback
 * program guides, and voice entry. addCommonParams fixes t "20", rt "i" and c1 "101221", and adds
 * r, suggest, intention and count as empty values. The chainable setters then write rpage, block,
 * rseat, r, c1 and count for each event. The create factories return the pingback for the caller
 * to adjust and send, while the send methods fill every field from their arguments and send at
 * once.
 */
package com.norlelor.video.app.opr.live.pingback;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePingBack;

public class LiveClickPingback extends LivePingBack {
	public LiveClickPingback(String eventId) {
		super(eventId);
	}

	@Override
	protected void addCommonParams() {
		super.addCommonParams();
		addParam("t", "20");
		addParam("rt", "i");
		addParam("r", "");
		addParam("c1", "101221");
		addParam("suggest", "");
		addParam("intention", "");
		addParam("count", "");
	}

	/**
	 * The rpage, r and c1 setters are private, so outside code can only change block, rseat and
	 * count on a created pingback.
	 */
	private LiveClickPingback setRpage(String rpage) {
		addParam("rpage", rpage);
		return this;
	}

	public LiveClickPingback setBlock(String block) {
		addParam("block", block);
		return this;
	}

	public LiveClickPingback setRseat(String rseat) {
		addParam("rseat", rseat);
		return this;
	}

	private LiveClickPingback setReferer(String referer) {
		addParam("r", referer);
		return this;
	}
	
	private LiveClickPingback setC1(String c1) {
        addParam("c1", c1);
        return this;
    }

	public LiveClickPingback setCount(String count) {
		addParam("count", count);
		return this;
	}

	public static LiveClickPingback createRecommendVideosClick(int c1, long qpId, int rseat) {
		LiveClickPingback pingback = new LiveClickPingback("CLICK_RECOMMEND_VIDEOS");
		pingback.setRpage("liveplayer");
		pingback.setBlock("recommendSupernatant");
		pingback.setRseat("");
		// c1 is set from the caller's number instead of the fixed value, and the qpId is reported
		// as r.
		pingback.setC1(String.valueOf(c1));
		pingback.setReferer(String.valueOf(qpId));
		// The zero-based rseat is reported one-based in count while rseat itself stays empty, so
		// rseat 2 gives count "3".
		pingback.setCount(String.valueOf(rseat +1));
		return pingback;
	}

	public static LiveClickPingback createLiveMenuClick(String count) {
		LiveClickPingback pingback = new LiveClickPingback("CLICK_LIVE_MENU");
		pingback.setRpage("liveplayer");
		pingback.setBlock("liveRecommendVodNews");
		pingback.setRseat("");
		pingback.setC1("");
		pingback.setCount(count);
		return pingback;
	}

	public static LiveClickPingback createPlaybackEpgClick() {
		LiveClickPingback pingback = new LiveClickPingback("CLICK_PLAYBACK_EPG");
		// Only rpage is set here; callers fill block and rseat through the public setters before
		// sending.
		pingback.setRpage("playback_epg");
		return pingback;
	}

    public static LiveClickPingback createVoiceUpLive() {
        LiveClickPingback pingback = new LiveClickPingback("VOICE_UP_LIVE");
		pingback.setBlock("");
		pingback.setRseat("");
		pingback.setRpage("voice_live");
		return pingback;
    }

    /**
     * 发送直播节目单的点击pingback全量字段
     * @param block
     * 子块
     * @param rseat
     * 子块下的第几个出现的点击Item
     * @param r
     * 所属回放频道id
     */
    public static void sendLiveEpgClick(String block, String rseat, String r) {
        LiveClickPingback pingback = new LiveClickPingback("CLICK_LIVE_EPG");
        pingback.setRpage("live_epg");
        pingback.setBlock(block);
        pingback.setRseat(rseat);
        pingback.setReferer(r);
        pingback.send();
    }

    /**
     * 发送回放节目单的点击pingback全量字段
     * @param block
     * 子块
     * @param rseat
     * 子块下的第几个出现的点击Item
     * @param r
     * 所属回放频道id
     */
    public static void sendPlaybackEpgClick(String block, String rseat, String r) {
        LiveClickPingback pingback = new LiveClickPingback("CLICK_PLAYBACK_EPG");
        pingback.setRpage("playback_epg");
        pingback.setBlock(block);
        pingback.setRseat(rseat);
        pingback.setReferer(r);
        pingback.send();
    }
}
