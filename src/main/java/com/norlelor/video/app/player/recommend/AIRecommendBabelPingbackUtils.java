/*
 * Builds and sends click and block-show analytics events for the AI recommendation focus area,
 * recommendation list, exit dialog and tip overlay. Each sender obtains a BabelPingback from
 * BabelPingback.obtain(), sets its type, tag and BLOCK, adds params and hands it to
 * BabelPingbackService.INSTANCE.send. Four static fields hold state shared by the focus and list
 * senders: OPTYPE, set by setOpType from a trigger code, and the source video's SC1, SQPID and
 * SAID, set by setSourceVideo. Those setters need to run before the focus and list events, because
 * each of those senders copies the fields as they stand at send time, and all four fields start
 * empty. The exit-dialog and tip senders read no shared state.
 */
package com.norlelor.video.app.player.recommend;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.player.pingback.babel.BabelPingback;
import com.norlelor.video.player.pingback.babel.BabelPingbackCoreDefinition;
import com.norlelor.video.player.pingback.babel.BabelPingbackService;

/**
 * Every member is static and the fields live for the whole process, so one setSourceVideo or
 * setOpType call changes what every later focus and list event reports until the next call.
 */
public class AIRecommendBabelPingbackUtils {
    /**
     * Sent as OPTYPE by the focus and list senders. It starts empty, so those events carry an
     * empty OPTYPE until setOpType receives one of the codes 100 to 104.
     */
    private static String opType = "";
    /**
     * The three source fields are written only together by setSourceVideo and are sent as SAID,
     * SC1 and SQPID. They keep their last values between events.
     */
    private static String sourceAlbumId = "";
    private static String sourceChannelId = "";
    private static String sourceTvId = "";

