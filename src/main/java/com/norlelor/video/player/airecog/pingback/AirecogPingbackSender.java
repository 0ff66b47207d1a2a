/*
 * Builds and sends analytics pingbacks for the AI recognition screens: tip, in-progress, result,
 * empty, error, picture error, collect, H5 event, extend card and panel. Every method follows the
 * same steps: obtain a BabelPingback, set its type (BLOCKSHOW, CLICK or RESOURCESHOW), set a tag,
 * add a BLOCK param plus any extra params, then hand it to BabelPingbackService.INSTANCE. The
 * methods are static and keep no state, so callers may call them in any order, and each call sends
 * exactly one pingback.
 */
package com.norlelor.video.player.airecog.pingback;

import com.norlelor.video.player.pingback.babel.BabelPingback;
import com.norlelor.video.player.pingback.babel.BabelPingbackCoreDefinition;
import com.norlelor.video.player.pingback.babel.BabelPingbackCoreDefinition;
import com.norlelor.video.player.pingback.babel.BabelPingbackService;

/**
 * Show events and click events on the same screen use the same BLOCK value with different types
 * and tags, so a new event must keep its tag unique.
 */
public class AirecogPingbackSender {

    /**
     * Reports under the shared "tips" block, and TIPTYPE "airecog_tip" tells it apart from
     * sendStaticTipShow, which uses the same block.
     */
    public static void sendTipShow(String result) {
        BabelPingback pb = BabelPingback.obtain();
        pb.setType(BabelPingbackCoreDefinition.PingbackType.BLOCKSHOW);
        pb.setTag("blockshow_airecog_tip");
        pb.addParam(BabelPingbackCoreDefinition.PingbackParams.BLOCK.getKey(), "tips");
        pb.addParam(BabelPingbackCoreDefinition.PingbackParams.TIPTYPE.getKey(), "airecog_tip");
        // The caller's result string is passed through unchanged.
        pb.addParam(BabelPingbackCoreDefinition.PingbackParams.RESULT.getKey(), result);
        BabelPingbackService.INSTANCE.send(pb);
    }

    /**
     * Takes no arguments, because the block is the only param.
     */
    public static void sendIngShow() {
        BabelPingback pb = BabelPingback.obtain();
        pb.setType(BabelPingbackCoreDefinition.PingbackType.BLOCKSHOW);
        pb.setTag("blockshow_airecog_ing");
        // The same block value "airecog_ing" is used by sendIngBackClick, so the type and tag are
        // what separate the show from the click.
        pb.addParam(BabelPingbackCoreDefinition.PingbackParams.BLOCK.getKey(), "airecog_ing");
        BabelPingbackService.INSTANCE.send(pb);
    }

    /**
     * Sends the most params of any method here, and all five caller strings go through unchanged
     * under their matching keys.
     */
    public static void sendExtendCardClick(String rseat, String result, String c1, String r, String aid) {
        BabelPingback pb = BabelPingback.obtain();
        pb.setType(BabelPingbackCoreDefinition.PingbackType.CLICK);
        pb.setTag("click_airecog_extend_card");
        pb.addParam(BabelPingbackCoreDefinition.PingbackParams.BLOCK.getKey(), "airecog_extend_card");
        pb.addParam(BabelPingbackCoreDefinition.PingbackParams.RSEAT.getKey(), rseat);
        pb.addParam(BabelPingbackCoreDefinition.PingbackParams.RESULT.getKey(), result);
        pb.addParam(BabelPingbackCoreDefinition.PingbackParams.C1.getKey(), c1);
        pb.addParam(BabelPingbackCoreDefinition.PingbackParams.R.getKey(), r);
        pb.addParam(BabelPingbackCoreDefinition.PingbackParams.AID.getKey(), aid);
        BabelPingbackService.INSTANCE.send(pb);
    }

