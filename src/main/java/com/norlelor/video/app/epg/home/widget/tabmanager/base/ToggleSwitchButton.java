/*
 * Focusable, clickable row with an on/off image and a description taken from its first styleable
 * attribute. A click flips the state, swaps the image and tells the toggled listener; setToggled
 * changes the state and image without notifying. Focus changes recolour the text and background,
 * store start and end scales in view tags, and run a zoom between 1.0 and 1.1. D-pad presses to
 * the left or up are swallowed with a shake, and so are down and right while the switch is on.
 */
package com.norlelor.video.app.epg.home.widget.tabmanager.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class ToggleSwitchButton extends LinearLayout implements OnClickListener, OnFocusChangeListener {
    /**
     * Optional, and called on every focus change before the button restyles itself.
     */
    private OnButtonFocusChangeListener focusListener;
    private ImageView ivToggle;
    private OnToggledListener toggledListener;
    private TextView tvDesc;
    private boolean toggled;
    private String desc;
    private View contentView;

    public interface OnButtonFocusChangeListener {
        void onFocusChange(View view, boolean hasFocus);
    }

    public interface OnToggledListener {
        void onToggled(View v, boolean toggled);
    }

    public ToggleSwitchButton(Context context) {
        this(context, null);
    }

    public ToggleSwitchButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToggleSwitchButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        toggled = false;
        // Index 0 is the only attribute read; if it is missing, desc stays null and the text is
        // empty.
        TypedArray attributes = context.obtainStyledAttributes(attrs, com.norlelor.video.app.epg.R.styleable.ToggleSwitchButton);
        desc = attributes.getString(0);
        attributes.recycle();

        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is attached to this view, so the child lookups in initViews search this
        // button's own tree.
        contentView = inflater.inflate(R.layout.epg_layout_toggle_switch_button, this, true);

        initViews();
    }

    private void bindState(boolean toggled) {
        // Guards against calls made before the children are found; callers still update the state
        // field.
        if(ivToggle == null || tvDesc == null) {
            LogUtils.e("ToggleSwitchButton", "bindState ivToggle == null || tvDesc == null");
            return;
        }

        LogUtils.i("ToggleSwitchButton", "bindState toggled = ", toggled);
        if(toggled) {
            ivToggle.setImageResource(R.drawable.epg_tab_manager_intelli_btn_toggle_active);
        } else {
            ivToggle.setImageResource(R.drawable.epg_tab_manager_intelli_btn_toggle_inactive);
        }
    }

    private void initViews() {
        setOrientation(HORIZONTAL);
        setClickable(true);
        setOnClickListener(this);
        setFocusable(true);
        setOnFocusChangeListener(this);
        ivToggle = (ImageView) contentView.findViewById(R.id.epg_iv_toggle_button_toggle);
        tvDesc = (TextView) contentView.findViewById(R.id.epg_tv_toggle_button_desc);
        // Starts inactive to match toggled = false; a later setToggled replaces the image.
        ivToggle.setImageResource(R.drawable.epg_tab_manager_intelli_btn_toggle_inactive);
        tvDesc.setText(desc);
        setBackgroundResource(R.drawable.share_btn_corner_normal_bg);
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are intercepted, and up events and other actions get normal
        // handling.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            return super.dispatchKeyEvent(event);
        }
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.dispatchKeyEvent(event);
        }
        // Returning true consumes the press, so focus never leaves to the left or above, and the
        // shake shows the move was refused.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
            AnimationUtil.shakeAnimation(getContext(), this, 17, 500, 3.0f, 4.0f);
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
            AnimationUtil.shakeAnimation(getContext(), this, 33, 500, 3.0f, 4.0f);
            return true;
        } else if (this.toggled && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
            AnimationUtil.shakeAnimation(getContext(), this, 33, 500, 3.0f, 4.0f);
            return true;
        } else if (this.toggled && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            AnimationUtil.shakeAnimation(getContext(), this, 17, 500, 3.0f, 4.0f);
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    public boolean isToggled() {
        return this.toggled;
    }

    @Override
    public void onClick(View v) {
        // The state flips before the listener is called, so the listener sees the new value.
        this.toggled = !this.toggled;
        bindState(this.toggled);
        if(toggledListener != null) {
            toggledListener.onToggled(v, this.toggled);
        }
        LogUtils.i("ToggleSwitchButton", "after onClick toggled = ", this.toggled);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(focusListener != null) {
            focusListener.onFocusChange(v, hasFocus);
        }
        // Both gaining and losing focus update the tags and reach the zoom call below.
        if(hasFocus) {
            tvDesc.setTextColor(Color.WHITE);
            setBackgroundResource(R.drawable.share_btn_corner_focus_bg);
            float sstart = (float) 1.0;
            // An end scale stored by an earlier focus change decides whether a zoom in is already
            // under way.
            if(getTag(R.id.focus_end_scale) != null){
                sstart = ((Float) getTag(R.id.focus_end_scale)).floatValue();
            }
            // Leaves the tags alone when the view is already at 1.1 with an end scale other than
            // 1.0, or when the end scale is 1.1 and a zoom is running, so a repeated focus gain
            // does not restart the zoom.
            if( (((float) 1.1  == getScaleX() && !(1.1 == 1.0)) && sstart != 1.0) || (sstart == 1.1f && AnimationUtil.isZoomStarted(this))) {
                // already zoomed in or zooming in: leave the scale tags as they are
            } else {
                setTag(R.id.focus_start_scale, Float.valueOf(1.0f));
                setTag(R.id.focus_end_scale, Float.valueOf(1.1f));
            }
        } else {
            tvDesc.setTextColor(ResourceUtil.getColor(R.color.share_color_tab_manage_subtitle_text_light));
            setBackgroundResource(R.drawable.share_btn_corner_normal_bg);
            // Losing focus always records a zoom from 1.1 back to 1.0.
            setTag(R.id.focus_start_scale, Float.valueOf(1.1f));
            setTag(R.id.focus_end_scale, Float.valueOf(1.0f));
        }
        // Runs for both focus states with a scale of 1.1 and a duration argument of 200, zooming
        // in on gain and back out on loss.
        AnimationUtil.zoomAnimation(this, hasFocus, 1.1f, 200, false, null);
    }

    public void setOnButtonFocusChangeListener(OnButtonFocusChangeListener listener) {
        this.focusListener = listener;
    }

    public void setOnToggledListener(OnToggledListener listener) {
        this.toggledListener = listener;
    }

    public void setToggled(boolean toggled) {
        // Unlike a click, this does not call the toggled listener.
        this.toggled = toggled;
        bindState(toggled);
    }
}
