/*
 * Handles tip clicks that arrive as player events. onPlayerEvent passes a numeric tip code and an
 * optional payload to handleTipClick. handleTipClick resolves the current video, then plays the
 * next video, switches bit stream, changes the play rate or redirects out of the page through the
 * listener. The constructor registers this object as player hooks, so afterSetRate records each
 * selected rate in currentRate, and the 107 branch later reapplies it. Codes that map to a
 * purchase enter type first go through BundleUtils, which picks the video and enter type sent on
 * redirect.
 */
package com.norlelor.video.app.player.common;

import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.sdk.player.IPlayRateInfo;
import com.norlelor.video.app.player.overlay.BitStreamActionHandler;
import com.norlelor.video.app.player.data.provider.CurrentVideoProvider;
import com.norlelor.video.app.player.ui.Tip.TipOverlay;
import com.norlelor.video.app.player.utils.BundleUtils;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.OnRedirectOutPageListener;
import com.norlelor.video.lib.share.sdk.player.PlayerEventCallback;
import com.norlelor.video.lib.share.sdk.player.PlaybackInfo;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.data.InteractiveMarketingData;
import com.norlelor.video.lib.share.sdk.player.data.SourceTypeUtils;
import com.norlelor.video.share.player.datamodel.ProgressDataModel;
import com.norlelor.video.share.player.framework.IVideoProvider;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.PlayerHooks;

import java.util.List;

final class TipClickHandler extends PlayerHooks implements PlayerEventCallback {
    private static final String TAG = "TipClickHandler";
    private final OverlayContext overlayContext;
    private final IVideoProvider videoProvider;
    private final SourceType sourceType;
    private final OnRedirectOutPageListener redirectListener;
    private final BitStreamActionHandler actionHandler;
    private final BitStreamHelper bitStreamHelper;
    /**
     * Fetched once in the constructor; its play position is sent with every redirect.
     */
    private ProgressDataModel progressDataModel;
    /**
     * Last rate reported to afterSetRate; it stays 0 until the first rate change is reported.
     */
    private int currentRate;

    TipClickHandler(OverlayContext overlayContext, SourceType sourceType, BitStreamHelper bitStreamHelper, OnRedirectOutPageListener redirectPageListener,
                    TipOverlay tipOverlay, BitStreamActionHandler actionHandler) {
        this.overlayContext = overlayContext;
        videoProvider = overlayContext.getVideoProvider();
        this.sourceType = sourceType;
        redirectListener = redirectPageListener;
        this.actionHandler = actionHandler;
        this.bitStreamHelper = bitStreamHelper;

        // This registration is what lets afterSetRate update currentRate.
        overlayContext.addPlayerHooks(this);
        progressDataModel = overlayContext.getDataModel(ProgressDataModel.class);
    }

    /**
     * Maps a tip code to a purchase enter type. For example, 116 yields 27, while an unlisted code
     * such as 100 yields -1. handleTipClick treats -1 as a signal to skip the purchase lookup.
     */
    private int getEnterTypeByTipFrom(int from) {
        int enterType;
        switch (from) {
            case 114:
                enterType = 5;
                break;
            case 116:
                enterType = 27;
                break;
            case 118:
                enterType = 55;
                break;
            case 109:
                enterType = 6;
                break;
            case 117:
                enterType = 40;
                break;
            default:
                enterType = -1;
                break;
        }
        LogUtils.d(TAG, "getEnterTypeByTipFrom=", from, ", entertype=", enterType);

        return enterType;
    }

    /**
     * Returns null when no provider exists, and handleTipClick then stops before acting.
     */
    private IVideo getCurrentVideo() {
        return videoProvider != null ? videoProvider.getCurrent() : null;
    }

