package com.norlelor.video.lib.share.albumlist.loader;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.albumlist.base.BaseDataApi;
import com.norlelor.video.lib.share.data.albumprovider.base.IAlbumSet;
import com.norlelor.video.lib.share.data.albumprovider.base.IAlbumSource;
import com.norlelor.video.lib.share.data.albumprovider.model.Tag;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.model.AlbumInfoModel;

import java.util.List;

/**
 * Loads the pages of one album set for a data api that hands the work on (the intent search's list).
 */
public abstract class BaseDataLoader {
    protected static final boolean NOLOG = BaseDataApi.NOLOG;
    protected final IAlbumSource mAlbumSource;
    protected final IAlbumSet mAlbumSet;
    protected final AlbumInfoModel mInfoModel;
    protected Tag mLoadingTag;
    protected List<?> mOriginalList;

    public BaseDataLoader(IAlbumSource source, IAlbumSet albumSet, AlbumInfoModel model) {
        mAlbumSource = source;
        mAlbumSet = albumSet;
        mInfoModel = model;
    }

    public abstract void fetchAlbumData(int eachPageCount, int index, BaseDataApi.OnAlbumFetchedListener listener, Tag newTag);

    protected abstract String getLogCatTag();

    public List<?> getOriginalList() {
        return mOriginalList;
    }

    protected void log(String msg) {
        if (msg != null) {
            LogUtils.d(getLogCatTag(), msg);
        }
    }

    protected void logAndRecord(String msg) {
        log(msg);
    }
}
