/*
 * Shows a one-line subtitle that periodically slides up to the next string of a list, using two
 * stacked TextViews that swap roles. addInTileGroup places this view over a tile group's subtitle
 * tile inside a FrameLayout and copies a background. setDataList then fills the TextViews and
 * picks the start position. startAnimation runs one transition and, while status stays RUNNING, a
 * main-looper handler message restarts it after a pause; stopAnimation and detaching from the
 * window cancel both the animator and the pending message. When the group has no subtitle tile,
 * status becomes CAN_NOT_SHOW, and loading data, starting and stopping do nothing until the next
 * addInTileGroup.
 */
package com.norlelor.video.lib.share.uikit2.view.barrage.bottomscroll;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norlelor.tileui.group.TileGroup;
import com.norlelor.tileui.tile.TextTile;
import com.norlelor.tileui.tile.Tile;
import com.norlelor.video.widget.util.LogUtils;

import java.util.List;

public class BottomScrollView extends ViewGroup {
    final String logTag = "BottomScrollView@" + Integer.toHexString(hashCode());
    /**
     * Always two slots: one holds the TextView on screen and the other holds the incoming one;
     * visibleIndex and hiddenIndex say which is which.
     */
    private View[] textViews;
    private List<String> dataList;
    /**
     * Index into dataList of the title shown, or about to be shown once a transition has started;
     * it wraps back to 0 after the last entry.
     */
    private int currentPosition;
    private long animationDuration = 300;
    private long pauseDuration = 1500;
    private AnimationCallback animationCallback;
    private String currentSubTitle = "";
    /**
     * Always 0 and 1 in some order; onAnimationEnd swaps them after every transition.
     */
    private short visibleIndex;
    private short hiddenIndex;
    private static final int subTitleColor = Color.parseColor("#E65825");

    public interface AnimationCallback {

        void onSubTitleShown(String subTitle);
    }

    public BottomScrollView(Context context) {
        this(context, null);
    }

