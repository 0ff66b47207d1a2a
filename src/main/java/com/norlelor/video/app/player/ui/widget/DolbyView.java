/*
 * Shows an image that slides up from below while fading in, holds for a second, then fades out. It
 * reports the start of the show and the end of the hide to an optional listener. startShow runs
 * the entry animation, and that animation's end posts a delayed message to the view's own handler,
 * which then calls hide. reset cancels that chain by dropping every pending message and returning
 * the view to hidden, unshifted and opaque.
 */
package com.norlelor.video.app.player.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.norlelor.video.widget.util.LogUtils;

public class DolbyView extends ImageView {
    private DolbyViewListener mListener;
    /**
     * Created without a Looper, so it is bound to the thread that constructs the view; message 1
     * runs hide, message 2 runs startShow, and reset removes both kinds.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    hide();
                    break;
                case 2:
                    startShow();
                    break;
                default:
                    break;
            }

        }
    };

    public DolbyView(Context context) {
        super(context);
    }

    public DolbyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DolbyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startShow() {
        AnimationSet animationSet = new AnimationSet(true);
        // Y goes from two of the view's own heights below its laid-out spot back to zero, so a 100
        // px tall view starts 200 px lower; X stays put.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 2.f, Animation.RELATIVE_TO_SELF, 0);
        translateAnimation.setDuration(500);
        translateAnimation.setInterpolator(new AccelerateInterpolator());

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.f, 1.f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setInterpolator(new AccelerateInterpolator());

        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);

        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The fade-out starts 1000 ms after the 500 ms entry finishes, so the image stays
                // fully shown for a second.
                mHandler.sendEmptyMessageDelayed(1, 1000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Made visible before the animation starts so a view left GONE by reset can be seen; the
        // listener hears onShowStart right away, not when the slide finishes.
        setVisibility(VISIBLE);
        startAnimation(animationSet);

        if (mListener != null) {
            mListener.onShowStart();
        }
    }

    private void hide() {
        LogUtils.d("player/ui/DolbyView", "hide");

        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.f);
        alphaAnimation.setDuration(400);
        alphaAnimation.setInterpolator(new AccelerateInterpolator());

        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // onHideEnd is reported only once the 400 ms fade has finished, not when hide is
                // called.
                if (mListener != null) {
                    mListener.onHideEnd();
                }
                LogUtils.d("player/ui/DolbyView", "olbyAlphaAnimation onAnimationEnd");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(alphaAnimation);
    }

    public void reset() {
        LogUtils.d("player/ui/DolbyView", "reset");

        this.setVisibility(GONE);

        this.setTranslationX(0.f);
        this.setTranslationY(0.f);
        this.setAlpha(1.0f);
        this.clearAnimation();

        // Passing null removes every pending message, so a hide queued by a finished show will not
        // run after reset.
        mHandler.removeCallbacksAndMessages(null);
    }

    public void setViewListener(DolbyViewListener listener) {
        mListener = listener;
    }

    public interface DolbyViewListener {
        void onShowStart();
        void onHideEnd();
    }
}
