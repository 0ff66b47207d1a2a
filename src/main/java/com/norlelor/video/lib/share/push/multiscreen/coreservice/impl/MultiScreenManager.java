/*
 * Process-wide singleton that connects a CoreService to the screen currently taking multi-screen
 * pushes, and passes playback notices on to the ITVCallback module. ensureInitialized creates the
 * CoreService once and registers listeners that track online and offline requests and record that
 * a key arrived. Most other methods forward to coreService, so they need that call first; stop and
 * pause alone check for null. startPush enables pushing and installs a PlayerController that
 * forwards each push event to a weakly held PlayerDelegate, with sendKey and sendRequest posted to
 * the UI thread. While a screen saver shows, several events are swallowed and the screen saver is
 * dismissed or restarted instead.
 */
package com.norlelor.video.lib.share.push.multiscreen.coreservice.impl;

import com.norlelor.video.lib.share.push.multiscreen.api.MSMessage;

import android.content.Context;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.RunUtil;
import com.norlelor.video.lib.share.modulemanager.api.IScreenSaverOperate;
import com.norlelor.video.lib.share.modulemanager.creator.ScreenSaverCreator;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.push.player.PlayerController;
import com.norlelor.video.lib.share.push.player.PlayerDelegate;
import com.norlelor.video.lib.share.push.player.PlayerController.KeyListener;
import com.norlelor.video.lib.share.push.player.PlayerController.RequestListener;
import com.norlelor.video.lib.share.push.player.PlayerController.VideoListener;
import com.norlelor.video.lib.share.push.multiscreen.api.BasePushVideo;
import com.norlelor.video.lib.share.push.multiscreen.api.ITVCallback;
import com.norlelor.video.lib.share.push.multiscreen.api.MultiscreenConstants;
import com.norlelor.video.module.v2.ModuleManager;

import java.lang.ref.WeakReference;
import java.util.List;

public class MultiScreenManager {
    // Holder for the lazily created singleton instance.
    private static class InstanceHolder {
        /**
         * Created when InstanceHolder is first initialized, on the first getInstance call. Java
         * class initialization runs this once, even when several threads call getInstance at the
         * same time.
         */
        private static MultiScreenManager instance = new MultiScreenManager();
    }

    /**
     * Null until ensureInitialized runs. Apart from stop and pause, the methods that use it
     * dereference it without a check.
     */
    private CoreService coreService;
    /**
     * The request listener from ensureInitialized sets this true on ONLINE and false on OFFLINE.
     * Every other request kind leaves it as it was.
     */
    protected boolean online = false;
    /**
     * The key listener raises this on any key code. Within this class only setKeyChanged lowers it
     * again.
     */
    protected boolean keyChanged = false;

    public void notifySeekFinish() {
        // Each notify method looks the module up again on every call rather than caching it. The
        // notice goes to whatever ModuleManager returns for ITVCallback with this suffix at that
        // moment.
        ModuleManager.getModule(ITVCallback.class, MultiscreenConstants.suffix)
                .onSeekFinish();
    }

    public boolean isRunning() {
        return this.coreService.isRunning();
    }

    public boolean isKeySupported(int code) {
        return this.coreService.isKeySupported(code);
    }

    public void setDeviceStateListener(VideoListener listener) {
        this.coreService.setVideoListener(listener);
    }

    public void setDeviceName(String deviceName) {
        ModuleManager.getModule(ITVCallback.class, MultiscreenConstants.suffix)
                .setDeviceName(deviceName);
    }

    public void notifyMediaFinish(String sourceCode) {
        ModuleManager.getModule(ITVCallback.class, MultiscreenConstants.suffix)
                .setMediaFinish(sourceCode);
    }

    public void notifyMediaPause(int duration) {
        ModuleManager.getModule(ITVCallback.class, MultiscreenConstants.suffix)
                .setMediaPause(duration);
    }

