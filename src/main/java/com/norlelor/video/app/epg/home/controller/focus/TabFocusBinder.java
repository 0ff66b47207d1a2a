/*
 * Sets next-focus IDs so D-pad focus moves between a caller-supplied view, the home tab layout and
 * the pager. The constructor sets the tabs' right target, and bindViewFocus sets every other
 * direction.
 */
package com.norlelor.video.app.epg.home.controller.focus;

import android.support.annotation.NonNull;
import android.view.View;

import com.norlelor.video.app.epg.home.widget.pager.ScrollViewPager;
import com.norlelor.video.app.epg.home.widget.tablayout.HomeTabLayout;
import com.sccngitv.rzd.R;

/**
 * Links focus navigation between a view and the home tab layout.
 */
public class TabFocusBinder {

    private final HomeTabLayout tabLayout;

    public TabFocusBinder(@NonNull HomeTabLayout tabLayout, @NonNull ScrollViewPager pager) {
        this.tabLayout = tabLayout;
        this.tabLayout.setNextFocusRightId(pager.getId());
    }

    public void bindViewFocus(@NonNull View view) {
        view.setNextFocusDownId(this.tabLayout.getId());
        view.setNextFocusRightId(this.tabLayout.getId());
        // Pointing left at its own ID keeps focus on the view when left is pressed.
        view.setNextFocusLeftId(view.getId());
        this.tabLayout.setNextFocusUpId(view.getId());
        this.tabLayout.setNextFocusLeftId(view.getId());
        // Down from the tabs uses the epg_pager resource ID, not the pager passed to the
        // constructor.
        this.tabLayout.setNextFocusDownId(R.id.epg_pager);
    }

}
