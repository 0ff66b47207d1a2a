package com.norlelor.video.lib.share.common.widget.topbar.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.lib.share.common.widget.topbar.item.base.BaseTopBarButtonItem;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

/**
 * Top bar button of the login page. The page's top bar control opens it: the click goes to the item click listener.
 */
public class TopBarLoginItem extends BaseTopBarButtonItem {
    public static final String TOP_BAR_TIME_NAME_LOGIN = ResourceUtil.getStr(R.string.top_bar_time_name_login);

    public TopBarLoginItem(Context context, ViewGroup viewGroup) {
        super(context, viewGroup);
        name = TOP_BAR_TIME_NAME_LOGIN;
        this.focusedIconRes = R.drawable.icon_general_focus_xl_my;
        this.unfocusedIconRes = R.drawable.icon_general_default_xl_my;
    }

    @Override
    public Class<?> getCurClass() {
        return TopBarLoginItem.class;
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
