package com.norlelor.video.lib.share.common.widget.topbar.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.lib.share.common.widget.topbar.item.base.BaseTopBarButtonItem;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

/**
 * Top bar button of the user's own page (shown instead of login on live playback). The page's top bar control opens it: the click goes to the item click listener.
 */
public class TopBarMyItem extends BaseTopBarButtonItem {
    public TopBarMyItem(Context context, ViewGroup viewGroup) {
        super(context, viewGroup);
        name = ResourceUtil.getStr(R.string.top_bar_time_name_my);
        this.focusedIconRes = R.drawable.icon_general_focus_xl_my;
        this.unfocusedIconRes = R.drawable.icon_general_default_xl_my;
    }

    @Override
    public Class<?> getCurClass() {
        return TopBarMyItem.class;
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
