/*
 * A focusable tile that shows a tab title cut to at most five characters. Focus goes to the tile
 * as a whole. When focus changes, the tile runs a zoom animation and swaps its text color and
 * background between a focused look and an unfocused look.
 */
package com.norlelor.video.app.epg.home.widget.tabmanager.pinned;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class TabPinnedItemView extends FrameLayout {
    private TextView descView;

    public TabPinnedItemView(@NonNull Context context) {
        this(context, null);
    }

    public TabPinnedItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabPinnedItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.epg_tab_manager_tab_pinned_item_view, this, true);

        // The tile takes focus itself and blocks its children, so the whole tile is one focus stop
        // and onFocusChanged fires on this view.
        setFocusable(true);
        // Keeps drawing outside the bounds of child views from being cut off at this tile's edges.
        setClipChildren(false);
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        descView = findViewById(R.id.epg_tv_tab_pinned_item_desc);

        ImageView lockView = findViewById(R.id.epg_iv_tab_pinned_item_lock);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        // Scales the tile toward 1.1 when it gains focus, with a duration argument of 300.
        AnimationUtil.zoomAnimation(this, gainFocus, 1.1f, 300, false);
        // Gaining focus sets light text and the focused rounded background. Losing focus sets the
        // unfocused pair, overwriting any color the adapter set.
        if (gainFocus) {
            setTextColor(R.color.color_F8F8F8);
            descView.setBackgroundResource(R.drawable.uk_common_focused_round_bg);
        } else {
            setTextColor(R.color.share_color_tab_manage_item_text_unfocused);
            descView.setBackgroundResource(R.drawable.share_item_title_uncover_unfocus_bg);
        }
    }

    public void setText(String text) {
        String temp = text;
        // Longer titles keep only their first five characters; for example "ABCDEFG" shows
        // "ABCDE". A null title is passed to the TextView unchanged.
        if (temp != null && temp.length() > 5) {
            temp = temp.substring(0, 5);
        }
        descView.setText(temp);
    }

    public void setTextColor(@ColorRes int resId) {
        // The null guard makes a call before descView is found do nothing instead of throwing.
        if (descView == null) {
            return;
        }
        descView.setTextColor(ResourceUtil.getColor(resId));
    }
}
