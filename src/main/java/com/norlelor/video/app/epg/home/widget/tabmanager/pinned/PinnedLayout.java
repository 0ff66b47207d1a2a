/*
 * Shows a titled block of pinned tabs as one vertical view, with the items held by a
 * HorFlowLayout. The adapter, click listener and border animation are passed through to that flow
 * layout. For focus, the block acts as a single target until it holds focus, and then hands focus
 * to the flow layout. setPreLineFocus and setNextLineFocus link the first and last items to views
 * in neighbouring rows by their view ids.
 */
package com.norlelor.video.app.epg.home.widget.tabmanager.pinned;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlelor.video.app.epg.home.widget.tabmanager.base.HorFlowLayout;
import com.norlelor.video.app.epg.home.widget.tabmanager.base.OnTabItemClickListener;
import com.norlelor.video.app.epg.home.widget.tabmanager.base.TabGridAdapter;
import com.norlelor.video.app.iptv.IptvTextViewHelper;
import com.sccngitv.rzd.R;

import java.util.ArrayList;

public class PinnedLayout extends LinearLayout {
    /**
     * Holds the pinned item views; item lookup, adapter, listener and focus requests are all
     * passed to it.
     */
    private HorFlowLayout flowLayout;
    private TextView setupTitle;

    public PinnedLayout(Context context) {
        this(context, null);
    }

    public PinnedLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PinnedLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The one- and two-argument constructors chain here, so initView runs once for every way
        // this view is created.
        initView();
    }

    private void setupIptvTitle() {
        // The title keeps the style from the inflated layout unless IptvTextViewHelper reports
        // that it is enabled.
        if (IptvTextViewHelper.isEnabled()) {
            IptvTextViewHelper.applyTextStyle(setupTitle);
        }
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        // Lets children draw past this layout's bounds instead of being clipped at its edges.
        setClipChildren(false);

        // attachToRoot is true, so the inflated views become children of this layout, and the
        // findViewById calls below find them.
        LayoutInflater.from(getContext())
                .inflate(R.layout.epg_layout_tab_manager_pinned, this, true);

        setupTitle = findViewById(R.id.epg_tv_tab_manage_pinned);
        // Must come after setupTitle is assigned, because setupIptvTitle styles that view.
        setupIptvTitle();

        flowLayout = findViewById(R.id.epg_tab_manager_layout_tab_pinned);
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // While focus is inside, the normal descendant list lets focus move between items; from
        // outside, only this layout is a candidate, and onRequestFocusInDescendants then routes
        // focus to the flow layout.
        if (hasFocus()) {
            super.addFocusables(views, direction, focusableMode);
        } else {
            // 未获得焦点时，把整个布局作为一个焦点入口
            views.add(this);
        }
    }

    public void enableBorderShakeAnim() {
        flowLayout.enableBorderShakeAnim();
    }

    public View getFirstItemView() {
        return flowLayout.getFirstItemView();
    }

    public View getLastItemView() {
        return flowLayout.getLastItemView();
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        if (flowLayout != null) {
            // The flow layout picks which item receives focus; the default descendant search is
            // used only when flowLayout was not found.
            return flowLayout.requestFocus(direction, previouslyFocusedRect);
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    public void setAdapter(TabGridAdapter adapter) {
        if (flowLayout != null) {
            flowLayout.setAdapter(adapter);
        }
    }

    public void setNextLineFocus(View last) {
        // With no items or no neighbour view there is nothing to link, so the focus ids stay as
        // they are.
        if (getLastItemView() == null || last == null) {
            return;
        }
        // The two ids pair up: pressing right on the last item goes to last, and pressing left on
        // last comes back.
        getLastItemView().setNextFocusRightId(last.getId());
        last.setNextFocusLeftId(getLastItemView().getId());
    }

    public void setOnItemClickListener(OnTabItemClickListener listener) {
        if (flowLayout != null) {
            flowLayout.setOnItemClickListener(listener);
        }
    }

    public void setPreLineFocus(View pre) {
        if (getFirstItemView() == null || pre == null) {
            return;
        }
        // Mirror of setNextLineFocus: pressing left on the first item goes to pre, and pressing
        // right on pre returns to the first item.
        getFirstItemView().setNextFocusLeftId(pre.getId());
        pre.setNextFocusRightId(getFirstItemView().getId());
    }
}
