/*
 * Kind of video item, as returned by IVideo.getKind.
 */
package com.norlelor.video.lib.share.sdk.player.data;

public enum VideoKind {
    VIDEO_SINGLE, VIDEO_SOURCE, VIDEO_EPISODE, ALBUM_EPISODE, ALBUM_SOURCE,
}
