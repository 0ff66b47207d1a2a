/*
 * A focusable, clickable remote-control button that stacks, from bottom to top, a normal
 * background, a selected background, a normal caption, a click caption and a corner badge, all in
 * one FrameLayout. Gaining focus shows the selected background, switches the caption color and
 * scales the button up. Losing focus reverses those changes. A click first notifies the listener,
 * then plays an animation that collapses the selected background, fades out the normal caption and
 * pops in the click caption. Set the colors, sizes and text width before the captions, because
 * text gravity is decided when the text is set.
 */
package com.norlelor.video.player.feature.interact.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.sccngitv.rzd.R;

public class InteractButton extends FrameLayout
{
    /**
     * Shown at rest. It fades to alpha 0 on click and is not faded back in here.
     */
    private TextView normalTextView;
    /**
     * Starts at alpha 0. Only the click animation's alpha keyframes make it visible.
     */
    private TextView clickTextView;
    /**
     * Always visible. It is drawn under every other child.
     */
    private View normalBgView;
    private View selectedBgView;
    private int normalTextColor;
    private int focusedTextColor;
    private ImageView vipView;
    /**
     * Built lazily on the first click. It is set to null on detach, so a click after reattachment
     * rebuilds it.
     */
    private AnimatorSet animatorSet;
    private InteractButtonListener interactListener;
    /**
     * Pixel width threshold used by adjustTextGravity. While it is 0, any caption that measures at
     * least one pixel is start-aligned.
     */
    private int textWidth;

    public InteractButton(Context context)
    {
        super(context);
        initViews();
    }

