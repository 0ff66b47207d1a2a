package com.norlelor.video.lib.share.data.albumprovider.base;

import com.norlelor.video.lib.share.data.albumprovider.model.QLayoutKind;
import com.norlelor.video.lib.share.data.albumprovider.model.Tag;

import java.util.List;

/**
 * A set of albums the album lists page through.
 */
public interface IAlbumSet {
    void loadDataAsync(int page, int count, IAlbumCallback callback);

    int getAlbumCount();

    int getSearchCount();

    Object getOriginalData();

    QLayoutKind getLayoutKind();

    long getClientRequestTime();

    String getBackground();

    String getTagName();

    String getTagId();

    boolean isRunPlayList();

    List<Tag> getTagList();
}
