/*
 * Computes an item's flat position within its card, expanding grouped items by their size. It also
 * reads a session string from a card model's extend data and detects feed cards by their model
 * source. getItemIndex resolves the card from the item's parent and delegates to
 * getItemIndexInCard.
 */
package com.norlelor.video.lib.share.uikit2.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.video.lib.share.uikit2.item.ItemHolder;
import com.norlelor.video.lib.share.uikit2.item.ItemList;

import java.util.List;

public class SessionUtils {
    /**
     * Returns -1 for null input. A plain item's index is its position in card.getItems(). For an
     * ItemHolder, each preceding entry counts as one and each preceding ItemList counts as its
     * size, then the holder's position in its own group is added. For example, with entries [A,
     * list of 3, G] and the holder second in G: A gives 1, the list gives 4, and G matches,
     * returning 4 + 1 = 5.
     */
    public static int getItemIndexInCard(Card card, Item item) {
        if (card == null || item == null) {
            return -1;
        }

        if (!(item instanceof ItemHolder)) {
            return card.getItems().indexOf(item);
        }

        ItemList itemList = ((ItemHolder)item).getGroup();
        if (itemList == null || !(itemList instanceof Item)) {
            return -1;
        }

        List<Item> itemModels = card.getItems();
        if (itemModels == null) {
            return -1;
        }

        // items preceding the holder's group are counted, a group by its size
        int index = 0;
        int itemModelCount = itemModels.size();
        for (int i = 0; i < itemModelCount; i++) {
            Item itemModel = itemModels.get(i);
            if (itemModel == null) {
                continue;
            }

            if (itemModel == itemList) {
                return index + itemList.indexOf(item);
            }

            if (itemModel instanceof ItemList) {
                index += ((ItemList) itemModel).size();
            } else {
                ++index;
            }
        }

        // If the holder's group is not among the card's items, the total flattened count is
        // returned rather than -1.
        return index;
    }

    public static int getItemIndex(Item item) {
        Card card = null;
        if (item != null) {
            card = item.getParent();
        }

        return getItemIndexInCard(card, item);
    }

    /**
     * Reads extend.extension.session. A null card, a missing object or key, or an empty value all
     * yield an empty string, never null.
     */
    public static String getSession(CardInfoModel cardModel) {
        String session = "";
        if (cardModel != null) {
            JSONObject extend = cardModel.getExtend();
            if (extend != null) {
                JSONObject extension = extend.getJSONObject("extension");
                if (extension != null) {
                    session = extension.getString("session");
                }
            }
        }
        if (!TextUtils.isEmpty(session)) {
           return session;
        }
        return "";
    }

    /**
     * A card counts as a feed card, whose models are appended as more of it loads, only when its
     * model source is exactly "feedcard".
     */
    public static boolean isMultiModelCard(Card card) {
        return card != null
                &&  card.getModel() != null
                &&  "feedcard".equals(card.getModel().getSource());
    }

    /**
     * An item is a feed item only when its parent card is a feed card, so an item without a parent
     * returns false.
     */
    public static boolean isFeedItem(Item item) {
        return item != null && isMultiModelCard(item.getParent());
    }
}
