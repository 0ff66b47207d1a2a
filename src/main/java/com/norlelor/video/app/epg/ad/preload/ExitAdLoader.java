package com.norlelor.video.app.epg.ad.preload;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.norlelor.video.app.epg.ads.model.ExitAppAdModel;
import com.norlelor.video.app.epg.startup.StartupDataLoader;
import com.norlelor.video.widget.util.LogUtils;

/**
 * Loads the exit dialog's ad. The ad SDK (AdsClient) serves the start-screen (1) and giant-screen (2) slots
 * only, so the exit slot gets no ad: a request ends in onAdLoadFailed. waitForPreload waits first for the
 * start-up load that is still running (StartupDataLoader), at most PRELOAD_WAIT_MS, else ends in onFailed.
 */
public class ExitAdLoader {
    private static final String TAG = "ExitAdLoader";
    private static final long PRELOAD_WAIT_MS = 3000;
    private static final long POLL_MS = 100;

    public interface Callback {
        void onAdDataLoaded(ExitAppAdModel model, Bitmap bitmap);

        void onAdLoadFailed();

        void onFailed();

        void onCloseClicked();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void requestAd() {
        LogUtils.i(TAG, "no ad slot for the exit dialog");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onAdLoadFailed();
                }
            }
        });
    }

    public Thread waitForPreload() {
        return new Thread(new Runnable() {
            @Override
            public void run() {
                long end = SystemClock.elapsedRealtime() + PRELOAD_WAIT_MS;
                StartupDataLoader loader = StartupDataLoader.getInstance();
                while (loader.hasPreDataLoader() && !loader.isFinishLoad() && SystemClock.elapsedRealtime() < end) {
                    SystemClock.sleep(POLL_MS);
                }
                if (loader.isFinishLoad() || !loader.hasPreDataLoader()) {
                    requestAd();
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFailed();
                        }
                    }
                });
            }
        }, TAG);
    }
}
