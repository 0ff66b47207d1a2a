/*
 * Callbacks and queries through which the presenter drives the rank screen. RankPresenterImpl
 * calls the load and failure callbacks from its repository listener and forwards the remaining
 * queries unchanged.
 */
package com.norlelor.video.app.albumdetail.rank;

import android.support.annotation.NonNull;

import com.norlelor.video.app.albumdetail.rank.data.source.RankRepository;
import com.norlelor.video.app.albumdetail.rank.model.LongToShortModel;
import com.norlelor.video.app.albumdetail.rank.model.RankChart;
import com.norlelor.video.app.albumdetail.rank.model.RankExtra;
import com.norlelor.video.app.albumdetail.rank.model.RankTitleList;
import com.norlelor.video.lib.share.utils.TaskHandler;

public interface RankView2 {
    /**
     * Receives the LoadParams of a failed title-list load, reported under code 16777216.
     */
    void onLevel1Failed(RankRepository.LoadParams extra);

    void onChartFailed(RankRepository.RankRequest request);

    void onChartChanged(String curChartId);

    void onRefresh();

    void onNextPage();

    void reportTime(String time, long value);

    boolean isDataEmpty();

    /**
     * Invoked only after an instanceof check, so result is never null here.
     */
    void onTitleListLoaded(RankRepository.LoadParams params, @NonNull RankTitleList result);

    boolean isPositionValid(int index);

    TaskHandler getRankConfig();

    void onLongToShortLoaded(String chartId, LongToShortModel result);

    boolean isTabSelected(int index);

    void onMessage(String msg);

    void selectTab(int index);

    boolean isAttached();

    void onChartLoaded(RankRepository.RankRequest request, @NonNull RankChart result);

    /**
     * Surfaces through the presenter as isLoading.
     */
    boolean isActive();

    void showLoading(boolean value);

    RankExtra getRankExtra();

    boolean isVisible();

    int getLevel();
}
