/*
 * Turns a card model's items into the data a full-screen card needs: display entries for the
 * transshape view, a list of background videos with their images, and one BI statistics string per
 * background video. Item JSON data is parsed into EPGData and then into an Album, and an item
 * whose needed data is missing or fails to parse is skipped rather than failing the whole card.
 * buildBiPingbackMap also writes the fields of each qualifying item into the shared PingbackUtils2
 * store. It first clears that store once, and it keys its result by the background video's tvQid.
 * getDefaultVideoList supplies a fixed fallback list that does not depend on any card.
 */
package com.norlelor.video.app.epg.uikit.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.video.app.epg.home.data.pingback.HomePingbackHelper;
import com.norlelor.video.app.epg.ui.fullscreencard.FullScreenItem;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.pingback2.PingbackUtils2;
import com.norlelor.video.lib.share.uikit2.data.data.Model.TransshapeItemData;
import com.norlelor.video.lib.share.uikit2.loader.refresh.RefreshPingback;
import com.norlelor.video.lib.share.utils.JsonParamUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FullScreenPlayUtils {

    /**
     * Appends one entry per non-null item to the caller's list, which is not cleared first, so
     * result must be non-null whenever the card has items. Each entry copies the item's size,
     * several show values looked up by fixed ids (images, corner URL, titles, descriptions) and
     * the raw item data.
     */
    public static void fillTransshapeList(CardInfoModel model, List<TransshapeItemData> result) {
        if(model == null) return;
        List<ItemInfoModel> models = model.getBody().getItems();
        if(ListUtils.isEmpty(models)) return;
        TransshapeItemData data;
        for(ItemInfoModel m : models) {
            if(m == null) continue;
            data = new TransshapeItemData();

            data.mWidth = m.getStyle().getW();
            data.mHeight = m.getStyle().getH();
            // An item scale above zero wins, and zero or negative falls back to the card body's
            // scale, e.g. item 0 with body 1.1 gives 1.1.
            data.mScale = m.getStyle().getScale()>0?m.getStyle().getScale():model.getBody().getStyle().getScale();

            data.mHorizontalImage = m.getCuteShowValue("ID_HORIZONTAL_IMG", "value");

            data.mHorizontalTopRightCornerUrl = m.getCuteShowValue("ID_CORNER_R_T", "value");
            data.mHorizontalLeftBottomDescStr = m.getCuteShowValue("ID_DESC_L_B", "value");
            // When no bottom-left description is set, the score value is used there instead, and
            // leftBottomCornerIsScore is set only when that score text is non-empty.
            if(TextUtils.isEmpty(data.mHorizontalLeftBottomDescStr)) {
                data.mHorizontalLeftBottomDescStr = m.getCuteShowValue("ID_SCORE", "value");
                if(!TextUtils.isEmpty(data.mHorizontalLeftBottomDescStr)) {
                    data.leftBottomCornerIsScore = true;
                }
            }
            data.mVerticalImage = m.getCuteShowValue("ID_VERTICAL_IMG", "value");
            data.mTitle = m.getCuteShowValue("ID_TITLE", "text");
            data.mScrollAndHotDes = m.getCuteShowValue("ID_VIDEO_SHORT_INFO", "text");
            data.mRecommendDes = m.getCuteShowValue("ID_SUB_TITLE", "text");
            data.mBerifDes = m.getCuteShowValue("ID_LONG_DESC", "text");//long desc
            data.mData = m.getData();

            result.add(data);
        }

    }

    /**
     * Returns a new list, empty rather than null for a null card or a card with no items. Only
     * items whose data has a backgroundVideo object that parses to EPGData and converts to an
     * Album are kept, in item order, each paired with the item's background image value.
     */
    public static List<FullScreenItem> buildFullScreenVideoList(CardInfoModel model) {
        List<FullScreenItem> videoList = new ArrayList<>(10);
        if(model == null) return videoList;

        List<ItemInfoModel> models = model.getBody().getItems();
        if(ListUtils.isEmpty(models)) return videoList;

        for (ItemInfoModel m : models) {
            if(null == m) continue;
            if(m.getData() == null) continue;

            Album album = null;
            // Any parse or conversion exception is logged and leaves album null, so only that item
            // is dropped while the loop goes on.
            try {
                JSONObject bgJson = JsonParamUtils.getJsonObject(m.getData(), "backgroundVideo", null);
                EPGData epgData = null;
                if(bgJson != null) {
                    epgData = bgJson.toJavaObject(EPGData.class);
                }
                if(epgData != null) {
                    album = epgData.toAlbum();
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.i("FullScreenPlayDataUtils", "bulidFullScreenVideoList parse data to EPGData error");
            }
            if (album != null) {
                FullScreenItem videoItem = new FullScreenItem();
                videoItem.setAlbum(album);
                String bgImgUrl = m.getCuteShowValue("ID_BG_IMG", "value");
                videoItem.setImageUrl(bgImgUrl);
                videoList.add(videoItem);
            }
        }
        return videoList;
    }

    /**
     * Builds ten fixed entries, each holding an image URL and an Album that carries only a tvQid.
     * The initial capacity is only a sizing hint, and the list grows past it.
     */
    public static List<FullScreenItem> getDefaultVideoList() {
        List<FullScreenItem> fullScreenItemList = new ArrayList<>(2);
        FullScreenItem videoItem0 = new FullScreenItem();
        videoItem0.setImageUrl("http://cdn-a.example/product/img/pictorial/2019/da4ff0f9f18074978ebbd1eab3fc784b_1920x1080.png");
        Album album0 = new Album();
        album0.tvQid = "2522096800";
        videoItem0.setAlbum(album0);
        fullScreenItemList.add(videoItem0);

        FullScreenItem videoItem1 = new FullScreenItem();
        videoItem1.setImageUrl("http://cdn-a.example/product/img/pictorial/2019/d5ff6d858b82b713c61b2a7cd1c6adb0_1920x1080.png");
        Album album1 = new Album();
        album1.tvQid = "2522042900";
        videoItem1.setAlbum(album1);
        fullScreenItemList.add(videoItem1);

        FullScreenItem videoItem2 = new FullScreenItem();
        videoItem2.setImageUrl("http://img1.example/common/lego/20190425/7c1723000b3a4a76b012725c7675f69b.jpg");
        Album album2 = new Album();
        album2.tvQid = "2439925600";
        videoItem2.setAlbum(album2);
        fullScreenItemList.add(videoItem2);

        FullScreenItem videoItem3 = new FullScreenItem();
        videoItem3.setImageUrl("http://img1.example/common/lego/20190531/22ab9cfe64a84ce593d9fee462c769e5.jpg");
        Album album3 = new Album();
        album3.tvQid = "2398816600";
        videoItem3.setAlbum(album3);
        fullScreenItemList.add(videoItem3);

        FullScreenItem videoItem4 = new FullScreenItem();
        videoItem4.setImageUrl("http://img1.example/common/lego/20190601/5066483cbcae4fab990d33401e2ced39.jpg");
        Album album4 = new Album();
        album4.tvQid = "2302232100";
        videoItem4.setAlbum(album4);
        fullScreenItemList.add(videoItem4);

        FullScreenItem videoItem5 = new FullScreenItem();
        videoItem5.setImageUrl("http://img3.example/common/lego/20190530/5c58c000857544efb431a5fde2a7bc59.jpg");
        Album album5 = new Album();
        album5.tvQid = "2522042900";
        videoItem5.setAlbum(album5);
        fullScreenItemList.add(videoItem5);

        FullScreenItem videoItem6 = new FullScreenItem();
        videoItem6.setImageUrl("http://img2.example/common/lego/20190601/8c006b64f3ac47cd89e11b44016d9b94.jpg");
        Album album6 = new Album();
        album6.tvQid = "2576443100";
        videoItem6.setAlbum(album6);
        fullScreenItemList.add(videoItem6);

        FullScreenItem videoItem7 = new FullScreenItem();
        videoItem7.setImageUrl("http://img2.example/common/lego/20190601/422afbb71e0a4a329bd303cf7d414043.jpg");
        Album album7 = new Album();
        album7.tvQid = "2567101800";
        videoItem7.setAlbum(album7);
        fullScreenItemList.add(videoItem7);

        FullScreenItem videoItem8 = new FullScreenItem();
        videoItem8.setImageUrl("http://img1.example/common/lego/20190601/5066483cbcae4fab990d33401e2ced39.jpg");
        Album album8 = new Album();
        album8.tvQid = "2508226100";
        videoItem8.setAlbum(album8);
        fullScreenItemList.add(videoItem8);

        FullScreenItem videoItem9 = new FullScreenItem();
        videoItem9.setImageUrl("http://img0.example/common/lego/20190601/460aaddd42ec4be29dd342b663ddd74e.jpg");
        Album album9 = new Album();
        album9.tvQid = "2338353800";
        videoItem9.setAlbum(album9);
        fullScreenItemList.add(videoItem9);

        return fullScreenItemList;
    }

    /**
     * Requires a non-null model with a body, because the tab and card strings are read before the
     * empty check. An empty card returns an empty map without touching the pingback store. The map
     * is a LinkedHashMap, so entries keep item order, and two items with the same background tvQid
     * leave only the later value.
     */
    public static HashMap<String, String> buildBiPingbackMap(CardInfoModel model) {
        HashMap<String, String> resultMap = new LinkedHashMap<>(5);
        String rpage = "tab_" + HomePingbackHelper.getInstance().getCurrentTabName();
        String block = "card_" + model.getTitle();
        String tabResource = HomePingbackHelper.getInstance().getCurrentTabId();
        String sessionId = model.getTitle();
        String biCardId = String.valueOf(model.getId());
        if(ListUtils.isEmpty(model.getBody().getItems())) return resultMap;

        List<ItemInfoModel> itemModels = model.getBody().getItems();
        // Runs once per call, only when the card has items, before anything is saved for the first
        // item. Each item's save calls then write the same fields again.
        PingbackUtils2.clearBiPreference();
        for(int i = 0; i<itemModels.size(); i++) {
            ItemInfoModel itemModel = null;
            EPGData epgData = null;
            Album album = null;
            Album bgAlbum = null;

            // The item data is parsed twice: as a whole into the item's EPGData, and its
            // backgroundVideo object into the background EPGData. An exception anywhere here is
            // logged and leaves the later values null.
            try {
                itemModel = itemModels.get(i);
                if(itemModel.getData() != null){
                    epgData = itemModel.getData().toJavaObject(EPGData.class);
                    album = epgData.toAlbum();

                    //大背景视频
                    JSONObject bgJson = JsonParamUtils.getJsonObject(itemModel.getData(), "backgroundVideo", null);
                    EPGData bgEpgData = null;
                    if(bgJson != null) {
                        bgEpgData = bgJson.toJavaObject(EPGData.class);
                    }
                    if(bgEpgData != null) {
                        bgAlbum = bgEpgData.toAlbum();
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
                LogUtils.i("FullScreenPlayDataUtils", "saveBiPingbackForPlayer getItemInfoModel error");
            }

            // Only items with both a main album and a background album go on. The rest add nothing
            // to the map and save nothing.
            if(itemModel == null || epgData == null || album == null || bgAlbum == null) continue;

            String area = "";
            String event_id = "";
            String bucket = "";
            String cardnameFromModel = "";
            String cardTypeFromModel = "";
            Map<String, String> map = model.getBI_pingback();
            // Without a card BI map, area, event_id, bucket, card name and card type all stay
            // empty strings. With one, a card area joins the home page value, e.g. card a1 and
            // home a0 give a1,a0, and event_id and bucket are joined the same way. An empty card
            // area uses the home page values alone.
            if (map != null) {//构建area,evebt_id,bucket等所有pingback参数
                String cardArea = map.get("area");
                String event_idFromModel = map.get("event_id");
                String bucketFromModel = map.get("bucket");
                if (StringUtils.isEmpty(cardArea)) {//卡片自身没有area,全部为照搬首页
                    area = HomePingbackHelper.getInstance().getArea();
                    event_id = HomePingbackHelper.getInstance().getEventId();
                    bucket = HomePingbackHelper.getInstance().getBucket();
                } else {//卡片自身有多个参数,则在首页的基础上拼接,都可以为空
                    area = cardArea + "," + HomePingbackHelper.getInstance().getArea();
                    event_id = event_idFromModel + "," + HomePingbackHelper.getInstance().getEventId();
                    bucket = bucketFromModel + "," + HomePingbackHelper.getInstance().getBucket();
                }
                cardnameFromModel = map.get("cardname");
                cardTypeFromModel = map.get("cardType");
            }

            String rseat = HomePingbackHelper.getInstance().getPageIndex();
            String biItemList = album != null? album.qpId: "";//专辑id
            CardInfoModel.BI_Item biItem = null;
            if (itemModel != null && itemModel.getData() != null) {
                biItem = itemModel.getData().getObject("BI_item", CardInfoModel.BI_Item.class);
            }

            // Defaults to 1 when the item data carries no BI_item object. When it does, rec_source
            // is used as it is.
            String biResourceList = "1";//资源形式
            if(biItem != null){
                biResourceList = biItem.rec_source;
            }

            String channelId = epgData != null ? String.valueOf(epgData.chnId) : "";//一级频道
            String picType = "";
            String titleType = "";
            JSONObject pingbackJsonObj = null;
            String biPingback = "";
            // Picture type and title type both come from the item's pingback JSON, and an absent
            // key gives an empty string. bi_pingback is read from the same object and saved
            // unchanged.
            if(itemModel != null){
                pingbackJsonObj = itemModel.getPingback();
                picType = JsonParamUtils.getString(pingbackJsonObj, "pictype", "");
            }

            if(itemModel != null){
                pingbackJsonObj = itemModel.getPingback();
                titleType = JsonParamUtils.getString(pingbackJsonObj, "titletype", "");
            }

            if(pingbackJsonObj != null){
                biPingback = pingbackJsonObj.getString("bi_pingback");
            }

            // The position is one-based over the full item list, skipped items included, so the
            // third item reports 3 even if the first two were dropped.
            String cardPost = String.valueOf(i + 1);

            //开始保存pingback参数
            RefreshPingback.saveDataFrom();
            //page
            PingbackUtils2.saveRPage(rpage);//整屏 tab名称
            PingbackUtils2.saveBlock(block);//卡片名称
            //tab id
            PingbackUtils2.saveTabResource(tabResource);//tab资源
            /*** bi参数 start ***/
            PingbackUtils2.saveBiArea(area);
            PingbackUtils2.saveBiEventId(event_id);
            PingbackUtils2.saveBiBucket(bucket);
            PingbackUtils2.saveCount(rseat);//坐标
            PingbackUtils2.saveBiCardName(cardnameFromModel);
            // Line, card line, all line and card rank are saved as 1 for every item, and the
            // item's own position goes only into the card post list.
            PingbackUtils2.saveLine("1");
            PingbackUtils2.saveCardLine("1");//竖坐标
            PingbackUtils2.saveAllLine("1");

            //卡片坐标
            PingbackUtils2.saveBiCardRank("1");
            /*** bi参数 end ***/
                /*** bi1参数 start ***/
            PingbackUtils2.saveBiItemList(biItemList);//内容id, log上传的是qpid
            PingbackUtils2.saveBiResourceList(biResourceList);//资源形式
            PingbackUtils2.saveBiC1List(channelId);//一级频道
            PingbackUtils2.saveSessionId(sessionId);//卡片标题
            PingbackUtils2.saveBiCardId(biCardId);
            PingbackUtils2.saveBiCardResource(cardTypeFromModel);
            PingbackUtils2.savePicType(picType);  //图片更新传参
            PingbackUtils2.saveTitleType(titleType);//标题更新传参
            PingbackUtils2.saveBI_Pingback(biPingback);//原样回传 bi统计参数
            PingbackUtils2.saveBiCardPostList(cardPost);
            PingbackUtils2.saveColumn("");

            // All of this item's saves run before getBI_Ext1 is called, so the value put in the
            // map is what that call returns after they are stored.
            PingbackUtils2.saveTabId(String.valueOf(HomePingbackHelper.getInstance().getTabId()));
            /*** bi1参数 end ***/

            resultMap.put(bgAlbum.tvQid, PingbackUtils2.getBI_Ext1(""));
        }

        return resultMap;
    }

}
