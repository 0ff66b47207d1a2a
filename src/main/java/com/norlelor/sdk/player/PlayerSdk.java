package com.norlelor.sdk.player;

import android.content.Context;
import android.view.ViewGroup;

import com.norlelor.data.carousel.ICarouselDataProvider;
import com.norlelor.sdk.player.interact.InteractStoryLineRecorder;

/**
 * The player SDK as the app sees it. The app's implementation (PlayerSdkImpl) is handed out by
 * getInstance; the SDK library finds it by name, as it is built apart from the app.
 */
public abstract class PlayerSdk {
    private static final String IMPL_CLASS = "com.norlelor.video.player.PlayerSdkImpl";
    private static PlayerSdk sInstance;

    public static synchronized PlayerSdk getInstance() {
        if (sInstance == null) {
            try {
                sInstance = (PlayerSdk) Class.forName(IMPL_CLASS).getMethod("getInstance").invoke(null);
            } catch (Exception e) {
                throw new IllegalStateException("no player sdk implementation: " + IMPL_CLASS, e);
            }
        }
        return sInstance;
    }

    public abstract IMediaProfile getMediaProfile();

    public abstract IVideoOverlay createVideoOverlay(ViewGroup parent);

    public abstract IMediaPlayer createPlayer(Parameter params);

    public abstract void initialize(Context context, Parameter params, OnInitializedListener listener);

    public abstract IPlayerCapabilityManager getPlayerCapabilityManager();

    public abstract IConfigProvider getConfigProvider();

    public abstract void setOnPluginStateChangedListener(OnPluginStateChangedListener listener);

    public abstract int getDefaultPlayerType();

    public abstract IVideoPreloader getVideoPreloader();

    public abstract AccountManager getAccountManager();

    public abstract String getBuildJsParams();

    public abstract void invokeParams(int invokeType, Parameter params);

    public abstract boolean isSupportTimeShift();

    public abstract IMediaPlayer getCurrentPlayer();

    public abstract void release();

    public abstract void setOnQosListener(OnQosListener listener);

    public abstract IMedia correctMedia(IMedia media);

    public abstract IMediaPreloader createMediaPreloader(String tag, int type, Parameter settings, boolean isPreloadNow);

    public abstract IAdCacheManager getAdCacheManager();

    public abstract FeedBackManager getFeedBackManager();

    public abstract ICarouselDataProvider getCarouselDataProvider();

    public abstract void setLogLevel(int level);

    public abstract String getVersion();

    public abstract void setPlayerCapabilityListener(OnPlayerCapabilityListener listener);

    public abstract void setWhiteListListener(OnWhiteListListener listener);

    public abstract DataManager getDataManager();

    public abstract InteractStoryLineRecorder getInteractStoryLineRecorder();

    public interface OnInitializedListener {
        void onSuccess();

        void onFailed(ISdkError error);
    }

    public interface OnQosListener {
        void onLogUpload(ISdkError error);

        void onNdResultFinished(int result, String message);
    }

    public interface OnPlayerCapabilityListener {
        void onUpdated(int status);
    }

    public interface OnWhiteListListener {
        void onUpdated(int status);
    }

    public interface OnPluginStateChangedListener {
        void onLoaded(String pluginId);

        void onUpdated(String pluginId);
    }
}