    /**
     * Its RSEAT is fixed to "back" rather than taken from the caller.
     */
    public static void sendIngBackClick() {
        BabelPingback pb = BabelPingback.obtain();
        pb.setType(BabelPingbackCoreDefinition.PingbackType.CLICK);
        pb.setTag("click_airecog_ing");
        pb.addParam(BabelPingbackCoreDefinition.PingbackParams.BLOCK.getKey(), "airecog_ing");
        pb.addParam(BabelPingbackCoreDefinition.PingbackParams.RSEAT.getKey(), "back");
        BabelPingbackService.INSTANCE.send(pb);
    }

    /**
     * Sends the click on the recognition result, with the caller's rseat and result.
     */
    public static void sendResultClick(String rseat, String result) {
        BabelPingback pb = BabelPingback.obtain();
        pb.setType(BabelPingbackCoreDefinition.PingbackType.CLICK);
        pb.setTag("click_airecog_result");
        pb.addParam(BabelPingbackCoreDefinition.PingbackParams.BLOCK.getKey(), "airecog_result");
        pb.addParam(BabelPingbackCoreDefinition.PingbackParams.RSEAT.getKey(), rseat);
        pb.addParam(BabelPingbackCoreDefinition.PingbackParams.RESULT.getKey(), result);
        BabelPingbackService.INSTANCE.send(pb);
    }

    /**
     * Pairs with sendEmptyShow on block "airecog_empty".
     */
    public static void sendEmptyClick(String rseat) {
        BabelPingback pb = BabelPingback.obtain();
        pb.setType(BabelPingbackCoreDefinition.PingbackType.CLICK);
        pb.setTag("click_airecog_empty");
        pb.addParam(BabelPingbackCoreDefinition.PingbackParams.BLOCK.getKey(), "airecog_empty");
        pb.addParam(BabelPingbackCoreDefinition.PingbackParams.RSEAT.getKey(), rseat);
        BabelPingbackService.INSTANCE.send(pb);
    }

    /**
     * The tm value goes under the TM key; show events on the empty, error and picture-error blocks
     * all carry it.
     */
    public static void sendEmptyShow(String tm) {
        BabelPingback pb = BabelPingback.obtain();
        pb.setType(BabelPingbackCoreDefinition.PingbackType.BLOCKSHOW);
        pb.setTag("blockshow_airecog_empty");
        pb.addParam(BabelPingbackCoreDefinition.PingbackParams.BLOCK.getKey(), "airecog_empty");
        pb.addParam(BabelPingbackCoreDefinition.PingbackParams.TM.getKey(), tm);
        BabelPingbackService.INSTANCE.send(pb);
    }

    /**
     * Pairs with sendErrorShow on block "airecog_error".
     */
    public static void sendErrorClick(String rseat) {
        BabelPingback pb = BabelPingback.obtain();
        pb.setType(BabelPingbackCoreDefinition.PingbackType.CLICK);
        pb.setTag("click_airecog_error");
        pb.addParam(BabelPingbackCoreDefinition.PingbackParams.BLOCK.getKey(), "airecog_error");
        pb.addParam(BabelPingbackCoreDefinition.PingbackParams.RSEAT.getKey(), rseat);
        BabelPingbackService.INSTANCE.send(pb);
    }

    public static void sendErrorShow(String tm) {
        BabelPingback pb = BabelPingback.obtain();
        pb.setType(BabelPingbackCoreDefinition.PingbackType.BLOCKSHOW);
        pb.setTag("blockshow_airecog_error");
        pb.addParam(BabelPingbackCoreDefinition.PingbackParams.BLOCK.getKey(), "airecog_error");
        pb.addParam(BabelPingbackCoreDefinition.PingbackParams.TM.getKey(), tm);
        BabelPingbackService.INSTANCE.send(pb);
    }

    /**
     * The tag and the block keep the uppercase "H5", so a lookup keyed on these strings must match
     * that case.
     */
    public static void sendEventH5Click(String rseat) {
        BabelPingback pb = BabelPingback.obtain();
        pb.setType(BabelPingbackCoreDefinition.PingbackType.CLICK);
        pb.setTag("click_airecog_event_H5");
        pb.addParam(BabelPingbackCoreDefinition.PingbackParams.BLOCK.getKey(), "airecog_event_H5");
        pb.addParam(BabelPingbackCoreDefinition.PingbackParams.RSEAT.getKey(), rseat);
        BabelPingbackService.INSTANCE.send(pb);
    }

