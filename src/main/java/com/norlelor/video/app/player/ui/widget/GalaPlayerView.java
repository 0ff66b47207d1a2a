/*
 * Hosts the player's video surface and its overlay views in one black frame. init installs a trunk
 * z-order table on the shared ViewZOrderManager, then adds the movie video view and a bottom
 * background strip through that manager so they take their ordered places. Buffering, loading,
 * menu and title views are created on first request and added straight to this frame with addView.
 * showBg and hideBg resize and slide the background strip, sharing the mBgVisible flag so a late
 * hide callback cannot hide a strip that was shown again. Touches go to an optional
 * PlayerViewTouchHandler, whose result code picks the return value.
 */
package com.norlelor.video.app.player.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.norlelor.sdk.player.IVideoOverlay;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.sdk.player.ViewZOrderManager;
import com.norlelor.video.app.player.common.PlayerFeatureUtils;
import com.norlelor.video.app.player.ui.touch.PlayerViewTouchHandler;
import com.norlelor.video.app.player.ui.widget.views.LoadingView;
import com.norlelor.video.app.player.utils.PlayerPingbackUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.utils.FontManager;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.player.feature.ui.TrunkZOrder;
import com.norlelor.video.share.player.ui.widget.AutoMarqueeTextView;
import com.norlelor.video.share.player.ui.widget.BufferingView;
import com.sccngitv.rzd.R;

public class GalaPlayerView extends FrameLayout implements IVideoOverlay {
    private static final String TAG = "Player/Ui/GalaPlayerView";
    private Context mContext;
    private boolean mIsLandscape = false;
    private MovieVideoView mMovieVideoView;
    private BufferingView mBufferingView;
    private LoadingView mLoadingView;
    private View mMenuPanelView;
    private View mTitleView;
    /**
     * Background strip anchored at the bottom; created in init, so showBg and hideBg rely on it
     * being non-null.
     */
    private View mBgView;
    /**
     * Last requested state of the background strip; read by the hide animation's end callback to
     * decide whether to hide.
     */
    private boolean mBgVisible = false;
    private PlayerViewTouchHandler mTouchHandler;
    /**
     * Kept from init so getVideoView can rebuild the video view with the same bundle.
     */
    private Bundle mBundle;

    public GalaPlayerView(Context context, boolean isLandscape, Bundle bundle) {
        super(context);
        init(context, isLandscape, bundle);
    }

    public GalaPlayerView(Context context, AttributeSet attrs, boolean isLandscape, Bundle bundle) {
        super(context, attrs);
        init(context, isLandscape, bundle);
    }

    public GalaPlayerView(Context context, AttributeSet attrs, int defStyleAttr, boolean isLandscape, Bundle bundle) {
        super(context, attrs, defStyleAttr);
        init(context, isLandscape, bundle);
    }

    private void addMovieVideoView(Bundle bundle) {
        mMovieVideoView = new MovieVideoView(mContext, mIsLandscape);
        // The real surface view and the bundle are handed to the pingback helper before the view
        // is added to the frame.
        PlayerPingbackUtils.putPlayWindowType(mMovieVideoView.getRealVideoView(), bundle);
        mMovieVideoView.setId(R.id.movie_video_view);
        LayoutParams videoViewLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        videoViewLayoutParams.gravity = Gravity.CENTER;
        // Added through the z-order manager under the base-play-view tag rather than addView, so
        // its stacking follows the TrunkZOrder set in init.
        ViewZOrderManager.getInstance().addChild(this, mMovieVideoView, "zorder_tag_base_play_view", "zorder_type_trunk", videoViewLayoutParams);
    }

