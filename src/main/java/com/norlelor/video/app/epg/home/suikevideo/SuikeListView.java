/*
 * Contract for the list that the presenter fills with albums and whose playing row it tracks.
 */
package com.norlelor.video.app.epg.home.suikevideo;

import com.norlelor.tvapi.tv2.model.Album;

import java.util.List;

interface SuikeListView {
    void setVideoList(List<Album> albums);

    int getPlayingIndex();

    void setPlayingIndex(int index);
}