    private void handleTipClick(int from, Object data) {
        IVideo video = getCurrentVideo();//这是原始视频对象，不进行任何转变
        LogUtils.d(TAG, "onTipClickAction ", from, ", video=", video);

        if (video == null) {
            return;
        }

        // Tip codes 119 and 120 only move on to the next video
        if (119 == from || 120 == from) {
            overlayContext.getPlayerManager().playNext();
            return;
        }

        // For live sources the provider's current video replaces the original only when it is a
        // live VIP show trailer. A null current video ends the click.
        if (SourceTypeUtils.isLive(sourceType)) {
            IVideo currentVideo = ((CurrentVideoProvider)videoProvider).getCurrentVideo();
            if (currentVideo == null) {
                return;
            }
            if (currentVideo.isLiveVipShowTrailer()) {
                video = currentVideo;
            }
        }
        int enterType = getEnterTypeByTipFrom(from);
        IVideo jumpVideo = video;
        // The purchase lookup can replace both the enter type and the target video. A null target
        // video then ends the click with no action.
        if (enterType != -1) {
            BundleUtils.JumpEnterInfo jumpInfo = BundleUtils.getJumpToPurchaseEnterInfo(video, overlayContext, enterType);
            enterType = jumpInfo.enterType;
            jumpVideo = jumpInfo.video;
        }
        if (jumpVideo == null) {
            return;
        }

        // Locked unlockable albums get no marketing data on redirect
        boolean needUnlock = video.getAlbum().unlockable == 1
                && video.getAlbum().unlocked != 1;
        // A bit stream carried in the payload takes precedence over the player's current one.
        ILevelBitStream curBitStream;
        if (data instanceof ILevelBitStream) {
            curBitStream = (ILevelBitStream)data;
        } else {
            curBitStream = overlayContext.getPlayerManager().getCurrentLevelBitStream();
        }

        // Code 100 saves every level bit stream whose front name contains 1080 as a bit stream
        // level, then calls onLevelBitStream with 2. With an empty list, only that call runs.
        if (from == 100) {
            if (redirectListener != null) {
                List<ILevelBitStream> levelBitStreamList = overlayContext.getPlayerManager().getLevelBitStreamList();
                if (!ListUtils.isEmpty(levelBitStreamList)) {
                    for (ILevelBitStream levelBitStream : levelBitStreamList) {
                        if (levelBitStream.getFrontName().contains("1080")) {
                            BitStreamHelper.saveBitStreamLevel(overlayContext, levelBitStream, true);
                        }
                    }
                }
                redirectListener.onLevelBitStream(2, null);
            }
        } else if (from == 102) {
            if (curBitStream != null) {
                switchBitStream(curBitStream, 14, true);
            }
        } else if (from == 103) {
            if (curBitStream != null) {
                // Code 103 sets the rate to 100 first, then switches with the same type 14 that
                // code 102 uses.
                overlayContext.getPlayerManager().setRate(100);
                switchBitStream(curBitStream, 14, true);
            }
        } else if (from == 107) {
            if (curBitStream != null) {
                // Code 107 leaves full screen, switches with type 12, then reapplies the rate last
                // recorded by afterSetRate, which is 0 if none was reported.
                actionHandler.onFullScreenToggle(false);
                switchBitStream(curBitStream, 12, true);
                setPlayRate(currentRate);
            }
        } else if (from == 117) {
            if (redirectListener != null) {
                // The payload, when non-null, is read as PlaybackInfo to get its marketing data.
                InteractiveMarketingData marketingData = data != null ? ((PlaybackInfo) data).getMarketingData() : null;
                redirectListener.onRedirect(enterType, null, jumpVideo, needUnlock ? null : marketingData,
                        null, progressDataModel.getPlayPosition(), OnRedirectOutPageListener.RedirectFrom.TIP_CLICK_PREVUE);
            }
        } else if (from == 109) {
            if (redirectListener != null) {
                InteractiveMarketingData marketingData = data != null ? ((PlaybackInfo) data).getMarketingData() : null;
                redirectListener.onRedirect(enterType, null, jumpVideo, needUnlock ? null : marketingData,
                        null, progressDataModel.getPlayPosition(), OnRedirectOutPageListener.RedirectFrom.TIP_CLICK_WHEN_PLAYING);
            }
        } else if (118 == from) {
            if (redirectListener != null) {
                InteractiveMarketingData marketingData = data != null ? ((PlaybackInfo) data).getMarketingData() : null;
                redirectListener.onRedirect(enterType, null, jumpVideo, needUnlock ? null : marketingData,
                        null, progressDataModel.getPlayPosition(), OnRedirectOutPageListener.RedirectFrom.TIP_CLICK_HIGHLIGHT);
            }
        } else if (115 == from) {
            if (curBitStream != null) {
                switchBitStream(curBitStream, 12, true);
            }
        } else if (114 == from) {
            if (redirectListener != null) {
                redirectListener.onRedirect(enterType, null, jumpVideo, null,
                        null, progressDataModel.getPlayPosition(), OnRedirectOutPageListener.RedirectFrom.TIP_CLICK_VIP_CAN_NOT_PLAY);
            }
        } else if (116 == from) {
            if (redirectListener != null) {
                redirectListener.onRedirect(enterType, null, jumpVideo, null,
                        null, progressDataModel.getPlayPosition(), OnRedirectOutPageListener.RedirectFrom.TIP_CLICK_PREVUE);
            }
        } else {
            // Each code with a mapped enter type has its own branch, so any code reaching here
            // redirects with enter type -1 and the original video.
            if (redirectListener != null) {
                redirectListener.onRedirect(enterType, null, jumpVideo, null,
                        null, progressDataModel.getPlayPosition(), OnRedirectOutPageListener.RedirectFrom.TIP_CLICK_OTHER);
            }
        }
    }

    /**
     * Applies the rate on the player, then hands the returned rate info and the requested rate to
     * the action handler.
     */
    private void setPlayRate(int rate) {
        IPlayRateInfo playRateInfo = overlayContext.getPlayerManager().setRate(rate);
        actionHandler.onPlayRateChanged(playRateInfo, rate, true);
    }

    /**
     * Does nothing when no helper was given. Otherwise it forwards to switchBitStream2 with fixed
     * false, true and false flags around clearScreen.
     */
    private void switchBitStream(ILevelBitStream targetBitStream, int targetType, boolean clearScreen) {
        LogUtils.d(TAG, "switchBitStream targetBitStream=", targetBitStream, " targetType=", targetType);
        if (bitStreamHelper != null) {
            bitStreamHelper.switchBitStream2(targetBitStream, targetType, false, true, clearScreen, false);
        }
    }

    /**
     * Entry point for tip clicks: the event code is the tip code and data is the optional payload.
     */
    @Override
    public void onPlayerEvent(int from, Object data) {
        LogUtils.i(TAG, "onTipClicked() from=", from , ", data=", data);
        handleTipClick(from, data);
    }

    /**
     * Records the selected rate even when success is false.
     */
    @Override
    public void afterSetRate(int selectedRate, boolean success) {
        currentRate = selectedRate;
    }
}
