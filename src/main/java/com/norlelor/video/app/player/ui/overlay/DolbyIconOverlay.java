/*
 * Shows a Dolby badge in the bottom-right corner of the player while it is in full screen and the
 * current bit stream qualifies. Three inputs drive it: screen-mode changes, bit-stream selection
 * and a player notify event of type 9. Each one checks isIconNeeded, chooses the image with
 * updateIcon and posts MSG_SHOW_DOLBY_ICON to a main-thread handler, which asks
 * PlayerViewController to show key 39. onShow2 and onHide2 then start and reset the DolbyView. The
 * view's listener records the first show in fullScreenHasShown and reports the end of hiding back
 * to the controller.
 */
package com.norlelor.video.app.player.ui.overlay;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.sdk.player.ViewZOrderManager;
import com.norlelor.video.app.player.ui.widget.DolbyView;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.player.annotation.OverlayTag;
import com.norlelor.video.player.feature.ui.overlay.PlayerViewController;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.OnPlayerNotifyEventListener;
import com.norlelor.video.share.player.framework.Overlay;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.event.OnLevelBitStreamSelectedEvent;
import com.norlelor.video.share.player.framework.event.OnScreenModeChangeEvent;
import com.sccngitv.rzd.R;

import java.util.HashSet;

/**
 * 杜比视界／全景声icon
 */
@OverlayTag(key = 39, priority = 4)
public class DolbyIconOverlay extends Overlay {
    private final static String TAG = "player/ui/DolbyIconOverlay";

    /**
     * Message code handled in handleMessage; the screen-mode and bit-stream receivers post the
     * same value 1 directly.
     */
    private final int MSG_SHOW_DOLBY_ICON = 1;

    private final Context context;

    /**
     * Screen state read by isIconNeeded; the screen-mode receiver sets it from the event, and the
     * bit-stream receiver re-reads it from the player manager.
     */
    private boolean fullScreen = false;
    /**
     * Set true when the view starts showing, and nothing in this class clears it. After the first
     * show, the screen-mode receiver only releases and the bit-stream receiver does nothing.
     */
    private boolean fullScreenHasShown = false;

    private ViewGroup rootView;
    private DolbyView dolbyView;

    private final OverlayContext mOverlayContext;

    public DolbyIconOverlay(OverlayContext overlayContext) {
        super(overlayContext);
        this.mOverlayContext = overlayContext;
        this.context = overlayContext.getActivityContext();
        this.rootView = mOverlayContext.getRootView();

        overlayContext.register(this);
        overlayContext.registerReceiver(OnScreenModeChangeEvent.class, screenModeReceiver);
        overlayContext.registerReceiver(OnLevelBitStreamSelectedEvent.class, new BitStreamSelectedReceiver());
        overlayContext.registerOnNotifyPlayerListener(playerNotifyListener);

        initView();
    }

    private void initView() {
        dolbyView = new DolbyView(context);
        dolbyView.setVisibility(View.GONE);

        // A fixed-size badge anchored bottom-right with equal right and bottom margins, added
        // through ViewZOrderManager under its own tag and type; it stays GONE until onShow2 starts
        // it.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) context.getResources().getDimension(R.dimen.dimen_166dp), (int) context.getResources().getDimension(R.dimen.dimen_108dp));
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        layoutParams.rightMargin = (int) context.getResources().getDimension(R.dimen.dimen_66dp);
        layoutParams.bottomMargin = (int) context.getResources().getDimension(R.dimen.dimen_66dp);
        ViewZOrderManager.getInstance().addChild(rootView, dolbyView,
                "zorder_tag_trunk_dolby_icon", "zorder_type_trunk", layoutParams);


        dolbyView.setViewListener(new DolbyView.DolbyViewListener() {
            @Override
            public void onShowStart() {
                fullScreenHasShown = true;
            }

            @Override
            public void onHideEnd() {
                // Once the view has finished hiding, this reports it back to the controller with
                // key 39, the same key as this overlay's OverlayTag.
                PlayerViewController.getInstance().hideView(39);
            }
        });

    }

    private EventReceiver<OnScreenModeChangeEvent> screenModeReceiver = new EventReceiver<OnScreenModeChangeEvent>() {
        @Override
        public void onReceive(OnScreenModeChangeEvent event) {
            LogUtils.d(TAG, "OnScreenModeChangeEvent, mFullScreenHasShown=", fullScreenHasShown, " ScreenMode = ", event.getMode());
            fullScreen = (event.getMode() == ScreenMode.FULLSCREEN);
            // Leaving full screen, a bit stream that does not qualify, or an icon already shown
            // each cancels pending show messages and resets the view. Otherwise the image is
            // chosen before the show message is posted, so the view already has it when shown.
            if (!isIconNeeded() || fullScreenHasShown) {
                release();
            } else {
                updateIcon();
                handler.sendEmptyMessage(1);
            }
        }
    };