    public void notifyMediaPlay(int duration, String sourceCode, String device, String queryData) {
        ModuleManager.getModule(ITVCallback.class, MultiscreenConstants.suffix)
                .setMediaPlay(duration, sourceCode, device, queryData);
    }

    public void notifyMediaStop(String sourceCode) {
        ModuleManager.getModule(ITVCallback.class, MultiscreenConstants.suffix)
                .setMediaStop(sourceCode);
    }

    /**
     * Lets a caller clear the flag after reading it through isKeyChanged, so the next key can be
     * detected.
     */
    public void setKeyChanged(boolean keyChanged) {
        this.keyChanged = keyChanged;
    }

    public void notifyStop() {
        ModuleManager.getModule(ITVCallback.class, MultiscreenConstants.suffix)
                .stop();
    }

    public void notifyDurationChanged(int duration, int seekTo) {
        ModuleManager.getModule(ITVCallback.class, MultiscreenConstants.suffix)
                .changeDuration(duration, seekTo);
    }

    public void notifyPurchaseChanged(int purchaseStatus, boolean isVip, String tvid,
            String authCookie, String vid) {
        ModuleManager.getModule(ITVCallback.class, MultiscreenConstants.suffix)
                .changePurchase(purchaseStatus, isVip, tvid, authCookie, vid);
    }

    public void notifyResChanged(int resolution, int seekTo) {
        ModuleManager.getModule(ITVCallback.class, MultiscreenConstants.suffix)
                .changeRes(resolution, seekTo);
    }

    public void notifyResListChanged(int seekTo, int[] rates) {
        ModuleManager.getModule(ITVCallback.class, MultiscreenConstants.suffix)
                .changeResList(seekTo, rates);
    }

    public void notifyViewListChanged(String tvqipuId, String tvId, int seekTo) {
        ModuleManager.getModule(ITVCallback.class, MultiscreenConstants.suffix)
                .changeViewList(tvqipuId, tvId, seekTo);
    }

    public int getStatus() {
        return this.coreService.getStatus();
    }

    public long getPlayPosition() {
        return this.coreService.getPlayPosition();
    }

    /**
     * Creates and wires the CoreService only when none exists, then returns this so calls can
     * chain, as bind does. Later calls change nothing and keep the listeners from the first call.
     */
    public MultiScreenManager ensureInitialized() {
        if (this.coreService == null) {
            this.coreService = new CoreService();
            this.coreService.setRequestListener(new RequestListener() {
                @Override
                public void onRequest(MSMessage.RequestKind kind, String content) {
                    if (kind == MSMessage.RequestKind.ONLINE) {
                        MultiScreenManager.this.online = true;
                    } else if (kind == MSMessage.RequestKind.OFFLINE) {
                        MultiScreenManager.this.online = false;
                    }
                }
            });
            this.coreService.setKeyListener(new KeyListener() {
                @Override
                public void onKeyCode(int keycode) {
                    MultiScreenManager.this.keyChanged = true;
                }
            });
        }
        return this;
    }

    public boolean isOnline() {
        return this.online;
    }

    public boolean isKeyChanged() {
        return this.keyChanged;
    }

    /**
     * Turns pushing off on the service; the next startPush or bind turns it back on.
     */
    public void stopScreenSaverPush() {
        this.coreService.setPushEnabled(false);
    }

    /**
     * Enables pushing and installs a new player controller bound to this delegate, replacing any
     * earlier one. context is not read here.
     */
    public void startPush(Context context, PlayerDelegate delegate) {
        // The delegate is held weakly so the push service does not keep the player alive.
        final WeakReference<PlayerDelegate> delegateRef = new WeakReference(delegate);
        this.coreService.setPushEnabled(true);
        this.coreService.setPlayerController(new PlayerController() {
            @Override
            public void sendKey(final MSMessage.KeyKind key) {
                // Posted to the UI thread, so sendKey returns before the key is handled. The
                // screen saver check runs at that later moment, not when the key arrived.
                RunUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A key that arrives while the screen saver shows only dismisses or
                        // restarts it and never reaches the player.
                        if (ScreenSaverCreator.getIScreenSaver().isShowScreenSaver()) {
                            MultiScreenManager.this.restoreScreenSaver();
                            return;
                        }
                        // The delegate may have been garbage-collected since startPush. A cleared
                        // reference drops the event silently, here and in every method below.
                        PlayerDelegate player = delegateRef.get();
                        if (player != null) {
                            player.sendKey(key);
                        }
                    }
                });
            }

