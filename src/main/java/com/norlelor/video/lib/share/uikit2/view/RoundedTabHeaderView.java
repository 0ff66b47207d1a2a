package com.norlelor.video.lib.share.uikit2.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.norlelor.uikit.view.IViewLifecycle;

import com.norlelor.video.lib.share.card.contract.TabCardPresenter;
import com.norlelor.video.lib.share.uikit2.view.widget.tab.RoundedTabAdapter;
import com.norlelor.video.lib.share.uikit2.view.widget.tab.TabGroupLayout;
import com.norlelor.video.lib.share.utils.ResourceUtil;

/**
 * The header of a card with rounded tabs (type 104): a tab strip built by the presenter's
 * RoundedTabAdapter, hidden when the presenter makes none; its tab at the presenter's index is
 * selected, and the presenter hears when the strip shows and hides (as TextTabHeaderItemView does
 * for the text tabs).
 */
public class RoundedTabHeaderView extends LinearLayout implements IViewLifecycle<TabCardPresenter> {
    private TabGroupLayout tabLayout;

    public RoundedTabHeaderView(Context context) {
        super(context);
        setClipChildren(false);
        setClipToPadding(false);
        int padding = ResourceUtil.getPx(20);
        setPadding(padding, 0, padding, 0);
    }

    @Override
    public void onBind(TabCardPresenter presenter) {
        if (tabLayout != null) {
            removeView(tabLayout);
        }
        tabLayout = new TabGroupLayout(getContext());
        RoundedTabAdapter adapter = presenter.createTabAdapter(tabLayout);
        if (adapter == null) {
            tabLayout = null;
            setFocusable(false);
            return;
        }
        addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tabLayout.setTabAdapter(adapter);
        tabLayout.setTabSelected(presenter.getTabIndex());
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setFocusable(true);
    }

    @Override
    public void onUnbind(TabCardPresenter presenter) {
    }

    @Override
    public void onShow(TabCardPresenter presenter) {
        if (tabLayout != null) {
            tabLayout.onShow();
        }
        presenter.onTabShow();
    }

    @Override
    public void onHide(TabCardPresenter presenter) {
        if (tabLayout != null) {
            tabLayout.onHide();
        }
        presenter.onTabHide();
    }
}
