/*
 * Shows a one-line tip message over the live player that slides in from below and slides out
 * before it hides. The text view and a TipAnimator are created in onFinishInflate, so setTip, show
 * and hide need the view to have been inflated first. The isSlidingOut flag is shared by hide,
 * show and the animation listener. hide sets it, the listener hides the view when the slide-out
 * ends, and show clears it so that a pending slide-out no longer hides the view.
 */
package com.norlelor.video.app.opr.live.player.controller.tip;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norlelor.video.widget.util.LogUtils;
import com.sccngitv.rzd.R;

public class LiveTipView
        extends FrameLayout
{
    private TextView tipView;
    private TipAnimator animator;
    /**
     * True from the start of an animated hide until that animation ends or the next show runs; it
     * decides whether the end listener hides the view.
     */
    private boolean isSlidingOut;

    public LiveTipView(@NonNull Context context)
    {
        super(context);
    }

    public void hide(boolean isShowAnimation)
    {
        // isShown is false when this view or any ancestor is not visible, so hide does nothing in
        // that case.
        if (isShown())
        {
            if (LogUtils.mIsDebug)
            {
                LogUtils.d("Live/UI/LiveTipView", "hide: isShowAnimation=", isShowAnimation);
            }
            if (isShowAnimation)
            {
                // The view is hidden by the listener once the slide-out ends, unless show runs first
                isSlidingOut = true;
                animator.slideOut(this, 100);
            }
            else
            {
                setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        tipView = (TextView) findViewById(R.id.a_oprlive_tip_msg_tv);

        animator = new TipAnimator();
        // Only slide-out animations get this listener, so only the end of a slide-out reaches
        // onAnimationEnd.
        animator.setListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                if (isSlidingOut)
                {
                    isSlidingOut = false;
                    setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }
        });
    }

    public void setTip(CharSequence tipContent)
    {
        if (LogUtils.mIsDebug)
        {
            LogUtils.d("Live/UI/LiveTipView", new Object[]{"setTip:tipContent=", tipContent});
        }
        tipView.setText(tipContent);
    }


    public void show()
    {
        if (LogUtils.mIsDebug)
        {
            LogUtils.d("Live/UI/LiveTipView", "show()");
        }
        // Skips the slide-in when already visible and not sliding out, so repeated show calls do
        // not restart the animation.
        if (!(isShown()) || isSlidingOut)
        {
            isSlidingOut = false;
            setVisibility(View.VISIBLE);
            animator.slideIn(this, 200);
        }
    }

    public LiveTipView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    public LiveTipView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }
}
