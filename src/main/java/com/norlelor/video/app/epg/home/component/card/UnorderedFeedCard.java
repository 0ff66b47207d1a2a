/*
 * Turns a card's grid of items into a feed in which each column group becomes one
 * FeedRowItemInfoModel. In each row one item is picked at random and given the row's largest
 * width. The pick avoids repeating the previous row's index, and it avoids items that
 * isBigCollectionItem flags. Rows with no acceptable pick are dropped. lastLinePos, the width
 * range and the alternate flag are fields, so they carry over between setModel and addModel calls.
 * Later pages therefore continue the pattern from earlier ones.
 */
package com.norlelor.video.app.epg.home.component.card;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.model.ItemStyle;
import com.norlelor.video.app.epg.home.component.item.feed.FeedRowItemInfoModel;
import com.norlelor.video.app.epg.home.component.play.PlayerUtils;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.utils.CardColumnUtils;
import com.norlelor.video.lib.share.utils.DebugSwitch;

import java.util.List;
import java.util.Random;

public class UnorderedFeedCard extends Card {
    private static final String TAG = "feed/UnOrderItemFeedCard";
    /**
     * Read once, when the class loads, and it gates the verbose debug logs.
     */
    public static final boolean feedEnabled = DebugSwitch.isEnabled(true, "feed");
    /**
     * Index picked in the last built row, or -1 before any row is built.
     */
    private int lastLinePos = -1;
    private int maxWidth = -1;
    private int minWidth = Integer.MAX_VALUE;
    private boolean alternate = new Random().nextInt(2) == 0;

    /**
     * With a previous pick, the draw covers size - 1 slots and shifts up past lastLineBigItemPos,
     * so that index is never drawn. For size 3 and previous 1, draws 0 and 1 give 0 and 2. For
     * size 1 and previous 0, the draw is 0 and shifts to 1, which is out of range, so -1 comes
     * back.
     */
    private int pickRandomIndex(List<ItemInfoModel> items, int lastLineBigItemPos) {
        int size = items.size();
        if (size <= 0) {
            throw new IllegalArgumentException("curLineItemSize can't be 0");
        }
        int index;
        if (lastLineBigItemPos < 0) {
            index = (int) (Math.random() * size);
        } else {
            index = (int) (Math.random() * (size - 1));
            if (index >= lastLineBigItemPos) {
                index++;
            }
            if (index >= size) {
                return -1;
            }
        }
        if (isBigCollectionItem(items.get(index))) {
            // 2 big item in a row，try to get another item
            for (int i = 0; i < size; i++) {
                if (i != lastLineBigItemPos && i != index
                        && !isBigCollectionItem(items.get(i))) {
                    return i;
                }
            }
            LogUtils.d(TAG, "filter row: lastLineBigItemPos=", lastLineBigItemPos, " items=", items);
            return -1;
        }
        return index;
    }

    /**
     * Replaces the body items in place, so the caller's model ends up holding only row models.
     */
    private void buildFeedRows(CardInfoModel cardInfoModel) {
        // get items in columns grouped by row
        List<List<ItemInfoModel>> rows = CardColumnUtils.groupItemsByColumn(cardInfoModel);

        // clear model items
        cardInfoModel.getBody().getItems().clear();

        for (List<ItemInfoModel> items : rows) {
            // pick an index
            int idx = pickRandomIndex(items, lastLinePos);
            if (-1 == idx) {
                continue;
            }

            // Runs before the width swap, so the range comes from the row's original widths.
            updateWidthRange(items);

            int biggest = indexOfWidestItem(items);
            if (biggest != idx) {
                // For example, widths [200, 400, 300] with idx 2 become [200, 300, 400], which
                // makes the picked item the widest.
                swapItemWidth(items, biggest, idx);
            }

            lastLinePos = idx; // update row index
            // Flips once for each kept row, starting from a random value, so consecutive rows get
            // opposite values.
            alternate = !alternate;

            // build item
            FeedRowItemInfoModel rowModel = new FeedRowItemInfoModel(items, idx,
                    cardInfoModel.getBody().getStyle().getW(),
                    maxItemHeight(items),
                    cardInfoModel.getBody().getStyle().getScale(),
                    cardInfoModel.getBody().getStyle().getSpace_h(),
                    minWidth,
                    maxWidth,
                    alternate
            );

            // add to card info model
            cardInfoModel.getBody().getItems().add(rowModel);
        }

        // set column of card info model
        cardInfoModel.getBody().getStyle().setColumn("1,~");
    }

