/*
 * Sends one click event through the babel pingback service when a feature tip is confirmed, with
 * fixed block, tip type and seat values and the current video's channel, tv id and album id.
 */
package com.norlelor.video.app.player.ui.tip;

import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.player.pingback.babel.BabelPingback;
import com.norlelor.video.player.pingback.babel.BabelPingbackCoreDefinition;
import com.norlelor.video.player.pingback.babel.BabelPingbackCoreDefinition;
import com.norlelor.video.player.pingback.babel.BabelPingbackService;

public class FeatureTipsPingback {
    public static void sendTipsClickPingback(IVideo video) {
        // The three ids start empty so a null video still sends the event, with blank C1, R and
        // AID values.
        String t1 = "";
        String r = "";
        String aid = "";
        if (video != null) {
            // Concatenating with an empty string turns the channel id into text for the C1
            // parameter.
            t1 = "" + video.getChannelId();
            r = video.getTvId();
            aid = video.getAlbumId();
        }
        // The event is filled in step by step and handed to the service only after every parameter
        // is set.
        BabelPingback babelPingback = BabelPingback.obtain();
        babelPingback.setType(BabelPingbackCoreDefinition.PingbackType.CLICK);
        babelPingback.setTag("click_feature_tips");
        babelPingback.addParam(BabelPingbackCoreDefinition.PingbackParams.BLOCK.getKey(), "tips");
        babelPingback.addParam(BabelPingbackCoreDefinition.PingbackParams.TIPTYPE.getKey(), "hint_video");
        babelPingback.addParam(BabelPingbackCoreDefinition.PingbackParams.RSEAT.getKey(), "ok");
        babelPingback.addParam(BabelPingbackCoreDefinition.PingbackParams.C1.getKey(), t1);
        babelPingback.addParam(BabelPingbackCoreDefinition.PingbackParams.R.getKey(), r);
        babelPingback.addParam(BabelPingbackCoreDefinition.PingbackParams.AID.getKey(), aid);
        BabelPingbackService.INSTANCE.send(babelPingback);
    }
}
