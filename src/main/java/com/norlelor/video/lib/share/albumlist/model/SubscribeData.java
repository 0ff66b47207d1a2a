/*
 * Presents a followed star as a list item. Its text and image are the star's name and image url
 * for any id. On click it builds a JSON object with the star's name and qipu id and hands it to
 * ActionUtils.toStarPage. Pingbacks are sent only for clicks coming from the "FootFollowFragment"
 * page. The layout, index and albumInfoModel constructor arguments are not kept.
 */
package com.norlelor.video.lib.share.albumlist.model;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.tvapi.type.ResourceType;
import com.norlelor.video.lib.share.albumlist.pingback.AlbumPingbackHelper;
import com.norlelor.video.lib.share.albumlist.pingback.QAPingback;
import com.norlelor.video.lib.share.data.albumprovider.model.QLayoutKind;
import com.norlelor.video.lib.share.data.star.FollowStarInfoModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IData;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.model.AlbumInfoModel;
import com.norlelor.video.lib.share.pingback.PingbackRouterBase;
import com.norlelor.video.lib.share.utils.ActionUtils;

public class SubscribeData implements IData<FollowStarInfoModel.Data.SingleFollowStarInfo> {

    private FollowStarInfoModel.Data.SingleFollowStarInfo mModel;
    private int mIndexOfCurPage;

    public SubscribeData(FollowStarInfoModel.Data.SingleFollowStarInfo model, QLayoutKind layout, int index,
                         AlbumInfoModel albumInfoModel) {
        mModel = model;
    }

    @Override
    public ResourceType getResourceType() {
        return null;
    }

    @Override
    public void setIndexOfCurPage(int index) {
        mIndexOfCurPage = index;
    }

    @Override
    public void setShowingCard(boolean isShowingCard) {
    }

    @Override
    public boolean isShowingCard() {
        return false;
    }

    @Override
    public void click(Context context, Object data) {
        // mModel is dereferenced without a null check, unlike in getField; the qipu id is turned
        // into a string by concatenation.
        // The star's page, opened as the search results' person card opens it (name + qipu id).
        JSONObject star = new JSONObject();
        star.put("name", mModel.getName());
        star.put("qipuId", "" + mModel.getQipuId());
        ActionUtils.toStarPage(context, new PingbackRouterBase(), star);
        // Navigation happens for any data; record and select pingbacks need an AlbumInfoModel
        // whose page type is "FootFollowFragment", so clicks from other pages send none.
        if (data instanceof AlbumInfoModel && "FootFollowFragment".equals(((AlbumInfoModel) data).getPageType())) {
            QAPingback.sendRecordStarClick((AlbumInfoModel)data, mModel.getName());
            AlbumPingbackHelper.sendSelectPingback((AlbumInfoModel)data, this);
        }
    }

    @Override
    public boolean getCornerStatus(int cornerId) {
        return false;
    }

    @Override
    public String getText(int id) {
        // The id is ignored: every text slot gets the star name.
        return mModel.getName();
    }

    @Override
    public String getImageUrl(int id) {
        // Likewise every image id gets the star's image url.
        return mModel.getImageUrl();
    }

    @Override
    public String getField(int id) {
        if (mModel == null) {
            return null;
        }

        String text = null;
        // Only id 1 is answered, with the qipu id as a string; other ids and a null model give
        // null.
        if (1 == id) {
            text = String.valueOf(mModel.getQipuId());
        }
        return text;
    }

    @Override
    public Album getAlbum() {
        // Star items have no album or resource types, so these getters return null.
        return null;
    }

    @Override
    public FollowStarInfoModel.Data.SingleFollowStarInfo getData() {
        return mModel;
    }

    @Override
    public EPGData.ResourceType getEpgDataResourceType() {
        return null;
    }
}
