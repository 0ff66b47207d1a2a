/*
 * Horizontal bar holding one centered top-bar-style button that returns from elder mode to normal
 * mode. Clicks on the button go to the ElderModeBottomClickListener supplied through onBind, and
 * are dropped after onUnbind. While the button has focus, DPAD down and right presses are
 * swallowed and play a vertical or horizontal shake instead, each with its own throttle. Focus
 * changes swap the button's text color and zoom it.
 */
package com.norlelor.video.app.epg.home.eldermode.bottom;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.norlelor.uikit.view.IViewLifecycle;
import com.norlelor.video.lib.share.common.widget.actionbar.widget.ActionBarAnimaitonUtils;
import com.norlelor.video.lib.share.common.widget.topbar.view.BaseTopBarItemView;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

/**
 * [Title]老人模式返回普通模式组件
 */
public class ElderModeBottomView extends LinearLayout implements IViewLifecycle<ElderModeBottomClickListener>, View.OnFocusChangeListener, View.OnClickListener {
    /**
     * Minimum gap in milliseconds between two shakes on the same axis.
     */
    private static final long LIMIT_TIME = 500;
    private BaseTopBarItemView backButton;
    private ElderModeBottomClickListener clickListener;
    private Context context;
    /**
     * Kept per axis, so a recent down shake does not hold back a right shake.
     */
    private long lastVerticalShakeTime;
    private long lastHorizontalShakeTime;

    public ElderModeBottomView(Context context) {
        this(context, null);
    }

    public ElderModeBottomView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ElderModeBottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stored before initView runs, because initView reads colors and animations through this
        // field.
        this.context = context;
        initView();
    }

    @Override
    public void onBind(ElderModeBottomClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void onUnbind(ElderModeBottomClickListener listener) {
        // Clears the listener whatever the argument is, so later clicks are ignored.
        clickListener = null;
    }

    @Override
    public void onShow(ElderModeBottomClickListener listener) {

    }

    @Override
    public void onHide(ElderModeBottomClickListener listener) {

    }

    /**
     * Consumes only the key-down of DPAD down or right. Key-up and other directions return false,
     * so normal focus search still runs and the user can move up or left off the button.
     */
    private boolean handleKeyEvent(KeyEvent event) {
        // 焦后点向下和向右抖动
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
            shakeVertically(backButton);
            return true;
        } else if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            shakeHorizontally(backButton);
            return true;
        }
        return false;
    }

    private void initView() {
        // The inflated layout is attached to this view and must contain elder_mode_bottom_button
        // for the setup below.
        LayoutInflater.from(getContext()).inflate(R.layout.epg_elder_mode_bottom, this, true);
        setGravity(Gravity.CENTER_HORIZONTAL);
        backButton = (BaseTopBarItemView) findViewById(R.id.elder_mode_bottom_button);
        backButton.setTextColor(context.getResources().getColor(R.color.action_bar_text_normal));
        backButton.setText(ResourceUtil.getStr(R.string.elder_mode_back_to_normal));
        backButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimensionPixelSize(R.dimen.dimen_27dp));

        backButton.setOnFocusChangeListener(this);
        backButton.setOnClickListener(this);

        this.setFocusable(true);
        // The container can take focus but lets its children try first, so focus normally lands on
        // the button.
        this.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    }

    private void shakeVertically(View v) {
        long curTime = AnimationUtils.currentAnimationTimeMillis();
        // Example: last shake at 1000 ms and a press at 1400 gives 400, which is not over 500, so
        // there is no shake. A press at 1600 shakes and records the new time.
        if (curTime - lastVerticalShakeTime > LIMIT_TIME) {
            v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.share_shake_y));
            lastVerticalShakeTime = AnimationUtils.currentAnimationTimeMillis();
        }
    }

    private void shakeHorizontally(View v) {
        long curTime = AnimationUtils.currentAnimationTimeMillis();
        if (curTime - lastHorizontalShakeTime > LIMIT_TIME) {
            v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.share_shake));
            lastHorizontalShakeTime = AnimationUtils.currentAnimationTimeMillis();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Shake handling applies only while the button holds focus; otherwise the event is
        // dispatched as usual.
        if (backButton.hasFocus() && handleKeyEvent(event))
            return true;
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    @Override
    public void onFocusChange(View v, boolean isFocus) {
        // Guards the cast: in this class only the back button registers this listener.
        if (v.getId() == backButton.getId()) {
            BaseTopBarItemView topBarItemView = (BaseTopBarItemView) v;
            if (isFocus) {
                topBarItemView.setTextColor(context.getResources().getColor(R.color.action_bar_text_focus));
            } else {
                topBarItemView.setTextColor(context.getResources().getColor(R.color.action_bar_text_normal));
            }

            // Zooms the button by a factor of 1.1, with isFocus choosing the direction and the
            // action bar's shared delay.
            AnimationUtil.zoomAnimation(v, isFocus, 1.1f, ActionBarAnimaitonUtils.getDelay());
        }
    }
}
