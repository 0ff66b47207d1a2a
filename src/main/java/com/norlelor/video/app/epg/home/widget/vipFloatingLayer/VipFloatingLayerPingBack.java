/*
 * Reports clicks on the VIP floating layer and its display. Each event goes to two channels: one
 * parameter set goes through postPingBackToLongYuan, and a second set, with the placement codes,
 * goes through postQYPingbackToMirror. Both methods build the block id from the shared config's
 * posiCode, strategyCode and coverCode. Clicks use t=20 and the show uses t=21.
 */
package com.norlelor.video.app.epg.home.widget.vipFloatingLayer;

import com.norlelor.video.app.epg.home.data.pingback.HomePingbackHelper;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;
import com.norlelor.video.lib.share.pingback.PingBackParams;

public class VipFloatingLayerPingBack {
    public static final String OK_RSEAT = "tab_ok";

    public static final String BACK_RSEAT = "tab_back";

    public static final String CLOSE_RSEAT = "tab_close";
    /**
     * Example: posiCode "p", strategyCode "s" and coverCode "c" give block "p_s_c_block". A null
     * field appears as "null", because string concatenation renders it that way.
     */
    public static void sendClickPingback(String rseat, String qpId) {
        VipFloatingLayerConfig vipConfig = VipFloatingLayerConfig.getInstance();
        String block = null;
        if (vipConfig != null) {
            block = vipConfig.posiCode + "_" + vipConfig.strategyCode + "_" + vipConfig.coverCode + "_block";
        }

        // Only the three constants are mapped to display labels for the first channel, and any
        // other rseat is sent unchanged. The mirror event always receives the raw rseat.
        String rseatName = rseat;
        if (CLOSE_RSEAT.equals(rseat)) {
            rseatName = "关闭";
        } else if (BACK_RSEAT.equals(rseat)) {
            rseatName = "tab_" + "返回";
        } else if (OK_RSEAT.equals(rseat)) {
            rseatName = "tab栏_ok";
        }

        // qpId is sent as "r" on this channel and as "qpid" on the mirror channel.
        PingBackParams defaultParams = new PingBackParams();
        PingBackParams params = defaultParams.add("t", "20")
                .add("rpage", "tab_VIP")
                .add("block", block)
                .add("rseat", rseatName)
                .add("c1", "")
                .add("r", qpId)
                .add("bstp", "56")
                .add("mcnt", "qiyue_interact");
        PingBack.getInstance().postPingBackToLongYuan(params.build());

        //明镜上报
        String mirrorRpage = HomePingbackHelper.getInstance().getCurrentTabPrefix()
                + HomePingbackHelper.getInstance().getCurrentTabBaseName();
        // The mirror rpage is the current tab's prefix joined to its base name from
        // HomePingbackHelper, unlike the fixed "tab_VIP" used on the first channel.
        PingBackParams defaultMirrorParams = new PingBackParams();
        PingBackParams paramsQyMirror = defaultMirrorParams.add("t", "20")
                .add("pbv", "")
                .add("inter_posi_code", vipConfig.posiCode) //互动标识
                .add("strategy_code", vipConfig.strategyCode)
                .add("cover_code", vipConfig.coverCode)
                .add("rpage", mirrorRpage)
                .add("block", block)
                .add("position", "")
                .add("rseat", rseat)
                .add("qpid", qpId)
                .add("c1", "")
                .add("bstp", "56")
                .add("ce", PingBackUtils.createEventId());
        PingBack.getInstance().postQYPingbackToMirror(paramsQyMirror.build());
    }

    /**
     * The display event carries no rseat. It sends an empty qpid, and on the first channel it
     * names the page through "qtcurl" instead of "rpage".
     */
    public static void sendShowPingback() {
        VipFloatingLayerConfig vipConfig = VipFloatingLayerConfig.getInstance();
        String block = null;
        if (vipConfig != null) {
            block = vipConfig.posiCode + "_" + vipConfig.strategyCode + "_" + vipConfig.coverCode + "_block";
        }
        PingBackParams defaultParams = new PingBackParams();
        PingBackParams params = defaultParams.add("t", "21")
                .add("qtcurl", "tab_VIP")
                .add("block", block)
                .add("c1", "")
                .add("qpid", "")
                .add("bstp", "56")
                .add("mcnt", "qiyue_interact");
        PingBack.getInstance().postPingBackToLongYuan(params.build());

        //明镜上报
        String mirrorRpage = HomePingbackHelper.getInstance().getCurrentTabPrefix()
                + HomePingbackHelper.getInstance().getCurrentTabBaseName();
        // Same mirror fields as a click, minus rseat, qpid and c1.
        PingBackParams defaultMirrorParams = new PingBackParams();
        PingBackParams paramsQyMirror = defaultMirrorParams.add("t", "21")
                .add("pbv", "")
                .add("inter_posi_code", vipConfig.posiCode) //互动标识
                .add("strategy_code", vipConfig.strategyCode)
                .add("cover_code", vipConfig.coverCode)
                .add("rpage", mirrorRpage)
                .add("block", block)
                .add("position", "")
                .add("bstp", "56")
                .add("ce", PingBackUtils.createEventId());
        PingBack.getInstance().postQYPingbackToMirror(paramsQyMirror.build());
    }

}
