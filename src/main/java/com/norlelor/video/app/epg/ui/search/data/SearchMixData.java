/*
 * Search card item that can also carry three extra links: a parent card item, a suggestion item
 * and a VIP entry model. Each link is null until its setter is called and is read back as it was
 * stored. The constructor passes its EPG data, position, type and special flag straight to
 * SearchCardItem.
 */
package com.norlelor.video.app.epg.ui.search.data;

import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.lib.share.common.model.SearchVipEntryModel;

public class SearchMixData extends SearchCardItem {

    private SearchCardItem parentItem;
    private SearchItem suggestItem;
    private SearchVipEntryModel vipEntryModel;

    public SearchMixData(EPGData epgData, int position, int type, boolean isSpecial) {
        super(epgData, position, type, isSpecial);
    }

    public SearchCardItem getParentItem() {
        return parentItem;
    }

    public void setParentItem(SearchCardItem parentItem) {
        this.parentItem = parentItem;
    }

    public SearchItem getSuggestItem() {
        return suggestItem;
    }

    public void setSuggestItem(SearchItem suggestItem) {
        this.suggestItem = suggestItem;
    }

    public SearchVipEntryModel getVipEntryModel() {
        return vipEntryModel;
    }

    /**
     * The argument is stored as the VIP entry model as is, so passing null clears it.
     */
    public void setVipEntryModel(SearchVipEntryModel psc) {
        this.vipEntryModel = psc;
    }
}
