/*
 * Drives an interactive block view on top of the player. Receivers registered in the constructor
 * track the screen mode, the interactive media state, block data, mid ads and the current video,
 * and they feed a lazily created InteractBlockViewController. That controller comes into being
 * only when an interactive media play event arrives with state BEGIN, so every
 * controller-dependent path does nothing before then. Showing and hiding go through
 * PlayerViewController and OverlayContext with key 25, this overlay's own key, and only in
 * fullscreen with no mid ad. The view listener adjusts the rate or pauses playback and sends the
 * show and click pingbacks; release hands input back and drops the controller.
 */
package com.norlelor.video.app.player.interact;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.sdk.player.interact.InteractBlockInfo;
import com.norlelor.sdk.player.interact.InteractButtonInfo;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.player.interact.ui.InteractBlockViewController;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.PicSizeUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.sdk.player.IEventInput;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.player.annotation.OverlayTag;
import com.norlelor.video.player.feature.interact.view.InteractViewListener;
import com.norlelor.video.player.feature.pingback.PingbackHelper;
import com.norlelor.video.player.feature.ui.overlay.IShowController;
import com.norlelor.video.player.feature.ui.overlay.KeyEventInterceptor;
import com.norlelor.video.player.feature.ui.overlay.PlayerKeyController;
import com.norlelor.video.player.feature.ui.overlay.PlayerViewController;
import com.norlelor.video.player.hdmap.util.HdmapFeaturePingback;
import com.norlelor.video.player.hdmap.util.HdmapPingback;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.Overlay;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.event.OnAdInfoEvent;
import com.norlelor.video.share.player.framework.event.OnInteractBlockInfoEvent;
import com.norlelor.video.share.player.framework.event.OnInteractBlockPlayEvent;
import com.norlelor.video.share.player.framework.event.OnInteractBlockShowEvent;
import com.norlelor.video.share.player.framework.event.OnInteractMediaPlayEvent;
import com.norlelor.video.share.player.framework.event.OnInteractVideoCreateEvent;
import com.norlelor.video.share.player.framework.event.OnPlayerStateEvent;
import com.norlelor.video.share.player.framework.event.OnScreenModeChangeEvent;
import com.norlelor.video.share.player.framework.event.state.NormalState;

import java.util.HashSet;

/**
 * Key 25 in this tag is the same number used below with showViewByKey, hideViewWithType and
 * hideOverlay, so those calls target this overlay.
 */
@OverlayTag(key = 25, priority = 12)
public class InteractBlockOverlay extends Overlay implements KeyEventInterceptor {
    /**
     * Null until the first interactive media BEGIN, and null again after release; every path
     * checks it before use.
     */
    private InteractBlockViewController blockViewController;
    private IEventInput eventInput;
    /**
     * Either "1" or "0", copied from the interact type of the last BEGIN media event. It picks the
     * screen regions and whether the rate is forced, and it is sent in the pingbacks. It stays
     * null until the first BEGIN.
     */
    private String interactMode;
    /**
     * True from an interactive media BEGIN until the next non-BEGIN state of types 1 or 0. It
     * gates block info, showing, block play handling and the mid-ad flag.
     */
    private boolean interactStarted;
    /**
     * Set by ad-info events with code 301 and cleared by any player state event, but only while
     * interaction has started; while true, the view is not shown.
     */
    private boolean middleAdPlaying = false;
    /**
     * Video used by both pingbacks; set by the video-create receiver and replaced on each block
     * play BEGIN.
     */
    private IMedia currentVideo;
    /**
     * Rate saved before a mode "1" block forces 100, and restored when the view hides. With the
     * default of 100, a restore that follows no save sets 100.
     */
    private int originalRate = 100;
    /**
     * Null until a screen mode event arrives, and null never equals FULLSCREEN, so the view cannot
     * be shown before then.
     */
    private ScreenMode screenMode;
    /**
     * The hex identity hash keeps the logs of separate instances apart.
     */
    private final String tag = ("InteractBlockOverlay@" + Integer.toHexString(hashCode()));
    /**
     * Whether playback was running when the view was dismissed, so onInteractShown resumes only
     * what onInteractDismissed paused.
     */
    private boolean wasPlayingBeforeGuide = false;

