/*
 * Lets the date presenter report load results, the newly focused date and the loading state to its
 * view, and ask whether the view still wants results.
 */
package com.norlelor.video.app.opr.live.player.controller.date;

import com.norlelor.video.app.opr.live.data.model.LivePlayDate;

import java.util.List;

public interface LivePlayDateListCallback {

    void onLoadPlayDateListFailure();

    void onLoadPlayDateListSuccess(List<LivePlayDate> list, boolean isSymmetryData);

    void onSelectedDateChanged(LivePlayDate playDate);

    boolean isActive();

    void showLoadingView();

    void hideLoadingView();
}
