package com.norlelor.video.lib.share.common.widget.topbar.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.lib.share.common.widget.topbar.item.base.BaseTopBarButtonItem;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

/**
 * Top bar button of the play record (history) page. The page's top bar control opens it: the click goes to the item click listener.
 */
public class TopBarRecordItem extends BaseTopBarButtonItem {
    public static final String TOP_BAR_TIME_NAME_RECORD = ResourceUtil.getStr(R.string.top_bar_time_name_record);

    public TopBarRecordItem(Context context, ViewGroup viewGroup) {
        super(context, viewGroup);
        name = TOP_BAR_TIME_NAME_RECORD;
        this.focusedIconRes = R.drawable.icon_general_focus_xl_history;
        this.unfocusedIconRes = R.drawable.icon_general_default_xl_history;
    }

    @Override
    public Class<?> getCurClass() {
        return TopBarRecordItem.class;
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
