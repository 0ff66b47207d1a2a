package com.norlelor.video.app.albumlist.listpage.dataapi;

import com.norlelor.tvapi.tv2.model.TwoLevelTag;
import com.norlelor.video.api.ApiException;
import com.norlelor.video.app.albumlist.listpage.intentloader.IntentAlbumLoader;
import com.norlelor.video.lib.share.albumlist.base.BaseDataApi;
import com.norlelor.video.lib.share.data.albumprovider.base.IAlbumSet;
import com.norlelor.video.lib.share.data.albumprovider.base.IAlbumSource;
import com.norlelor.video.lib.share.data.albumprovider.logic.set.IntentAlbumSet;
import com.norlelor.video.lib.share.data.albumprovider.model.QLayoutKind;
import com.norlelor.video.lib.share.data.albumprovider.model.Tag;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IData;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.model.AlbumInfoModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.utils.SearchRequestUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An intent search's "view all" (AlbumUtils.startIntentPage): the albums the search understood
 * (its mode and terms, the TV API's intent search through IntentAlbumSet), one tag named by the
 * query's key word, 60 a page from page 1, each page loaded by IntentAlbumLoader; the categories the
 * search hit are the list's filter rows.
 */
public class IntentDataApi extends BaseDataApi {
    /** The id of the intent's one tag (the page opens on it). */
    public static final String TAG_ID = "intent";
    private IntentAlbumLoader loader;

    public IntentDataApi(AlbumInfoModel model) {
        super(model);
    }

    @Override
    protected IAlbumSource getAlbumSource() {
        return new IntentSource(mInfoModel.getIntentInfoModel());
    }

    @Override
    public void loadAlbumData(final OnAlbumFetchedListener listener) {
        if (!isNeedLoad() || getAlbumSet() == null) {
            return;
        }
        if (loader == null) {
            loader = new IntentAlbumLoader(mAlbumSource, mAlbumSet, mInfoModel);
        }
        mIsLoading = true;
        final Tag tag = mNewTag;
        loader.fetchAlbumData(getEachPageCount(), mCurPageIndex, new OnAlbumFetchedListener() {
            @Override
            public void onFetchAlbumSuccess(List<IData> list) {
                if (tag == mNewTag) {
                    mOriginalList = loader.getOriginalList();
                    mTotalItemCount = mAlbumSet.getAlbumCount();
                    handleOnDataSuccess(list, listener);
                }
            }

            @Override
            public void onFetchAlbumFail(ApiException e) {
                if (tag == mNewTag) {
                    handleDataApiOnDataFail(e, listener);
                }
            }
        }, tag);
    }

    private static class IntentSource implements IAlbumSource {
        private final AlbumInfoModel.IntentInfoModel intent;

        IntentSource(AlbumInfoModel.IntentInfoModel intent) {
            this.intent = intent;
        }

        public String getChannelId() {
            return "-1";
        }

        public String getChannelName() {
            return SearchRequestUtils.getIntentKeyWord(intent != null ? intent.getTermQueries() : null);
        }

        public List<Tag> getTags() {
            return Collections.singletonList(new Tag(TAG_ID, getChannelName(), "-104", QLayoutKind.PORTRAIT));
        }

        public List<TwoLevelTag> getMultiTags() {
            List<TwoLevelTag> rows = intent != null ? SearchRequestUtils.getIntentMultiTags(intent.getGraphCategories()) : null;
            return rows != null ? rows : new ArrayList<TwoLevelTag>();
        }

        public IAlbumSet getAlbumSet(Tag tag) {
            return new IntentAlbumSet(intent != null ? intent.getMode() : null,
                    SearchRequestUtils.buildKvParams(intent != null ? intent.getTermQueries() : null));
        }
    }

    @Override
    public int getSelectType() {
        return 0;
    }

    @Override
    public int getRecommendType() {
        return 0;
    }

    @Override
    protected int getEachPageCount() {
        return 60;
    }

    @Override
    protected String getLogCatTag() {
        return "IntentDataApi";
    }

    @Override
    protected int getOriginalPage() {
        return 1;
    }

    @Override
    protected void resetChildrenApi() {
        loader = null;
    }

    @Override
    protected void setTotalCount() {
        mDisplayCount = mTotalItemCount;
    }
}
