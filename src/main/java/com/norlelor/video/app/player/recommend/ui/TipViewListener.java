package com.norlelor.video.app.player.recommend.ui;

import com.norlelor.video.lib.share.sdk.player.data.IVideo;

/**
 * Callbacks for the outcome of the recommendation tip shown over the player.
 */
public interface TipViewListener {
    /**
     * Called when the user confirms the tip with the button or the enter key.
     */
    default void onTipConfirm(IVideo iVideo) {
        onUserSkip(iVideo);
    }

    /**
     * Called when the countdown ran out without user action.
     */
    default void onTipExpired(IVideo iVideo) {
        onTimingOut(iVideo);
    }

    /** The user skipped to the recommendation (the overlay's name for onTipConfirm). */
    void onUserSkip(IVideo video);

    /** The countdown ran out (the overlay's name for onTipExpired). */
    void onTimingOut(IVideo video);
}
