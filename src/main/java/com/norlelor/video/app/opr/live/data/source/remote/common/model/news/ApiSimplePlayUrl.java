package com.norlelor.video.app.opr.live.data.source.remote.common.model.news;

/**
 * One AI news play address.
 */
public class ApiSimplePlayUrl {
    public String play_url;
}