    /**
     * Focus-area click. The target video's position, channel, tvId and albumId are attached only
     * when the rseat is "正片" or "later"; for any other rseat, iVideo and position are ignored.
     */
    public static void sendFocusClickPingback(String rseat, String tm, String position, IVideo iVideo) {
        String channelId;
        String tvId;
        String albumId;
        BabelPingback obtain = BabelPingback.obtain();
        obtain.setType(BabelPingbackCoreDefinition.PingbackType.CLICK);
        obtain.setTag("click_airecom_focus");
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.BLOCK.getKey(), "recommend_focus");
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.RSEAT.getKey(), rseat);
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.TM.getKey(), tm);
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.OPTYPE.getKey(), opType);
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.SC1.getKey(), sourceChannelId);
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.SQPID.getKey(), sourceTvId);
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.SAID.getKey(), sourceAlbumId);
        // Only these two rseats add target-video fields. For example, rseat "back" sends only
        // BLOCK, RSEAT, TM, OPTYPE and the three source fields.
        if ("正片".equals(rseat) || "later".equals(rseat)) {
            String empty = "";
            // The channel id passes through String.valueOf, while tvId and albumId are used as
            // returned. A null iVideo still adds IPOSITION, C1, R and AID, with the last three
            // empty, so the event keeps the same set of keys.
            if (iVideo != null) {
                channelId = String.valueOf(iVideo.getChannelId());
                tvId = iVideo.getTvId();
                albumId = iVideo.getAlbumId();
            } else {
                // A chained assignment that leaves all three locals empty; each is assigned on
                // both branches, which Java requires before the addParam calls read them.
                albumId = empty;
                channelId = albumId;
                tvId = channelId;
            }
            obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.IPOSITION.getKey(), position);
            obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.C1.getKey(), channelId);
            obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.R.getKey(), tvId);
            obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.AID.getKey(), albumId);
        }
        BabelPingbackService.INSTANCE.send(obtain);
    }

    /**
     * The same focus-area click as sendFocusClickPingback, but with no TM and no target-video
     * fields for any rseat. Only the shared OPTYPE and source fields are added besides BLOCK and
     * RSEAT.
     */
    public static void sendFocusSeatPingback(String rseat) {
        BabelPingback obtain = BabelPingback.obtain();
        obtain.setType(BabelPingbackCoreDefinition.PingbackType.CLICK);
        obtain.setTag("click_airecom_focus");
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.BLOCK.getKey(), "recommend_focus");
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.RSEAT.getKey(), rseat);
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.OPTYPE.getKey(), opType);
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.SC1.getKey(), sourceChannelId);
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.SQPID.getKey(), sourceTvId);
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.SAID.getKey(), sourceAlbumId);
        BabelPingbackService.INSTANCE.send(obtain);
    }

    /**
     * A focus-area click with RSEAT fixed to "auto_exit". Unlike sendFocusClickPingback, it adds
     * the target-video fields unconditionally, with IPOSITION fixed to "1" instead of taken from a
     * parameter.
     */
    public static void sendAutoExitFocusPingback(String tm, IVideo iVideo) {
        String channelId;
        String tvId;
        String albumId;
        BabelPingback obtain = BabelPingback.obtain();
        obtain.setType(BabelPingbackCoreDefinition.PingbackType.CLICK);
        obtain.setTag("click_airecom_focus");
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.BLOCK.getKey(), "recommend_focus");
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.RSEAT.getKey(), "auto_exit");
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.TM.getKey(), tm);
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.OPTYPE.getKey(), opType);
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.SC1.getKey(), sourceChannelId);
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.SQPID.getKey(), sourceTvId);
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.SAID.getKey(), sourceAlbumId);
        String empty = "";
        // A null iVideo still produces C1, R and AID keys, each holding an empty string.
        if (iVideo != null) {
            channelId = String.valueOf(iVideo.getChannelId());
            tvId = iVideo.getTvId();
            albumId = iVideo.getAlbumId();
        } else {
            albumId = empty;
            channelId = albumId;
            tvId = channelId;
        }
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.IPOSITION.getKey(), "1");
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.C1.getKey(), channelId);
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.R.getKey(), tvId);
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.AID.getKey(), albumId);
        BabelPingbackService.INSTANCE.send(obtain);
    }

    /**
     * OK on a list item; position goes out as IPOSITION. The video fields are read
     * before the pingback is obtained, but a null video only empties them.
     */
    public static void sendListItemClickPingback(String position, IVideo iVideo) {
        String channelId;
        String tvId;
        String albumId;
        String empty = "";
        if (iVideo != null) {
            channelId = String.valueOf(iVideo.getChannelId());
            tvId = iVideo.getTvId();
            albumId = iVideo.getAlbumId();
        } else {
            albumId = empty;
            channelId = albumId;
            tvId = channelId;
        }
        BabelPingback obtain = BabelPingback.obtain();
        obtain.setType(BabelPingbackCoreDefinition.PingbackType.CLICK);
        obtain.setTag("click_airecom_list");
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.BLOCK.getKey(), "recommend_list");
        // RSEAT is fixed to "ok", and no TM is added, unlike the "back" case of
        // sendListBackClickPingback.
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.RSEAT.getKey(), "ok");
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.OPTYPE.getKey(), opType);
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.SC1.getKey(), sourceChannelId);
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.SQPID.getKey(), sourceTvId);
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.SAID.getKey(), sourceAlbumId);
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.IPOSITION.getKey(), position);
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.C1.getKey(), channelId);
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.R.getKey(), tvId);
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.AID.getKey(), albumId);
        BabelPingbackService.INSTANCE.send(obtain);
    }

    /**
     * List key press. TM is added only when rseat is "back", so tm is ignored for every other
     * rseat.
     */
    public static void sendListBackClickPingback(String rseat, String tm) {
        BabelPingback obtain = BabelPingback.obtain();
        obtain.setType(BabelPingbackCoreDefinition.PingbackType.CLICK);
        obtain.setTag("click_airecom_list");
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.BLOCK.getKey(), "recommend_list");
        // No IPOSITION or video fields are added here, so this event reports only the key, the
        // optional TM and the shared OPTYPE and source fields.
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.RSEAT.getKey(), rseat);
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.OPTYPE.getKey(), opType);
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.SC1.getKey(), sourceChannelId);
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.SQPID.getKey(), sourceTvId);
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.SAID.getKey(), sourceAlbumId);
        if ("back".equals(rseat)) {
            obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.TM.getKey(), tm);
        }
        BabelPingbackService.INSTANCE.send(obtain);
    }

    /**
     * An exit-dialog button click carrying only BLOCK "recom_exit" and RSEAT. It sends neither
     * OPTYPE nor the source fields.
     */
    public static void sendExitDialogClickPingback(String rseat) {
        BabelPingback obtain = BabelPingback.obtain();
        obtain.setType(BabelPingbackCoreDefinition.PingbackType.CLICK);
        obtain.setTag("click_airecom_exit_dialog");
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.BLOCK.getKey(), "recom_exit");
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.RSEAT.getKey(), rseat);
        BabelPingbackService.INSTANCE.send(obtain);
    }

    /**
     * An exit-dialog item click whose ids arrive already as strings, so there is no IVideo null
     * handling. Position, channel, tvId and albumId go out exactly as passed, with RSEAT fixed to
     * "item".
     */
    public static void sendExitDialogItemClickPingback(String position, String channelId, String tvId, String albumId) {
        BabelPingback obtain = BabelPingback.obtain();
        obtain.setType(BabelPingbackCoreDefinition.PingbackType.CLICK);
        obtain.setTag("click_airecom_exit_dialog");
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.BLOCK.getKey(), "recom_exit");
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.RSEAT.getKey(), "item");
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.IPOSITION.getKey(), position);
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.C1.getKey(), channelId);
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.R.getKey(), tvId);
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.AID.getKey(), albumId);
        BabelPingbackService.INSTANCE.send(obtain);
    }

    public static void sendExitDialogShowPingback() {
        LogUtils.d("PlayerAIRecommendBabelPingbackutils", "sendAIRecomTipOverlayShowPingback");
        BabelPingback obtain = BabelPingback.obtain();
        // A BLOCKSHOW event whose BLOCK "recom_exit" matches the two exit-dialog click senders, so
        // the show and click events share a block.
        obtain.setType(BabelPingbackCoreDefinition.PingbackType.BLOCKSHOW);
        obtain.setTag("blockshow_airecom_exit_dialog");
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.BLOCK.getKey(), "recom_exit");
        BabelPingbackService.INSTANCE.send(obtain);
    }

    public static void sendTipClickPingback(String rseat, String tm) {
        BabelPingback obtain = BabelPingback.obtain();
        obtain.setType(BabelPingbackCoreDefinition.PingbackType.CLICK);
        // TIPTYPE "recom_tip" and BLOCK "tips" match sendTipOverlayShowPingback. TM is added for
        // every rseat, unlike the list senders.
        obtain.setTag("click_airecom_tips");
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.BLOCK.getKey(), "tips");
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.TIPTYPE.getKey(), "recom_tip");
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.RSEAT.getKey(), rseat);
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.TM.getKey(), tm);
        BabelPingbackService.INSTANCE.send(obtain);
    }

    /**
     * Tip overlay shown; pt goes out as PT and duration as DURATION, both passed through unchanged.
     */
    public static void sendTipOverlayShowPingback(String pt, String duration) {
        LogUtils.d("PlayerAIRecommendBabelPingbackutils", "sendAIRecomTipOverlayShowPingback");
        BabelPingback obtain = BabelPingback.obtain();
        obtain.setType(BabelPingbackCoreDefinition.PingbackType.BLOCKSHOW);
        obtain.setTag("blockshow_airecom_tips");
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.BLOCK.getKey(), "tips");
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.TIPTYPE.getKey(), "recom_tip");
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.PT.getKey(), pt);
        obtain.addParam(BabelPingbackCoreDefinition.PingbackParams.DURATION.getKey(), duration);
        BabelPingbackService.INSTANCE.send(obtain);
    }

    // Maps the trigger code to the OPTYPE value; unknown codes keep the previous value.
    public static void setOpType(int triggerCode) {
        // For example, setOpType(103) makes later focus and list events send OPTYPE "recom_exit".
        // setOpType(7) changes nothing but still logs the current value.
        if (triggerCode == 100) {
            opType = "tips_ok";
        } else if (triggerCode == 101) {
            opType = "tips_none";
        } else if (triggerCode == 102) {
            opType = "player_none";
        } else if (triggerCode == 103) {
            opType = "recom_exit";
        } else if (triggerCode == 104) {
            opType = "item";
        }
        LogUtils.i("PlayerAIRecommendBabelPingbackutils", "setAIRecommendShowInfo OPTYPE=", opType);
    }

    /**
     * Records the video the recommendation started from. A null video resets all three source
     * fields to empty instead of keeping the previous video's ids.
     */
    public static void setSourceVideo(IVideo iVideo) {
        String albumId;
        String tvId;
        String channelId = "";
        // When a video is present, its channel id is converted with String.valueOf; otherwise channelId
        // stays empty and is copied to the other two fields.
        if (iVideo != null) {
            channelId = String.valueOf(iVideo.getChannelId());
            tvId = iVideo.getTvId();
            albumId = iVideo.getAlbumId();
        } else {
            tvId = channelId;
            albumId = tvId;
        }
        // The three fields are assigned one after another from the same video, so SC1, SQPID and
        // SAID describe one video or are all empty.
        sourceChannelId = channelId;
        sourceTvId = tvId;
        sourceAlbumId = albumId;
        LogUtils.i("PlayerAIRecommendBabelPingbackutils", "setAIRecommendSourceVideoBeforeShow SC1=", sourceChannelId, " SQPID=", sourceTvId, " SAID=", sourceAlbumId, " sourceVideo=", iVideo);
    }
}
