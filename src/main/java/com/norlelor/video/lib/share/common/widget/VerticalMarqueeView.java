/*
 * TextSwitcher that rotates single-line notices vertically. startWithList copies the list, sets
 * the view width to the widest notice and shows the first one. When there are at least two
 * notices, it also applies the in and out animations and posts message 101 every intervalMillis on
 * a main-looper handler. Each message advances noticeIndex, sets the next text (which the switcher
 * animates) and posts the next message. Hiding the view stops the messages, showing it again
 * removes the children and restarts from the first notice, and detaching removes the children and
 * every pending message.
 */
package com.norlelor.video.lib.share.common.widget;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.AnimRes;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A vertical marquee view which using ViewSwitcher to flip text vertically.
 * It can be set notice source which a List<CharSequence> type of variables.
 * Simple Usage:
 * <pre>
 *     VerticalMarqueeView marqueeView = new VerticalMarqueeView(getContext());
 *     List<CharSequence> notices = new ArrayList<>();
 *     // notices.pass the data
 *     marqueeView.startWithList(notices);
 * </pre>
 */
public class VerticalMarqueeView extends TextSwitcher {
    private int noticeIndex;
    private int intervalMillis = 5000; //  interval
    /**
     * Pixel size used both for each TextView (COMPLEX_UNIT_PX) and for the Paint in adjustWidth,
     * so the measured width matches the drawn text.
     */
    private int textSizePx;
    private int textColor;
    private int gravity = Gravity.CENTER;
    @AnimRes
    private int inAnimationRes = R.anim.share_anim_bottom_in;
    @AnimRes
    private int outAnimationRes = R.anim.share_anim_top_out;
    private List<CharSequence> notices = new ArrayList<>();
    /**
     * True from scheduleNext until stopFlipping; while children are present, it makes startMarquee
     * skip a restart.
     */
    private boolean flipping = false;
    /**
     * MarqueeHandler holds this view only through a WeakReference, so queued messages do not keep
     * it alive and are dropped once it is collected.
     */
    private  Handler handler = new MarqueeHandler(Looper.getMainLooper(), this);
    public VerticalMarqueeView(Context context) {
        this(context, null);
    }

    public VerticalMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    private static class MarqueeHandler extends Handler {
        private WeakReference<VerticalMarqueeView> viewRef;

        public MarqueeHandler(Looper mainLooper, VerticalMarqueeView verticalMarqueeView) {
            super(mainLooper);
            this.viewRef = new WeakReference<>(verticalMarqueeView);
        }

        @Override
        public void handleMessage(Message msg) {
            VerticalMarqueeView marqueeView = this.viewRef.get();
            if (marqueeView == null) {
                return;
            }
            switch (msg.what) {
                case 101: {
                    // With 3 notices: index 0 to 1 shows notice 1, 1 to 2 shows notice 2, and 2 to
                    // 3 shows 3 % 3 = 0, after which the index resets to 0, so the order repeats.
                    marqueeView.noticeIndex++;
                    marqueeView.setText(marqueeView.getNotices().get(
                            marqueeView.noticeIndex % marqueeView.getNotices().size()));

                    if (marqueeView.noticeIndex == marqueeView.getNotices().size()) {
                        //reset to notices
                        marqueeView.noticeIndex = 0;
                    }
                    // Each tick posts the next one; the chain ends when stopFlipping removes
                    // message 101 or when the list holds one notice or fewer.
                    marqueeView.scheduleNext();
                    break;
                }
            }
        }
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Size and colour are set before installViewFactory, because setFactory builds the two
        // TextViews at once and createTextView reads these fields.
        textSizePx = ResourceUtil.getDimen(R.dimen.dimen_19dp);
        textColor = ResourceUtil.getColor(R.color.color_b2b2b2);

        installViewFactory();
    }

