/*
 * Shows a live-play cover card: one cover view from the live module's provider, which a
 * LivePresenter drives through the LiveCoverView methods. onBind stores the presenter and hands it
 * this view, and ViewFlagHelper decides whether each show, hide and unbind step is forwarded to
 * it. Window attach and detach update the attached flag and notify the presenter, and focus
 * changes go straight to it. alphaAnimationPlayCover fades the cover to 0.2 alpha on a temporary
 * hardware layer.
 */
package com.norlelor.video.app.epg.opr.item;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norlelor.uikit.view.IViewLifecycle;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveImageHolder;
import com.norlelor.video.lib.share.modulemanager.LiveModuleAccessor;
import com.norlelor.video.lib.share.uikit2.item.FlaggableItem;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.lib.share.view.flag.ViewFlagHelper;
import com.sccngitv.rzd.R;

public class NLiveView extends LinearLayout implements LiveCoverView, IViewLifecycle<LivePresenter> {
    private LiveImageHolder coverView;
    private LivePresenter presenter;
    private String logTag = "Live/UI/NLiveView";
    /**
     * Backs isCoverAttached; it is set after super.onAttachedToWindow and cleared after
     * super.onDetachedFromWindow.
     */
    private boolean attached = false;
    private final ViewFlagHelper lifecycleHelper = new ViewFlagHelper();

    public NLiveView(Context context) {
        this(context, null);
    }

