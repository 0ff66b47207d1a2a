package com.norlelor.video.app.player.ui.overlay.panels;

import com.norlelor.video.app.player.utils.PlayerPingbackUtils;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.player.pingback.babel.BabelPingback;
import com.norlelor.video.player.pingback.babel.BabelPingbackCoreDefinition;
import com.norlelor.video.player.pingback.babel.BabelPingbackService;

/**
 * Sends the menu panel's resource-show pingbacks (one per shown item of a block), the way
 * MenuPanelPingbackSender sends its clicks: the protect type from the source type.
 */
public class PanelPingbackSender {
    private static final PanelPingbackSender INSTANCE = new PanelPingbackSender();

    public static PanelPingbackSender getInstance() {
        return INSTANCE;
    }

    public void sendPingback(String block, String tag, String rseat, String opType, String r, SourceType sourceType) {
        BabelPingback pingback = BabelPingback.obtain();
        pingback.setType(BabelPingbackCoreDefinition.PingbackType.RESOURCESHOW);
        pingback.setTag(tag);
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.BLOCK.getKey(), block);
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.RSEAT.getKey(), rseat);
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.OPTYPE.getKey(), opType);
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.R.getKey(), r);
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.PRTCT.getKey(), PlayerPingbackUtils.getSourceTypeTag(sourceType));
        BabelPingbackService.INSTANCE.send(pingback);
    }
}
