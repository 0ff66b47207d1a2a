/*
 * Builds and refills UI card models (CardInfoModel holding ItemInfoModel items) from cache
 * managers reached through GetInterfaceTools: carousel channel history, video watch history and
 * setting entries. It also creates fixed-layout cards. The two record cards share one sequence.
 * The item count sets how many history entries to request, one fewer than the items.
 * replaceLastItem then turns the last item into an entry tile that opens the history page. The
 * other slots are filled in order from history, then from backup items or placeholders. Each fill
 * loop keeps a cursor that skips null source entries and persists across slots, so no source entry
 * is used twice, and the loop stops once the source runs out.
 */
package com.norlelor.video.lib.share.album.label;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.uikit.model.CardBody;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.CardStyle;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.model.PageInfoModel;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.PicSizeUtils;
import com.norlelor.video.lib.share.cache.CardRecordSource;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.carousel.CarouselHistoryInfo;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.history.HistoryInfo;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.push.multiscreen.coreservice.impl.MultiScreenControl;
import com.norlelor.video.lib.share.uikit2.action.ActionFactory;
import com.norlelor.video.lib.share.uikit2.data.data.Model.SettingConfig;
import com.norlelor.video.lib.share.uikit2.data.data.Model.SettingModel;
import com.norlelor.video.lib.share.uikit2.data.data.processor.Item.CornerBuildTool;
import com.norlelor.video.lib.share.uikit2.data.data.processor.Item.PlayInfoBuildTool;
import com.norlelor.video.lib.share.uikit2.data.data.processor.Item.ItemInfoBuildTool;
import com.norlelor.video.lib.share.uikit2.data.data.processor.Item.ImageBuildTool;
import com.norlelor.video.lib.share.uikit2.utils.CardListUtils;
import com.norlelor.video.lib.share.utils.AssetJsonUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardInfoBuildTool {
    /**
     * Overwrites the final slot with a freshly built entry tile. The list must be non-empty and
     * support set(). Both record builders call this before filling, which lets their fill loops
     * stop one slot short of the end.
     */
    private static void replaceLastItem(List<ItemInfoModel> items) {
        items.set(items.size() - 1, buildLastItem(items));
    }

    /**
     * Refills the card's items in place, one non-null carousel channel per non-null item, in list
     * order. A null card comes back as null, and a card with no items comes back untouched.
     */
    public static CardInfoModel bindCarouselHistory(CardInfoModel cardInfoModel) {
        if (cardInfoModel == null) {
            return cardInfoModel;
        }
        GetInterfaceTools.getICarouselHistoryCacheManager().loadCache();
        List<CarouselHistoryInfo> channelList = GetInterfaceTools.getICarouselHistoryCacheManager().getHistoryList();
        int count = ListUtils.getCount(channelList);
        // i is a cursor into channelList that lives across all items, so each channel is used at
        // most once and null channels are passed over.
        int i = 0;
        Log.d("CardInfoBuildTool", "channelInfoList size = " + count);
        if (ListUtils.isEmpty(cardInfoModel.getBody().getItems())) {
            return cardInfoModel;
        }
        // With a null exclude array, containsType is always false, so every non-null item is reset
        // to type 0 with no action, data or show. Items still left after the channels run out
        // therefore stay blank.
        clearItemsExcept(cardInfoModel.getBody().getItems(), null);
        for (ItemInfoModel itemInfoModel : cardInfoModel.getBody().getItems()) {
            if (itemInfoModel == null) {
                continue;
            }
            CarouselHistoryInfo currentChannel = null;
            // Example: channels [A, null, B] and three items give item0 = A and item1 = B. For the
            // third item the cursor is already at the end, currentChannel stays null, and the
            // outer loop breaks with that item blank.
            while (i < count) {
                currentChannel = channelList.get(i);
                i++;
                if (currentChannel != null) {
                    break;
                }
            }
            if (currentChannel == null) {
                break;
            }
            ItemInfoBuildTool.buildCarouselHistoryItem(itemInfoModel, currentChannel);
        }
        return cardInfoModel;
    }

    /**
     * Builds a new card from the card CardRecordSource finds for this one. Up to three history
     * records with album chnId 15 come first, then copies of source items fill the card to at most
     * four. Returns an empty CardInfoModel when history is empty or nothing matches, and the
     * argument itself when the source card is missing or has fewer than four items.
     */
    public static CardInfoModel buildChildRecordInfoCard(CardInfoModel cardInfoModel) {
        Album album;
        if (cardInfoModel == null) {
            return cardInfoModel;
        }
        // Holds the monitor of the passed card for the whole build, so concurrent calls with the
        // same instance run one at a time.
        synchronized (cardInfoModel) {
            CardInfoModel sourceCard = CardRecordSource.findCard(cardInfoModel);
            // The source card must hold at least four items. Later code reads sourceItems.get(3)
            // and indexes source items by history position (up to 2).
            if (sourceCard != null && !ListUtils.isEmpty(sourceCard.getBody().getItems()) && !ListUtils.isEmpty(sourceCard.getBody().getItems()) && ListUtils.getCount(sourceCard.getBody().getItems()) >= 4) {
                // Requests up to 200 recent entries. The loop below keeps only albums with chnId
                // 15, in history order, and stops after the third match.
                List<HistoryInfo> latestVideoHistory = GetInterfaceTools.getIHistoryCacheManager().getLatestVideoHistory(200);
                int count = ListUtils.getCount(latestVideoHistory);
                LogUtils.d("CardInfoBuildTool", "buildChildRecordInfoCard, record size = ", Integer.valueOf(count));
                if (count == 0) {
                    return new CardInfoModel();
                }
                List<HistoryInfo> records = new ArrayList<>(3);
                if (!ListUtils.isEmpty(latestVideoHistory)) {
                    int picked = 0;
                    for (int i = 0; i < count; i++) {
                        HistoryInfo historyInfo = latestVideoHistory.get(i);
                        // Each history entry and its album must be non-null here, since both are
                        // dereferenced without a check.
                        if (historyInfo.getAlbum().chnId == 15 && picked < 3) {
                            records.add(historyInfo);
                            picked++;
                        }
                        if (picked >= 3) {
                            break;
                        }
                    }
                }
                if (records.size() == 0) {
                    return new CardInfoModel();
                }
                CardInfoModel newCard = new CardInfoModel();
                // newCard takes the source card's id, type, titles, source and background, plus
                // header and body obtained through clone(). Only the body's items are replaced at
                // the end.
                copyCardInfo(sourceCard, newCard);
                List<ItemInfoModel> sourceItems = new ArrayList<>(1);
                sourceItems = sourceCard.getBody().getItems();
                List<ItemInfoModel> newItems = new ArrayList<>(4);
                int size = records.size();
                for (int recordIndex = 0; recordIndex < size; recordIndex++) {
                    // History item recordIndex takes the style of the source item at the same position, so
                    // the record tiles keep the source card's layout slots.
                    ItemInfoModel slotItem = sourceItems.get(recordIndex);
                    ItemInfoModel recordItem = new ItemInfoModel();
                    album = records.get(recordIndex).getAlbum();
                    // The album poster URL is requested in the 480x270 size for the tile image.
                    ImageBuildTool.addImageShow(PicSizeUtils.getUrlWithSize(PicSizeUtils.PhotoSize._480_270, album.pic), recordItem);
                    PlayInfoBuildTool.addAlbumTitle(album, recordItem);
                    CornerBuildTool.setLabelCorner(AlbumChannelLabels.toChannelLabel(album), recordItem);
                    recordItem.setAction(ActionFactory.createHistoryToPlayAction(album));
                    recordItem.setData(ActionFactory.createHistoryJumpData(album));
                    recordItem.setType(201);
                    recordItem.setData_type("record");
                    recordItem.setStyle(slotItem.getStyle());
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("key_source", "history");
                    hashMap.put("id", "special_data");
                    recordItem.addCuteShow(hashMap);
                    newItems.add(recordItem);
                }
                count = size;
                // Fill the remaining slots from the source card's items until there are four. The
                // loop runs while count <= 3, and each added item raises count. Once three slots
                // are taken, sourceItems.get(3) is always used for the fourth, so the source's
                // fourth item fills the last slot. Example: two history records give count 2; sourceIndex=0
                // may add source item 0 (count 3), and the next pass uses item 3.
                for (int sourceIndex = 0; sourceIndex < sourceItems.size() && count <= 3; sourceIndex++) {
                    // Once count reaches 3, every pass reads index 3. If that item matches a
                    // record, it is skipped on each pass until sourceIndex reaches the list end,
                    // so the card ends with three items.
                    ItemInfoModel sourceItem = count == 3 ? sourceItems.get(3) : sourceItems.get(sourceIndex);
                    // skip items that are already shown as a history record
                    boolean alreadyShown = false;
                    if (size > 0) {
                        for (HistoryInfo record : records) {
                            // A source item matches a record when its data, converted to EPGData,
                            // has a qipuId whose string form equals the record album's qpId. Items
                            // with null data are never filtered out.
                            JSONObject data = sourceItem.getData();
                            if (data != null) {
                                EPGData ePGData = data.toJavaObject(EPGData.class);
                                if (ePGData != null && record.getAlbum().qpId.equals(String.valueOf(ePGData.qipuId))) {
                                    LogUtils.d("CardInfoBuildTool", "item id", Long.valueOf(ePGData.qipuId), " filter");
                                    alreadyShown = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (!alreadyShown) {
                        // The copy gets a fresh HashMap for each show map and clone() results for
                        // action and data, while a null action or data stays null. Each show entry
                        // must be a Map or the cast throws.
                        ItemInfoModel itemCopy = new ItemInfoModel();
                        List show = sourceItem.getShow();
                        List showCopy = new ArrayList();
                        if (!ListUtils.isEmpty(show)) {
                            for (int showIndex = 0; showIndex < show.size(); showIndex++) {
                                showCopy.add(new HashMap((Map) show.get(showIndex)));
                            }
                        }
                        itemCopy.setShow(showCopy);
                        itemCopy.setAction(sourceItem.getAction() == null ? null : sourceItem.getAction().clone());
                        itemCopy.setData(sourceItem.getData() == null ? null : sourceItem.getData().clone());
                        itemCopy.setData_type(sourceItem.getData_type());
                        itemCopy.setType(sourceItem.getType());
                        itemCopy.setStyle(sourceItem.getStyle());
                        newItems.add(itemCopy);
                        // Only added items advance count, so a filtered source item does not take
                        // a slot and the loop moves on to the next index.
                        count++;
                    }
                }
                LogUtils.d("CardInfoBuildTool", "new Item list size ", Integer.valueOf(newItems.size()));
                newCard.getBody().setItems(newItems);
                return newCard;
            }
            return cardInfoModel;
        }
    }

    /**
     * Reads the bundled layout JSON and returns null when it does not parse to an object.
     * Otherwise it parses the text into a card, runs prepareCard on it, and fills its items from
     * the default setting models.
     */
    public static CardInfoModel buildDefaultSettingCard() {
        String readAssetText = AssetJsonUtils.readAssetText("uikit2.0/cardlayout_v2.json");
        if (AssetJsonUtils.parseJsonObject(readAssetText) == null) {
            LogUtils.i("CardInfoBuildTool", "buildDefaultSettingCard jsonObject = null");
            return null;
        }
        CardInfoModel cardInfoModel = JSON.parseObject(readAssetText, CardInfoModel.class);
        CardListUtils.prepareCard(cardInfoModel);
        buildSettingCard(cardInfoModel, SettingConfig.getDefaultSettingModels());
        return cardInfoModel;
    }

    /**
     * Builds an empty card marked for modification with source "rescontainer", type 140 and id
     * 6666. The body ends up with list layout, left and right padding of 84 and bottom margin of
     * 60, each converted through ResourceUtil.getPx.
     */
    public static CardInfoModel buildRescontainerCard() {
        CardInfoModel cardInfoModel = new CardInfoModel();
        cardInfoModel.setNeedModify(true);
        cardInfoModel.setType(140);
        cardInfoModel.getBody().getStyle().setScale(1.0f);
        cardInfoModel.setSource("rescontainer");
        cardInfoModel.getBody().getStyle().setSpace_v(ResourceUtil.getPx(48));
        cardInfoModel.getBody().getStyle().setW(ResourceUtil.getPx(1920));
        cardInfoModel.setId(6666);
        cardInfoModel.getBody().setNo_limit(0);
        cardInfoModel.getBody().getStyle().setSpace_h(ResourceUtil.getPx(48));
        cardInfoModel.setBody(new CardBody());
        cardInfoModel.getBody().getStyle().setLayout("list");
        cardInfoModel.getBody().getStyle().setPd_l(ResourceUtil.getPx(84));
        cardInfoModel.getBody().getStyle().setPd_r(ResourceUtil.getPx(84));
        cardInfoModel.getBody().getStyle().setMg_b(ResourceUtil.getPx(60));
        return cardInfoModel;
    }

    /**
     * Builds an empty card with source "ai_recommend_source", type 101 and the id shown. The
     * header uses a vertical list, and the body uses a four-column grid with scale 1.22, padding
     * "84,0,84,0" and margin "0,0,0,60".
     */
    public static CardInfoModel buildAiRecommendCard() {
        CardInfoModel cardInfoModel = new CardInfoModel();
        cardInfoModel.setType(101);
        cardInfoModel.setId(1073741823);
        cardInfoModel.setSource("ai_recommend_source");
        CardStyle cardStyle = new CardStyle();
        cardStyle.setLayout("list");
        cardStyle.setOrientation("vertical");
        cardInfoModel.getHeader().setStyle(cardStyle);
        cardStyle = new CardStyle();
        cardStyle.setPd("84,0,84,0");
        cardStyle.setMg("0,0,0,60");
        cardStyle.setScale(1.22f);
        cardStyle.setSpace_v(0);
        cardStyle.setSpace_h(ResourceUtil.getPx(48));
        cardStyle.setW(ResourceUtil.getPx(1920));
        cardStyle.setLayout("grid");
        cardStyle.setColumn("4");
        cardInfoModel.getBody().setStyle(cardStyle);
        // Adds four empty items, matching the column count of 4 set above.
        for (int i = 0; i < 4; i++) {
            cardInfoModel.getBody().getItems().add(new ItemInfoModel());
        }
        return cardInfoModel;
    }

    /**
     * Fills every slot except the last: history first, then backup items whose album is not
     * already in the history list. backupItems must be non-null because its size is read
     * unconditionally. A slot stays unchanged when both history and backups run out.
     */
    private static void fillRecordItems(List<HistoryInfo> historyList, List<ItemInfoModel> items, List<ItemInfoModel> backupItems) {
        if (!ListUtils.isEmpty(items)) {
            int count = ListUtils.getCount(historyList);
            int itemCount = items.size();
            int backupCount = backupItems.size();
            int historyCursor = 0;
            int backupCursor = 0;
            // The last item is skipped (itemCount - 1); replaceLastItem has already turned it into
            // the history entry tile.
            for (int slot = 0; slot < itemCount - 1; slot++) {
                // Example: 5 items and 2 history entries fill slots 0 and 1 from history, slots 2
                // and 3 from the first backups not already in history, and slot 4 is the entry
                // tile.
                ItemInfoModel item = items.get(slot);
                if (item != null) {
                    HistoryInfo historyInfo = null;
                    // Walk history with cursor historyCursor, skipping null entries. A null result means
                    // history is used up for this and all later slots.
                    while (historyCursor < count) {
                        historyInfo = historyList.get(historyCursor);
                        historyCursor++;
                        if (historyInfo != null) {
                            break;
                        }
                    }
                    if (historyInfo == null) {
                        // no history left: take the next backup item that is not already a history record
                        while (backupCursor < backupCount) {
                            ItemInfoModel backupItem = backupItems.get(backupCursor);
                            boolean alreadyShown = false;
                            // A backup counts as already shown when its data converts to an album
                            // whose qpId equals that of any history album. A null data, null entry
                            // or failed conversion throws, the stack trace is printed, and that
                            // pair counts as no match.
                            for (int historyIndex = 0; historyIndex < count; historyIndex++) {
                                HistoryInfo otherHistory = historyList.get(historyIndex);
                                try {
                                    if (backupItem.getData().toJavaObject(EPGData.class).toAlbum().qpId.equals(String.valueOf(otherHistory.getAlbum().qpId))) {
                                        alreadyShown = true;
                                        break;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // The backup cursor advances whether or not the item is used, so a
                            // duplicate is never retried for later slots and each backup fills at
                            // most one slot.
                            backupCursor++;
                            if (!alreadyShown) {
                                ItemInfoBuildTool.fillRecordItemFromEpg(item, backupItem);
                                break;
                            }
                        }
                    } else {
                        ItemInfoBuildTool.buildHistoryItem(item, historyInfo);
                    }
                }
            }
        }
    }

    /**
     * Requests count - 1 history entries because the last slot becomes the entry tile. For
     * example, 4 items request 3 entries, while a single-item card gets only the tile and an empty
     * history list. The same instance is filled in place and returned.
     */
    public static CardInfoModel buildRecordInfoCard(CardInfoModel cardInfoModel, List<ItemInfoModel> backupItems) {
        if (cardInfoModel == null) {
            LogUtils.i("CardInfoBuildTool", "build record card warn: cardInfoModel is null");
            return cardInfoModel;
        }
        int count = ListUtils.getCount(cardInfoModel.getBody().getItems());
        if (count <= 0) {
            LogUtils.i("CardInfoBuildTool", "build record card warn: cardInfoModel is null");
            return cardInfoModel;
        }
        List<HistoryInfo> historyList = new ArrayList<>();
        if (count > 1) {
            historyList = GetInterfaceTools.getIHistoryCacheManager().getLatestVideoHistory(count - 1);
        }
        LogUtils.d("CardInfoBuildTool", "buildRecordInfoCard: history info count = ", Integer.valueOf(ListUtils.getCount(historyList)));
        // The entry tile is built from the item list as it stands before any history is written
        // into the other slots.
        replaceLastItem(cardInfoModel.getBody().getItems());
        fillRecordItems(historyList, cardInfoModel.getBody().getItems(), backupItems);
        return cardInfoModel;
    }

    /**
     * Works like buildRecordInfoCard, but slots left without history become placeholders instead
     * of taking backup items.
     */
    public static CardInfoModel buildRecordCard(CardInfoModel cardInfoModel) {
        if (cardInfoModel == null) {
            LogUtils.i("CardInfoBuildTool", "build record card warn: cardInfoModel is null");
            return cardInfoModel;
        }
        int count = ListUtils.getCount(cardInfoModel.getBody().getItems());
        if (count <= 0) {
            LogUtils.i("CardInfoBuildTool", "build record card warn: cardInfoModel is null");
            return cardInfoModel;
        }
        List<HistoryInfo> historyList = new ArrayList<>();
        if (count > 1) {
            historyList = GetInterfaceTools.getIHistoryCacheManager().getLatestVideoHistory(count - 1);
        }
        LogUtils.d("CardInfoBuildTool", "buildRecordInfoCard: history info count = ", Integer.valueOf(ListUtils.getCount(historyList)));
        replaceLastItem(cardInfoModel.getBody().getItems());
        fillRecordItemsOrPlaceholder(historyList, cardInfoModel.getBody().getItems());
        return cardInfoModel;
    }

    /**
     * Each slot except the last gets the next non-null history entry. Once history is used up,
     * every remaining non-null slot becomes a type 292 placeholder with no action, data or show.
     */
    private static void fillRecordItemsOrPlaceholder(List<HistoryInfo> historyList, List<ItemInfoModel> itemInfoModels) {
        if (!ListUtils.isEmpty(itemInfoModels)) {
            int count = ListUtils.getCount(historyList);
            int itemCount = itemInfoModels.size();
            int historyCursor = 0;
            for (int i = 0; i < itemCount - 1; i++) {
                ItemInfoModel itemInfoModel = itemInfoModels.get(i);
                if (itemInfoModel != null) {
                    HistoryInfo historyInfo = null;
                    while (historyCursor < count) {
                        historyInfo = historyList.get(historyCursor);
                        historyCursor++;
                        if (historyInfo != null) {
                            break;
                        }
                    }
                    if (historyInfo != null) {
                        ItemInfoBuildTool.buildHistoryItem(itemInfoModel, historyInfo);
                    } else {
                        setItemAsPlaceholder(itemInfoModel);
                    }
                }
            }
        }
    }

    /**
     * Differs from buildRescontainerCard only in type 147 and id 6667.
     */
    public static CardInfoModel buildRescontainerCardAlt() {
        CardInfoModel cardInfoModel = new CardInfoModel();
        cardInfoModel.setNeedModify(true);
        cardInfoModel.setType(147);
        cardInfoModel.getBody().getStyle().setScale(1.0f);
        cardInfoModel.setSource("rescontainer");
        cardInfoModel.getBody().getStyle().setSpace_v(ResourceUtil.getPx(48));
        cardInfoModel.getBody().getStyle().setW(ResourceUtil.getPx(1920));
        cardInfoModel.setId(6667);
        cardInfoModel.getBody().setNo_limit(0);
        cardInfoModel.getBody().getStyle().setSpace_h(ResourceUtil.getPx(48));
        cardInfoModel.setBody(new CardBody());
        cardInfoModel.getBody().getStyle().setLayout("list");
        cardInfoModel.getBody().getStyle().setPd_l(ResourceUtil.getPx(84));
        cardInfoModel.getBody().getStyle().setPd_r(ResourceUtil.getPx(84));
        cardInfoModel.getBody().getStyle().setMg_b(ResourceUtil.getPx(60));
        return cardInfoModel;
    }

    /**
     * Fills the card's items in order from settingModels and returns the same card. The card is
     * untouched when either argument is null.
     */
    private static CardInfoModel buildSettingCard(CardInfoModel cardInfo, SettingModel[] settingModels) {
        Log.d("CardInfoBuildTool", "buildSettingCard...");
        if (!(cardInfo == null || settingModels == null)) {
            int length = settingModels.length;
            // Trims before filling, so when no_limit is 1 the card has no more items than there
            // are setting models.
            trimItemsToLimit(cardInfo, length);
            if (!ListUtils.isEmpty(cardInfo.getBody().getItems())) {
                int i = 0;
                for (ItemInfoModel itemInfoModel : cardInfo.getBody().getItems()) {
                    if (itemInfoModel == null) {
                        continue;
                    } else {
                        SettingModel settingModel = null;
                        // Cursor i lives across items. A model is taken when it is non-null, is
                        // not type 240 while multi-screen is unsupported, and is not type 230
                        // unless the build supports customer. Any other model is skipped and
                        // settingModel is reset to null. Example: models [A, null, type 230, B]
                        // without customer support give item0 = A and item1 = B.
                        while (i < length) {
                            settingModel = settingModels[i];
                            i++;
                            if (settingModel != null && settingModel.type == 240 && !MultiScreenControl.isMultiScreenSupported()) {
                                Log.d("ItemFilter", "不支持多屏");
                            } else if ((Project.getInstance().getBuild().isSupportCustomer() || settingModel == null || settingModel.type != 230) && settingModel != null) {
                                break;
                            }
                            settingModel = null;
                        }
                        // When the models run out, the loop stops and the remaining items keep
                        // their parsed content.
                        if (settingModel == null) {
                            break;
                        }
                        ItemInfoBuildTool.buildSettingItem(itemInfoModel, settingModel);
                    }
                }
            }
        }
        return cardInfo;
    }

    /**
     * When no_limit is 1, the list is replaced by a subList view of the first limit items, so it still
     * shares storage with the old list. Nothing changes when no_limit is not 1 or limit is at least
     * the size.
     */
    public static void trimItemsToLimit(CardInfoModel cardInfoModel, int limit) {
        // In buildSettingCard, limit is the number of models. For example, 6 items, no_limit 1 and
        // 4 models leave 4 items, while no_limit 0 keeps all 6.
        if (cardInfoModel.getBody().getNo_limit() == 1 && limit < cardInfoModel.getBody().getItems().size()) {
            cardInfoModel.getBody().setItems(cardInfoModel.getBody().getItems().subList(0, limit));
        }
    }

    /**
     * Linear scan for an exact match. A null or empty array matches nothing.
     */
    private static boolean containsType(int[] types, int type) {
        if (types != null && types.length > 0) {
            for (int candidate : types) {
                if (candidate == type) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Copies card-level fields from other into target, ending with header and body taken from
     * other's clone() results. other's header and body must be non-null.
     */
    private static void copyCardInfo(CardInfoModel other, CardInfoModel target) {
        target.setType(other.getType());
        target.getBody().getStyle().setW(other.getBody().getStyle().getW());
        target.getBody().getStyle().setSpace_v(other.getBody().getStyle().getSpace_v());
        target.getBody().getStyle().setSpace_h(other.getBody().getStyle().getSpace_h());
        target.getBody().setNo_limit(other.getBody().getNo_limit());
        target.getBody().getStyle().setScale(other.getBody().getStyle().getScale());
        target.setId(other.getId());
        target.setResource_id(other.getResource_id());
        target.setLayout_id(other.getLayout_id());
        target.setUtime(other.getUtime());
        target.setName(other.getName());
        target.setTitle(other.getTitle());
        target.setTitle_tips(other.getTitle_tips());
        target.setSource(other.getSource());
        target.setBackground(other.getBackground());
        target.setSourceData(other.getSourceData());
        target.setHeader(other.getHeader().clone());
        target.setBody(other.getBody().clone());
    }

    /**
     * Builds the entry tile from the whole current list through buildAllRecordItem, then adds the
     * login corner and the history-page action.
     */
    private static ItemInfoModel buildLastItem(List<ItemInfoModel> list) {
        ItemInfoModel itemInfoModel = new ItemInfoModel();
        ItemInfoBuildTool.buildAllRecordItem(list, itemInfoModel);
        initHistoryItem(itemInfoModel);
        return itemInfoModel;
    }

    /**
     * Replaces the card's items with one new 1752x743 item of type 2028 and style name
     * "titlecenter". The previous items are dropped.
     */
    public static void applyTitleCenterLayout(CardInfoModel card) {
        List<ItemInfoModel> newItems = new ArrayList<>(1);
        ItemInfoModel itemInfo = new ItemInfoModel();
        itemInfo.getStyle().setH(ResourceUtil.getPx(743));
        itemInfo.getStyle().setScale(1.0f);
        itemInfo.setType(2028);
        itemInfo.getStyle().setW(ResourceUtil.getPx(1752));
        itemInfo.getStyle().setName("titlecenter");
        newItems.add(itemInfo);
        card.getBody().setItems(newItems);
    }

    /**
     * Same as applyTitleCenterLayout, but with type 2051 and height 81.
     */
    public static void applyTitleCenterSmallLayout(CardInfoModel card) {
        List<ItemInfoModel> newItems = new ArrayList<>(1);
        ItemInfoModel itemInfo = new ItemInfoModel();
        itemInfo.getStyle().setH(ResourceUtil.getPx(81));
        itemInfo.getStyle().setScale(1.0f);
        itemInfo.setType(2051);
        itemInfo.getStyle().setW(ResourceUtil.getPx(1752));
        itemInfo.getStyle().setName("titlecenter");
        newItems.add(itemInfo);
        card.getBody().setItems(newItems);
    }

    /**
     * Wraps one list-layout card of type 1999, with body height from getPxShort(748), in a new
     * page. Collections.singletonList is immutable, so the returned page's card list cannot be
     * resized.
     */
    public static PageInfoModel buildPageInfo() {
        CardInfoModel cardInfo = new CardInfoModel();
        cardInfo.setBody(new CardBody());
        cardInfo.getBody().getStyle().setLayout("list");
        new ArrayList(1).add(cardInfo);
        cardInfo.setType(1999);
        cardInfo.getBody().getStyle().setH(ResourceUtil.getPxShort(748));
        PageInfoModel pageInfo = new PageInfoModel();
        pageInfo.setCards(Collections.singletonList(cardInfo));
        return pageInfo;
    }

    /**
     * Blanks an item in place without touching its style. getShow() must return a non-null list
     * because it is cleared.
     */
    private static void resetItem(ItemInfoModel itemInfo) {
        if (itemInfo != null) {
            itemInfo.setType(0);
            itemInfo.setAction(null);
            itemInfo.setData(null);
            itemInfo.getShow().clear();
        }
    }

    /**
     * Resets every non-null item whose type is not in excludeTypes; a null excludeTypes resets all
     * of them.
     */
    public static void clearItemsExcept(List<ItemInfoModel> items, int[] excludeTypes) {
        if (!ListUtils.isEmpty(items)) {
            for (ItemInfoModel item : items) {
                if (item != null && !containsType(excludeTypes, item.getType())) {
                    resetItem(item);
                }
            }
        }
    }

    /**
     * Differs from resetItem only in setting type 292 instead of 0.
     */
    private static void setItemAsPlaceholder(ItemInfoModel item) {
        if (item != null) {
            item.setType(292);
            item.setAction(null);
            item.setData(null);
            item.getShow().clear();
        }
    }

    /**
     * Removes the "ID_CORNER_R_T" cute show, shows the login corner only when the account manager
     * reports no login for the application context, and makes the tile open the history page.
     */
    private static void initHistoryItem(ItemInfoModel item) {
        if (item != null) {
            item.removeCuteShow("ID_CORNER_R_T");
            boolean needShowLoginCorner = !GetInterfaceTools.getIGalaAccountManager().isLogin(AppRuntimeEnv.get().getApplicationContext());
            LogUtils.i("CardInfoBuildTool", "needShowLoginCorner = ", Boolean.valueOf(needShowLoginCorner));
            CornerBuildTool.setLoginCorner(item, needShowLoginCorner);
            item.setAction(ActionFactory.createHistoryPageAction());
        }
    }
}
