/*
 * Search card that carries a Star model and builds a channel tag list for it, headed by an "all"
 * entry.
 */
package com.norlelor.video.app.epg.ui.search.data;

import com.norlelor.tvapi.tv2.model.Star;
import com.norlelor.tvapi.tv2.model.ThreeLevelTag;
import com.norlelor.tvapi.tv3.result.model.Chn;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.share.constants.IAlbumConfig;

import java.util.ArrayList;
import java.util.List;

public class StarCardItem extends SearchCardItem {
    private Star star;
    /**
     * Starts empty and stays so until buildTags receives a non-empty list.
     */
    private List<ThreeLevelTag> tags = new ArrayList<>(0);

    public StarCardItem(EPGData ePGData, int index, int pageNo, boolean showingCard) {
        super(ePGData, index, pageNo, showingCard);
    }

    public Star getStar() {
        return this.star;
    }

    public List<ThreeLevelTag> getTags() {
        return this.tags;
    }

    public void setStar(Star star2) {
        this.star = star2;
    }

    public void buildTags(List<Chn> list) {
        // A null or empty list leaves the existing tags untouched.
        if (!ListUtils.isEmpty(list)) {
            this.tags.clear();
            ThreeLevelTag threeLevelTag = new ThreeLevelTag();
            // Slot 0 is reserved for the all entry with value "0". A channel with id 0 or the all
            // name replaces that slot instead of being appended, so only one all entry exists and
            // the last such channel wins. For example, channels (0,"x") and (5,"y") give the tags
            // 0:"x" and 5:"y".
            threeLevelTag.v = "0";
            threeLevelTag.n = IAlbumConfig.STR_ALL;
            this.tags.add(threeLevelTag);
            for (Chn chn : list) {
                ThreeLevelTag threeLevelTag2 = new ThreeLevelTag();
                threeLevelTag2.v = String.valueOf(chn.chnId);
                threeLevelTag2.n = chn.chnName;
                if (chn.chnId == 0 || (threeLevelTag2.n != null && threeLevelTag2.n.equals(IAlbumConfig.STR_ALL))) {
                    this.tags.set(0, threeLevelTag2);
                } else {
                    this.tags.add(threeLevelTag2);
                }
            }
        }
    }
}