            @Override
            public void sendRequest(final MSMessage.RequestKind kind, final String content) {
                // Because the call runs inside a posted Runnable, whatever requestData returns is
                // discarded.
                RunUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PlayerDelegate player = delegateRef.get();
                        if (player != null) {
                            player.requestData(kind, content);
                        }
                    }
                });
            }

            @Override
            public int getDuration() {
                // Runs on the calling thread, unlike the two posted methods. It reports 0 when the
                // delegate is gone.
                PlayerDelegate player = delegateRef.get();
                if (player != null) {
                    return player.getDuration();
                }
                return 0;
            }

            @Override
            public long getPlayPosition() {
                PlayerDelegate player = delegateRef.get();
                if (player != null) {
                    return player.getPlayPosition();
                }
                return 0;
            }

            @Override
            public boolean onKeyChanged(int keyCode) {
                // Same screen saver rule as sendKey, but checked synchronously. Returning false
                // tells the service the key was not handled.
                if (ScreenSaverCreator.getIScreenSaver().isShowScreenSaver()) {
                    MultiScreenManager.this.restoreScreenSaver();
                    return false;
                }
                PlayerDelegate player = delegateRef.get();
                if (player != null) {
                    return player.onKeyChanged(keyCode);
                }
                return false;
            }

            @Override
            public void onPause() {
                PlayerDelegate player = delegateRef.get();
                if (player != null) {
                    player.onPause();
                }
            }

            @Override
            public boolean onPushPlayList(List<BasePushVideo> videos) {
                PlayerDelegate player = delegateRef.get();
                if (player != null) {
                    return player.onPushPlayList(videos);
                }
                return false;
            }

            @Override
            public void onPushVideoEvent(BasePushVideo video) {
                // The pushed video is not used here; the event only clears the screen saver.
                // Home-version builds call exitHomeVersionScreenSaver without first checking
                // whether a screen saver shows.
                IScreenSaverOperate mScreenSaver = ScreenSaverCreator.getIScreenSaver();
                if (Project.getInstance().getBuild().isHomeVersion()) {
                    ScreenSaverCreator.getIScreenSaver().exitHomeVersionScreenSaver(
                            AppRuntimeEnv.get().getApplicationContext());
                } else if (mScreenSaver.isShowScreenSaver()) {
                    mScreenSaver.hideScreenSaver();
                }
            }

            @Override
            public boolean onResolutionChanged(String resolution) {
                // Unlike seek or stop, a resolution change while the screen saver shows is refused
                // without dismissing or restarting it.
                if (ScreenSaverCreator.getIScreenSaver().isShowScreenSaver()) {
                    return false;
                }
                PlayerDelegate player = delegateRef.get();
                if (player != null) {
                    return player.onResolutionChanged(resolution);
                }
                return false;
            }

            @Override
            public void onResume() {
                PlayerDelegate player = delegateRef.get();
                if (player != null) {
                    player.onResume();
                }
            }

            @Override
            public boolean onSeekChanged(long position) {
                // A seek while the screen saver shows is not applied; it only restores the screen
                // saver and reports false.
                if (ScreenSaverCreator.getIScreenSaver().isShowScreenSaver()) {
                    MultiScreenManager.this.restoreScreenSaver();
                    return false;
                }
                PlayerDelegate player = delegateRef.get();
                if (player != null) {
                    return player.onSeekChanged(position);
                }
                return false;
            }

            @Override
            public boolean onStopPush() {
                // The service's stop request maps to the delegate's onStop. With the screen saver
                // up, it is restored instead.
                if (ScreenSaverCreator.getIScreenSaver().isShowScreenSaver()) {
                    MultiScreenManager.this.restoreScreenSaver();
                    return false;
                }
                PlayerDelegate player = delegateRef.get();
                if (player != null) {
                    return player.onStop();
                }
                return false;
            }

            @Override
            public boolean handleKeyCode(int keyCode) {
                // Like onResolutionChanged, this returns false quietly while the screen saver
                // shows and leaves the screen saver as it is.
                if (ScreenSaverCreator.getIScreenSaver().isShowScreenSaver()) {
                    return false;
                }
                PlayerDelegate player = delegateRef.get();
                if (player != null) {
                    return player.handleKeyCode(keyCode);
                }
                return false;
            }
        });
    }

    /**
     * Home-version builds only exit the screen saver and return. Other builds hide it if it shows,
     * then always call reStart with a fixed tag string.
     */
    private void restoreScreenSaver() {
        if (Project.getInstance().getBuild().isHomeVersion()) {
            ScreenSaverCreator.getIScreenSaver().exitHomeVersionScreenSaver(
                    AppRuntimeEnv.get().getApplicationContext());
            return;
        }
        IScreenSaverOperate mScreenSaver = ScreenSaverCreator.getIScreenSaver();
        if (mScreenSaver.isShowScreenSaver()) {
            mScreenSaver.hideScreenSaver();
        }
        // Reached even when nothing was showing, so a non-home build always restarts the screen
        // saver here.
        mScreenSaver.reStart("MultiScreenManagerhideAndRestartScreenSaver");
    }

    /** A screen without a player of its own (the home) takes the phone's pushes through its delegate. */
    public void bind(Context context, PlayerDelegate delegate) {
        // Initializes on demand, so bind can be the first call made on the manager, unlike the
        // plain forwarding methods.
        ensureInitialized().startPush(context, delegate);
    }

    /** Ends the current binding: the service forgets the delegate. */
    public void stop() {
        // The null check makes stop before any bind do nothing rather than throw.
        if (this.coreService != null) {
            this.coreService.unbind();
        }
    }

    /** The bound screen went to the background: no pushes are taken until a screen binds again. */
    public void pause() {
        if (this.coreService != null) {
            // Has the same effect as stopScreenSaverPush but tolerates a service that was never
            // created.
            this.coreService.setPushEnabled(false);
        }
    }

    public void dispose() {
        // Requires ensureInitialized first. coreService is not cleared afterwards, so a later
        // ensureInitialized keeps this disposed instance and does not build a new one.
        this.coreService.dispose();
    }

    public boolean isSupportedKey(int code) {
        // Despite the name, this forwards to handleKeyCode rather than to isKeySupported, so the
        // answer comes from the service's own key handling.
        return this.coreService.handleKeyCode(code);
    }

    public void sendKey(MSMessage.KeyKind key) {
        this.coreService.sendKey(key);
    }

    public void dispatchRequest(MSMessage.RequestKind kind, String content) {
        this.coreService.dispatchRequest(kind, content);
    }

    public void clearState() {
        this.coreService.clearState();
    }

    public void pushPlayList(List<BasePushVideo> videos) {
        this.coreService.pushPlayList(videos);
    }

    public void pushVideoEvent(BasePushVideo video) {
        this.coreService.pushVideoEvent(video);
    }

    public boolean changeResolution(String resolution) {
        return this.coreService.changeResolution(resolution);
    }

    public void stopPlayback() {
        this.coreService.stopPlayback();
    }

    public boolean seekTo(long positionMs) {
        return this.coreService.seekTo(positionMs);
    }

    public void dispatchKeyEvent(MSMessage.KeyKind keyKind) {
        this.coreService.dispatchKeyEvent(keyKind);
    }

    /**
     * Private, so getInstance is the only way to obtain the manager.
     */
    private MultiScreenManager() {
    }

    public static MultiScreenManager getInstance() {
        return InstanceHolder.instance;
    }
}
