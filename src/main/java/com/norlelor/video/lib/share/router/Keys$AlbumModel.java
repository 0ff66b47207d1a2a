/*
 * String keys for album model parameters. Keys$SearchModel and Keys$RecordFavouriteModel extend
 * this interface and inherit all seven keys.
 */
package com.norlelor.video.lib.share.router;

public interface Keys$AlbumModel {
    public static final String BUY_SOURCE = "buySource";
    public static final String CHANNEL_ID = "channelId";
    public static final String CHANNEL_NAME = "channelName";
    public static final String FROM = "from";
    public static final String PAGE_TYPE = "pageType";
    public static final String PINGBACK_E = "e";
    public static final String PROJECT_NAME = "projectName";
}
