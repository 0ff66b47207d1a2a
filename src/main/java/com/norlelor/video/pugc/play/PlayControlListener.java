/*
 * Callback set a player control uses to reach its owner: state changes and special events, the
 * player's view, index changes and reset. Generator injection and state restore are optional and
 * do nothing by default.
 */
package com.norlelor.video.pugc.play;

import android.os.Bundle;
import android.view.View;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IGalaVideoPlayerGenerator;
import com.norlelor.video.lib.share.sdk.event.SpecialEventSender;
import com.norlelor.video.lib.share.sdk.player.OnPlayerStateChangedListener;

public interface PlayControlListener extends OnPlayerStateChangedListener, SpecialEventSender {

    View getPlayerView();

    void onVideoIndexChanged(int index);

    default void setPlayerGenerator(IGalaVideoPlayerGenerator generator) {
    }

    void onPlayerReset();

    default void restoreState(Bundle state) {
    }
}
