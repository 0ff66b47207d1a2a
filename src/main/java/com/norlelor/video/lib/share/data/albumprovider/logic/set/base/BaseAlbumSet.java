/*
 * Provides a do-nothing implementation of the album-set interface, so that a subclass only has to
 * override the members it supports; every other call returns zero, -1, null or false.
 */
package com.norlelor.video.lib.share.data.albumprovider.logic.set.base;

import com.norlelor.video.lib.share.data.albumprovider.base.IAlbumCallback;
import com.norlelor.video.lib.share.data.albumprovider.base.IAlbumSet;
import com.norlelor.video.lib.share.data.albumprovider.model.QLayoutKind;
import com.norlelor.video.lib.share.data.albumprovider.model.Tag;

import java.util.List;

public class BaseAlbumSet implements IAlbumSet {
    /**
     * Does nothing and never calls the callback, so a caller waiting on it gets no answer unless a
     * subclass overrides this.
     */
    @Override
    public void loadDataAsync(int from, int count, IAlbumCallback iAlbumCallback) {
    }

    @Override
    public int getAlbumCount() {
        return 0;
    }

    @Override
    public int getSearchCount() {
        return 0;
    }

    @Override
    public Object getOriginalData() {
        return null;
    }

    @Override
    public QLayoutKind getLayoutKind() {
        return null;
    }

    /**
     * The default here is -1, not 0 like the counts above.
     */
    @Override
    public long getClientRequestTime() {
        return -1;
    }

    @Override
    public String getBackground() {
        return null;
    }

    @Override
    public String getTagName() {
        return null;
    }

    @Override
    public String getTagId() {
        return null;
    }

    @Override
    public boolean isRunPlayList() {
        return false;
    }

    @Override
    public List<Tag> getTagList() {
        return null;
    }
}
