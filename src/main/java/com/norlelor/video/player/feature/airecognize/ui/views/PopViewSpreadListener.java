/*
 * When the pop view spread animation ends, this listener applies the final spread state through
 * the pop view's queue and starts the background fade, plus a goods fade when startGoods is set.
 */
package com.norlelor.video.player.feature.airecognize.ui.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.norlelor.video.widget.util.LogUtils;

class PopViewSpreadListener extends AnimatorListenerAdapter {
  final AIRecognizeGuideView guideView;
  final AIRecognizeGuideView.PopViewLocation location;
  final boolean startGoods;

  PopViewSpreadListener(AIRecognizeGuideView guideView, AIRecognizeGuideView.PopViewLocation location, boolean startGoods) {
    this.guideView = guideView;
    this.location = location;
    this.startGoods = startGoods;
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    super.onAnimationEnd(animation);
    // If the guide was hidden while the animation ran, nothing further is started.
    if (!guideView.isShowing) {
      LogUtils.e("Player/Ui/AIRecognizeGuideView", "startPopViewSpread() GuideView is gone");
      return;
    }
    // Posting runs the final spread update later from the pop view's message queue instead of
    // inside this end callback.
    guideView.popView.post(new PopViewShowTask(this));

    guideView.startPopViewBgAlphaAnimation();
    // startGoods is fixed per listener, so only spreads created with it set go on to fade in
    // goods.
    if (startGoods) {
      if (guideView.goodsBitmap != null) {
        guideView.startGoodsAlphaAnimation();
      } else {
        LogUtils.e("Player/Ui/AIRecognizeGuideView", "startPopViewSpread() mGoodsBitmap is null");
        // With no goods bitmap yet, the goods fade is flagged as pending on the guide view rather
        // than started.
        guideView.goodsAlphaPending = true;
      }
    }
  }
}
