/*
 * Adds a one-shot click feedback animation to the polygon button. Construction adds two more
 * children: a full-size cover view and a hidden feedback label. The first startAnim builds an
 * AnimatorSet over them. The set shrinks the cover horizontally and fades the normal label, then
 * pops the feedback label in, and when it ends it notifies the FeedbackListener. Detaching from
 * the window tears the set down, so the next startAnim builds a fresh one.
 */
package com.norlelor.video.app.epg.uikit.view.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

/**
 * 带反馈动画的多边形 Button
 * 代码创建，参考{@link PolygonButton}实现
 */

public class AnimatedPolygonButton extends PolygonButton {
    private static final String TAG = "AnimatedPolygonButton";
    /**
     * 反馈动画中覆盖在按钮上的背景 view
     */
    private View coverView;
    /**
     * 反馈动画最终显示的文字
     */
    private TextView tvFeedback;
    /**
     * Called only from the set's end callback; a later setOnFeedbackListener call replaces the
     * previous listener.
     */
    private FeedbackListener feedbackListener;

    public interface FeedbackListener {
        void onFeedback();
    }

    /**
     * Null until the first startAnim and again after unbindAnim; while it is non-null, each run
     * replays the same three animators.
     */
    private AnimatorSet animatorSet;

    /**
     * Needs all three children from addChildView; if one is missing it returns without creating
     * the set. Traced from the durations: the cover collapses over 0–400 ms, the normal label
     * fades over 0–200 ms, and the feedback label runs from 400 to 900 ms, so onFeedback fires
     * about 900 ms after start.
     */
    private void initAnim() {
        LogUtils.d(TAG, "initAnim");
        if (coverView == null || tvNormal == null || tvFeedback == null) {
            LogUtils.d(TAG, "coverView == null || tvNormal == null || tvCover == null");
            return;
        }
        // 动画效果，覆盖背景色的View 缩放消失
        PropertyValuesHolder coverScaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1f, 0f);

        ObjectAnimator coverViewAnim = ObjectAnimator.ofPropertyValuesHolder(coverView, coverScaleXHolder);
        coverViewAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        coverViewAnim.setDuration(400);

        // 覆盖 View 缩放的同时，tvNormal 透明度从 1 -> 0
        ObjectAnimator normalAlphaAnim = ObjectAnimator.ofFloat(tvNormal, "alpha", 1f, 0f);
        normalAlphaAnim.setDuration(200);

        // -------------------------------------- tvFeedback show anim ----------------------------
        // 最终显示 tvFeedback
        PropertyValuesHolder feedbackHolderX = PropertyValuesHolder.ofFloat("scaleX", 0, 1f);
        PropertyValuesHolder feedbackHolderY = PropertyValuesHolder.ofFloat("scaleY", 0, 1f);
        // Alpha reaches 1 at 10% of the 500 ms run, 50 ms after the delay ends, and then holds
        // while the scale keeps growing.
        PropertyValuesHolder feedbackHolderAlpha = PropertyValuesHolder.ofKeyframe("alpha",
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(0.1f, 1f),
                Keyframe.ofFloat(1f, 1f)
        );

        ObjectAnimator feedbackAnim = ObjectAnimator.ofPropertyValuesHolder(tvFeedback, feedbackHolderX, feedbackHolderY, feedbackHolderAlpha);
        // 带一点回弹的效果
        feedbackAnim.setInterpolator(new OvershootInterpolator());
        feedbackAnim.setStartDelay(400);// 延迟 0.4 秒，等到上面两个动画都执行完再执行
        feedbackAnim.setDuration(500);

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(coverViewAnim, normalAlphaAnim, feedbackAnim);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (feedbackListener != null) {
                    LogUtils.d(TAG, "onFeedbackListener invoked");
                    feedbackListener.onFeedback();
                }
            }
        });
    }

    public void setOnFeedbackListener(AnimatedPolygonButton.FeedbackListener l) {
        feedbackListener = l;
    }

    /**
     * 启动点击反馈动画
     */
    public void startAnim() {
        LogUtils.d(TAG, "startAnim");
        if (animatorSet == null) {
            LogUtils.d(TAG, "animatorSetTotal == null");
            initAnim();
        }

        // A tap during a running animation is ignored rather than restarting it.
        if (animatorSet.isRunning()) {
            LogUtils.d(TAG, "animatorSetTotal is running");
            return;
        }
        // The cover starts GONE. It is made visible here and stays visible afterwards, collapsed
        // at scaleX 0 after a run.
        coverView.setVisibility(View.VISIBLE);
        // Only the painted stroke and fill revert under the cover. The label colour and the focus
        // flag are left alone, so a later focus loss still runs the normal-state reset.
        setNormalBg();
        animatorSet.start();
    }

    private void unbindAnim() {
        LogUtils.d(TAG, "unbindAnim");
        if (animatorSet != null) {
            // end() runs before the listeners are removed, so a running set jumps to its final
            // values and can still call onFeedback. Clearing the field lets startAnim rebuild the
            // set after the view is reattached.
            animatorSet.end();
            animatorSet.cancel();
            animatorSet.removeAllListeners();
            animatorSet = null;
        }
    }

    public AnimatedPolygonButton(Context context) {
        super(context);
    }

    public AnimatedPolygonButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedPolygonButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void addChildView() {
        // Runs from the PolygonButton constructor, before this class's constructor body. These
        // fields have no initializers, so the values assigned here survive construction. The cover
        // and the feedback label are added after tvNormal, so they draw above the normal label.
        super.addChildView();
        // 创建覆盖背景色的view，并默认隐藏
        coverView = new View(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        coverView.setLayoutParams(layoutParams);
        coverView.setVisibility(View.GONE);
        coverView.setBackgroundResource(R.drawable.epg_shape_polygon_button_bg);
        addView(coverView);
        // 创建反馈文字的 TextView，默认透明
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.bottomMargin = ResourceUtil.getDimen(R.dimen.dimen_3dp);
        tvFeedback = new TextView(getContext());
        tvFeedback.setLayoutParams(layoutParams);
        // normalTxtColor is already set here because superclass field initializers run before the
        // superclass constructor calls init().
        tvFeedback.setTextColor(normalTxtColor);
        tvFeedback.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.dimen_24dp));
        tvFeedback.setAlpha(0);
        tvFeedback.setText(ResourceUtil.getStr(R.string.epg_bi_card_btn_positive_feedback));
        addView(tvFeedback);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unbindAnim();
    }
}
