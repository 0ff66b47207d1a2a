package com.norlelor.video.lib.share.common.widget.topbar.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.lib.share.common.widget.topbar.item.base.BaseTopBarButtonItem;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

/**
 * Top bar button of the search page. The page's top bar control opens it: the click goes to the item click listener.
 */
public class TopBarSearchItem extends BaseTopBarButtonItem {
    public static final String TOP_BAR_TIME_NAME_SEARCH = ResourceUtil.getStr(R.string.top_bar_time_name_search);

    public TopBarSearchItem(Context context, ViewGroup viewGroup) {
        super(context, viewGroup);
        name = TOP_BAR_TIME_NAME_SEARCH;
        this.focusedIconRes = R.drawable.icon_general_focus_xl_search;
        this.unfocusedIconRes = R.drawable.icon_general_default_xl_search;
    }

    @Override
    public Class<?> getCurClass() {
        return TopBarSearchItem.class;
    }

    @Override
    public void initItemView() {
        super.initItemView();
        updateItemView();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(getCurClass(), pingbackParams, itemView);
        }
    }
}
