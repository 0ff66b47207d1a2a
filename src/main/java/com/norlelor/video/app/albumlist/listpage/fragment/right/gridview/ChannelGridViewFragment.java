/*
 * Shows a channel's album list as a grid. The adapter and item scale are chosen by the data API's
 * layout kind. Fetch results are appended, and failures or empty results are mapped to no-result
 * panel kinds. Header visibility on those panels depends on whether the filter text was set from
 * the channel's multi tags.
 */
package com.norlelor.video.app.albumlist.listpage.fragment.right.gridview;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.api.ApiException;
import com.norlelor.video.app.albumlist.listpage.fragment.AlbumBaseFragment;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.albumlist.adapter.AlbumGridAdapter;
import com.norlelor.video.lib.share.albumlist.adapter.GridBlockAdapter;
import com.norlelor.video.lib.share.albumlist.base.BaseDataApi;
import com.norlelor.video.lib.share.common.configs.ViewConstant;
import com.norlelor.video.lib.share.constants.IAlbumConfig;
import com.norlelor.video.lib.share.data.albumprovider.model.QLayoutKind;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IData;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.ErrorKind;

import java.util.List;

public class ChannelGridViewFragment extends ChannelGridBaseFragment
{
    @Override
    protected void initView()
    {
        initTopInfo();
        super.initView();
    }

    @Override
    protected GridBlockAdapter<IData> createAdapter()
    {
        // Landscape layouts use the horizontal album view with scale 1.09. Other layouts use the
        // default view with scale 1.093.
        if(dataApi != null && QLayoutKind.LANDSCAPE.equals(dataApi.getLayoutKind())){
            itemScale = 1.09f;
            return new AlbumGridAdapter(context, ViewConstant.AlbumViewType.HORIZONTAL);
        }else {
            itemScale = 1.093f;
            return new AlbumGridAdapter(context);
        }
    }

    @Override
    protected void onFetchDataFail(ApiException exception, String errorCode){
        // A network error panel appears only when nothing has loaded yet. With earlier pages
        // present, they stay on screen.
        if(ListUtils.isEmpty(dataList)){
            showNoResultPanel(ErrorKind.NET_ERROR, exception);
        }else{
            showHasResultPanel();
        }
    }

    @Override
    protected void onFetchDataSucceed(List<IData> result)
    {
        if (isRemoving()) {
            printLog(AlbumBaseFragment.IS_RELEASE ? null : "---onFetchDataSucceed is Detached ---");
            return;
        }

        if (ListUtils.isEmpty(result)) {
            // The error kind depends on the multi tags: with none, the no-menu variant is shown.
            showNoResultPanel(ListUtils.isEmpty(dataApi.getMultiTags()) ? ErrorKind.NO_RESULT_AND_NO_MENU : ErrorKind.NO_RESULT, null);
        } else {
            appendData(result);
        }
    }

    @Override
    protected void onItemFocusChanged(ViewGroup parent, View view, int position, boolean hasFocus){
        if (hasFocus) {
            setNextFocusUpId(blocksView);
        }
    }

    @Override
    public Bitmap showNoResultPanel(ErrorKind kind, ApiException exception){
        super.showNoResultPanel(kind, exception);
        // The header is shown on the no-result panel only in filter mode, where filterText equals
        // STR_FILTER.
        if(StringUtils.equals(filterText, IAlbumConfig.STR_FILTER)){
            setHeaderVisibility(View.VISIBLE);
        }
        return null;
    }

    @Override
    public void showHasResultPanel(){
        super.showHasResultPanel();

        // Outside filter mode, the header is made INVISIBLE once results show.
        if(!StringUtils.equals(filterText, IAlbumConfig.STR_FILTER)){
            setHeaderVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void initTopInfo(){
        countUnitText = IAlbumConfig.STR_TOP_COUNT_BU;
        titleText = null;
        // Channels without a left fragment get no tag name and no filter text. Otherwise the
        // filter text is set only when the data API has multi tags.
        if(channelModel.isNoLeftFragment()){
            tagNameText = null;
            filterText = null;
        }else{
            tagNameText = getInfoModel().getDataTagName();
            filterText = !ListUtils.isEmpty(dataApi.getMultiTags()) ? IAlbumConfig.STR_FILTER : null;
        }
    }

    @Override
    protected BaseDataApi createDataApi()
    {
        return null;
    }

    @Override
    protected String getLogTag()
    {
        return "ChannelGridViewFragment";
    }
}
