/*
 * The display operations the exit detail presenter drives: inflate, wire the play button, and show
 * title, score, hot text, recommendation and poster.
 */
package com.norlelor.video.app.epg.ads.exit.operate2;

import android.graphics.Bitmap;

import com.norlelor.video.app.epg.ads.exit.ControllerBinder;

public interface ExitOperateDetailView extends ControllerBinder<ExitOperatePresenter> {

    void initViews();

    void bindListeners();

    void setPlayCount(String hot);

    void setRecommend(String focus);

    void showDetailContent();

    void setScore(String score);

    void setImage(Bitmap bitmap);

    void showTitle(String name);
}
