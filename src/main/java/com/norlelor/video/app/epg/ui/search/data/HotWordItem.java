/*
 * Wraps a hot-word model as a pinned search item of type 2, exposing its query and order and
 * falling back to empty values when the model is null.
 */
package com.norlelor.video.app.epg.ui.search.data;

import com.norlelor.video.lib.share.data.search.model.HotWordModel;

public class HotWordItem implements SearchItem {
    private HotWordModel hotWord;

    public HotWordItem(HotWordModel hotWordModel) {
        this.hotWord = hotWordModel;
    }

    public int getOrder() {
        // Order is 0 when no model is attached.
        HotWordModel hotWordModel = this.hotWord;
        if (hotWordModel != null) {
            return hotWordModel.order;
        }
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if ((obj instanceof HotWordItem) && ((SearchItem) obj).getQuery() != null && ((SearchItem) obj).getQuery().equals(getQuery())) {
            return true;
        }
        return false;
    }

    @Override // com.norlelor.video.app.epg.ui.search.data.SearchItem
    public String getQuery() {
        HotWordModel hotWordModel = this.hotWord;
        // A null model yields an empty query rather than null, so equals still works for such
        // items.
        return hotWordModel != null ? hotWordModel.query : "";
    }

    @Override // com.norlelor.video.app.epg.ui.search.data.SearchItem
    public String getDesc() {
        return null;
    }

    @Override // com.norlelor.video.app.epg.ui.search.data.SearchItem
    public int getRank() {
        return 0;
    }

    @Override // com.norlelor.video.app.epg.ui.search.data.SearchItem
    public String getSubtitle() {
        return null;
    }

    @Override // com.norlelor.video.app.epg.ui.search.data.SearchItem
    public int getType() {
        return 2;
    }

    @Override // com.norlelor.video.app.epg.ui.search.data.SearchItem
    public boolean isPinned() {
        return true;
    }

    @Override // com.norlelor.video.app.epg.ui.search.data.SearchItem
    public boolean isSpecial() {
        return false;
    }
}
