/*
 * Placeholder card without an EPG record that shows an empty-result or error tip for text id 14.
 */
package com.norlelor.video.app.epg.ui.search.data;

import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class StatusCardItem extends SearchCardItem {
    /**
     * 0 means error and 1 means empty; the two factories are the only way to create one.
     */
    private int state = 0;

    private StatusCardItem(int i) {
        super(null, 0, 0, false);
        this.state = i;
    }

    public static StatusCardItem createEmpty() {
        return new StatusCardItem(1);
    }

    public static StatusCardItem createError() {
        return new StatusCardItem(0);
    }

    @Override // com.norlelor.video.app.epg.ui.search.data.SearchAlbumData
    public String getText(int i) {
        if (i == 14) {
            int i2 = this.state;
            if (i2 == 1) {
                return ResourceUtil.getStr(R.string.tip_search_tag_empty);
            }
            if (i2 == 0) {
                return ResourceUtil.getStr(R.string.tip_search_tag_error);
            }
        }
        // Other ids, and id 14 with any other state, fall back to the base lookup.
        return super.getText(i);
    }
}
