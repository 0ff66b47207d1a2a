/*
 * Creates live recognition panel pingbacks, each with a block and, in most factories, an rseat and
 * a record id on top of the common parameters. Unlike AIRecogPingBack, it keeps no static id, only
 * a static referrer. Its fixed set adds rpage, empty suggest, intention and count, and t set to
 * 20. Several factories then overwrite the default c1.
 */
package com.norlelor.video.app.recog.airecognize.pingback;

import android.text.TextUtils;

import java.util.Locale;

/**
 * desc: AI识别PingBack
 */

public class LivePingBack extends AIPingBack {
    /**
     * This is static, so setReferrer affects each later instance; addCommonParams reads it during
     * construction.
     */
    private static String referrer = "";

    protected LivePingBack(String type) {
        super(type);
    }

    private LivePingBack setRecordId(String recordId) {
        addParam("r", recordId);
        return this;
    }

    private LivePingBack setRseat(String rseat) {
        addParam("rseat", rseat);
        return this;
    }

    public LivePingBack setBlock(String block) {
        addParam("block", block);
        return this;
    }

    public static LivePingBack forRecom(int position, int result, String circleId) {
        LivePingBack pingBack = new LivePingBack("RECOM_LIVE");
        pingBack.setBlock("recom_live");
        // rseat encodes the position, formatted with the default locale; for example, position 2
        // gives 2_live.
        pingBack.setRseat(String.format(Locale.getDefault(), "%d_live", position));
        // This replaces the fixed c1 value with the numeric result; for example, 1 becomes "1".
        pingBack.addParam("c1", result + "");
        pingBack.setRecordId(circleId);
        return pingBack;
    }

    public static LivePingBack forRelationship(String starId, int position, String label) {
        LivePingBack pingBack = new LivePingBack("RELATIONSHIP_LIVE");
        pingBack.setBlock("relationship_live_" + starId);
        // For example, position 3 with the label info gives 3_info.
        pingBack.setRseat(String.format(Locale.getDefault(), "%d_%s", position, label));
        // c1 is cleared here, which overrides the fixed default from addCommonParams.
        pingBack.addParam("c1", "");
        pingBack.setRecordId("");
        return pingBack;
    }

    public static LivePingBack forStar(String starId) {
        LivePingBack pingBack = new LivePingBack("STAR_LIVE");
        pingBack.setBlock("star_live");
        // forStar and forStarItem share the same type and block and differ only in rseat; both
        // keep the default c1.
        pingBack.setRseat("stardetail_live");
        pingBack.setRecordId(starId);
        return pingBack;
    }

    public static LivePingBack forStarItem(String starId) {
        LivePingBack pingBack = new LivePingBack("STAR_LIVE");
        pingBack.setBlock("star_live");
        pingBack.setRseat("star_item_live");
        pingBack.setRecordId(starId);
        return pingBack;
    }

    public static LivePingBack forVoice() {
        LivePingBack pingBack = new LivePingBack("VOICE_AIRECOG_LIVE");
        pingBack.setBlock("voice_airecog_live");
        pingBack.setRseat("");
        pingBack.setRecordId("");
        pingBack.addParam("c1", "");
        return pingBack;
    }

    public static void setReferrer(String referrer) {
        LivePingBack.referrer = referrer;
    }

    @Override
    protected void addCommonParams() {
        super.addCommonParams();
        addParam("rpage", "airecog_panel_live");
        // These values are added after the common params, so they replace any common keys with the
        // same names, and factories can still replace c1 afterwards.
        addParam("c1", "101221");
        addParam("suggest", "");
        addParam("intention", "");
        addParam("count", "");
        addParam("t", "20");
        if (!TextUtils.isEmpty(referrer)) {
            addParam("rfr", referrer);
        }
    }
}
