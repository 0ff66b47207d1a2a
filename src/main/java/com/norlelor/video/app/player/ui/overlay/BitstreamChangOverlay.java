/*
 * Shows a full-screen animation while the player switches bit-stream level, driven by two player
 * events. A changing event stores the target stream and, for animation type 1 or 2, asks
 * PlayerViewController to show this overlay; onShow2 then builds the views on first use and fades
 * in the title. A changed event then either plays the exit animation, when the performance flag is
 * "1" or "2", or hides the overlay at once. The exit fades the text and diamond and runs the
 * background animation, whose end callback hides the overlay and may show a toast. A main-looper
 * handler delays the shimmer start and retries the exit while the diamond still animates, and
 * while visible the overlay consumes most keys.
 */
package com.norlelor.video.app.player.ui.overlay;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.video.app.player.ui.Tip.TipUIHelper;
import com.norlelor.video.app.player.ui.widget.BitStreamChangeBGView;
import com.norlelor.video.app.player.ui.widget.BitStreamDiamondView;
import com.norlelor.video.app.player.ui.widget.BitStreamShimmerTextView;
import com.norlelor.video.app.player.utils.StringUtils2;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.performance.PerformanceUtils2;
import com.norlelor.video.player.annotation.OverlayTag;
import com.norlelor.video.player.feature.ui.overlay.KeyEventInterceptor;
import com.norlelor.video.player.feature.ui.overlay.PlayerKeyController;
import com.norlelor.video.player.feature.ui.overlay.PlayerViewController;
import com.norlelor.video.player.feature.ui.overlay.IShowController;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.Overlay;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.event.OnLevelBitStreamChangedEvent;
import com.norlelor.video.share.player.framework.event.OnLevelBitStreamChangingEvent;
import com.sccngitv.rzd.R;

import java.util.HashSet;

/**
 * UI层--码流切换overlay
 */
@OverlayTag(key = BitstreamChangOverlay.OVERLAY_KEY, priority = 15)
public class BitstreamChangOverlay extends Overlay implements KeyEventInterceptor {
    private static final String TAG = "player/ui/BitstreamChangOverlay";
    /**
     * Key under which the annotation registers this overlay and under which PlayerViewController
     * shows and hides it.
     */
    static final int OVERLAY_KEY = 38;

    private BitStreamChangeBGView bgView;
    private BitStreamShimmerTextView titleView;
    private BitStreamDiamondView diamondView;
    private TextView infoView;
    private RelativeLayout textLayout;
    /**
     * Stream from the last changed event; its animation type decides whether the diamond fades
     * out, and its front name is compared with toStream before the toast.
     */
    private ILevelBitStream changedStream;
    /**
     * Target stream from the last changing event; onShow2 reads its animation type and front name,
     * so it must be set before the overlay shows, which the changing receiver does before calling
     * showViewByKey.
     */
    private ILevelBitStream toStream;
    private FrameLayout bitStreamLayout;
    private final Context context;
    private ViewGroup rootView;
    /**
     * Set when a changing event triggers the overlay and read only to log how long after that the
     * exit animation began.
     */
    private long animStartTime = 0;


    private static final int MSG_SHIMMER = 1;
    private static final int MSG_ANIM_REDAY = 2;
    private final OverlayContext overlayContext;
    /**
     * Type from the last changed event; a value of 5 suppresses the toast when the background
     * animation ends.
     */
    private int changedType;

