/*
 * Runnable posted when a recommendation load fails: it logs the error message and hides the
 * recommendation view through the owning result controller.
 */
package com.norlelor.video.player.feature.airecognize.ui.viewcontroller;

import com.norlelor.sdk.player.AIDataError;
import com.norlelor.video.widget.util.LogUtils;

class RecommendFailTask implements Runnable {
  final RecommendDataCallback callback;
  final AIDataError error;

  RecommendFailTask(RecommendDataCallback callback, AIDataError error) {
    this.callback = callback;
    this.error = error;
  }

  @Override
  public void run() {
    // error must be non-null, since getMsg is called on it.
    LogUtils.d(AIRecognizeResultViewController.TAG, new Object[]{">> fetchRecommendVideoList, onFailed, e=", error.getMsg()});
    callback.resultController.hideRecommendView3();
  }
}