    public BottomScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Clipping is off so that a TextView shifted by translationY during a transition is still
        // drawn outside this view's bounds.
        setClipChildren(false);
        setClipToPadding(false);
        textViews = new View[2];
    }

    public void addInTileGroup(TileGroup tileGroup, FrameLayout frameLayout, boolean firstBind) {
        Tile subTitle = tileGroup.getTile("ID_SUB_TITLE");
        Tile bgTile = tileGroup.getTile("ID_TITLE_BG");


        // stopAnimation does nothing while the status is CAN_NOT_SHOW, so the status is reset to
        // STOP here as well; otherwise a view that once lacked a subtitle could never show again.
        stopAnimation();
        status = Status.STOP;
        if (subTitle != null) {
            currentSubTitle = ((TextTile) subTitle).getText();
            // The view takes the subtitle tile's size and top offset, so it sits exactly over that
            // tile in the frame.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(subTitle.getWidth(), subTitle.getHeight());
            lp.topMargin = subTitle.getTop();
            if (firstBind) {
                frameLayout.addView(this, lp);
                LogUtils.d(logTag, "addInTileGroup addView", "sutTile Top=", subTitle.getTop());
            } else {
                frameLayout.updateViewLayout(this, lp);
                LogUtils.d(logTag, "addInTileGroup updateView", "sutTile Top=", subTitle.getTop());
            }
            Drawable background = null;
            // The title background tile is tried first and the subtitle tile second, and the light
            // grey colour is the fallback; newDrawable gives this view its own drawable instance
            // instead of the tile's.
            if (bgTile != null && bgTile.getBackground().getConstantState() != null) {
                background = bgTile.getBackground().getConstantState().newDrawable();
            }
            if (background == null && subTitle.getBackground().getConstantState() != null) {
                background = subTitle.getBackground().getConstantState().newDrawable();
            }
            setBackgroundDrawable(background == null ? new ColorDrawable(Color.parseColor("#f8f8f8")) : background);
        } else {
            status = Status.CAN_NOT_SHOW;
        }
    }

    /**
     * Returns -1 when there is no subtitle tile to cover, so callers do not store a position that
     * was never shown.
     */
    public int getCurrentShowPosition() {
        if (status == Status.CAN_NOT_SHOW) {
            return -1;
        }
        return currentPosition;
    }

    public String getCurrentSubTitle() {
        return currentSubTitle;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    private enum Status {
        /**
         * Set by addInTileGroup when the tile group has no subtitle tile; it makes setDataList,
         * startAnimation and stopAnimation return early.
         */
        CAN_NOT_SHOW,

        STOP,

        RUNNING,

    }

    private Status status = Status.STOP;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every child is placed at the top-left corner, so both TextViews overlap, and only
        // translationY and alpha separate them during a transition.
        for (int i = 0; i < getChildCount() ; i++) {
            View child = getChildAt(i);
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This view takes exactly the sizes it is offered and passes the same specs to each child.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount() ; i++) {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }

        setMeasuredDimension(width, height);
    }

    public void setAnimationCallback(AnimationCallback animationCallback) {
        this.animationCallback = animationCallback;
    }

    /**
     * pauseDuration is read each time a transition ends, but animationDuration reaches the
     * animator only when startAnimation first builds it.
     */
    public void setAnimationTime(long pauseDuration, long animationDuration) {
        this.animationDuration = animationDuration;
        this.pauseDuration = pauseDuration;
    }

    /**
     * A null or empty list is still stored before the early return, so a later startAnimation also
     * returns without animating.
     */
    public void setDataList(List<String> dataList, TileGroup tileGroup, int position) {
        if (status == Status.CAN_NOT_SHOW) {
            return;
        }
        this.dataList = dataList;
        if (dataList == null || dataList.isEmpty()) {
            LogUtils.e("BottomScrollView", "data list is empty");
            return;
        }

        TextTile subTitle = tileGroup.getTextTile("ID_SUB_TITLE");

        // Existing children are reused on later calls, so at most two TextViews are ever added to
        // this view.
        int index = 0;
        for (int i = 0; i < getChildCount() && index < textViews.length; i++) {
            textViews[index++] = getChildAt(i);
        }

        while (index < textViews.length) {
            TextView textView = new TextView(getContext());
            textView.setBackgroundColor(0);
            // The subtitle tile's padding is copied both as text padding and as layout margins.
            textView.setPadding(subTitle.getPaddingLeft(), subTitle.getPaddingTop(), subTitle.getPaddingRight(), subTitle.getPaddingBottom());
            textViews[index++] = textView;
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = subTitle.getPaddingLeft();
            lp.topMargin = subTitle.getPaddingTop();
            lp.rightMargin = subTitle.getPaddingRight();
            lp.bottomMargin = subTitle.getPaddingBottom();

            // Unit 0 means pixels, so the tile's font size is applied unchanged.
            textView.setTextSize(0, subTitle.getFontSize());

            textView.setTextColor(subTitleColor);

            textView.setIncludeFontPadding(false);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setSingleLine();

            addView(textView, lp);
        }

        // Negative positions become 0 and large ones wrap; for example position 5 with 3 titles
        // gives 5 % 3 = 2.
        currentPosition = Math.max(position, 0);
        currentPosition = currentPosition % this.dataList.size();

        currentSubTitle = this.dataList.get(currentPosition);
        // The roles are reset, so slot 0 always shows the current title and slot 1 starts
        // invisible.
        visibleIndex = 0;
        hiddenIndex = 1;
        ((TextView)textViews[visibleIndex]).setText(currentSubTitle);
        textViews[visibleIndex].setAlpha(1f);
        textViews[hiddenIndex].setAlpha(0f);
        LogUtils.d(logTag, "set dataList ,currentPosition=", currentPosition);
    }

    /**
     * Bound to the main looper, so the delayed restart runs on the UI thread that owns the
     * TextViews.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ANIM_PAUSE_COMPLATE:
                    // Skipped when stopAnimation ran during the pause, because the status is then
                    // no longer RUNNING.
                    if (status == Status.RUNNING) {
                        startAnimation();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    private static final int ANIM_PAUSE_COMPLATE = 0x0800;

    private ValueAnimator animator;

    public synchronized void startAnimation() {
        if (status == Status.CAN_NOT_SHOW) {
            return;
        }
        // Cancels a transition in progress and any pending restart before starting fresh; that
        // cancel ends the animation while the status is STOP, so no second restart is posted.
        stopAnimation();
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        // Built once and reused, with its listeners reading the current index fields, so the
        // swapped roles apply on every run.
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0, 1);
            animator.setDuration(animationDuration);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float v = (float)animation.getAnimatedValue();
                    // With a measured height of 40, v = 0.5 gives diff 10: the outgoing view sits
                    // at -10 with alpha clamped to 0, and the incoming view sits at 20 - 10 = 10
                    // with alpha 0.5.
                    float diff = (textViews[0].getMeasuredHeight()>>1) * v;
                    textViews[visibleIndex].setTranslationY(-diff);
                    // The outgoing text is fully transparent by v = 1/3, before the incoming text
                    // has risen halfway.
                    float alpha = 1 - 3 * v;
                    textViews[visibleIndex].setAlpha(alpha < 0 ? 0 : alpha);
                    float enterY = (textViews[0].getMeasuredHeight()>>1) - diff;
                    textViews[hiddenIndex].setTranslationY(enterY > 0 ? enterY : 0);
                    textViews[hiddenIndex].setAlpha(v);
                }
            });

            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (animationCallback != null) {
                        animationCallback.onSubTitleShown(currentSubTitle);
                    }

                    // Roles are swapped and alphas settled, so a cancel that ends early still
                    // shows the title that the position already points to.
                    short lastVisible = visibleIndex;
                    visibleIndex = hiddenIndex;
                    hiddenIndex = lastVisible;
                    textViews[visibleIndex].setAlpha(1f);
                    textViews[hiddenIndex].setAlpha(0f);

                    // Translations are reset after the swap, so both views sit back at the
                    // top-left corner ready for the next run.
                    for (View view : textViews) {
                        view.setTranslationY(0);
                    }

                    // Only a running cycle schedules the next slide; any older pending message is
                    // dropped so that just one restart is queued.
                    if (status == Status.RUNNING) {
                        if (handler.hasMessages(ANIM_PAUSE_COMPLATE)) {
                            handler.removeMessages(ANIM_PAUSE_COMPLATE);
                        }
                        handler.sendEmptyMessageDelayed(ANIM_PAUSE_COMPLATE, pauseDuration);
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // The next title is chosen and written into the hidden view as the slide
                    // begins, so currentSubTitle already names the incoming text during the slide.
                    currentPosition = (currentPosition + 1) % dataList.size();
                    ((TextView)textViews[hiddenIndex]).setText(dataList.get(currentPosition));
                    currentSubTitle = dataList.get(currentPosition);

                }
            });
        }

        animator.start();
        LogUtils.d(logTag, "anim start");
        status = Status.RUNNING;
    }

    public void stopAnimation() {
        // Stopping is a no-op when the view is already stopped or cannot show, so repeated calls
        // from focus loss, pause and detachment are harmless.
        if (status == Status.STOP) {
            return;
        }
        if (status == Status.CAN_NOT_SHOW) {
            return;
        }
        // The status changes before cancel, so the onAnimationEnd that cancel triggers sees STOP
        // and does not queue another restart.
        status = Status.STOP;
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        if (handler.hasMessages(ANIM_PAUSE_COMPLATE)) {
            handler.removeMessages(ANIM_PAUSE_COMPLATE);
        }
        LogUtils.d(logTag, "anim stop");
    }
}
