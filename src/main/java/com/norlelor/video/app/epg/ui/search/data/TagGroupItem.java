/*
 * Search card that keeps the first two-level tag derived from a record's graph categories.
 */
package com.norlelor.video.app.epg.ui.search.data;

import com.norlelor.tvapi.tv2.model.TwoLevelTag;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.utils.SearchRequestUtils;

import java.util.List;

public class TagGroupItem extends SearchCardItem {
    private TwoLevelTag twoLevelTag;

    public TagGroupItem(EPGData ePGData, List<EPGData.GraphCategories> list) {
        super(ePGData, 0, 0, false);
        List<TwoLevelTag> intentMultiTags = SearchRequestUtils.getIntentMultiTags(list);
        // Null when the categories yield no tags, so callers must handle a missing tag; any later
        // tags are dropped.
        this.twoLevelTag = ListUtils.isEmpty(intentMultiTags) ? null : intentMultiTags.get(0);
    }

    public TwoLevelTag getTwoLevelTag() {
        return this.twoLevelTag;
    }
}
