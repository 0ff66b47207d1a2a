/*
 * Fills ItemInfoModel items for history records, carousel channel history and settings entries. It
 * appends show maps through PlayInfoBuildTool, ImageBuildTool and CornerBuildTool, and sets type,
 * action and jump data through ActionFactory. Record items come from either a HistoryInfo or an
 * EPG item's JSON data; both paths clear the target's show list and then share buildRecordItem, so
 * rebuilding does not stack duplicate entries.
 */
package com.norlelor.video.lib.share.uikit2.data.data.processor.Item;

import android.text.TextUtils;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.tvapi.vrs.model.ChannelLabel;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.albumlist.AlbumListHandler;
import com.norlelor.video.lib.share.album.label.AlbumChannelLabels;
import com.norlelor.video.lib.share.data.albumprovider.model.QLayoutKind;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.provider.EPGImageUrlProvider;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.carousel.CarouselHistoryInfo;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.history.HistoryInfo;
import com.norlelor.video.lib.share.uikit2.action.ActionFactory;
import com.norlelor.video.lib.share.uikit2.data.data.Model.SettingModel;

import java.util.HashMap;
import java.util.List;

public class ItemInfoBuildTool {

    /**
     * Turns infoModel into the entry that leads to all records, with type 2009, style name
     * history_all_entry, and the first record's width and height. A null model, empty list or null
     * first record only logs a warning.
     */
    public static void buildAllRecordItem(List<ItemInfoModel> recordInfos, ItemInfoModel infoModel) {
        if (infoModel == null || ListUtils.isEmpty(recordInfos)) {
            LogUtils.w("ItemInfoBuildTool", "");
            return;
        }
        ItemInfoModel firstItemInfoModel = recordInfos.get(0);
        if (firstItemInfoModel == null) {
            LogUtils.w("ItemInfoBuildTool", "buildAllRecordItemInfoModel warn: firstItemInfoModel is null");
            return;
        }
        infoModel.setType(2009);
        infoModel.getStyle().setW(firstItemInfoModel.getStyle().getW());
        infoModel.getStyle().setH(firstItemInfoModel.getStyle().getH());
        infoModel.getStyle().setName("history_all_entry");
    }


    public static void fillRecordItemFromEpg(ItemInfoModel itemInfoModel, ItemInfoModel epgItemInfoModel) {
        if (itemInfoModel == null || epgItemInfoModel == null) {
            return;
        }
        // Clearing first means a rebuilt item gets one fresh set of show entries rather than a
        // second one appended.
        List<HashMap<String, String>> cutes = itemInfoModel.getShow();
        if (!ListUtils.isEmpty(cutes)) {
            cutes.clear();
        }
        // Converts the EPG JSON to EPGData, then to an Album. Any exception is printed and
        // swallowed, so a parse failure leaves the item with an empty show list.
        try {
            EPGData epgData = epgItemInfoModel.getData().toJavaObject(EPGData.class);
            Album album = epgData.toAlbum();
            buildRecordItem(itemInfoModel, album);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a carousel channel card from the history's channel name and number, then replaces its
     * action and data with the carousel-history ones.
     */
    public static void buildCarouselHistoryItem(ItemInfoModel itemInfoModel, CarouselHistoryInfo carouselHistoryInfo) {
        if (carouselHistoryInfo == null || itemInfoModel == null) {
            return;
        }
        buildCarouselChannelItem(itemInfoModel, carouselHistoryInfo.getCarouselChannelName(), carouselHistoryInfo.getCarouselChannelNo());
        itemInfoModel.setAction(ActionFactory.createCarouseHistoryAction(carouselHistoryInfo));
        itemInfoModel.setData(ActionFactory.createCarouselHistoryJumpData(carouselHistoryInfo));
    }

    private static void buildCarouselChannelItem(ItemInfoModel itemInfoModel, String channelName, String channelNo) {
        if (itemInfoModel == null) {
            return;
        }
        itemInfoModel.setType(201);
        PlayInfoBuildTool.addTitleShow(channelName, itemInfoModel);
        //轮播频道号前补“0”
        HashMap<String, String> s0 = new HashMap<>();
        String carouselChannelNo = channelNo;
        // For example, "5" becomes "05"; a null or empty number is stored unchanged.
        if (!TextUtils.isEmpty(channelNo)) {
            carouselChannelNo = StringUtils.append("0", channelNo);
        }
        s0.put("id", "ID_CHANNEL_ID");
        s0.put("text", carouselChannelNo);
        itemInfoModel.addCuteShow(s0);
    }


    /**
     * Unlike the EPG path, a null album here is not caught: buildRecordItem logs it and leaves the
     * cleared list empty.
     */
    public static void buildHistoryItem(ItemInfoModel itemInfoModel, HistoryInfo historyInfo) {
        if (itemInfoModel == null || historyInfo == null) {
            return;
        }
        List<HashMap<String, String>> cutes = itemInfoModel.getShow();
        if (!ListUtils.isEmpty(cutes)) {
            cutes.clear();
        }
        buildRecordItem(itemInfoModel, historyInfo.getAlbum());
    }

    /**
     * Appends entries in this order: progress, landscape history image, title, subtitle, then
     * left-top and recommend corners taken from the album's channel label. It then sets the
     * history action and jump data, type 292 and data type "record", and adds a special_data entry
     * tagged key_source history.
     */
    private static void buildRecordItem(ItemInfoModel itemInfoModel, Album album) {
        if (album == null) {
            LogUtils.w("ItemInfoBuildTool", "buildRecordItemInfo warn: album is null, itemInfoModel=", itemInfoModel);
            return;
        }
        //play progress
        PlayInfoBuildTool.addPlayProgressShow(AlbumListHandler.getCornerProvider().getPlayPercentProgress(album) + "", itemInfoModel);
        //image
        ImageBuildTool.addImageShow(EPGImageUrlProvider.getHistoryImageUrl(album, QLayoutKind.LANDSCAPE), itemInfoModel);
        // title
        PlayInfoBuildTool.addAlbumTitle(album, itemInfoModel);
        // subtitle
        PlayInfoBuildTool.addSubTitleShow(AlbumListHandler.getCornerProvider().getPlayProgress(album), itemInfoModel);

        ChannelLabel channelLabel = AlbumChannelLabels.toChannelLabel(album);
        //corner left top
        CornerBuildTool.addLeftTopCorner(channelLabel, itemInfoModel);
        //corner recommend
        CornerBuildTool.addRecommendCorner(channelLabel, itemInfoModel);
        //action
        itemInfoModel.setAction(ActionFactory.createHistoryToPlayAction(album));
        //jumpData
        itemInfoModel.setData(ActionFactory.createHistoryJumpData(album));

        itemInfoModel.setType(292);
        itemInfoModel.setData_type("record");

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("key_source", "history");
        hashMap.put("id", "special_data");
        itemInfoModel.addCuteShow(hashMap);

    }


    /**
     * Copies type, name, image and focus image straight from the SettingModel and attaches a
     * setting action. It does not clear the show list first, so repeated calls append more
     * entries.
     */
    public static void buildSettingItem(ItemInfoModel itemInfoModel, SettingModel settingModel) {
        if (itemInfoModel == null || settingModel == null) {
            return;
        }
        itemInfoModel.setType(settingModel.type);
        itemInfoModel.setAction(ActionFactory.createSettingAction(settingModel));
        PlayInfoBuildTool.addTitleShow(settingModel.name, itemInfoModel);
        ImageBuildTool.addImageShow(settingModel.img, itemInfoModel);
        ImageBuildTool.addFocusImageShow(settingModel.focusImg, itemInfoModel);
    }
}
