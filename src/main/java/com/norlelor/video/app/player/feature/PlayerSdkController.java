package com.norlelor.video.app.player.feature;

import android.content.Context;

import com.norlelor.video.app.player.PlayerSdkManager;
import com.norlelor.video.app.player.utils.PlayerSdkInitNotifier;
import com.norlelor.video.job.JM;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IPlayerProvider;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Starts the player SDK (PlayerSdkManager.initialize, which blocks until the SDK answers) off the
 * caller's thread, once; callers that pass a listener hear onLoading (when they show loading),
 * then onSuccess or, when the SDK fails, onCanceled. A failed start is tried again by the next call.
 */
public class PlayerSdkController {
    private static final String TAG = "PlayerSdkController";
    private static final PlayerSdkController sInstance = new PlayerSdkController();
    private final AtomicBoolean started = new AtomicBoolean(false);

    public static PlayerSdkController getInstance() {
        return sInstance;
    }

    public void initialize(Context context, IPlayerProvider.OnStateChangedListener listener, boolean isSupportLoading) {
        if (listener != null) {
            if (isSupportLoading && !isPlayerAlready()) {
                listener.onLoading();
            }
            PlayerSdkInitNotifier.addListener(listener);
        }
        start(context);
    }

    public void preInitialize(Context context) {
        start(context);
    }

    public boolean isPlayerAlready() {
        return PlayerSdkManager.getInstance().isPlayerSdkInitializeSuccess();
    }

    private void start(final Context context) {
        if (!started.compareAndSet(false, true)) {
            return;
        }
        LogUtils.d(TAG, "start player sdk initialize");
        JM.postAsync(new Runnable() {
            @Override
            public void run() {
                PlayerSdkManager.getInstance().initialize(context);
                if (!isPlayerAlready()) {
                    started.set(false);
                    PlayerSdkInitNotifier.notifySdkInitFailed();
                }
            }
        });
    }
}
