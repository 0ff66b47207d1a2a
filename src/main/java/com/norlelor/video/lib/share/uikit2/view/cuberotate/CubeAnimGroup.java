/*
 * Drives four cube tiles laid out in a 2x2 ring, where each tile slides and fades from its own
 * corner to the next one clockwise. create builds the four animators with equal 200 ms durations
 * and staggered delays. setSize, called once the host knows the image area, lays out the corner
 * frames and snaps the tiles to them, and start must come after it. The end listener fires once
 * per run, when the animator with the latest start delay finishes.
 */
package com.norlelor.video.lib.share.uikit2.view.cuberotate;

import android.animation.Animator;
import android.animation.ValueAnimator;

import com.norlelor.tileui.tile.ImageTile;
import com.norlelor.tileui.utils.ResUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理4个CubeTileAnimator
 */
public class CubeAnimGroup implements Animator.AnimatorListener {
    public interface AnimEndListener {
        void onAnimEnd();
    }

    private static final int GAP_PX = ResUtils.getPx(6);

    private List<CubeTileAnimator>  tileAnims;
    private List<CubeTileAnimator.CubeFrame> frames;

    private AnimEndListener endListener;
    private int maxDuration;

    private int viewWidth;
    private int viewHeight;

    public static CubeAnimGroup create(ImageTile t1, ImageTile t2, ImageTile t3, ImageTile t4) {
        CubeAnimGroup group = new CubeAnimGroup();
        // Delays are 0, 60, 30 and 20 ms with equal 200 ms durations, so the second tile ends
        // last, at 260 ms.
        group.tileAnims.add(new CubeTileAnimator(t1, 200, 0));
        group.tileAnims.add(new CubeTileAnimator(t2, 200, 60));
        group.tileAnims.add(new CubeTileAnimator(t3, 200, 30));
        group.tileAnims.add(new CubeTileAnimator(t4, 200, 20));

        for(CubeTileAnimator animator : group.tileAnims) {
            group.maxDuration = Math.max(group.maxDuration, animator.getStartDelay());
        }

        return group;
    }

    public CubeAnimGroup() {
        tileAnims = new ArrayList<CubeTileAnimator>(4);
        frames = new ArrayList<CubeTileAnimator.CubeFrame>(4);
    }

    /**
     * With equal durations, the largest start delay finishes last; on a tie the earlier tile is
     * kept because the comparison is strict. Returns null only for an empty list.
     */
    private CubeTileAnimator findLongestAnim() {
        CubeTileAnimator longest = null;

        for(CubeTileAnimator animator : tileAnims) {
            if(longest == null || longest.getStartDelay() < animator.getStartDelay()) {
                longest = animator;
            }
        }

        return longest;
    }

    /**
     * Clockwise neighbour; 3 wraps to 0.
     */
    private int nextIndex(int i) {
        return (i + 1) % 4;
    }

    /**
     * Assumes four tiles and four frames, so buildFrames must have run first.
     */
    private void applyFrames() {
        for (int i = 0; i < 4; i++) {
            tileAnims.get(i).setFrame(frames.get(i));
        }
    }

    /**
     * Centres a 2x2 grid clockwise from top-left. With t=36, a 6 px gap and a 200x100 view: side
     * is 78, lb is 61, tb is 11, and the right column sits at 103. Frames replace any earlier
     * contents of the list.
     */
    public void buildFrames() {
        int t = tileAnims.get(0).getTileWidth();
        int side = t * 2 + GAP_PX;
        int lb = (viewWidth - side) / 2;
        int tb = (viewHeight - side) / 2;

        CubeTileAnimator.CubeFrame f1 = new CubeTileAnimator.CubeFrame(lb, tb, 0.8f);
        CubeTileAnimator.CubeFrame f2 = new CubeTileAnimator.CubeFrame(lb + t + GAP_PX, tb, 0.3f);
        CubeTileAnimator.CubeFrame f3 = new CubeTileAnimator.CubeFrame(lb + t + GAP_PX, tb + t + GAP_PX, 0.6f);
        CubeTileAnimator.CubeFrame f4 = new CubeTileAnimator.CubeFrame(lb, tb + t + GAP_PX, 0.6f);

        frames.clear();
        frames.add(f1);
        frames.add(f2);
        frames.add(f3);
        frames.add(f4);
    }

    /**
     * Only the first positive size is applied; later calls are ignored, even with a different
     * size. A zero or negative dimension leaves hasSize false, so the next measure tries again.
     */
    public void setSize(int width, int height) {
        if (hasSize()) {
            return;
        }

        this.viewWidth = width;
        this.viewHeight = height;
        buildFrames();
        applyFrames();
    }

    public boolean isAnimating() {
        for(int i = 0; i < tileAnims.size(); i++) {
            if(tileAnims.get(i).isAnimating()) {
                return true;
            }
        }

        return false;
    }

    public boolean hasSize() {
        return viewWidth > 0 && viewHeight > 0;
    }

    public void setEndListener(AnimEndListener listener) {
        endListener = listener;
    }

    /**
     * A run in progress is not restarted, including one still in its start delay. Each tile starts
     * from its base frame, so every run begins from the same layout. The frames list must already
     * hold four entries from setSize, or frames.get throws.
     */
    public void start() {
        if (isAnimating()) {
            return;
        }

        for (int i = 0; i < 4; i++) {
            tileAnims.get(i).startAnim(frames.get(i), frames.get(nextIndex(i)), this);
        }
    }

    /**
     * Android reports onAnimationEnd after a cancel, so cancelling the latest-delay animator still
     * reaches the end listener.
     */
    public void cancelAll() {
        for(int i = 0; i < tileAnims.size(); i++) {
            tileAnims.get(i).cancelAnim();
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Every tile's animator reports here, so only the one with the latest delay is let
        // through.
        ValueAnimator longestAnimator = findLongestAnim().getAnimator();

        if(animation == longestAnimator) {
            if(endListener != null) {
                endListener.onAnimEnd();
            }
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        /*noting*/
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        /*noting*/
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        /*noting*/
    }
}
