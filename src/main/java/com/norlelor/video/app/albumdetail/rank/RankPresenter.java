/*
 * Contract the rank screen's adapters use to reach the repository, the pingback helpers and view
 * state. RankPresenterImpl fulfils most of these queries by forwarding to its RankView2.
 */
package com.norlelor.video.app.albumdetail.rank;

import com.norlelor.video.app.albumdetail.rank.data.source.RankRepository;
import com.norlelor.video.app.albumdetail.rank.model.RankExtra;
import com.norlelor.video.app.albumdetail.rank.pingback.BackPingBack;
import com.norlelor.video.app.albumdetail.rank.pingback.ExposurePingBack;
import com.norlelor.video.app.albumdetail.rank.pingback.ItemClickPingBack;
import com.norlelor.video.app.albumdetail.rank.pingback.SeatPingBack;
import com.norlelor.video.lib.share.utils.TaskHandler;

public interface RankPresenter {

    /**
     * RankPresenterImpl answers from the view's isActive, and a true result makes the tab
     * adapters' click handlers call loadMore.
     */
    boolean isLoading();

    ItemClickPingBack getLevel1Helper();

    ExposurePingBack getLevel2Helper();

    void setChartId(String curChartId);

    RankRepository getRepository();

    SeatPingBack getPingbackSender();

    BackPingBack getStatHelper();

    void refresh();

    void loadMore();

    void destroy();

    void reportTime(String tag, long time);

    long getStartTime();

    boolean isDataEmpty();

    boolean isPositionValid(int pos);

    TaskHandler getRankConfig();

    boolean isTabSelected(int currentPosition);

    void selectTab(int currentPosition);

    boolean isAttached();

    void showLoading(boolean value);

    /**
     * In RankPresenterImpl, start registers for repository results, stop cancels repository tasks
     * and destroy unregisters.
     */
    void start();

    void stop();

    RankExtra getRankExtra();

    boolean isVisible();

    void onPlayListEnd();
    int getLevel();
}
