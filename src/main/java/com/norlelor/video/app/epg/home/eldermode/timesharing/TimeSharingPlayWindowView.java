/*
 * Shows one elder-mode time-sharing card: a cover image, a title bar, a play icon and a pulsing
 * overlay, plus a video container that is looked up in the hosting Activity rather than in this
 * view's own children. The card lifecycle from IViewLifecycle hands a TimeSharingPresenter2 to the
 * view, which registers itself as that presenter's player view. The presenter then drives the card
 * through callbacks such as showCover, hideCover, onPlaying, onStopped and onError. Each lifecycle
 * step is passed first through a ViewFlagHelper, which can cut the step short. The WaveAnimItem
 * queries are all forwarded to a TimeSharingWaveAnimHelper built around this view.
 */
package com.norlelor.video.app.epg.home.eldermode.timesharing;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.utils.TextUtils;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.view.IViewLifecycle;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;
import com.norlelor.video.lib.share.common.widget.actionbar.widget.SkinTransformUtils;
import com.norlelor.video.lib.share.common.widget.compat.GalaCompatRelativeLayout;
import com.norlelor.video.lib.share.ifimpl.dynamic.DynamicResManager;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;
import com.norlelor.video.lib.share.uikit2.globallayer.waveanim.WaveAnimListener;
import com.norlelor.video.lib.share.uikit2.globallayer.waveanim.WaveAnimView;
import com.norlelor.video.lib.share.utils.BigPictureUtils;
import com.norlelor.video.lib.share.utils.ImageCacheUtil;
import com.norlelor.video.lib.share.view.flag.ViewFlagHelper;
import com.sccngitv.rzd.R;

public class TimeSharingPlayWindowView extends GalaCompatRelativeLayout implements TimeSharingPlayerView, IViewLifecycle<TimeSharingPresenter2>, WaveAnimView.WaveAnimItem {
    /**
     * Set in onAttachedToWindow and cleared in onDetachedFromWindow; isCoverAttached reports this
     * flag to the presenter.
     */
    private boolean attached;
    private ImageView coverView;
    /**
     * Created lazily by createAlphaAnimator on the first showFirstAnim call, then kept and reused.
     */
    private ObjectAnimator mAlphaAnimator;
    private ImageView mAnimationView;
    /**
     * Gate for the lifecycle callbacks: when its onBind, onDetach, onUnbind or onShow returns
     * true, the matching method here returns before touching the presenter.
     */
    private final ViewFlagHelper mDataHelper;
    private final String mLogTag;
    private ImageView mPlayIcon;
    /**
     * Holds the last presenter passed to onBind; onHide and onDetachedFromWindow use this field
     * rather than any argument.
     */
    private TimeSharingPresenter2 mPresenter;
    private FrameLayout mTitleLayout;
    private TextView mTitleView;
    /**
     * A container in the Activity's layout, not a child of this card, so the player can draw video
     * outside the card's own bounds.
     */
    private FrameLayout mVideoWindow;
    private TimeSharingWaveAnimHelper mWaveAnimHelper;

    @Override // com.norlelor.video.app.epg.home.eldermode.timesharing.ContentCallback
    public void hidePlayCuteImage() {
        this.mPlayIcon.setVisibility(View.INVISIBLE);
    }

    @Override // com.norlelor.video.app.epg.home.eldermode.timesharing.ContentCallback
    public void showPlayCuteImage() {
        this.mPlayIcon.setVisibility(View.VISIBLE);
    }

    public TimeSharingPlayWindowView(Context context) {
        this(context, null);
    }