    /**
     * Main-looper handler, so both messages run on the UI thread; onShow2 and onHide2 clear all
     * pending messages so a shimmer or retry from an earlier show cannot fire later.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHIMMER :
                    // The title is GONE when the target stream has no front name, so the shimmer
                    // starts only when the title is actually on screen.
                    if (titleView.isShown()) {
                        titleView.startShimmer();
                    }
                    break;
                case MSG_ANIM_REDAY :
                    // Retry posted by playChangeAnimation while the diamond animation was still
                    // running.
                    playChangeAnimation();
                    break;
            }
        }
    };

    private class BitStreamChangingReceiver implements EventReceiver<OnLevelBitStreamChangingEvent> {
        @Override
        public void onReceive(OnLevelBitStreamChangingEvent event) {
            LogUtils.d(TAG, "mOnBitStreamChangingEventEventReceiver TOBITSTREAM = ", event.getTo());
            // Stored before the check, so the latest target is kept even when this switch shows no
            // animation.
            toStream = event.getTo();
            if (shouldShowAnim(toStream)) {
                animStartTime = System.currentTimeMillis();
                PlayerViewController.getInstance().showViewByKey(OVERLAY_KEY);
            }
        }
    }

    private class BitStreamChangedReceiver implements EventReceiver<OnLevelBitStreamChangedEvent> {
        @Override
        public void onReceive(OnLevelBitStreamChangedEvent event) {
            LogUtils.d(TAG, "mOnBitStreamChangedEventEventReceiver TOBITSTREAM = ", event.getBitStream());
            changedStream = event.getBitStream();
            changedType = event.getType();
            // Acts only when the overlay is visible; otherwise the event just updates the stored
            // stream and type.
            if (bitStreamLayout != null && bitStreamLayout.isShown()) {
                // Lower-performance devices skip the exit animation: the overlay hides immediately
                // and event 9 is sent with 3500 instead of the 5000 sent after the animation.
                if (isMiddleOrHighDevice()) {
                    playChangeAnimation();
                } else {
                    PlayerViewController.getInstance().hideView(OVERLAY_KEY);
                    overlayContext.notifyPlayerEvent(9, 3500);
                }
            }
        }
    }

    /**
     * Reads the performance flag twice and treats "1" or "2" as a match; any other value,
     * including null, gives false.
     */
    private boolean isMiddleOrHighDevice() {
        boolean result = TextUtils.equals(PerformanceUtils2.getPerformanceModeFlag(false), "1")
                || TextUtils.equals(PerformanceUtils2.getPerformanceModeFlag(false), "2");
        LogUtils.d(TAG, "isMiddleOrHighDevice = ", result);
        return result;
    }

