/*
 * Runnable posted when recommended videos arrive; it applies them to the result controller only if
 * the reply still matches the star being shown. Stale replies are logged and dropped, and empty
 * lists hide the recommendation view. Otherwise the list is filtered for repeats, shown, cached by
 * id and used to title the section.
 */
package com.norlelor.video.player.feature.airecognize.ui.viewcontroller;

import android.view.View;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.sccngitv.rzd.R;

import java.util.List;

class RecommendSuccessTask implements Runnable {
  final RecommendDataCallback callback;
  final String qipuId;
  final List videoList;

  RecommendSuccessTask(RecommendDataCallback callback, String qipuId, List videoList) {
    this.callback = callback;
    this.qipuId = qipuId;
    this.videoList = videoList;
  }

  @Override
  public void run() {
    LogUtils.e(AIRecognizeResultViewController.TAG, new Object[]{"fetchRecommendVideoList, onSuccess qipuId =", qipuId, "/", callback.resultBean, "/", callback.resultController.currentStarData});
    // Two staleness checks: the reply id must equal the bean's resource id, and the bean must
    // still be the controller's currentStarData by reference; if either fails the task only logs
    // and leaves the view untouched.
    if (!StringUtils.equals(qipuId, callback.resultBean.getResId())) {
      LogUtils.e(AIRecognizeResultViewController.TAG, "fetchRecommendVideoList, qipuId != aiRecognizeUserData.getId()");
    } else if (callback.resultBean != callback.resultController.currentStarData) {
      LogUtils.e(AIRecognizeResultViewController.TAG, "fetchRecommendVideoList, qipuId != aiRecognizeUserData.getId()");
    } else if (videoList == null || videoList.isEmpty()) {
      LogUtils.d(AIRecognizeResultViewController.TAG, ">> fetchRecommendVideoList, empty");
      callback.resultController.hideRecommendView3();
    } else {
      LogUtils.d(AIRecognizeResultViewController.TAG, new Object[]{">> fetchRecommendVideoList, qipuId = ", qipuId, " size =", Integer.valueOf(videoList.size())});
      // Filtering can shrink the list, for example five videos that all repeat become zero, and
      // the recommendation view is then hidden below.
      List filterSameVoList3 = callback.resultController.filterSameVideos(videoList);
      LogUtils.d(AIRecognizeResultViewController.TAG, new Object[]{">> fetchRecommendVideoList, newVideoList size =", Integer.valueOf(filterSameVoList3.size())});
      if (filterSameVoList3 == null || filterSameVoList3.isEmpty()) {
        callback.resultController.hideRecommendView3();
      } else {
        if (callback.resultController.recommendContent != null) {
          callback.resultController.recommendContent.setData(filterSameVoList3);
        }
        // The first list cached for an id is kept; later replies for the same id update the view
        // but not the map.
        if (!callback.resultController.recomVideoListMap.containsKey(qipuId)) {
          callback.resultController.recomVideoListMap.put(qipuId, filterSameVoList3);
        }
        if (callback.resultController.resultContent != null) {
          callback.resultController.resultContent.recordStartedId(qipuId);
        }
        if (callback.resultController.recommendMode != null) {
          // The title is the short name, then a fixed joining text, then the string resource, and
          // the title view is made visible.
          callback.resultController.recommendMode.updateTitle(callback.resultBean.getShortName() + "的" + callback.resultController.context.getString(R.string.airecognize_recognize_recom_video_title));
          callback.resultController.recommendMode.titleView.setVisibility(View.VISIBLE);
        }
      }
    }
  }
}
