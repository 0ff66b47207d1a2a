package com.norlelor.video.app.player.recommend.ui;

import com.norlelor.video.lib.share.sdk.player.data.IVideo;

/**
 * Callbacks for the outcome of the recommendation tip shown over the player.
 */
public interface TipViewListener {
    /**
     * Called when the user confirms the tip with the button or the enter key.
     */
    void onTipConfirm(IVideo iVideo);

    /**
     * Called when the countdown ran out without user action.
     */
    void onTipExpired(IVideo iVideo);

    /** The overlay's name for onTipConfirm. */
    void onUserSkip(IVideo video);

    /** The overlay's name for onTipExpired. */
    void onTimingOut(IVideo video);
}
