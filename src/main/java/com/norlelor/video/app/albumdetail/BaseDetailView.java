package com.norlelor.video.app.albumdetail;

import com.norlelor.video.app.albumdetail.banner.VideoPanel;

/**
 * The detail page's view as its presenter (DetailManager) drives it: the page's lifecycle, the
 * data messages it shows, and its video (album info) panel.
 */
public interface BaseDetailView extends DetailLifecycle {
    /**
     * A data message of the page (the album, its episodes, ...) to show.
     */
    void updateData(Object message);

    /**
     * Called once the play data is applied, after the panels were created.
     */
    void onStop2();

    VideoPanel getPlayerController();
}
