/*
 * Draws a shimmer image that sweeps from left to right over the layout's children, clipped to a
 * slanted rounded shape. initPaints loads the image and paints. onSizeChanged builds the mask
 * bitmap for the current size and sets the end position. startShimmer creates an endless animator
 * on first use, and each update moves translateX and triggers a redraw. dispatchDraw draws the
 * children first, then composites the image at translateX through the mask. When needAnimation is
 * false, initPaints is skipped and each shimmer method returns early.
 */
package com.norlelor.video.app.player.multiscene.common.ui;

import android.animation.Keyframe;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class MenuShimmerLinearLayout extends LinearLayout {
    private final String logTag = "MenuShimmerLinearLayout@" + Integer.toHexString(hashCode());

    /**
     * startX is minus the image width, so the image starts fully left of the view, and endX is the
     * view width, so it ends fully right of it. translateX is the image's current left edge.
     */
    private float startX, endX, translateX;
    private Bitmap shimmerBitmap, maskBitmap;
    private Paint bitmapPaint, maskPaint;
    private ValueAnimator shimmerAnimator;
    private PorterDuffXfermode xfermode;
    private Path maskPath;

    /**
     * Corner radii for the mask. They are read only when onSizeChanged builds the mask, so a
     * change shows only after the next size change.
     */
    protected int mLeftRadius = ResourceUtil.getDimen(R.dimen.dimen_12dp);
    protected int mRightRadius = ResourceUtil.getDimen(R.dimen.dimen_12dp);

    /**
     * Set only by the constructor that takes a boolean; the other constructors leave it true.
     */
    boolean needAnimation = true;

    public MenuShimmerLinearLayout(Context context) {
        this(context, null);
    }

    public MenuShimmerLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * With needAnimation false, initPaints is skipped and the bitmaps, paints and path stay null.
     * Each place that uses them is guarded by needAnimation.
     */
    public MenuShimmerLinearLayout(Context context, boolean needAnimation) {
        super(context, null, 0);
        this.needAnimation = needAnimation;
        if (needAnimation) {
            initPaints();
        }
    }

    public MenuShimmerLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        LogUtils.d(logTag, "init(): mNeedAnimation:", needAnimation);

        shimmerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.vip_animation);

        startX = -shimmerBitmap.getWidth(); // 开始位置：toLeft
        translateX = startX;

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setDither(true);
        bitmapPaint.setFilterBitmap(true); // 双线过滤

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setDither(true);
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setColor(Color.WHITE);
        maskPaint.setFilterBitmap(true); // 双线过滤

        // DST_IN keeps pixels already drawn only where the source is opaque, scaled by the source
        // alpha.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

        maskPath = new Path();
    }

    private void createMask() {
        // The mask matches the view's size and is opaque only where drawSlantedBackground paints.
        maskBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas maskCanvas = new Canvas(maskBitmap);
        ViewUtils2.drawSlantedBackground(maskCanvas, maskPaint, maskPath, getWidth(), getHeight(), mLeftRadius, mRightRadius);
    }

    private void createAnimator() {
        // startX and endX are copied into the keyframes here. A later size change updates endX but
        // not an animator that already exists, and endX is still 0 if no size change has happened
        // yet.
        shimmerAnimator = ValueAnimator.ofPropertyValuesHolder(PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X, Keyframe.ofFloat(0, startX), Keyframe.ofFloat(1, endX)));
        shimmerAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        // Each sweep takes 5000 ms and restarts from startX.
        shimmerAnimator.setDuration(5000);
        shimmerAnimator.setRepeatCount(ValueAnimator.INFINITE);
        shimmerAnimator.setRepeatMode(ValueAnimator.RESTART);

        shimmerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                translateX = (float) animation.getAnimatedValue();
                // postInvalidate is used so that a redraw can be requested from any thread.
                postInvalidate(); // 触发重绘
            }
        });
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // Skipped until a mask exists, that is, before the first non-zero size.
        if (needAnimation && maskBitmap != null) {
            // 所有元素绘制到一个图层上
            int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), bitmapPaint, Canvas.ALL_SAVE_FLAG);

            // 绘制移动图片
            int top = (getHeight() - shimmerBitmap.getHeight()) / 2;
            // top centres the image vertically. For example, a 60 px high view and a 40 px high
            // image give top = 10.
            canvas.drawBitmap(shimmerBitmap, translateX, top, bitmapPaint);

            // 设置图片融合区域，使显示效果和mask遮罩图一样
            bitmapPaint.setXfermode(xfermode);
            // Drawing the mask with DST_IN over the layer keeps shimmer pixels only inside the
            // slanted shape. The xfermode is reset right after because the same paint draws the
            // image on the next frame.
            canvas.drawBitmap(maskBitmap, 0, 0, bitmapPaint);
            bitmapPaint.setXfermode(null);

            // Restoring the layer composites the clipped shimmer onto the children that
            // super.dispatchDraw drew.
            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling on detach stops the animator from posting redraws; startShimmer can start it
        // again.
        if (null != shimmerAnimator && shimmerAnimator.isRunning()) {
            shimmerAnimator.cancel();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        LogUtils.d(logTag, "onSizeChanged(): mNeedAnimation:", needAnimation);
        if (!needAnimation) {
            return;
        }

        // A zero width or height skips the mask, because Bitmap.createBitmap rejects sizes of
        // zero.
        if (w > 0 && h > 0) {
            createMask(); // 创建遮罩图片
        }
        endX = w; // 结束位置：toRight
    }

    public void startShimmer() {
        if (!needAnimation) {
            return;
        }

        // Posted, so the animator is created and started on the view's thread. A running animator
        // is cancelled first, so the sweep restarts from startX.
        post(new Runnable() {
            @Override
            public void run() {
                if (null == shimmerAnimator) { // 惰性创建动画
                    createAnimator();
                } else if (shimmerAnimator.isRunning()) { // 重置状态
                    shimmerAnimator.cancel();
                }
                shimmerAnimator.start();
            }
        });
    }

    public void stopShimmer() {
        if (!needAnimation) {
            return;
        }

        if (null != shimmerAnimator && shimmerAnimator.isRunning()) {
            shimmerAnimator.cancel();
        }
        // Resetting to startX places the image fully left of the view, so the redraw shows no
        // shimmer.
        translateX = startX;
        postInvalidate();
    }
}
