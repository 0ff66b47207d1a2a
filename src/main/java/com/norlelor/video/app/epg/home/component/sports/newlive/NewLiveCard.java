/*
 * Turns the card's source JSON "list" into ScheduleModel rows and hands them to one NewLiveItem
 * that fills a single line. setModel parses each entry, adds a click-tracking string to it, and
 * shows the item only when at least four rows were parsed. Otherwise it clears the body, so the
 * card shows nothing.
 */
package com.norlelor.video.app.epg.home.component.sports.newlive;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.uikit.utils.ResourceUtil;
import com.norlelor.video.app.epg.home.component.layout.SportsStyles;
import com.norlelor.video.app.epg.home.component.sports.beans.ScheduleModel;
import com.norlelor.video.lib.share.card.ColumnGroupCard;

import java.util.ArrayList;
import java.util.List;

public class NewLiveCard extends ColumnGroupCard {

    /**
     * Reused across setModel calls, so a re-bind updates the same item instead of making a new
     * one.
     */
    private NewLiveItem scheduleItem;

    public NewLiveCard() {
        mActionPolicy = new NewLiveActionPolicy(this);
    }

    @Override
    public List<Item> getItems() {
        return super.getItems();
    }

    @Override
    public void setModel(CardInfoModel cardInfoModel) {
        super.setModel(cardInfoModel);
        LogUtils.d(SportsStyles.moduleName, "parserItems");
        if (cardInfoModel == null) {
            LogUtils.d(SportsStyles.moduleName, "parserItems cardInfoModel = null");
            getBody().clear();
            return;
        }
        JSONObject jo = cardInfoModel.getSourceData();
        if (jo == null) {
            getBody().clear();
            return;
        }
        JSONArray info = SportsStyles.getJsonArray(jo, "list");
        List<ScheduleModel> listScheduleModel = null;
        if (info != null) {
            listScheduleModel = new ArrayList<ScheduleModel>();
            for (int i = 0; i < info.size(); i++) {
                try {
                    JSONObject jobData = info.getJSONObject(i);
                    ScheduleModel model = new ScheduleModel();
                    model.parseModel(jobData);
                    // rseat is the entry's index in the source list: the third entry gives
                    // rseat=2. An entry skipped by an exception leaves a gap in these numbers.
                    model.clickEventStr = "&rpage=s_home&block=S1002&rseat=" + i + "&position=1&mid=" + model.matchId;
                    listScheduleModel.add(model);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // No list, or fewer than four rows, empties the body; four rows are needed to fill the
        // view's 2x2 match grid.
        if (listScheduleModel == null || listScheduleModel.size() < 4) {
            getBody().clear();
        } else {
            if (scheduleItem == null) {
                scheduleItem = new NewLiveItem();
            }
            scheduleItem.assignParent(this);
            LogUtils.i(SportsStyles.moduleName, "parserItems listScheduleModel = " + listScheduleModel.size());
            scheduleItem.setScheduleModels(listScheduleModel);
            // Width comes from the card body's style; height is a fixed 384 design units converted
            // by ResourceUtil.getPx.
            scheduleItem.setWidth(cardInfoModel.getBody().getStyle().getW());
            scheduleItem.setHeight(ResourceUtil.getPx(384));
            setAllLine(1);
            setItem(scheduleItem);
        }

    }

    @Override
    public int getType() {
        // Fixed type id 133 for this card.
        return 133;
    }
}
