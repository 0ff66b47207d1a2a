/*
 * Selectable tag card holding a three-level tag and an enabled flag, built on a search card.
 */
package com.norlelor.video.app.epg.ui.search.data;

import android.content.Context;

import com.norlelor.tvapi.tv2.model.ThreeLevelTag;
import com.norlelor.tvapi.tv3.result.model.EPGData;

public class ThreeLevelTagItem extends SearchCardItem {
    /**
     * Stays enabled until setEnabled(false) is called.
     */
    private boolean enabled = true;
    private ThreeLevelTag tag;

    public ThreeLevelTagItem(EPGData ePGData) {
        super(ePGData, 0, 0, false);
    }

    public ThreeLevelTag getTag() {
        return this.tag;
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean z) {
        this.enabled = z;
    }

    public void setTag(ThreeLevelTag threeLevelTag) {
        this.tag = threeLevelTag;
    }

    @Override // com.norlelor.video.app.epg.ui.search.data.SearchAlbumData
    public void click(Context context, Object obj) {
    }
}
