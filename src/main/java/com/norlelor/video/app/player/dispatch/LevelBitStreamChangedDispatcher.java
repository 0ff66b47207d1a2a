/*
 * Relays level bit-stream events to every OnLevelBitStreamChangedListener in the group. Both the
 * changing callback, with old and new streams, and the changed callback are re-sent with identical
 * arguments in the order getListeners() gives.
 */
package com.norlelor.video.app.player.dispatch;

import base.dispatch.common.core.ListenerGroup;

import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.IMediaPlayer;
import com.norlelor.sdk.player.IMediaPlayer.OnLevelBitStreamChangedListener;

class LevelBitStreamChangedDispatcher extends ListenerGroup<OnLevelBitStreamChangedListener>
        implements OnLevelBitStreamChangedListener {
    @Override
    public void onLevelBitStreamChanged(IMediaPlayer player, IMedia video, ILevelBitStream bitStream, int type) {
        // A listener that throws ends the loop, so the listeners after it miss this event and the
        // exception goes back to the caller.
        for (OnLevelBitStreamChangedListener listener : getListeners()) {
            listener.onLevelBitStreamChanged(player, video, bitStream, type);
        }
    }

    @Override
    public void onLevelBitStreamChanging(IMediaPlayer player, IMedia video, ILevelBitStream oldBitStream, ILevelBitStream newBitStream, int type) {
        for (OnLevelBitStreamChangedListener listener : getListeners()) {
            listener.onLevelBitStreamChanging(player, video, oldBitStream, newBitStream, type);
        }
    }
}
