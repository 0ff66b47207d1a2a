/*
 * Builds the animators that move one waterfall item view between its none, top, bottom and select
 * states. Each method queues its animators on the shared AnimHelper, which then plays them
 * together, so setAnimHelper must be called before any transition. Height changes rewrite the
 * view's layout height on every frame and request a layout. Top transitions fade alpha and slide
 * translationY by the given offset instead of resizing. Each item view is expected to hold a
 * FrameLayout with id 1, a view with id 2 that receives the title drawables, and a TextView with
 * id 3.
 */
package com.norlelor.video.widget.waterfall.utils;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.widget.waterfall.mode.WaterFallItemMode;

public class AnimUtils
{
    public static final String TAG = "player/widget/AnimUtils";
    
    public static int paddingTop = 72;
    public static int contentPaddingTop = 38;
    
    /**
     * Per-animator duration; AnimHelper sets 150 ms on the whole set before starting, and that
     * value applies to every child animator.
     */
    public static long animDuration = 150;
    
    public static volatile int animAtionNum = 0;
    
    public AnimUtils()
    {
        
    }
    
    public static void animStart()
    {
        animAtionNum++;
    }
    
    private AnimHelper animHelper;
    
    public void setAnimHelper(AnimHelper animHelper)
    {
        this.animHelper = animHelper;
    }
    
    /**
     * Shrinks from the current laid-out height to the target; for example, 300 to 0 writes heights
     * 300 down to 0 over the animation. The id 2 view is hidden immediately, not when the shrink
     * ends.
     */
    public void bottomView2None(final View view, final int height)
    {
        ValueAnimator animator = ValueAnimator.ofInt(view.getHeight(), height);
        animator.addUpdateListener(new AnimatorUpdateListener()
        {
            
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                // ofInt yields boxed Integers, and the view must already have layout params for
                // this write to work.
                final Integer value = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = value;
                view.requestLayout();
            }
        });
        
        animator.setDuration(animDuration);
        animHelper.addAnimation(animator);
        
