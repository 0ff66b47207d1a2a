/*
 * Display strategy used for type "5" models and as the fallback: it picks the icon by current
 * focus, always asks to stop the marquee, and has no VIP text, so the base tip text uses the limit
 * of 22.
 */
package com.norlelor.video.lib.share.common.widget.topbar.vip;

import android.content.Context;
import android.support.annotation.NonNull;

import com.norlelor.video.lib.share.common.widget.topbar.view.TopBarVipItemView;

public class CrashActionBarVipShowStrategy extends AbstractActionBarVipShowStrategy {
    @Override
    public void showIcon(Context context, TopBarVipItemView vipItemView, int focusIcon, int unfocusIcon) {
        // Reads focus at call time, so it must be called again when focus changes for the icon to
        // follow.
        vipItemView.setIconResource(vipItemView.hasFocus() ? focusIcon : unfocusIcon);
    }

    @Override
    public boolean forceStopMarquee() {
        return true;
    }

    @Override
    public String getVipText() {
        // Null rather than empty, so onlyVipTipText in the base class returns false.
        return null;
    }

    @NonNull
    @Override
    public String getVipTipText() {
        return super.getVipTipText();
    }
}
