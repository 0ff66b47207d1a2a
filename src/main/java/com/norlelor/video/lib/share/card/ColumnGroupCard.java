/*
 * Card that, when a model is set, lets the base Card build the items, then repositions a type-247
 * item and rewrites its jump data. Finally, only if a subclass returns true from
 * shouldBuildGroups, it slices the items into consecutive groups whose sizes come from the body's
 * column list. Appending a model through addModel regroups without repositioning.
 */
package com.norlelor.video.lib.share.card;

import android.text.TextUtils;

import com.norlelor.uikit.actionpolicy.UserActionPolicy;
import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.share.actionpolicy.CardActionPolicy;
import com.norlelor.video.lib.share.uikit2.action.ActionFactory;

import java.util.ArrayList;
import java.util.List;

public class ColumnGroupCard extends Card {
    /**
     * Filled only by buildGroups, which clears it first; each inner list holds one line's items in
     * item order.
     */
    private List<List<Item>> groups = new ArrayList<>();

    /**
     * 查看是否有247 MoreItem
     */
    private Item findType247Item() {
        // Returns the first non-null body item whose model type is 247, or null when the body is
        // empty or has no such item.
        if (ListUtils.isEmpty(getBody().getItems())) {
            return null;
        }
        for (Item item : getBody().getItems()) {
            if (item == null) {
                continue;
            }
            if (item.getModel().getType() == 247) {
                return item;
            }
        }
        return null;
    }

    private int getColumnSpan(int line) {
        List<Integer> cols = getBody().getColumns();
        // 列数为-1时沿用倒数第二项的列数
        if (line < cols.size()) {
            int colCount = cols.get(line);
            if (colCount != -1) {
                return colCount;
            }
            if (cols.size() >= 2) {
                return (cols.get(cols.size() - 2));
            }
        } else if (cols.size() >= 2) {
            int lastCol = cols.get(cols.size() - 1);
            if (lastCol == -1) {
                return (cols.get(cols.size() - 2));
            }
        }
        return 0;
    }

    /**
     * 处理数据源过多问题
     */
    private void trimExtraItems() {
        // Only runs for a model with an empty source and a type-247 item in the body.
        if (mCardInfoModel == null
            || !TextUtils.isEmpty(mCardInfoModel.getSource())) {
            return;
        }
        int curSize = 0;
        curSize += ListUtils.getCount(mCardInfoModel.getBody().getItems());
        Item item247 = findType247Item();
        if (item247 == null) { // 数据正常 不需要处理
            return;
        }
        updateMoreActionData(item247);
        int index247 = getBody().getItems().indexOf(item247);
        getBody().getItems().remove(item247);
        // Example: the model lists 6 items and the body holds 9, with the 247 item at index 5.
        // After removal 8 remain and 6 < 8, so the item is reinserted at index 5 and the list is
        // cut to 6, keeping it last. Otherwise it goes back to its old index.
        if (curSize < ListUtils.getCount(getBody().getItems())) {
            getBody().getItems().add(curSize - 1, item247);
            getBody().setItems(getBody().getItems().subList(0, curSize));
        } else {
            getBody().getItems().add(index247, item247);
        }
    }

    /**
     * 为type==247的MoreItem重新设置跳转more页面的数据
     */
    private void updateMoreActionData(Item item) {
        // Only acts when the item's action path equals that of the non-standard-source more page
        // action; the data is then rebuilt from the parent card's model.
        CardInfoModel card = item.getParent().getModel();
        ItemInfoModel itemModel = item.getModel();
        if (itemModel.getAction() == null
            || !TextUtils.equals(itemModel.getAction().path, ActionFactory.createMoreNonStandSourcePageAction().path)) {
            return;
        }
        item.getModel().setData(null);
        item.getModel().setData(ActionFactory.createMoreNonStandSourceJumpData(card));
    }

    private void updateGroupsIfNeeded() {
        if (shouldBuildGroups()) {
            buildGroups();
        }
    }

    @Override
    public void addModel(CardInfoModel cardInfoModel) {
        super.addModel(cardInfoModel);
        updateGroupsIfNeeded();
    }

    @Override
    public UserActionPolicy createActionPolicy() {
        return new CardActionPolicy(this);
    }

    protected void buildGroups() {
        groups.clear();
        List<Item> items = getItems();
        if (items == null || items.isEmpty()) {
            return;
        }
        List<Item> col = null;
        int i = 0;
        int prevSum = 0;
        int colSpan = getColumnSpan(i);
        int sumTotal = prevSum + colSpan;
        int index = 0;
        // Example: columns [3,4,-1] and 10 items give groups of items 0-2, 3-6 and 7-9; the last
        // group may be shorter than its span.
        while (index < items.size()) {
            Item item = items.get(index);
            if (col == null) {
                col = new ArrayList<>(colSpan);
                groups.add(col);
            }
            if (index >= prevSum && index < sumTotal) {
                col.add(item);
                index++;
            }
            if (index >= sumTotal) {
                i++;
                colSpan = getColumnSpan(i);
                col = null;
                prevSum = sumTotal;
                sumTotal = prevSum + colSpan;
            }
        }
    }

    @Override
    public void setModel(CardInfoModel model) {
        // The base model handling comes first so the body items exist, and trimming comes before
        // grouping so the groups see the final list.
        super.setModel(model);
        trimExtraItems();
        updateGroupsIfNeeded();
    }

    protected boolean shouldBuildGroups() {
        return false;
    }

}
