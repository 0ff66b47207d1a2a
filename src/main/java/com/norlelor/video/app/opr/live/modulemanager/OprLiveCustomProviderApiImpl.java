/*
 * Implements the custom live provider as a lazily created singleton whose methods each delegate to
 * one live component. The cover view, entry and resource provider are built new on every call.
 * createLivePlayer works through the manager from LiveAndPlaybackManager.getInstance, and the
 * remaining methods forward to static helpers or a factory.
 */
package com.norlelor.video.app.opr.live.modulemanager;

import android.content.Context;
import android.support.annotation.Keep;

import com.norlelor.annotation.module.Module;
import com.norlelor.annotation.module.SingletonMethod;
import com.norlelor.video.app.opr.history.LiveHistoryManagerFactory;
import com.norlelor.video.app.opr.live.player.LiveAndPlaybackManager;
import com.norlelor.video.app.opr.live.player.LiveComponentProvider;
import com.norlelor.video.app.opr.live.player.LiveEntry;
import com.norlelor.video.app.opr.live.res.LiveCoverResourceProvider;
import com.norlelor.video.app.opr.live.res.PlayerCoverBGView;
import com.norlelor.video.app.opr.live.util.LiveUtilsPreference;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveDataProvider;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveHistoryProvider;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveImageHolder;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveLayoutMetrics;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePlayHelper;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePlayState;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveScreenController;
import com.norlelor.video.lib.share.modulemanager.api.IOprLiveCustomProviderApi;

@Module(api = IOprLiveCustomProviderApi.class, v2 = true, value = "OprLiveCustomProvider")
@Keep
public class OprLiveCustomProviderApiImpl extends BaseOprLiveCustomProviderModule {
    private static final String TAG = "OprLiveCustomProviderApiImpl";
    private static OprLiveCustomProviderApiImpl sInstance;

    @SingletonMethod(false)
    public static OprLiveCustomProviderApiImpl getInstance() {
        if (sInstance == null) {
            // Locking only when sInstance looks null keeps later calls lock-free, and the inner
            // check prevents a second instance when two threads race past the first check.
            synchronized (OprLiveCustomProviderApiImpl.class) {
                if (sInstance == null) {
                    sInstance = new OprLiveCustomProviderApiImpl();
                }
            }
        }
        return sInstance;
    }

    @Override
    public LiveImageHolder createLivePlayCoverBgView(Context context) {
        return new PlayerCoverBGView(context);
    }

    @Override
    public LiveScreenController createLivePlayer(LivePlayState livePlaySate) {
        // The manager obtained from getInstance is asked to create the player and is itself
        // returned as the LiveScreenController, so the caller drives playback through it.
        LiveAndPlaybackManager liveScreenController = LiveAndPlaybackManager.getInstance();
        liveScreenController.createLivePlayer(livePlaySate);
        return liveScreenController;
    }

    @Override
    public int getIpCheckResult(Context context) {
        // The IP check result is read through LiveUtilsPreference with the given context; this
        // class keeps no copy of it.
        return LiveUtilsPreference.getIpCheckResult(context);
    }

    @Override
    public LiveDataProvider getLiveDataProvider() {
        return LiveComponentProvider.getLiveDataProvider();
    }

    @Override
    public LivePlayHelper getLiveEntry() {
        // A new LiveEntry is built on each call rather than cached the way the singleton is.
        return new LiveEntry();
    }

    @Override
    public LiveHistoryProvider getLiveHistoryCacheManager() {
        return LiveHistoryManagerFactory.create();
    }

    @Override
    public LiveLayoutMetrics getLiveResource() {
        return new LiveCoverResourceProvider();
    }
}
