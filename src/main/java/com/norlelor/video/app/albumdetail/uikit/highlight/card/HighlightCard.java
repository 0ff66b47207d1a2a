/*
 * Card that shows a row of highlight items on the album detail page. setModel fetches a
 * HighLightResult synchronously from the page's data task. convertData turns the result's albums
 * and item infos into KnowledgeItems in dataList, and the whole list is handed to a single
 * HighlightItem. When the result reports failure, holds only one feature film, or yields no items,
 * the card body is cleared so that nothing is shown.
 */
package com.norlelor.video.app.albumdetail.uikit.highlight.card;

import android.app.Activity;
import android.content.Context;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.type.ContentType;
import com.norlelor.uikit.actionpolicy.UserActionPolicy;
import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.video.app.albumdetail.data.DetailDataManager;
import com.norlelor.video.app.albumdetail.uikit.HighLightResult;
import com.norlelor.video.app.albumdetail.uikit.items.HighlightItem;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.knowledge.KnowledgeItem;
import com.norlelor.video.lib.share.albumblocks.AlbumBlockUtils;

import java.util.ArrayList;
import java.util.List;

public class HighlightCard extends Card {
    /**
     * Single item that holds every highlight entry; it is kept across setModel calls and is also
     * the target of updateAlbum.
     */
    private HighlightItem itemGroup;

    private List<KnowledgeItem> dataList = new ArrayList<>();

    /**
     * 同步获取热区数据
     */
    private HighLightResult requestHighlightResult(CardInfoModel cardInfoModel) {
        // A non-Activity context is replaced by null, so the cast below cannot throw.
        Context context = getContext();
        if (!(context instanceof Activity)) {
            context = null;
        }
        return DetailDataManager.getHighLightDataTask((Activity) context).requestHighLightResultSync(cardInfoModel);
    }

    /**
     * Returns true when the card must be hidden and false after filling dataList.
     */
    private boolean convertData(CardInfoModel cardInfoModel, HighLightResult result) {
        // HighLightResult.success carries the failure (HighLightViewModel sets it on an error or no
        // items; HighLightAdapter reads it so).
        if (result == null || result.success) {
            LogUtils.e("HighlightCard", "result is null");
            return true;
        }
        List<Album> albumList = result.albumList;

        // A list of exactly one feature film, for example [film], hides the card; [film, clip] has
        // size 2 and goes on.
        if (albumList != null
                && albumList.size() > 0
                && albumList.get(0) != null
                && albumList.size() == 1
                && albumList.get(0).getContentType() == ContentType.FEATURE_FILM) {
            LogUtils.e("HighlightCard", "Only one feature film data. Do not show card");
            return true;
        }
        List<ItemInfoModel> itemInfoModels = result.itemInfoList;
        // Defaults used when no card model is given are a scale of 1.0 and an empty id.
        float scale = 1.0f;
        String id = "";
        if (cardInfoModel != null) {
            scale = cardInfoModel.getBody().getStyle().getScale();
            id = String.valueOf(cardInfoModel.getId());
        }
        // Cleared before refilling so that repeated setModel calls do not accumulate entries.
        dataList.clear();
        dataList.addAll(AlbumBlockUtils.buildItemInfos(albumList, itemInfoModels, scale, id, result.offset));
        return false;
    }

    @Override
    public int getItemCount() {
        // All entries live in one HighlightItem, so the count is 1 whenever there is any data.
        return  dataList.size() > 0 ? 1 : 0;
    }

    /**
     * 更新播放Album
     *
     * @param album new album
     */
    public void updateAlbum(Album album) {
        // Does nothing until setModel has created the item.
        if (itemGroup != null) {
            itemGroup.updateAlbum(album);
        }
    }

    @Override
    public UserActionPolicy createActionPolicy() {
        return null;
    }

    @Override
    public int getType() {
        return 131;
    }

    @Override
    public void setModel(CardInfoModel cardInfoModel) {
        LogUtils.d("HighlightCard", "parserItems start");
        super.setModel(cardInfoModel);

        if (convertData(cardInfoModel, requestHighlightResult(cardInfoModel))) {
            LogUtils.e("HighlightCard", "convertData failed, do not show card ");
            // Clearing the body leaves the card without content, which is how a failed or rejected
            // result is hidden.
            getBody().clear();
            return;
        }

        LogUtils.d("HighlightCard", "after convertData, data size = ", dataList.size());
        if (dataList.size() > 0) {
            if (itemGroup == null) {
                itemGroup = new HighlightItem();
            }
            // The service manager and data are refreshed on every setModel call, even when the
            // item is reused.
            itemGroup.setServiceManager(getServiceManager());
            itemGroup.setDataList(dataList);
            itemGroup.assignParent(this);

            setItem(itemGroup);
            setAllLine(1);
        } else {
            getBody().clear();
            LogUtils.e("HighlightCard", "mDataList.size() is 0");
        }
    }

}
