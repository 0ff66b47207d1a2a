/*
 * A home item showing an image with its title outside it and a corner badge. initViews takes the
 * image, title and corner helper from itemView. bindViewData then sets the title, the corner, a
 * fixed background and the wave animation parameters.
 */
package com.norlelor.video.app.epg.home.component.item;

import android.view.View;

import com.norlelor.tileui.tile.TextTile;
import com.norlelor.video.app.epg.home.component.item.corner.CornerHelper;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class TitleOutItem extends BaseHomeItem {

    private TextTile titleView;
    private String titleText;
    private CornerHelper cornerHelper;
    /**
     * Read only when corners are updated during binding, so a change shows at the next bind.
     */
    public boolean selected = false;

    public TitleOutItem(int type) {
        super(type);
    }

    @Override
    String getItemName() {
        return "TitleOutItem";
    }

    @Override
    protected void initViews() {
        coreImageView = itemView.getCoreImageView();
        titleView = itemView.getTitleView();
        cornerHelper = new CornerHelper(itemView);
    }

    @Override
    protected void bindViewData() {
        bindTitle();
        updateCorner();
        itemView.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.share_item_rect_selector_detail_activity));
        itemView.attachWaveAnimParam();
    }

    @Override
    protected void setupFocusListener() {
        // The wrapper only forwards to the listener that was set before it and adds no behaviour
        // of its own.
        final View.OnFocusChangeListener listener = itemView.getOnFocusChangeListener();
        itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (null != listener) {
                    listener.onFocusChange(v, hasFocus);
                }
            }
        });
    }

    private void updateCorner() {
        // The helper exists only after initViews; before that no corner is drawn.
        if (null != cornerHelper) {
            cornerHelper.setItemData(itemData);
            if (selected) {
                cornerHelper.showSelectedCorner();
            } else {
                cornerHelper.showNormalCorner();
            }
        }
    }

    private void bindTitle() {
        titleText = itemData.getTitle();
        titleView.setText(titleText);
        // The content description is set to the title text.
        itemView.setContentDescription(titleText);
    }
}
