/*
 * Turns a play-task advertisement attached to the card model into a single task item. setModel
 * passes the model to the superclass, picks the first advertisement matching the task-card type,
 * and asks a TaskItemDataLoader for that activity. The loader's callback rebuilds the body as one
 * item of type 2050, styled from the advertisement and carrying the task data and a jump action,
 * or as an empty body when loading or building fails. It then clears the header items and hands
 * the model back to the parent. getTaskCardHeight adds the task item's height to the body's top
 * and bottom margins.
 */
package com.norlelor.video.lib.share.card;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.Action;
import com.norlelor.uikit.model.Advertisement;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.model.ItemStyle;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;
import com.norlelor.video.lib.share.uikit2.item.TaskItem;
import com.norlelor.video.lib.share.uikit2.item.presenter.TaskItemDataLoader;
import com.norlelor.video.lib.share.uikit2.loader.data.TaskRequest;
import com.norlelor.video.lib.share.utils.ResourceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TaskCard extends ColumnGroupCard {

    private final String logTag = LogRecordUtils.buildLogTag(this, "TaskCard");
    /**
     * Created on the first query and never cleared, so only the first setModel with a matching
     * advertisement starts a query; later calls skip it.
     */
    private TaskItemDataLoader taskDataLoader;

    /**
     * Returns the first body item that is a TaskItem, or null for a null list, an empty list or no
     * match.
     */
    private TaskItem findTaskItem() {

        List<Item> items = getBody().getItems();

        if (items != null && !items.isEmpty()) {

            for (Item item : items) {

                if (item instanceof TaskItem) {
                    return (TaskItem) item;
                }

            }

        }

        return null;

    }

    /**
     * 从CardInfoModel.getAdvertisement()取任务卡广告
     */
    private Advertisement findTaskAdvertisement(CardInfoModel cardInfoModel) {

        if (cardInfoModel == null) {
            LogUtils.w(logTag, "parseAdvertisement warn: cardInfoModel is null");
            return null;
        }

        List<Advertisement> advertisementList = cardInfoModel.getAdvertisement();
        if (advertisementList == null || advertisementList.size() == 0) {
            LogUtils.d(logTag, "parseAdvertisement warn: advertisementList is illegal");
            return null;
        }

        Advertisement targetAdvertisement = null;
        for (Advertisement advertisement : advertisementList) {

            //adType为3且activitytype为play_task_card则为任务卡数据
            if (advertisement != null && "3".equals(advertisement.adType) && "play_task_card".equals(advertisement.activitytype)) {
                targetAdvertisement = advertisement;
                break;
            }

        }

        // All three failure paths return null, and queryTaskActivity then does nothing.
        if (targetAdvertisement == null) {
            LogUtils.w(logTag, "parseAdvertisement warn: targetAdvertisement not find");
            return null;
        }

        return targetAdvertisement;

    }

    private void loadTaskAdvertisement(CardInfoModel cardInfoModel) {

        Advertisement targetAdvertisement = findTaskAdvertisement(cardInfoModel);
        queryTaskActivity(targetAdvertisement);

    }

    private void queryTaskActivity(final Advertisement advertisement) {

        if (advertisement == null) {
            return;
        }

        if (taskDataLoader == null) {

            LogUtils.d(logTag, "query activity start");
            taskDataLoader = new TaskItemDataLoader();
            taskDataLoader.queryActivity(advertisement.activitytype, new TaskItemDataLoader.ActivityCallback() {

                @Override
                public void onActivityLoaded(TaskItemDataLoader.TaskModel taskModel) {
                    LogUtils.d(logTag, "query activity success: taskModel=", taskModel);
                    // Both callbacks capture the same advertisement so that its style can be
                    // copied into the built item.
                    updateTaskCard(taskModel, advertisement);
                }

                @Override
                public void onFailure() {
                    LogUtils.d(logTag, "query activity failure");
                    updateTaskCard(null, advertisement);   //取不到数据时直接传空数据刷新卡片
                }
            });

        }

    }

    //通过updateCardModel刷新卡片
    private void updateTaskCard(TaskItemDataLoader.TaskModel taskModel, Advertisement advertisement) {

        CardInfoModel cardInfoModel = getModel();
        if (cardInfoModel != null) {
            ItemInfoModel itemInfoModel = buildTaskItemModel(taskModel, advertisement);
            // An empty list is set when building returned null, so the card shows no body items at
            // all.
            List<ItemInfoModel> itemInfoModelList = new ArrayList<>();
            if (itemInfoModel != null) {
                itemInfoModelList.add(itemInfoModel);
            }
            cardInfoModel.getBody().setItems(itemInfoModelList);
            // Header items are removed so that only the task item remains once the parent receives
            // the model.
            cardInfoModel.getHeader().getItems().clear();
            getParent().updateCardModel(cardInfoModel, false, false);
        }

    }

    private void fillTaskAction(ItemInfoModel itemInfoModel, TaskItemDataLoader.TaskModel taskModel) {

        Action action = new Action();
        // The task model's fields become the item data; the URL keys below are added to the same
        // object.
        JSONObject dataJSON = (JSONObject) JSON.toJSON(taskModel);

        action.scheme = "detail";
        action.host = "gala";
        String path = "";
        // Only a non-empty activityUrl gives the action a path: "web_common", the file separator,
        // "jump_to_h5" and TaskRequest.getPlayTaskQuery(). The data then gains key_url, key_id
        // ("seat_" + activityId, so 12 gives "seat_12") and key_info as JSON; otherwise the path
        // stays an empty string.
        if (taskModel.getPositionValues() != null && !TextUtils.isEmpty(taskModel.getPositionValues().activityUrl)) {
            path = "web_common" + File.separator + "jump_to_h5" + TaskRequest.getPlayTaskQuery();
            dataJSON.put("key_url", taskModel.getPositionValues().activityUrl);
            dataJSON.put("key_id", "seat_" + taskModel.getPositionValues().activityId);
            dataJSON.put("key_info", JSON.toJSONString(taskModel.getPositionValues()));
        }

        action.path = path;

        itemInfoModel.setAction(action);
        itemInfoModel.setData(dataJSON);

    }

    private ItemInfoModel buildTaskItemModel(TaskItemDataLoader.TaskModel taskModel, Advertisement advertisement) {
        // A null task model, as passed by the failure callback, yields no item and so an empty
        // body.
        if (taskModel == null) {
            LogUtils.i(logTag, "buildItemInfoModel warn: taskModel is null");
            return null;
        }

        try {
            ItemInfoModel itemInfoModel = new ItemInfoModel();
            itemInfoModel.setType(2050);
            ItemStyle itemStyle = new ItemStyle();
            //从广告拷贝与任务卡相关信息
            itemStyle.setName(advertisement.style.getName());
            // A scale below 1.0 is replaced by 1.05, so 0.9 becomes 1.05 while 1.2 is kept; width
            // and height are converted with ResourceUtil.getPx, and margin and padding are copied
            // as is.
            itemStyle.setScale(advertisement.style.getScale() >= 1.0f ? advertisement.style.getScale() : 1.05f);
            itemStyle.setW(ResourceUtil.getPx(advertisement.style.getW()));
            itemStyle.setH(ResourceUtil.getPx(advertisement.style.getH()));
            itemStyle.setMg(advertisement.style.getMg());
            itemStyle.setPd(advertisement.style.getPd());
            itemInfoModel.setStyle(itemStyle);
            //TaskModel数据
            fillTaskAction(itemInfoModel, taskModel);
            return itemInfoModel;
        } catch (Exception e) {
            LogUtils.e(logTag, "buildItemInfoModel error: ", e.getMessage(), e);
        }

        return null;
    }

    @Override
    public void setModel(CardInfoModel cardInfoModel) {

        LogUtils.d(logTag, "setModel");
        super.setModel(cardInfoModel);
        // Runs after super.setModel, so the task query starts only once the superclass has taken
        // the model.
        loadTaskAdvertisement(cardInfoModel);

    }

    /**
     * Sums the task item's height and the body's top and bottom margins; an item of 300 with
     * margins 20 and 10 gives 330, and with no item and no model the result is 0.
     */
    public int getTaskCardHeight() {

        CardInfoModel cardInfoModel = getModel();
        Item taskItem = findTaskItem();
        int cardHeight = 0;
        if (taskItem != null) {
            cardHeight += taskItem.getHeight();
        }
        if (cardInfoModel != null) {
            cardHeight += cardInfoModel.getBody().getStyle().getMg_t() + cardInfoModel.getBody().getStyle().getMg_b();
        }

        return cardHeight;

    }

}
