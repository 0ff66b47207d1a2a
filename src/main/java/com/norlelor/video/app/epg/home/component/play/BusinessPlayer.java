/*
 * Builds video players inside a business play window found in the current Activity, and asks the
 * player SDK to preload an album. createPlayer first checks the config and that it is running on
 * the main thread. It then locates the play container, clears it and passes every config value to
 * the player provider's generator; when a player is returned, a bottom shade view may be laid over
 * it. The class keeps no fields of its own, so all state lives in the views and the player
 * provider. preloadAlbums hands one album to the provider's preload manager, initializing the
 * player SDK first when it is not ready.
 */
package com.norlelor.video.app.epg.home.component.play;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.RoundedFrameLayout;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IPlayerProvider;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IVideoPreloadManager;
import com.norlelor.video.lib.share.theme.ThemeManager;
import com.norlelor.video.lib.share.sdk.player.IGalaVideoPlayer;
import com.norlelor.video.lib.share.sdk.player.params.PlayerWindowParams;
import com.sccngitv.rzd.R;

import java.util.Collections;

public class BusinessPlayer {

    private BusinessPlayer() {

    }

    public static BusinessPlayer getInstance() {

        return InstanceHolder.INSTANCE;
    }

    /**
     * The holder class delays creating INSTANCE until getInstance first reads it, and JVM class
     * initialization runs that creation exactly once, even when several threads call getInstance.
     */
    private static class InstanceHolder {
        private static final BusinessPlayer INSTANCE = new BusinessPlayer();
    }

    /**
     * Returns null when the config is null, when called off the main thread, or when no context or
     * container is found. Otherwise it returns whatever the generator's create() gives, which
     * callers must still null-check.
     */
    public IGalaVideoPlayer createPlayer(PlayerConfig config) {
        if (config == null) {
            LogUtils.w("BusinessPlayer", "createPlayer, params is null");
            return null;
        }

        // The container's views are changed below, which must happen on the UI thread. A call from
        // another thread gets null and is not posted to the main thread.
        final Thread curThread = Thread.currentThread();
        final Thread mainThread = Looper.getMainLooper().getThread();
        if (curThread != mainThread) {
            LogUtils.w("BusinessPlayer", "createPlayer, current is not main thread");
            return null;
        }

        Context context = config.getContext();
        FrameLayout playContainer = findPlayContainer(context);
        // instanceof is false for a null container, so this step is skipped when findPlayContainer
        // found nothing.
        if (playContainer instanceof RoundedFrameLayout) {
            ((RoundedFrameLayout) playContainer).setRoundMode(config.getLayer());
        }

        if (context == null || playContainer == null) {
            LogUtils.w("BusinessPlayer", "createPlayer, context or playContainer is null");
            return null;
        }

        // getMode is passed straight to setVisibility, so it must hold a View visibility constant.
        // removeAllViews drops any player or shade left from an earlier call.
        playContainer.setVisibility(config.getMode());
        playContainer.removeAllViews();

        PlayerWindowParams windowParams = config.getWindowParams();
        final IPlayerProvider playerProvider = GetInterfaceTools.getPlayerProvider();
        IGalaVideoPlayer player = playerProvider.getGalaVideoPlayerGenerator(config.getSourceType())
                .setContext(context).setViewGroup(playContainer).setBundle(config.getBundle())
                .setOnPlayerStateChangedListener(config.getPlayerStateListener()).setPlayerWindowParams(windowParams)
                .setWindowZoomRatio(config.getWindowZoomRatio()).setMultiEventHelper(config.getMultiEventHelper())
                .setOnSpecialEventListener(config.getEventSink()).setShareDataFetch(config.getDataHolder())
                .setOnExitFullScreenModeCallback(config.getEventCallback())
                .setOnInteractBlockPredictionListener(config.getInteractBlockListener())
                .setOnPlayerPreparedListener(config.getEventListener())
                .setOnInteractiveInfoListener(config.getEventObserver()).setOnReleaseListener(config.getReleaseListener())
                .setCorePlayerStartup(config.isEnabled(), config.getHelper())
                .setOnPlayTimeArrivalListener(config.getDelay(), config.getEventProvider())
                .setOnPlayProgressPercentListener(config.getCount(), config.getEventSource()).create();
        // The shade is added after create(), so it comes later in the container's child order, and
        // a FrameLayout draws later children above earlier ones.
        if (player != null) {
            addFloatShadeView(context, playContainer, config);
        }
        return player;
    }