    private final EventReceiver<OnScreenModeChangeEvent> screenModeReceiver = new EventReceiver<OnScreenModeChangeEvent>() {
        @Override
        public void onReceive(OnScreenModeChangeEvent event) {
            screenMode = event.getMode();
        }
    };
    private final EventReceiver<OnInteractVideoCreateEvent> videoCreateReceiver = new EventReceiver<OnInteractVideoCreateEvent>() {
        @Override
        public void onReceive(OnInteractVideoCreateEvent event) {
            // Ignored while no controller exists, so a create event before the interactive BEGIN
            // does not even record currentVideo.
            if (blockViewController != null) {
                currentVideo = event.getVideo();
                Album album = event.getVideo().getAlbum();
                if (album != null) {
                    String url;
                    // Prefers album.pic and falls back to tvPic when pic is empty, then asks for
                    // the _320_180 size of the chosen url.
                    if (!StringUtils.isEmpty(album.pic)) {
                        url = album.pic;
                    } else {
                        url = album.tvPic;
                    }
                    url = PicSizeUtils.getUrlWithSize(PicSizeUtils.PhotoSize._320_180, url);
                    blockViewController.setVideoImageUrl(url);
                }
            }
        }
    };
    private final EventReceiver<OnInteractMediaPlayEvent> mediaPlayReceiver = new EventReceiver<OnInteractMediaPlayEvent>() {
        @Override
        public void onReceive(OnInteractMediaPlayEvent event) {
            LogUtils.d(InteractBlockOverlay.this.tag, "onReceive OnInteractMediaPlayEvent ", event.getState(), ", video=", event.getVideo(), "interactType=", Integer.valueOf(event.getInteractType()));
            // Only interact types 1 and 0 are handled; any other type leaves the mode, the started
            // flag and the controller as they are.
            if (event.getInteractType() == 1) {
                if (event.getState() == NormalState.BEGIN) {
                    interactMode = "1";
                    interactStarted = true;
                    // createStorySelectionView does nothing when a controller already exists, so a
                    // later BEGIN reuses it and only changes the mode.
                    createStorySelectionView(overlayContext.getActivityContext(), overlayContext.getRootView());
                    return;
                }
                // A non-BEGIN state ends the interaction but keeps the controller and the last
                // mode.
                interactStarted = false;
            } else if (event.getInteractType() == 0) {
                LogUtils.d(InteractBlockOverlay.this.tag, "onReceive OnInteractMediaPlayEvent interactType=", Integer.valueOf(event.getInteractType()), ", state=", event.getState());
                if (event.getState() == NormalState.BEGIN) {
                    interactStarted = true;
                    interactMode = "0";
                    createStorySelectionView(overlayContext.getActivityContext(), overlayContext.getRootView());
                    return;
                }
                interactStarted = false;
            }
        }
    };
    private final EventReceiver<OnInteractBlockInfoEvent> blockInfoReceiver = new EventReceiver<OnInteractBlockInfoEvent>() {
        @Override
        public void onReceive(OnInteractBlockInfoEvent event) {
            // Block data is passed on only while interaction is on; updates that arrive after it
            // ends are dropped.
            if (interactStarted && blockViewController != null) {
                blockViewController.setBlockInfo(event.getInteractBlockInfo());
            }
        }
    };
    private final EventReceiver<OnInteractBlockShowEvent> blockShowReceiver = new EventReceiver<OnInteractBlockShowEvent>() {
        @Override
        public void onReceive(OnInteractBlockShowEvent event) {
            String str = InteractBlockOverlay.this.tag;
            Object[] logArgs = new Object[6];
            logArgs[0] = "OnInteractBlockShowEvent mIsInteractStarted = ";
            logArgs[1] = Boolean.valueOf(interactStarted);
            logArgs[2] = " mBlockViewController = ";
            logArgs[3] = blockViewController;
            logArgs[4] = " mMiddleAdPlaying = ";
            logArgs[5] = Boolean.valueOf(middleAdPlaying);
            LogUtils.e(str, logArgs);
            // All four checks must pass: started, controller present, no mid ad, and fullscreen.
            // Input is switched to MODULE_INTERACT before the view is shown, and release switches
            // it back to MODE_NORMAL.
            if (interactStarted && blockViewController != null && !middleAdPlaying && screenMode == ScreenMode.FULLSCREEN) {
                if (eventInput != null) {
                    eventInput.setEventMode(IEventInput.EventMode.MODULE_INTERACT);
                }
                PlayerViewController.getInstance().showViewByKey(25);
            }
        }
    };
    private final EventReceiver<OnInteractBlockPlayEvent> blockPlayReceiver = new EventReceiver<OnInteractBlockPlayEvent>() {
        @Override
        public void onReceive(OnInteractBlockPlayEvent event) {
            if (interactStarted && blockViewController != null) {
                // BEGIN only records the video for later pingbacks. Any other state hides this
                // overlay's view with type 2, the same call that release makes.
                if (event.getState() == NormalState.BEGIN) {
                    IVideo currentVideo = event.getVideo();
                    String str = InteractBlockOverlay.this.tag;
                    Object[] objArr = new Object[2];
                    objArr[0] = "onPlayBlockPlayStart getChannelId = ";
                    objArr[1] = currentVideo.getChannelId() + ", getAlbumId = " + PingbackHelper.albumIdOf(currentVideo);
                    LogUtils.e(str, objArr);
                    InteractBlockOverlay.this.currentVideo = event.getVideo();
                    return;
                }
                LogUtils.e(InteractBlockOverlay.this.tag, "onPlayBlockPlay end");
                PlayerViewController.getInstance().hideViewWithType(25, 2);
            }
        }
    };
    private final EventReceiver<OnAdInfoEvent> adInfoReceiver = new EventReceiver<OnAdInfoEvent>() {
        @Override
        public void onReceive(OnAdInfoEvent event) {
            // Only code 301 sets the flag, and setMiddleAdPlaying still ignores it unless
            // interaction has started.
            if (event.getWhat() == 301) {
                setMiddleAdPlaying(true);
            }
        }
    };
    private final EventReceiver<OnPlayerStateEvent> playerStateReceiver = new EventReceiver<OnPlayerStateEvent>() {
        @Override
        public void onReceive(OnPlayerStateEvent event) {
            // Every player state event clears the flag, whatever state it carries.
            setMiddleAdPlaying(false);
        }
    };

