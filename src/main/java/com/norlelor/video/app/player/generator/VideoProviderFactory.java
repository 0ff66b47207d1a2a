/*
 * Chooses the video provider implementation for a playback session from its source type. Most
 * providers receive the context, the launch bundle and the player profile read from the config
 * provider. Some also receive the source type, and the VOD path can add history, AI
 * recommendation, info and detail loaders. Source types not listed fall back to a provider that
 * takes the whole config provider.
 */
package com.norlelor.video.app.player.generator;

import android.content.Context;
import android.os.Bundle;

import com.norlelor.video.app.player.aiwatchpresenter.data.provider.AIWatchVideoProvider;
import com.norlelor.video.app.player.data.provider.BaseVideoProvider;
import com.norlelor.video.app.player.data.provider.DirectUrlVideoProvider;
import com.norlelor.video.app.player.data.provider.ElderVideoProvider;
import com.norlelor.video.app.player.data.provider.LiveVideoProvider;
import com.norlelor.video.app.player.data.provider.PlayerDataProvider;
import com.norlelor.video.app.player.data.provider.PushVideoProvider;
import com.norlelor.video.app.player.data.provider.StartAdVideoProvider;
import com.norlelor.video.app.player.data.provider.VodVideoProvider;
import com.norlelor.video.app.player.data.provider.carousel.CarouselVideoProvider;
import com.norlelor.video.app.player.data.provider.multidimcard.MultiDimCardVideoProvider;
import com.norlelor.video.app.player.data.task.FetchAIRecommendVideoTask;
import com.norlelor.video.app.player.history.AlbumHistoryHelper;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.detail.data.DetailDataLoader;
import com.norlelor.video.lib.share.data.liveinfo.InfoProvider;
import com.norlelor.video.lib.share.sdk.player.PlayerCallback;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.util.FeatureConfigs;
import com.norlelor.video.share.player.framework.IConfigProvider;
import com.norlelor.video.share.player.framework.IVideoProvider;

final class VideoProviderFactory {
    static IVideoProvider createVideoProvider(SourceType sourceType, Context context, Bundle bundle, IConfigProvider iConfigProvider, InfoProvider infoProvider, FetchAIRecommendVideoTask fetchAIRecommendVideoTask, DetailDataLoader detailDataLoader) {
        BaseVideoProvider vodVideoProvider;
        // Read once before the switch and shared by the branches that need it; the DLNA and
        // default branches do not use it.
        PlayerCallback playerProfile = iConfigProvider.getPlayerProfile();
        LogUtils.d("VideoProviderFactory", "SourceType = ", sourceType);
        // A null sourceType throws NullPointerException here, after the log line above.
        switch (sourceType) {
            case VOD:
            case OPEN_API:
                // The "is_elder_mode_window" feature flag, false when absent, selects
                // ElderVideoProvider, which gets no AI task, info provider or detail loader.
                // Otherwise VodVideoProvider receives the AI recommendation task only when the
                // profile supports it, and null if not. Each branch creates its own
                // AlbumHistoryHelper.
                vodVideoProvider = FeatureConfigs.getFeatureBoolean(bundle, "is_elder_mode_window", false) ? new ElderVideoProvider(context, bundle, sourceType, new AlbumHistoryHelper(), playerProfile) : new VodVideoProvider(context, bundle, sourceType, new AlbumHistoryHelper(), playerProfile, playerProfile.isSupportAIRecommend() ? fetchAIRecommendVideoTask : null, infoProvider, detailDataLoader);
                break;
            case AIWATCH:
                vodVideoProvider = new AIWatchVideoProvider(context, bundle, playerProfile);
                break;
            case CAROUSEL:
                vodVideoProvider = new CarouselVideoProvider(context, bundle, playerProfile);
                break;
            case PUSH_LIVE:
            // All four push variants, live and VOD, with or without QR code, share
            // PushVideoProvider, which receives the exact source type to tell them apart.
            case PUSH_VOD:
            case PUSH_QRCODE_LIVE:
            case PUSH_QRCODE_VOD:
                vodVideoProvider = new PushVideoProvider(context, bundle, sourceType, playerProfile);
                break;
            case PUSH_DLNA:
                // The DLNA provider is built without the player profile.
                vodVideoProvider = new DirectUrlVideoProvider(context, bundle, sourceType);
                break;
            case STARTUP_AD:
                vodVideoProvider = new StartAdVideoProvider(context, bundle, playerProfile);
                break;
            case LIVE:
                // Here the source type is passed after the profile, unlike the VOD and push
                // constructors.
                vodVideoProvider = new LiveVideoProvider(context, bundle, playerProfile, sourceType);
                break;
            case MULTI_DIM_CARD:
                vodVideoProvider = new MultiDimCardVideoProvider(context, bundle, playerProfile);
                break;
            // Any source type not listed here falls back to PlayerDataProvider, which receives
            // the whole config provider instead of the profile.
            default:
                LogUtils.i("VideoProviderFactory", "createVideoProvider use default, sourceType=" + sourceType);
                vodVideoProvider = new PlayerDataProvider(context, bundle, iConfigProvider, sourceType);
                break;
        }
        // Each branch assigns a newly constructed provider, so a normal return is never null.
        return vodVideoProvider;
    }
}
