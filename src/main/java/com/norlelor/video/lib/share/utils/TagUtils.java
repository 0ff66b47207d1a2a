package com.norlelor.video.lib.share.utils;

import com.norlelor.tvapi.vrs.model.TVTag;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.data.albumprovider.model.Tag;

import java.util.List;

public class TagUtils {
    /**
    * @param getIds
    * @description: Get Ids from List<TVTag>
    * @return: String[] (null if the list is empty)
    */
    public static String[] getIds(List<TVTag> getIds) {
        // Slots for null tags stay null, so the array length always equals the list size.
        int count = ListUtils.getCount(getIds);
        if (count == 0) {
            return null;
        }

        String[] ids = new String[count];
        for (int i = 0; i < count; i++) {
            TVTag tag = getIds.get(i);
            if (tag != null) {
                ids[i] = tag.value;
            }
        }
        return ids;
    }

    /*
    * @description: Get the index of fTagId in tags
    * @param fTagId the specified tag id
    * @param tags the tag list to search
    * @return: int (return 0 if the tag with id "fTagId" not exist)
    */
    public static int getIndex(String fTagId, List<Tag> tags) {
        // Not found, an empty list or an empty id all give 0, the same as a match at the first
        // position. A tag with a null ID throws.
        if(ListUtils.isEmpty(tags) || StringUtils.isEmpty(fTagId)) {
            return 0;
        }

        int index = 0;
        for (Tag tag:tags) {
            if (tag.getID().equals(fTagId)) {
                return index;
            }
            index++;
        }
        return 0;
    }

    /**
     * Returns the position of the first tag whose type is "-101", or -1 when there is none or the
     * list is empty.
     */
    public static int getRecommendTagIndex(List<Tag> tags) {
        if(ListUtils.isEmpty(tags)) {
            return -1;
        }

        int index = 0;
        for (Tag tag:tags) {
            if ("-101".equals(tag.getType())) {
                return index;
            }
            index++;
        }
        return -1;
    }
}
