/*
 * Wraps an item model for a search-page VIP entry. The constructor copies the item's action, keeps
 * its raw JSON, parses that JSON into an EPGData and picks up a multi-subject tag. The getters
 * read through the parsed EPGData and return null, an empty string or zero when no parse happened.
 */
package com.norlelor.video.lib.share.uikit2.data.data.Model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.uikit.model.Action;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.multisubject.IMultiSubjectInfoModel;

public class SearchPageVipItemModel {

    private Action action;
    private EPGData epgData;
    private JSONObject epgJsonObject;

    private IMultiSubjectInfoModel iMultiSubjectInfoModel;

    public SearchPageVipItemModel(ItemInfoModel itemInfoModel) {

        action = itemInfoModel.getAction();
        JSONObject rawObject = itemInfoModel.getData();
        // Parsing is skipped when there is no raw object or its JSON text is empty, which leaves
        // epgData null; otherwise the data reaches EPGData by serializing it to text and parsing
        // that text back.
        if (null != rawObject && !TextUtils.isEmpty(rawObject.toJSONString())) {
            epgData = JSON.parseObject(rawObject.toJSONString(), EPGData.class);
        }

        // getMyTags() is dereferenced without a check, so an item with no tag container throws
        // here.
        iMultiSubjectInfoModel = itemInfoModel.getMyTags().getTag("MultiSubjectInfoModel", IMultiSubjectInfoModel.class);

        // Holds the object that getData returned; the parsed epgData does not follow later changes
        // to it.
        epgJsonObject = rawObject;
    }

    public Action getAction() {
        return action;
    }

    public Album getAlbum() {
        Album ret = null;
        if (null != epgData) {
            ret = epgData.toAlbum();
        }
        return ret;
    }

    public String getAlbumPic() {
        String ret = "";
        if (null != epgData) {
            ret = epgData.albumPic;
        }
        return ret;
    }

    public EPGData getEpgData() {
        return epgData;
    }

    public JSONObject getEpgJsonObject() {
        return epgJsonObject;
    }

    public String getPayMarkUrl() {
        String ret = "";

        if (null != epgData && null != epgData.vipInfo) {
            ret = epgData.vipInfo.payMarkUrl;
        }

        return ret;
    }

    public long getQipuId() {
        long ret = 0l;
        if (null != epgData) {
            ret = epgData.qipuId;
        }
        return ret;
    }

    public EPGData.ResourceType getType() {
        if (null == epgData) {
            return null;
        }
        return epgData.getType();
    }

    public IMultiSubjectInfoModel getiMultiSubjectInfoModel() {
        return iMultiSubjectInfoModel;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    /**
     * fastjson serializes through this class's getters, so the output also includes derived values
     * such as album and qipuId.
     */
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }

}
