/*
 * Hosts a focus-triggered small-window preview for one home-page item, layered over the wrapped
 * standard item view. A player container sits beneath everything, and a title overlay and a
 * playing indicator are created only when first shown. When window play is supported, binding
 * subscribes to this view's focus changes and registers an activity lifecycle listener. Focus gain
 * swaps in the playing gif and, 1200 ms later, asks the bound PlayControl to start its player.
 * Focus loss, hide, unbind, activity pause and the Enter or center key each cancel a pending start
 * and stop playback. mPlayStartTime is shared between the focus path, the resume path and the
 * elapsed time reported by getPingBackTD.
 */
package com.norlelor.video.app.epg.home.component.item;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlelor.tileui.tile.ImageTile;
import com.norlelor.uikit.utils.Constants;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.activity.ActivityLifeCycleAdapter;
import com.norlelor.video.lib.share.common.activity.ActivityLifeCycleDispatcher;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;
import com.norlelor.video.lib.share.common.widget.actionbar.widget.SkinTransformUtils;
import com.norlelor.video.lib.share.focus.ViewFocusObservable;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.rxextend.RxErrorConsumer;
import com.norlelor.video.lib.share.theme.ThemeManager;
import com.norlelor.video.lib.share.uikit2.globallayer.offlight.OffLightManager;
import com.norlelor.video.lib.share.uikit2.globallayer.waveanim.WaveAnimListener;
import com.norlelor.video.lib.share.uikit2.view.standard.wrapper.AbsStandardItemWrapperView;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

/**
 * Wraps a standard item for one bound PlayControl and answers the ItemPlayerOps calls with its
 * player container, overlays, fade and off-light controls.
 */
public class FocusedPlayView extends AbsStandardItemWrapperView<PlayControl> implements ItemPlayerOps {
    private static final String TAG = "FocusedPlayView";
    /**
     * Milliseconds between focus gain and startPlay, used by both the focus stream and the resume
     * path.
     */
    private static final int SHOW_PLAY_WINDOW_DELAY = 1200;

    /**
     * Bound to the main looper so mPlayRunnable, posted on resume, runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set when focus is gained and when the activity resumes with focus; getPingBackTD measures
     * from it.
     */
    private long mPlayStartTime;

    private PlayControl mPlayItem;
    private FrameLayout mPlayerLayout;
    private TextView mTitleView;
    private ImageView mImageView;

    private ObjectAnimator mFadeOutAnimator;

    /**
     * Read once in the constructor; it gates the focus and lifecycle setup in onBind, the stops in
     * onHide and onUnbind, removePlayerTask and getPingBackTD.
     */
    private boolean mSmallWindowEnable;

    /**
     * Non-null while the focus stream is live; registerFocusChangeListener uses it to avoid
     * subscribing twice.
     */
    private Disposable mFocusDisposable;

    private ActivityLifeCycleAdapter mLifeCycleListener;

    /**
     * Posted only by onActivityResume; removed on focus loss, Enter or center key, hide, unbind
     * and removePlayerTask.
     */
    private Runnable mPlayRunnable = new Runnable() {
        @Override
        public void run() {
            startPlay();
        }
    };

    @DrawableRes
    private int getTitleBgDrawable() {
        // Only the "_vip" theme picks the VIP background; with no bound item the default is used.
        if (mPlayItem != null && "_vip".equals(mPlayItem.getThemeName())) {
            return R.drawable.uk_titleout_titlebg_fs_val_vip;
        }
        return R.drawable.uk_titleout_titlebg_fs_val;
    }

    @ColorInt
    private int getTitleTextColor() {
        // For "_vip", the color comes from the theme manager keyed by the theme name; otherwise
        // from the color resource.
        if (mPlayItem != null && "_vip".equals(mPlayItem.getThemeName())) {
            return ThemeManager.getInstance().getIntColor("uk_fap_title_ft_cor", mPlayItem.getThemeName());
        }
        return ResourceUtil.getColor(R.color.uk_fap_title_ft_cor);
    }

    public FocusedPlayView(@NonNull Context context) {
        super(context);

        mSmallWindowEnable = FunctionModeTool.get().isSupportHomePageWindowPlay();

        addPlayerLayout();
        setTag(Constants.TAG_FOCUS_SHAKE,Boolean.TRUE);
    }

    private void addPlayerLayout() {
        LogUtils.i(TAG, "addPlayerLayout");
        mPlayerLayout = new FrameLayout(getContext());
        // Index 0 places the container before the children already present, so it is drawn first;
        // the title and indicator added later are appended on top of it.
        addView(mPlayerLayout, 0);
    }

