/*
 * Scrolls a single line of text sideways inside a FrameLayout when it is wider than a cap set by
 * max ems. It does this with a private TextView child that holds the text twice with a gap between
 * the copies. setText measures and builds that doubled text, sizes the child and this container,
 * rebuilds the ValueAnimator and schedules a start. The animator's listeners shift the child left
 * and drive the state field that the fading-edge overrides read. A start always waits 1200 ms
 * through startRunnable and happens only while the view is selected and the child reports
 * overflow; focus loss, detach, deselect and a rebuild of the animator end the run and drop any
 * pending start.
 */
package com.norlelor.video.core.uicomponent.witget.textview;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norlelor.video.core.uicomponent.R;
import com.norlelor.video.widget.util.LogUtils;

/**
 * 文字跑马灯View
 */
public class IQMarqueeText extends FrameLayout {

    /**
     * Pause used in two places: as the wait before a scheduled start, and as a hold at the end of
     * each pass that is added to every cycle's duration.
     */
    private static final long MARQUEE_DELAY_TIME = 1200L;
    /**
     * Number of passes per start, since the animator repeats repeatLimit - 1 times, so 2 means two
     * passes. It is read from attribute index 1 and only takes effect the next time initAnimator
     * runs.
     */
    private int repeatLimit = 2;
    private MarqueeTextView textView;
    private String text;
    private boolean disableMarquee;
    private static final int STATE_IDLE = 0;
    private static final int STATE_START = 1;
    private static final int STATE_SCROLLING = 2;
    private static final int STATE_PAUSE = 3;

    private static final String TAG = "IQMarqueeText";

    private int maxEms;
    /**
     * Line height times maxEms, so it stays 0 while maxEms is 0.
     */
    private int maxWidth;

    /**
     * Latest animated offset in pixels. The child is shifted left by this amount, and the left
     * fading edge compares it with the scroll distance.
     */
    private float translationX;

    /**
     * Starts as STATE_PAUSE, so no fading edge shows before the first run. It becomes START when
     * the runnable fires, SCROLLING on animation start and IDLE on end.
     */
    private byte state = STATE_PAUSE;

    /**
     * Set on each start and repeat so that the update listener posts one redraw per pass once the
     * offset passes the scroll distance, which lets the left fade switch off.
     */
    private boolean needInvalidate = false;
    // the marquee only runs while this view is selected
    private boolean selected = false;

    /**
     * Posted with MARQUEE_DELAY_TIME by startMarquee. It builds the animator when it has no values
     * yet and starts it only when it is idle, so a repeated post cannot restart a running pass.
     */
    private Runnable startRunnable = new Runnable() {
        @Override
        public void run() {
            if(animator.getValues() == null)
                initAnimator();
            if(animator != null && !animator.isRunning() && state != STATE_SCROLLING){
                state = STATE_START;
                animator.start();
            }
        }
    };

    private ValueAnimator animator = new ValueAnimator();

    public IQMarqueeText(Context context) {
        this(context, null);
    }

