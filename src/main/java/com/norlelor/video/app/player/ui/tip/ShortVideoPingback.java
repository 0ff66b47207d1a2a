/*
 * Sends a babel click event tagged "click_shortvideo_st_button" for the short video "st_button"
 * block. Only the seat value comes from the caller, and the event is built and posted in one call.
 */
package com.norlelor.video.app.player.ui.tip;

import com.norlelor.video.player.pingback.babel.BabelPingback;
import com.norlelor.video.player.pingback.babel.BabelPingbackCoreDefinition;
import com.norlelor.video.player.pingback.babel.BabelPingbackCoreDefinition;
import com.norlelor.video.player.pingback.babel.BabelPingbackService;

public final class ShortVideoPingback {
    public static void sendStButtonClickPingback(String rseat) {
        BabelPingback babelPingback = BabelPingback.obtain();
        babelPingback.setType(BabelPingbackCoreDefinition.PingbackType.CLICK);
        babelPingback.setTag("click_shortvideo_st_button");
        babelPingback.addParam(BabelPingbackCoreDefinition.PingbackParams.BLOCK.getKey(), "st_button");
        // The caller's rseat is passed through unchanged, so it alone tells one button click apart
        // from another.
        babelPingback.addParam(BabelPingbackCoreDefinition.PingbackParams.RSEAT.getKey(), rseat);
        BabelPingbackService.INSTANCE.send(babelPingback);
    }
}
