/*
 * Reports the playback position of a startup ad. attachPlayer checks the bundle for a startup-ad
 * entry and, if it finds one, starts a main-thread message loop. Each second that loop reads the
 * player position and posts an ad progress update as a background job.
 */
package com.norlelor.video.app.player.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norlelor.video.app.player.utils.PlayerUtils2;
import com.norlelor.video.app.player.utils.StringUtils2;
import com.norlelor.video.job.JM;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifimpl.ads.AdsClientUtils;
import com.norlelor.video.lib.share.sdk.player.SdkVideoPlayer;
import com.norlelor.video.lib.share.sdk.player.SourceType;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class AdTrackSender {

    /**
     * Delay in milliseconds between position samples.
     */
    private final static long SEND_INTERVAL = 1000;

    /**
     * The next message is scheduled only while the player is playing and the ad id is present, so
     * the loop stops by itself once playback pauses or ends; position 0 is never reported.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            SdkVideoPlayer player = playerRef.get();

            if (player != null && player.isPlaying() && bundleRef.get() != null) {
                HashMap adInfoMap = (HashMap) bundleRef.get().getSerializable("startup_ad_json");
                if (adInfoMap.get("adId") != null) {
                    // A non-numeric id parses to 0 and is still reported.
                    int adId = StringUtils2.parseInt(adInfoMap.get("adId").toString(), 0);
                    final int position = player.getCurrentPosition();
                    LogUtils.d("AdTrackSender", adId, " getCurrentPosition = ", position);

                    sendEmptyMessageDelayed(0, SEND_INTERVAL);

                    final int finalAdId = adId;
                    JM.postAsync(new Runnable() {
                        @Override
                        public void run() {
                            if (position != 0) {
                                AdsClientUtils.getInstance().updateAdProgress(finalAdId, position);
                                LogUtils.d("AdTrackSender", finalAdId, " updateAdProgress = ", position);
                            }
                        }
                    });
                }
            }
        }
    };

    /**
     * Weak references keep the player and bundle from being held alive; once either is collected,
     * the loop stops at its next tick.
     */
    private WeakReference<SdkVideoPlayer> playerRef = new WeakReference<>(null);
    private WeakReference<Bundle> bundleRef = new WeakReference<>(null);

    public AdTrackSender(Bundle bundle) {
        bundleRef = new WeakReference<>(bundle);
    }


    private boolean hasStartupAd() {
        Bundle bundle = bundleRef.get();
        if (bundle != null) {
            HashMap adInfoMap = (HashMap) bundle.getSerializable("startup_ad_json");

            // Needs both keys plus the STARTUP_AD source type; otherwise attachPlayer ignores the
            // player.
            if (adInfoMap != null && PlayerUtils2.getSourceTypeFromBundle(bundle) == SourceType.STARTUP_AD
                    && adInfoMap.containsKey("adId")
                    && adInfoMap.containsKey("imax_ad_is_imax")) {
                return true;
            }
        }

        return false;
    }

    public void attachPlayer(SdkVideoPlayer player) {
        if (hasStartupAd()) {
            playerRef = new WeakReference<>(player);
            startTracking();
        }
    }

    public void startTracking() {
        // Clearing first leaves at most one pending message, so repeated calls never run parallel
        // loops.
        stopTracking();
        handler.sendEmptyMessageDelayed(0, SEND_INTERVAL);
    }

    public void stopTracking() {
        handler.removeCallbacksAndMessages(null);
    }
}
