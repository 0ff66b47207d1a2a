/*
 * Reports panel events from the multi-scene player over two pingback channels: pop-vote clicks,
 * pop-vote panel shows and multi-view clicks. Each public report method first posts a legacy
 * pingback built through PingbackFactory, then sends a Babel pingback describing the same event.
 * The class holds no state, so the report methods can be called in any order and from any caller.
 */
package com.norlelor.video.app.player.multiscene.pingback;

import com.norlelor.video.player.feature.pingback.BlockParam;
import com.norlelor.video.player.feature.pingback.PingbackBuilder;
import com.norlelor.video.player.feature.pingback.PageParam;
import com.norlelor.video.player.feature.pingback.PingbackFactory;
import com.norlelor.video.player.feature.pingback.ExtraParam;
import com.norlelor.video.player.feature.pingback.PingbackRpage;
import com.norlelor.video.player.feature.pingback.PingbackBlock;
import com.norlelor.video.player.feature.pingback.PingbackRseat;
import com.norlelor.video.player.feature.pingback.PingbackC1;
import com.norlelor.video.player.pingback.babel.BabelPingback;
import com.norlelor.video.player.pingback.babel.BabelPingbackCoreDefinition;
import com.norlelor.video.player.pingback.babel.BabelPingbackService;

public class MultiScenePingback {

    /**
     * The legacy click pingback goes out before the Babel one. Only the legacy pingback receives
     * c1, because the Babel variant has no c1 parameter.
     */
    public static void reportPopVoteClick(String rseat, String r, String c1) {
        sendPopVoteClickPingback(rseat, r, c1);
        sendBabelPopVoteClick(rseat, r);
    }

    private static void sendBabelPopVoteClick(String rseat, String r) {
        BabelPingback pingback = BabelPingback.obtain();
        pingback.setType(BabelPingbackCoreDefinition.PingbackType.CLICK);
        pingback.setTag("click_multi_scene");
        // The Babel click reports rpage "player", while the legacy click reports rpage "hdpanel".
        // Both report block "hdpanel".
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.RPAGE.getKey(), "player");
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.BLOCK.getKey(), "hdpanel");
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.RSEAT.getKey(), rseat);
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.R.getKey(), r);
        BabelPingbackService.INSTANCE.send(pingback);
    }

    private static void sendPopVoteClickPingback(String rseat, String r, String c1) {
        // Each report kind passes its own type id to createPingback: 182 for this click, 181 for
        // the show and 180 for the multi-view click.
        PingbackBuilder b = PingbackFactory.instance().createPingback(182);
        b.addItem(PingbackRpage.of("hdpanel"));
        b.addItem(PingbackBlock.of("hdpanel"));
        b.addItem(PingbackRseat.of(rseat));
        b.addItem(PingbackC1.of(c1));
        // The same r value travels as ExtraParam in the legacy pingback and as the R parameter in
        // the Babel pingback.
        b.addItem(ExtraParam.of(r));
        b.post();
    }

    /**
     * The block argument reaches only the legacy show pingback. The Babel blockshow always reports
     * block "hdpanel", whatever the caller passes.
     */
    public static void reportPopVoteShow(String block, String c1) {
        sendPopVoteShowPingback(block, c1);
        sendBabelPopVoteShow(block);
    }

    private static void sendBabelPopVoteShow(String block) {
        BabelPingback pingback = BabelPingback.obtain();
        pingback.setType(BabelPingbackCoreDefinition.PingbackType.BLOCKSHOW);
        pingback.setTag("blockshow_multi_scene");
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.RPAGE.getKey(), "player");
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.BLOCK.getKey(), "hdpanel");
        BabelPingbackService.INSTANCE.send(pingback);
    }

    private static void sendPopVoteShowPingback(String block, String c1) {
        PingbackBuilder b = PingbackFactory.instance().createPingback(181);
        // The show pingback uses PageParam and BlockParam, unlike the click pingbacks, which use
        // PingbackRpage and ExtraParam.
        b.addItem(PageParam.of("hdpanel"));
        b.addItem(PingbackBlock.of("hdpanel"));
        b.addItem(PingbackC1.of(c1));
        b.addItem(BlockParam.of(block));
        b.post();
    }

    public static void reportMultiViewClick(String rseat, String r, String c1) {
        sendMultiViewClickPingback(rseat, r, c1);
        sendBabelMultiViewClick(rseat, r);
    }

    private static void sendBabelMultiViewClick(String rseat, String r) {
        BabelPingback pingback = BabelPingback.obtain();
        pingback.setType(BabelPingbackCoreDefinition.PingbackType.CLICK);
        pingback.setTag("click_multi_scene");

        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.RPAGE.getKey(), "player");
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.BLOCK.getKey(), "multiview");
        // In the Babel click, rseat is fixed to "view" and the caller's rseat moves to FRONTNAME.
        // The legacy pingback joins the two instead, so rseat "2" becomes "view_2".
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.RSEAT.getKey(), "view");
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.FRONTNAME.getKey(), rseat);
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.R.getKey(), r);

        BabelPingbackService.INSTANCE.send(pingback);
    }

    private static void sendMultiViewClickPingback(String rseat, String r, String c1) {
        PingbackBuilder b = PingbackFactory.instance().createPingback(180);
        b.addItem(PingbackRpage.rpagePlayer);
        b.addItem(PingbackBlock.of("multiview"));
        b.addItem(PingbackRseat.of("view_" + rseat));
        b.addItem(PingbackC1.of(c1));
        b.addItem(ExtraParam.of(r));
        b.post();
    }

}
