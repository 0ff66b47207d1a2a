package com.norlelor.video.app.epg.ui.search.adapter;

import com.norlelor.video.lib.share.utils.TagKeyUtil;

/** View tag keys of the search result adapter. */
public class SearchAdapterTags {
    /** Set to TRUE on the card and album views that show a result item. */
    public static final int ITEM_TAG_KEY = TagKeyUtil.generateTagKey();
}
