package com.norlelor.video.lib.share.common.widget.topbar.item;

import com.norlelor.video.lib.share.utils.SearchEnterUtils;
import android.content.Context;
import android.view.ViewGroup;

import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

/**
 * Top bar button of the search page.
 */
public class TopBarSearchItem extends TopBarPageItem {
    public static final String TOP_BAR_TIME_NAME_SEARCH = ResourceUtil.getStr(R.string.top_bar_time_name_search);

    public TopBarSearchItem(Context context, ViewGroup viewGroup) {
        super(context, viewGroup, TOP_BAR_TIME_NAME_SEARCH, R.drawable.icon_general_focus_xl_search, R.drawable.icon_general_default_xl_search);
    }

    @Override
    void openPage() {
        SearchEnterUtils.startSearchActivity(context);
    }
}
