/*
 * Implements the recognition API as a lazily created singleton that owns at most one
 * AiRecognizeServiceHelper. The helper is built on demand from the application context and is
 * dropped by release(). Module actions from the base class land in these methods. Both start paths
 * close any visible recognition window before starting a new recognition. The default start runs
 * entirely on the UI thread and can defer its start by one main-loop pass through the handler,
 * while the path variant runs on the caller's thread. hide() forwards to the UI thread when it is
 * called from another thread.
 */
package com.norlelor.video.app.recog.airecognize.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.norlelor.annotation.module.Module;
import com.norlelor.annotation.module.SingletonMethod;
import com.norlelor.video.app.recog.airecognize.GlobalAIRecognizeHelper;
import com.norlelor.video.app.recog.airecognize.aiservice.AiRecognizeServiceHelper;
import com.norlelor.video.app.recog.airecognize.client.AIRecognizeClientManager;
import com.norlelor.video.app.recog.airecognize.ui.controller.GlobalAIRecognizeController;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.RunUtil;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.live.player.LiveAiPlayer;
import com.norlelor.video.lib.share.modulemanager.api.IGlobalAIRecognizeApi;

@Module(api = IGlobalAIRecognizeApi.class, v2 = true, value = "GlobalAIRecognition")
public class GlobalAIRecognizeApiImpl extends BaseGlobalAIRecognitionModule {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile GlobalAIRecognizeApiImpl sInstance   = null;

    /**
     * Stays null until initHelper runs and returns to null after release, so every method that
     * reaches it must either call initHelper first or check for null.
     */
    private AiRecognizeServiceHelper        mAiRecognizeHelper;
    private Handler                         mHadler;

    private GlobalAIRecognizeApiImpl() {
        // Bound to the main looper whatever thread constructs the singleton, so anything posted to
        // it runs on the UI thread.
        this.mHadler = new Handler(Looper.getMainLooper());
    }

    @SingletonMethod(false)
    public static GlobalAIRecognizeApiImpl getInstance() {
        // The first check skips the lock once the instance exists; the second check, made under
        // the lock, stops two threads that both saw null from creating two instances.
        if (sInstance == null)
            synchronized (GlobalAIRecognizeApiImpl.class) {
                if (sInstance == null)
                    sInstance = new GlobalAIRecognizeApiImpl();
            }
        return sInstance;
    }

    /**
     * Only called after initHelper, because the helper is used without a null check. The result
     * reflects only the player-side manager, so closing the helper window alone still returns
     * false.
     */
    private boolean hideAllAIReoc() {
        if (this.mAiRecognizeHelper.isWindowShown())
            this.mAiRecognizeHelper.releaseWindow();
        return GetInterfaceTools.getPlayerProvider().getAIRecognizeManager().hide();
    }

    private void initHelper() {
        if (this.mAiRecognizeHelper == null)
            this.mAiRecognizeHelper = new AiRecognizeServiceHelper(AppRuntimeEnv.get().getApplicationContext());
    }

    public LiveAiPlayer createGlobalAIRecognize(Context context, ViewGroup viewGroup) {
        return new GlobalAIRecognizeController(context, viewGroup);
    }

    /**
     * Returns true as soon as a shown window is found, even when the actual hide has only been
     * posted to the UI thread.
     */
    public boolean hide() {
        if ((this.mAiRecognizeHelper != null) && (this.mAiRecognizeHelper.isWindowShown())) {
            if (RunUtil.isUiThread()) {
                this.mAiRecognizeHelper.hideWindow();
            } else {
                RunUtil.runOnUiThread(new Runnable() {
                    public void run() {
                        GlobalAIRecognizeApiImpl.this.mAiRecognizeHelper.hideWindow();
                    }
                });
            }
            return true;
        }
        return false;
    }

    public void initGlobalAIRecogClient(Context context) {
        new AIRecognizeClientManager(context).start();
    }

    public Boolean isSupportAIRecognize(Boolean isNeedCheckWatch, String sourceId) {
        return GlobalAIRecognizeHelper.isSupportAIRecognize(isNeedCheckWatch, sourceId);
    }

    /**
     * Clearing the field means the next setPingbackParam or start call builds a fresh helper.
     */
    public void release() {
        if (this.mAiRecognizeHelper != null) {
            this.mAiRecognizeHelper.destroy();
            this.mAiRecognizeHelper = null;
        }
    }

    /**
     * Creates the helper if needed, so a payload set before any start is kept for the next
     * recognition.
     */
    public void setPingbackParam(String payload) {
        initHelper();
        this.mAiRecognizeHelper.updatePayload(payload);
    }

    public void startGlobalAIRecognize() {
        // The whole sequence, including helper creation, is posted to the UI thread.
        RunUtil.runOnUiThread(new Runnable() {
            public void run() {
                GlobalAIRecognizeApiImpl.this.initHelper();
                // When nothing was hidden, recognition starts at once in this same pass.
                if (!hideAllAIReoc()) {
                    mAiRecognizeHelper.startRecognizeDefault(true);
                    return;
                }
                // Something was hidden: start on the next main-loop pass
                mHadler.post(new Runnable() {
                    public void run() {
                        GlobalAIRecognizeApiImpl.this.mAiRecognizeHelper.startRecognizeDefault(true);
                    }
                });

            }
        });
    }

    /**
     * Runs on the caller's thread and only hides the helper window. Unlike the no-argument start,
     * it does not ask the player-side manager to hide.
     */
    public void startGlobalAIRecognize(String path) {
        initHelper();
        if (this.mAiRecognizeHelper.isWindowShown())
            this.mAiRecognizeHelper.hideWindow();
        this.mAiRecognizeHelper.startRecognizeWithPath(path, true);
    }
}
