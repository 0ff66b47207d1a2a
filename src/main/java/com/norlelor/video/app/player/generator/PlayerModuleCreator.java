/*
 * Static factories that create player parts chosen by source type and bundle: the player profile
 * and its bit-stream settings, the player view inside its container, the presenter, the video
 * provider and the AI-recommendation data task. GalaVideoPlayerGenerator calls createPlayer,
 * createDataTask, createVideoProvider and createPlayerView from create(), and createPresenter
 * later from its presenter setup. Several factories can return a different type, or null,
 * depending on the source type.
 */
package com.norlelor.video.app.player.generator;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.app.player.aiwatchpresenter.AIWatchPresenter;
import com.norlelor.video.app.player.common.AbsPresenter;
import com.norlelor.video.app.player.common.DefaultFunctionSwitch;
import com.norlelor.video.app.player.common.LivePresenter;
import com.norlelor.video.app.player.common.PingbackSender;
import com.norlelor.video.app.player.common.VodPresenter;
import com.norlelor.video.app.player.data.task.FetchAIRecommendVideoTask;
import com.norlelor.video.app.player.data.util.DataUtils;
import com.norlelor.video.app.player.ui.widget.GalaPlayerView;
import com.norlelor.video.app.player.utils.BasePlayerProfile;
import com.norlelor.video.app.player.utils.ListUtils2;
import com.norlelor.video.app.player.utils.MemoryBitStreamConfig;
import com.norlelor.video.app.player.utils.PlayerSettingsAdapter;
import com.norlelor.video.app.player.utils.PushPlayerProfile;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.data.liveinfo.InfoProvider;
import com.norlelor.video.lib.share.detail.data.DetailDataLoader;
import com.norlelor.video.lib.share.sdk.player.PlayerCallback;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.UserBitStreamSettings;
import com.norlelor.video.lib.share.sdk.player.params.PlayerWindowParams;
import com.norlelor.video.lib.share.sdk.player.util.FeatureConfigs;
import com.norlelor.video.share.player.framework.FunctionKey;
import com.norlelor.video.share.player.framework.IConfigProvider;
import com.norlelor.video.share.player.framework.IFunctionSwitch;
import com.norlelor.video.share.player.framework.IVideoProvider;
import com.norlelor.video.share.player.framework.OverlayContext;

import java.util.ArrayList;

public class PlayerModuleCreator {
    private static final String TAG = "Player/PlayerModuleCreator";

    /**
     * Example: a feature bundle holding user_stream_definition 3 yields a
     * MemoryBitStreamConfig(3); a missing key reads as -1 and falls back to PlayerSettingsAdapter.
     */
    public static UserBitStreamSettings createStreamDefinition(Bundle bundle) {
        Bundle featureBundle = FeatureConfigs.getFeatureBundleFromBundle(bundle);
        int defaultStreamDefinition = featureBundle.getInt("user_stream_definition", -1);
        if (defaultStreamDefinition != -1) {
            return new MemoryBitStreamConfig(defaultStreamDefinition);
        }
        return new PlayerSettingsAdapter();
    }

    /**
     * Returns a DefaultFunctionSwitch whose DISABLE_ERROR_HELPER entry starts as false.
     */
    public static IFunctionSwitch createFunctionSwitch() {
        IFunctionSwitch switch1 = new DefaultFunctionSwitch();
        switch1.init(FunctionKey.DISABLE_ERROR_HELPER, false);
        return switch1;
    }

    /**
     * Live source types get a PushPlayerProfile built from the bundle; every other type gets a
     * BasePlayerProfile with the stream settings from createStreamDefinition.
     */
    public static PlayerCallback createPlayer(SourceType type, Bundle bundleFromIntent) {
        if (DataUtils.isLiveSourceType(type)) {
            return new PushPlayerProfile(type, bundleFromIntent);
        }
        return new BasePlayerProfile(createStreamDefinition(bundleFromIntent));
    }

    /**
     * Scans the container by index and removes the GalaPlayerView children it meets, then adds a
     * new view with the window's layout params. The new view is forced to VISIBLE, and its parent
     * is the container afterwards.
     */
    static GalaPlayerView createPlayerView(Context context, ViewGroup container, PlayerWindowParams windowParams, Bundle bundle) {
        GalaPlayerView playerView;
        int i = 0;
        int count = container.getChildCount();
        while (i < count) {
            View child = container.getChildAt(i);
            if (child instanceof GalaPlayerView) {
                container.removeView(child);
            }
            i++;
        }
        LogUtils.i(TAG, "container.addView");
        playerView = new GalaPlayerView(context, false, bundle);
        container.addView(playerView, windowParams.getLayoutParams());
        if (playerView.getVisibility() != View.VISIBLE) {
            playerView.setVisibility(View.VISIBLE);
        }
        LogUtils.i(TAG, "playerView parent isShown= " + ((ViewGroup) playerView.getParent()).isShown() + " view.isShown() = " + playerView.isShown());
        return playerView;
    }

    /**
     * Three live types share LivePresenter, and AIWATCH gets AIWatchPresenter. Any other type gets
     * a VodPresenter, the only one given the data task and zoom ratio; the data task is null for
     * types other than VOD and OPEN_API.
     */
    static AbsPresenter createPresenter(PlayerParamsSource params, OverlayContext overlayContext, PingbackSender pingback, FetchAIRecommendVideoTask dataTask, float _zoomRatio) {
        switch (params.getSourceType()) {
            case LIVE:
            case PUSH_LIVE:
            case PUSH_QRCODE_LIVE:
                return new LivePresenter(params, overlayContext, pingback);
            case AIWATCH:
                return new AIWatchPresenter(params, overlayContext, pingback);
            default:
                return new VodPresenter(params, overlayContext, pingback, dataTask, _zoomRatio);
        }
    }

    static IVideoProvider createVideoProvider(SourceType sourceType, Context context, Bundle bundle, IConfigProvider configProvider, InfoProvider infoProvider, FetchAIRecommendVideoTask dataTask, DetailDataLoader detailDataLoader) {
        IVideoProvider provider = VideoProviderFactory.createVideoProvider(sourceType, context, bundle, configProvider, infoProvider, dataTask, detailDataLoader);
        // A non-empty qrcode_push_list in the bundle replaces the factory-built provider's
        // playlist; a missing or empty list leaves it unchanged.
        ArrayList qrcodePlaylist = (ArrayList) bundle.getSerializable("qrcode_push_list");
        if (!ListUtils2.isListEmpty(qrcodePlaylist)) {
            provider.setPlaylist(qrcodePlaylist);
        }
        return provider;
    }

    /**
     * Returns null for every source type except VOD and OPEN_API.
     */
    static FetchAIRecommendVideoTask createDataTask(SourceType sourceType, Bundle bundle) {
        if (sourceType == SourceType.VOD || sourceType == SourceType.OPEN_API) {
            return new FetchAIRecommendVideoTask(sourceType, bundle);
        }
        return null;
    }
}
