/*
 * Sends hdmap and hdblock analytics through the Babel pingback service. Each method obtains a
 * BabelPingback, sets a CLICK or BLOCKSHOW type and a fixed tag, and adds a block value. It then
 * adds caller values keyed by PingbackParams and hands the event to the BabelPingbackService
 * singleton. No state is kept between calls, so the methods can be called in any order.
 */
package com.norlelor.video.player.hdmap.util;

import com.norlelor.video.player.pingback.babel.BabelPingback;
import com.norlelor.video.player.pingback.babel.BabelPingbackCoreDefinition.PingbackParams;
import com.norlelor.video.player.pingback.babel.BabelPingbackCoreDefinition.PingbackType;
import com.norlelor.video.player.pingback.babel.BabelPingbackService;

public class HdmapPingback {
    /**
     * The seat is "ok" when isSure is true, otherwise "cancel"; both are reported under the
     * "hdmap_back" block.
     */
    public static void sendStoryLineBack(boolean isSure) {
        String rseat;
        if (isSure) {
            rseat = "ok";
        } else {
            rseat = "cancel";
        }
        BabelPingback obtain = BabelPingback.obtain();
        obtain.setType(PingbackType.CLICK);
        obtain.setTag("click_hdmap_interact_story_line_back");
        obtain.addParam(PingbackParams.BLOCK.getKey(), "hdmap_back");
        obtain.addParam(PingbackParams.RSEAT.getKey(), rseat);
        BabelPingbackService.INSTANCE.send(obtain);
    }

    /**
     * Block-show for the back button: only the hdmap_back block is sent, with no seat or VIP
     * value.
     */
    public static void sendHdmapBackShow() {
        BabelPingback obtain = BabelPingback.obtain();
        obtain.setType(PingbackType.BLOCKSHOW);
        obtain.setTag("blockshow_iv_hdmap_back");
        obtain.addParam(PingbackParams.BLOCK.getKey(), "hdmap_back");
        BabelPingbackService.INSTANCE.send(obtain);
    }

    /**
     * The seat is fixed to "hdjd", while frontName and vip are added as given.
     */
    public static void sendStoryLineClick(String frontName, String vip) {
        BabelPingback obtain = BabelPingback.obtain();
        obtain.setType(PingbackType.CLICK);
        obtain.setTag("click_hdmap_interact_story_line");
        obtain.addParam(PingbackParams.BLOCK.getKey(), "hdmap");
        obtain.addParam(PingbackParams.RSEAT.getKey(), "hdjd");
        obtain.addParam(PingbackParams.FRONTNAME.getKey(), frontName);
        obtain.addParam(PingbackParams.IS_VIP.getKey(), vip);
        BabelPingbackService.INSTANCE.send(obtain);
    }

    /**
     * The front name is built as "blockDes;buttonName", so a semicolon inside either part cannot be told
     * apart from the separator.
     */
    public static void sendBlockSelectionClick(String blockDes, String buttonName, String hdType, String vip) {
        // The tag and seat mark a selection-button click on the hdblock block, beside the hd type
        // and VIP.
        BabelPingback obtain = BabelPingback.obtain();
        obtain.setType(PingbackType.CLICK);
        obtain.setTag("click_hdblock_selection_button");
        obtain.addParam(PingbackParams.BLOCK.getKey(), "hdblock");
        obtain.addParam(PingbackParams.RSEAT.getKey(), "btn");
        obtain.addParam(PingbackParams.FRONTNAME.getKey(), blockDes + ";" + buttonName);
        obtain.addParam(PingbackParams.HD_TYPE.getKey(), hdType);
        obtain.addParam(PingbackParams.IS_VIP.getKey(), vip);
        BabelPingbackService.INSTANCE.send(obtain);
    }

    /**
     * Block-show for hdblock. Unlike sendBlockSelectionClick, it takes a ready-made frontName and
     * sends no hd type.
     */
    public static void sendHdblockShow(String frontName, String vip) {
        BabelPingback obtain = BabelPingback.obtain();
        obtain.setType(PingbackType.BLOCKSHOW);
        obtain.setTag("blockshow_iv_hdblock");
        obtain.addParam(PingbackParams.BLOCK.getKey(), "hdblock");
        obtain.addParam(PingbackParams.IS_VIP.getKey(), vip);
        obtain.addParam(PingbackParams.FRONTNAME.getKey(), frontName);
        BabelPingbackService.INSTANCE.send(obtain);
    }

    /**
     * Block-show for the hdmap block that carries only the VIP value.
     */
    public static void sendHdmapShow(String vip) {
        BabelPingback obtain = BabelPingback.obtain();
        obtain.setType(PingbackType.BLOCKSHOW);
        obtain.setTag("blockshow_iv_hdmap");
        obtain.addParam(PingbackParams.BLOCK.getKey(), "hdmap");
        obtain.addParam(PingbackParams.IS_VIP.getKey(), vip);
        BabelPingbackService.INSTANCE.send(obtain);
    }
}
