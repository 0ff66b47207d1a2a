package com.norlelor.video.app.opr.live.epg.category;

import com.norlelor.video.app.opr.live.player.controller.category.LiveCategoriesPresenter;
import com.norlelor.video.app.opr.live.repository.LiveDataSource;

/**
 * The category list of the playback guide: the live category list's presenter over the same
 * repository.
 */
public class PlaybackCategoryListPresenter extends LiveCategoriesPresenter {
    public PlaybackCategoryListPresenter(LiveDataSource repository) {
        super(repository);
    }
}