    public IQMarqueeText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IQMarqueeText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read first because initView derives maxWidth from maxEms.
        initAttributes(context, attrs, defStyleAttr);
        initView(attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // Index 0 is max ems (default 0) and index 1 is the repeat limit (default 2).
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IQMarqueeText, defStyleAttr, 0);
        maxEms = a.getInt(0, 0);
        repeatLimit = a.getInt(1, 2);
        a.recycle();
    }

    private void initAnimator() {
        // Ends any running pass, whose end listener resets the offset, and removes a pending start
        // before the values change.
        stopMarquee();
        float scroll = textView.getSpaceWidth();
        float duration = textView.getDuration();

        LogUtils.i(TAG, "initAnimator scroll is ", scroll, ", duration is ", (duration + MARQUEE_DELAY_TIME));
        // The offset moves from 0 to scroll during the first duration ms and then holds. Example:
        // 20 steps of 300 ms give 6000 ms, the total is 7200 ms and the hold keyframe sits at
        // 6000/7200 ≈ 0.83. Scroll equals the gap plus one text copy, so at the end the second
        // copy sits where the first began and the reset to 0 does not jump.
        PropertyValuesHolder animHolder = PropertyValuesHolder.ofKeyframe("translation",
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(duration / (duration + MARQUEE_DELAY_TIME), scroll),
                Keyframe.ofFloat(1.0f, scroll));
        animator.setValues(animHolder);
        animator.setDuration((int) duration + (int) MARQUEE_DELAY_TIME);
        // A limit of 0 yields -1, which ValueAnimator treats as infinite repetition.
        animator.setRepeatCount(repeatLimit - 1);
        animator.setInterpolator(new LinearInterpolator());
        // Listeners are cleared first because this runs on every setText, and otherwise they would
        // pile up.
        animator.removeAllListeners();
        animator.removeAllUpdateListeners();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation.getAnimatedValue("translation") == null) {
                    LogUtils.e(TAG, "animation.getAnimatedValue is null");
                    return;
                }
                translationX = (float) animation.getAnimatedValue("translation");
                textView.setTranslationX(-translationX);
                // Past this offset the left fade turns off, so the view is invalidated once per
                // pass to redraw the edge.
                if (translationX >= textView.getScrollDistance()) {
                    if (needInvalidate) {
                        needInvalidate = false;
                        postInvalidate();
                    }
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                LogUtils.d(TAG, "onAnimationStart~~");
                state = STATE_SCROLLING;
                needInvalidate = true;
                postInvalidate();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                LogUtils.d(TAG, "onAnimationEnd~~");
                state = STATE_IDLE;
                // Reset so the original text shows in place after the last pass.
                textView.setTranslationX(0f);
                translationX = 0f;
                postInvalidate();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                LogUtils.d(TAG, "onAnimationRepeat~~");
                needInvalidate = true;
                postInvalidate();
            }
        });
    }

    @SuppressLint("ResourceAsColor")
    private void initView(AttributeSet attrs) {
        // The edges only show when the strength overrides below return a non-zero value.
        setHorizontalFadingEdgeEnabled(true);
        // The child gets the same attrs, so XML text attributes apply to it as well.
        textView = new MarqueeTextView(getContext(), attrs);
        textView.setTextSize(20f);
        textView.setSingleLine();
        // a max ems attribute caps the width as setMaxEms does
        maxWidth = textView.getLineHeight() * maxEms;
        // The text width is still 0 here because no text has been set yet; setText resizes the
        // child.
        LayoutParams params = new LayoutParams(textView.getTextWidth(), LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        addView(textView, params);
        //设置setWillNotDraw(false)
        if (getBackground() == null) {
            // Without a background the container's own draw pass is skipped, and the fading edges
            // are painted in that pass.
            setWillNotDraw(false);
        }
    }

    @Override
    protected float getLeftFadingEdgeStrength() {
        // Left fade shows only while scrolling and before the offset passes the scroll distance.
        if (state == STATE_SCROLLING && translationX <= textView.getScrollDistance()) {
            return 0.5f;
        }
        return 0f;
    }

    @Override
    protected float getRightFadingEdgeStrength() {
        // The right edge fades both during a run and after it ends.
        if (state == STATE_SCROLLING || state == STATE_IDLE) {
            return 0.5f;
        }
        return 0f;
    }

    /**
     * Assumes layout params are already attached; the width is capped by maxWidth, which stays 0
     * until a max ems is given (the attribute or setMaxEms).
     */
    private void updateWidth() {
        // Example: 10 ems at a line height of 30 give 300, so text 900 wide leaves the container
        // 300 wide.
        int width = Math.min(maxWidth, textView.getTextWidth());
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = width;
    }

    public boolean isMarqueeRunning() {
        return state == STATE_SCROLLING;
    }

    @Override
    public boolean isShown() {
        // Reports only the child's visibility, not that of ancestors; setVisibility keeps the two
        // in step.
        return textView != null && textView.getVisibility() == VISIBLE;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            // Regaining focus schedules a fresh delayed start, and losing it ends the pass.
            startMarquee();
        } else {
            stopMarquee();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startMarquee();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops before super so that no delayed start stays queued against a detached view.
        stopMarquee();
        super.onDetachedFromWindow();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        this.selected = selected;
        if (selected) {
            startMarquee();
        } else {
            stopMarquee();
        }
    }

    public void setMaxEms(int maxEms) {
        // Non-positive values are ignored and the previous cap is kept. setTextSize also calls
        // this to recompute the cap with a new line height.
        if (maxEms > 0) {
            this.maxEms = maxEms;
            maxWidth = textView.getLineHeight() * this.maxEms;
            updateWidth();
        }
    }

    public void setRepeatLimit(int repeatLimit) {
        // Has no effect on the current animator until setText rebuilds it.
        this.repeatLimit = repeatLimit;
    }

    private void startMarquee() {
        LogUtils.i(TAG, "start marquee,IsMarquee = ", textView.isMarquee());
        // Both selection and overflow are needed. No earlier post is removed here, so the
        // isRunning check in startRunnable ignores a duplicate post.
        if (selected && textView.isMarquee()) {
            postDelayed(startRunnable, MARQUEE_DELAY_TIME);
        }
    }

    private void stopMarquee() {
        LogUtils.i(TAG, "stop marquee.");
        // end() runs the end listener, which sets IDLE and returns the child to offset 0.
        if(animator != null && animator.isRunning())
            animator.end();
        removeCallbacks(startRunnable);
    }

    public boolean shouldMarquee() {
        return textView != null && textView.isMarquee();
    }

    public void setText(CharSequence text, boolean disableMarquee) {
        // The same text is skipped, so setting it again does not restart the marquee.
        if (text == null || text.equals(this.text)) {
            return;
        }

        this.text = text.toString();
        // Kept so that setTextSize can reapply the text with the same choice.
        this.disableMarquee = disableMarquee;
        // maxWidth must be set (the max ems attribute or setMaxEms) beforehand, otherwise almost
        // any non-empty text counts as overflowing.
        textView.setMarqueeText(this.text, maxWidth, disableMarquee);
        // The child takes the full width of the doubled text so it is not clipped; the container
        // then caps how much is visible.
        textView.getLayoutParams().width = textView.getTextWidth();
        updateWidth();
        // Rebuilt because the scroll distance and the duration depend on the new text.
        initAnimator();
        startMarquee();
        textView.requestLayout();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        textView.setVisibility(visibility);
    }

    public void setTextSize(int unit, float size) {
        textView.setTextSize(unit, size);
        // The line height has changed, so the ems cap is recomputed.
        setMaxEms(maxEms);
        if (text != null) {
            String current = text;
            // Cleared so that setText's equality check does not skip the re-measure.
            text = null;
            setText(current, disableMarquee);
        }
    }

    public void setTextColor(@ColorInt int color) {
        textView.setTextColor(color);
    }

    @SuppressLint("AppCompatCustomView")
    private static class MarqueeTextView extends TextView {

        /**
         * Milliseconds of scrolling per step counted in repeatCount.
         */
        private static final int MOVE_DELAY_TIME = 300;

        /**
         * Character count of one text copy plus the gap. Multiplied by 300 ms it gives the
         * scrolling part of a pass.
         */
        private int repeatCount;
        /**
         * Width the child needs: the plain text, or text plus gap plus text when scrolling.
         */
        private int width;//text width
        /**
         * Text width plus a sixth of maxWidth; past this offset the left fade turns off.
         */
        private float scrollDistance;
        /**
         * Despite its name, this is the gap plus one text width, which is the distance the
         * animator scrolls.
         */
        private float spaceWidth;

        private boolean marquee = false;

        private TextPaint paint = getPaint();

        public MarqueeTextView(Context context, @Nullable AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public MarqueeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public boolean isMarquee() {
            return marquee;
        }

        public void setMarqueeText(String text, int maxWidth, boolean disableMarquee) {
            if (text == null) {
                return;
            }

            float textWidth = paint.measureText(text);

            if (textWidth <= maxWidth || disableMarquee) {
                this.marquee = false;
                width = (int) textWidth;
                setText(text);
                return;
            }

            this.marquee = true;

            // The gap is about a third of maxWidth. Example: a maxWidth of 300 and a 10 px space
            // give 100 / 10 = 10 spaces.
            int randomSpace = maxWidth / 3;
            int spaceCount;

            float spaceWidth = paint.measureText(" ");

            if (spaceWidth == 0) {
                // Fallback when a space measures 0, which avoids dividing by a zero width.
                spaceCount = 5;
            } else {
                spaceCount = (int) (randomSpace / spaceWidth);
            }

            // distance to scroll: the gap plus one copy of the text
            this.spaceWidth = spaceWidth * spaceCount + textWidth;
            // Example: text 400 px wide and 10 chars long, with 10 spaces of 10 px. This gives
            // spaceWidth 500, width 900, scrollDistance 400 + 50 = 450 and repeatCount 20.
            this.width = (int) (this.spaceWidth + textWidth);
            this.scrollDistance = textWidth + maxWidth / 6f;
            this.repeatCount = text.length() + spaceCount;

            buildText(text, spaceCount);

        }

        /**
         * Two copies joined by spaceCount spaces, so the second copy follows the first while
         * scrolling.
         */
        private void buildText(String text, int spaceCount) {
            StringBuilder builder = new StringBuilder();
            builder.append(text);
            for (int i = 0; i < spaceCount; i++) {
                builder.append(" ");
            }
            builder.append(text);
            setText(builder.toString());
        }

        public int getTextWidth() {
            return width;
        }

        public float getScrollDistance() {
            return scrollDistance;
        }

        public int getDuration() {
            return repeatCount * MOVE_DELAY_TIME;
        }

        public float getSpaceWidth() {
            return spaceWidth;
        }
    }
}
