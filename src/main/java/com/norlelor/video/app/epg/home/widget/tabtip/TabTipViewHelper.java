/*
 * Pixel helpers for placing a tab tip against a HomeTabLayout. Each method returns 0 when the
 * layout, its adapter or the needed child view is missing, so callers get a position instead of an
 * exception. Offsets are measured from a child's left edge or centre, minus fixed amounts scaled
 * through ResourceUtil.getPx.
 */
package com.norlelor.video.app.epg.home.widget.tabtip;

import android.view.View;

import com.norlelor.video.app.epg.home.widget.tablayout.HomeTabLayout;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;

class TabTipViewHelper {

    /**
     * The tip is shifted left of the tab centre by a scaled 101 for the first tab and 165 for any
     * other. For example, a centre of 400 on tab 0 gives 400 − getPx(101).
     */
    static int computeTabOffset(int position, HomeTabLayout tabLayout) {
        View targetView;

        if (tabLayout == null) return 0;
        if ((targetView = tabLayout.getViewByPosition(position)) == null) return 0;
        int left = tabLayout.getCenterXOfView(targetView);
        LogUtils.d(TAG, "left: ", left);
        return left - ResourceUtil.getPx(position == 0 ? 101 : 165);
    }

    static int getTabPosition(String tag, HomeTabLayout tabLayout) {
        if (tabLayout == null || tabLayout.getAdapter() == null) return 0;
        return tabLayout.getAdapter().findPositionByResourceGroupId(tag);
    }

    /**
     * Returns the focused view's left edge minus a scaled 250. hasLeftSpace compares this value
     * against its minimum.
     */
    static int getFocusLeftOffset(HomeTabLayout tabLayout) {
        if (tabLayout == null) return 0;
        if (tabLayout.getFocusView() == null) return 0;
        return tabLayout.getFocusView().getLeft() - ResourceUtil.getPx(250);
    }

    static int getFocusRightOffset(HomeTabLayout tabLayout) {
        if (tabLayout == null) return 0;
        View focusView = tabLayout.getFocusView();
        if (focusView == null) return 0;
        // Measures the room to the right as the layout width, minus the focused view's centre,
        // minus a scaled 115.
        return tabLayout.getWidth() - tabLayout.getCenterXOfView(focusView) - ResourceUtil.getPx(115);
    }

    /**
     * True only when the left offset exceeds the scaled 5 px minimum.
     */
    static boolean hasLeftSpace(HomeTabLayout tabLayout) {
        final int minSpace = 5;
        final int currentLeft = getFocusLeftOffset(tabLayout);
        if (currentLeft > ResourceUtil.getPx(minSpace)) {
            return true;
        }
        return false;
    }

    private static final String TAG = "TabTipViewHelper";
}
