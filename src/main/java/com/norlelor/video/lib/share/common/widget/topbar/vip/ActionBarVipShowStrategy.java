/*
 * Contract for how the top-bar VIP item shows its icon and texts for one tip model set through
 * setMode; getVipTipText must not return null.
 */
package com.norlelor.video.lib.share.common.widget.topbar.vip;

import android.content.Context;
import android.support.annotation.NonNull;

import com.norlelor.video.lib.share.common.model.ActionBarVipTipModel;
import com.norlelor.video.lib.share.common.widget.topbar.view.TopBarVipItemView;

public interface ActionBarVipShowStrategy {
    void showIcon(Context context, TopBarVipItemView view, int focusIcon, int unfocusIcon);
    @NonNull
    String getVipTipText();
    String getVipText();
    boolean onlyVipTipText();
    boolean forceStopMarquee();
    void setMode(ActionBarVipTipModel model);
}
