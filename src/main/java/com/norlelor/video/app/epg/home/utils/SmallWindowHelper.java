package com.norlelor.video.app.epg.home.utils;

import android.text.TextUtils;

import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.video.app.epg.home.component.item.SmallWindowElement;
import com.norlelor.video.app.epg.home.component.item.SmallWindowItem;
import com.norlelor.video.app.epg.home.component.item.SmallWindowSourceItem;

import java.util.List;

/**
 * The small-window card's data: one element per video item of the card (the window and its
 * playlist item aside), its row in the play list titled as the item, and which elements open
 * their related album's detail page.
 */
public class SmallWindowHelper {
    public static void buildSmallWindowData(Card card, List<SmallWindowElement> elements) {
        List<Item> items = card.getItems();
        if (items == null) {
            return;
        }
        for (Item item : items) {
            if (item instanceof SmallWindowItem || item instanceof SmallWindowSourceItem) {
                continue;
            }
            ItemInfoModel model = item.getModel();
            if (model == null || model.getData() == null) {
                continue;
            }
            EPGData epgData = model.getData().toJavaObject(EPGData.class);
            if (epgData == null) {
                continue;
            }
            SmallWindowElement element = new SmallWindowElement();
            element.setItem(item);
            element.setEpgData(epgData);
            element.setName(epgData.name);
            // the play list's row shows the title the item shows
            element.setSubtitle(model.getCuteShowValue("ID_TITLE", "text"));
            element.setAvailable(true);
            elements.add(element);
        }
    }

    /** An element opens the detail page of the album it relates to (kvPairs.relation_qpid), when it names one. */
    public static boolean shouldOpenAlbumDetail(EPGData epgData) {
        return epgData != null && epgData.kvPairs != null && !TextUtils.isEmpty(epgData.kvPairs.relation_qpid);
    }
}
