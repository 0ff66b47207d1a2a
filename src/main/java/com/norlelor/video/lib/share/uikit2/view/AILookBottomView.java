/*
 * A focusable bottom bar holding one inflated button that forwards clicks to a ClickListener
 * supplied by the lifecycle callbacks. The listener is stored by onBind and onShow and cleared by
 * onUnbind. While the button has focus, key-down presses of D-pad down and right are consumed and
 * play a shake animation instead of moving focus, with each direction throttled to one shake per
 * 500 ms. Focus changes swap the button background and zoom it by 1.1x over 300 ms. A style mode
 * read once per instance picks which of two drawable pairs is used.
 */
package com.norlelor.video.lib.share.uikit2.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.norlelor.uikit.view.IViewLifecycle;
import com.norlelor.video.lib.share.card.contract.ClickListener;
import com.norlelor.video.lib.share.common.configs.AppClientUtils;
import com.norlelor.video.lib.share.msgdata.ProcessDaoHelper;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class AILookBottomView extends LinearLayout implements IViewLifecycle<ClickListener>, View.OnFocusChangeListener, View.OnClickListener {
    private Context context;
    private View button;
    private ClickListener itemListener;
    /**
     * Timestamps of the last horizontal and vertical shake, in animation-clock milliseconds; both
     * start at 0 and are kept separately, so the two directions throttle independently.
     */
    private long lastShakeTime;
    private long lastShakeYTime;
    /**
     * Field initializers run right after the super constructor returns, so this value is set
     * before initView reads it. A value of 1 selects the ailook drawables; any other value selects
     * the pugc drawables.
     */
    private final int styleMode = ProcessDaoHelper.getInstance().getPUGCVideoABTest(getContext(), 0);
    public AILookBottomView(Context context) {
        this(context, null);
    }

    public AILookBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AILookBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        initView();
    }

    @Override
    public void onBind(ClickListener t) {
        itemListener = t;
    }

    @Override
    public void onShow(ClickListener t) {
        itemListener = t;
    }

    @Override
    public void onHide(ClickListener t) {
    }

    @Override
    public void onUnbind(ClickListener t) {
        itemListener = null;
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.share_ailook_bottom, this, true);
        this.setOrientation(VERTICAL);
        this.setGravity(Gravity.CENTER_HORIZONTAL);
        this.setFocusable(true);
        // The container takes focus only when no descendant, such as the button, wants it.
        this.setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);

        button = findViewById(R.id.ailook_bottom_button);
        button.setOnFocusChangeListener(this);
        button.setOnClickListener(this);
        // Only style 1 replaces the layout's button background here; other styles keep the
        // inflated background until the first focus change.
        if (styleMode == 1) {
            AppClientUtils.setBackgroundDrawable(button, ResourceUtil.getDrawable(R.drawable.share_ailook_bottom_img_normal));
        }
    }

    /**
     * Keys are intercepted only while the button holds focus. Consumed events never reach the
     * default dispatch, so focus cannot leave the button downward or to the right.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (button.hasFocus()) {
            if (handleKeyEvent(event)) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private boolean handleKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN is matched, so the matching key-up events still go to the default
        // dispatch.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
            shakeVertical(button);
            return true;
        }
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT)) {
            shakeHorizontal(button);
            return true;
        }
        return false;
    }

    private void shakeVertical(View v) {
        // Example: with the last shake at 1000, a press at 1400 differs by 400 and is ignored; a
        // press at 1501 differs by 501, so it shakes and stores 1501. Ignored presses do not move
        // the timestamp.
        if (AnimationUtils.currentAnimationTimeMillis() - lastShakeYTime > 500) {
            final Animation anim = AnimationUtils.loadAnimation(context, R.anim.share_shake_y);
            v.startAnimation(anim);
            lastShakeYTime = AnimationUtils.currentAnimationTimeMillis();
        }
    }

    private void shakeHorizontal(View v) {
        if (AnimationUtils.currentAnimationTimeMillis() - lastShakeTime > 500) {
            final Animation anim = AnimationUtils.loadAnimation(context, R.anim.share_shake);
            v.startAnimation(anim);
            lastShakeTime = AnimationUtils.currentAnimationTimeMillis();
        }
    }


    @Override
    public void onClick(View v) {
        // Between onUnbind and the next onBind or onShow, clicks are dropped.
        if (itemListener != null) {
            itemListener.onClick(v);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        updateFocusBackground(v, hasFocus);
        AnimationUtil.zoomAnimation(v, hasFocus, 1.1f, 300, false);
    }

    /**
     * Picks one of four drawables from the style mode and the focus state, then applies it to the
     * focused or unfocused view.
     */
    private void updateFocusBackground(View v, boolean hasFocus) {
        Drawable dr = null;
        if (styleMode == 1) {
            if (hasFocus) {
                dr = ResourceUtil.getDrawable(R.drawable.share_ailook_bottom_img_focused);
            } else {
                dr = ResourceUtil.getDrawable(R.drawable.share_ailook_bottom_img_normal);
            }
        } else {
            if (hasFocus) {
                dr = ResourceUtil.getDrawable(R.drawable.share_pugc_bottom_img_focused);
            } else {
                dr = ResourceUtil.getDrawable(R.drawable.share_pugc_bottom_img_normal);
            }
        }
        AppClientUtils.setBackgroundDrawable(v, dr);
    }
}
