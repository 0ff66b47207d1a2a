/*
 * Builds and sends one pingback of type 143 that describes the ad player's state. The five strings
 * each become their own item, next to a fixed player-type item, and the pingback is sent at once.
 */
package com.norlelor.video.app.player.adplayer;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.player.feature.pingback.PingbackAdExt;
import com.norlelor.video.player.feature.pingback.PingbackAdPlayerType;
import com.norlelor.video.player.feature.pingback.PingbackAdStarted;
import com.norlelor.video.player.feature.pingback.PingbackAdState;
import com.norlelor.video.player.feature.pingback.PingbackAdUseTime;
import com.norlelor.video.player.feature.pingback.PingbackBuilder;
import com.norlelor.video.player.feature.pingback.PingbackFactory;
import com.norlelor.video.player.feature.pingback.PingbackHwVersub;

public class AdPlayerPingbackUtils {
    /**
     * Each argument is wrapped by its item's of() factory in the order added, and nothing is
     * checked for null or empty here.
     */
    public static void sendAdPlayerStatePingback(String hwVersion, String adState, String adExt, String adStarted, String adUseTime) {
        LogUtils.d("AdPlayerPingbackUtils", new Object[]{">>sendAdPlayerStatePingback hwversub= ", hwVersion, " adState = ", adState, " adExt = ", adExt, " adStarted = ", adStarted, " adUseTime = ", adUseTime});
        PingbackBuilder builder = PingbackFactory.getInstance().create(143);
        builder.addItem(PingbackHwVersub.of(hwVersion));
        // The player-type item is a fixed value, so every pingback from this method reports the
        // same player type.
        builder.addItem(PingbackAdPlayerType.VALUE);
        builder.addItem(PingbackAdState.of(adState));
        builder.addItem(PingbackAdExt.of(adExt));
        builder.addItem(PingbackAdStarted.of(adStarted));
        builder.addItem(PingbackAdUseTime.of(adUseTime));
        builder.send();
    }
}
