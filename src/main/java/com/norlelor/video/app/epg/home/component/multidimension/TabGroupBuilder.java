/*
 * Splits a card from the resource platform into tab data, one TabData per usable subcard. Each
 * TabData carries a new card model that joins the parent card's type, header, style and identity
 * with the subcard's content and source. buildTabGroups appends the results to the given list, and
 * extractTitles reads the tab titles back out in the same order.
 */
package com.norlelor.video.app.epg.home.component.multidimension;

import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.uikit2.data.data.Model.TabData;

import java.util.ArrayList;
import java.util.List;

public class TabGroupBuilder {
    private static final String TAG = "c";

    /**
     * 根据资源平台的数据构造界面数据
     */
    public static void buildTabGroups(CardInfoModel original, List<TabData> tabDatas) {
        // A missing card or subcard list adds nothing and leaves tabDatas unchanged.
        if (original == null || original.getSubcards() == null) {
            LogUtils.w(TAG, "original is null or original. getSubcards() is null");
            return;
        }
        if (tabDatas == null) {
            tabDatas = new ArrayList<TabData>();
        }
        List<CardInfoModel> subcards = original.getSubcards();
        int totalSubcardCount = subcards.size();
        // Fewer than four subcards hides the whole card: with 3 nothing is added, and with 4 or
        // more each subcard is checked.
        if (totalSubcardCount < 4) {
            LogUtils.w(TAG, "total count of subcard  is ", totalSubcardCount, ", less than 4, do not show this card!");
            return;
        }
        for (int i = 0; i < totalSubcardCount; i++) {
            if (subcards.get(i) == null) {
                LogUtils.w(TAG, "subcard index ", i, " is null, do not show!");
                continue;
            }
            TabData tmpTabData = new TabData();
            tmpTabData.setTransferredModel(buildSubcardModel(original, i));
            tmpTabData.setTitle(subcards.get(i).getTitle());
            CardInfoModel subcardModel = tmpTabData.getTransferredModel();
            // A subcard is skipped when it has no items, no source or an empty title; the
            // remaining ones keep their original order.
            if (subcardModel == null || subcardModel.getBody().getItems().size() == 0
                || subcardModel.getSource() == null || StringUtils.isEmpty(tmpTabData.getTitle())) {
                LogUtils.w(TAG, "buildTabGroupCardInfoModel，subcard index ", i, " is not valid, do not show!");
                continue;
            }
            tabDatas.add(tmpTabData);
        }
    }

    /**
     * Builds the model for one subcard, and the index must be within the subcard list. Returns
     * null when there is no parent or subcard list, and a blank model when the subcard itself is
     * null.
     */
    private static CardInfoModel buildSubcardModel(CardInfoModel parentModel, int subcardIndex) {
        if (parentModel == null || parentModel.getSubcards() == null) {
            return null;
        }
        CardInfoModel cardInfoModel = new CardInfoModel();
        CardInfoModel subcard = parentModel.getSubcards().get(subcardIndex);
        if (subcard == null) {
            return cardInfoModel;
        }
        // Layout and identity fields come from the parent, so every tab shares the parent's id,
        // type and header.
        cardInfoModel.setType(parentModel.getType());
        cardInfoModel.setHeader(parentModel.getHeader());
        cardInfoModel.getBody().getStyle().setW(parentModel.getBody().getStyle().getW());
        cardInfoModel.getBody().setNo_limit(parentModel.getBody().getNo_limit());
        cardInfoModel.getBody().setItem_limit(parentModel.getBody().getItem_limit());
        cardInfoModel.getBody().setStyle(parentModel.getBody().getStyle());
        cardInfoModel.getBody().getStyle().setScale(parentModel.getBody().getStyle().getScale());
        cardInfoModel.setId(parentModel.getId());
        cardInfoModel.setLayout_id(parentModel.getLayout_id());
        cardInfoModel.setTitle(parentModel.getTitle());
        cardInfoModel.setTitle_tips(parentModel.getTitle_tips());
        cardInfoModel.setBackground(parentModel.getBackground());
        cardInfoModel.setSourceData(parentModel.getSourceData());
        // Joins the parent name and the subcard title; for example, parent name "movies" and
        // subcard title "Action" give "movies_Action".
        cardInfoModel.setName(parentModel.getName() + "_" + subcard.getTitle());
        // Update time, resource id, advertisement, pingback, source, items and subcard id all come
        // from the subcard.
        cardInfoModel.setUtime(subcard.getUtime());
        cardInfoModel.setResource_id(subcard.getResource_id());
        cardInfoModel.setAdvertisement(subcard.getAdvertisement());
        cardInfoModel.setBI_pingback(subcard.getBI_pingback());
        cardInfoModel.setSource(subcard.getSource());
        cardInfoModel.getBody().setItems(subcard.getBody().getItems());
        cardInfoModel.setSubcardId(subcard.getSubcardId());
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "buildTabGroupCardInfoModel， cardInfoModel :", cardInfoModel.toString());
        }
        return cardInfoModel;
    }

    public static List<String> extractTitles(List<TabData> tabDatas) {
        // A null list gives null rather than an empty list; otherwise the titles follow the tab
        // order.
        if (tabDatas == null) {
            return null;
        }
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < tabDatas.size(); i++) {
            titles.add(tabDatas.get(i).getTitle());
        }
        return titles;
    }
}
