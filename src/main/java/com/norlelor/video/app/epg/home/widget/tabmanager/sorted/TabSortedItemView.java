/*
 * Provides a focusable tab chip for a tab-sorting screen that holds a TabModel, shows a name cut
 * to five characters, and overlays an image chosen by a sort state. Focus changes restyle and zoom
 * the name, and show an animated overlay only while the view is focused. updateStatus picks that
 * overlay's drawable and records the state that callers read back through getCurTabState.
 */
package com.norlelor.video.app.epg.home.widget.tabmanager.sorted;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.ColorRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class TabSortedItemView extends FrameLayout {
    private Context context;
    private TabModel data;
    private ImageView coverView;
    private TextView tabNameView;
    /**
     * Reported by getCurTabState until updateStatus is first called.
     */
    private TabSortedState state = TabSortedState.FOCUS_GUIDE;
    private boolean locked = false;

    public TabSortedItemView(Context context) {
        this(context, null);
    }

    public TabSortedItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabSortedItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Passing true attaches the inflated views as children of this FrameLayout, which lets the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.epg_tab_manager_tab_moving_item_view, this, true);
        this.tabNameView = (TextView) this.findViewById(R.id.epg_tab_moving_item_name_tab);
        this.tabNameView.setBackgroundResource(R.drawable.share_item_title_uncover_unfocus_bg);
        this.coverView = (ImageView) this.findViewById(R.id.epg_tab_moving_item_cover_img);
        this.setFocusable(true);
        // Children cannot take focus, so the frame itself is the single focus target and
        // onFocusChanged drives all the styling.
        this.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    public TabSortedState getCurTabState() {

        return state;
    }

    public TabModel getData() {
        return data;
    }

    public boolean isLocked() {
        return locked;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        // Runs on both gaining and losing focus, passing gainFocus so the same helper handles each
        // direction.
        AnimationUtil.zoomAnimation(tabNameView, gainFocus, 1.1f, 300, false);
        if (gainFocus) {
            tabNameView.setBackgroundResource(R.drawable.uk_common_focused_round_bg);
            tabNameView.setTextColor(getResources().getColor(R.color.color_F8F8F8));
            coverView.setVisibility(VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.epg_tab_manager_tab_moving_scale_animation);
            coverView.startAnimation(animation);
            // Moves this view to the end of its parent's child order so it draws after its
            // siblings, keeping the zoomed name and overlay on top of them.
            bringToFront();
        } else {
            tabNameView.setTextColor(getResources().getColor(R.color.share_color_tab_manage_item_text_unfocused));
            tabNameView.setBackgroundResource(R.drawable.share_item_title_uncover_unfocus_bg);

            // Stops the scale animation started on focus before the overlay is hidden.
            coverView.clearAnimation();
            coverView.setVisibility(GONE);
        }

    }

    public void setData(TabModel data) {
        this.data = data;
    }

    public void setText(String text) {
        // Tab names longer than five characters are cut off
        String result = text;
        // For example, "Television" (10 characters) becomes "Telev", while null is passed to
        // setText unchanged.
        if (text != null && text.length() > 5) {
            result = text.substring(0, 5);
        }
        tabNameView.setText(result);
    }

    public void setTextColor(@ColorRes int id) {
        if (tabNameView == null) {
            return;
        }

        int color = ResourceUtil.getColor(id);
        tabNameView.setTextColor(color);
    }

    /**
     * NORMAL and FOCUS clear the overlay image, while the guide and arrow states set their
     * matching drawable. Visibility is not touched here, so the image is seen only while
     * onFocusChanged shows the overlay.
     */
    public void updateStatus(TabSortedState status) {
        switch (status) {
            case NORMAL:
                coverView.setImageDrawable(null);
                state = TabSortedState.NORMAL;
                break;
            case FOCUS:
                state = TabSortedState.FOCUS;
                coverView.setImageDrawable(null);
                break;
            case FOCUS_GUIDE:
                coverView.setImageResource(R.drawable.epg_tab_manager_tab_moving_focus_guide);
                state = TabSortedState.FOCUS_GUIDE;
                break;
            case FOCUS_ACTIVATED_ARROW_LEFT:
                coverView.setImageResource(R.drawable.epg_tab_manager_tab_moving_focus_arrow_left);
                state = TabSortedState.FOCUS_ACTIVATED_ARROW_LEFT;
                break;
            case FOCUS_ACTIVATED_ARROW_RIGHT:
                coverView.setImageResource(R.drawable.epg_tab_manager_tab_moving_focus_arrow_right);
                state = TabSortedState.FOCUS_ACTIVATED_ARROW_RIGHT;
                break;
            case FOCUS_ACTIVATED_ARROW_LEFT_RIGHT:
                coverView.setImageResource(R.drawable.epg_tab_manager_tab_moving_focus_arrow_left_right);
                state = TabSortedState.FOCUS_ACTIVATED_ARROW_LEFT_RIGHT;
                break;
            // Any other value leaves both the image and the recorded state as they were.
            default:
                break;
        }
    }
}
