/*
 * Owns the recognition UI: a floating window and a result controller attached to the window's
 * decor view, which also gets the window's key events. Render info that arrives while the
 * controller is not shown is cached. It is replayed when the window reports visibility 0 and
 * dropped on any other visibility, on a shown delivery or on a voice start. destroy must come
 * last: it nulls both fields, and only hideWindow and releaseWindow check for that.
 */
package com.norlelor.video.app.recog.airecognize.aiservice;

import android.content.Context;
import android.text.TextUtils;

import com.norlelor.video.app.recog.airecognize.GlobalAIRecognizeHelper;
import com.norlelor.video.app.recog.airecognize.GlobalAIWindowHelperUI;
import com.norlelor.video.app.recog.airecognize.ui.controller.GlobalAIRecognizeController;
import com.norlelor.video.app.recog.airecognize.imageutil.BitmapEncoder;
import com.norlelor.video.app.recog.airecognize.model.ImageRecogModel;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.live.player.GlobalAIRecognizeType;

import java.util.List;

public class AiRecognizeServiceHelper implements GlobalAIWindowHelperUI.WindowVisibilityListener {
    /**
     * Latest render info received while the result controller was hidden; null or empty means
     * nothing is pending.
     */
    private String payload;
    private GlobalAIWindowHelperUI window;
    private GlobalAIRecognizeController resultWindow;

    public AiRecognizeServiceHelper(Context context) {
        this.window = new GlobalAIWindowHelperUI(context);
        // The controller needs the window's decor view, so the window must be built first; the
        // window is then wired to forward keys and visibility changes back.
        this.resultWindow = new GlobalAIRecognizeController(context, this.window.getDecorView(), false);
        this.window.setKeyController(this.resultWindow);
        this.window.setVisibilityListener(this);
    }

    private void flushCachedPayload() {
        // Replay goes through onRenderInfo, which clears the cache when the controller is shown
        // and otherwise just caches the same value again, so it cannot loop.
        if (!TextUtils.isEmpty(this.payload)) {
            onRenderInfo(this.payload);
        }
    }

    private void clearCachedPayload() {
        this.payload = null;
    }

    @Override
    public void onVisibilityChanged(int visibility) {
        LogUtils.d("opr/AiRecognizeServiceHelper", new Object[]{"onWindowVisibilityChanged:", Integer.valueOf(visibility)});
        if (visibility == 0) {
            flushCachedPayload();
        } else {
            clearCachedPayload();
        }
    }

    public void updatePayload(String payload) {
        this.resultWindow.resetPathState(payload);
    }

    public boolean isWindowShown() {
        return this.resultWindow.isShown();
    }

    public void releaseWindow() {
        if (this.resultWindow != null) {
            this.resultWindow.release();
        }
    }

    public void destroy() {
        releaseWindow();
        this.resultWindow = null;
        this.window.setKeyController(null);
        this.window.dismissWindow();
        this.window = null;
    }

    public void startRecognizeDefault(boolean homeAi) {
        this.window.show();
        // The window is shown first, then a screenshot is taken and run through the same path
        // recognition as startRecognizeWithPath.
        startRecognizeWithPath(BitmapEncoder.takeScreenshot(), homeAi);
    }

    public void startRecognize() {
        startRecognizeDefault(false);
    }

    public void hideWindow() {
        if (this.resultWindow != null) {
            this.resultWindow.hide(false);
        }
    }

    public void onRenderInfo(String payload) {
        // Visibility is judged by the controller. Example: a payload arrives before the controller
        // shows and is cached; the window then reports 0, flushCachedPayload calls back here, and
        // if the controller is now shown the list is parsed and delivered.
        if (isWindowShown()) {
            clearCachedPayload();
            List<ImageRecogModel> mImageList = GlobalAIRecognizeHelper.parseImageRecogList(payload);
            if (!ListUtils.isEmpty(mImageList)) {
                LogUtils.d("opr/AiRecognizeServiceHelper", new Object[]{"name = ", mImageList.get(0).title});
            } else {
                LogUtils.e("opr/AiRecognizeServiceHelper", "image recognition list is null ");
            }
            this.resultWindow.onRecognizeResult(mImageList);
            return;
        }
        // Window not visible yet: keep the payload until it becomes visible
        this.payload = payload;
        LogUtils.d("opr/AiRecognizeServiceHelper", new Object[]{"onHomeaiRenderInfoList cachePayload:", payload});
    }

    public void startRecognizeWithPath(String path, boolean homeAi) {
        // Every path recognition uses the DPAD_UP type with the third argument fixed at true.
        this.resultWindow.startRecognize(path, GlobalAIRecognizeType.DPAD_UP, true, homeAi);
    }

    public void startVoiceRecognize(String utterance, boolean homeai) {
        clearCachedPayload();
        // homeai picks the HOMEAI type, otherwise DUEROS.
        this.resultWindow.startVoiceRecognize(utterance, homeai ? GlobalAIRecognizeType.HOMEAI : GlobalAIRecognizeType.DUEROS, true);
    }
}
