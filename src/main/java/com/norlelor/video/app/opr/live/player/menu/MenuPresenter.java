/*
 * Contract between the menu view and its presenter: attach a view, set a keyword source, request
 * recommendations, drive the auto-hide timer, react to hiding, and release.
 */
package com.norlelor.video.app.opr.live.player.menu;

import android.support.annotation.NonNull;

import com.norlelor.video.app.opr.live.player.menu.keyword.KeywordSource;

public interface MenuPresenter {
    void attachView(MenuView menuView);

    void release();

    void requestRecommendVideos(boolean showLoading);

    void setProgramNameProvider(@NonNull KeywordSource keywordSource);

    void resetHideTimer();

    void startHideTimer();

    void onMenuHidden();
}
