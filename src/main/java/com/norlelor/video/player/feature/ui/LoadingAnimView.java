/*
 * Shows a loading bar: a background drawable on this frame, and a centred cursor child that slides
 * from one edge of the bar to the other while fading in and out, repeating until stopped. initView
 * sizes the bar and cursor from dimension resources, setVip picks the normal or VIP drawables, and
 * switchScreen resizes both for fullscreen or a scaled window. Attaching or becoming visible
 * starts the animation, and detaching or hiding stops it. The animating flag makes repeated starts
 * and stops do nothing, and each start rebuilds the animators so they use the current
 * cursorOffset.
 */
package com.norlelor.video.player.feature.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class LoadingAnimView extends FrameLayout {
    /**
     * Base bar size in pixels, set only in initView. switchScreen scales from these values and
     * never overwrites them.
     */
    private float animWidth ;
    private float animHeight ;
    /**
     * Full-size cursor dimensions, also set only in initView.
     */
    private float cursorWidth ;
    private float cursorHeight ;
    private View cursorView;
    /**
     * How far translationX moves the cursor each way from the centre. Set from the base sizes in
     * initView and recomputed from the actual widths by switchScreen.
     */
    private float cursorOffset ;
    /**
     * Lets onVisibilityChanged start the animation only while the view is in a window.
     */
    private boolean attached;
    /**
     * True between a start and the matching stop; guards both methods against repeating their
     * work.
     */
    private boolean animating;
    private ObjectAnimator alphaAnimator;
    private ObjectAnimator translationAnimator;
    private AnimatorSet animatorSet;
    public LoadingAnimView(@NonNull Context context) {
        this(context,null);
    }

    public LoadingAnimView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public LoadingAnimView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LoadingAnimView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }
    /**
     * Builds fresh animators on cursorView. The alpha keyframes 0,1,1,1,0 are evenly spaced, so
     * the cursor fades in, stays opaque for the middle half of each cycle, and then fades out.
     * Meanwhile translationX runs from -cursorOffset to +cursorOffset. Both animators repeat
     * without end (-1) and restart from their first value on each cycle.
     */
    private void initAnimators() {
        LogUtils.d("Player/Ui/LoadingAnimView","initLoadingAnim");
        alphaAnimator = ObjectAnimator.ofFloat(cursorView, "alpha", 0f, 1f, 1f, 1f, 0f);
        translationAnimator = ObjectAnimator.ofFloat(cursorView, "translationX", -cursorOffset, cursorOffset);
        alphaAnimator.setDuration(1330L);
        alphaAnimator.setRepeatCount(-1);
        alphaAnimator.setRepeatMode(ObjectAnimator.RESTART);
        translationAnimator.setDuration(1330L);
        translationAnimator.setRepeatCount(-1);
        translationAnimator.setRepeatMode(ObjectAnimator.RESTART);
        animatorSet = new AnimatorSet();
        animatorSet.play(alphaAnimator).with(translationAnimator);
        // The set applies its duration to each child, replacing the 1330 ms set above, so each
        // sweep takes 1660 ms.
        animatorSet.setDuration(1660L);
    }

    private void initView(Context context) {
        cursorWidth = ResourceUtil.getDimen(R.dimen.dimen_333dp);
        cursorHeight = ResourceUtil.getDimen(R.dimen.dimen_27dp);
        animWidth = ResourceUtil.getDimen(R.dimen.dimen_740dp);
        animHeight = ResourceUtil.getDimen(R.dimen.dimen_13dp);
        // Example with 740 and 333 px: (740 - 333) / 2 = 203.5. The centred cursor moves 203.5 px
        // each way, so its edges reach the bar's edges.
        cursorOffset = (animWidth - cursorWidth) / 2f;
        cursorView = new View(context);
        // Stays hidden until startLoadingAnimation shows it.
        cursorView.setVisibility(View.INVISIBLE);
        LayoutParams layoutParams = new LayoutParams(ResourceUtil.getDimen(R.dimen.dimen_333dp), ResourceUtil.getDimen(R.dimen.dimen_27dp));
        layoutParams.gravity = Gravity.CENTER;
        addView(cursorView, layoutParams);
    }

    /**
     * Returns the VIP background only when isVip is true and the logo helper reports VIP logo
     * support; otherwise it returns the default. The time taken is logged in nanoseconds.
     */
    public Drawable getLoadingBg(boolean isVip) {
        Drawable loadingBg;
        long currentTimeNanos = System.nanoTime();
        LogUtils.d("Player/Ui/LoadingAnimView", "use default animation, isVip : " + isVip);
        if (isVip && GetInterfaceTools.getLogoImageDownloadHelper().isSupportVipLogo()) {
            loadingBg = ResourceUtil.getDrawable(R.drawable.loading_vip_bg);
        } else {
            loadingBg = ResourceUtil.getDrawable(R.drawable.loading_bg);
        }
        LogUtils.d("Player/Ui/LoadingAnimView", "getLoadingBg cost time nanoTime =", Long.valueOf(System.nanoTime() - currentTimeNanos));
        return loadingBg;
    }

    /**
     * Makes the same choice as getLoadingBg, but for the cursor drawable.
     */
    public Drawable getLoadingCursor(boolean isVip) {
        Drawable loadingCursor;
        long currentTimeNanos = System.nanoTime();
        LogUtils.d("Player/Ui/LoadingAnimView", "use default animation, isVip : " + isVip);
        if (isVip && GetInterfaceTools.getLogoImageDownloadHelper().isSupportVipLogo()) {
            loadingCursor = ResourceUtil.getDrawable(R.drawable.loading_vip_cursor);
        } else {
            loadingCursor = ResourceUtil.getDrawable(R.drawable.loading_cursor);
        }
        LogUtils.d("Player/Ui/LoadingAnimView", "getLoadingCursor cost time nanoTime =", Long.valueOf(System.nanoTime() - currentTimeNanos));
        return loadingCursor;
    }

    @Override // android.view.View
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        startLoadingAnimation();
    }

    @Override // android.view.View
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        stopLoadingAnimation();
    }

    @Override // android.view.View
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // A start needs the view to be attached. Any value other than VISIBLE, such as INVISIBLE
        // or GONE, stops the animation.
        if (visibility == View.VISIBLE) {
            if (attached) {
                startLoadingAnimation();
            }
        } else {
            stopLoadingAnimation();
        }
    }

    /**
     * Applies matching bar and cursor drawables; call it again whenever the VIP state changes.
     */
    public void setVip(boolean vip) {
        setBackgroundDrawable(getLoadingBg(vip));
        cursorView.setBackgroundDrawable(getLoadingCursor(vip));
    }


    /**
     * Because the animators are rebuilt on every start, they pick up a cursorOffset changed by
     * switchScreen. A running animation keeps its old travel until it is stopped and started
     * again.
     */
    public void startLoadingAnimation() {
        if (!animating) {
            animating = true;
            LogUtils.d("Player/Ui/LoadingAnimView", "startLoadingAnimation");
            if (cursorView != null) {
                cursorView.setVisibility(View.VISIBLE);
            }
            initAnimators();
            animatorSet.start();
        }
    }


    public void stopLoadingAnimation() {
        if (animating) {
            animating = false;
            LogUtils.d("Player/Ui/LoadingAnimView", "stopLoadingAnimation");
            if (cursorView != null) {
                cursorView.setVisibility(View.INVISIBLE);
            }
            // Cancels each animator and clears its target, detaching it from cursorView; the next
            // start builds new animators.
            if (translationAnimator != null) {
                translationAnimator.cancel();
                translationAnimator.setTarget(null);
            }
            if (alphaAnimator != null) {
                alphaAnimator.cancel();
                alphaAnimator.setTarget(null);
            }
            if (animatorSet != null) {
                animatorSet.cancel();
                animatorSet.setTarget(null);
            }
        }
    }
    /**
     * Resizes the bar and cursor. In fullscreen both use their base sizes; otherwise both are
     * scaled by scaleSmallWindow. For a non-fullscreen SCROLL_WINDOWED mode, the scale is forced
     * to 0.36.
     */
    public void switchScreen(ScreenMode screenMode, boolean fullscreen, float scaleSmallWindow) {

        if (!fullscreen && screenMode == ScreenMode.SCROLL_WINDOWED){
            scaleSmallWindow = 0.36f;
        }
        // Gives the view base-size params if it has none yet, so the getLayoutParams calls below
        // return an object to edit.
        if (getLayoutParams() == null) {
            setLayoutParams(new ViewGroup.LayoutParams((int) animWidth, (int) animHeight));
        }

        if (fullscreen) {

            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            // If either base size is zero, the existing params are kept unchanged.
            if (animHeight != 0 && animWidth != 0) {
                layoutParams.height = (int) animHeight;
                layoutParams.width = (int) animWidth;
            }
            LogUtils.d("Player/Ui/LoadingAnimView", ">>switch anim  mAnimHeight=", Float.valueOf(animHeight), " mAnimWidth", Float.valueOf(animWidth));
            setLayoutParams(layoutParams);
            ViewGroup.LayoutParams layoutParamsCursor = cursorView.getLayoutParams();
            if (cursorHeight != 0 && cursorWidth != 0) {
                layoutParamsCursor.height = (int) cursorHeight;
                layoutParamsCursor.width = (int) cursorWidth;
            }
            cursorView.setLayoutParams(layoutParamsCursor);
        } else {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if (animHeight != 0 && animWidth != 0) {
                // Example at 0.36 with a 740 x 13 bar: width 266 (266.4 truncated) and height 4
                // (4.68 truncated).
                layoutParams.height = (int) (animHeight * scaleSmallWindow);
                layoutParams.width = (int) (animWidth * scaleSmallWindow);
            }

            LogUtils.d("Player/Ui/LoadingAnimView", ">>switch anim window mAnimHeightWindow=", layoutParams.height, " mAnimWidthWindow", layoutParams.width);
            setLayoutParams(layoutParams);
            ViewGroup.LayoutParams layoutParamsCursor = cursorView.getLayoutParams();
            if (cursorWidth != 0 && cursorHeight != 0) {
                layoutParamsCursor.height = (int) (cursorHeight * scaleSmallWindow);
                layoutParamsCursor.width = (int) (cursorWidth * scaleSmallWindow);
            }
            cursorView.setLayoutParams(layoutParamsCursor);
            cursorView.invalidate();
        }
        // This uses integer division of the actual widths. With a bar of 266 and a cursor of 119
        // (333 x 0.36 = 119.88 truncated), the offset is 147 / 2 = 73.
        cursorOffset = ( getLayoutParams().width - cursorView.getLayoutParams().width) / 2;
        // If the view was hidden and is attached, becoming visible starts the animation through
        // onVisibilityChanged.
        setVisibility(View.VISIBLE);
        invalidate();

    }
}
