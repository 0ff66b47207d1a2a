/*
 * Bound service that exposes AI recognition through a binder and hops every binder call onto the
 * main looper, where one AiRecognizeServiceHelper created in onCreate does the work. Screen and
 * path recognitions share an atomic flag, so a second request is logged and dropped while one is
 * queued or running. The posted runnable clears the flag after the helper call returns. Voice
 * recognitions and render-info pushes are not gated. onDestroy clears pending posts before
 * dropping the helper.
 */
package com.norlelor.video.app.recog.airecognize.aiservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.norlelor.video.app.airecog.AIRecognizeInterface.AIRecognizeStub;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.RunUtil;
import com.norlelor.video.lib.share.debug.MonitorHandler;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;

import java.util.concurrent.atomic.AtomicBoolean;

public class AiRecognizeService extends Service {
    private AiRecognizeServiceHelper helper;
    private RecognizeBinder binder = new RecognizeBinder();
    private MonitorHandler handler = new MonitorHandler(Looper.getMainLooper());
    /**
     * Set by a successful compareAndSet in startRecognize or loadRecognizeResult and cleared by
     * the posted runnable; shared by both, so a path request is refused while a screen recognition
     * is pending and the reverse.
     */
    private AtomicBoolean recognizing = new AtomicBoolean(false);

    /**
     * Binder methods may run off the main thread, which is why each one only claims the flag or
     * posts work instead of touching the helper directly.
     */
    class RecognizeBinder extends AIRecognizeStub {
        RecognizeBinder() {
        }

        @Override
        public void startRecognize() {
            LogUtils.d("recog/AiRecognizeService", "startRecognize");
            // compareAndSet checks and claims the flag in one step, so two concurrent callers
            // cannot both start a recognition.
            if (AiRecognizeService.this.recognizing.compareAndSet(false, true)) {
                AiRecognizeService.this.startRecognizeInternal();
            } else {
                LogUtils.d("recog/AiRecognizeService", "---- startRecognizing ----");
            }
        }

        @Override
        public void init() {
            LogUtils.d("recog/AiRecognizeService", "init");
            // Player setup is posted to the UI thread and skipped when the player already reports
            // it is ready.
            RunUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!GetInterfaceTools.getPlayerProvider().isPlayerAlready()) {
                        GetInterfaceTools.getPlayerProvider().initialize(AppRuntimeEnv.get().getApplicationContext());
                        LogUtils.i("recog/AiRecognizeService", "aiRecognize player init");
                    }
                }
            });
        }

        @Override
        public void onHomeaiRenderInfoList(String payload) {
            LogUtils.d("recog/AiRecognizeService", new Object[]{"onHomeaiRenderInfoList payload = ", payload});
            AiRecognizeService.this.pushRenderInfo(payload);
        }

        @Override
        public void loadRecognizeResult(String path) {
            LogUtils.d("recog/AiRecognizeService", new Object[]{"startRecognizeWithPath path:", path});
            if (AiRecognizeService.this.recognizing.compareAndSet(false, true)) {
                AiRecognizeService.this.startRecognizeWithPath(path);
            } else {
                LogUtils.d("recog/AiRecognizeService", "---- startRecognizing ----");
            }
        }

        /**
         * Hands path on as the utterance for a voice recognition; this path does not consult the
         * recognizing flag.
         */
        @Override
        public void setRecognizeState(String path, boolean isHomeai) {
            LogUtils.d("recog/AiRecognizeService", new Object[]{"startVoiceRecognize path = ", path, ",isHomeai:", Boolean.valueOf(isHomeai)});
            AiRecognizeService.this.startVoiceRecognizeInternal(path, isHomeai);
        }
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        LogUtils.d("recog/AiRecognizeService", new Object[]{"onBind(", intent, ") mBinder = ", this.binder});
        return this.binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.helper = new AiRecognizeServiceHelper(this);
        LogUtils.d("recog/AiRecognizeService", "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d("recog/AiRecognizeService", "onDestroy");
        // The helper is nulled here, so runnables still queued on the handler are removed first
        // rather than left to dereference the helper.
        this.handler.removeCallbacksAndMessages(null);
        this.helper.destroy();
        this.helper = null;
    }

    @Override
    public synchronized boolean onUnbind(Intent intent) {
        LogUtils.d("recog/AiRecognizeService", "onUnbind(" + intent + ")");
        return super.onUnbind(intent);
    }

    /**
     * Any activity launched from the service context also hides the result window once the launch
     * call returns.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        LogUtils.d("recog/AiRecognizeService", new Object[]{"startActivity intent:", intent});
        this.helper.hideWindow();
    }

    /**
     * Posting keeps render info in order with recognition requests queued earlier on the same main
     * looper.
     */
    private void pushRenderInfo(final String payload) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                AiRecognizeService.this.helper.onRenderInfo(payload);
            }
        });
    }

    private void startRecognizeInternal() {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                AiRecognizeService.this.helper.startRecognize();
                // Cleared only after the helper call returns, so the flag covers both the wait in
                // the queue and the synchronous part of the recognition.
                AiRecognizeService.this.recognizing.set(false);
            }
        });
    }

    private void startRecognizeWithPath(final String path) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                AiRecognizeService.this.helper.startRecognizeWithPath(path, true);
                AiRecognizeService.this.recognizing.set(false);
            }
        });
    }

    /**
     * No flag is taken here, so a voice request can queue right behind a screen recognition.
     */
    private void startVoiceRecognizeInternal(final String utterance, final boolean isHomeai) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                AiRecognizeService.this.helper.startVoiceRecognize(utterance, isHomeai);
            }
        });
    }
}