    private void addTitleView() {
        // Created on the first showTitle only, so its color and background follow the theme of the
        // item bound at that moment.
        if (mTitleView == null) {
            mTitleView = new TextView(getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ResourceUtil.getPx(54)
            );
            layoutParams.gravity = Gravity.BOTTOM;
            mTitleView.setLayoutParams(layoutParams);
            mTitleView.setGravity(Gravity.CENTER_VERTICAL);
            mTitleView.setMaxLines(2);
            mTitleView.setEllipsize(TextUtils.TruncateAt.END);
            mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getPx(30));
            mTitleView.setTextColor(getTitleTextColor());
            mTitleView.setBackgroundResource(getTitleBgDrawable());
            mTitleView.setPadding(ResourceUtil.getPx(9), 0, 0, 0);
            // Stays hidden until showTitle makes it visible.
            mTitleView.setVisibility(View.GONE);

            addView(mTitleView);
        }
    }

    private void registerFocusChangeListener() {
        // Lets bind, resume and key handling call this repeatedly without stacking subscriptions.
        if (mFocusDisposable != null) {
            LogUtils.i(TAG, "already registerFocusChangeListener");
            return;
        }

        LogUtils.d(TAG, "registerFocusChangeListener");
        // gaining focus starts playback after a delay; losing focus cancels it and stops playback
        mFocusDisposable = ViewFocusObservable.focusChanges(FocusedPlayView.this).switchMap(new Function<Boolean, ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> apply(Boolean aBoolean) {
                LogUtils.i(TAG, "switchMap: ", aBoolean);
                // switchMap drops the pending delayed true when a newer focus event arrives. For
                // example, with focus at 0 ms and loss at 500 ms, the start is discarded, false is
                // emitted and stopPlay runs.
                if (aBoolean) {
                    showPlayingGif();
                    mPlayStartTime = System.currentTimeMillis();
                    return Observable.just(true).delay(SHOW_PLAY_WINDOW_DELAY, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread());
                } else {
                    // Also cancels a start that onActivityResume posted through the handler.
                    mHandler.removeCallbacks(mPlayRunnable);
                    return Observable.just(false);
                }
            }
        }).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) {
                LogUtils.i(TAG, "sub: ", aBoolean);
                if (aBoolean) {
                    startPlay();
                } else {
                    stopPlay();
                }
            }
        }, RxErrorConsumer.createErrorConsumer(TAG));
    }

    /**
     * When the standard item's title tile wraps to two lines, the overlay title grows from 54 to
     * 88 px. A -34 px bottom margin pushes it below the card, and the focus frame is told the same
     * -34 px delta so it covers the lower edge. A one-line title, or a missing tile, restores the
     * 54 px height, the zero margin and the default focus frame.
     */
    private void adjustTitleLayout() {
        int line = 1;
        // A missing title tile counts as one line.
        if (mStandardItemView.getTextTile("ID_TITLE") != null) {
            line = mStandardItemView.getTextTile("ID_TITLE").getLineCount();
        }
        if (line == 2) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mTitleView.getLayoutParams();
            layoutParams.height = ResourceUtil.getPx(88);
            layoutParams.bottomMargin = ResourceUtil.getPx(-34);

            mStandardItemView.setTag(CardFocusHelper.TAG_ITEM_DELTA_HIGH, ResourceUtil.getPx(-34));
            CardFocusHelper.updateFocusDraw(getContext());
        } else {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mTitleView.getLayoutParams();
            layoutParams.height = ResourceUtil.getPx(54);
            layoutParams.bottomMargin = 0;
            mTitleView.setLayoutParams(layoutParams);

            mStandardItemView.setTag(CardFocusHelper.TAG_ITEM_DELTA_HIGH, null);
            CardFocusHelper.updateFocusDraw(getContext());
        }
    }

    private void startPlay() {
        LogUtils.i(TAG, "startPlay");
        // Before the first bind there is no item and this does nothing.
        if (mPlayItem != null) {
            mPlayItem.startPlayer();
        }
    }

    private void stopPlay() {
        LogUtils.i(TAG, "stopPlay");
        if (mPlayItem != null) {
            mPlayItem.stopPlayer();
        }
    }

    /**
     * Runs only once per view, so the theme is read from the item bound when it is first created.
     */
    public void addImageView() {
        if (mImageView == null) {
            mImageView = new ImageView(getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ResourceUtil.getDimen(R.dimen.dimen_56dp),
                    ResourceUtil.getDimen(R.dimen.dimen_56dp)
            );
            // Pinned to the bottom-right corner, 18dp above the bottom edge.
            layoutParams.gravity = Gravity.END | Gravity.BOTTOM;
            layoutParams.bottomMargin = ResourceUtil.getDimen(R.dimen.dimen_18dp);
            mImageView.setLayoutParams(layoutParams);
            String style = "";
            if (mPlayItem != null) {
                style = mPlayItem.getThemeName();
            }
            // Uses the same theme-keyed gif drawable and background as showPlayingGif; with no
            // item the style is an empty string.
            mImageView.setImageDrawable(SkinTransformUtils.getInstance().getPlayingGifDrawable(style));
            mImageView.setBackgroundDrawable(SkinTransformUtils.getInstance().getPlayingGifBackground(style));
            // Hidden until showImageView shows it and starts its animation.
            mImageView.setVisibility(View.GONE);

            addView(mImageView);
        }
    }

    @Override
    public void disableOffLightEffect() {
        LogUtils.d(TAG, "disableOffLightEffect");
        // false switches the off-light layer off for this view's context; enableOffLightEffect
        // passes true.
        OffLightManager.getInstance().toggleInContext(getContext(), false);
    }

    @Override
    public void enableOffLightEffect() {
        LogUtils.d(TAG, "enableOffLightEffect");
        OffLightManager.getInstance().toggleInContext(getContext(), true);
    }

    @Override
    public void fadeOutItemView() {
        LogUtils.i(TAG, "fadeOutItemView");
        if (mStandardItemView != null) {
            // Created once and reused: an 800 ms fade of the item view's alpha from 1 to 0;
            // unbindAnim discards it.
            if (mFadeOutAnimator == null) {
                mFadeOutAnimator = ObjectAnimator.ofFloat(mStandardItemView, "alpha", 1.0f, 0.0f);
                mFadeOutAnimator.setDuration(800L);
            }

            // Calling start on a running animator would restart the fade from full alpha, so
            // repeated calls during a fade are ignored.
            if (mFadeOutAnimator.isRunning()) {
                LogUtils.d(TAG, "#fadeOutItemView, fadeOutAnim is running.");
                return;
            }

            mFadeOutAnimator.start();
        }
    }

    @Override
    public String getPingBackTD() {
        // Elapsed milliseconds since the last focus gain or resume. Focus at 1000 ms and a call at
        // 4500 ms gives "3500"; with window play off the result is empty.
        if (mSmallWindowEnable) {
            return String.valueOf(System.currentTimeMillis() - mPlayStartTime);
        }
        return "";
    }

    @Override
    public FrameLayout.LayoutParams getPlayerLayoutParams() {
        // Matches this view's current size; before layout both values are 0.
        return new FrameLayout.LayoutParams(getWidth(), getHeight());
    }

    @Override
    public void hideImageView() {
        if (mImageView != null) {
            Drawable drawable = mImageView.getDrawable();
            // The frame animation is stopped before the view is hidden, so it does not keep
            // running while gone.
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).stop();
            }
            mImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideTitle() {
        if (mTitleView != null) {
            mTitleView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideWaveButton() {
        WaveAnimListener.getInstance().hide(getContext());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtils.d(TAG, "onKeyDown keyCode is : ", keyCode, "evenAction : ", event.getAction());
        // Selecting the item cancels any pending start, renews the focus stream only if one was
        // live, and stops the player; the event still goes to super.
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {

            mHandler.removeCallbacks(mPlayRunnable);

            if (mFocusDisposable != null)
            {
                mFocusDisposable.dispose();
                mFocusDisposable = null;
                registerFocusChangeListener();
            }


            if (mPlayItem != null)
            {
                mPlayItem.stopPlayer();
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void removePlayerTask() {
        LogUtils.i(TAG, "removePlayerTask");
        // Only while window play is enabled, since only then is the runnable ever posted.
        if (mSmallWindowEnable) {
            mHandler.removeCallbacks(mPlayRunnable);
        }
    }

    @Override
    public FrameLayout requirePlayerLayout() {
        LogUtils.i(TAG, "requirePlayerLayout");
        return mPlayerLayout;
    }

    @Override
    public void showImageView() {
        // Creates the indicator on first use before showing it.
        addImageView();
        if (mImageView != null) {
            mImageView.setVisibility(View.VISIBLE);
            Drawable drawable = mImageView.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }
        }
    }

    @Override
    public void showItemView() {
        LogUtils.i(TAG, "showItemView");
        if (mStandardItemView != null) {
            mStandardItemView.setAlpha(1.0f);
        }
    }

    public void showPlayingGif() {
        // Needs a bound item that reports canPlay; otherwise it only logs whether the item view is
        // null.
        if (mStandardItemView != null && mPlayItem != null && mPlayItem.canPlay()) {
            // The wave button is hidden before the play-button tile gets the gif.
            hideWaveButton();
            // Only the tile with id ID_PLAY_BTN changes; if it is absent, nothing is drawn but the
            // wave button stays hidden.
            ImageTile imageTile = mStandardItemView.getImageTile("ID_PLAY_BTN");
            if (imageTile != null) {
                String style = "";
                if (mPlayItem != null) {
                    style = mPlayItem.getThemeName();
                }
                Drawable drawable = SkinTransformUtils.getInstance().getPlayingGifDrawable(style);
                imageTile.setImage(drawable);
                imageTile.setBackground(SkinTransformUtils.getInstance().getPlayingGifBackground(style));
                if (drawable instanceof AnimationDrawable) {
                    ((AnimationDrawable) drawable).start();
                }
            }
        } else {
            LogUtils.i(TAG, "showPlayingGif , standardItemView null : ", Boolean.valueOf(mStandardItemView == null));
        }
    }

    @Override
    public void showTitle(String title) {
        addTitleView();
        if (mTitleView != null) {
            mTitleView.setText(title);
            mTitleView.setVisibility(View.VISIBLE);
            // The overlay's height follows the line count of the item's own title tile, not of the
            // text set here.
            adjustTitleLayout();
        }
    }

    @Override
    public void unbindAnim() {
        LogUtils.i(TAG, "unBindFadeOutAnim");
        if (mFadeOutAnimator != null) {
            // end() jumps a running fade to its final alpha of 0 before the listeners are removed;
            // showItemView sets alpha back to 1.
            mFadeOutAnimator.end();
            mFadeOutAnimator.cancel();
            mFadeOutAnimator.removeAllListeners();
            mFadeOutAnimator = null;
        }
    }

    @Override
    public void onBind(PlayControl data) {
        LogUtils.i(TAG, "onBind, smallWindowEnable: ", mSmallWindowEnable);
        // data must be non-null, since it is dereferenced immediately.
        mPlayItem = data;
        // Registers this view with the item before any playback wiring.
        mPlayItem.setFocusView(this);

        if (mSmallWindowEnable) {
            mPlayItem.resetScale();

            // One listener is kept per view. It is replaced on bind and removed on unbind or
            // activity destroy.
            if (mLifeCycleListener != null) {
                ActivityLifeCycleDispatcher.get().unregister(mLifeCycleListener);
            }
            mLifeCycleListener = new ActivityLifeCycleAdapter() {
                @Override
                public void onActivityPause() {
                    super.onActivityPause();
                    LogUtils.i(TAG, "onActivityPause");
                    if (mFocusDisposable != null) {
                        mFocusDisposable.dispose();
                        mFocusDisposable = null;
                    }
                    if (mPlayItem != null) {
                        mPlayItem.stopPlayer();
                    }
                }

                @Override
                public void onActivityResume() {
                    super.onActivityResume();
                    LogUtils.i(TAG, "onActivityResume");
                    registerFocusChangeListener();
                    if (hasFocus()) {
                        mPlayStartTime = System.currentTimeMillis();
                        mHandler.removeCallbacks(mPlayRunnable);
                        mHandler.postDelayed(mPlayRunnable, SHOW_PLAY_WINDOW_DELAY);
                    }
                }

                @Override
                public void onActivityDestroy() {
                    super.onActivityDestroy();
                    LogUtils.i(TAG, "onActivityDestroy");
                    // The listener removes itself when the activity is destroyed.
                    ActivityLifeCycleDispatcher.get().unregister(this);
                }
            };
            ActivityLifeCycleDispatcher.get().register(mLifeCycleListener);


            // Subscribed after the lifecycle listener is registered, so a later pause can dispose
            // this subscription.
            registerFocusChangeListener();
        }


        super.onBind(data);
    }

    @Override
    public void onHide(PlayControl data) {
        LogUtils.i(TAG, "onHide");
        super.onHide(data);
        // Hiding cancels the pending start and stops the player but keeps the focus stream and
        // lifecycle listener, unlike onUnbind.
        if (mSmallWindowEnable) {
            mHandler.removeCallbacks(mPlayRunnable);
            stopPlay();
        }
    }

    @Override
    public void onUnbind(PlayControl data) {
        LogUtils.i(TAG, "onUnBind");
        super.onUnbind(data);
        if (mSmallWindowEnable) {
            mHandler.removeCallbacks(mPlayRunnable);
            stopPlay();
        }
        // Unbinding always ends the focus stream and removes the lifecycle listener.
        if (mLifeCycleListener != null) {
            ActivityLifeCycleDispatcher.get().unregister(mLifeCycleListener);
            mLifeCycleListener = null;
        }
        // Disposed only if still active, and the field is cleared so a later bind can subscribe
        // again.
        if (mFocusDisposable != null && !mFocusDisposable.isDisposed()) {
            mFocusDisposable.dispose();
            mFocusDisposable = null;
        }
    }
}
