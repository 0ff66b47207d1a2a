/*
 * Toggles the skip-unbind flag on a card's flaggable items around a start/stop cycle. Start sets
 * the flag only when the card has a model, has items and the model does not need modification.
 * Stop clears the flag on every flaggable item, whatever the model says. A null card is logged and
 * ignored.
 */
package com.norlelor.video.app.epg.ui.bgplay.m;

import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.uikit2.item.FlaggableItem;

import java.util.List;

public class CardRefreshStrategy {
    public static void onCardStart(Card card) {
        if (card == null) {
            LogUtils.e("PlayWindowCardRefreshStrategy", "onCardStart: card is null");
            return;
        }
        CardInfoModel model = card.getModel();
        if (model != null) {
            List<Item> items = card.getItems();
            LogUtils.d("PlayWindowCardRefreshStrategy", "needModify = ", Boolean.valueOf(model.isNeedModify()));
            // For example, a card with three items whose model needs modification gets no flags
            // set; with an empty item list, nothing changes either.
            if (!(ListUtils.isEmpty(items) || model.isNeedModify())) {
                for (Item item : items) {
                    if (item instanceof FlaggableItem) {
                        ((FlaggableItem) item).setSkipUnbindEnabled(true);
                    }
                }
            }
        }
    }

    /**
     * This method does not check the model, so it resets the flag even where onCardStart left it
     * unset.
     */
    public static void onCardStop(Card card) {
        if (card == null) {
            LogUtils.e("PlayWindowCardRefreshStrategy", "onCardStop: card is null");
            return;
        }
        List<Item> items = card.getItems();
        if (!ListUtils.isEmpty(items)) {
            for (Item item : items) {
                if (item instanceof FlaggableItem) {
                    ((FlaggableItem) item).setSkipUnbindEnabled(false);
                }
            }
        }
    }
}
