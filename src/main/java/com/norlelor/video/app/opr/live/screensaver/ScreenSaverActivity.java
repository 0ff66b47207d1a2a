/*
 * Full-screen host that starts the screensaver when it comes to the foreground and closes itself
 * once the screensaver stops. onResume enables the screensaver and starts it at once if it can
 * show. Otherwise it starts the image download and polls every 10 seconds through handler message
 * 100 until showing is possible. The status listener is registered from onStart to onStop and
 * finishes the activity on stop, and onPause drops any pending poll. When home AI is supported,
 * the page is registered with the voice API on resume and unregistered on pause.
 */
package com.norlelor.video.app.opr.live.screensaver;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.activity.QMultiScreenActivity;
import com.norlelor.video.lib.share.debug.MonitorHandler;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.screensaver.IScreenSaverStatusDispatcher;
import com.norlelor.video.lib.share.modulemanager.FeatureSupportChecker;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.lib.share.modulemanager.api.IScreenSaverOperate;
import com.norlelor.video.lib.share.modulemanager.creator.ScreenSaverCreator;

import java.lang.ref.WeakReference;

@Route(path = "/opr/live/ScreenSaver")
public class ScreenSaverActivity extends QMultiScreenActivity {
    /**
     * Holds the activity only weakly, so a delayed poll still queued does not keep a destroyed
     * activity reachable; once it is collected the message is ignored.
     */
    private static class ScreenSaverHandler extends MonitorHandler {
        private final WeakReference<ScreenSaverActivity> activityRef;

        public ScreenSaverHandler(ScreenSaverActivity screenSaverActivity) {
            this.activityRef = new WeakReference<>(screenSaverActivity);
        }

        public void handleMessage(Message message) {
            ScreenSaverActivity screenSaverActivity = this.activityRef.get();
            if (screenSaverActivity == null) {
                return;
            }
            // 100 is the poll message posted by onResume and startScreenSaver.
            if (message.what == 100) {
                screenSaverActivity.startScreenSaver();
            }
        }
    }

    /**
     * Either shows the screensaver now or posts the poll again 10000 ms later, so polling repeats
     * until showing is supported or onPause removes the message.
     */
    private void startScreenSaver() {
        IScreenSaverOperate iScreenSaver = ScreenSaverCreator.getIScreenSaver();
        if (iScreenSaver.isSupportScreenSaverShow()) {
            iScreenSaver.startImmediately(TAG_SS_IF);
        } else {
            // Not ready to show yet, check again later
            this.handler.sendEmptyMessageDelayed(100, 10000);
        }
    }

    private static final String TAG_SS_IF = "ScreenSaverActivity";
    private static final String TAG = TAG_SS_IF;
    private ScreenSaverHandler handler;

    private IScreenSaverStatusDispatcher.IStatusListener statusListener = new IScreenSaverStatusDispatcher.IStatusListener() {
        public void onStart() {
            LogUtils.d(TAG, "screensaver onStart");
        }

        public void onStop() {
            LogUtils.d(TAG, "screensaver onStop");
            // Finishing is posted to the UI thread so it runs there whichever thread delivers
            // onStop.
            runOnUiThread(new Runnable() {
                public void run() {
                    LogUtils.d(TAG, "finish activity");
                    ScreenSaverActivity.this.finish();
                }
            });
        }
    };

    public boolean handleKeyEvent(KeyEvent keyEvent) {
        LogUtils.d(TAG, "handleKeyEvent event = ", keyEvent);
        // A key while no screensaver is showing closes this activity; the event is still handed to
        // the base class in both cases.
        if (!ScreenSaverCreator.getIScreenSaver().isShowScreenSaver()) {
            finish();
        }
        return super.handleKeyEvent(keyEvent);
    }

    protected void onCreate(Bundle bundle) {
        LogUtils.d(TAG, "onCreate");
        super.onCreate(bundle);
        this.handler = new ScreenSaverHandler(this);
    }

    protected void onPause() {
        LogUtils.d(TAG, "onPause");
        super.onPause();
        // Removing all callbacks and messages stops the 10-second poll while paused; onResume
        // schedules it again if needed.
        this.handler.removeCallbacksAndMessages(null);
        if (FeatureSupportChecker.isHomeAiSupported()) {
            LogUtils.d(TAG, "onResume> VoiceTransClient.instance().unRegisterPage(forceHidePage,\"\")");
            ModuleApiProvider.getVoiceExtendApi().sendVoiceInfo("unRegisterPage", "forceHidePage", "");
        }
    }

    protected void onResume() {
        LogUtils.d(TAG, "onResume");
        super.onResume();
        IScreenSaverOperate iScreenSaver = ScreenSaverCreator.getIScreenSaver();
        iScreenSaver.setScreenSaverEnable2(Boolean.valueOf(true), TAG_SS_IF);
        if (iScreenSaver.isSupportScreenSaverShow()) {
            iScreenSaver.startImmediately(TAG_SS_IF);
        } else {
            iScreenSaver.startDownloadImage();
            this.handler.sendEmptyMessageDelayed(100, 10000);
        }
        if (FeatureSupportChecker.isHomeAiSupported()) {
            LogUtils.d(TAG, "onResume> VoiceTransClient.instance().registerPage(forceHidePage,\"\")");
            ModuleApiProvider.getVoiceExtendApi().sendVoiceInfo("registerPage", "forceHidePage", "");
        }
    }

    protected void onStart() {
        LogUtils.d(TAG, "onStart");
        super.onStart();
        // The listener is only registered between onStart and onStop, so a stop reported while
        // this activity is stopped does not finish it.
        ScreenSaverCreator.getIScreenSaver().getStatusDispatcher().register(this.statusListener);
    }

    protected void onStop() {
        LogUtils.d(TAG, "onStop");
        super.onStop();
        ScreenSaverCreator.getIScreenSaver().getStatusDispatcher().unRegister(this.statusListener);
    }
}
