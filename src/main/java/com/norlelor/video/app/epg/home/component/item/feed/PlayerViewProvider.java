/*
 * Supplies player view info and margin layout params; FeedPlayerController's view lifecycle is
 * typed on this provider.
 */
package com.norlelor.video.app.epg.home.component.item.feed;

import android.view.ViewGroup;

import com.norlelor.video.app.epg.home.component.play.FocusedPreviewPlayer;

public interface PlayerViewProvider {
    FocusedPreviewPlayer.PlayerExtraInfo.ViewInfo getPlayerViewInfo();

    ViewGroup.MarginLayoutParams getPlayerLayoutParams();
}
