/*
 * Extends the recognition adapter so that the playback position it reports can come from the voice
 * controller's recognized position. That happens only while the guide is enabled and the
 * recognized position is recent.
 */
package com.norlelor.video.app.player.airecognize;

import android.view.ViewGroup;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.player.airecognize.AIRecognizeManager;
import com.norlelor.video.share.player.framework.OverlayContext;

public class AIRecognizeVoiceAdapter extends AIRecognizeAdapterImpl {
    private final OverlayContext overlayContext;
    private final AIRecognizeVoiceController recognizeState;

    AIRecognizeVoiceAdapter(OverlayContext context, ViewGroup root, AIRecognizeVoiceController state) {
        super(context, root);
        this.overlayContext = context;
        this.recognizeState = state;
    }

    @Override
    public long getCurrentPosition() {
        // For example, with current 100000: a result of 85000 is reported, while 60000 (40000
        // behind), 0, or 120000 (ahead) leave 100000.
        int current = this.overlayContext.getPlayerManager().getCurrentPosition();
        if (AIRecognizeManager.getInstance().isGuideEnabled()) {
            int result = this.recognizeState.getPosition();
            // use the recognized position if it lies within 30s before the current one
            if (result > 0 && result <= current && current - result < 30000) {
                current = result;
                LogUtils.d("AIRecognizeVoiceAdapter", "recognize position=", Integer.valueOf(result));
            }
        }
        return (long) current;
    }
}