    public InteractBlockOverlay(OverlayContext overlayContext, IEventInput iEventInput) {
        super(overlayContext);
        LogUtils.d(this.tag, "create");
        Context mContext = overlayContext.getActivityContext();
        this.eventInput = iEventInput;
        overlayContext.register(this);
        // This is the only sticky registration; the other receivers go through registerReceiver.
        overlayContext.registerStickyReceiver(OnScreenModeChangeEvent.class, this.screenModeReceiver);
        overlayContext.registerReceiver(OnInteractVideoCreateEvent.class, this.videoCreateReceiver);
        overlayContext.registerReceiver(OnInteractMediaPlayEvent.class, this.mediaPlayReceiver);
        overlayContext.registerReceiver(OnInteractBlockInfoEvent.class, this.blockInfoReceiver);
        overlayContext.registerReceiver(OnInteractBlockShowEvent.class, this.blockShowReceiver);
        overlayContext.registerReceiver(OnInteractBlockPlayEvent.class, this.blockPlayReceiver);
        overlayContext.registerReceiver(OnAdInfoEvent.class, this.adInfoReceiver);
        overlayContext.registerReceiver(OnPlayerStateEvent.class, this.playerStateReceiver);
        PlayerKeyController.getInstance().registerKeyController("KEY_INTERACT_STORY_SELECTION_VIEW", this);
    }

