/*
 * Single shared entry point for the AI recognition module that keeps one AiRecognizeServiceHelper,
 * built on the newest registered context. init pushes each new context onto a stack of weak
 * references and rebuilds the helper. release removes matching contexts, falls back to the
 * previous top and destroys the helper. The start and render-info calls rebuild the helper lazily
 * from the remembered context when it is gone, and do nothing if no live context remains.
 * Module-bus messages reach these methods through the base class dispatch.
 */
package com.norlelor.video.app.recog.airecognize.aiservice;

import android.content.Context;

import com.norlelor.annotation.module.Module;
import com.norlelor.annotation.module.SingletonMethod;
import com.norlelor.video.app.recog.airecognize.GlobalAIRecognizeHelper;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.modulemanager.api.IAIRecognitionApi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@Module(api = IAIRecognitionApi.class, v2 = true, value = "AIRecognition")
public class AIRecognitionApiImpl extends BaseAIRecognitionModule {
    private static volatile AIRecognitionApiImpl sInstance;
    private AiRecognizeServiceHelper mAiRecognizeHelper;
    /**
     * Current context, held weakly so the singleton does not pin it; after release it is the
     * stack's top entry or null.
     */
    private WeakReference<Context> mContextReference;
    /**
     * Stack of registered contexts, newest last; entries can outlive their referents until a
     * release removes them.
     */
    private List<WeakReference<Context>> mReferenceList = new ArrayList<>();

    private AIRecognitionApiImpl() {
    }

    /**
     * Null both when no context was set or released away and when the referent has been collected.
     */
    private Context getContext() {
        if (this.mContextReference == null) {
            return null;
        }
        return this.mContextReference.get();
    }

    @SingletonMethod(false)
    public static AIRecognitionApiImpl getInstance() {
        // Double-checked lazy creation; the volatile field ensures other threads see a fully
        // built instance.
        if (sInstance == null) {
            synchronized (AIRecognitionApiImpl.class) {
                if (sInstance == null) {
                    sInstance = new AIRecognitionApiImpl();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void hide() {
        if (this.mAiRecognizeHelper != null) {
            this.mAiRecognizeHelper.hideWindow();
        }
    }

    /**
     * Each call destroys and replaces any previous helper. The context is pushed
     * only when it differs from the top entry, so repeated init with the same context does not
     * grow the stack.
     */
    @Override
    public void init(Context context) {
        int i;
        WeakReference<Context> lastReference = null;
        this.mContextReference = new WeakReference<>(context);
        if (this.mAiRecognizeHelper != null) {
            this.mAiRecognizeHelper.destroy();
        }
        this.mAiRecognizeHelper = new AiRecognizeServiceHelper(this.mContextReference.get());
        // i is only a flag: 1 when the stack has an entry to peek at, 0 when empty, in which case
        // lastReference stays null and the context is always pushed.
        if (this.mReferenceList.size() != 0) {
            i = 1;
        } else {
            i = 0;
        }
        if (i != 0) {
            lastReference = this.mReferenceList.get(this.mReferenceList.size() - 1);
        }
        // Only push the context when it is not already the most recent one
        if (lastReference == null || lastReference.get() != context) {
            this.mReferenceList.add(this.mContextReference);
        }
        LogUtils.d(TAG, new Object[]{"init size:", Integer.valueOf(this.mReferenceList.size()), ",peek:", lastReference != null ? lastReference.get() : null, ",context:", context});
    }

    @Override
    public boolean isSupportAIRecognize() {
        return GlobalAIRecognizeHelper.isSupportAIRecognize(false, "");
    }

    @Override
    public void onHomeaiRenderInfoList(String str) {
        // If release destroyed the helper but a context remains, init rebuilds it; because release
        // made mContextReference the top entry, init normally sees the same context on top and
        // does not push it again.
        if (this.mAiRecognizeHelper == null && getContext() != null) {
            init(this.mContextReference.get());
        }
        if (this.mAiRecognizeHelper != null) {
            this.mAiRecognizeHelper.onRenderInfo(str);
        }
    }

    @Override
    public void release(Context context) {
        LogUtils.d(TAG, new Object[]{"release:", Integer.valueOf(this.mReferenceList.size()), ",context:", context});
        Iterator<WeakReference<Context>> iterator = this.mReferenceList.iterator();
        while (iterator.hasNext()) {
            WeakReference<Context> weakReference = iterator.next();
            LogUtils.d(TAG, new Object[]{"release:", weakReference, ",", weakReference == null ? weakReference : weakReference.get()});
            // Match is by identity; null entries are dropped too. Example: stack [A, B, A] with
            // release(A) leaves [B], and B becomes the current context.
            if (weakReference == null || weakReference.get() == context) {
                iterator.remove();
            }
        }
        // When the stack becomes empty, mContextReference is cleared.
        if (this.mReferenceList.size() > 0) {
            this.mContextReference = this.mReferenceList.get(this.mReferenceList.size() - 1);
        } else {
            this.mContextReference = null;
        }
        // The helper is torn down even when other contexts remain; the next start or render-info
        // call rebuilds it through init.
        if (this.mAiRecognizeHelper != null) {
            this.mAiRecognizeHelper.destroy();
            this.mAiRecognizeHelper = null;
        }
    }

    @Override
    public void startRecognize() {
        if (this.mAiRecognizeHelper == null && getContext() != null) {
            init(this.mContextReference.get());
        }
        if (this.mAiRecognizeHelper != null) {
            this.mAiRecognizeHelper.startRecognize();
        }
    }

    @Override
    public void startVoiceRecognize(String utterance, Boolean isHomeAi) {
        if (this.mAiRecognizeHelper == null && getContext() != null) {
            init(this.mContextReference.get());
        }
        if (this.mAiRecognizeHelper != null) {
            // isHomeAi is unboxed here, so a null value throws NullPointerException.
            this.mAiRecognizeHelper.startVoiceRecognize(utterance, isHomeAi.booleanValue());
        }
    }
}
