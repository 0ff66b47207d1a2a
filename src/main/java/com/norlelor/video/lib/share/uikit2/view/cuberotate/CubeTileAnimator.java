/*
 * Animates one image tile between two frames, where each frame is a left margin, a top margin and
 * an alpha. startAnim builds a fresh ValueAnimator whose evaluator interpolates the two frames.
 * Each update is copied into this tile's own frame and written to its margins and drawable alpha.
 * setFrame is also how CubeAnimGroup places a tile without animating it.
 */
package com.norlelor.video.lib.share.uikit2.view.cuberotate;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.norlelor.tileui.tile.ImageTile;
import com.norlelor.tileui.utils.ResUtils;
import com.sccngitv.rzd.R;

/**
 * 动态效果由位移 + 透明度组成；使用图片资源
 */
public class CubeTileAnimator implements ValueAnimator.AnimatorUpdateListener {
    /**
     * 位移+透明度动画帧数据
     */
    static class CubeFrame {
        int marginLeft;
        int marginTop;
        float alpha;

        public CubeFrame() {
            /*empty*/
        }

        public CubeFrame(int marginLeft, int marginTop, float alpha) {
            this.marginLeft = marginLeft;
            this.marginTop = marginTop;
            this.alpha = alpha;
        }
    }

    /**
     * 计算动画帧的状态
     */
    static class FrameEvaluator implements TypeEvaluator<CubeFrame> {
        /**
         * The same object is reused for every evaluate call, so each returned frame is overwritten
         * by the next one; setFrame copies the fields instead of keeping the reference.
         */
        private CubeFrame tempFrame = new CubeFrame();

        @Override
        public CubeFrame evaluate(float fraction, CubeFrame startValue, CubeFrame endValue) {
            CubeFrame frame = tempFrame;

            // Linear interpolation, truncated to int: from 61 to 103 at fraction 0.5 gives 82, and
            // alpha from 0.8 to 0.3 at the same fraction gives 0.55.
            frame.marginLeft = (int) (startValue.marginLeft + (endValue.marginLeft - startValue.marginLeft) * fraction);
            frame.marginTop = (int) (startValue.marginTop + (endValue.marginTop - startValue.marginTop) * fraction);
            frame.alpha = startValue.alpha + fraction * (endValue.alpha - startValue.alpha);

            return frame;
        }
    }

    private ImageTile tile;
    private CubeFrame frame = new CubeFrame();

    private ValueAnimator animator;
    private int startDelay;
    private int duration;

    /**
     * Also sets the cube drawable and a square size of ResUtils.getPx(36), which getTileWidth
     * later reports to the group's layout.
     */
    public CubeTileAnimator(ImageTile tile, int duration, int startDelay) {
        this.tile = tile;
        tile.setImage(loadCubeDrawable());
        this.duration = duration;
        this.startDelay = startDelay;
        this.tile.setWidth(ResUtils.getPx(36));
        this.tile.setHeight(ResUtils.getPx(36));
    }

    private Drawable loadCubeDrawable() {
        return ResUtils.getDrawableByResId(R.drawable.share_white_cube);
    }

    /**
     * Only a GradientDrawable is faded, and any other drawable keeps its opacity; an alpha of 0.6
     * becomes 153.
     */
    private void applyAlpha(ImageTile tile, float alpha) {
        Drawable drawable = tile.getImage();

        if(drawable instanceof GradientDrawable) {
            drawable.setAlpha((int) (alpha * 255));
        }
    }

    private void applyFrame() {
        tile.setMarginLeft(frame.marginLeft);
        tile.setMarginTop(frame.marginTop);
        applyAlpha(tile, frame.alpha);
    }

    public ValueAnimator getAnimator() {
        return animator;
    }

    public int getStartDelay() {
        return startDelay;
    }

    public int getTileWidth() {
        return tile.getWidth();
    }

    /**
     * isStarted is true from start() onward, including the start delay, until the animator ends or
     * is cancelled.
     */
    public boolean isAnimating() {
        return animator != null && animator.isStarted();
    }

    public void setFrame(CubeFrame newFrame) {
        CubeFrame f = this.frame;

        f.marginLeft = newFrame.marginLeft;
        f.marginTop = newFrame.marginTop;
        f.alpha = newFrame.alpha;

        applyFrame();
    }

    /**
     * Each call replaces the previous animator and makes a new evaluator, so tiles never share a
     * scratch frame. With no target object, values reach the tile only through onAnimationUpdate,
     * and the added listener lets the group see the end.
     */
    public void startAnim(CubeFrame startFrame, CubeFrame endFrame, Animator.AnimatorListener listener) {
        animator = ObjectAnimator.ofObject(new FrameEvaluator(), startFrame, endFrame);
        animator.addUpdateListener(this);
        animator.addListener(listener);
        animator.setDuration(duration);
        animator.setRepeatCount(0);
        animator.setStartDelay(startDelay);
        animator.start();
    }

    public void cancelAnim() {
        if(isAnimating()) {
            animator.cancel();
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        CubeFrame frame = (CubeFrame) animation.getAnimatedValue();
        setFrame(frame);
    }
}
