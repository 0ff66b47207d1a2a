/*
 * Subclass of PlayerListenerGroup whose addListener override just passes the listener to the
 * inherited group and adds no behaviour of its own.
 */
package com.norlelor.video.app.albumdetail.playercontrol;

import com.norlelor.video.app.albumdetail.playerlistener.PlayerListenerGroup;
import com.norlelor.video.lib.share.sdk.player.OnPlayerStateChangedListener;

public class PlayerStateListenerProxy extends PlayerListenerGroup {

    @Override
    public void addListener(OnPlayerStateChangedListener listener) {
        super.addListener(listener);
    }
}
