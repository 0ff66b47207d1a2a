/*
 * Plain holder for one ranked album row; RankListAdapter copies its fields into a RankItemView
 * when the row is bound.
 */
package com.norlelor.video.app.albumdetail.halfwindow.rank;

import android.support.annotation.Keep;

import com.norlelor.tvapi.tv2.model.Album;

/**
 * UI 需要使用的视频专辑榜单数据
 */
@Keep
public class RankItemData {
    public int rank;
    public String title;
    public String desc;
    public String url;
    public String cornerUrl;
    public String hot;
    public String updateInfo;
    public boolean isPlaying = false;
    public Album album;
}
