/*
 * Holds the data behind a background-play card: the card model, its filtered item models, the UI
 * items and the play entries built from them, plus the current play position and cached player
 * pingback values. setAndAdjustCardInfoModel is the main entry point. It keeps the card, trims the
 * item models to at most 30, deduplicates and adjusts them, writes them back into the card body,
 * and rebuilds the play entries. Position helpers wrap around the play entries, and id lookups
 * search those entries rather than the item models. Getters return the live lists, so changes made
 * by callers alter this model.
 */
package com.norlelor.video.app.epg.ui.bgplay.data;

import android.text.TextUtils;

import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.model.ItemStyle;
import com.norlelor.video.app.epg.ui.bgplay.pingback.BgPlayDataUtils;
import com.norlelor.video.app.epg.ui.bgplay.pingback.BgPlayPingBackUtils;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class BgPlayDataModel {

    private final String TAG = LogRecordUtils.buildLogTag(this, "BgPlayDataModel");
    /**
     * Index into itemDataList of the playing entry; -1 after setPlayingPosition on an empty list,
     * and clamped back to 0 by getPlayingPosition when out of range.
     */
    private int curPlayPosition;
    /**
     * Items past index 29 of a card are dropped before deduplication.
     */
    private static final int ITEM_LIST_MAX_SIZE = 30;

    /**
     * Final, so it is cleared and refilled in place rather than replaced.
     */
    private final List<BgPlayItemData> itemDataList;
    private CardInfoModel cardInfoModel;
    /**
     * Player pingback values for the stored card, filled on demand by getPlayerPingBackMap.
     */
    private final HashMap<String, String> pingBackMap;

    /**
     * Replaced with a new list by adjustCardInfoModel, so a reference taken earlier from
     * getItemInfoModelList keeps pointing at the previous card's list.
     */
    private List<ItemInfoModel> itemInfoModelList;
    private List<Item> itemList;

    public BgPlayDataModel() {
        LogUtils.d(TAG, "create BgPlayDataModel");
        itemList = new ArrayList<>();
        itemInfoModelList = new ArrayList<>();
        itemDataList = new ArrayList<>();
        pingBackMap = new HashMap<>();
    }

    /**
     * 数据过滤、去重
     */
    private void adjustCardInfoModel(CardInfoModel cardInfoModel) {
        // Leaves itemInfoModelList empty on a null card or body, so the caller then builds no
        // play data.
        if (cardInfoModel == null || cardInfoModel.getBody() == null) {
            LogUtils.e(TAG, "adjustCardInfoModel: cardInfoModel is null");
            itemInfoModelList = new ArrayList<>();
            return;
        }

        // Any exception from the utilities leaves the card body items and this list empty rather
        // than half-adjusted.
        try {
            List<ItemInfoModel> infoModelList = cardInfoModel.getBody().getItems();
            if (ListUtils.isEmpty(infoModelList)) {
                LogUtils.e(TAG, "adjustCardInfoModel: infoModelList is empty");
                itemInfoModelList = new ArrayList<>();
                return;
            }

            LogUtils.d(TAG, "adjustCardInfoModel: before adjust, size=", infoModelList.size());
            itemInfoModelList = new ArrayList<>(ITEM_LIST_MAX_SIZE);

            //控制最大数量
            if (infoModelList.size() > ITEM_LIST_MAX_SIZE) {
                itemInfoModelList.addAll(infoModelList.subList(0, ITEM_LIST_MAX_SIZE));
            } else {
                itemInfoModelList.addAll(infoModelList);
            }

            //去重
            BgPlayDataUtils.removeDuplicateData(itemInfoModelList);

            // Deduplication runs on the capped list, so fewer than 30 may remain even when the
            // card had more.
            BgPlayDataUtils.adjustItemInfoModels(itemInfoModelList);

            //数据回填
            cardInfoModel.getBody().setItems(itemInfoModelList);
            LogUtils.d(TAG, "adjustCardInfoModel: after adjust, items.size=",
                    cardInfoModel.getBody().getItems().size());
        } catch (Exception e) {
            LogUtils.e(TAG, "adjustCardInfoModel: parse data error, clear items, ", e);
            if (cardInfoModel.getBody() != null
                    && !ListUtils.isEmpty(cardInfoModel.getBody().getItems())) {
                cardInfoModel.getBody().getItems().clear();
            }
            // If the failure came before the new list was created, this clears the previous card's
            // list.
            itemInfoModelList.clear();
        }
    }

    /**
     * 指定位置插入数据集
     */
    public boolean addToItemDataList(int insertIndex, @NonNull List<ItemInfoModel> insertList) {
        // An insertIndex equal to the size appends; anything outside 0 to size returns false
        // instead of throwing.
        if (insertIndex < 0 || insertIndex > itemDataList.size()) {
            LogUtils.i(TAG, "addToItemDataList: invalid index, insertIndex="
                    , insertIndex, ", size=", itemDataList.size());
            return false;
        }

        // Entries are built with isLongAlbum true, unlike those from setAndAdjustCardInfoModel. A
        // null model in insertList yields an empty build, so nothing is inserted and addAll
        // returns false.
        return itemDataList.addAll(insertIndex, buildVideoList(insertList, true));
    }

    /**
     * 指定位置插入数据集
     */
    public boolean addToItemInfoModelList(int insertIndex, @NonNull List<ItemInfoModel> insertList) {
        LogUtils.i(TAG, "addItemInfoModelList: insertIndex=", insertIndex
                , ", insertList.size=", insertList.size());
        if (insertIndex < 0 || insertIndex > itemInfoModelList.size()) {
            LogUtils.i(TAG, "addItemInfoModelList: invalid index, insertIndex="
                    , insertIndex, ", size=", itemInfoModelList.size());
            return false;
        }

        // Only the item-model list changes here; itemDataList is left as is.
        return itemInfoModelList.addAll(insertIndex, insertList);
    }

    public boolean addToItemList(int insertIndex, List<Item> insertList) {
        if (insertIndex < 0 || insertIndex > itemList.size()) {
            LogUtils.i(TAG, "addItemList: invalid index, insertIndex="
                    , insertIndex, ", size=", itemList.size());
            return false;
        }

        return itemList.addAll(insertIndex, insertList);
    }

    /**
     * Builds one entry per model, passing isLongAlbum to bindModel. A single null model, or a
     * model without data, discards the whole batch and returns an immutable empty list.
     */
    public List<BgPlayItemData> buildVideoList(List<ItemInfoModel> infoModels, boolean isLongAlbum) {
        List<BgPlayItemData> dataList = new ArrayList<>();
        if (ListUtils.isEmpty(infoModels)) {
            return dataList;
        }

        for (ItemInfoModel infoModel : infoModels) {
            if (infoModel == null || infoModel.getData() == null) {
                LogUtils.e(TAG, "itemInfoModel is null");
                return Collections.emptyList();
            }

            BgPlayItemData itemData = new BgPlayItemData();
            itemData.bindModel(infoModel, isLongAlbum);
            dataList.add(itemData);
        }

        LogUtils.d(TAG, "buildVideoList: build end, size=", dataList.size());
        return dataList;
    }

    /**
     * Searches with a probe entry that carries only videoId, so a match depends on
     * BgPlayItemData.equals. Returns -1 when the id is absent but 0 when the list is empty, so 0
     * does not prove a match.
     */
    public int getAlbumIndex(String curPlayTvQid) {
        if (!ListUtils.isEmpty(itemDataList)) {
            BgPlayItemData bgPlayItemData = new BgPlayItemData();
            bgPlayItemData.videoId = curPlayTvQid;
            return itemDataList.indexOf(bgPlayItemData);
        }

        LogUtils.e(TAG, "getAlbumIndex: itemDataList is empty", ", curPlayTvQid=", curPlayTvQid);
        return 0;
    }

    @Nullable
    public String getAlbumTvQid(int fromPosition) {
        // An out-of-range position gives an empty string, not null.
        if (ListUtils.isLegal(getItemDataList(), fromPosition)) {
            return itemDataList.get(fromPosition).videoId;
        }
        return "";
    }

    @Nullable
    public BgPlayItemData getItemData(int position) {
        if (ListUtils.isLegal(getItemDataList(), position)) {
            return itemDataList.get(position);
        }
        return null;
    }

    public CardInfoModel getCardInfoModel() {
        return cardInfoModel;
    }

    public String getCoverImageLocalPath(int position) {
        BgPlayItemData itemData = getItemData(position);
        if (itemData != null) {
            // The local cover path is kept in the entry's extra info, which setCoverImageLocalPath
            // writes.
            return itemData.getExtraInfo();
        }
        return "";
    }

    public String getCoverImageNetUrl(int position) {
        BgPlayItemData itemData = getItemData(position);
        if (itemData != null) {
            return itemData.getBackgroundUrl();
        }
        return "";
    }

    public String getCoverRetryImageUrl(String tvQid) {
        // Resolved by id through the probe lookup, unlike the position-based cover getters.
        BgPlayItemData itemData = getItemData(tvQid);
        if (itemData != null) {
            return itemData.imageUrl;
        }
        return "";
    }

    public String getDataSourceType(int index) {
        if (ListUtils.isLegal(itemDataList, index)) {
            return itemDataList.get(index).dataSourceType;
        }
        LogUtils.e(TAG, "getDataSourceType: invalid data,"
                + " list size=", ListUtils.getCount(itemDataList), ", position=", index);
        return "";
    }

    public List<IVideo> getIVideoList(int fromIndex, int toIndex) {
        LogUtils.d(TAG, "getIVideoList: fromIndex=", fromIndex, ", toIndex=", toIndex);
        List<IVideo> videoList = new ArrayList<>();
        // toIndex is exclusive. Example: with 5 entries, 2 to 5 gives three videos, while 3 to 2
        // or 0 to 6 gives an empty list.
        if (fromIndex < 0 || toIndex < fromIndex || toIndex > itemDataList.size()) {
            return videoList;
        }

        List<BgPlayItemData> srcList = itemDataList.subList(fromIndex, toIndex);
        for (BgPlayItemData srcItem : srcList) {
            IVideo video = srcItem.createVideoItem2();
            videoList.add(video);
        }
        return videoList;
    }

    /**
     * Counts UI items, not play entries, so it can differ from getVideoListSize.
     */
    public int getItemCount() {
        return getItemList().size();
    }

    @Nullable
    public BgPlayItemData getItemData(String tvQid) {
        if (ListUtils.isEmpty(itemDataList) || TextUtils.isEmpty(tvQid)) {
            LogUtils.w(TAG, "getItemData: itemDataList or tvQid is empty, tvQid=",tvQid);
            return null;
        }

        BgPlayItemData itemData = new BgPlayItemData();
        itemData.videoId = tvQid;
        // contains and indexOf each scan the list, matching through equals as getAlbumIndex does.
        if (itemDataList.contains(itemData)) {
            return itemDataList.get(itemDataList.indexOf(itemData));
        }
        return null;
    }

    public List<BgPlayItemData> getItemDataList() {
        return itemDataList;
    }

    public List<ItemInfoModel> getItemInfoModelList() {
        return itemInfoModelList;
    }

    public List<Item> getItemList() {
        if (itemList == null) {
            itemList = new ArrayList<>();
        }
        return itemList;
    }

    public ItemStyle getItemStyle() {
        if (!ListUtils.isEmpty(itemInfoModelList)) {
            // The first model's style stands for the whole card; with no models this returns null.
            return itemInfoModelList.get(0).getStyle();
        }

        return null;
    }

    /**
     * Indexes itemInfoModelList rather than itemDataList, so positions line up with play entries
     * only while both lists hold the same items in the same order.
     */
    public EPGData getLongEpgData(int position) {
        if (ListUtils.isLegal(itemInfoModelList, position)) {
            return BgPlayDataUtils.parseEpgData(itemInfoModelList.get(position));
        }
        return null;
    }

    public int getNexPlayPosition() {
        if (isEmptyVideoList()) {
            return -1;
        }

        // Wraps to the start: with 4 entries and position 3, next is 4, which is not below 4, so 0
        // is returned; an empty list gives -1.
        int nextPosition = curPlayPosition + 1;
        return nextPosition >= getVideoListSize() ? 0 : nextPosition;
    }

    public HashMap<String, String> getPlayerPingBackMap() {
        // Only an empty map triggers a refill; a non-empty map is returned unchanged until
        // updatePlayerPingBackMap is called.
        if (ListUtils.isEmpty(pingBackMap)) {
            updatePlayerPingBackMap();
        }
        return pingBackMap;
    }

    public int getPlayingPosition() {
        // Clamps any out-of-range value to 0, including the -1 stored for an empty list, so an
        // empty list still returns 0.
        if (curPlayPosition < 0 || curPlayPosition >= itemDataList.size()) {
            LogUtils.e(TAG, "getPlayingPosition: invalid value,"
                    + " curPlayPosition=", curPlayPosition);
            curPlayPosition = 0;
        }
        return curPlayPosition;
    }

    public int getVideoListSize() {
        if (ListUtils.isEmpty(itemDataList)) {
            return 0;
        }
        return itemDataList.size();
    }

    public boolean isEmptyVideoList() {
        return ListUtils.isEmpty(itemDataList);
    }

    public void resetPlayingPosition() {
        curPlayPosition = 0;
    }

    public void setAndAdjustCardInfoModel(CardInfoModel cardInfoModel) {
        // Stored before adjustment, so the write-back in adjustCardInfoModel also alters this
        // card.
        this.cardInfoModel = cardInfoModel;

        //数据过滤,放在数据构造方法中回填
        adjustCardInfoModel(cardInfoModel);

        // curPlayPosition is left unchanged here; getPlayingPosition clamps it later if the new
        // list is shorter.
        itemDataList.clear();
        itemDataList.addAll(buildVideoList(itemInfoModelList, false));
    }

    public void setCoverImageLocalPath(String tvQid, String localPath) {
        BgPlayItemData itemData = getItemData(tvQid);
        if (itemData != null) {
            itemData.setExtraInfo(localPath);
        }
    }

    /**
     * Copies the given items into the existing list, so references obtained from getItemList stay
     * current.
     */
    public void setItemList(List<Item> itemList) {
        this.itemList.clear();
        this.itemList.addAll(itemList);
    }

    public void setPlayingPosition(int position) {
        curPlayPosition = position;
        // Example: with 3 entries, 5 becomes 0 and 2 stays 2; negative values are kept until
        // getPlayingPosition clamps them.
        if (isEmptyVideoList()) {
            LogUtils.e(TAG, "setPlayingPosition: video list is empty");
            curPlayPosition = -1;
        } else if (curPlayPosition >= getVideoListSize()) {
            curPlayPosition = 0;
        }
    }

    public void updatePlayerPingBackMap() {
        pingBackMap.clear();
        // Built from the card last passed to setAndAdjustCardInfoModel, whatever its content.
        pingBackMap.putAll(BgPlayPingBackUtils.getPlayerPingBackList(cardInfoModel));
    }
}
