/*
 * A bottom-anchored FrameLayout holding an arrow and a single-line tip, which slides in from below
 * and slides back out. show gets its text from TurnDownTipsManager, schedules an automatic hide
 * after 3 s, and starts the slide-in. The slide-in's start listener sets layerShowing and stamps
 * animStartTime. hide then either plays the slide-out, held back until at least 1 s after the
 * slide-in started, or cancels a pending slide-in. Detaching or recycle cancels the timer and both
 * animators, so no callback reaches a removed view.
 */
package com.norlelor.video.app.epg.home.widget.turnDownTips;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class TurnDownTipsLayerView extends FrameLayout {

    /**
     * Computed once at class load and used as the start offset of the slide-in and the end offset
     * of the slide-out.
     */
    private static final int SLIDE_DISTANCE = ResourceUtil.getPx(440);

    private ImageView arrowView;
    private TextView tipText;

    /**
     * Gates both the auto-hide runnable and removeSelf, so neither acts on a view outside a
     * window.
     */
    private boolean attached = false;
    /**
     * Becomes true only when the slide-in actually starts, not when show is called. hide uses it
     * to choose between sliding out and cancelling.
     */
    private boolean layerShowing = false;

    /**
     * Wall-clock milliseconds at which the slide-in began, read by getHideAnimDelay.
     */
    private long animStartTime = 0L;

    private final PropertyValuesHolder slideInValues =
            PropertyValuesHolder.ofFloat("translationY", SLIDE_DISTANCE, 0f);
    private final PropertyValuesHolder slideOutValues =
            PropertyValuesHolder.ofFloat("translationY", 0f, SLIDE_DISTANCE);

    /**
     * Both animators are built once and reused for every show and hide, animating this view's
     * translationY.
     */
    private final ObjectAnimator slideInAnimator =
            ObjectAnimator.ofPropertyValuesHolder(this, slideInValues);
    private final ObjectAnimator slideOutAnimator =
            ObjectAnimator.ofPropertyValuesHolder(this, slideOutValues);

    /**
     * Posted by show with a 3000 ms delay and removed by hide, onDetachedFromWindow and recycle.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // 如果未在window中，则不处理该runnable
            if (attached) hide();
        }
    };

    public TurnDownTipsLayerView(@NonNull Context context) {
        this(context, null);
    }

    public TurnDownTipsLayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TurnDownTipsLayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    /**
     * The arrow is 70×23 scaled px, 27 px above the bottom. The text sits higher, at a 62 px
     * bottom margin, limited to 900 px and ellipsized at the end.
     */
    private void initViews() {
        this.arrowView = new ImageView(getContext());
        arrowView.setImageResource(R.drawable.epg_home_turndown_tips_arrow);
        LayoutParams arrowLayoutParams = new LayoutParams(ResourceUtil.getPx(70), ResourceUtil.getPx(23));
        arrowLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        arrowLayoutParams.bottomMargin = ResourceUtil.getPx(27);
        addView(arrowView, arrowLayoutParams);

        this.tipText = new TextView(getContext());
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getPx(36));
        tipText.setMaxWidth(ResourceUtil.getPx(900));
        tipText.setTextColor(ResourceUtil.getColor(R.color.white));
        tipText.setEllipsize(TextUtils.TruncateAt.END);
        tipText.setSingleLine();
        LayoutParams textParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        textParams.bottomMargin = ResourceUtil.getPx(62);
        addView(tipText, textParams);
    }

    private void removeSelf() {
        LogUtils.d(TAG, "#removeSelf");
        if (attached && getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /**
     * Returns max(0, 1000 − elapsed), so the tip stays fully in for at least a second. For
     * example, a hide 300 ms after the slide-in started waits 700 ms, and a hide after 1500 ms
     * starts at once.
     */
    private long getHideAnimDelay() {
        final long MIN_TIME = 1000L;
        final long currentTime = System.currentTimeMillis();
        final long timeDiff = currentTime - animStartTime;
        LogUtils.i(TAG, "animation start time diff : ", timeDiff);
        if (timeDiff <= MIN_TIME) {
            return MIN_TIME - timeDiff;
        } else {
            return 0L;
        }
    }

    public void hide() {
        // Removes any pending auto-hide, so a manual hide and the timer do not both run.
        removeCallbacks(hideRunnable);
        if (layerShowing) {
            slideOutAnimator.setDuration(400L);
            slideOutAnimator.setStartDelay(getHideAnimDelay());
            slideOutAnimator.setInterpolator(new LinearInterpolator());
            // The listener removes itself at the end, so repeated hides do not pile up listeners.
            slideOutAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    LogUtils.i(TAG, "animatorOut start");
                    super.onAnimationStart(animation);
                    // 每次隐藏提示，记录隐藏的时间
                    TurnDownTipsManager.getInstance().saveLastShowTime();
                }

                // Leaves the view GONE with no background once it has slid out.
                @Override
                public void onAnimationEnd(Animator animation) {
                    LogUtils.i(TAG, "animatorOut end");
                    super.onAnimationEnd(animation);
                    slideOutAnimator.removeListener(this);
                    setVisibility(GONE);
                    setBackgroundResource(0);
                }
            });
            slideOutAnimator.start();
        } else {
            // 如果未在显示中，表明入场动画未开始或者在执行入场动画
            if (slideInAnimator.isRunning()) {
                slideInAnimator.cancel();
                slideInAnimator.removeAllListeners();
            }
        }
        // Cleared on both branches, so a second hide takes the cancel branch instead of replaying
        // the slide-out.
        layerShowing = false;
    }

    public boolean isLayerShowing() {
        return layerShowing;
    }

    @Override
    protected void onAttachedToWindow() {
        LogUtils.d(TAG, "onAttachedToWindow");
        super.onAttachedToWindow();
        attached = true;
    }

    /**
     * Cancelling here stops animator and runnable callbacks from touching the view after it leaves
     * the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        LogUtils.d(TAG, "onDetachedFromWindow");
        super.onDetachedFromWindow();
        attached = false;
        removeCallbacks(hideRunnable);
        slideInAnimator.cancel();
        slideInAnimator.removeAllListeners();
        slideOutAnimator.cancel();
        slideOutAnimator.removeAllListeners();
    }

    /**
     * Same cleanup as detaching, then removes the view from its parent. Removing it while attached
     * also triggers onDetachedFromWindow.
     */
    public void recycle() {
        LogUtils.i(TAG, "recycle view");
        removeCallbacks(hideRunnable);
        slideInAnimator.cancel();
        slideInAnimator.removeAllListeners();
        slideOutAnimator.cancel();
        slideOutAnimator.removeAllListeners();
        removeSelf();
    }

    /**
     * The manager returns empty text for a repeated or unknown type. In that case nothing is
     * scheduled, animated or reported.
     */
    public void show(int type) {
        final String tips = TurnDownTipsManager.getInstance().getTipsText(type);
        if (StringUtils.isEmpty(tips)) return;
        LogUtils.i(TAG, "onShow tips");
        tipText.setText(tips);

        final long HIDE_DELAY = 3000L;
        // By the time this fires, the slide-in started more than a second earlier, so the
        // slide-out starts with no extra delay.
        postDelayed(hideRunnable, HIDE_DELAY);

        setBackgroundResource(R.drawable.epg_home_turndown_tips_bg);
        setVisibility(VISIBLE);

        slideInAnimator.setDuration(400L);
        slideInAnimator.setInterpolator(new LinearInterpolator());
        // The listener removes itself on its first start, so repeated shows don't stack listeners
        // on the reused animator.
        slideInAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                LogUtils.i(TAG, "animatorIn start");
                super.onAnimationStart(animation);
                slideInAnimator.removeListener(this);
                layerShowing = true;
                animStartTime = System.currentTimeMillis();
            }
        });
        slideInAnimator.start();

        // 发送下翻引导的pb
        TurnDownTipsManager.getInstance().sendTipsPingback(type);
    }

    private static final String TAG = "TurnDownTipsLayerView";
}
