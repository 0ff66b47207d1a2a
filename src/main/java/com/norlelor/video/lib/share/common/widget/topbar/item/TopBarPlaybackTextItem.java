package com.norlelor.video.lib.share.common.widget.topbar.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlelor.video.lib.share.common.widget.topbar.item.base.BaseTopBarItem;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

/**
 * The label on the right of the live playback top bar, telling that a past program is playing. It
 * takes no focus.
 */
public class TopBarPlaybackTextItem extends BaseTopBarItem {
    private TextView itemView;

    public TopBarPlaybackTextItem(Context context, ViewGroup viewGroup) {
        super(context, viewGroup);
    }

    @Override
    public View getItemView() {
        return itemView;
    }

    @Override
    public void initItemView() {
        itemView = new TextView(context);
        itemView.setFocusable(false);
        itemView.setTextSize(0, ResourceUtil.getDimensionPixelSize(R.dimen.dimen_19dp));
        itemView.setTextColor(ResourceUtil.getColor(R.color.action_bar_text_normal_new));
        itemView.setText(ResourceUtil.getStr(R.string.top_bar_playback_text));
    }

    @Override
    public void updateItemView() {
    }
}
