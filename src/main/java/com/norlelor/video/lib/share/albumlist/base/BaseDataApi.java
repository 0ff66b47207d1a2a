package com.norlelor.video.lib.share.albumlist.base;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv2.model.TwoLevelTag;
import com.norlelor.tvapi.tv3.result.AlbumListResult;
import com.norlelor.video.api.ApiException;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.albumlist.factory.AlbumDataMakeupFactory;
import com.norlelor.video.lib.share.data.albumprovider.AlbumProviderApi;
import com.norlelor.video.lib.share.data.albumprovider.base.IAlbumCallback;
import com.norlelor.video.lib.share.data.albumprovider.base.IAlbumSet;
import com.norlelor.video.lib.share.data.albumprovider.base.IAlbumSource;
import com.norlelor.video.lib.share.data.albumprovider.model.QLayoutKind;
import com.norlelor.video.lib.share.data.albumprovider.model.Tag;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IData;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.model.AlbumInfoModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The data of one album list: the source it comes from (getAlbumSource), the tag it shows
 * (resetDataApi), and its pages, loaded one at a time from getOriginalPage on (loadAlbumData); a
 * page that comes back short, or the count reached, ends the list. Subclasses with their own
 * server (history, favourites, follows) override loadAlbumData and report through
 * handleOnDataSuccess / handleDataApiOnDataFail.
 */
public abstract class BaseDataApi {
    public static final boolean NOLOG = !LogUtils.mIsDebug;

    public interface OnAlbumFetchedListener {
        void onFetchAlbumSuccess(List<IData> list);

        void onFetchAlbumFail(ApiException e);
    }

    public interface OnLabelFetchedListener {
        void onFetchLabelSuccess(List<Tag> tags);

        void onFetchLabelFail(ApiException e);
    }

    protected AlbumInfoModel mInfoModel;
    protected final AlbumProviderApi.AlbumProvider mAlbumProvider = AlbumProviderApi.getAlbumProvider();
    protected IAlbumSource mAlbumSource;
    protected IAlbumSet mAlbumSet;
    protected Tag mNewTag;
    protected Tag mLoadingTag;
    protected volatile boolean mIsLoading;
    protected int mCurPageIndex;
    protected int mDisplayCount;
    protected int mTotalItemCount;
    protected int mLoadedCount;
    protected boolean mHasMore = true;
    protected List<?> mOriginalList;
    private int mRequestGeneration;

    public BaseDataApi(AlbumInfoModel infoModel) {
        mInfoModel = infoModel;
        mAlbumSource = getAlbumSource();
        mNewTag = getDefaultTag();
        resetPages();
    }

    public abstract int getSelectType();

    public abstract int getRecommendType();

    protected abstract IAlbumSource getAlbumSource();

    protected abstract int getEachPageCount();

    protected abstract String getLogCatTag();

    protected abstract int getOriginalPage();

    protected abstract void resetChildrenApi();

    protected abstract void setTotalCount();

    /** The tag a new list starts on: the source's first (the whole channel). */
    protected Tag getDefaultTag() {
        if (mAlbumSource != null && !ListUtils.isEmpty(mAlbumSource.getTags())) {
            return mAlbumSource.getTags().get(0);
        }
        return null;
    }

    /** The source's tags (the left menu). */
    public void loadLabelData(OnLabelFetchedListener listener) {
        if (listener == null) {
            return;
        }
        listener.onFetchLabelSuccess(mAlbumSource != null ? mAlbumSource.getTags() : new ArrayList<Tag>());
    }

    /** The next page of the current tag; nothing while a page loads or when none is left. */
    public void loadAlbumData(OnAlbumFetchedListener listener) {
        if (!isNeedLoad()) {
            return;
        }
        IAlbumSet set = getAlbumSet();
        if (set == null) {
            return;
        }
        mIsLoading = true;
        mLoadingTag = mNewTag;
        logAndRecord(NOLOG ? null : "loadAlbumData page=" + mCurPageIndex + " tag=" + mNewTag);
        set.loadDataAsync(mCurPageIndex, getEachPageCount(),
                new PageCallback(this, listener, mLoadingTag, mRequestGeneration));
    }

    private static class PageCallback implements IAlbumCallback {
        private final WeakReference<BaseDataApi> apiRef;
        private final OnAlbumFetchedListener listener;
        private final Tag tag;
        private final int generation;

        PageCallback(BaseDataApi api, OnAlbumFetchedListener listener, Tag tag, int generation) {
            this.apiRef = new WeakReference<>(api);
            this.listener = listener;
            this.tag = tag;
            this.generation = generation;
        }

