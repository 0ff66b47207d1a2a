/*
 * Runnable that sets the guide view's spread animation to its final progress of 1.0, at the
 * location held by the listener that posted it.
 */
package com.norlelor.video.player.feature.airecognize.ui.views;

class PopViewShowTask implements Runnable {
  final PopViewSpreadListener spreadListener;

  PopViewShowTask(PopViewSpreadListener spreadListener) {
    this.spreadListener = spreadListener;
  }

  @Override
  public void run() {
    spreadListener.guideView.updateSpreadAnimation(1.0F, spreadListener.location);
  }
}
