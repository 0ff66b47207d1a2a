package com.norlelor.video.app.albumlist.listpage.dataapi;

import com.norlelor.video.lib.share.albumlist.base.BaseDataApi;
import com.norlelor.video.lib.share.data.albumprovider.base.IAlbumSource;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.model.AlbumInfoModel;
import com.norlelor.video.lib.share.project.Project;

/**
 * A channel's album list: its tags (the left menu) and the albums of the tag chosen, 60 a page
 * from page 1.
 */
public class ChannelDataApi extends BaseDataApi {
    public ChannelDataApi(AlbumInfoModel model) {
        super(model);
    }

    @Override
    protected IAlbumSource getAlbumSource() {
        String version = Project.getInstance().getBuild().getVersionString();
        return mAlbumProvider.getChannelAlbumSource(String.valueOf(mInfoModel.getChannelId()),
                !GetInterfaceTools.getIDynamicQDataProvider().isSupportVip(), version,
                Project.getInstance().getBuild().isShowLive(), false);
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
        return "ChannelDataApi";
    }

    @Override
    protected int getOriginalPage() {
        return 1;
    }

    @Override
    protected void resetChildrenApi() {
    }

    @Override
    protected void setTotalCount() {
        mDisplayCount = mTotalItemCount;
    }
}
