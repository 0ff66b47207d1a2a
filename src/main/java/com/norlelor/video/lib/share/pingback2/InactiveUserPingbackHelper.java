/*
 * Sends show and click pingbacks for card items tagged with inactiveuser_pos. postInactiveUsers
 * walks a card's items and sends a show pingback for each tagged item. postInactiveUserPingback
 * builds the block from the card name and the activitycode from the tag value, then sendPingback
 * assembles the parameters and posts them through PingBack. getTabBlockName supplies the pt_tab_
 * page name and is also used by MarketingPingbackHelper.
 */
package com.norlelor.video.lib.share.pingback2;

import com.norlelor.uikit.model.Advertisement;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.pingback.PingBackCollectionFieldUtils;
import com.norlelor.video.lib.share.pingback.PingBackParams;

import java.util.List;

public class InactiveUserPingbackHelper {

    /**
     *  判断card中是否包含广告等级3
     * */
    public static boolean hasType3Ad(CardInfoModel cardInfoModel){
        if(cardInfoModel != null){
            if(!ListUtils.isEmpty(cardInfoModel.advertisement)){
                List<Advertisement> advertisements = cardInfoModel.advertisement;
                for (int i = 0; !ListUtils.isEmpty(advertisements) && i < advertisements.size(); i++) {
                    // The comparison is made on the string "3", so a null adType fails to match
                    // instead of throwing.
                    if ("3".equals(advertisements.get(i).adType)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * card展现时遍历Items，发送挽留item的Pingback
     * */
    public static void postInactiveUsers(CardInfoModel cardInfo ,boolean isDetail){
        // A card body with no items sends nothing.
        if(ListUtils.isEmpty(cardInfo.getBody().getItems())){
            return;
        }
        for(ItemInfoModel itemInfoModel: cardInfo.getBody().getItems()){
            // Items with no tag set or without inactiveuser_pos are skipped; every match sends a
            // show pingback (type 0).
            if(itemInfoModel.getMyTags() != null && itemInfoModel.getMyTags().containTag("inactiveuser_pos")) {
                postInactiveUserPingback(0, cardInfo ,itemInfoModel ,isDetail);
            }
        }
    }

    /**
     * 发送挽留Pingback，两种状态：展现type=0,点击type=1
     * 展现和点击的Pingback公共参数有两个：block和activitycode
     * 1. block值为“bt_card_” + cardName	eg：bt_card_梦之队
     * 2. activitycode值为cardInfo中item的tag中的“inactiveuser_pos”字段	eg：1
     *
     * 展现的Pingback：t=21
     * 独有参数：qtcurl=pt_tab_推荐　pt_tab_为前缀　“推荐”是tab的名称
     *
     * 点击的Pingback：t=20
     * 独有参数：rpage=pt_tab_推荐　pt_tab_为前缀　“推荐”是tab的名称
     * */
    public static void postInactiveUserPingback(int type, CardInfoModel cardInfo ,ItemInfoModel itemInfoModel ,boolean isDetail) {
        String block = "bt_card_" + cardInfo.getName();
        // rseat stays empty when the tag has no value; it is sent as activitycode.
        String rseat = "";
        String tabName;
        if(itemInfoModel.getMyTags().getTag("inactiveuser_pos") != null){
            rseat = itemInfoModel.getMyTags().getTag("inactiveuser_pos").toString();
        }
        tabName = getTabBlockName(isDetail);
        // Show passes the tab name as qtcurl and click passes it as rpage; any type other than 0
        // or 1 sends nothing.
        if(type == 0) {
            sendPingback("21" ,block ,rseat ,tabName ,null);
            LogUtils.d("InactiveUserPingbackHelper2", "postInactiveUserPingback: showing block=", block, " rseat=", rseat);
        }else if(type == 1){
            sendPingback("20" ,block ,rseat ,null ,tabName);
            LogUtils.d("InactiveUserPingbackHelper2", "postInactiveUserPingback: clicking block=", block, " rseat=", rseat);
        }
    }


    protected static String getTabBlockName(boolean isDetail) {
        String name;
        // Detail pages use the fixed name detail, so isDetail true gives pt_tab_detail; otherwise
        // the current tab name from PingBackCollectionFieldUtils is appended.
        if (isDetail){
            name = "detail";
        }else{
            name = PingBackCollectionFieldUtils.getTabName();
        }
        return "pt_tab_" + name;
    }

    private static void sendPingback(String t ,String block ,String activitycode ,String qtcurl ,String rpage){
        PingBackParams params = new PingBackParams();
        params.add("t",t);
        params.add("block" ,block);
        // Only null optional values are left out, so an empty activitycode is still sent.
        if(activitycode != null){
            params.add("activitycode" ,activitycode);
        }
        if(qtcurl != null){
            params.add("qtcurl" ,qtcurl);
        }
        if(rpage != null){
            params.add("rpage" ,rpage);
        }
        PingBack.getInstance().postQYPingbackToMirror(params.build());
    }
}
