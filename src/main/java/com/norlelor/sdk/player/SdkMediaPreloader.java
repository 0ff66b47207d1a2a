/*
 * Wraps a native preloader whose setup, start and stop are issued on the SDK work thread. The
 * constructor posts native setup there; when it finishes it sets mNativeSetup and posts a replay
 * of deferred surface tasks to the main thread. setSurfaceHolder passes a holder to native code at
 * once, defers it until setup completes, or clears it. start and stop are posted to the work
 * thread.
 */
package com.norlelor.sdk.player;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.norlelor.sdk.player.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class SdkMediaPreloader implements IMediaPreloader {
    /**
     * The identity hash in hex tells apart log lines from different instances.
     */
    private final String TAG = "Player/SdkMediaPreloader@" + Integer.toHexString(hashCode());
    /**
     * Written on the work thread after native_setup returns and read by setSurfaceHolder on the
     * caller's thread.
     */
    private AtomicBoolean mNativeSetup = new AtomicBoolean(false);
    private long mNativeContext;
    private List<Runnable> mDelayMainRunnable;

    private final native void native_setSurfaceHolder(SurfaceHolder surfaceHolder);

    private final native void native_setup(Object obj, String str, int i, BitStream bitStream, boolean z);

    private final native void native_start();

    private final native void native_stop();

    private static final native void native_init();

    static {
        // Runs once when the class is initialised, before any instance can call the other native
        // methods.
        native_init();
    }

    public SdkMediaPreloader(final String tvId, final int bitstream, final BitStream rate, final boolean useCDN) {
        this.mDelayMainRunnable = new ArrayList();
        LogUtils.d(this.TAG, "SdkMediaPreloader.<init>: " + tvId + ", " + bitstream + ", " + rate + ", " + useCDN);
        UniPlayerSdk.getInstance().postOnWorkThread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                // A WeakReference is handed to native code rather than this, so that reference
                // alone does not keep the preloader reachable.
                SdkMediaPreloader.this.native_setup(new WeakReference(SdkMediaPreloader.this), tvId, bitstream, rate, useCDN);
                SdkMediaPreloader.this.mNativeSetup.set(true);
                SdkMediaPreloader.this.doMainLooperDelayedTask();
            }
        });
    }

    private void doMainLooperDelayedTask() {
        UniPlayerSdk.getInstance().postOnMainThread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                // Only a null holder clears the list, so it is replayed in full each time this
                // runs. In the code shown that happens only once.
                for (Runnable r : SdkMediaPreloader.this.mDelayMainRunnable) {
                    r.run();
                }
            }
        });
    }

    @Override // com.norlelor.sdk.player.IMediaPreloader
    public void setSurfaceHolder(final SurfaceHolder sh) {
        // Only a holder whose surface exists and is valid is forwarded or deferred; a non-null
        // holder with an invalid surface is logged and ignored, leaving any earlier holder in
        // place.
        Surface surface = sh != null ? sh.getSurface() : null;
        boolean isValid = surface != null ? surface.isValid() : false;
        if (sh == null) {
            LogUtils.d(this.TAG, "setSurfaceHolder: null");
            if (this.mNativeSetup.get()) {
                native_setSurfaceHolder(null);
            }
            // Dropping deferred tasks keeps an earlier holder from being set once setup finishes.
            this.mDelayMainRunnable.clear();
        } else if (isValid) {
            LogUtils.d(this.TAG, "setSurfaceHolder: valid");
            if (this.mNativeSetup.get()) {
                native_setSurfaceHolder(sh);
            } else {
                this.mDelayMainRunnable.add(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        // Validity is checked again at replay, since the surface may have been
                        // destroyed between queueing and the main-thread replay.
                        Surface surface2 = sh != null ? sh.getSurface() : null;
                        boolean isValid2 = surface2 != null ? surface2.isValid() : false;
                        if (isValid2) {
                            SdkMediaPreloader.this.native_setSurfaceHolder(sh);
                        }
                    }
                });
            }
        } else {
            LogUtils.d(this.TAG, "setSurfaceHolder: invalid or no surface");
        }
    }

    @Override // com.norlelor.sdk.player.IMediaPreloader
    public void start() {
        LogUtils.d(this.TAG, "start()");
        UniPlayerSdk.getInstance().postOnWorkThread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                SdkMediaPreloader.this.native_start();
            }
        });
    }

    @Override // com.norlelor.sdk.player.IMediaPreloader
    public void stop() {
        LogUtils.d(this.TAG, "stop()");
        UniPlayerSdk.getInstance().postOnWorkThread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                SdkMediaPreloader.this.native_stop();
            }
        });
    }
}