    /**
     * Does nothing before initViews has run, because diamondView is still null then.
     */
    private void playChangeAnimation() {
        LogUtils.d(TAG, "changedAnimation time = " , System.currentTimeMillis() -animStartTime);
        if (diamondView != null) {
            // Waits for the diamond's own animation to finish, retrying every 500 ms through
            // MSG_ANIM_REDAY until it has stopped or onHide2 clears the queue.
            if (!diamondView.isAnimationRunning()) {
                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
                alphaAnimation.setDuration(400L);
                // Fill-after keeps the text invisible after the 400 ms fade; onShow2 clears the
                // animation and resets alpha for the next show.
                alphaAnimation.setFillAfter(true);
                titleView.stopShimmer();
                textLayout.clearAnimation();
                textLayout.startAnimation(alphaAnimation);
                if (changedStream != null && changedStream.getAnimType() == 2) {
                    AlphaAnimation alphaAnimation2 = new AlphaAnimation(1.0F, 0.0F);
                    alphaAnimation2.setDuration(400L);
                    alphaAnimation2.setFillAfter(true);
                    diamondView.cancelAnimation();
                    diamondView.startAnimation(alphaAnimation2);
                }
                bgView.startAnimation();
                overlayContext.notifyPlayerEvent(9, 5000);
            } else {
                handler.sendEmptyMessageDelayed(MSG_ANIM_REDAY, 500);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Reports every key dispatched here as handled.
        return true;
    }

    @Override
    protected HashSet<Integer> getRegion(int screenMode) {
        // Builds a new set on each call, holding the nine fixed ids 91 to 99 whatever the screen
        // mode.
        HashSet<Integer> hashSet = new HashSet<>();
        hashSet.add(Integer.valueOf(94));
        hashSet.add(Integer.valueOf(95));
        hashSet.add(Integer.valueOf(96));
        hashSet.add(Integer.valueOf(91));
        hashSet.add(Integer.valueOf(92));
        hashSet.add(Integer.valueOf(93));
        hashSet.add(Integer.valueOf(97));
        hashSet.add(Integer.valueOf(98));
        hashSet.add(Integer.valueOf(99));
        return hashSet;
    }

    @Override
    protected boolean isNeedShow2(int screenMode, Bundle bundle) {
        return super.isNeedShow2(screenMode, bundle);
    }

    @Override
    protected void onHide2(int screenMode) {
        LogUtils.d(TAG, "onHide");
        // Drops pending shimmer and retry messages before hiding, so neither runs against hidden
        // views.
        handler.removeCallbacksAndMessages(null);
        hideView();
    }

    /**
     * Builds the view tree once, on first show, and attaches it to the overlay root; later shows
     * reuse it and only toggle visibility.
     */
    private void initViews() {
        bitStreamLayout = (FrameLayout) LayoutInflater.from(context).
                inflate(R.layout.layout_bitstream_change_view,
                        null);
        rootView.addView(bitStreamLayout);

        bgView = (BitStreamChangeBGView) bitStreamLayout.findViewById(R.id
                .bitstream_change_view_shadow);
        bgView.init(1);
        bgView.setBGColor(context.getResources().getColor(R.color
                .player_bitsream_change_animation_bg_color));
        bgView.setLine(R.drawable.player_bitstreamchange_line);
        // Runs when the background animation finishes: hides this overlay, then shows the changed
        // toast only if changedType is not 5 and both streams exist with equal front names.
        bgView.setListener(new BitStreamChangeBGView.AnimationEndListener() {
            @Override
            public void onAnimationFinished() {
                LogUtils.d(TAG, "OnBitStreamChangeAnimationEnd = ");
                PlayerViewController.getInstance().hideView(OVERLAY_KEY);
                if (changedType == 5) {
                    LogUtils.d(TAG, "mBitStreamChangedType return because degrade");
                    return;
                }
                if (toStream != null && changedStream != null && StringUtils2.isEqual(toStream.getFrontName(), changedStream.getFrontName())) {
                    TipUIHelper.getInstance().showBitStreamChangedToast(toStream, "");
                }
            }
        });

        diamondView = (BitStreamDiamondView) bitStreamLayout.findViewById(R.id
                .bitstream_change_view_diamond);
        textLayout = (RelativeLayout) bitStreamLayout.findViewById(R.id.bitstream_change_text_layout);
        titleView = (BitStreamShimmerTextView) bitStreamLayout.findViewById(R.id
                .bitstream_change_view_shimmer_title);
        infoView = (TextView) bitStreamLayout.findViewById(R.id.bitstream_change_view_info);
        // Vertical gradient from the start to the end title color over 62 dp, clamped past that
        // height, used as the title's text shader.
        LinearGradient linearGradient = new LinearGradient(0, 0, 0, context.getResources().getDimension(R.dimen.dimen_62dp),
                context.getResources().getColor(R.color.player_bitsream_change_title_start_color),
                context.getResources().getColor(R.color.player_bitsream_change_title_end_color),
                Shader.TileMode.CLAMP);
        titleView.setShader(linearGradient);
        titleView.setLetterSpacing(0.2f);
    }

    /**
     * True only for a non-null stream with animation type 1 or 2; onShow2 also plays the diamond
     * for type 2.
     */
    public static boolean shouldShowAnim(ILevelBitStream bitStream) {
        boolean result = false;
        if (bitStream != null) {
            LogUtils.d(TAG, "shouldShowAnim type = ", bitStream.getAnimType());
            result = bitStream.getAnimType() == 2 || bitStream.getAnimType() == 1;
        }
        return result;
    }

    @Override
    protected void onShow2(int screenMode, Bundle bundle) {
        LogUtils.d(TAG, "onShow");
        // Sends event 8 each time the overlay shows, before the views are touched.
        overlayContext.notifyPlayerEvent(8, null);
        if (bitStreamLayout == null) {
            initViews();
        }
        bitStreamLayout.setVisibility(View.VISIBLE);
        // Undoes what the previous exit left behind: the background state, the fill-after fade on
        // the text, and any pending messages.
        bgView.reset();
        textLayout.clearAnimation();
        textLayout.setAlpha(1.0f);
        handler.removeCallbacksAndMessages(null);
        LogUtils.d(TAG, "onShow getAnimType", toStream.getAnimType());
        // Type 2 restores and plays the diamond; any other type hides it.
        if (toStream.getAnimType() == 2) {
            diamondView.clearAnimation();
            diamondView.setAlpha(1.0f);
            diamondView.playAnimation();
            diamondView.setVisibility(View.VISIBLE);
        } else {
            diamondView.setVisibility(View.GONE);
        }
        String frontName = toStream.getFrontName();
        titleView.setText(frontName);
        // An empty front name hides both title and info, which also keeps the shimmer message from
        // starting the shimmer.
        if (StringUtils2.isEmpty(frontName)) {
            infoView.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
        } else {
            infoView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
        }

        // Sent through the handler, so the shimmer starts on a later main-thread turn and is
        // dropped if onHide2 clears messages first.
        handler.sendEmptyMessage(MSG_SHIMMER);
        // Text fades in over 1200 ms; fill-after holds it fully opaque until the exit fade
        // replaces the animation.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
        alphaAnimation.setDuration(1200L);
        alphaAnimation.setFillAfter(true);
        textLayout.clearAnimation();
        textLayout.startAnimation(alphaAnimation);
    }

    /**
     * Registers the overlay, both event receivers and the key interceptor; the views are created
     * only on the first show.
     */
    public BitstreamChangOverlay(OverlayContext overlayContext) {
        super(overlayContext);
        context = overlayContext.getActivityContext();
        overlayContext.register(this);
        this.rootView = overlayContext.getRootView();
        this.overlayContext = overlayContext;
        overlayContext.registerReceiver(OnLevelBitStreamChangingEvent.class, new
                BitStreamChangingReceiver());
        overlayContext.registerReceiver(OnLevelBitStreamChangedEvent.class, new
                BitStreamChangedReceiver());
        PlayerKeyController.getInstance().registerKeyController("KEY_BITSTREAM_CHANGE", this);
    }

    @Override
    protected void onShowReady(int key, Bundle bundle) {
        super.onShowReady(key, bundle);
    }

    public void hideView() {
        // Does nothing unless the layout exists and is visible; stops the diamond and shimmer and
        // resets the background so a later show starts clean.
        if (bitStreamLayout != null && bitStreamLayout.isShown()) {
            diamondView.cancelAnimation();
            titleView.stopShimmer();
            bgView.reset();
            bitStreamLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isNeedClear() {
        return super.isNeedClear();
    }

    @Override
    protected IShowController.ViewStatus getViewStatus() {
        // Visibility comes from the layout itself, so before the first show the status is hide.
        if (bitStreamLayout != null && bitStreamLayout.isShown()) {
            return IShowController.ViewStatus.STATUS_SHOW;
        }
        return IShowController.ViewStatus.STATUS_HIDE;
    }

    @Override
    protected int getHideDelayTime(int screenMode, int keyCode) {
        return super.getHideDelayTime(screenMode, keyCode);
    }

    @Override
    public boolean onInterceptKeyEvent(KeyEvent event) {
        // Intercepts only while the overlay is visible: home and volume keys pass through, back
        // hides the overlay yet is not consumed, and every other key is consumed, e.g. DPAD_CENTER
        // returns true while shown and false while hidden.
        boolean ret = false;
        if (bitStreamLayout != null && bitStreamLayout.isShown()) {
            LogUtils.d(TAG, "onInterceptKeyEvent true");
            if (event.getKeyCode() == KeyEvent.KEYCODE_HOME
                    || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN
                    || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP
                    || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_MUTE) {
                // home and volume keys are not intercepted
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // ACTION_DOWN with repeat count 0 gives one hide per press, ignoring the up event
                // and auto-repeats.
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                    PlayerViewController.getInstance().hideView(OVERLAY_KEY);
                }
            } else {
                ret = true;
            }
        }
        LogUtils.d(TAG, "onInterceptKeyEvent = ", ret);
        return ret;
    }
}
