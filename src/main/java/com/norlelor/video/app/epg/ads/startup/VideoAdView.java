package com.norlelor.video.app.epg.ads.startup;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.HashMap;

import com.norlelor.sdk.player.ISdkError;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.app.epg.ads.model.StartUpAdData;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IAdPlayerGenerator;
import com.norlelor.video.lib.share.sdk.player.OnPlayerStateChangedListener;
import com.norlelor.video.lib.share.sdk.player.SdkVideoPlayer;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norvabex.ads.constants.AdEvent;

/**
 * The start screen's video ad: plays the ad's video (mVideoUrl) in the ad container through the
 * player's ad player and ends the start screen when the video ends or fails. The player is kept
 * after the ad (shouldReleasePlayer is false): StartupPresenter hands it on to the full-screen
 * spotlight or the giant ad that follows.
 */
public class VideoAdView extends StartUpAdBase {

    private final OnPlayerStateChangedListener stateListener = new OnPlayerStateChangedListener() {
        @Override
        public void onAdStarted(IVideo video, boolean isPreAd) {
        }

        @Override
        public void onAdEnd(boolean isAd, int adType) {
            // the ad player reports its video's end (and a stop) as the ad's end
            finishAd(StartupPresenter.FinishStatus.FINISH, 0, false, false);
        }

        @Override
        public void onVideoStarted(IVideo video) {
            LogUtils.i(logTag, "video ad started");
        }

        @Override
        public void onStartRending(IVideo video) {
        }

        @Override
        public void onVideoSwitched(IVideo video, boolean isPreAd, VideoSource from, VideoSource to) {
        }

        @Override
        public void onVideoCompleted(IVideo video) {
            finishAd(StartupPresenter.FinishStatus.FINISH, 0, false, false);
        }

        @Override
        public void onPlaybackFinished() {
            finishAd(StartupPresenter.FinishStatus.FINISH, 0, false, false);
        }

        @Override
        public void onScreenModeSwitched(ScreenMode mode) {
        }

        @Override
        public boolean onError(IVideo video, ISdkError error) {
            LogUtils.e(logTag, "video ad error: ", error);
            finishAd(StartupPresenter.FinishStatus.ERROR, 402, false, true);
            return true;
        }
    };

    VideoAdView(StartUpAdData data, StartupAdListener listener) {
        super(data, listener);
        // the video's address is all it needs before showing: the ad player loads the video itself
        listener.onDataPrepared();
    }

    public SdkVideoPlayer getPlayer() {
        return player;
    }

    @Override
    public void setCallback(StartupAdListener listener) {
        this.callback = listener;
    }

    @Override
    public void showAd(ViewGroup adContainer, ImageView bgPic) {
        this.container = adContainer;
        initViews(adContainer);
        Bundle bundle = new Bundle();
        bundle.putSerializable("url", adData.mVideoUrl);
        // the ad player takes the ad's data (duration, id) from the creative, as the spotlight's does
        HashMap<String, Object> startupAdJson = new HashMap<>(adData.creativeObj);
        startupAdJson.put("adId", adData.mAdId);
        bundle.putSerializable("startup_ad_json", startupAdJson);
        IAdPlayerGenerator generator = GetInterfaceTools.getPlayerProvider().getADPlayerGenerator();
        generator.setContext(adContainer.getContext());
        generator.setViewGroup(adContainer);
        generator.setBundle(bundle);
        generator.setOnPlayerStateChangedListener(stateListener);
        generator.setOnPlayerPreparedListener(video -> LogUtils.i(logTag, "video ad prepared"));
        player = generator.create();
        if (player == null) {
            LogUtils.i(logTag, "no ad player");
            finishAd(StartupPresenter.FinishStatus.ERROR, 402, false, true);
            return;
        }
        if (bgPic != null) {
            bgPic.setVisibility(View.GONE);
        }
        player.setMute(adData.mMutePlay);
        player.start();
        adsClient.onAdEvent(adData.mAdId, AdEvent.AD_EVENT_IMPRESSION, null);
        if (StartScreenSaver.getInstance().isFullScreenSpotlightReady()) {
            StartScreenSaver.getInstance().requestFullScreenSpotlightAd();
        } else {
            StartScreenSaver.getInstance().requestGiantAd();
        }
        postStartPingback();
    }

    @Override
    protected String getLogTag() {
        return "StartScreen/-VideoAd";
    }

    @Override
    protected boolean shouldReleasePlayer() {
        return false;
    }
}
