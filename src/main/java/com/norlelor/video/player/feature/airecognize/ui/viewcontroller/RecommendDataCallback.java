/*
 * Receives star video loader results and defers handling by posting a success or failure task to
 * the result controller's main handler. It holds the result bean it was created for, so the
 * success task can check the reply still matches the star being shown.
 */
package com.norlelor.video.player.feature.airecognize.ui.viewcontroller;

import com.norlelor.sdk.player.AIDataError;
import com.norlelor.video.player.feature.airecognize.data.RecognizeResultBean;
import com.norlelor.video.player.feature.airecognize.data.StarVideoLoader;
import com.norlelor.video.player.feature.airecognize.ui.AIRecognizeVideoData;

import java.util.List;

class RecommendDataCallback implements StarVideoLoader.StarVideoListener {
  final AIRecognizeResultViewController resultController;
  final RecognizeResultBean resultBean;

  RecommendDataCallback(AIRecognizeResultViewController resultController, RecognizeResultBean resultBean) {
    this.resultController = resultController;
    this.resultBean = resultBean;
  }

  @Override
  public void onDataReady2(String qipuId, List<AIRecognizeVideoData> videoList) {
    // qipuId and the list pass through unchanged; the matching is done in
    // RecommendSuccessTask.run.
    resultController.mainHandler.post(new RecommendSuccessTask(this, qipuId, videoList));
  }

  @Override
  public void onFailed3(String qipuId, AIDataError error) {
    // qipuId is dropped here, because failure always hides the recommendation view whatever the
    // id.
    resultController.mainHandler.post(new RecommendFailTask(this, error));
  }
}
