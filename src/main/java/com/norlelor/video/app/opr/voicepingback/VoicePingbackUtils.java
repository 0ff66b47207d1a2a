/*
 * Builds and posts voice-search pingbacks: one page-show event with t=21 and several click events
 * with t=20. Each public method goes through a dispatch step that hands the send to JM.postAsync
 * when called on the UI thread and otherwise sends inline. The page-show send stores its
 * six-character page type code in PingBackCollectionFieldUtils. Every click reads that stored code
 * back for its intention field, and card and play clicks also use it to choose block or seat, so
 * clicks reflect the last page shown.
 */
package com.norlelor.video.app.opr.voicepingback;

import com.norlelor.video.app.opr.voice.model.VoiceSearchPageType;
import com.norlelor.video.job.JM;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.RunUtil;
import com.norlelor.video.lib.share.pingback.PingBackCollectionFieldUtils;
import com.norlelor.video.lib.share.pingback.PingBackParams;

public class VoicePingbackUtils {

    /**
     * Maps a page type to a six-character code; for example LIVE_VOD gives 110000 and STAR_VOD
     * gives 100010. PROGRAMLIST gives 000001 when data is ready and 000002 otherwise, unlisted
     * types give an empty string, and a null type throws NullPointerException from the switch.
     */
    private String getPageTypeCode(VoiceSearchPageType voiceSearchPageType, boolean isDataReady) {
        switch (voiceSearchPageType) {
            case ONLY_VOD:
                return "100000";
            case ONLY_LIVE:
                return "010000";
            case ONLY_PLAYBACK:
                return "001000";
            case ONLY_RECOMMEND:
                return "000100";
            case LIVE_VOD:
                return "110000";
            case LIVE_PLAYBACK:
                return "011000";
            case LIVE_VOD_PLAYBACK:
                return "111000";
            case VOD_PLAYBACK:
                return "101000";
            case STAR_VOD:
                return "100010";
            case PROGRAMLIST:
                return isDataReady ? "000001" : "000002";
            default:
                return "";
        }
    }

    /**
     * The fixed fields t=20, rt=i and optype=1 mark a click; the remaining values come from the
     * caller unchanged.
     */
    private void sendClickPingback(final String rpage, final String block, final String c1, final String r, final String rseat, final String suggest, final String intention, final String count) {
        PingBackParams params = new PingBackParams();
        params.add("t", "20").add("rt", "i").add("rpage", rpage).add("block", block).add("c1", c1).add("rseat", rseat).add("r", r).add("e", PingBackCollectionFieldUtils.getVoicePageE()).add("optype", "1").add("suggest", suggest).add("intention", intention).add("count", count);
        PingBack.getInstance().postPingBackToLongYuan(params.build());
        LogUtils.d("VoicePingbackUtils", "sendClickPingback::> rpage = ", rpage, " ;block = ", block, " ;c1= ", c1, " ; r= ", r, " ;rseat = ", rseat, " ;suggest= ", suggest, " ;intention = ", intention, " ;count =", count, " ;e = ", PingBackCollectionFieldUtils.getVoicePageE(), " ;optype = 1.");
    }

    private void dispatchClickPingback(final String rpage, final String block, final String c1, final String r, final String rseat, final String suggest, final String intention, final String count) {
        // Parameters are final so the anonymous Runnable can capture them; on the UI thread the
        // post is moved off that thread through JM.postAsync.
        if (RunUtil.isUiThread()) {
            JM.postAsync(new Runnable() {

                @Override
                public void run() {
                    VoicePingbackUtils.this.sendClickPingback(rpage, block, c1, r, rseat, suggest, intention, count);
                }
            });
        } else {
            sendClickPingback(rpage, block, c1, r, rseat, suggest, intention, count);
        }
    }

    private void sendPageShowPingback(VoiceSearchPageType voiceSearchPageType, int intention, boolean isDataReady) {
        String pageTypeCode = getPageTypeCode(voiceSearchPageType, isDataReady);
        PingBackParams params = new PingBackParams();
        params.add("t", "21").add("bstp", "1").add("qtcurl", "voice_search").add("block", "voice_result").add("rseat", pageTypeCode).add("c1", "").add("qpid", "").add("intention", intention + "");
        PingBack.getInstance().postPingBackToLongYuan(params.build());
        LogUtils.d("VoicePingbackUtils", "sendPageShow()->qtcurl = \"voice_search\" ;", "block = voice_result ; rseat = ", pageTypeCode, " ;intention = ", Integer.valueOf(intention));
        // Stored after posting; later click pingbacks read this value, so a click sent before any
        // page show reads whatever was stored earlier.
        PingBackCollectionFieldUtils.setVoicePageType(pageTypeCode);
    }

    public void sendBlockClickPingback(String block) {
        // Sends c1=101221 and passes the stored page type code as the intention field.
        dispatchClickPingback("voice_search", block, "101221", "", "", "", PingBackCollectionFieldUtils.getVoicePageType(), "");
    }

    public void dispatchPageShow(final VoiceSearchPageType voiceSearchPageType, final int intention, final boolean isDataReady) {
        if (RunUtil.isUiThread()) {
            JM.postAsync(new Runnable() {

                @Override
                public void run() {
                    VoicePingbackUtils.this.sendPageShowPingback(voiceSearchPageType, intention, isDataReady);
                }
            });
        } else {
            sendPageShowPingback(voiceSearchPageType, intention, isDataReady);
        }
    }

    public void sendCardClickPingback(int index, boolean z) {
        String block = "card_节目单";
        String c1 = "";
        String rseat = "";
        // Indexes 0 and 2 set seat 0 and 2. Index 1 on a program-list page (000001 or 000002) sets
        // seat 1 when z is true and 3 otherwise. On any other page, index 1 switches to the
        // alternate block with c1=101221 and an empty seat, and any other index sends an empty
        // seat.
        switch (index) {
            case 0:
                rseat = "0";
                break;
            case 1:
                String voicePageType = PingBackCollectionFieldUtils.getVoicePageType();
                if (voicePageType.equals("000001") || voicePageType.equals("000002")) {
                    rseat = z ? "1" : "3";
                } else {
                    block = "card_回看结果";
                    c1 = "101221";
                }
                break;
            case 2:
                rseat = "2";
                break;
            default:
                break;
        }
        dispatchClickPingback("voice_search", block, c1, "", rseat, "", PingBackCollectionFieldUtils.getVoicePageType(), "");
    }

    public void sendStarDetailPingback() {
        dispatchClickPingback("voice_search", "card_明星详情", "", "", "", "", PingBackCollectionFieldUtils.getVoicePageType(), "");
    }

    public void sendPlayCardPingback(String str) {
        // Uses the recommendation card block when the stored code is 000100 (ONLY_RECOMMEND) and
        // the other card block otherwise; str goes into the r field.
        dispatchClickPingback("voice_search", PingBackCollectionFieldUtils.getVoicePageType().equals("000100") ? "card_推荐结果" : "card_点播结果", "", str, "", "", PingBackCollectionFieldUtils.getVoicePageType(), "");
    }
}