    public TimeSharingPlayWindowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeSharingPlayWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The field initialisers above the constructor body are not relied on; attached, the wave
        // helper, the log tag and the data helper are all set before init, because init already
        // calls methods that log through mLogTag.
        this.attached = false;
        this.mWaveAnimHelper = new TimeSharingWaveAnimHelper(this);
        this.mLogTag = LogRecordUtils.buildLogTag(this, "Elder/TSPlayWindowView");
        this.mDataHelper = new ViewFlagHelper();
        init(context);
        LogUtils.i(this.mLogTag, "create NLiveView@", Integer.toHexString(hashCode()));
    }

    private void init(Context context) {
        LogUtils.d(this.mLogTag, "init");
        RelativeLayout.inflate(context, R.layout.epg_time_sharing_play_window_layout, this);
        this.mTitleView = (TextView) findViewById(R.id.tv_title);
        this.mPlayIcon = (ImageView) findViewById(R.id.play_icon);
        this.mPlayIcon.setImageResource(R.drawable.share_item_play_btn);
        this.mPlayIcon.setBackgroundResource(0);
        this.coverView = (ImageView) findViewById(R.id.iv_cover_view);
        this.mAnimationView = (ImageView) findViewById(R.id.iv_animation_view);
        // The context must be an Activity, or this cast throws; the lookup runs on the whole
        // window, not on this view's subtree.
        this.mVideoWindow = (FrameLayout) ((Activity) getContext()).findViewById(R.id.epg_elder_play_window);
        this.mTitleLayout = (FrameLayout) findViewById(R.id.fl_title);
        this.mTitleLayout.setVisibility(View.VISIBLE);
        // Order sets the starting state: normal style hides the play icon and dims the title, the
        // default cover is shown, and the pulsing overlay starts.
        showNormalStyle();
        showDefaultCover();
        showFirstAnim();
        setClickable(true);
        setFocusable(true);
        // keep focus on this view instead of its children
        setDescendantFocusability(393216);
        setClipChildren(false);
        setClipToPadding(false);
    }

    public ImageView getPlayIcon() {
        return this.mPlayIcon;
    }

    @Override // com.norlelor.video.app.epg.home.eldermode.timesharing.ContentCallback
    public boolean isCoverAttached() {
        return isAttached();
    }

    @Override // com.norlelor.video.app.epg.home.eldermode.timesharing.ContentCallback
    public void setTitle(CharSequence title) {
        // A null or empty title is replaced by "" so that any earlier title is cleared rather than
        // kept.
        if (TextUtils.isEmpty(title)) {
            LogUtils.e(this.mLogTag, "setTitle: text is empty");
            title = "";
        }
        TextView textView = this.mTitleView;
        if (textView != null) {
            textView.setText(title);
        }
    }

    @Override // com.norlelor.video.app.epg.home.eldermode.timesharing.ContentCallback
    public void hidePlayIcon() {
        LogUtils.i(this.mLogTag, "hidePlayIcon");
        // Unlike hidePlayCuteImage, this also stops the global wave animation for this context
        // before hiding the icon.
        WaveAnimListener.getInstance().hideWaveAnim(getContext());
        this.mPlayIcon.setVisibility(View.INVISIBLE);
    }

    @Override // com.norlelor.video.app.epg.home.eldermode.timesharing.ContentCallback
    public void showPlayIcon() {
        LogUtils.i(this.mLogTag, "showPlayIcon");
        ImageView imageView = this.mPlayIcon;
        // Visibility 0 is View.VISIBLE, so the icon is only changed when it is currently invisible
        // or gone.
        if (imageView != null && imageView.getVisibility() != 0) {
            this.mPlayIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override // com.norlelor.video.app.epg.home.eldermode.timesharing.ContentCallback
    public void showDefaultCover() {
        LogUtils.d(this.mLogTag, "showDefaultCover()");
        // Cover fallback chain: a locally cached dynamic resource first, then a bitmap from
        // BigPictureUtils, and as a last resort the drawable resource set directly.
        Bitmap bitmapLoadByLocal = DynamicResManager.get().loadByLocal("time_sharing_cover");
        if (bitmapLoadByLocal != null) {
            this.coverView.setImageBitmap(bitmapLoadByLocal);
        } else {
            Bitmap bitmap = BigPictureUtils.getBitmap(R.drawable.share_loadingview_bg);
            if (bitmap != null) {
                this.coverView.setImageBitmap(bitmap);
            } else {
                this.coverView.setImageResource(R.drawable.share_loadingview_bg);
            }
        }
        // The "defaultCover" tag marks the placeholder, so a later setCoverBitmap call with a real
        // image tag differs from it and is applied.
        this.coverView.setTag("defaultCover");
        this.coverView.setVisibility(View.VISIBLE);
    }

    @Override // com.norlelor.video.app.epg.home.eldermode.timesharing.ContentCallback
    public void setCoverBitmap(Bitmap bitmap, String tag) {
        ImageView imageView;
        // The call is ignored for a null bitmap, an empty tag, or a tag equal to the one already
        // shown, so repeated deliveries of the same image do not reset the view; for example, a
        // second call with tag "abc" after a first with "abc" does nothing.
        if (bitmap == null || TextUtils.isEmpty(tag) || (imageView = this.coverView) == null || tag.equals(imageView.getTag())) {
            return;
        }
        this.coverView.setImageBitmap(bitmap);
        this.coverView.setTag(tag);
    }

    @Override // com.norlelor.video.app.epg.home.eldermode.timesharing.ContentCallback
    public void hideCover() {
        LogUtils.d(this.mLogTag, "hideCover()");
        // Besides hiding the cover, the image is swapped for the shared default drawable and
        // tagged "default", so the next setCoverBitmap call with any other tag is applied; the
        // pulsing overlay is also ended.
        this.coverView.setVisibility(View.GONE);
        this.coverView.setImageDrawable(ImageCacheUtil.getDefaultDrawable());
        this.coverView.setTag("default");
        hideFirstAnim();
    }

    public boolean isCoverViewVisible() {
        ImageView imageView = this.coverView;
        // Visibility 0 is View.VISIBLE; a null cover view counts as not visible.
        return imageView != null && imageView.getVisibility() == 0;
    }

    @Override // com.norlelor.video.app.epg.home.eldermode.timesharing.ContentCallback
    public void showCover() {
        LogUtils.d(this.mLogTag, "showCover()");
        this.coverView.setVisibility(View.VISIBLE);
    }

    public boolean isAttached() {
        return this.attached;
    }

    @Override // android.view.View
    protected void onAttachedToWindow() {
        LogUtils.d(this.mLogTag, "onAttachedToWindow");
        super.onAttachedToWindow();
        this.attached = true;
    }

    @Override // android.view.View
    protected void onDetachedFromWindow() {
        LogUtils.d(this.mLogTag, "onDetachedFromWindow");
        super.onDetachedFromWindow();
        this.attached = false;
        // The presenter is told about the detach before the overlay animation is ended; this runs
        // even after onUnbind, since mPresenter is not cleared there.
        if (this.mPresenter != null) {
            this.mPresenter.onDetachedFromWindow();
        }
        hideFirstAnim();
    }

    @Override // com.norlelor.uikit.view.IViewLifecycle
    public void onBind(TimeSharingPresenter2 presenter) {
        LogUtils.d(this.mLogTag, "onBind");
        // The item may be null when no presenter is given; it is still passed to the data helper
        // and to the wave helper.
        Item item = presenter == null ? null : presenter.getItem();
        if (this.mDataHelper.onBind(item)) {
            return;
        }
        if (presenter != null) {
            LogUtils.d(this.mLogTag, "presenter onBind");
            this.mPresenter = presenter;
            // The presenter is given this view as its player view before its observer is added and
            // before its own onBind runs, so callbacks arriving during that bind already have a
            // view to act on.
            this.mPresenter.setPlayerView(this);
            this.mPresenter.addObserver();
            this.mPresenter.onBind();
        }
        // These tags tell CardFocusHelper which focus resource to use for this card; the suffix is
        // set to "".
        setTag(CardFocusHelper.TAG_FOCUS_RES, CardFocusHelper.FOCUS_HOME_V3);
        setTag(CardFocusHelper.TAG_FOCUS_RES_ENDS_WITH, "");
        this.mDataHelper.onPrepare(item);
        this.mWaveAnimHelper.updateForItem(item);
    }

    @Override // com.norlelor.uikit.view.IViewLifecycle
    public void onHide(TimeSharingPresenter2 presenter) {
        LogUtils.d(this.mLogTag, "onHide");
        // The item comes from the stored presenter, not the argument, so it reflects whatever
        // onBind last received.
        Item item = this.mPresenter == null ? null : this.mPresenter.getItem();
        if (this.mDataHelper.onDetach(item)) {
            return;
        }
        if (this.mPresenter != null) {
            LogUtils.d(this.mLogTag, "presenter onHide");
            this.mPresenter.hidePlayer();
        }
        this.mDataHelper.onHide(item);
    }

    @Override // com.norlelor.uikit.view.IViewLifecycle
    public void onUnbind(TimeSharingPresenter2 presenter) {
        LogUtils.d(this.mLogTag, "onUnbind");
        // Unbinding works on the presenter passed in: its observer is removed before its own
        // onUnBind runs.
        Item item = presenter == null ? null : presenter.getItem();
        if (this.mDataHelper.onUnbind(item)) {
            return;
        }
        if (presenter != null) {
            LogUtils.d(this.mLogTag, "presenter onUnbind");
            presenter.removeObserver();
            presenter.onUnBind();
        }
        this.mDataHelper.onRecycle(item);
    }

    @Override // com.norlelor.uikit.view.IViewLifecycle
    public void onShow(TimeSharingPresenter2 presenter) {
        LogUtils.d(this.mLogTag, "onShow");
        Item item = presenter == null ? null : presenter.getItem();
        if (this.mDataHelper.onShow(item)) {
            return;
        }
        if (presenter != null) {
            LogUtils.d(this.mLogTag, "presenter onShow");
            presenter.showPlayer();
        }
        this.mDataHelper.onVisibilityChanged(item);
    }

    @Override // com.norlelor.video.app.epg.home.eldermode.timesharing.ContentCallback
    public void onError() {
        // An error both hides the cover, which also ends the overlay, and restores the static play
        // button in place of any playing animation.
        hideCover();
        this.mPlayIcon.setImageResource(R.drawable.share_item_play_btn);
        this.mPlayIcon.setBackgroundResource(0);
    }

    @Override // com.norlelor.video.app.epg.home.eldermode.timesharing.ContentCallback
    public void onStopped() {
        this.mPlayIcon.setImageResource(R.drawable.share_item_play_btn);
        this.mPlayIcon.setBackgroundResource(0);
    }

    @Override // com.norlelor.video.app.epg.home.eldermode.timesharing.ContentCallback
    public void onPlaying() {
        // The global wave animation is hidden only when this card holds focus.
        if (isFocused()) {
            WaveAnimListener.getInstance().hideWaveAnim(getContext());
        }
        hideCover();
        this.mPlayIcon.setImageDrawable(SkinTransformUtils.getInstance().getPlayingGifDrawable(""));
        this.mPlayIcon.setBackgroundDrawable(SkinTransformUtils.getInstance().getPlayingGifBackground(""));
        // The playing drawable from SkinTransformUtils is assumed to be an AnimationDrawable; the
        // cast throws otherwise, and an already running animation is not restarted.
        AnimationDrawable animationDrawable = (AnimationDrawable) this.mPlayIcon.getDrawable();
        if (animationDrawable == null || animationDrawable.isRunning()) {
            return;
        }
        animationDrawable.start();
    }

    @Override // com.norlelor.video.app.epg.home.eldermode.timesharing.ContentCallback
    public FrameLayout getVideoShowInView() {
        return this.mVideoWindow;
    }

    @Override // com.norlelor.video.app.epg.home.eldermode.timesharing.ContentCallback
    public int getPlayerContainerHeight() {
        // Returns 0 when either the cover or the title layout is missing; otherwise the cover's
        // height, which is also 0 before the first layout pass.
        if (this.coverView == null || this.mTitleLayout == null) {
            return 0;
        }
        return this.coverView.getHeight();
    }

    @Override // com.norlelor.video.app.epg.home.eldermode.timesharing.ContentCallback
    public int getPlayerContainerWidth() {
        if (this.coverView != null) {
            return this.coverView.getWidth();
        }
        return 0;
    }

    @Override // com.norlelor.video.app.epg.home.eldermode.timesharing.ContentCallback
    public void removeAllViewsInPlayerContainer() {
        this.mVideoWindow.removeAllViews();
    }

    /**
     * Each WaveAnimItem query below returns this view's context or screen location, or forwards to
     * mWaveAnimHelper, whose state is refreshed in onBind through updateForItem.
     */
    @Override // com.norlelor.video.lib.share.uikit2.globallayer.waveanim.WaveAnimView.WaveAnimItem
    public Context getViewContext() {
        return getContext();
    }

    @Override // com.norlelor.video.lib.share.uikit2.globallayer.waveanim.WaveAnimView.WaveAnimItem
    public void getLocation(int[] location) {
        getLocationOnScreen(location);
    }

    @Override // com.norlelor.video.lib.share.uikit2.globallayer.waveanim.WaveAnimView.WaveAnimItem
    public String getGlobalPlayingTheme() {
        return this.mWaveAnimHelper.getGlobalPlayingTheme();
    }

    @Override // com.norlelor.video.lib.share.uikit2.globallayer.waveanim.WaveAnimView.WaveAnimItem
    public Drawable getPlayBtn() {
        return this.mWaveAnimHelper.getPlayBtn();
    }

    @Override // com.norlelor.video.lib.share.uikit2.globallayer.waveanim.WaveAnimView.WaveAnimItem
    public float getPlayBtnCenterX() {
        return this.mWaveAnimHelper.getPlayBtnCenterX();
    }

    @Override // com.norlelor.video.lib.share.uikit2.globallayer.waveanim.WaveAnimView.WaveAnimItem
    public float getPlayBtnCenterY() {
        return this.mWaveAnimHelper.getPlayBtnCenterY();
    }

    @Override // com.norlelor.video.lib.share.uikit2.globallayer.waveanim.WaveAnimView.WaveAnimItem
    public int getWaveColor() {
        return this.mWaveAnimHelper.getWaveColor();
    }

    @Override // com.norlelor.video.lib.share.uikit2.globallayer.waveanim.WaveAnimView.WaveAnimItem
    public float getItemScale() {
        return this.mWaveAnimHelper.getItemScale();
    }

    @Override // com.norlelor.video.lib.share.uikit2.globallayer.waveanim.WaveAnimView.WaveAnimItem
    public boolean enableWaveAnim() {
        return this.mWaveAnimHelper.enableWaveAnim();
    }

    @Override // com.norlelor.video.app.epg.home.eldermode.timesharing.ContentCallback
    public void showFocusStyle() {
        // The focused look shows the play icon with dark text on an opaque white title bar;
        // showNormalStyle reverses this with light grey text on a mostly transparent bar.
        this.mPlayIcon.setVisibility(View.VISIBLE);
        this.mTitleView.setTextColor(Color.parseColor("#202020"));
        this.mTitleLayout.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
    }

    @Override // com.norlelor.video.app.epg.home.eldermode.timesharing.ContentCallback
    public void showNormalStyle() {
        this.mPlayIcon.setVisibility(View.INVISIBLE);
        this.mTitleView.setTextColor(Color.parseColor("#b2b2b2"));
        this.mTitleLayout.setBackgroundColor(Color.parseColor("#1AFFFFFF"));
    }

    public void showFirstAnim() {
        if (this.mAlphaAnimator == null) {
            createAlphaAnimator();
        }
        // A running animator is left alone, so repeated calls do not restart the pulse from the
        // beginning.
        if (this.mAlphaAnimator.isStarted()) {
            return;
        }
        this.mAlphaAnimator.start();
    }

    private void createAlphaAnimator() {
        // Fades the overlay from alpha 0 up to 0.6 and back to 0 every 2000 ms.
        this.mAlphaAnimator = ObjectAnimator.ofFloat(this.mAnimationView, "alpha", 0.0f, 0.6f, 0.0f);
        // A repeat count of -1 loops forever, so onAnimationEnd only fires when hideFirstAnim
        // calls end().
        this.mAlphaAnimator.setRepeatCount(-1);
        this.mAlphaAnimator.setDuration(2000L);
        this.mAlphaAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override // android.animation.AnimatorListenerAdapter
            public void onAnimationEnd(Animator animation) {
                // Hiding the overlay on end keeps it from blocking the cover once the pulse stops;
                // onAnimationStart makes it visible again if the animator is restarted.
                TimeSharingPlayWindowView.this.mAnimationView.setVisibility(View.GONE);
            }

            @Override // android.animation.AnimatorListenerAdapter
            public void onAnimationStart(Animator animation) {
                TimeSharingPlayWindowView.this.mAnimationView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override // com.norlelor.video.app.epg.home.eldermode.timesharing.ContentCallback
    public void hideFirstAnim() {
        // Does nothing before the animator exists or while it is not running; end() jumps to the
        // final alpha of 0 and fires the end listener.
        if (this.mAlphaAnimator == null || !this.mAlphaAnimator.isStarted()) {
            return;
        }
        this.mAlphaAnimator.end();
    }
}
