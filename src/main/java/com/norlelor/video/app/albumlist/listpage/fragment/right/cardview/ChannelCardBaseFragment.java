package com.norlelor.video.app.albumlist.listpage.fragment.right.cardview;

import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.api.ApiException;
import com.norlelor.video.app.albumlist.listpage.fragment.right.gridview.ChannelGridBaseFragment;
import com.norlelor.video.component.layout.GridLayout;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.share.albumlist.adapter.AlbumGridAdapter;
import com.norlelor.video.lib.share.albumlist.adapter.GridBlockAdapter;
import com.norlelor.video.lib.share.albumlist.base.BaseDataApi;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IData;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.ErrorKind;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.model.AlbumInfoModel;
import com.norlelor.video.lib.share.data.albumprovider.base.IAlbumSource;

import java.util.List;

/**
 * A list of album cards (a channel's cards, search results, intent results): the grid of the base
 * with the card pages' hooks (onPreload before a page loads, onPostLoad after) and pingback texts.
 */
public abstract class ChannelCardBaseFragment extends ChannelGridBaseFragment {
    protected AlbumInfoModel albumInfoModel;
    protected IAlbumSource albumSource;
    protected GridLayout gridLayout;
    protected int channelId;
    protected String channelName;
    protected String pingbackTopCount;
    protected String pingbackExtra;
    protected String pingbackTagName;
    protected String pingbackFilter;

    protected abstract void onPreload();

    protected abstract void onPostLoad();

    protected abstract String getFragmentName();

    @Override
    protected void initModel() {
        super.initModel();
        albumInfoModel = channelModel;
        channelId = channelModel.getChannelId();
        channelName = channelModel.getChannelName();
        albumSource = new DataApiSource(dataApi);
    }

    /** The multi-tag rows of the page's data api, as the card pages read them. */
    private static class DataApiSource implements IAlbumSource {
        private final BaseDataApi api;

        DataApiSource(BaseDataApi api) {
            this.api = api;
        }

        public String getChannelId() {
            return api != null && api.getInfoModel() != null ? String.valueOf(api.getInfoModel().getChannelId()) : null;
        }

        public String getChannelName() {
            return api != null && api.getInfoModel() != null ? api.getInfoModel().getChannelName() : null;
        }

        public List<com.norlelor.video.lib.share.data.albumprovider.model.Tag> getTags() {
            return new java.util.ArrayList<>();
        }

        public List<com.norlelor.tvapi.tv2.model.TwoLevelTag> getMultiTags() {
            return api != null ? api.getMultiTags() : new java.util.ArrayList<com.norlelor.tvapi.tv2.model.TwoLevelTag>();
        }

        public com.norlelor.video.lib.share.data.albumprovider.base.IAlbumSet getAlbumSet(
                com.norlelor.video.lib.share.data.albumprovider.model.Tag tag) {
            return api != null ? api.getAlbumSet() : null;
        }
    }

    @Override
    protected GridBlockAdapter<IData> createAdapter() {
        return new AlbumGridAdapter(context);
    }

    @Override
    protected void setupBlocksView() {
        super.setupBlocksView();
        if (!ListUtils.isEmpty(dataAdapter.getLayouts()) && dataAdapter.getLayouts().get(0) instanceof GridLayout) {
            gridLayout = (GridLayout) dataAdapter.getLayouts().get(0);
        }
    }

    @Override
    protected void initTopInfo() {
        initPageTags();
        countUnitText = pingbackTopCount;
        tagNameText = pingbackTagName;
        filterText = pingbackFilter;
    }

    @Override
    protected void initView() {
        initTopInfo();
        super.initView();
    }

    /** The header's texts: count unit, tag name, filter. */
    protected void initPageTags() {
        pingbackTagName = albumInfoModel.getDataTagName();
    }

    @Override
    protected void loadData() {
        onPreload();
        super.loadData();
    }

    @Override
    protected void onFetchDataSucceed(List<IData> result) {
        if (isRemoving()) {
            return;
        }
        if (ListUtils.isEmpty(result) && dataList.isEmpty()) {
            showNoResultPanel(ErrorKind.NO_RESULT, null);
        } else {
            appendData(result);
        }
        onPostLoad();
    }

    @Override
    protected void onFetchDataFail(ApiException exception, String errorCode) {
        if (dataList.isEmpty()) {
            showNoResultPanel(ErrorKind.NET_ERROR, exception);
        }
        onPostLoad();
    }

    @Override
    protected void onItemClick(ViewGroup parent, View view, int position) {
        onItemClick(position);
    }

    /** A card clicked: it opens what it holds. */
    protected void onItemClick(int position) {
        super.onItemClick(null, null, position);
    }

    @Override
    protected BaseDataApi createDataApi() {
        return null;
    }

    @Override
    protected String getLogTag() {
        return getFragmentName();
    }
}
