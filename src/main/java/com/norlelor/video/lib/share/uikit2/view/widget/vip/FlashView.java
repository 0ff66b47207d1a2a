/*
 * Shows a light image that sweeps once across a pill-shaped strip. The layout places the square
 * light image followed by an empty spacer flashDistance wide, and onDraw clips the canvas to a
 * half circle, a rectangle and a half circle lying to the right of the image. startAnimation
 * posts, after 500 ms on the main looper, a one-second accelerating move of the image to the right
 * by imageSize + flashDistance; the image is hidden when that move ends or is cancelled.
 * stopAnimation drops the pending post and ends a running move, unBindAnimation also discards the
 * animator on the main thread, and onBind and onUnbind restore and clear the image drawable.
 */
package com.norlelor.video.lib.share.uikit2.view.widget.vip;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norlelor.uikit.view.IViewLifecycle;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class FlashView extends LinearLayout implements IViewLifecycle {

    /**
     * imageSize is both the side of the light image and the height of the spacer; flashDistance is
     * the spacer width and the strip's length.
     */
    private int imageSize;
    private float arcRadius;
    private Path clipPath;

    private RectF leftArcBounds;
    private RectF middleBounds;
    private RectF rightArcBounds;
    private PaintFlagsDrawFilter drawFilter;
    private ImageView lightImage;
    /**
     * Bound to the main looper, so the delayed start and the cleanup in unBindAnimation run on the
     * UI thread.
     */
    private Handler handler;
    private int flashDistance;
    private Runnable startRunnable;
    ObjectAnimator flashAnimator;

    private static final String TAG = "FlashView";

    public FlashView(Context context) {
        this(context, null);
    }

    public FlashView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlashView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        imageSize = ResourceUtil.getDimen(R.dimen.dimen_140dp);
        arcRadius = ResourceUtil.getDimen(R.dimen.dimen_29dp);
        flashDistance = ResourceUtil.getDimen(R.dimen.dimen_302dp);
        handler = new Handler(Looper.getMainLooper());
        initView();
    }

    private void initView() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Without this a LinearLayout skips onDraw, and the clip would never be set.
        setWillNotDraw(false);
        lightImage = new ImageView(getContext());
        LayoutParams lightImageLayoutParams = new LayoutParams(imageSize, imageSize);
        lightImageLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        lightImage.setScaleType(ImageView.ScaleType.FIT_XY);
        lightImage.setImageResource(R.drawable.share_vipinfo_login_btn_light);
        addView(lightImage, lightImageLayoutParams);

        // An empty spacer that makes the row imageSize + flashDistance wide, which is the span the
        // light travels and the clip covers.
        View view = new ImageView(getContext());
        LayoutParams imageParams = new LayoutParams(flashDistance, imageSize);
        imageParams.gravity = Gravity.CENTER_VERTICAL;
        addView(view, imageParams);
        clipPath = new Path();
        leftArcBounds = new RectF();
        middleBounds = new RectF();
        rightArcBounds = new RectF();
        // Applied in onDraw to turn on anti-aliasing and bitmap filtering for the clipped drawing.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
        setVisibility(VISIBLE);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The path is rebuilt on every draw. All pieces share the band from imageSize / 2 - 2 *
        // arcRadius down to imageSize / 2; taking the sizes as 140, 29 and 302 pixels, that band
        // is y 12 to 70.
        clipPath.reset();
        clipPath.moveTo(arcRadius, arcRadius);
        // The left cap is a half circle from 90 to 270 degrees in the box x 140 to 198, so its
        // leftmost point sits at imageSize.
        leftArcBounds.set(imageSize, imageSize / 2 - 2 * arcRadius, imageSize + 2 * arcRadius, imageSize / 2);
        clipPath.addArc(leftArcBounds, 90f, 180f);
        clipPath.moveTo(0f, arcRadius);

        // middleX is flashDistance - arcRadius, which is 273 in the example. The rectangle then
        // spans x 169 to 413, and the right cap's box spans x 384 to 442, ending at flashDistance
        // + imageSize.
        int middleX = flashDistance - (int) arcRadius;
        middleBounds.set(imageSize + arcRadius, imageSize / 2 - 2 * arcRadius, imageSize + middleX, imageSize / 2);
        clipPath.addRect(middleBounds, Path.Direction.CCW);
        clipPath.moveTo(middleX, arcRadius);
        rightArcBounds.set(middleX + imageSize - arcRadius, imageSize / 2 - 2 * arcRadius, flashDistance + imageSize, imageSize / 2);
        clipPath.addArc(rightArcBounds, -90f, 180f);
        canvas.setDrawFilter(drawFilter);
        // The clip stays on the canvas with no save or restore here. If clipping throws, the error
        // is logged and the view is made invisible.
        try {
            canvas.clipPath(clipPath);
        } catch(Exception ex) {
            LogUtils.e(TAG, ex);
            setVisibility(INVISIBLE);
        }
    }

    /**
     * The animator is built on the first call only, so later calls replay the first destX and
     * destY. destY is negated, so a positive value moves the image up.
     */
    private void playFlash(int destX, int destY) {
        // Made visible on each call because the end and cancel callbacks hide the image.
        lightImage.setVisibility(View.VISIBLE);
        if (flashAnimator == null) {
            PropertyValuesHolder transXHolder = PropertyValuesHolder.ofFloat("translationX", 0, destX);
            PropertyValuesHolder transYHolder = PropertyValuesHolder.ofFloat("translationY", 0, -destY);

            flashAnimator = ObjectAnimator.ofPropertyValuesHolder(lightImage, transXHolder, transYHolder);
            flashAnimator.setDuration(1000);
            flashAnimator.setInterpolator(new AccelerateInterpolator());
            flashAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (lightImage != null) {
                        lightImage.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    if (lightImage != null) {
                        lightImage.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
        flashAnimator.start();
    }

    public boolean isFlashing() {
        return flashAnimator != null && flashAnimator.isRunning();
    }

    /**
     * 绑定时恢复光效图片
     */
    @Override
    public void onBind(Object o) {
        // The drawable is set again because onUnbind clears it.
        lightImage.setImageResource(R.drawable.share_vipinfo_login_btn_light);
    }

    @Override
    public void onUnbind(Object o) {
        lightImage.setImageResource(0);
    }

    @Override
    public void onShow(Object o) {
    }

    @Override
    public void onHide(Object o) {
    }

    /**
     * The same runnable is reused so that stopAnimation and unBindAnimation can remove it. The
     * flash travels imageSize + flashDistance, 442 in the draw example, which carries the image's
     * left edge to the strip's right end.
     */
    public void startAnimation() {
        if (startRunnable == null) {
            startRunnable = new Runnable() {
                @Override
                public void run() {
                    playFlash(imageSize + flashDistance, 0);
                }
            };
        }
        handler.postDelayed(startRunnable, 500);
    }

    /**
     * end() jumps the image to its final position, and the end callback hides it.
     */
    public void stopAnimation() {
        if(startRunnable != null){
            handler.removeCallbacks(startRunnable);
        }
        if (flashAnimator != null && flashAnimator.isRunning()) {
            flashAnimator.end();
            flashAnimator.cancel();
        }
    }

    /**
     * 卸载动画
     */
    public void unBindAnimation() {
        // startRunnable is cleared so that the next startAnimation creates a new one. The animator
        // teardown is posted, so it runs after this call returns.
        if(startRunnable != null) {
            handler.removeCallbacks(startRunnable);
        }
        startRunnable = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Nulling the animator makes the next playFlash build a fresh one with new
                // listeners and end points.
                if (flashAnimator != null) {
                    flashAnimator.end();
                    flashAnimator.cancel();
                    flashAnimator.removeAllListeners();
                    flashAnimator = null;
                }
            }
        });
    }
}
