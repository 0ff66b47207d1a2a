/*
 * Lists video and album categories; AlbumInfoTools.getVideoKind returns all except
 * PLAYLIST_SOURCE.
 */
package com.norlelor.video.app.albumdetail.utils;

public enum VideoKind{
	
    VIDEO_SINGLE,
    VIDEO_SOURCE,
    VIDEO_EPISODE,
    ALBUM_EPISODE,
    PLAYLIST_SOURCE,
    ALBUM_SOURCE
}
