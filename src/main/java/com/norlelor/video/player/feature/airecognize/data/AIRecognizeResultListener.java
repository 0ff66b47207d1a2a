/*
 * Callback that receives the list of guide recognize requests once they are ready.
 */
package com.norlelor.video.player.feature.airecognize.data;

import java.util.List;

public interface AIRecognizeResultListener {
    void onGuidesReady(List<BaseRecognizeRequest> list);
}
