/*
 * Process-wide singleton that holds the startup ad's shared state: timing and readiness fields
 * that other classes read, and flags that let the full-screen spotlight and giant ad requests
 * start at most once until reset clears them. requestGiantAd starts a GiantAdRequestTask at once,
 * except on a home build with no network; there it records the time and registers a network
 * listener that sends the request later if the network state becomes 1 or 2 soon enough. reset
 * readies the flags for the next cycle, and skipReset can carry spotlight state through one reset.
 */
package com.norlelor.video.app.epg.ads.startup;

import android.os.SystemClock;

import com.norlelor.video.app.epg.ad.preload.FullScreenSpotlightAdRequestTask;
import com.norlelor.video.app.epg.ads.startup.fullscreenspotlight.AdSessionManager;
import com.norlelor.video.app.epg.giantscreen.adrequest.GiantAdRequestTask;
import com.norlelor.video.lib.framework.core.network.check.INetWorkManager;
import com.norlelor.video.lib.framework.core.network.check.NetWorkManager;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.NetworkUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.project.Project;

/**
 * 开机AD的缓存类
 */
public class StartScreenSaver {

    public int adStatus;
    /**
     * Base time for the "td" value in StartUpAdBase.postStartPingback, which subtracts it from
     * SystemClock.elapsedRealtime(); reset sets it to 0.
     */
    public long startElapsed;
    public boolean isReady;
    public boolean isPlaying;
    /**
     * One-shot flag that reset consumes: when it is set, that reset keeps the spotlight request
     * flag and the AdSessionManager state.
     */
    public volatile boolean skipReset;
    private long netDisconnectTime = 0;

    private static final StartScreenSaver instance = new StartScreenSaver();

    private StartScreenSaver() {

    }

    public static StartScreenSaver getInstance() {
        return instance;
    }

    private boolean spotlightRequested;
    private boolean giantAdRequested;

    /**
     * Readiness is delegated to AdSessionManager; this class keeps no copy of it.
     */
    public boolean isFullScreenSpotlightReady() {
        return AdSessionManager.getInstance().isSpotlightReady();
    }

    public void requestFullScreenSpotlightAd() {
        long startTime = System.currentTimeMillis();
        FullScreenSpotlightAdRequestTask task = new FullScreenSpotlightAdRequestTask();
        // The guard makes the spotlight task start only once until reset clears
        // spotlightRequested, and the timing log covers only that start call.
        if (!spotlightRequested) {
            spotlightRequested = true;
            LogUtils.i("StartScreen/-Saver", "full screen spotlight request Ad data");
            task.start();
            LogUtils.i("StartScreen/-Saver", "requestFullScreenSpotlightAd timeCost=", System.currentTimeMillis() - startTime);
        }
    }

    public void requestGiantAd() {
        boolean isNormalMode = GetInterfaceTools.getHomeModeHelper().isNormalMode();
        // Outside normal home mode, or once a giant ad request has been started, nothing happens.
        if (!giantAdRequested && isNormalMode) {
            if (Project.getInstance().getBuild().isHomeVersion()) {
                if (NetworkUtils.isNetworkAvaliable()) {
                    LogUtils.i("StartScreen/-Saver", "request Giant Ad");
                    new GiantAdRequestTask().start();
                    giantAdRequested = true;
                } else {
                    // The time is stored before the listener is registered so the listener can
                    // measure how long it took the network to come back.
                    netDisconnectTime = SystemClock.elapsedRealtime();
                    NetWorkManager.getInstance().registerStateChangedListener(netStateListener);
                }
            } else {
                LogUtils.i("StartScreen/-Saver", "request Giant Ad");
                new GiantAdRequestTask().start();
                giantAdRequested = true;
            }
        }
    }

    public void reset() {
        if (skipReset) {
            skipReset = false;
        } else {
            spotlightRequested = false;
            AdSessionManager.getInstance().reset();
        }
        startElapsed = 0;
        giantAdRequested = false;
        isReady = false;
    }

    private INetWorkManager.OnNetStateChangedListener netStateListener =
            new INetWorkManager.OnNetStateChangedListener() {
        @Override
        public void onStateChanged(int oldState, int newState) {
            LogUtils.d("StartScreen/-Saver","onStateChanged-->oldState:", oldState, " newState:", newState);

            if (newState == 1 || newState == 2) {
                // The listener unregisters as soon as state 1 or 2 arrives, even when the window
                // has passed, so it acts at most once per registration.
                NetWorkManager.getInstance().unRegisterStateChangedListener(this);
                int timeOutTick = newState == 1 ? 20000 : 7500;
                // Example: for state 1 the window is 20000 ms; if the network returns 25 s after
                // the failed attempt, no giant ad is requested. The giantAdRequested check stops a
                // second task if another path already started one.
                if (SystemClock.elapsedRealtime() - netDisconnectTime < timeOutTick && !giantAdRequested) {
                    LogUtils.i("StartScreen/-Saver", "request Giant Ad");
                    new GiantAdRequestTask().start();
                    giantAdRequested = true;
                }
            }
        }
    };
}
