/*
 * Hosts a rotating loading spinner in a transparent frame, sized small or big. initView, reached
 * through init() or the Activity-context constructor, adds the spinner image and marks the view
 * initialized; until then both tasks do nothing. Two Runnables start and cancel an endless
 * rotation animator. Window attach and detach run them at once, while visibility changes, start()
 * and stop() post them, each first removing the opposite pending task so the latest request wins.
 * When IPTVInterface_share.custom_hideLoading() is true the spinner is neither drawn nor animated.
 */
package com.norlelor.video.lib.share.common.widget;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norlelor.video.app.iptv.IPTVInterface_share;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.helper.FocusHelper;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ProgressBarGlobal extends FrameLayout {

    /**
     * Kept because initView creates the spinner ImageView from it.
     */
    private Context context = null;

    public static final int LOADING_BIG = 0;
    public static final int LOADING_SMALL = 1;

    /**
     * Source-retention annotation, checked only by lint, that limits loadingType to the two
     * constants above.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({LOADING_BIG, LOADING_SMALL})
    public @interface LoadingType {
    }

    private
    @LoadingType
    int loadingType = LOADING_SMALL;

    private ImageView loadingImage;
    private ObjectAnimator rotateAnimator = null;
    boolean initialized = false;

    private final Runnable showLoadingTask = new Runnable() {
        @Override
        public void run() {
            // Each guard ends the task silently: spinner suppressed, view not yet built, or this
            // view or an ancestor hidden or not in a window, as isShown reports.
            if(IPTVInterface_share.custom_hideLoading()) {
                return;
            }
            if (!initialized) {
                return;
            }
            if (!isShown()) {
                return;
            }

            // The animator is created lazily on the first show; the isStarted check keeps a
            // running spin from restarting at angle 0.
            if (rotateAnimator == null) {
                initAnimator();
            }
            if (!rotateAnimator.isStarted()) {
                LogUtils.d("LoadingGlobalView", "start.");
                rotateAnimator.start();
            }
        }
    };

    private final Runnable hideLoadingTask = new Runnable() {
        @Override
        public void run() {
            if(IPTVInterface_share.custom_hideLoading()) {
                return;
            }
            if (!initialized) {
                return;
            }
            if (rotateAnimator != null) {
                LogUtils.d("LoadingGlobalView", "stop.");
                // cancel stops the animator where it is, leaving the image at its current angle;
                // the next start begins again from 0.
                rotateAnimator.cancel();
            }
        }
    };

    private void initAnimator() {
        // One turn per 700 ms, repeating forever (-1 is ValueAnimator.INFINITE), at constant
        // speed.
        rotateAnimator = ObjectAnimator.ofFloat(loadingImage, "rotation", 0, 359f);
        rotateAnimator.setDuration(700);
        rotateAnimator.setRepeatCount(-1);
        rotateAnimator.setInterpolator(new LinearInterpolator());
    }

    /**
     * init view
     */
    private void initView() {
        initialized = true;
        LogUtils.d("LoadingGlobalView", "initView.");

        //背景透明
        this.setBackgroundResource(R.color.transparent);

        ViewGroup.LayoutParams params;
        int height;
        int width;

        // Width and height use the same dimension, so the spinner is square: dimen_47dp when
        // small, dimen_67dp when big.
        width = (loadingType == LOADING_SMALL) ? ResourceUtil.getDimen(R.dimen.dimen_47dp) :
                ResourceUtil.getDimen(R.dimen.dimen_67dp);

        height = (loadingType == LOADING_SMALL) ? ResourceUtil.getDimen(R.dimen.dimen_47dp) :
                ResourceUtil.getDimen(R.dimen.dimen_67dp);

        // The first call creates and adds the image; later calls only resize it, so init can
        // switch the type without adding a second image.
        if (loadingImage == null) {
            params = new ViewGroup.LayoutParams(width, height);

            loadingImage = new ImageView(context);
            // With loading hidden, the image is added without a drawable, so it takes space but
            // draws nothing.
            if(IPTVInterface_share.custom_hideLoading()) {
                LogUtils.d("LoadingGlobalView", "hide loading view.");
            } else {
                loadingImage.setImageResource(R.drawable.loading_global);
            }
            this.addView(loadingImage, params);
        } else {
            params = loadingImage.getLayoutParams();
            params.width = width;
            params.height = height;
            loadingImage.setLayoutParams(params);
        }
    }

    public void init(@LoadingType int lt) {
        LogUtils.d("LoadingGlobalView", "init.");
        loadingType = lt;
        initView();
    }

    public ProgressBarGlobal(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public ProgressBarGlobal(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ProgressBarGlobal(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Only an Activity context builds the view. Otherwise init() must be called before the spinner
     * can show.
     */
    public ProgressBarGlobal(@NonNull Context context, @LoadingType int loadingType) {
        super(context);
        this.context = context;

        LogUtils.d("LoadingGlobalView", "init.");

        if (context instanceof Activity) {
            this.loadingType = loadingType;
            initView();
        } else {
            LogUtils.d("LoadingGlobalView", "context should be actvity");
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        LogUtils.d("LoadingGlobalView", "attached from window.");

        // Runs the show task directly instead of posting it, after dropping any queued hide so
        // that hide cannot stop the spinner just started.
        removeCallbacks(hideLoadingTask);
        showLoadingTask.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        LogUtils.d("LoadingGlobalView", "detached from window.");
        removeCallbacks(showLoadingTask);
        // Stops at once on detach and drops any queued show, so no start runs for a detached view.
        hideLoadingTask.run();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        LogUtils.d("LoadingGlobalView", "visibility changed to =", visibility);

        // This fires for changes to this view or any ancestor, and visibility is the changed
        // view's new value.
        if (visibility == VISIBLE) {
            start();
        } else {
            stop();
        }
    }

    public void setLoadingRes(int res) {
        LogUtils.d("LoadingGlobalView", "setLoadingRes miv = " + loadingImage);
        // Before initView there is no image, so the resource is ignored.
        if (loadingImage != null) {
            loadingImage.setImageResource(res);
        }
    }

    public void start() {
        removeCallbacks(hideLoadingTask);
        FocusHelper.postIfAttached(this, showLoadingTask);
    }

    public void stop() {
        removeCallbacks(showLoadingTask);
        FocusHelper.postIfAttached(this, hideLoadingTask);
    }
}