    private void installViewFactory() {
        ViewSwitcher.ViewFactory viewFactory = new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                return createTextView();
            }
        };
        this.setFactory(viewFactory);
    }

    public void setTextColor(@ColorInt int color) {
        // Stored for TextViews created later and applied to the current children, all of which the
        // factory creates as TextViews.
        textColor = color;
        View child;
        for (int i = 0; i < getChildCount(); i++) {
            child = getChildAt(i);
            if (child != null) {
                ((TextView) child).setTextColor(textColor);
            }
        }
    }

    private TextView createTextView() {
        TextView textView = new TextView(getContext());
        textView.setGravity(gravity);
        textView.setTextColor(textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        textView.setSingleLine();
        textView.setIncludeFontPadding(false);
        return textView;
    }

    /**
     * apply the animation with the passing parameter.
     *
     * @param in  in animation resource
     * @param out out animation resource
     */
    private void applyAnimations(@AnimRes int in, @AnimRes int out) {
        this.setInAnimation(AnimationUtils.loadAnimation(getContext(), in));
        this.setOutAnimation(AnimationUtils.loadAnimation(getContext(), out));
    }

    /**
     * Sets the view width to the widest notice measured at the current text size, so single-line
     * text is not cut off. Layout params are created when none are present yet.
     */
    private void adjustWidth() {
        float width = 0f;
        Paint mPaint = new Paint();
        mPaint.setTextSize(textSizePx);
        for (int i = 0; i < notices.size(); i++) {
            float tempWidth = mPaint.measureText(notices.get(i).toString());
            width = width > tempWidth ? width : tempWidth;
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams((int) width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        params.width = (int) width;
        setLayoutParams(params);
    }

    private void startMarquee(@AnimRes int inRes, @AnimRes int outRes) {
        LogUtils.d("VerticalMarqueeView", "  isFlipping() ", flipping, " notices ", notices
                .toString(), "  view count : ", getChildCount(), "  isShown() :  ", Boolean
                .valueOf(isShown()), "  getNextView() : ", getNextView());
        // Returns while hidden, or while flipping with children present. In that case a repeated
        // startWithList only changes the notices and width, and the running rotation picks up the
        // new list on its next tick.
        if (!isShown() || (flipping && getChildCount() > 0)) {
            return;
        }
        clearAnimation();
        // Children are removed on detach and on becoming shown, so the factory is set again to
        // recreate them before setText.
        if (getChildCount() == 0) {
            installViewFactory();
        }
        setText(notices.get(0));
        // Reset to match the text just set; with a single notice, no animations are applied and
        // nothing is scheduled.
        noticeIndex = 0;
        if (notices.size() > 1) {
            applyAnimations(inRes, outRes);
            stopFlipping();
            scheduleNext();
        }
    }

    private void scheduleNext() {
        if (getNotices().size() > 1) {
            // Clearing queued 101 messages first keeps only one pending tick, whichever path calls
            // this.
            stopFlipping();
            flipping = true;
            handler.sendEmptyMessageDelayed(101, intervalMillis);
        }
    }

    private void setNoticesAndStart(List<CharSequence> notices, @AnimRes int in, @AnimRes int out) {
        if (ListUtils.isEmpty(notices))
            return;
        setNotices(notices);
        startMarquee(in, out);
    }

    private void stopFlipping() {
        flipping = false;
        handler.removeMessages(101);
    }

    public List<CharSequence> getNotices() {
        return notices;
    }

    public void setNotices(List<CharSequence> notices) {
        // Copies the items into the internal list, so later changes to the caller's list do not
        // reach the marquee; the rotation is not restarted here.
        this.notices.clear();
        this.notices.addAll(notices);
        adjustWidth();
    }

    public void startWithList(List<CharSequence> noticeList) {
        setNoticesAndStart(noticeList, inAnimationRes, outAnimationRes);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeAllViews();
        clearAnimation();
        if (handler != null) {
            // Drops every queued message, which ends the rotation.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        LogUtils.d("VerticalMarqueeView", "onVisibilityChanged  : ", visibility, "  isShown() : ", this
                .isShown());
        // isShown is true only when this view and all its ancestors are visible. Children are
        // removed before startMarquee, so it recreates them and starts from the first notice even
        // while flipping is still set.
        if (this.isShown()) {
            if (!ListUtils.isEmpty(notices)) {
                this.removeAllViews();
                startMarquee(inAnimationRes, outAnimationRes);
            }
        } else {
            stopFlipping();
        }
    }
}
