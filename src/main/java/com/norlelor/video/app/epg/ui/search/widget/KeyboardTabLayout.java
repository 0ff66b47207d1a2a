/*
 * A horizontal row of keyboard-type tabs that is reached by focus as a single target and then
 * passes focus to the tab for the current keyboard type. From outside, focus search sees only the
 * layout itself; once it is focused, the framework calls onRequestFocusInDescendants, which moves
 * focus to the tab chosen by keyboardTypeId set through setKeyboardTypeID. The tab views are found
 * by id among the children.
 */
package com.norlelor.video.app.epg.ui.search.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.sccngitv.rzd.R;

import java.util.ArrayList;

public class KeyboardTabLayout extends LinearLayout {
    /**
     * Selects the tab that gets focus on entry; 1 picks the T9 tab, 2 the expand tab, and any
     * other value, including the default 0, the full tab.
     */
    private int keyboardTypeId;

    public KeyboardTabLayout(Context context) {
        this(context, null);
        initView();
    }

    public KeyboardTabLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        initView();
    }

    public KeyboardTabLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // 0 is HORIZONTAL, 16 is Gravity.CENTER_VERTICAL, and 262144 is FOCUS_AFTER_DESCENDANTS,
        // so focus entering the group is offered to descendants first through
        // onRequestFocusInDescendants.
        setOrientation(0);
        setGravity(16);
        setClipToPadding(false);
        setFocusable(true);
        setDescendantFocusability(262144);
    }

    private void setTabFocusPosition(int keyboardType) {
        switch (keyboardType) {
            case 1:
                findViewById(R.id.epg_tab_keyboard_t9).requestFocus();
                return;
            case 2:
                findViewById(R.id.epg_tab_keyboard_expand).requestFocus();
                return;
            default:
                findViewById(R.id.epg_tab_keyboard_full).requestFocus();
                return;
        }
    }

    @Override // android.view.ViewGroup
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // While unfocused the whole row is one focusable, so arrow navigation from outside lands
        // on the layout instead of whichever tab is nearest; once a tab holds focus, normal child
        // traversal lets the user move between tabs.
        if (hasFocus()) {
            super.addFocusables(views, direction, focusableMode);
        } else {
            views.add(this);
        }
    }

    @Override // android.view.ViewGroup
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Always reports success, so the layout itself never keeps focus; the tab for
        // keyboardTypeId takes it.
        setTabFocusPosition(this.keyboardTypeId);
        return true;
    }

    public void setKeyboardTypeID(int keyboardType) {
        this.keyboardTypeId = keyboardType;
    }
}
