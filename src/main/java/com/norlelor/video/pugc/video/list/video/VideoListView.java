/*
 * Contract a presenter uses to drive the video list: bind itself, replace, append or insert
 * albums, show or hide one guide item, mark the playing video by a guide-free index, report the
 * end of data, and refresh images.
 */
package com.norlelor.video.pugc.video.list.video;

import android.support.annotation.NonNull;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.lib.share.pugc.model.UpUserModel;

import java.util.List;

public interface VideoListView {

    void bindPresenter(@NonNull VideoListPresenter presenter);
    void setVideoList(List<Album> videoList);
    void addVideoInPosition(Album video,int pos);
    void appendVideoList(List<Album> videoList);
    boolean showGuideItem(UpUserModel upUser, int pos);
    void hideGuideItemImmediate();
    void onNoMoreVideos();
    void setPlayingVideoIndex(int pos);
    int[] getShowItemPositions();
    void updateItemImage();
    void updateGuideItemState(UpUserModel upUser);
}
