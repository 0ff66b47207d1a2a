/*
 * Search card built from epgData, which drives titles, images and clicks through the base class,
 * while intentData is kept only to be returned by getSourceEpg.
 */
package com.norlelor.video.app.epg.ui.search.data;

import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.provider.EPGImageUrlProvider;

public class EpgCardItem extends SearchCardItem {
    private EPGData epgData;

    public EpgCardItem(EPGData intentData, EPGData epgData, int index, int pageNo, boolean showingCard) {
        super(epgData, index, pageNo, showingCard);
        this.epgData = intentData;
    }

    @Override // com.norlelor.video.app.epg.ui.search.data.SearchAlbumData
    public String getImageUrl(int i) {
        if (getEpgData() == null) {
            return null;
        }
        return EPGImageUrlProvider.getAlbumImageUrl(getAlbumEpgData(), i, getLayoutKind(), isShowingCard());
    }

    public EPGData getSourceEpg() {
        return this.epgData;
    }
}
