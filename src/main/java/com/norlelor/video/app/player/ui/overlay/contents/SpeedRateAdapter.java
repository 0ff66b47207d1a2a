/*
 * Fills a BlocksView with text items built from a list of SpeedRate entries. setData keeps the
 * caller's list by reference and refreshes the view. setFocusPosition marks one index and
 * refreshes, so every bound item recomputes its text colour. The marked item uses the focused
 * colour while it has focus and the selected colour otherwise, and all other items use the
 * unselected colour. getCount needs setData to have run first, since data starts null.
 */
package com.norlelor.video.app.player.ui.overlay.contents;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.registry.PlayerParams;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.widget.episode.MenuItemView;
import com.sccngitv.rzd.R;

import java.util.ArrayList;

public class SpeedRateAdapter extends BlocksView.Adapter<SpeedRateAdapter.SpeedCardViewHolder> {

    private final String logTag = "Player/Ui/SpeedCardAdapter@" + Integer.toHexString(hashCode());
    private Context context;
    private PlayerParams styleConfig;
    /**
     * Starts at 0, so the first item is coloured as marked until setFocusPosition is called.
     */
    private int focusPosition;
    private ArrayList<SpeedRate> data;

    public SpeedRateAdapter(Context context, PlayerParams styleConfig) {
        this.context = context;
        this.styleConfig = styleConfig;
    }

    public static class SpeedCardViewHolder extends BlocksView.ViewHolder {
        public SpeedCardViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemViewType(int i) {
        return 0;
    }

    public void setData(ArrayList<SpeedRate> datas) {
        LogUtils.d(this.logTag, new Object[]{"changeDataSet, datas.size=", Integer.valueOf(datas.size())});
        // The list is not copied. Changes the caller makes to it show up after the next refresh.
        this.data = datas;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(SpeedCardViewHolder speedCardViewHolder, int i) {
        SpeedRate speedCardData = data.get(i);
        // A null entry returns before any text or colour is set, so a reused view keeps what it
        // showed for its previous item.
        if (speedCardData == null) {
            return;
        }
        LogUtils.d(this.logTag,
                new Object[]{"onBindViewHolder i=", Integer.valueOf(i), "; SpeedCardData:", speedCardData});
        MenuItemView menuItemView = (MenuItemView) speedCardViewHolder.itemView;
        menuItemView.setVisibility(View.VISIBLE);
        menuItemView.setText(speedCardData.name);
        // For example, with focusPosition 2, item 2 gets the focused colour while it has focus and
        // the selected colour otherwise, and item 0 gets the unselected colour.
        if (this.focusPosition == i) {
            if (menuItemView.hasFocus()) {
                menuItemView.setTextColor(ResourceUtil.getColor(R.color.player_ui_text_color_focused));
            } else {
                menuItemView.setTextColor(ResourceUtil.getColor(R.color.local_common_select_text_color));
            }
        } else {
            menuItemView.setTextColor(ResourceUtil.getColor(R.color.menu_content_text_unselect));
        }
    }

    @Override
    public SpeedCardViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        MenuItemView speedCardView = new MenuItemView(this.context);
        speedCardView.setTextSize(0, this.styleConfig.getTextSize());
        speedCardView.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.player_content_btn_bg));
        speedCardView.setGravity(17);
        speedCardView.setLayoutParams(new BlocksView.LayoutParams(this.styleConfig.getItemWidth(), this.styleConfig.getItemHeight()));
        // Items accept focus from key navigation but not in touch mode.
        speedCardView.setFocusable(true);
        speedCardView.setFocusableInTouchMode(false);
        return new SpeedCardViewHolder(speedCardView);
    }

    /**
     * There is no range check. An index outside the list leaves every item in the unselected
     * colour, and each call rebinds the whole set.
     */
    public void setFocusPosition(int i) {
        this.focusPosition = i;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.data.size();
    }
}
