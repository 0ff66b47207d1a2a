package com.norlelor.video.lib.share.common.model;

import android.content.Context;

import com.norlelor.video.lib.share.common.widget.topbar.view.TopBarVipItemView;
import com.norlelor.video.lib.share.common.widget.topbar.vip.AbstractActionBarVipShowStrategy;

/**
 * Strategy of the H5 VIP tip (model type "4"): the button text comes from the model, the tip may
 * scroll, and the item keeps its own icons.
 */
public class H5ActionBarVipShowStrategy extends AbstractActionBarVipShowStrategy {
    @Override
    public void showIcon(Context context, TopBarVipItemView vipItemView, int focusIcon, int unfocusIcon) {
        vipItemView.setIconResource(vipItemView.hasFocus() ? focusIcon : unfocusIcon);
    }

    @Override
    public boolean forceStopMarquee() {
        return false;
    }

    @Override
    public String getVipText() {
        return model == null || model.buttonText == null ? "" : model.buttonText;
    }
}
