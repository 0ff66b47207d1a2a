/*
 * Animates a row of nine rounded vertical bars that grow and shrink at random around the view's
 * vertical centre, like a music level meter. startAnim reads the laid-out size, spaces the bars
 * evenly, gives each one an AnimBar with its own height limits and a RectF at the same index in
 * barRects. A looping ValueAnimator then rewrites each bar's top and bottom on every fifth update
 * and invalidates, and onDraw paints the rects. startAnim needs the view already laid out because
 * it uses getWidth and getHeight, and stopAnim ends the loop.
 */
package com.norlelor.video.player.feature.airecognize.ui.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BgmGuideAnimView extends View {
    private ValueAnimator animator;
    private int barColor = Color.parseColor("#0dffdc");
    /**
     * Also serves as the corner radius in onDraw and as the unit for each bar's minimum height.
     */
    private int barWidth = ResourceUtil.getDimen(R.dimen.dimen_3dp);
    private int barSpacing;//每根条形之间的间隔
    private int barCount;//一共有几根

    private Paint paint = new Paint();
    /**
     * barNum fixes both the loop count in startAnim and the number of gaps used for spacing; the
     * switch there gives limits for indexes 0 to 8.
     */
    private int viewWidth, viewHeight, barNum = 9;

    /**
     * Counts every animator update and is never reset, so the one-in-five throttle carries across
     * restarts.
     */
    private int frameCount = 0; // 记录帧数量

    // 存放每根bar的位置和高短的集合
    private List<AnimBar> bars;

    // 存放每个bar的Rect
    private ArrayList<RectF> barRects;

    /**
     * 每个bar的上下左右位置，以及高度的最大最小值
     */
    private final class AnimBar {
        /**
         * Each bar has its own Random, used by the update listener to pick a new half-height.
         */
        private Random random = new Random();

        public float left;
        public float right;
        public float top;
        public float bottom;
        /**
         * 当前bar最小的高度，用来做边际控制
         */
        public float minSize;
        /**
         * 当前bar最大的高度，用来做边际控制
         */
        public float maxSize;

        public AnimBar(float left, float right, float top, float buttom, float minSize, float maxSize) {
            this.left = left;
            this.right = right;
            this.top = top;
            this.bottom = buttom;
            this.bottom = buttom;
            this.minSize = minSize;
            this.maxSize = maxSize;
        }

        public float nextRandom() {
            return random.nextFloat();
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }

    public BgmGuideAnimView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    private void init() {
        paint.setStrokeWidth(barWidth);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(barColor);

        barRects = new ArrayList<>();
        bars = new ArrayList<>();
    }


    /**
     * Draws nothing until startAnim has filled barRects; each rect is rounded with barWidth as
     * both corner radii.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < barRects.size(); i++) {
            RectF rect = barRects.get(i);
            canvas.drawRoundRect(rect, barWidth, barWidth, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // 设置内容的宽高
        int contentWidth = ResourceUtil.getDimen(R.dimen.dimen_100dp);
        int contentHeight = ResourceUtil.getDimen(R.dimen.dimen_100dp);

        // An AT_MOST spec, as for wrap_content, falls back to a 100dp content size on that axis;
        // when both specs are exact, the size measured by super is kept.
        if (widthSpecMode == MeasureSpec.AT_MOST && heightSpecMode == MeasureSpec.AT_MOST) {
            // 宽高都是最大模式
            setMeasuredDimension(contentWidth, contentHeight);
        } else if (widthSpecMode == MeasureSpec.AT_MOST) {
            // 宽最大
            setMeasuredDimension(contentWidth, heightSize);
        } else if (heightSpecMode == MeasureSpec.AT_MOST) {
            // 高最大
            setMeasuredDimension(widthSize, contentHeight);
        }
    }

    /**
     * 开启动画
     */
    public void startAnim() {
        LogUtils.d("Player/Ui/BgmGuideAnimView", "startAnim");
        viewWidth = getWidth();
        viewHeight = getHeight();
        if (barCount == 0) {
            barCount = (viewWidth + barWidth) / (barSpacing + barWidth);
        }
        barCount = barNum + 1;
        // Splits the free width into barNum + 1 equal gaps; e.g. width 300 and barWidth 3 give
        // (300 - 27) / 10 = 27, so bar i starts at 27 + 30 * i.
        barSpacing = (viewWidth - barWidth * barNum) / (barNum + 1);
        bars.clear();
        barRects.clear();
        AnimBar bar;
        for (int i = 0; i < barNum; i++) {
            // Left and right are given the same x; the RectF below adds barWidth to the right edge
            // to give the bar its width, and top and bottom stay 0 until the first update.
            bar = new AnimBar(barSpacing + (barWidth + barSpacing) * i, (barWidth + barSpacing) * i + barSpacing, 0, 0, 0, 0);
            bars.add(bar);
            //设置最小和最大高度
            switch (i) {
                case 0:
                    bar.minSize = barWidth * 1;
                    bar.maxSize = viewHeight * 0.25f;
                    break;
                case 1:
                    bar.minSize = barWidth * 2;
                    bar.maxSize = viewHeight * 0.5f;
                    break;
                case 2:
                    bar.minSize = barWidth * 3;
                    bar.maxSize = viewHeight * 0.25f;
                    break;
                case 3:
                    bar.minSize = barWidth * 5;
                    bar.maxSize = viewHeight * 0.5f;
                    break;
                case 4:
                    bar.minSize = barWidth * 8;
                    bar.maxSize = viewHeight * 1f;
                    break;
                case 5:
                    bar.minSize = barWidth * 1;
                    bar.maxSize = viewHeight * 0.6f;
                    break;
                case 6:
                    bar.minSize = barWidth * 2;
                    bar.maxSize = viewHeight * 0.2f;
                    break;
                case 7:
                    bar.minSize = barWidth * 1;
                    bar.maxSize = viewHeight * 0.4f;
                    break;
                case 8:
                    bar.minSize = barWidth * 2;
                    bar.maxSize = viewHeight * 0.3f;
                    break;

                default:
                    bar.minSize = 0;
                    bar.maxSize = viewHeight;
                    break;
            }
            // Starts with zero height, so the bars appear only after the first throttled update.
            barRects.add(new RectF(bar.left, bar.top, bar.right + barWidth, bar.bottom));
        }
        animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        // The animated value itself is never read; the 5 second infinite linear loop only supplies
        // a steady stream of update callbacks.
        animator.setDuration(5000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                frameCount++;

                // Only every fifth callback moves the bars, slowing the flicker to a fraction of
                // the frame rate.
                if (frameCount % 5 != 0) {
                    return;
                }
                //改变bar的top和bottom
                for (int i = 0; i < bars.size(); i++) {
                    AnimBar bar = bars.get(i);
                    //random[0~1] * (最大值-最小值) / 2
                    float tmpSize = (bar.maxSize - bar.minSize) / 2.0f * bar.nextRandom();
                    //控制范围
                    if (tmpSize < bar.minSize / 2.0f) {
                        tmpSize = bar.minSize / 2.0f;
                    }
                    // Top and bottom sit the same distance either side of the view's middle, so
                    // the bar grows up and down evenly.
                    bar.top = viewHeight / 2.0f - tmpSize;
                    bar.bottom = viewHeight / 2.0f + tmpSize;

                    barRects.get(i).top = bar.top;
                    barRects.get(i).bottom = bar.bottom;
                }
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * 结束动画
     */
    public void stopAnim() {
        LogUtils.d("Player/Ui/BgmGuideAnimView", "stopAnim");
        // Does nothing if no animation is running; dropping the listeners and the reference means
        // the next startAnim builds a new animator.
        if (animator != null) {
            animator.end();
            animator.cancel();
            animator.removeAllListeners();
            animator = null;
        }
    }

}