        View iv = view.findViewById(2);
        if(iv!=null){
            iv.setVisibility(View.GONE);
        }
    }
    
    /**
     * The height starts at 0 rather than at the view's current height, so the item always grows
     * from collapsed. The id 1 frame is shown before the growth runs.
     */
    public void none2BottomView(final View view, final int height, WaterFallItemMode mode)
    {
        FrameLayout framelayout = (FrameLayout) view.findViewById(1);
        ValueAnimator animator = ValueAnimator.ofInt(0, height);
        if (LogUtils.mIsDebug)
        {
            LogUtils.d(TAG, "none2BottomView  view.getHeight() =" + view.getHeight() + "  height =" + height);
        }
        if (framelayout != null)
        {
            framelayout.setVisibility(View.VISIBLE);
        }
        animator.addUpdateListener(new AnimatorUpdateListener()
        {
            
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                final Integer value = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = value;
                view.requestLayout();
            }
        });
        
        animator.setDuration(animDuration);
        animHelper.addAnimation(animator);
        
        // When mode is null or has no default drawable, the id 2 view keeps whatever state it had.
        if(mode!=null && mode.defaultIvTitleDrawable!=null){
            
            View iv = view.findViewById(2);
            if(iv!=null){
                iv.setVisibility(View.VISIBLE);
                iv.setBackgroundDrawable(mode.defaultIvTitleDrawable);
                // The view's layout params are replaced with LinearLayout params sized to the
                // mode's default title width and height.
                iv.setLayoutParams(new LinearLayout.LayoutParams(mode.defaultTitleIvWidth, mode.defaultTitleIvHeight));
            }
            
        }
    }
    
    /**
     * The height is not animated here. The view becomes visible at alpha 0 and slides down into
     * place; for example, an offset of 72 moves translationY from -72 to 0.
     */
    public void none2TopView(final View view, float offset, WaterFallItemMode mode)
    {
        
        LogUtils.d(TAG, "none2TopView");
        FrameLayout framelayout = (FrameLayout) view.findViewById(1);
        view.setVisibility(View.VISIBLE);
        if (framelayout != null)
        {
            // INVISIBLE hides the frame but still lets it take up layout space, unlike GONE.
            framelayout.setVisibility(View.INVISIBLE);
        }
        
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "alpha", new float[] {0f, 1.0f});
        animator1.setDuration(animDuration);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "translationY", new float[] {-offset, 0.0f});
        animator2.setDuration(animDuration);
        
        if(mode!=null && mode.defaultIvTitleDrawable!=null){
            
            View iv = view.findViewById(2);
            // Unlike the other branches, this one does not check whether the id 2 view exists
            // before using it.
            iv.setVisibility(View.VISIBLE);
            iv.setBackgroundDrawable(mode.defaultIvTitleDrawable);
            iv.setLayoutParams(new LinearLayout.LayoutParams(mode.defaultTitleIvWidth, mode.defaultTitleIvHeight));
            
        }
        
        animHelper.addAnimation(animator1);
        animHelper.addAnimation(animator2);
    }
    
    /**
     * mode is dereferenced without a null check, so callers must pass one. The title size, in
     * pixels, and the colour are applied immediately, before the height animation runs.
     */
    public void bottomView2Select(final View view, final int height, final int selectTitleSize, final int selectColor, final WaterFallItemMode mode)
    {
        TextView tvTitle = (TextView) view.findViewById(3);
        ValueAnimator animator = ValueAnimator.ofInt(view.getHeight(), height);
        if (LogUtils.mIsDebug)
        {
            LogUtils.d(TAG, "bottomView2Select view.getHeight() =" + view.getHeight() + "  height =" + height);
        }
        animator.addUpdateListener(new AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                final Integer value = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = value;
                view.requestLayout();
            }
        });
        
        animator.setDuration(animDuration);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectTitleSize);
        tvTitle.setTextColor(selectColor);
        animHelper.addAnimation(animator);
        
        
        // With no select drawable, the id 2 view keeps its previous drawable and size.
        if(mode.selectIvTitleDrawable!=null){
            
            View iv = view.findViewById(2);
            iv.setVisibility(View.VISIBLE);
            iv.setBackgroundDrawable(mode.selectIvTitleDrawable);
            iv.setLayoutParams(new LinearLayout.LayoutParams(mode.selectTitleIvWidth, mode.selectTitleIvHeight));
            
        }
    }
    
    /**
     * The given size and colour are applied to the title at once, and the default drawable is
     * restored, while the height animates from the current height to the target. mode must not be
     * null.
     */
    public void selectView2Bottom(final View view, final int height, final float selectTitleSize, final int selectColor, final WaterFallItemMode mode)
    {
        TextView tvTitle = (TextView) view.findViewById(3);
        FrameLayout framelayout = (FrameLayout) view.findViewById(1);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectTitleSize);
        tvTitle.setTextColor(selectColor);

        ValueAnimator animator = ValueAnimator.ofInt(view.getHeight(), height);
        LogUtils.d(TAG, "selectView2Bottom  view.getHeight() =" + view.getHeight() + "  height =" + height);

        
        if(mode.defaultIvTitleDrawable!=null){
            View iv = view.findViewById(2);
            iv.setVisibility(View.VISIBLE);
            iv.setBackgroundDrawable(mode.defaultIvTitleDrawable);
            iv.setLayoutParams(new LinearLayout.LayoutParams(mode.defaultTitleIvWidth, mode.defaultTitleIvHeight));
        }
        
        animator.addUpdateListener(new AnimatorUpdateListener()
        {

            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                final Integer value = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = value;
                view.requestLayout();
            }
        });
        animator.setDuration(animDuration);

        animHelper.addAnimation(animator);

    }
    
    /**
     * Hides the id 1 frame immediately and restyles the title, then animates the height from the
     * current value to the target. No duration is set on this animator, so its length comes from
     * the set's 150 ms.
     */
    public void selectView2Top(final View view, final int height, final float selectTitleSize, final int selectColor, final WaterFallItemMode mode)
    {
        TextView tvTitle = (TextView) view.findViewById(3);
        FrameLayout framelayout = (FrameLayout) view.findViewById(1);
        framelayout.setVisibility(View.INVISIBLE);

        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectTitleSize);
        tvTitle.setTextColor(selectColor);
        
        ValueAnimator animator = ValueAnimator.ofInt(view.getHeight(), height);
        animator.addUpdateListener(new AnimatorUpdateListener()
        {

            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                final Integer value = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = value;
                view.requestLayout();
            }
        });
        animHelper.addAnimation(animator);
        
        
        // Restores the default drawable only when the mode has one, and leaves the id 2 view
        // unchanged otherwise.
        if(mode.defaultIvTitleDrawable!=null){
            
            View iv = view.findViewById(2);
            iv.setVisibility(View.VISIBLE);
            iv.setBackgroundDrawable(mode.defaultIvTitleDrawable);
            iv.setLayoutParams(new LinearLayout.LayoutParams(mode.defaultTitleIvWidth, mode.defaultTitleIvHeight));
            
        }
    }
    /**
     * Fades from 1 to 0 while sliding up by offset; for example, an offset of 72 moves
     * translationY from 0 to -72. The height argument is not read.
     */
    public void topView2None(final View view, final int height, float offset)
    {
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "alpha", new float[] {1.0f, 0f});
        animator1.setDuration(animDuration);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "translationY", new float[] {0.0f, -offset});
        animator2.setDuration(animDuration);
        // GONE is set only when the slide ends, so the view keeps its layout space while it fades.
        animator2.addListener(new AnimatorListener()
        {
            

            @Override
            public void onAnimationStart(Animator animation)
            {}
            
            @Override
            public void onAnimationRepeat(Animator animation)
            {
                
            }
            
            @Override
            public void onAnimationEnd(Animator animation)
            {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
            }
        });
        
        
        animHelper.addAnimation(animator1);
        animHelper.addAnimation(animator2);
        
        // The id 2 view is hidden at once, before the fade starts.
        View iv = view.findViewById(2);
        if(iv!=null){
            iv.setVisibility(View.GONE);
        }
        
    }
    

    /**
     * The select drawable is shown immediately, but the title styling and the id 1 frame wait for
     * the height animation to end. This differs from bottomView2Select, which styles the title at
     * the start.
     */
    public void topView2Select(final View view, final int height, final int selectTitleSize, final int selectColor, final WaterFallItemMode mode)
    {
        final TextView tvTitle = (TextView) view.findViewById(3);
        final FrameLayout framelayout = (FrameLayout) view.findViewById(1);

        final View iv = view.findViewById(2);
        if(mode.selectIvTitleDrawable!=null){
            iv.setVisibility(View.VISIBLE);
            iv.setBackgroundDrawable(mode.selectIvTitleDrawable);
            iv.setLayoutParams(new LinearLayout.LayoutParams(mode.selectTitleIvWidth, mode.selectTitleIvHeight));
        }
        
        ValueAnimator animator = ValueAnimator.ofInt(view.getHeight(), height);
        LogUtils.d(TAG, "topView2Select  view.getHeight() =" + view.getHeight() + "  height =" + height);
        animator.addUpdateListener(new AnimatorUpdateListener()
        {

            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                final Integer value = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = value;
                view.requestLayout();
            }
        });
        
        animator.addListener(new AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                
            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {

            }

            // ValueAnimator.cancel is followed by onAnimationEnd, so the selected styling is
            // applied even when AnimHelper.reset cancels the set.
            @Override
            public void onAnimationEnd(Animator animation)
            {
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectTitleSize);
                tvTitle.setTextColor(selectColor);
                framelayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {

            }
        });

        animator.setDuration(animDuration);
        animHelper.addAnimation(animator);
    }

}
