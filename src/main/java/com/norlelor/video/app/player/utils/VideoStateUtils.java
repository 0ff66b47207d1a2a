package com.norlelor.video.app.player.utils;

import com.norlelor.video.lib.share.sdk.player.data.IVideo;

/**
 * Play-state checks on a video (PlayerTipPresenter: a playable video gets the prevue tip, any
 * other goes through the diamond unlock check).
 */
public class VideoStateUtils {
    /**
     * Playable means the whole video plays: it is there and is not a preview.
     */
    public static boolean isPlayableVideo(IVideo video) {
        return video != null && !video.isPreview();
    }
}
