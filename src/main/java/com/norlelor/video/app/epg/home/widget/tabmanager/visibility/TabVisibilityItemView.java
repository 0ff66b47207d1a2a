/*
 * Focusable card with a title and a tag icon for one tab in the visibility grid. setStatus stores
 * a TabVisibilityState and shows the tag only for the added or removable states. On focus change
 * the card zooms, restyles its title, and then calls the registered listener, which the adapter
 * uses to pick the focused or normal state. updateState flips a focused card between addable and
 * removable.
 */
package com.norlelor.video.app.epg.home.widget.tabmanager.visibility;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class TabVisibilityItemView extends FrameLayout {

    /**
     * Starts as NORMAL_NOT_ADDED until setStatus is called. updateState reads this value to decide
     * what to flip.
     */
    private TabVisibilityState curTabState = TabVisibilityState.NORMAL_NOT_ADDED;
    private ImageView tagView;
    private TextView titleView;
    private OnItemFocusChangeListener focusChangeListener;

    public TabVisibilityItemView(Context context) {
        this(context, null);
    }

    public TabVisibilityItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabVisibilityItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Attaching the layout to this FrameLayout puts the title and tag directly inside the
        // card.
        LayoutInflater.from(context)
                .inflate(R.layout.epg_tab_manager_tab_visibilty_item_view, this, true);
        titleView = (TextView) findViewById(R.id.epg_tab_visibility_item_name_tab);
        tagView = (ImageView) findViewById(R.id.epg_tab_visibility_item_tag);
        setFocusable(true);
        setClipChildren(false);
        // Blocking descendant focus keeps focus on the card itself, so onFocusChanged and the key
        // listener fire here rather than on a child view.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public TabVisibilityState getCurTabSortedState() {
        // Despite its name, this returns the visibility state last stored by setStatus.
        return curTabState;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
                                  @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Styling runs before the listener. The listener then changes only the tag and its state,
        // so the title colour set here wins over the colour set in getView once focus changes.
        AnimationUtil.zoomAnimation(this, gainFocus, 1.1f, 300, false);
        if (gainFocus) {
            titleView.setBackgroundResource(R.drawable.uk_common_focused_round_bg);
            setTextColor(R.color.color_F8F8F8);
        } else {
            titleView.setBackgroundResource(R.drawable.share_item_title_uncover_unfocus_bg);
            setTextColor(R.color.share_color_tab_manage_item_text_unfocused);
        }

        if (focusChangeListener != null) {
            focusChangeListener.onFocusChange(this, gainFocus);
        }
    }

    public void setIvBg(@DrawableRes int drawableId) {
        // Returns quietly when the tag view is absent, for example if the inflated layout has no
        // view with that id.
        if (tagView == null) {
            return;
        }
        tagView.setImageResource(drawableId);
    }

    public void setIvBgSelected(boolean selected) {
        tagView.setSelected(selected);
    }

    public void setOnItemFocusChangeListener(OnItemFocusChangeListener focusChangeListener) {
        this.focusChangeListener = focusChangeListener;
    }

    /**
     * Each branch sets the tag's visibility and records the state. The tag is visible for
     * NORMAL_ADDED and FOCUS_REMOVABLE, and invisible for NORMAL_NOT_ADDED and FOCUS_ADDIBLE.
     */
    public void setStatus(TabVisibilityState status) {

        switch (status) {
            case NORMAL_NOT_ADDED:
                tagView.setVisibility(INVISIBLE);
                curTabState = TabVisibilityState.NORMAL_NOT_ADDED;
                break;
            case NORMAL_ADDED:
                tagView.setVisibility(VISIBLE);
                curTabState = TabVisibilityState.NORMAL_ADDED;
                break;
            case FOCUS_ADDIBLE:
                tagView.setVisibility(INVISIBLE);
                curTabState = TabVisibilityState.FOCUS_ADDIBLE;
                break;
            case FOCUS_REMOVABLE:
                tagView.setVisibility(VISIBLE);
                curTabState = TabVisibilityState.FOCUS_REMOVABLE;
                break;
            default:
                break;
        }
    }

    public void setText(String text) {
        // Titles are cut to their first 5 characters: "ABCDEFG" shows as "ABCDE". Null and shorter
        // texts are passed through unchanged.
        if (text != null && text.length() > 5) {
            text = text.substring(0, 5);
        }
        titleView.setText(text);
    }

    public void setTextColor(@ColorRes int colorID) {
        // Skips the call when no title view was found in the layout.
        if (titleView == null) {
            return;
        }
        titleView.setTextColor(ResourceUtil.getColor(colorID));
    }

    /**
     * 根据当前状态更新sortedstate
     */

    public void updateState() {
        // Only the two focused states flip, so the tag appears or disappears with them. Normal
        // states are left unchanged.
        if (curTabState == null) {
            return;
        }
        switch (curTabState) {
            case FOCUS_ADDIBLE:
                setStatus(TabVisibilityState.FOCUS_REMOVABLE);
                break;
            case FOCUS_REMOVABLE:
                setStatus(TabVisibilityState.FOCUS_ADDIBLE);
                break;
            default:
                break;
        }
    }


    /**
     * Notified after the card has applied its own focus styling, with the card and whether it
     * gained focus.
     */
    public interface OnItemFocusChangeListener {
        void onFocusChange(View view, boolean getFocus);
    }
}
