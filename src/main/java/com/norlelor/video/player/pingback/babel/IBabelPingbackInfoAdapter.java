package com.norlelor.video.player.pingback.babel;

/**
 * What the player tells babel pingbacks about the current page and video; the filling strategies
 * read these to fill the parameters a pingback leaves out.
 */
public interface IBabelPingbackInfoAdapter {
    String getCurrentAlbumId();

    String getCurrentChannelId();

    String getCurrentPlayPosition();

    String getCurrentSecondChannelId();

    String getCurrnetTvId();

    String getLiveState();

    String getPlayerEventId();

    String getPlayerParam(String key);

    String getPlayerPrtct();

    String getPlypaget();

    String getRpage();

    String getRpageSecssion();
}
