/*
 * Builds a two-item card, a video list and a playback window, from a card model's source JSON.
 * setModel first parses the source data. It then replaces the model's items with two fixed item
 * models before the base class creates the items. Finally it finds the list and window items and
 * wires them to each other with the parsed data. Neither item scales on focus, and onDestroy drops
 * the references.
 */
package com.norlelor.video.app.epg.home.suikevideo;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.uikit.actionpolicy.UserActionPolicy;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.video.app.epg.home.data.pingback.HomePingbackHelper;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.card.ColumnGroupCard;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class SuikeVideoCard extends ColumnGroupCard {
    private SuikeVideoListItem listItem;
    private SuikeVideoWindowItem windowItem;
    private final String logTag = LogRecordUtils.buildLogTag(this, "suike/videoCard");

    @Override
    public UserActionPolicy createActionPolicy() {
        return new SuikeActionPolicy(this);
    }

    @Override
    public float getItemScale(Item item) {
        // Both items return a scale of 1, so they do not grow on focus as other items may.
        if(item instanceof SuikeVideoListItem || item instanceof SuikeVideoWindowItem){
            return 1;
        }
        return super.getItemScale(item);
    }

    /**
     * Any items from the server are discarded, so the card's layout comes only from the two models
     * added here; a failure while clearing is printed and ignored.
     */
    private void setupItemModels(CardInfoModel cardInfoModel){
        try {
            cardInfoModel.getBody().getItems().clear();
            cardInfoModel.getHeader().getItems().clear();
        }catch (Exception e){
            e.printStackTrace();
        }
        ItemInfoModel itemInfoModel = null;

        itemInfoModel = new ItemInfoModel();
        itemInfoModel.setType(284);
        itemInfoModel.getStyle().setW(ResourceUtil.getPx(576));
        itemInfoModel.getStyle().setH(ResourceUtil.getPx(773));
        // Each model is inserted at index 0, so type 285 (1177 by 773) ends up first and type 284
        // (576 by 773) second.
        cardInfoModel.getBody().getItems().add(0, itemInfoModel);

        itemInfoModel = new ItemInfoModel();
        itemInfoModel.setType(285);
        itemInfoModel.getStyle().setW(ResourceUtil.getPx(1177));
        itemInfoModel.getStyle().setH(ResourceUtil.getPx(773));
        cardInfoModel.getBody().getItems().add(0, itemInfoModel);
    }

    /**
     * Reads hasMore and the "epg" array and converts each entry to an Album through EPGData. An
     * exception stops parsing but keeps whatever was already read, e.g. two albums before a bad
     * third entry. A null model or null source data yields an empty object with null fields and
     * hasMore 0.
     */
    private SuikeCardData parseCardData(CardInfoModel cardInfoModel){
        SuikeCardData cardData = new SuikeCardData();
        if(cardInfoModel != null && cardInfoModel.getSourceData() != null){
            JSONObject sourceData = cardInfoModel.getSourceData();
            int hasMore = 0;
            List<Album> albums = new ArrayList<>();
            try {
                hasMore = sourceData.getIntValue("hasMore");
                JSONArray jsonArray = sourceData.getJSONArray("epg");
                if (jsonArray != null) {
                    for (int j = 0; j < jsonArray.size(); j++) {
                        JSONObject jo = jsonArray.getJSONObject(j);
                        EPGData epgData = jo.toJavaObject(EPGData.class);
                        albums.add(epgData.toAlbum());
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
                LogUtils.e(logTag, "suike sourceData parse exception.");
            }
            String moreParams = cardInfoModel.getMoreParams();
            String title = cardInfoModel.getTitle();
            String titleTips = cardInfoModel.getTitle_tips();
            cardData.setHasMore(hasMore);
            cardData.setAlbums(albums);
            cardData.setMoreParams(moreParams);
            cardData.setTitle(title);
            cardData.setTitleTips(titleTips);
            // The card is parsed on the tab page that shows it, the current tab.
            cardData.setTabId(String.valueOf(HomePingbackHelper.getInstance().getTabId()));
            cardData.setPageId(HomePingbackHelper.getInstance().getPageId());
        }else{
            LogUtils.e(logTag, "suike cardInfoModel or sourceData is null.");
        }
        return cardData;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        listItem = null;
        windowItem = null;
        this.mCardInfoModel = null;
        LogUtils.i(logTag, "onDestroy");
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.i(logTag, "onStart");
    }

    @Override
    public void setModel(CardInfoModel cardInfoModel) {
        LogUtils.i(logTag, "setModel");
        SuikeCardData cardData = parseCardData(cardInfoModel);
        setupItemModels(cardInfoModel);
        super.setModel(cardInfoModel);

        // References from an earlier model are cleared, so a model that lacks either item leaves
        // the fields null rather than stale.
        listItem = null;
        windowItem = null;
        List<Item> items =  getItems();
        if(ListUtils.isEmpty(items)){
            LogUtils.e(logTag, "items of suike video card is empty.");
            return;
        }

        // Keeps the first list item and the first window item found; later items of the same types
        // are ignored.
        for(int i = 0;i<items.size();i++){
            Item item = items.get(i);
            if(listItem == null && item instanceof SuikeVideoListItem){
                listItem = (SuikeVideoListItem) item;
            }else if(windowItem == null && item instanceof SuikeVideoWindowItem){
                windowItem = (SuikeVideoWindowItem) item;
            }
        }

        // Without both items there is nothing to wire, so the card stays unconnected.
        if(listItem == null || windowItem == null){
            LogUtils.e(logTag, "svListItem or svWindowItem is null");
            return;
        }

        // The list reports to the window through its listener and the window controls the list, so
        // each is given the other before data is bound.
        listItem.assignParent(this);
        listItem.setListener(windowItem);
        listItem.bindData(cardData);
        listItem.setBlocksView(this.getParent().getRoot());

        windowItem.assignParent(this);
        windowItem.setListController(listItem);
        windowItem.setVideoData(cardData);
        windowItem.setBlocksView(this.getParent().getRoot());
    }

    @Override
    public int getType() {
        return 135;
    }
}
