package com.norlelor.video.app.record.model;

import com.norlelor.video.api.IApiCallback;
import com.norlelor.video.lib.share.albumlist.base.BaseDataApi;
import com.norlelor.video.lib.share.data.albumprovider.model.Tag;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IData;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.model.AlbumInfoModel;

/**
 * The record page's data, one source a page (history, favourites, reminders, follows), chosen by
 * the page model's page type and subpage: its pages, its total, and delete / clear where the
 * page's list can be edited.
 */
public interface AlbumDataSource {
    void setAlbumInfoModel(AlbumInfoModel model);

    /** The page model's page type changed: its source is taken. */
    void notifyPageType();

    /** The list again from its first page, under this tag. */
    void resetDataApi(Tag tag);

    void loadAlbumData(BaseDataApi.OnAlbumFetchedListener listener);

    /** The page last loaded (from 1; 0 before any). */
    int getCurPage();

    int getTotalCount();

    void delete(IData item, IApiCallback callback);

    void clear(IApiCallback callback);
}
