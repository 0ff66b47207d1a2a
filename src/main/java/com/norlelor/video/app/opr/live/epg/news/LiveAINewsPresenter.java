/*
 * Contract between the AI news screen and its presenter: category browsing and switching, program
 * selection and paging, and a separate playing category and list that let playback continue across
 * categories while the user browses others.
 */
package com.norlelor.video.app.opr.live.epg.news;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveAINewsProgramModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveCategory;

import java.util.List;

public interface LiveAINewsPresenter {

    List<LiveAINewsProgramModel> getPlayingProgramList();

    void switchCategory(int position, boolean forceLoadData);

    boolean isCategoryAvailable(int index);

    void refreshAllData();

    void requestPrograms(LiveCategory category);

    void scheduleRetry();

    // 获取正在播放的节目列表所属分类
    LiveCategory getPlayingCategory();

    String getCategoryId();

    LiveAINewsProgramModel getCurrentVideo();

    /**
     * In AINewsPresenterImpl the boolean is fromRight, which suppresses onProgramSwitched when the
     * pick equals the program already playing.
     */
    void switchProgram(int position, boolean b);

    void setCurrentVideo(String toString);

    void restorePlaying(LiveCategory playingCategory, List<LiveAINewsProgramModel> playingProgram, int index);

    void loadNextPage(LiveCategory playingCategory,  LiveAINewsProgramModel program, boolean b);

    int getCurrentVideoIndex();

    void onPlayListEnd();

    void loadMoreIfAllowed();

    void loadInitial();

    void loadCategories(int toInt, boolean b, boolean b1);

    void release();

    void showLoadState();

    int getCategoryIndex();
}
