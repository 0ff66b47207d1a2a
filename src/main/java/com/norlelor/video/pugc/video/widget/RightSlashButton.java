/*
 * Focusable follow button with an icon and a label, whose text and icon reflect a followed flag
 * and whose look follows focus and selection. The three style methods share the followed field,
 * and each picks the followed or unfollowed icon for its state. bindData stores the flag and sets
 * the label. It then reapplies whichever style the current focus and selection call for, so the
 * icon updates at once.
 */
package com.norlelor.video.pugc.video.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class RightSlashButton extends LinearLayout {
    private ImageView icon;
    private TextView label;
    /**
     * Starts as false, so before bindData the icon is the follow variant and the label is empty.
     */
    private boolean followed = false;

    public RightSlashButton(Context context) {
        this(context, null);
    }

    public RightSlashButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RightSlashButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setFocusableInTouchMode(true);
        setFocusable(true);
        setClickable(true);
        setOrientation(HORIZONTAL);
        setBackgroundResource(R.drawable.a_pugc_slash_right_normal);
        setGravity(Gravity.CENTER_VERTICAL);
        icon = new ImageView(context);
        LayoutParams params = new LayoutParams(ResourceUtil.getDimen(R.dimen.dimen_24dp), ResourceUtil.getDimen(R.dimen.dimen_24dp));
        // Only the icon has a left margin, so it alone sets the gap at the left edge. The 1dp top
        // margin moves it down slightly.
        params.leftMargin = ResourceUtil.getDimen(R.dimen.dimen_9dp);
        params.topMargin = ResourceUtil.getDimen(R.dimen.dimen_1dp);
        icon.setLayoutParams(params);
        icon.setImageResource(R.drawable.icon_general_default_m_follow);
        label = new TextView(context);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.rightMargin = ResourceUtil.getDimen(R.dimen.dimen_21dp);
        label.setLayoutParams(params);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getPx(32 - 2));
        label.setTextColor(ResourceUtil.getColor(R.color.a_pugc_color_hao_text_normal));

        addView(icon);
        addView(label);
    }

    private void applyFocusedStyle() {
        setBackgroundResource(R.drawable.a_pugc_slash_right_focus);
        // When followed, the selected icon is shown; otherwise the follow icon is shown, each in
        // its focus variant.
        icon.setImageResource(followed ? R.drawable.icon_general_focus_m_selected : R.drawable.icon_general_focus_m_follow);
        label.setTextColor(ResourceUtil.getColor(R.color.a_pugc_color_hao_text_focused));
    }

    private void applyNormalStyle() {
        setBackgroundResource(R.drawable.a_pugc_slash_right_normal);
        icon.setImageResource(followed ? R.drawable.icon_general_default_m_selected : R.drawable.icon_general_default_m_follow);
        label.setTextColor(ResourceUtil.getColor(R.color.a_pugc_color_hao_text_normal));
    }

    private void applySelectedStyle() {
        setBackgroundResource(R.drawable.a_pugc_slash_right_selected);
        // The black icon variants are paired with the selected background.
        icon.setImageResource(followed ? R.drawable.icon_general_default_m_selected_black : R.drawable.icon_general_default_m_follow_black);
        label.setTextColor(ResourceUtil.getColor(R.color.a_pugc_color_hao_text_selected));
    }

    public void bindData(boolean followed) {
        // The flag is stored before restyling, because every apply method reads it to choose the
        // icon.
        this.followed = followed;
        // When followed is true the label shows the unfollow text; when false it shows the follow
        // text.
        label.setText(followed ? ResourceUtil.getStr(R.string.a_pugc_btn_text_unfollow) : ResourceUtil.getStr(R.string.a_pugc_btn_text_follow));
        // This branch order mirrors onFocusChanged, so a refresh never picks a different look than a
        // focus change would.
        if (hasFocus()) {
            applyFocusedStyle();
        } else if (isSelected()) {
            applySelectedStyle();
        } else {
            applyNormalStyle();
        }
    }

    @Override
    protected void onFocusChanged(boolean hasFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(hasFocus, direction, previouslyFocusedRect);
        if (hasFocus) {
            applyFocusedStyle();
            // Raises the button in its parent's draw order so it stays on top while zoomed.
            bringToFront();
        } else if (isSelected()) {
            applySelectedStyle();
        } else {
            applyNormalStyle();
        }
        AnimationUtil.zoomAnimation(this, hasFocus, 1.1f, 300, false);
    }

    @Override
    public void setSelected(boolean selected) {
        // Focus still wins: setSelected(true) while focused keeps the focused style. The selected
        // style shows only once focus leaves, through onFocusChanged.
        super.setSelected(selected);
        if (selected) {
            if (hasFocus()) {
                applyFocusedStyle();
            } else {
                applySelectedStyle();
            }
        } else if (hasFocus()) {
            applyFocusedStyle();
        } else {
            applyNormalStyle();
        }
    }
}
