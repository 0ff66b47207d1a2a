/*
 * Contract for a PUGC page: it supplies its player view, its video list view and its root
 * container, and it shows or hides loading.
 */
package com.norlelor.video.pugc.video.view;

import android.view.ViewGroup;

import com.norlelor.video.pugc.video.list.player.PUGCPlayerView;
import com.norlelor.video.pugc.video.list.video.VideoListView;

public interface PUGCVideoHost {
    PUGCPlayerView providePlayerView();

    VideoListView provideVideoView();

    ViewGroup providePUGCPage();

    void showLoading(boolean show);
}