        @Override
        public void onSuccess(int page, List<Album> albumList) {
            BaseDataApi api = apiRef.get();
            // a page of a tag left or reset meanwhile is dropped
            if (api == null || tag != api.mNewTag || generation != api.mRequestGeneration) {
                return;
            }
            // the list items keep the server's EPG data of the page (its click opens the album)
            Object original = api.mAlbumSet.getOriginalData();
            List<?> items = original instanceof AlbumListResult && ((AlbumListResult) original).epg != null
                    ? ((AlbumListResult) original).epg : albumList;
            api.mOriginalList = albumList;
            api.mTotalItemCount = api.mAlbumSet.getAlbumCount();
            api.handleOnDataSuccess(AlbumDataMakeupFactory.get().dataListMakeup(items, api.getLayoutKind(), page,
                    api.mInfoModel), listener);
        }

        @Override
        public void onFailure(int page, ApiException error) {
            BaseDataApi api = apiRef.get();
            if (api == null || tag != api.mNewTag || generation != api.mRequestGeneration) {
                return;
            }
            api.handleDataApiOnDataFail(error, listener);
        }
    }

    /** A page came: the next one is asked for next time; a short page or the count reached ends the list. */
    public void handleOnDataSuccess(List<IData> list, OnAlbumFetchedListener listener) {
        mIsLoading = false;
        int size = ListUtils.getCount(list);
        mLoadedCount += size;
        setTotalCount();
        mHasMore = size >= getEachPageCount() && (mTotalItemCount <= 0 || mLoadedCount < mTotalItemCount);
        mCurPageIndex++;
        if (listener != null) {
            listener.onFetchAlbumSuccess(list != null ? list : new ArrayList<IData>());
        }
    }

    public void handleDataApiOnDataFail(ApiException e, OnAlbumFetchedListener listener) {
        mIsLoading = false;
        logAndRecord(NOLOG ? null : "load failed: " + e);
        if (listener != null) {
            listener.onFetchAlbumFail(e);
        }
    }

    /** Whether a page may be asked for now: none loading, and more left. */
    public boolean isNeedLoad() {
        return !mIsLoading && mHasMore;
    }

    /** A new tag: its set, from its first page. */
    public void resetDataApi(Tag tag) {
        mNewTag = tag;
        mRequestGeneration++;
        mAlbumSet = null;
        resetPages();
        resetChildrenApi();
    }

    private void resetPages() {
        mCurPageIndex = getOriginalPage();
        mLoadedCount = 0;
        mTotalItemCount = 0;
        mDisplayCount = 0;
        mHasMore = true;
        mIsLoading = false;
    }

    public IAlbumSet getAlbumSet() {
        if (mAlbumSet == null && mAlbumSource != null) {
            mAlbumSet = mAlbumSource.getAlbumSet(mNewTag);
        }
        return mAlbumSet;
    }

    public Tag getNewTag() {
        return mNewTag;
    }

    public QLayoutKind getLayoutKind() {
        if (mNewTag != null && mNewTag.getLayout() != null) {
            return mNewTag.getLayout();
        }
        return QLayoutKind.PORTRAIT;
    }

    public List<TwoLevelTag> getMultiTags() {
        return mAlbumSource != null ? mAlbumSource.getMultiTags() : new ArrayList<TwoLevelTag>();
    }

    public int getCurPage() {
        return mCurPageIndex;
    }

    public int getTotalCount() {
        return mTotalItemCount;
    }

    public int getDisplayCount() {
        return mDisplayCount;
    }

    public boolean hasMore() {
        return mHasMore;
    }

    public long getClientRequestTime() {
        return mAlbumSet != null ? mAlbumSet.getClientRequestTime() : -1;
    }

    public Object getOriginalData() {
        return mAlbumSet != null ? mAlbumSet.getOriginalData() : null;
    }

    /** The personal tag row (a channel's tags for the user): no source here offers one. */
    public boolean supportPersonalTag() {
        return false;
    }

    public String personalTagName() {
        return null;
    }

    public void setAlbumInfoModel(AlbumInfoModel infoModel) {
        mInfoModel = infoModel;
    }

    public AlbumInfoModel getInfoModel() {
        return mInfoModel;
    }

    public void logAndRecord(String msg) {
        if (msg != null) {
            LogUtils.d(getLogCatTag() != null ? getLogCatTag() : "BaseDataApi", msg);
        }
    }
}
