/*
 * Handles the elder-mode event route. It first sends a page-show pingback tagged with the parent
 * card's title, then starts the elder-mode activity. When the clicked item's data type is
 * checkEldly, it also passes up to three neighbouring item data objects. Finally it marks the
 * postcard type unknown, even when the source is not an Item.
 */
package com.norlelor.video.lib.share.uikit2.action.d;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.CreateInterfaceTools;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;

import java.util.ArrayList;
import java.util.List;

public class ElderModeProcessor implements JumpProcessor {

    /**
     * 尝试获取父Item标题，一旦失败不影响跳转，只是缺少数据
     */
    private String getParentTitle(Item item) {
        // Any missing link gives an empty title, so the pingback value is just card_jump_.
        if (item != null && item.getParent() != null && item.getParent().getModel() != null) {
            return item.getParent().getModel().getTitle();
        }
        return "";
    }

    /**
     * 循环遍历出item
     */
    private List<JSONObject> getElderItems(Item item) {
        // Collects at most three data objects, starting at the clicked item and wrapping around
        // the parent's list. For example, with five items and a click on the fourth, it takes
        // items four, five, then one.
        List<JSONObject> items = new ArrayList<JSONObject>();
        if (item.getParent() == null || ListUtils.isEmpty(item.getParent().getItems())) {
            return items;
        }
        List<Item> all = item.getParent().getItems();
        // index starts past the end, so the first loop adds nothing until the clicked item is
        // found. If the item is never found, the second loop takes the first three items that have
        // data.
        int index = all.size();

        for (int i = 0; i < all.size(); i++) {
            if (item == all.get(i)) {
                index = i;
            }
            // Items without model data are skipped and do not count toward the three.
            if (i >= index && hasItemData(all.get(i)) && items.size() < 3) {
                items.add(all.get(i).getModel().getData());
            }
        }
        for (int i = 0; i < index; i++) {
            if (hasItemData(all.get(i)) && items.size() < 3) {
                items.add(all.get(i).getModel().getData());
            }
        }
        return items;
    }

    private boolean hasItemData(Item item) {
        return item != null && item.getModel() != null && item.getModel().getData() != null;
    }

    @Override
    public void process(Context context, Postcard postcard, Object source, boolean intent) {
        LogUtils.i("ElderModeJumpProcessor", "jump to elderMode");

        if (source instanceof Item) {
            Item item = (Item) source;
            ItemInfoModel itemInfoModel = item.getModel();

            /* 直接在此埋点 */
            ModuleApiProvider.getHomePingbackApi().sendElderPageShowPingBack("card_jump_" + getParentTitle(item));

            LogUtils.i("ElderModeJumpProcessor", "itemDataType = ", itemInfoModel.getData_type());

            if ("checkEldly".equals(itemInfoModel.getData_type())) {
                // 如果点的是精选的item 传递前后的items
                CreateInterfaceTools.createEpgEntry().startElderModeActivity(context, getElderItems(item));
            } else {
                CreateInterfaceTools.createEpgEntry().startElderModeActivity(context);
            }
        }

        postcard.setType(RouteType.UNKNOWN); // stops the route: ARouter starts nothing for an unknown type
    }

    @Override
    public String getRoutePath() {
        return "/ukEvent/elderModeJump";
    }
}
