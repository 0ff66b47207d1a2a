/*
 * Adapts the player SDK to IPlayerSdkProvider behind one shared instance. Player and media
 * creation go through a VideoInfoLoader, and each of those methods returns null, or false for key
 * events, when the loader field is null. Overlay, preloader, version, account, feedback and
 * parameter calls pass straight to PlayerSdk.getInstance(). Initialization and the readiness check
 * delegate to PlayerFeatureManager. createMediaPlayer first rewrites the caller's Bundle so the
 * loader gets source keys with defaults filled in.
 */
package com.norlelor.video.app.player.feature;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.norlelor.sdk.player.AccountManager;
import com.norlelor.sdk.player.FeedBackManager;
import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.IMediaPlayer;
import com.norlelor.sdk.player.IVideoOverlay;
import com.norlelor.sdk.player.IVideoPreloader;
import com.norlelor.sdk.player.Parameter;
import com.norlelor.sdk.player.PlayerSdk;
import com.norlelor.video.app.player.feature.sdkprovider.OverlayView;
import com.norlelor.video.app.player.feature.sdkprovider.VideoInfoLoader;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IPlayerProvider;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IPlayerSdkProvider;
import com.norlelor.video.lib.share.sdk.player.SourceType;

public class PlayerSdkProvider implements IPlayerSdkProvider {
    /**
     * Created on the first getInstance() call and reused after that; the check has no locking.
     */
    private static PlayerSdkProvider instance = null;
    /**
     * Appending the identity hash in hex lets log lines from different instances be told apart.
     */
    private final String logTag = "PlayerSdkProvider@" + Integer.toHexString(hashCode());
    /**
     * The null checks in the methods below all read this field, which is set only here in the
     * shown code.
     */
    private VideoInfoLoader sdkProvider = new VideoInfoLoader();

    public static IPlayerSdkProvider getInstance() {
        if (instance == null) {
            instance = new PlayerSdkProvider();
        }
        return instance;
    }

    private PlayerSdkProvider() {
    }

    @Override
    public IMediaPlayer createMediaPlayer(Parameter params, SourceType sourceType, Bundle bundle) {
        LogUtils.i(this.logTag, "create MediaPlayer sourceType:" + sourceType);
        String from;
        String tabSrc;
        String playLocation;
        if (this.sdkProvider == null) {
            return null;
        }
        // A null bundle is replaced with an empty one; a non-null bundle belongs to the caller and
        // is modified in place by the puts below.
        Bundle bundle2 = bundle;
        if (bundle == null) {
            bundle2 = new Bundle();
        }
        // Each source value falls back to a default when missing or empty. For example, a bundle
        // with s2="home" and no tabsrc or playlocation ends up with from="home",
        // tab_source="unkown" and playlocation="normal".
        String from2 = bundle2.getString("s2");
        if (TextUtils.isEmpty(from2)) {
            from = "unkown";
        } else {
            from = from2;
        }
        String tabSrc2 = bundle2.getString("tabsrc");
        if (TextUtils.isEmpty(tabSrc2)) {
            tabSrc = "unkown";
        } else {
            tabSrc = tabSrc2;
        }
        String playLocation2 = bundle2.getString("playlocation");
        if (TextUtils.isEmpty(playLocation2)) {
            playLocation = "normal";
        } else {
            playLocation = playLocation2;
        }
        LogUtils.i(this.logTag, "create MediaPlayer playLocation:" + playLocation);
        // The values are copied under new keys "from" and "tab_source", while "s2" and "tabsrc"
        // stay in the bundle. Only "playlocation" is overwritten under its own key.
        bundle2.putString("from", from);
        bundle2.putString("tab_source", tabSrc);
        bundle2.putString("playlocation", playLocation);
        return this.sdkProvider.createPlayer(params, sourceType, bundle2);
    }

    @Override
    public IVideoOverlay createVideoOverlay(ViewGroup container) {
        // The SDK overlay is wrapped together with its container, so the returned object is an
        // OverlayView and not the SDK overlay itself.
        return new OverlayView(PlayerSdk.getInstance().createVideoOverlay(container), container);
    }

    @Override
    public IVideoPreloader getVideoPreloader() {
        return PlayerSdk.getInstance().getVideoPreloader();
    }

    @Override
    public String getVersion() {
        return PlayerSdk.getInstance().getVersion();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event, IMediaPlayer mediaPlayer) {
        // With no loader the event is reported as not handled.
        if (this.sdkProvider != null) {
            return this.sdkProvider.dispatchKeyEvent(event, mediaPlayer);
        }
        return false;
    }

    @Override
    public AccountManager getAccountManager() {
        return PlayerSdk.getInstance().getAccountManager();
    }

    @Override
    public void invokeParams(int paramID, Parameter params) {
        PlayerSdk.getInstance().invokeParams(paramID, params);
    }

    @Override
    public IMedia createVodMedia(String albumId, String tvId, boolean canPlay, int sourceCode) {
        if (this.sdkProvider == null) {
            return null;
        }
        // This four-argument overload goes to the loader's position-aware variant, and the other
        // overloads map to differently named loader methods.
        return this.sdkProvider.createVodMediaWithPosition(albumId, tvId, canPlay, sourceCode);
    }

    @Override
    public IMedia createVodMedia(String tvpid, String date, int nodeTvPid, boolean canPlay, int sourceCode) {
        if (this.sdkProvider == null) {
            return null;
        }
        return this.sdkProvider.createVodMedia(tvpid, date, nodeTvPid, canPlay, sourceCode);
    }

    @Override
    public IMedia createLiveMedia(String albumId, String channelCode, int liveType, boolean timeShiftMode) {
        if (this.sdkProvider == null) {
            return null;
        }
        return this.sdkProvider.createLiveMedia(albumId, channelCode, liveType, timeShiftMode);
    }

    @Override
    public IMedia createVodMedia(String tvId, boolean canPlay) {
        if (this.sdkProvider == null) {
            return null;
        }
        return this.sdkProvider.createVodMediaByTvId(tvId, canPlay);
    }

    @Override
    public boolean isSupportTimeShift() {
        return PlayerSdk.getInstance().isSupportTimeShift();
    }

    @Override
    public FeedBackManager getFeedBackManager() {
        return PlayerSdk.getInstance().getFeedBackManager();
    }

    @Override
    public void initialize(Context context) {
        PlayerFeatureManager.getInstance().initialize(context);
    }

    @Override
    public boolean isPlayerSdkAlready() {
        return PlayerFeatureManager.getInstance().isPlayerAlready();
    }

    @Override
    public void initialize(Context context, final IPlayerSdkProvider.OnStateChangedListener callback) {
        // Adapts the caller's callback to the provider listener type and always passes false for
        // the loading option.
        PlayerFeatureManager.getInstance().initialize(context, new IPlayerProvider.OnStateChangedListener() {
            @Override
            public void onLoading() {
            }

            @Override
            public void onSuccess() {
                // The caller may pass a null callback, so each forward is guarded.
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            // A canceled load is reported to the callback as success as well
            @Override
            public void onCanceled() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        }, false);
    }
}