    private void addBgView() {
        mBgView = new View(mContext);
        mBgView.setFocusable(false);
        mBgView.setVisibility(View.INVISIBLE);
        mBgView.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.player_seekbar_background));
        // Full width, with the height taken from a dimension resource; showBg and hideBg may later
        // replace that height.
        LayoutParams bgLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, ResourceUtil.getDimen(R.dimen.dimen_587dp));
        bgLayoutParams.gravity = Gravity.BOTTOM;
        ViewZOrderManager.getInstance().addChild(this, mBgView, "zorder_tag_trunk_bg", "zorder_type_trunk", bgLayoutParams);
    }

    /**
     * Created on first call, hidden and centred at its natural size; later calls return the same
     * instance.
     */
    public BufferingView getBufferView() {
        if (mBufferingView == null) {
            mBufferingView = new BufferingView(mContext);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            mBufferingView.setVisibility(View.GONE);
            lp.gravity = Gravity.CENTER;
            this.addView(mBufferingView, lp);
        }
        return mBufferingView;
    }

    /**
     * The only synchronized getter, so concurrent first calls still add just one loading view; it
     * fills the frame and starts hidden.
     */
    public synchronized LoadingView getLoadingView() {
        if (mLoadingView == null) {
            mLoadingView = new LoadingView(this.getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            mLoadingView.setVisibility(View.GONE);
            this.addView(mLoadingView, lp);
            if (PlayerFeatureUtils.isVideoChangeLoadingEnabled()) {
                mLoadingView.setSwitchAlphaLoadingNum(2);
            }
        }
        return mLoadingView;
    }

    public View getMenuPanelView() {
        if (mMenuPanelView == null) {
            // Inflated with this frame as root but not attached, so the XML root gets FrameLayout
            // layout params, and then added once.
            mMenuPanelView = LayoutInflater.from(mContext).inflate(R.layout.player_menu_waterfall, this, false);
            this.addView(mMenuPanelView);
        }

        return mMenuPanelView;
    }

    public View getTitleView() {
        if (mTitleView == null) {
            mTitleView = LayoutInflater.from(mContext).inflate(R.layout.player_title_layout, this, false);
            AutoMarqueeTextView videoName = (AutoMarqueeTextView) mTitleView.findViewById(R.id.video_name);
            Typeface serifTypeface = FontManager.getInstance().getSerifTypeface();
            if (serifTypeface != null) {
                videoName.setTypeface(serifTypeface);
            }
            // Shadow of radius 8 px, offset 3 px downward, in semi-transparent black, applied
            // whether or not the serif font was found.
            videoName.setShadowLayer(8, 0, 3, 0x66000000);
            this.addView(mTitleView);
        }
        return mTitleView;
    }

    @Override
    public FrameLayout getVideoFrameLayout() {
        // Non-null once init has run, since init always adds the video view.
        return mMovieVideoView;
    }

    @Override
    public View getVideoSurfaceView() {
        return mMovieVideoView.getRealVideoView();
    }

    public MovieVideoView getVideoView() {
        if (mMovieVideoView == null) {
            // Rebuilds the video view with the bundle saved by init if it is missing.
            addMovieVideoView(mBundle);
        }
        return mMovieVideoView;
    }

    public void hideBg(int h, int duration, float distYPercent) {
        // Cleared first so the end callback of this slide will hide the strip unless showBg runs
        // before it ends.
        mBgVisible = false;
        LayoutParams params = (LayoutParams) mBgView.getLayoutParams();
        if (params.height != h) {
            params.height = h;
            mBgView.setLayoutParams(params);
        }

        // A zero duration hides at once; otherwise the strip moves along Y by distYPercent times
        // its own height (0.5 on a 200 px strip moves it 100 px) and is hidden only when the slide
        // ends.
        if(duration == 0) {
            mBgView.setVisibility(View.INVISIBLE);
        }else {
            TranslateAnimation mHideTranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                    Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, distYPercent);
            mHideTranslateAnimation.setDuration(duration);
            mBgView.startAnimation(mHideTranslateAnimation);
            mHideTranslateAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation anim) {
                    // Skipped when showBg has set mBgVisible in the meantime, so a show that
                    // interrupts this slide keeps the strip visible.
                    if (!mBgVisible)
                        mBgView.setVisibility(View.INVISIBLE);
                }

                public void onAnimationRepeat(Animation arg0) {
                }

                public void onAnimationStart(Animation arg0) {
                }
            });
        }
    }

    public void init(Context context, boolean isLandscape, Bundle bundle) {
        LogUtils.i(TAG, "gala player view init");
        ViewZOrderManager.getInstance().setOrders(new TrunkZOrder());
        mContext = context;
        mIsLandscape = isLandscape;
        this.setId(R.id.gala_player_view);
        mBundle = bundle;
        addMovieVideoView(bundle);
        addBgView();
        setBackgroundColor(0xff000000);

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogUtils.d(TAG, "onTouchEvent mPlayerViewTouchHandler = ", mTouchHandler);
        if (mTouchHandler != null) {
            // Code 1 leaves the event unconsumed, 2 falls back to FrameLayout handling and 3
            // consumes it; any other code, or no handler, returns false.
            int ext = mTouchHandler.onTouchEvent(event);
            if (ext == 1) {
                return false;
            } else if (ext == 2) {
                return super.onTouchEvent(event);
            } else if (ext == 3) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        LogUtils.d(TAG, "GalaPlayerView setLayoutParams ", params.width, "x", params.height);
        super.setLayoutParams(params);
    }

    @Override
    public void changeParent(ViewGroup parent, ScreenMode screenMode) {

    }

    public void setPlayerViewTouchHandler(PlayerViewTouchHandler handler) {
        mTouchHandler = handler;
    }

    @Override
    public void setVisibility(int visibility) {
        LogUtils.d(TAG, "GalaPlayerView setVisibility ", visibility);
        super.setVisibility(visibility);
    }

    public void showBg(int h, int duration, float distYPercent) {
        // Set before clearAnimation so that if a pending hide slide reports its end, its callback
        // sees the strip as shown and leaves it visible.
        mBgVisible = true;
        LayoutParams params = (LayoutParams) mBgView.getLayoutParams();
        if (params.height != h) {
            params.height = h;
            mBgView.setLayoutParams(params);
        }

        mBgView.clearAnimation();
        if(duration == 0) {
            mBgView.setVisibility(View.VISIBLE);
        }else {
            // Starts distYPercent of its own height away along Y and slides back to its resting
            // spot; it is made visible at the same time so the slide is seen.
            TranslateAnimation switchInTranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                    Animation.RELATIVE_TO_SELF, distYPercent, Animation.RELATIVE_TO_SELF, 0.0F);
            switchInTranslateAnimation.setDuration(duration);
            mBgView.startAnimation(switchInTranslateAnimation);
            mBgView.setVisibility(View.VISIBLE);
        }
    }
}
