package com.norlelor.video.app.opr.live.epg.category;

import android.content.Context;
import android.util.AttributeSet;

import com.norlelor.video.app.opr.live.player.LiveComponentProvider;
import com.norlelor.video.app.opr.live.player.controller.category.LiveCategoryListView;

/**
 * The category column of the playback guide: the live category list over the guide's presenter,
 * always full screen (the guide is a page of its own).
 */
public class PlaybackCategoryListView extends LiveCategoryListView {

    public PlaybackCategoryListView(Context context) {
        super(context);
    }

    public PlaybackCategoryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlaybackCategoryListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initData() {
        TAG = "Live/PlaybackCategoryListView";
        isFullScreen = true;
        categoriesPresenter = LiveComponentProvider.createPlaybackCategoryListPresenter();
        categoriesPresenter.setView(this);
    }
}