    /**
     * getTypeCode is read as the shade height in pixels and getTypeName as a drawable name that
     * ThemeManager resolves. A missing window, a height of zero or less, or an empty name skips
     * the shade.
     */
    private void addFloatShadeView(Context context, FrameLayout playContainer, PlayerConfig config) {
        PlayerWindowParams windowParams = config.getWindowParams();
        final int floatShadeHeight = config.getTypeCode();
        final String floatShadeRes = config.getTypeName();
        if (windowParams == null || floatShadeHeight <= 0 || TextUtils.isEmpty(floatShadeRes)) {
            LogUtils.w("BusinessPlayer", "addFloatShadeView, " +
                    "playerWindowParams is null || floatShadeHight <= 0 || floatShadeRes is empty");
            return;
        }

        ScreenMode screenMode = windowParams.getScreenMode();
        ViewGroup.LayoutParams playerLayoutParams = windowParams.getLayoutParams();
        // The shade container reuses the player's own layout params, margins included, so it
        // covers the same area as the player window. Full-screen players get no shade.
        if (screenMode == ScreenMode.FULLSCREEN || !(playerLayoutParams instanceof ViewGroup.MarginLayoutParams)) {
            LogUtils.w("BusinessPlayer", "addFloatShadeView, " +
                    "screenMode is FULLSCREEN || playerLayoutParams is not margin");
            return;
        }
        // MATCH_PARENT (-1) and WRAP_CONTENT (-2) heights are negative, so they always fail this
        // check. For example, a player height of 300 with a shade height of 80 passes, and the
        // shade fills the bottom 80 px.
        if (playerLayoutParams.height < floatShadeHeight) {
            LogUtils.w("BusinessPlayer", "addFloatShadeView, " +
                    "player container height < floatShadeHeight");
            return;
        }

        Drawable drawable = ThemeManager.getInstance().resolveDrawable(floatShadeRes, "", false);
        if (drawable == null) {
            LogUtils.w("BusinessPlayer", "addFloatShadeView, drawable is null");
            return;
        }

        // The shade takes the player's width and is pinned to the bottom of a RelativeLayout that
        // is as large as the player.
        RelativeLayout.LayoutParams shadeLayoutParams = new RelativeLayout.LayoutParams(playerLayoutParams.width,
                                                                                       floatShadeHeight);
        shadeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        View shadeView = new View(context);
        shadeView.setBackgroundDrawable(drawable);
        RelativeLayout shadeContainer = new RelativeLayout(context);
        playContainer.addView(shadeContainer, playerLayoutParams);
        shadeContainer.addView(shadeView, shadeLayoutParams);
    }

    /**
     * Only an Activity context can yield a container; any other context returns null. The first
     * call inflates the ViewStub, which then replaces itself in the hierarchy, so later calls miss
     * the stub and use the fallback lookup.
     */
    public FrameLayout findPlayContainer(Context context) {
        if (context == null) {
            return null;
        }

        FrameLayout playContainer = null;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            ViewStub stub = (ViewStub) activity.findViewById(R.id.epg_business_play_window);
            if (stub == null) {
                playContainer = (FrameLayout) activity.findViewById(R.id.fl_business_play_window);

            } else {
                playContainer = (FrameLayout) stub.inflate();
            }
        }

        return playContainer;
    }

    /**
     * This goes through findPlayContainer, so it can inflate the stub as a side effect.
     */
    public ViewGroup findPlayContainerParent(Context context) {
        if (context == null) {
            return null;
        }

        ViewGroup playParent = null;
        ViewGroup playContainer = findPlayContainer(context);
        if (playContainer != null) {
            playParent = (ViewGroup) playContainer.getParent();
        }

        return playParent;
    }


    /**
     * When the SDK is ready, the album is preloaded at once. Otherwise the SDK is initialized with
     * logoutCleanFlag false and the preload runs only in onSuccess; a canceled initialization
     * preloads nothing.
     */
    public void preloadAlbums(Context context, final Album album, final int playIndex) {
        if (album == null || context == null) {
            LogUtils.w("BusinessPlayer", "preloadAlbums, album or context is null");
            return;
        }

        boolean isPlayerInitialized = isPlayerAlready2();
        LogUtils.i("BusinessPlayer", "preloadAlbums, isPlayerAlready=", isPlayerInitialized);
        if (isPlayerInitialized) {
            setPreloadAlbums(album, playIndex);
        } else {
            initializePlayer(context, new IPlayerProvider.OnStateChangedListener() {

                @Override
                public void onLoading() {
                }

                @Override
                public void onSuccess() {
                    setPreloadAlbums(album, playIndex);
                }

                @Override
                public void onCanceled() {
                }
            }, false);
        }
    }

    public boolean isPlayerAlready2() {
        IPlayerProvider provider = GetInterfaceTools.getPlayerProvider();
        return provider.isPlayerAlready();
    }

    public void initializePlayer(Context context, IPlayerProvider.OnStateChangedListener listener,
            boolean logoutCleanFlag) {
        IPlayerProvider provider = GetInterfaceTools.getPlayerProvider();
        provider.initialize(context, listener, logoutCleanFlag);
    }

    /**
     * The album is wrapped in a one-element list and also passed as the current album, together
     * with playIndex. Nothing happens if the provider has no preload manager.
     */
    private void setPreloadAlbums(Album album, int playIndex) {
        IVideoPreloadManager videoPreloadManager = getPreloadManager();
        LogUtils.i("BusinessPlayer", "setPreloadAlbums, preloadManager=", videoPreloadManager);
        if (videoPreloadManager != null) {
            videoPreloadManager.setPreloadAlbums(Collections.singletonList(album), album, playIndex);
        }
    }

    private IVideoPreloadManager getPreloadManager() {
        IPlayerProvider provider = GetInterfaceTools.getPlayerProvider();
        return provider.getVideoPreloadManager();
    }

}
