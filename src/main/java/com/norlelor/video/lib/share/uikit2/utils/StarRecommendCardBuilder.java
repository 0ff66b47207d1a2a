/*
 * Splits a star-recommend source card into per-star tabs. For each usable subcard it builds a
 * header entry holding the star's name and avatar, plus a standalone card. That card takes the
 * source's layout and styling and the subcard's items and tracking data. Results are appended
 * together to two caller-supplied lists, so a header entry and its card share the same index.
 * Nothing is built when the source has fewer than five subcards, and adding stops once the header
 * list holds seven entries.
 */
package com.norlelor.video.lib.share.uikit2.utils;

import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.uikit2.data.data.Model.StarRecommendHeaderData;

import java.util.ArrayList;
import java.util.List;

public class StarRecommendCardBuilder {
    private static final String LOG_TAG = "c";
    /**
     * Compared against the header list's whole size, so entries the caller passed in count toward
     * the limit.
     */
    private static final int MAX_TAB_VIEW_COUNT = 7;

    /**
     * Compared against the raw subcard count, with null and invalid subcards included. Five
     * subcards of which three are usable still yield three tabs.
     */
    private static final int MIN_RECOMMEND_CARD_COUNT = 5;

    public static void buildStarRecommendCards(CardInfoModel source,
            List<StarRecommendHeaderData> starRecommendHeaderDataList,
            List<CardInfoModel> subCardInfoModels) {

        if (source == null || source.getSubcards() == null) {
            LogUtils.e(LOG_TAG, "original is null or original. getSubcards() is null");
            return;
        }

        if (starRecommendHeaderDataList == null) {
            LogUtils.w(LOG_TAG, "starRecommendHeaderDataList is null");
            starRecommendHeaderDataList = new ArrayList<>();
        }

        if (subCardInfoModels == null) {
            subCardInfoModels = new ArrayList<>();
        }

        List<CardInfoModel> subcards = source.getSubcards();
        int totalCount = subcards.size();
        if (totalCount < MIN_RECOMMEND_CARD_COUNT) {
            LogUtils.i(LOG_TAG, "total count of subcard  is ", totalCount,
                    ", less than "
                            + MIN_RECOMMEND_CARD_COUNT
                            + ", do not show this card!");
            return;
        }

        for (int i = 0; i < totalCount; i++) {
            CardInfoModel subNode = subcards.get(i);


            if (subNode == null) {
                LogUtils.i(LOG_TAG, "subcard index ", i, " is null, do not show!");
                continue;
            }

            // Checked only after null subcards are skipped; the method returns as soon as the
            // header list reaches seven entries.
            if (starRecommendHeaderDataList.size() == MAX_TAB_VIEW_COUNT) {
                return;
            }

            // A subcard needs both a title and an icon to become a tab, because they become the
            // header's star name and avatar.
            if (StringUtils.isEmpty(subcards.get(i).getTitle())
                    || StringUtils.isEmpty(subcards.get(i).getIcon())) {
                LogUtils.w(LOG_TAG, "buildTabGroupCardInfoModel，subcard index ",
                        i,
                        " has no title or icon, do not show!");
                LogUtils.w(LOG_TAG, "title=", subcards.get(i).getTitle(),
                        " icon=", subcards.get(i).getIcon());

                continue;
            }

            StarRecommendHeaderData node = new StarRecommendHeaderData();

            CardInfoModel cardInfoModel = buildSubCardModel(source, i);
            node.setStarName(subcards.get(i).getTitle());
            node.setStarAvatar(subcards.get(i).getIcon());


            // Both lists are appended only when the built card has body items, a non-null source
            // and a non-empty star name, which keeps the two lists aligned by index.
            if (cardInfoModel != null && cardInfoModel.getBody().getItems().size() != 0
                    && cardInfoModel.getSource() != null
                    && !StringUtils.isEmpty(node.getStarName())) {
                starRecommendHeaderDataList.add(node);
                subCardInfoModels.add(cardInfoModel);
            } else {
                LogUtils.e(LOG_TAG, "buildTabGroupCardInfoModel，subcard index ", i,
                        " is not valid, do not show!");
            }

        }

    }

    /**
     * Builds a new card from the source's type, header, body style and limits, id, layout, titles,
     * background and source data. It also takes the subcard's update time, resource id,
     * advertisement, pingback, more-params, source, body items and subcard id. The name joins the
     * source name and subcard title with an underscore: "stars" and "T" give "stars_T".
     */
    private static CardInfoModel buildSubCardModel(CardInfoModel source, int index) {
        if (source == null || source.getSubcards() == null) {
            return null;
        }
        CardInfoModel cardInfoModel = new CardInfoModel();
        CardInfoModel subcard = source.getSubcards().get(index);
        if (subcard == null) {
            // A null subcard yields a new empty card rather than null, although the only caller
            // skips null subcards before reaching this point.
            return cardInfoModel;
        }
        cardInfoModel.setType(source.getType());
        cardInfoModel.setHeader(source.getHeader());
        cardInfoModel.getBody().getStyle().setW(source.getBody().getStyle().getW());
        cardInfoModel.getBody().setStyle(source.getBody().getStyle());
        cardInfoModel.getBody().setNo_limit(source.getBody().getNo_limit());
        cardInfoModel.getBody().setItem_limit(source.getBody().getItem_limit());
        cardInfoModel.getBody().getStyle().setScale(source.getBody().getStyle().getScale());
        cardInfoModel.setId(source.getId());
        cardInfoModel.setLayout_id(source.getLayout_id());
        cardInfoModel.setTitle(source.getTitle());
        cardInfoModel.setTitle_tips(source.getTitle_tips());
        cardInfoModel.setBackground(source.getBackground());
        cardInfoModel.setSourceData(source.getSourceData());
        cardInfoModel.setName(source.getName() + "_" + subcard.getTitle());
        cardInfoModel.setUtime(subcard.getUtime());
        cardInfoModel.setResource_id(subcard.getResource_id());
        cardInfoModel.setAdvertisement(subcard.getAdvertisement());
        cardInfoModel.setBI_pingback(subcard.getBI_pingback());
        cardInfoModel.setMoreParams(subcard.getMoreParams());

        cardInfoModel.setSource(subcard.getSource());
        cardInfoModel.getBody().setItems(subcard.getBody().getItems());
        cardInfoModel.setSubcardId(subcard.getSubcardId());

        LogUtils.d(LOG_TAG, "buildTabGroupCardInfoModel， cardInfoModel :", cardInfoModel.toString());
        return cardInfoModel;
    }

}
