/*
 * Chooses which player implementation to build from flags in the Parameter.
 */
package com.norlelor.video.player.player;

import android.content.Context;

import com.norlelor.sdk.player.IMediaPlayer;
import com.norlelor.sdk.player.Parameter;
import com.norlelor.video.player.carousel.CarouselPlayer;
import com.norlelor.video.player.feature.interact.player.InteractVideoPlayer;
import com.norlelor.video.player.live.LivePlayer;

public class PlayerFactory {
    public IMediaPlayer createPlayer(Context context, Parameter parameter) {
        // Flags are tested in the order carousel, live trailer, interact, and the first true one
        // wins: with both b_live_trailer and b_interact_video true, a LivePlayer results. A null
        // parameter, or no flag set, gives a plain UniPlayer, and the carousel player wraps a
        // UniPlayer.
        return parameter == null ? new UniPlayer(context, parameter) : parameter.getBoolean("b_carousel_to_vod", false) ? new CarouselPlayer(new UniPlayer(context, parameter)) : parameter.getBoolean("b_live_trailer", false) ? new LivePlayer(context, parameter) : parameter.getBoolean("b_interact_video", false) ? new InteractVideoPlayer(context, parameter) : new UniPlayer(context, parameter);
    }
}
