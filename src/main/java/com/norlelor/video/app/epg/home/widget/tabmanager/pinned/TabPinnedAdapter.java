/*
 * Builds the item view for each pinned TabModel, either creating a TabPinnedItemView or reusing a
 * recycled one. It sets the tab's title and picks the text color from the tab's focusable flag.
 */
package com.norlelor.video.app.epg.home.widget.tabmanager.pinned;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norlelor.video.app.epg.home.widget.tabmanager.base.TabGridAdapter;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.List;

public class TabPinnedAdapter extends TabGridAdapter {

    public TabPinnedAdapter(List<TabModel> list) {
        super(list);
    }

    @Override
    public TabPinnedItemView getView(int position, View convertView, ViewGroup parent) {
        // The model is taken by position from the list given to the constructor.
        TabModel tabModel = getItem(position);

        TabPinnedItemView tabPinnedItemView;
        // Sizing is applied only when the view is created; a recycled view keeps the params it got
        // then, so only text and color are refreshed. The cast assumes every convertView came from
        // this method.
        if (null == convertView) {
            tabPinnedItemView = new TabPinnedItemView(parent.getContext());

            // Each tile is a fixed 178dp by 80dp, and the 16dp right margin spaces it from the
            // next tile.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ResourceUtil.getDimen(R.dimen.dimen_178dp),
                    ResourceUtil.getDimen(R.dimen.dimen_80dp));
            layoutParams.rightMargin = ResourceUtil.getDimen(R.dimen.dimen_16dp);
            tabPinnedItemView.setLayoutParams(layoutParams);
        } else {
            tabPinnedItemView = (TabPinnedItemView) convertView;
        }
        tabPinnedItemView.setText(tabModel.getTitle());
        // The color resource depends on isItemViewFocusable. Once the tile gains and then loses
        // focus, onFocusChanged replaces this color.
        tabPinnedItemView.setTextColor(tabModel.isItemViewFocusable() ?
                R.color.share_color_tab_manage_item_text_unfocused :
                R.color.share_color_tab_manage_item_text_normal);
        return tabPinnedItemView;
    }
}
