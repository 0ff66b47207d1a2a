package com.norlelor.video.app.player.recommend;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.player.pingback.babel.BabelPingback;
import com.norlelor.video.player.pingback.babel.BabelPingbackCoreDefinition;
import com.norlelor.video.player.pingback.babel.BabelPingbackService;

/**
 * Static holder for the recommend-overlay pingbacks. OPTYPE and the source-video fields are
 * process-wide and shared by every send method, so setOpType and setSourceVideo must run before
 * the overlay's pingbacks fire, or those pingbacks carry the previous session's values.
 */
public class AIRecommendBabelPingbackUtils {
    /**
     * Starts empty so a pingback sent before setOpType still gets a non-null OPTYPE value; it is
     * never reset, only overwritten by a known code.
     */
    private static String opType = "";
    private static String sourceAlbumId = "";
    private static String sourceChannelId = "";
    private static String sourceTvId = "";

    /**
     * Focus-area click. The target video's position, channel, tvId and albumId are attached only
     * when the rseat is "正片" or "later"; for any other rseat, iVideo and str3 are ignored.
     */
    public static void sendFocusClickPingback(String str, String str2, String str3, IVideo iVideo) {
        String valueOf;
        String tvId;
        String albumId;
        BabelPingback obtain = BabelPingback.obtain();
        obtain.setType(BabelPingbackCoreDefinition.PingbackType.CLICK);
        obtain.setTag("click_airecom_focus");
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.BLOCK.getKey(), "recommend_focus");
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.RSEAT.getKey(), str);
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.TM.getKey(), str2);
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.OPTYPE.getKey(), opType);
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.SC1.getKey(), sourceChannelId);
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.SQPID.getKey(), sourceTvId);
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.SAID.getKey(), sourceAlbumId);
        // The literal comparison is case- and text-exact, so a caller passing a trimmed or
        // translated label silently loses the target-video fields.
        if ("正片".equals(str) || "later".equals(str)) {
            String str4 = "";
            // A null video still sends the event, with C1, R and AID as empty strings rather than
            // omitting them.
            if (iVideo != null) {
                // getChannelId is turned into text with String.valueOf, so channel 7 becomes "7".
                valueOf = String.valueOf(iVideo.getChannelId());
                tvId = iVideo.getTvId();
                albumId = iVideo.getAlbumId();
            } else {
                albumId = str4;
                valueOf = albumId;
                tvId = valueOf;
            }
            obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.IPOSITION.getKey(), str3);
            obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.C1.getKey(), valueOf);
            obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.R.getKey(), tvId);
            obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.AID.getKey(), albumId);
        }
        BabelPingbackService.INSTANCE.send(obtain);
    }

    /**
     * Same block and tag as sendFocusClickPingback but with no TM and no target video; use it for
     * focus clicks that have neither.
     */
    public static void sendFocusSeatPingback(String str) {
        BabelPingback obtain = BabelPingback.obtain();
        obtain.setType(BabelPingbackCoreDefinition.PingbackType.CLICK);
        obtain.setTag("click_airecom_focus");
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.BLOCK.getKey(), "recommend_focus");
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.RSEAT.getKey(), str);
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.OPTYPE.getKey(), opType);
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.SC1.getKey(), sourceChannelId);
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.SQPID.getKey(), sourceTvId);
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.SAID.getKey(), sourceAlbumId);
        BabelPingbackService.INSTANCE.send(obtain);
    }

    /**
     * Auto exit from the focus area. RSEAT is fixed to "auto_exit" and IPOSITION is always "1",
     * whatever item was shown.
     */
    public static void sendAutoExitFocusPingback(String str, IVideo iVideo) {
        String valueOf;
        String tvId;
        String albumId;
        BabelPingback obtain = BabelPingback.obtain();
        obtain.setType(BabelPingbackCoreDefinition.PingbackType.CLICK);
        obtain.setTag("click_airecom_focus");
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.BLOCK.getKey(), "recommend_focus");
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.RSEAT.getKey(), "auto_exit");
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.TM.getKey(), str);
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.OPTYPE.getKey(), opType);
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.SC1.getKey(), sourceChannelId);
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.SQPID.getKey(), sourceTvId);
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.SAID.getKey(), sourceAlbumId);
        String str2 = "";
        // Null video yields empty C1, R and AID so the event still goes out with a stable key set.
        if (iVideo != null) {
            valueOf = String.valueOf(iVideo.getChannelId());
            tvId = iVideo.getTvId();
            albumId = iVideo.getAlbumId();
        } else {
            albumId = str2;
            valueOf = albumId;
            tvId = valueOf;
        }
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.IPOSITION.getKey(), "1");
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.C1.getKey(), valueOf);
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.R.getKey(), tvId);
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.AID.getKey(), albumId);
        BabelPingbackService.INSTANCE.send(obtain);
    }

    /**
     * OK on a list item. str is the item's position, sent as IPOSITION; the video fields are read
     * before the pingback is obtained, but a null video only empties them.
     */
    public static void sendListItemClickPingback(String str, IVideo iVideo) {
        String valueOf;
        String tvId;
        String albumId;
        String str2 = "";
        if (iVideo != null) {
            valueOf = String.valueOf(iVideo.getChannelId());
            tvId = iVideo.getTvId();
            albumId = iVideo.getAlbumId();
        } else {
            albumId = str2;
            valueOf = albumId;
            tvId = valueOf;
        }
        BabelPingback obtain = BabelPingback.obtain();
        obtain.setType(BabelPingbackCoreDefinition.PingbackType.CLICK);
        obtain.setTag("click_airecom_list");
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.BLOCK.getKey(), "recommend_list");
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.RSEAT.getKey(), "ok");
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.OPTYPE.getKey(), opType);
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.SC1.getKey(), sourceChannelId);
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.SQPID.getKey(), sourceTvId);
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.SAID.getKey(), sourceAlbumId);
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.IPOSITION.getKey(), str);
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.C1.getKey(), valueOf);
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.R.getKey(), tvId);
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.AID.getKey(), albumId);
        BabelPingbackService.INSTANCE.send(obtain);
    }

    /**
     * List key press. TM is added only when str is "back", so str2 is ignored for every other
     * rseat.
     */
    public static void sendListBackClickPingback(String str, String str2) {
        BabelPingback obtain = BabelPingback.obtain();
        obtain.setType(BabelPingbackCoreDefinition.PingbackType.CLICK);
        obtain.setTag("click_airecom_list");
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.BLOCK.getKey(), "recommend_list");
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.RSEAT.getKey(), str);
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.OPTYPE.getKey(), opType);
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.SC1.getKey(), sourceChannelId);
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.SQPID.getKey(), sourceTvId);
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.SAID.getKey(), sourceAlbumId);
        if ("back".equals(str)) {
            obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.TM.getKey(), str2);
        }
        BabelPingbackService.INSTANCE.send(obtain);
    }

    /**
     * Exit-dialog click without item data; the source-video and OPTYPE fields are not sent on this
     * block.
     */
    public static void sendExitDialogClickPingback(String str) {
        BabelPingback obtain = BabelPingback.obtain();
        obtain.setType(BabelPingbackCoreDefinition.PingbackType.CLICK);
        obtain.setTag("click_airecom_exit_dialog");
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.BLOCK.getKey(), "recom_exit");
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.RSEAT.getKey(), str);
        BabelPingbackService.INSTANCE.send(obtain);
    }

    /**
     * Exit-dialog item click; the caller supplies position, channel, tvId and albumId already as
     * strings, with no fallback for null.
     */
    public static void sendExitDialogItemClickPingback(String str, String str2, String str3, String str4) {
        BabelPingback obtain = BabelPingback.obtain();
        obtain.setType(BabelPingbackCoreDefinition.PingbackType.CLICK);
        obtain.setTag("click_airecom_exit_dialog");
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.BLOCK.getKey(), "recom_exit");
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.RSEAT.getKey(), "item");
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.IPOSITION.getKey(), str);
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.C1.getKey(), str2);
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.R.getKey(), str3);
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.AID.getKey(), str4);
        BabelPingbackService.INSTANCE.send(obtain);
    }

    /**
     * Shows the exit dialog. The log text names the tip overlay method, so searching logs by
     * method name will not find this event.
     */
    public static void sendExitDialogShowPingback() {
        LogUtils.d("PlayerAIRecommendBabelPingbackutils", "sendAIRecomTipOverlayShowPingback");
        BabelPingback obtain = BabelPingback.obtain();
        obtain.setType(BabelPingbackCoreDefinition.PingbackType.BLOCKSHOW);
        obtain.setTag("blockshow_airecom_exit_dialog");
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.BLOCK.getKey(), "recom_exit");
        BabelPingbackService.INSTANCE.send(obtain);
    }

    /**
     * Tip click. Tip pingbacks carry neither OPTYPE nor the source video.
     */
    public static void sendTipClickPingback(String str, String str2) {
        BabelPingback obtain = BabelPingback.obtain();
        obtain.setType(BabelPingbackCoreDefinition.PingbackType.CLICK);
        obtain.setTag("click_airecom_tips");
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.BLOCK.getKey(), "tips");
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.TIPTYPE.getKey(), "recom_tip");
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.RSEAT.getKey(), str);
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.TM.getKey(), str2);
        BabelPingbackService.INSTANCE.send(obtain);
    }

    /**
     * Tip overlay shown; str goes out as PT and str2 as DURATION, both passed through unchanged.
     */
    public static void sendTipOverlayShowPingback(String str, String str2) {
        LogUtils.d("PlayerAIRecommendBabelPingbackutils", "sendAIRecomTipOverlayShowPingback");
        BabelPingback obtain = BabelPingback.obtain();
        obtain.setType(BabelPingbackCoreDefinition.PingbackType.BLOCKSHOW);
        obtain.setTag("blockshow_airecom_tips");
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.BLOCK.getKey(), "tips");
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.TIPTYPE.getKey(), "recom_tip");
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.PT.getKey(), str);
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.DURATION.getKey(), str2);
        BabelPingbackService.INSTANCE.send(obtain);
    }

    // Maps the trigger code to the OPTYPE value; unknown codes keep the previous value.
    public static void setOpType(int i) {
        if (i == 100) {
            opType = "tips_ok";
        } else if (i == 101) {
            opType = "tips_none";
        } else if (i == 102) {
            opType = "player_none";
        } else if (i == 103) {
            opType = "recom_exit";
        } else if (i == 104) {
            opType = "item";
        }
        LogUtils.i("PlayerAIRecommendBabelPingbackutils", "setAIRecommendShowInfo OPTYPE=", opType);
    }

    /**
     * Records the video the recommendation started from, sent as SC1, SQPID and SAID on later
     * focus and list pingbacks. Passing null clears all three to empty strings.
     */
    public static void setSourceVideo(IVideo iVideo) {
        String str;
        String str2;
        String str3 = "";
        // When a video is present, its channel id is converted with String.valueOf; otherwise str3
        // stays empty and is copied to the other two fields.
        if (iVideo != null) {
            str3 = String.valueOf(iVideo.getChannelId());
            str2 = iVideo.getTvId();
            str = iVideo.getAlbumId();
        } else {
            str2 = str3;
            str = str2;
        }
        sourceChannelId = str3;
        sourceTvId = str2;
        sourceAlbumId = str;
        LogUtils.i("PlayerAIRecommendBabelPingbackutils", "setAIRecommendSourceVideoBeforeShow SC1=", sourceChannelId, " SQPID=", sourceTvId, " SAID=", sourceAlbumId, " sourceVideo=", iVideo);
    }
}