    private void buildRowsIfNeeded(CardInfoModel cardInfoModel) {
        // Skips models that already hold row models, so the same model is not grouped a second
        // time.
        if (!isFeedModel(cardInfoModel)) {
            buildFeedRows(cardInfoModel);
        }
    }

    private void swapItemWidth(List<ItemInfoModel> items, int x, int y) {
        // Silently does nothing for an out-of-range index. Negative indexes are not checked.
        if (x >= items.size() || y >= items.size()) {
            return;
        }
        ItemInfoModel itemX = items.get(x);
        ItemInfoModel itemY = items.get(y);
        int widthX = itemX.getStyle().getW();

        itemX.getStyle().setW(itemY.getStyle().getW());
        itemY.getStyle().setW(widthX);

        if (feedEnabled) {
            LogUtils.d(TAG, "exchangeWidth: " + x + " <-> " + y);
        }
    }

    /**
     * get max item height in a row
     *
     * @param items items in a row
     * @return max height
     */
    private int maxItemHeight(List<ItemInfoModel> items) {
        int maxH = 0;
        for (ItemInfoModel item : items) {
            ItemStyle style = item.getStyle();
            if (maxH < style.getH()) {
                maxH = style.getH();
            }
        }
        return maxH;
    }

    /**
     * Returns the first item with the largest width, or 0 when the list is null or empty or no
     * width is above 0.
     */
    private int indexOfWidestItem(List<ItemInfoModel> items) {
        int i = 0;
        int maxWidth = 0;
        int index = 0;
        while (items != null && i < items.size()) {
            ItemInfoModel itemInfoModel = items.get(i);
            if (itemInfoModel.getStyle().getW() > maxWidth) {
                index = i;
                maxWidth = itemInfoModel.getStyle().getW();
            }
            i++;
        }
        return index;
    }

    private boolean isFeedModel(CardInfoModel model) {
        List<ItemInfoModel> items = model.getBody().getItems();
        if (ListUtils.isEmpty(items)) {
            return false;
        }
        ItemInfoModel item = items.get(0);
        // Checks only the first item, taking it to mean the whole body has already been built into
        // rows.
        return item != null && item instanceof FeedRowItemInfoModel;
    }

    private void updateWidthRange(List<ItemInfoModel> items) {
        // The range is measured once, from the first kept row, and then stays fixed for this card.
        // A null item counts as width 0.
        if (maxWidth != -1 && minWidth != Integer.MAX_VALUE) {
            return;
        }
        for (int i = 0; items != null && i < items.size(); i++) {
            int width = items.get(i) != null ? items.get(i).getStyle().getW() : 0;
            maxWidth = Math.max(maxWidth, width);
            minWidth = Math.min(minWidth, width);
        }
    }

    private static boolean isBigCollectionItem(ItemInfoModel item) {
        if (item != null && item.getData() != null) {
            JSONObject itemData = item.getData();
            EPGData.ResourceType resourceType = PlayerUtils.parseResourceType(itemData);
            // Flagged only when the resource type is COLLECTION and plsTempType is exactly "0".
            if (EPGData.ResourceType.COLLECTION == resourceType && "0".equals(itemData.getString("plsTempType"))) {
                return true;
            }
        }
        return false;
    }

    private void logModel(String tag, CardInfoModel model) {
        // Catches failures such as a model without a body, so logging never breaks setModel or
        // addModel.
        try {
            int size = model.getBody().getItems().size();
            boolean more = model.hasMore();
            LogUtils.i(TAG, tag, ": item size=", size, ", hasMore=", more);
        } catch (Exception e) {
            LogUtils.e(TAG, "log CardInfoModel error: ", e);
        }
    }

    @Override
    public void addModel(CardInfoModel cardInfoModel) {
        logModel("addModel", cardInfoModel);
        // Rows must be built before super.addModel so that the card receives row models instead of
        // raw items.
        buildRowsIfNeeded(cardInfoModel);
        super.addModel(cardInfoModel);

        if (feedEnabled) {
            LogUtils.d(TAG, "addModel: model = " + cardInfoModel);
        }
    }

    @Override
    public void setModel(CardInfoModel cardInfoModel) {
        logModel("setModel", cardInfoModel);
        buildRowsIfNeeded(cardInfoModel);
        super.setModel(cardInfoModel);

        if (feedEnabled) {
            LogUtils.d(TAG, "setModel: model = " + cardInfoModel);
        }
    }
}
