/*
 * View hooks for the short video item: data refresh, click, focus change and recycle.
 */
package com.norlelor.video.app.epg.contract;

public interface ShortVideoView {

    public void refreshShortVideoData();

    public void shortVideoViewClick();

    public void shortVideoViewFocusChanged(boolean hasFocus);

    public void recycle();
}
