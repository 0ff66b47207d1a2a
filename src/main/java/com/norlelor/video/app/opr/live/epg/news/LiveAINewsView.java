/*
 * Callbacks the presenter uses to push category and program changes, load-more progress, errors
 * and retry timeouts to the screen, plus queries about the screen's loading and full-screen state
 * that gate paging.
 */
package com.norlelor.video.app.opr.live.epg.news;

import com.norlelor.video.api.ApiException;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.OprLiveScreenMode;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveAINewsProgramModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveCategory;

import java.util.List;

public interface LiveAINewsView {
    // 加载更多结束，无数据或失败
    void onLoadMoreEmpty();
    // 加载更多时加载完成，有数据，且有大于一个的数据
    void onLoadMoreSuccess();
    // 加载更多开始
    void onLoadMoreStart();

    void onProgramsUpdated(List<LiveAINewsProgramModel> currentPrograms); //重新设置全部节目列表

    void onError(ApiException error);

    void onEmptyCategory();

    void onProgramsLoaded();

    void onPlayingListChanged(List<LiveAINewsProgramModel> playingPrograms, int startIndex);

    void onPlayingProgramsAppended(List<LiveAINewsProgramModel> programs); // 追加节目列表

    void onProgramSwitched();

    /**
     * The boolean is the presenter's loadCache flag, passed through unchanged.
     */
    void onCategoriesLoaded(List<LiveCategory> categories, boolean notifyListView);

    void onAllDataRefreshed();

    void onRetryTimeout();

    void onProgramsAppended(List<LiveAINewsProgramModel> programs);  // 追加后的全部节目列表

    /**
     * AINewsPresenterImpl skips load-more while this returns true.
     */
    boolean isLoadingPrograms();

    void onCategorySwitching();

    /**
     * While true, load-more requests from loadPrograms do nothing.
     */
    boolean isFullScreenMode();

    void setScreenMode(OprLiveScreenMode mode);

    void onCurrentVideoChanged(LiveAINewsProgramModel programs);



    void onBeforeCategoriesLoad();

}
