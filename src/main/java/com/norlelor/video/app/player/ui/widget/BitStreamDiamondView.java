/*
 * Shows a diamond effect that plays once and then fades. The first playAnimation call builds the
 * content in init: a Lottie animation from the diamond JSON stored in preferences on capable
 * devices, otherwise a plain view whose background is fetched from the cloud. The Lottie end
 * callback, or a one-second delay for the plain view, sends a message to a main-looper handler
 * that fades the shown view's alpha to 0.7. mIsAnimationRunning stays true from playAnimation
 * until that fade ends, is skipped, or cancelAnimation runs.
 */
package com.norlelor.video.app.player.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifimpl.dynamic.DynamicResManager;
import com.norlelor.video.lib.share.ifimpl.dynamic.ILoadCallback;
import com.norlelor.video.lib.share.performance.PerformanceUtils2;
import com.norlelor.video.lib.share.system.preference.SystemPreferences;
import com.sccngitv.rzd.R;

import org.json.JSONObject;

public class BitStreamDiamondView extends FrameLayout
{
    private static final String TAG = "player/ui/BitStreamDiamondView";
    private LottieAnimationView mDiamondView;
    private LottieComposition mLottieComposition;
    private ObjectAnimator mAlphaAnimation;
    /**
     * The message code the handler acts on; messages with any other what are ignored.
     */
    private final int MSG_START_ALPHA_ANIMATION = 1;
    /**
     * Set by playAnimation and cleared by the end of the fade, a skipped fade, cancelAnimation or
     * a failed init; callers read it through isAnimationRunning.
     */
    private boolean mIsAnimationRunning = false;
    