    private void createStorySelectionView(Context context, ViewGroup viewGroup) {
        // At most one controller exists until release clears it, so the listener below is attached
        // once, when the controller is created.
        if (this.blockViewController != null) {
            LogUtils.d(this.tag, "createInteractStorySelectionView not null");
            return;
        }
        this.blockViewController = new InteractBlockViewController(context, viewGroup);
        this.blockViewController.setViewListener(new InteractViewListener() {
            @Override
            public void onButtonSelected(InteractBlockInfo blockInfo, InteractButtonInfo buttonInfo, boolean isAutoSelected) {
                // Every selection goes to the player manager; a click pingback is sent only for
                // selections that were not automatic.
                overlayContext.getPlayerManager().setInteractButtonSelected(buttonInfo);
                if (!isAutoSelected) {
                    sendClickPingback(blockInfo, buttonInfo);
                }
            }

            @Override
            public void onBlockChanged(InteractBlockInfo blockInfo) {
                LogUtils.d(InteractBlockOverlay.this.tag, "IInetractViewListener onShow ");
                // In mode "1" each block change saves the current rate and plays at 100. For
                // example, a saved rate of 150 is set back to 150 in onInteractHidden. Mode "0"
                // leaves the rate alone.
                if (TextUtils.equals(InteractBlockOverlay.this.interactMode, "1")) {
                    originalRate = overlayContext.getPlayerManager().getRate();
                    overlayContext.getPlayerManager().setRate(100);
                }
                sendShowPingback(blockInfo);
            }

            @Override
            public void onInteractHidden() {
                LogUtils.d(InteractBlockOverlay.this.tag, "IInetractViewListener onHide ");
                if (TextUtils.equals(InteractBlockOverlay.this.interactMode, "1")) {
                    InteractBlockOverlay.this.overlayContext.getPlayerManager().setRate(originalRate);
                }
            }

            @Override
            public void onInteractShown() {
                LogUtils.d(InteractBlockOverlay.this.tag, "IInetractViewListener onGuideHide ");
                // Resumes only if onInteractDismissed paused playback. The flag is not cleared
                // here; it is overwritten at the next dismiss.
                if (wasPlayingBeforeGuide) {
                    overlayContext.getPlayerManager().start();
                }
            }

            @Override
            public void onInteractDismissed() {
                LogUtils.d(InteractBlockOverlay.this.tag, "IInetractViewListener onGuideShow ");
                // The playing state is read before pausing, so a video that was already paused
                // stays paused when the view is shown again.
                wasPlayingBeforeGuide = overlayContext.getPlayerManager().isPlaying();
                if (wasPlayingBeforeGuide) {
                    overlayContext.getPlayerManager().pause();
                }
            }
        });
    }

    private void sendClickPingback(InteractBlockInfo blockInfo, InteractButtonInfo buttonInfo) {
        // Sends nothing without both a current video and block info; a null button counts as not
        // vip and gives an empty button name.
        if (currentVideo != null && blockInfo != null) {
            String rseat = "hdblock_" + blockInfo.getDes();
            String block = "btn_" + buttonInfo;
            String blockId = blockInfo.getBlockId();
            String vip = "0";
            if (buttonInfo != null && TextUtils.equals(buttonInfo.getMarkType(), "vip")) {
                vip = "1";
            }
            LogUtils.d(this.tag, "sendClickPingback mVideo=" + currentVideo + " mBlockInfo=" + blockInfo, " vip = ", vip);
            // The channel id becomes a string through concatenation; the same mode and vip values
            // go to both click pingbacks.
            HdmapFeaturePingback.sendHdmapEvent(rseat, block, blockId, this.interactMode, "" + currentVideo.getChannelId(), currentVideo.getAlbumId(), vip);
            String btnName = "";
            if (buttonInfo != null) {
                btnName = buttonInfo.getText();
            }
            HdmapPingback.sendBlockSelectionClick(blockInfo.getDes(), btnName, this.interactMode, vip);
            return;
        }
        LogUtils.d(this.tag, "sendClickPingback mVideo=" + currentVideo + " mBlockInfo=" + blockInfo);
    }

    private void sendShowPingback(InteractBlockInfo blockInfo) {
        // Like the click pingback, sends nothing without both a current video and block info.
        if (currentVideo != null && blockInfo != null) {
            String rseat = "hdblock_" + blockInfo.getDes();
            String blockId = blockInfo.getBlockId();
            String vip = "0";
            int i = 0;
            // vip becomes "1" if any button in the block is marked vip, and the loop stops at the
            // first one. For buttons marked normal, vip, vip, it stops at index 1 with "1". An
            // empty list keeps "0".
            while (i < blockInfo.getButtonList().size()) {
                if (TextUtils.equals(blockInfo.getButtonList().get(i).getMarkType(), "vip")) {
                    vip = "1";
                    break;
                }
                i++;
            }
            LogUtils.d(this.tag, "sendShowPingback mVideo=" + currentVideo + " mBlockInfo=" + blockInfo, " vip = ", vip);
            HdmapFeaturePingback.sendHdblockShowEvent(rseat, blockId, this.interactMode, "" + currentVideo.getChannelId(), currentVideo.getAlbumId(), vip);
            HdmapPingback.sendHdblockShow(blockInfo.getDes(), vip);
            return;
        }
        LogUtils.d(this.tag, "sendShowPingback mVideo=" + currentVideo + " mBlockInfo=" + blockInfo);
    }

