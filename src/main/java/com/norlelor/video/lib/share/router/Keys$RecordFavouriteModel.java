/*
 * Record and favourite keys added to the seven inherited from Keys$AlbumModel; the value of
 * IS_KIDS_MODEL is isKidsMode.
 */
package com.norlelor.video.lib.share.router;

public interface Keys$RecordFavouriteModel extends Keys$AlbumModel {
    public static final String FR_HOMEPAGE_LABEL = "fr_homepage_label";
    public static final String IS_KIDS_MODEL = "isKidsMode";
    public static final String LOCATION4_PLAY_HISTORY = "location4Playhistory";
    public static final String NO_LEFT_FRAG = "noLeftFragment";
}
