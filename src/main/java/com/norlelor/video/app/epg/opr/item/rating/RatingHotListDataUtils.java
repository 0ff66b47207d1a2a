/*
 * Turns a card's server JSON into a RatingHotListModel for the rating hot-list item.
 * buildHostListData maps the card model's source JSON through fastjson into HotListServerData,
 * converts it with RatingHotListModel.convert, and caps the entry list at three. Every failure
 * path logs and returns a freshly constructed model instead of null.
 */
package com.norlelor.video.app.epg.opr.item.rating;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.video.app.epg.opr.item.rating.model.HotListServerData;
import com.norlelor.video.app.epg.opr.item.rating.model.RatingHotListModel;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;

public class RatingHotListDataUtils {
    public RatingHotListDataUtils() {
    }

    /**
     * The result is never null, so callers can read it without a null check; only its contents
     * show whether data arrived.
     */
    public static RatingHotListModel buildHostListData(Card card) {
        RatingHotListModel hotListModel = new RatingHotListModel();
        if (card == null) {
            LogUtils.e("RatingHotListDataUtils", "buildHostListData:  card is null");
            return hotListModel;
        } else {
            CardInfoModel cardInfoModel = card.getModel();
            if (cardInfoModel != null && cardInfoModel.getSourceData() != null) {
                JSONObject sourceDataJson = cardInfoModel.getSourceData();
                // fastjson binds the JSON keys onto HotListServerData fields, and convert then
                // builds the view model that replaces the empty one created above.
                HotListServerData hotListServerData = sourceDataJson.toJavaObject(HotListServerData.class);
                hotListModel = RatingHotListModel.convert(hotListServerData);
                LogUtils.d("RatingHotListDataUtils", new Object[]{"buildHostListData: sourceDataJson=", sourceDataJson});
                if (ListUtils.isEmpty(hotListModel.epgList)) {
                    LogUtils.e("RatingHotListDataUtils", "buildHostListData: epgList is empty");
                } else if(hotListModel.epgList.size()>3) {
                    hotListModel.epgList=hotListModel.epgList.subList(0,3);
                }

                return hotListModel;
            } else {
                LogUtils.e("RatingHotListDataUtils", "buildHostListData: cardInfoModel or cardInfoModel.getSourceData() is null");
                return hotListModel;
            }
        }
    }
}