    /**
     * Bound to the main looper so the fade always starts on the UI thread, whichever thread sends
     * the message.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == MSG_START_ALPHA_ANIMATION)
            {
                startAlhpaAnimation();
            }
        }
    };
    
    private View mDefaultDiamondView;
    
    public BitStreamDiamondView(@NonNull Context context)
    {
        super(context);
    }

    public BitStreamDiamondView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    public BitStreamDiamondView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Called lazily from playAnimation while neither view exists.
     */
    private void init()
    {
        LogUtils.d(TAG, "init view json = ", SystemPreferences.getDiamondJson(getContext()));
        // The Lottie path needs all three: API 16 or later, a performance flag of 1 or 2, and a
        // non-empty JSON preference.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN
                && isMiddleOrHighDevice()
                && !TextUtils.isEmpty(SystemPreferences.getDiamondJson(getContext())))
        {
            try
            {
                mDiamondView = new LottieAnimationView(getContext());
                mDiamondView.setSpeed(0.8f);
                mDiamondView.setImageAssetsFolder("lottie/images");
                // The composition is parsed synchronously once and kept; later plays only reset
                // its progress.
                if (mLottieComposition == null)
                {
                    JSONObject json = new JSONObject(SystemPreferences.getDiamondJson(getContext()));
                    mLottieComposition = LottieComposition.Factory.fromJsonSync(
                            getResources(), json);
                }
               mDiamondView.addAnimatorListener(new AnimatorListenerAdapter()
                {
                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        LogUtils.d(TAG, "play diamond animation end");
                        // The fade starts through the handler rather than directly from this
                        // callback, so cancelAnimation can remove it before it runs.
                        mHandler.sendEmptyMessage(MSG_START_ALPHA_ANIMATION);
                    }
                });
                FrameLayout.LayoutParams diamondViewParam =
                        new FrameLayout.LayoutParams((int)getContext().getResources().getDimension(R.dimen.dimen_400dp),
                                (int)getContext().getResources().getDimension(R.dimen.dimen_400dp));
                addView(mDiamondView, diamondViewParam);
            }
            catch (Exception e)
            {
                // On any failure mDiamondView is cleared. With mDefaultDiamondView also null,
                // playAnimation takes its last branch, and the next call runs init again.
                LogUtils.d(TAG, "init view Exception e = ", e);
                mDiamondView = null;
            }
        }
        else
        {
            // Fallback: an empty 400dp square centred in this layout, filled once the image
            // arrives.
            mDefaultDiamondView = new View(getContext());
            FrameLayout.LayoutParams diamondViewParam =
                    new FrameLayout.LayoutParams((int)getContext().getResources().getDimension(R.dimen.dimen_400dp),
                            (int)getContext().getResources().getDimension(R.dimen.dimen_400dp));
            diamondViewParam.gravity = Gravity.CENTER;
            addView(mDefaultDiamondView, diamondViewParam);

            DynamicResManager.get().loadByCloud("max_4k_change_icon", new ILoadCallback()
            {
                @Override
                public void onResponse(Bitmap bitmap)
                {
                    LogUtils.d(TAG, "load bitmap success bitmap = ", bitmap);
                    // The image is applied only if the view is on screen when it arrives.
                    // Otherwise it is dropped, and init does not run again to request it once this
                    // view exists.
                    if (mDefaultDiamondView != null && mDefaultDiamondView.isShown() && bitmap != null)
                    {
                        BitmapDrawable bd = new BitmapDrawable(bitmap);
                        mDefaultDiamondView.setBackgroundDrawable(bd);
                    }
                }
            });
        }
    }

    private boolean isMiddleOrHighDevice()
    {
        // The device counts as middle or high when the flag is "1" or "2"; any other value, null
        // included, gives false.
        boolean isMidOrHighDevice = (TextUtils.equals(PerformanceUtils2.getPerformanceModeFlag(false), "1"))
                || (TextUtils.equals(PerformanceUtils2.getPerformanceModeFlag(false), "2"));
        LogUtils.d(TAG, "isMiddleOrHighDevice = ", isMidOrHighDevice);
        return isMidOrHighDevice;
    }

    private void startAlhpaAnimation()
    {
        LogUtils.d(TAG, "startAlhpaAnimation isActivated = ", isActivated());
        // For a hidden view the fade is skipped, but the running flag is still cleared so callers
        // do not wait on it.
        if (isShown())
        {
            // Uses the Lottie view when it exists, otherwise the fallback, and fades it from full
            // to 70% alpha over 500 ms.
            View temp = mDiamondView == null ? mDefaultDiamondView : mDiamondView;

            mAlphaAnimation = ObjectAnimator.ofFloat(temp, "alpha", 1.0f, 0.7f);
            mAlphaAnimation.setDuration(500);
            mAlphaAnimation.addListener(new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    LogUtils.d(TAG, "startAlhpaAnimation end");
                    // ObjectAnimator also calls onAnimationEnd after cancel, so the fade cancel in
                    // cancelAnimation reaches this too.
                    mIsAnimationRunning = false;
                }
            });
            mAlphaAnimation.start();
        }
        else
        {
            mIsAnimationRunning = false;
        }
    }

    public void cancelAnimation()
    {
        LogUtils.d(TAG, "cancelAnimation");
        if (mDiamondView != null)
        {
            mDiamondView.cancelAnimation();
        }
        if (mAlphaAnimation != null && mAlphaAnimation.isRunning())
        {
            mAlphaAnimation.cancel();
        }
        // Drops a pending fade start, including the one-second delayed message from the fallback
        // path, so a cancelled play does not fade later.
        mHandler.removeMessages(MSG_START_ALPHA_ANIMATION);
        mIsAnimationRunning = false;
    }

    public boolean isAnimationRunning()
    {
        return mIsAnimationRunning;
    }

    public void playAnimation()
    {
        LogUtils.d(TAG, "playAnimation");
        // init runs only while neither view exists. After a failed Lottie setup both stay null, so
        // init is retried on every call.
        if ((mDefaultDiamondView == null && mDiamondView == null))
        {
            init();
        }
        mIsAnimationRunning = true;

        if (mDiamondView != null)
        {
            // Alpha is reset because the previous play's fade left it at 0.7.
            mDiamondView.setAlpha(1.0f);
            mDiamondView.setComposition(mLottieComposition);
            mDiamondView.setVisibility(VISIBLE);
            mDiamondView.setProgress(0.0f);
            mDiamondView.loop(false);
            mDiamondView.playAnimation();
            LogUtils.d(TAG, "playAnimation diamond animation");
        }
        else if (mDefaultDiamondView != null)
        {
            LogUtils.d(TAG, "playAnimation diamond image");
            mDefaultDiamondView.setAlpha(1.0f);
            mDefaultDiamondView.setVisibility(VISIBLE);
            // The fallback has no animation of its own, so the fade is scheduled one second after
            // it appears.
            mHandler.sendEmptyMessageDelayed(MSG_START_ALPHA_ANIMATION, 1000);
        }
        else
        {
            // Reached when init built neither view because the Lottie setup threw, so nothing else
            // would clear the flag later.
            mIsAnimationRunning = false;
        }
    }
}
