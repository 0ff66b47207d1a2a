/*
 * Receives the request loader's screenshot and recognition results; the loader calls both methods
 * from its main-looper handler.
 */
package com.norlelor.video.player.airecognize;

import android.graphics.Bitmap;

import com.norlelor.video.player.feature.airecognize.data.RecognizeResultBean;
import com.norlelor.video.player.feature.airecognize.data.RequestResult;

import java.util.List;

interface RecognizeResultListener {
    void onScreenshotResult(RequestResult<Bitmap> requestResult);

    void onRecognizeResult(RequestResult<List<RecognizeResultBean>> requestResult);
}
