package com.norlelor.video.app.epg.home.data;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.IModelHelper;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.ItemDataType;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.ItemModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.source.ItemDataSource;

/**
 * The epg's model conversions (CreateInterfaceTools.createModelHelper): a home tab model to the
 * TabInfo its page keeps, a card item to the data its view shows, an album to a card item.
 */
public class ModelHelper extends IModelHelper.Stub {

    @Override
    public Object convertToDataSource(TabModel tabModel) {
        TabInfo tabInfo = new TabInfo();
        tabInfo.setId(tabModel.getId());
        tabInfo.setTitle(tabModel.getTitle());
        tabInfo.setChannelId(tabModel.getChannelId());
        tabInfo.setGroupId(tabModel.getResourceGroupId());
        tabInfo.setTabFunType(tabModel.getTabFunType());
        tabInfo.setTabBusinessType(tabModel.getTabBusinessType());
        tabInfo.setTabBizType(tabModel.getTabBizType());
        tabInfo.setMkind(tabModel.getKind());
        tabInfo.setFusionPageId(tabModel.getFusionPageId());
        tabInfo.setFocusTab(tabModel.isFocusTab());
        tabInfo.setLookTab(tabModel.isLookTab());
        tabInfo.setVipTab(tabModel.isVipTab());
        tabInfo.setNew(tabModel.isNew());
        tabInfo.setShowFeedback(tabModel.isShowFeedback());
        tabInfo.setStatus(tabModel.getWidgetChangeStatus());
        return tabInfo;
    }

    @Override
    public ItemDataSource convertToDataSource(final ItemModel itemModel) {
        return new ItemDataSource() {
            @Override
            public String getTitle() {
                return itemModel.getTitle();
            }
        };
    }

    @Override
    public ItemModel convertAlbumToItemModel(Album album) {
        ItemModel itemModel = new ItemModel();
        itemModel.setItemType(ItemDataType.ALBUM);
        itemModel.setTitle(album.name);
        itemModel.setPic(album.pic);
        itemModel.setTvPic(album.tvPic);
        itemModel.setQpId(album.qpId);
        itemModel.setTvId(album.tvQid);
        itemModel.setChannelId(album.chnId);
        return itemModel;
    }
}