    public NLiveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NLiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.logTag += "@" + Integer.toHexString(hashCode());
        initView(context);
        LogUtils.i(this.logTag, "create NLiveView@", Integer.toHexString(hashCode()));
    }

    private void initView(Context context) {
        LogUtils.d(this.logTag, "init");
        setClickable(true);
        setFocusable(true);
        this.coverView = LiveModuleAccessor.getLiveCustomProviderApi().createLivePlayCoverBgView(context);
        this.coverView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The cover gets a fixed size of 568dp by 320dp, whatever this view's own size is.
        addView(this.coverView.transToView(), new LayoutParams(ResourceUtil.getDimen(R.dimen.dimen_568dp), ResourceUtil.getDimen(R.dimen.dimen_320dp)));
    }

    // Runs the alpha animation on a hardware layer and drops the layer once it ends.
    private ObjectAnimator animateAlpha(final View view, float startAlpha, float endAlpha, long times, AnimatorListenerAdapter adapter) {
        LogUtils.d(this.logTag, "alphaAnimation()");
        // 2 is LAYER_TYPE_HARDWARE; the end listener posts the switch back to 0, LAYER_TYPE_NONE,
        // so the switch runs after the end callbacks have returned.
        view.setLayerType(2, null);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", new float[]{startAlpha, endAlpha});
        animator.setDuration(times);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                LogUtils.d(NLiveView.this.logTag, "alphaAnimation() end");
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        view.setLayerType(0, null);
                    }
                });
            }
        });
        // The caller's listener is added after the internal one, so it is notified second.
        if (adapter != null) {
            animator.addListener(adapter);
        }
        animator.start();
        LogUtils.d(this.logTag, "alphaAnimation() start");
        return animator;
    }

    public Animator alphaAnimationPlayCover(long times, AnimatorListenerAdapter adapter) {
        // Fades the cover child, not the whole card, from full opacity to 0.2 over times
        // milliseconds.
        return animateAlpha(this.coverView.transToView(), 1.0f, 0.2f, times, adapter);
    }

    @Override
    public void coverRequestFocus() {
        requestFocus();
    }

    @Override
    public int getCoverHeight() {
        // Reports the size of the whole card, not of the cover child.
        return getHeight();
    }

    @Override
    public int getCoverWidth() {
        return getWidth();
    }

    @Override
    public void getLocation(int[] location) {
        getLocationOnScreen(location);
    }

    @Override
    public View getPlayCoverView() {
        return this.coverView.transToView();
    }

    public boolean isAttached() {
        return this.attached;
    }

    @Override
    public boolean isCoverAttached() {
        return isAttached();
    }

    @Override
    protected void onAttachedToWindow() {
        LogUtils.d(this.logTag, "onAttachedToWindow");
        super.onAttachedToWindow();
        this.attached = true;
        if (this.presenter != null) {
            this.presenter.onAttachedToWindow();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        LogUtils.d(this.logTag, "onDetachedFromWindow");
        super.onDetachedFromWindow();
        this.attached = false;
        if (this.presenter != null) {
            this.presenter.onDetachedFromWindow();
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // The presenter hears of the focus change before the superclass handles it; this requires
        // onBind to have stored a presenter first.
        this.presenter.onFocusChanged(gainFocus);
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public void setCoverAlpha(float alpha) {
        this.coverView.transToView().setAlpha(alpha);
    }

    public void setCoverClickListener(OnClickListener l) {
        // The listener is set on the whole card, so a click anywhere on it fires it.
        setOnClickListener(l);
    }

    @Override
    public void setCoverImageResId(@DrawableRes int resId) {
        if (this.coverView != null) {
            this.coverView.setImageResource(resId);
        } else {
            LogUtils.e(this.logTag, "setCoverImageResId(), mCoverImageView is null!");
        }
    }

    @Override
    public void setScaleX(float scaleX) {
    }

    @Override
    public void setScaleY(float scaleY) {
    }

    @Override
    public void onBind(LivePresenter livePresenter) {
        LogUtils.d(this.logTag, "onBind");
        // Applies a 32dp right margin when the parent has given this view BlocksView layout
        // params.
        BlocksView.LayoutParams params = (BlocksView.LayoutParams) getLayoutParams();
        if (params != null) {
            params.rightMargin = ResourceUtil.getDimen(R.dimen.dimen_32dp);
        }
        FlaggableItem item = livePresenter == null ? null : livePresenter.getItem3();
        // Presenter binding runs only when lifecycleHelper.onBind returns false, in the order
        // bindView, onViewBind, onBind, followed by the focus-resource tag and onPrepare.
        if (!this.lifecycleHelper.onBind(item)) {
            if (livePresenter != null) {
                LogUtils.d(this.logTag, "presenter onBind");
                this.presenter = livePresenter;
                livePresenter.bindView(getContext(), this);
                livePresenter.onViewBind();
                livePresenter.onBind();
            }
            setTag(CardFocusHelper.TAG_FOCUS_RES, "share_bg_focus_home");
            this.lifecycleHelper.onPrepare(item);
        }
    }

    @Override
    public void onHide(LivePresenter livePresenter) {
        LogUtils.d(this.logTag, "onHide");
        // Takes the item from the stored presenter rather than from the argument.
        FlaggableItem item = this.presenter == null ? null : this.presenter.getItem3();
        if (!this.lifecycleHelper.onDetach(item)) {
            if (this.presenter != null) {
                LogUtils.d(this.logTag, "presenter onHide");
                this.presenter.onViewHide();
            }
            this.lifecycleHelper.onHide(item);
        }
    }

    @Override
    public void onShow(LivePresenter livePresenter) {
        LogUtils.d(this.logTag, "onShow");
        FlaggableItem item = livePresenter == null ? null : livePresenter.getItem3();
        if (!this.lifecycleHelper.onShow(item)) {
            if (livePresenter != null) {
                LogUtils.d(this.logTag, "presenter onShow");
                livePresenter.onViewShow();
            }
            this.lifecycleHelper.onVisibilityChanged(item);
        }
    }

    @Override
    public void onUnbind(LivePresenter livePresenter) {
        LogUtils.d(this.logTag, "onUnbind");
        FlaggableItem item = livePresenter == null ? null : livePresenter.getItem3();
        // releaseData goes to the stored presenter and unbindView to the argument before the
        // helper recycles the item; the presenter field is not cleared, so later window and focus
        // events still reach it.
        if (!this.lifecycleHelper.onUnbind(item)) {
            if (livePresenter != null) {
                LogUtils.d(this.logTag, "presenter onUnbind");
                this.presenter.releaseData();
                livePresenter.unbindView();
            }
            this.lifecycleHelper.onRecycle(item);
        }
    }

    /**
     * Returns this card as a plain View.
     */
    public View get() {
        return this;
    }
}