    private boolean isIconNeeded() {
        if (!fullScreen) {
            return false;
        }
        // Returns true only in full screen with a current bit stream whose audioType is 1 or whose
        // dynamicRangeType is 1 or 3. For example, audioType 0 with dynamicRangeType 3 qualifies,
        // while a null bit stream never does.
        final ILevelBitStream video = mOverlayContext.getPlayerManager().getCurrentLevelBitStream();
        final int dynamicRangeType, audioType;
        if (video != null) {
            dynamicRangeType = video.getDynamicRangeType();
            final boolean hdr = (dynamicRangeType == 1) || (dynamicRangeType == 3);
            audioType = video.getAudioType();
            final boolean audio7_1 = (audioType == 1);
            return audio7_1 || hdr;
        }
        return false;
    }

    private void updateIcon() {
        final ILevelBitStream video = mOverlayContext.getPlayerManager().getCurrentLevelBitStream();
        final int dynamicRangeType, audioType;
        if (video != null) {
            dynamicRangeType = video.getDynamicRangeType();
            final boolean hdr = (dynamicRangeType == 1) || (dynamicRangeType == 3);
            audioType = video.getAudioType();
            final boolean audio7_1 = (audioType == 1);
            // When both flags hold, the vision icon is used, so audioType 1 with dynamicRangeType
            // 1 gives vision rather than atmos. Resource 0 is passed when neither flag holds, and
            // a null bit stream leaves the current image unchanged.
            if (audio7_1 && hdr) {
                dolbyView.setImageResource(R.drawable.player_dolby_vison_icon);
            } else if (audio7_1) {
                dolbyView.setImageResource(R.drawable.player_dolby_atmos_icon);
            } else if (hdr) {
                dolbyView.setImageResource(R.drawable.player_dolby_vison_icon);
            } else {
                dolbyView.setImageResource(0);
            }
        }
    }

    private class BitStreamSelectedReceiver implements EventReceiver<OnLevelBitStreamSelectedEvent> {
        @Override
        public void onReceive(OnLevelBitStreamSelectedEvent event) {
            // Refreshes fullScreen from the player manager before isIconNeeded reads it, since
            // this path gets no screen-mode event.
            fullScreen = (mOverlayContext.getPlayerManager().getScreenMode() == ScreenMode.FULLSCREEN);
            LogUtils.d(TAG, "mOnBitStreamSelectedEventReceiver ," +
                    "mIsFullScreen =", fullScreen, " event = ", event, " mFullScreenHasShown = ", fullScreenHasShown);
            if (isIconNeeded() && !fullScreenHasShown) {
                updateIcon();
                handler.sendEmptyMessage(1);
            }
        }
    }

    private OnPlayerNotifyEventListener playerNotifyListener = new OnPlayerNotifyEventListener() {
        @Override
        public void onPlayerNotifyEvent(int eventType, Object value) {
            LogUtils.d(TAG, "mOnNotifyPlayerListener event = ", eventType, "value = ", value);
            // Event type 9 carries the show delay in value, which must be an Integer; a null or
            // any other type throws here. The show message is posted that many milliseconds later.
            if (eventType == 9 && isIconNeeded()) {
                updateIcon();
                final int delay = (Integer) value;
                handler.sendEmptyMessageDelayed(MSG_SHOW_DOLBY_ICON, delay);

            }
        }
    };

    /**
     * Bound to the main looper, so the show request to PlayerViewController runs on the UI thread
     * whichever thread posted the message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            LogUtils.d(TAG, "handleMessage msg = ", msg);
            switch (msg.what) {
                case MSG_SHOW_DOLBY_ICON:
                    PlayerViewController.getInstance().showViewByKey(39);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onShow2(int viewKey, Bundle data) {
        LogUtils.d(TAG, "onShow");
        dolbyView.startShow();
    }

    @Override
    protected void onHide2(int viewKey) {
        LogUtils.d(TAG, "onHide");
        dolbyView.reset();
    }

    @Override
    protected HashSet<Integer> getRegion(int level) {
        return new HashSet<Integer>();
    }

    /**
     * Drops every pending message, including delayed show requests, then resets the view if it has
     * been created.
     */
    public void release() {
        LogUtils.d(TAG, "release");
        handler.removeCallbacksAndMessages(null);
        if (dolbyView != null) {
            dolbyView.reset();
        }
    }

}
