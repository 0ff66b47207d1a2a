/*
 * Base search card that adds a settable position and reports the card type from the card model,
 * using DEFAULT when there is no model.
 */
package com.norlelor.video.app.epg.ui.search.data;

import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.lib.share.data.search.SearchCardModel;

public class SearchCardItem extends SearchAlbumData {
    private int index;

    public SearchCardItem(EPGData ePGData, int index, int pageNo, boolean showingCard) {
        super(ePGData, index, pageNo, showingCard);
    }

    /**
     * Returns only what setIndex stored, 0 by default; the constructor's index is passed on to the
     * base class.
     */
    public int getIndex() {
        return this.index;
    }

    public SearchCardModel.SearchCardType getCardType() {
        return getData() != null ? getData().getType() : SearchCardModel.SearchCardType.DEFAULT;
    }

    public void setIndex(int i) {
        this.index = i;
    }
}
