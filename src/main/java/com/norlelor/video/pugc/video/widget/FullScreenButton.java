/*
 * Focusable full-screen button, built in code from an icon and a fixed label, whose look follows
 * focus and selection. Focus outranks selection: onFocusChanged and setSelected both apply the
 * focused style while the view has focus. They apply the selected style when the view is only
 * selected, and the normal style otherwise. Focus changes also zoom the button.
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

public class FullScreenButton extends LinearLayout {
    private ImageView icon;
    private TextView label;

    public FullScreenButton(Context context) {
        this(context, null);
    }

    public FullScreenButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FullScreenButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Builds both children in code, so every constructor gets the same layout. The starting
     * background, icon and text color match applyNormalStyle.
     */
    private void init(Context context) {
        setFocusableInTouchMode(true);
        setFocusable(true);
        setClickable(true);
        setOrientation(HORIZONTAL);
        setBackgroundResource(R.drawable.a_pugc_fullscreen_normal);
        setGravity(Gravity.CENTER_VERTICAL);
        icon = new ImageView(context);
        // Fixed square icon whose left margin sets the gap between the background's left edge and
        // the icon.
        LayoutParams params = new LayoutParams(ResourceUtil.getDimen(R.dimen.dimen_24dp), ResourceUtil.getDimen(R.dimen.dimen_24dp));
        params.leftMargin = ResourceUtil.getDimen(R.dimen.dimen_26dp);
        icon.setLayoutParams(params);
        icon.setImageResource(R.drawable.icon_general_default_m_fullscreen);
        label = new TextView(context);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = ResourceUtil.getDimen(R.dimen.dimen_5dp);
        params.rightMargin = ResourceUtil.getDimen(R.dimen.dimen_21dp);
        label.setLayoutParams(params);
        // The value from getPx is applied as raw pixels through COMPLEX_UNIT_PX, so TextView does
        // not scale it again as sp.
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getPx(32 - 2));
        label.setTextColor(ResourceUtil.getColor(R.color.a_pugc_color_hao_text_normal));
        label.setText("全屏");

        addView(icon);
        addView(label);
    }

    private void applyFocusedStyle() {
        setBackgroundResource(R.drawable.a_pugc_fullscreen_focus);
        icon.setImageResource(R.drawable.icon_general_focus_m_fullscreen);
        label.setTextColor(ResourceUtil.getColor(R.color.a_pugc_color_hao_text_focused));
    }

    private void applyNormalStyle() {
        setBackgroundResource(R.drawable.a_pugc_fullscreen_normal);
        icon.setImageResource(R.drawable.icon_general_default_m_fullscreen);
        label.setTextColor(ResourceUtil.getColor(R.color.a_pugc_color_hao_text_normal));
    }

    private void applySelectedStyle() {
        setBackgroundResource(R.drawable.a_pugc_fullscreen_selected);
        icon.setImageResource(R.drawable.icon_general_default_m_fullscreen_black);
        label.setTextColor(ResourceUtil.getColor(R.color.a_pugc_color_hao_text_selected));
    }

    @Override
    protected void onFocusChanged(boolean hasFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(hasFocus, direction, previouslyFocusedRect);
        // Gaining focus always wins. When focus is lost, isSelected decides between the selected
        // look and the normal look.
        if (hasFocus) {
            applyFocusedStyle();
        } else if (isSelected()) {
            applySelectedStyle();
        } else {
            applyNormalStyle();
        }
        // Runs on both gain and loss, with hasFocus as the direction flag, a 1.1 scale and a
        // duration argument of 300.
        AnimationUtil.zoomAnimation(this, hasFocus, 1.1f, 300, false);
    }

    @Override
    public void setSelected(boolean selected) {
        // The superclass call comes first, so isSelected() is already updated when onFocusChanged
        // reads it later. Focus still outranks the new selection here: for example,
        // setSelected(true) while focused keeps the focused look.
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