    public InteractButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }

    public InteractButton(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews()
    {
        setFocusable(true);
        setClickable(true);

        // Children added later draw on top, so the order of the addView calls below sets the
        // stacking order.
        LayoutParams layoutParams;
        normalBgView = new View(getContext());
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(normalBgView, layoutParams);

        selectedBgView = new View(getContext());
        selectedBgView.setVisibility(GONE);
        // Reuses the same LayoutParams instance as normalBgView, so editing one view's params
        // edits the other's.
        addView(selectedBgView, layoutParams);

        // Both captions share this one instance, so setTextMargin's two writes land on the same
        // object.
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;

        normalTextView = new TextView(getContext());
        normalTextView.setMaxLines(2);
        normalTextView.setEllipsize(TextUtils.TruncateAt.END);
        addView(normalTextView, layoutParams);

        clickTextView = new TextView(getContext());
        clickTextView.setMaxLines(2);
        clickTextView.setEllipsize(TextUtils.TruncateAt.END);
        addView(clickTextView, layoutParams);
        clickTextView.setAlpha(0.0f);

        vipView = new ImageView(getContext());
        vipView.setVisibility(View.GONE);
        // Sized from two dimension resources and pinned top-right, with a 1 px right margin.
        layoutParams = new LayoutParams((int) getResources().getDimension(R.dimen.dimen_31dp), (int) getResources().getDimension(R.dimen.dimen_16dp));
        layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        layoutParams.setMargins(0, 0, 1, 0);
        addView(vipView, layoutParams);

        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus)
            {
                LogUtils.d("MyInteractButton", "onFocusChange");
                // The listener hears about the focus change before the visuals update.
                if (interactListener != null) {
                    interactListener.onFocusChange(view, hasFocus);
                }
                if (hasFocus) {
                    selectedBgView.setVisibility(View.VISIBLE);
                    // The click animation changes scaleX, not alpha. scaleX stays at 0 after a
                    // click, so the background stays collapsed on later focus.
                    selectedBgView.setAlpha(1.0f);
                    normalTextView.setTextColor(focusedTextColor);

                    // Grows from 1.0x to 1.1x. The unfocus branch shrinks it back, so the two
                    // branches must stay symmetric.
                    AnimationUtil.scaleAnimation(view, 1.0f, 1.1f, 200);
                } else {
                    selectedBgView.setVisibility(View.GONE);
                    normalTextView.setTextColor(normalTextColor);

                    AnimationUtil.scaleAnimation(view, 1.1f, 1.0f, 200);
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
                LogUtils.d("MyInteractButton", "onClick");
                // The listener is notified on every click, even while the animation is running and
                // the click is otherwise ignored.
                if (interactListener != null) interactListener.onClick(v);
                if (animatorSet == null) {
                    initAnimators();
                }
                // Ignores clicks during the roughly 900 ms run (400 ms delay plus 500 ms) rather
                // than restarting it midway.
                if (animatorSet.isRunning()) return;
                animatorSet.start();
            }
        });
    }

    /**
     * Timeline: from 0 to 400 ms the selected background shrinks horizontally to nothing. From 0
     * to 200 ms the normal caption fades out. From 400 to 900 ms the click caption scales from 0
     * to 1 with overshoot. All end values persist after the run.
     */
    private void initAnimators()
    {
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.0f);
        final ObjectAnimator selectedBgViewAnim = ObjectAnimator.ofPropertyValuesHolder(selectedBgView, pvhX);
        selectedBgViewAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        selectedBgViewAnim.setDuration(400);

        final ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(normalTextView, "alpha", 1.0f, 0.0f);
        alphaAnim.setDuration(200);

        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", 0.0f, 1.0f);
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1.0f);

        // Alpha reaches 1 within the first tenth of the interpolated progress and then holds, so
        // the caption is opaque while it is still growing.
        PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofKeyframe("alpha", Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(0.1f, 1f), Keyframe.ofFloat(1f, 1f));

        final ObjectAnimator clickScaleAnim = ObjectAnimator.ofPropertyValuesHolder(clickTextView, pvhScaleX, pvhScaleY, pvhAlpha);
        clickScaleAnim.setInterpolator(new OvershootInterpolator());
        clickScaleAnim.setStartDelay(400);
        clickScaleAnim.setDuration(500);
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(selectedBgViewAnim, alphaAnim, clickScaleAnim);

        // The set ends only after its longest child, the delayed click caption animation, has
        // finished.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);
                if (interactListener != null) interactListener.onAnimEnd();
                LogUtils.d("MyInteractButton", "onAnimationEnd");
            }
        });
    }

    public void setMaxEms(int ems)
    {
        normalTextView.setMaxEms(ems);
        clickTextView.setMaxEms(ems);
    }

    public void setNormalStateBg(Drawable bg)
    {
        normalBgView.setBackgroundDrawable(bg);
    }

    public void setSelectedStateBg(Drawable bg)
    {
        selectedBgView.setBackgroundDrawable(bg);
    }

    /**
     * Gravity is computed from the current text paint, so call setTextSize and setTextWidth first.
     */
    public void setNormalTxt(String txt)
    {
        normalTextView.setText(txt);
        adjustTextGravity(txt, normalTextView);
    }

    public void setClickTxt(String txt)
    {
        clickTextView.setText(txt);
        adjustTextGravity(txt, clickTextView);
    }

    /**
     * Example with textWidth 300: a caption measuring 320 px becomes start-aligned and wraps onto
     * up to two lines. One measuring 250 px is centered. Empty or null text keeps the previous
     * gravity.
     */
    private void adjustTextGravity(String text, TextView textView)
    {
        if (TextUtils.isEmpty(text)) {
            return;
        }

        // Measures the whole string as a single line, ignoring wrapping and maxLines.
        int textWidth = (int)textView.getPaint().measureText(text, 0, text.length());
        LogUtils.d(new Object[]{"MyInteractButton", "textWidth = ", textWidth, "width  = ", this.textWidth});
        if (textWidth > this.textWidth) {
            textView.setGravity(Gravity.CENTER_VERTICAL|Gravity.START);
        } else {
            textView.setGravity(Gravity.CENTER);
        }
    }


    public void setInteractClickListener(InteractButtonListener listener)
    {
        this.interactListener = listener;
    }

    public void setNormalTxtColor(int color)
    {
        normalTextView.setTextColor(color);
        // Remembered so that losing focus can restore it.
        this.normalTextColor = color;
    }

    public void setFocusedTxtColor(int color)
    {
        // Only stored. It takes effect on the next focus gain, not while the button is already
        // focused.
        this.focusedTextColor = color;
    }

    public void setSelectedTxtColor(int color)
    {
        clickTextView.setTextColor(color);
    }

    public void setTextSize(float size)
    {
        // Both sizes are in pixels, not scaled pixels.
        normalTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        clickTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setTextMargin(int left, int top, int right, int bottom)
    {
        LayoutParams params = (LayoutParams) normalTextView.getLayoutParams();
        params.leftMargin = left;
        params.topMargin = top;
        params.rightMargin = right;
        params.bottomMargin = bottom;

        params = (LayoutParams) clickTextView.getLayoutParams();
        params.leftMargin = left;
        params.topMargin = top;
        params.rightMargin = right;
        params.bottomMargin = bottom;
    }

    public void setTextWidth(int width)
    {
        this.textWidth = width;
    }

    public void setVipDrawable(Drawable icon)
    {
        vipView.setImageDrawable(icon);
        // The badge becomes visible on any call, even when the drawable is null.
        vipView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        interactListener = null;
        if (animatorSet != null) {
            // Listeners are removed before cancelling, because cancelling an AnimatorSet reports
            // onAnimationEnd and would otherwise fire the callback.
            animatorSet.removeAllListeners();
            animatorSet.cancel();
            animatorSet = null;
        }
    }
}