    private void setMiddleAdPlaying(boolean middleAdPlaying) {
        // Outside an interaction the call does nothing, so ad and player events cannot change the
        // flag then.
        if (this.interactStarted) {
            this.middleAdPlaying = middleAdPlaying;
            // When a mid ad starts while the view is visible, this overlay is hidden through its
            // key 25.
            if (middleAdPlaying && this.blockViewController != null && this.blockViewController.isViewShown()) {
                this.overlayContext.hideOverlay(25);
            }
        }
    }

    // screen regions taken by the block view, depending on the interact mode
    @Override
    protected HashSet<Integer> getRegion(int priority) {
        HashSet<Integer> regions = new HashSet();
        // Any other mode, including null before the first BEGIN, yields an empty set. The two sets
        // share 94, 96, 97 and 99, and the priority argument does not affect the result.
        if (TextUtils.equals(this.interactMode, "1")) {
            regions.add(Integer.valueOf(94));
            regions.add(Integer.valueOf(95));
            regions.add(Integer.valueOf(96));
            regions.add(Integer.valueOf(97));
            regions.add(Integer.valueOf(98));
            regions.add(Integer.valueOf(99));
        } else if (TextUtils.equals(this.interactMode, "0")) {
            regions.add(Integer.valueOf(91));
            regions.add(Integer.valueOf(94));
            regions.add(Integer.valueOf(97));
            regions.add(Integer.valueOf(93));
            regions.add(Integer.valueOf(96));
            regions.add(Integer.valueOf(99));
        }
        return regions;
    }

    @Override
    protected void onHide2(int reason) {
        LogUtils.d(this.tag, "onHide ");
        // Passes the hide reason to the controller; with no controller, hiding does nothing.
        if (this.blockViewController != null) {
            this.blockViewController.hideInteractView(reason);
        }
    }

    @Override
    protected void onShow2(int reason, Bundle args) {
        LogUtils.d(this.tag, "onShow ");
        // Passes the show reason to the controller; with no controller, showing does nothing.
        if (this.blockViewController != null) {
            this.blockViewController.showInteractView(reason);
        }
    }

    @Override
    protected void onShowReady(int reason, Bundle args) {
        super.onShowReady(reason, args);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = false;
        // Reports false, meaning not handled, while no controller exists; otherwise it returns
        // whatever the controller reports.
        if (this.blockViewController != null) {
            result = this.blockViewController.dispatchKeyEvent(event);
        }
        LogUtils.d(this.tag, "dispatchKeyEvent ", Boolean.valueOf(result));
        return result;
    }

    @Override
    public boolean onInterceptKeyEvent(KeyEvent event) {
        boolean result = false;
        // Same delegation as dispatchKeyEvent, applied to the intercept pass.
        if (this.blockViewController != null) {
            result = this.blockViewController.onInterceptKeyEvent(event);
        }
        LogUtils.d(this.tag, "onInterceptKeyEvent ", Boolean.valueOf(result));
        return result;
    }

    public void release() {
        LogUtils.d(this.tag, "release");
        // Undoes the MODULE_INTERACT switch made when the view was shown.
        if (this.eventInput != null) {
            this.eventInput.setEventMode(IEventInput.EventMode.MODE_NORMAL);
        }
        if (this.blockViewController != null) {
            // The view is hidden before the controller is dropped. After this, the next
            // interactive BEGIN builds a fresh controller.
            PlayerViewController.getInstance().hideViewWithType(25, 2);
            this.blockViewController = null;
        }
    }

    @Override
    protected IShowController.ViewStatus getViewStatus() {
        // Reported as shown only when a controller exists and its view is visible.
        if (this.blockViewController == null || !this.blockViewController.isViewShown()) {
            return IShowController.ViewStatus.STATUS_HIDE;
        }
        return IShowController.ViewStatus.STATUS_SHOW;
    }
}