    /**
     * Sends a collect click with only the block and the caller's rseat.
     */
    public static void sendCollectClick(String rseat) {
        BabelPingback pb = BabelPingback.obtain();
        pb.setType(BabelPingbackCoreDefinition.PingbackType.CLICK);
        pb.setTag("click_airecog_collect");
        pb.addParam(BabelPingbackCoreDefinition.PingbackParams.BLOCK.getKey(), "airecog_collect");
        pb.addParam(BabelPingbackCoreDefinition.PingbackParams.RSEAT.getKey(), rseat);
        BabelPingbackService.INSTANCE.send(pb);
    }

    /**
     * Its block "airecog_picerror" is separate from "airecog_error", so picture errors are counted
     * apart from other errors.
     */
    public static void sendPicErrorShow(String tm) {
        BabelPingback pb = BabelPingback.obtain();
        pb.setType(BabelPingbackCoreDefinition.PingbackType.BLOCKSHOW);
        pb.setTag("blockshow_airecog_picerror");
        pb.addParam(BabelPingbackCoreDefinition.PingbackParams.BLOCK.getKey(), "airecog_picerror");
        pb.addParam(BabelPingbackCoreDefinition.PingbackParams.TM.getKey(), tm);
        BabelPingbackService.INSTANCE.send(pb);
    }

    /**
     * Sends a panel show with three caller values under TM, RESULT and TNORD.
     */
    public static void sendPanelShow(String tm, String result, String tnord) {
        BabelPingback pb = BabelPingback.obtain();
        pb.setType(BabelPingbackCoreDefinition.PingbackType.BLOCKSHOW);
        pb.setTag("blockshow_airecog_panel");
        pb.addParam(BabelPingbackCoreDefinition.PingbackParams.BLOCK.getKey(), "airecog_panel");
        pb.addParam(BabelPingbackCoreDefinition.PingbackParams.TM.getKey(), tm);
        pb.addParam(BabelPingbackCoreDefinition.PingbackParams.RESULT.getKey(), result);
        pb.addParam(BabelPingbackCoreDefinition.PingbackParams.TNORD.getKey(), tnord);
        BabelPingbackService.INSTANCE.send(pb);
    }

    /**
     * The only RESOURCESHOW event here, and it reports under the same "airecog_panel" block as
     * sendPanelShow, with RSEAT fixed to "tab" and the caller's frontName.
     */
    public static void sendTabResourceShow(String frontName) {
        BabelPingback pb = BabelPingback.obtain();
        pb.setType(BabelPingbackCoreDefinition.PingbackType.RESOURCESHOW);
        pb.setTag("resourceshow_airecog_tab");
        pb.addParam(BabelPingbackCoreDefinition.PingbackParams.BLOCK.getKey(), "airecog_panel");
        pb.addParam(BabelPingbackCoreDefinition.PingbackParams.RSEAT.getKey(), "tab");
        pb.addParam(BabelPingbackCoreDefinition.PingbackParams.FRONTNAME.getKey(), frontName);
        BabelPingbackService.INSTANCE.send(pb);
    }

    /**
     * It matches sendTipShow except for the tag and the TIPTYPE value "airecog_statictip".
     */
    public static void sendStaticTipShow(String result) {
        BabelPingback pb = BabelPingback.obtain();
        pb.setType(BabelPingbackCoreDefinition.PingbackType.BLOCKSHOW);
        pb.setTag("blockshow_airecog_statictip");
        pb.addParam(BabelPingbackCoreDefinition.PingbackParams.BLOCK.getKey(), "tips");
        pb.addParam(BabelPingbackCoreDefinition.PingbackParams.TIPTYPE.getKey(), "airecog_statictip");
        pb.addParam(BabelPingbackCoreDefinition.PingbackParams.RESULT.getKey(), result);
        BabelPingbackService.INSTANCE.send(pb);
    }
}
