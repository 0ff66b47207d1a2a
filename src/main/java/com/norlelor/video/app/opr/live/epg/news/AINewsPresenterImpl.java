/*
 * Drives the AI news live screen. It keeps the category list, the category and programs being
 * browsed, and a separate category and program list being played, and reports changes to a
 * LiveAINewsView. Programs are read synchronously from the live repository, while network work
 * (head refresh, next page, full refresh, retry timer) runs through RxJava on an io thread, with
 * results handled on the main thread. loadInitial or loadCategories are expected to run first,
 * since they fill categoryList and currentCategory, which the other methods read. When playback
 * reaches the last program, the next category is preloaded, wrapping to the first, so
 * onPlayListEnd can continue into it.
 */
package com.norlelor.video.app.opr.live.epg.news;

import android.content.Context;
import android.text.TextUtils;

import com.norlelor.video.api.ApiException;
import com.norlelor.video.app.opr.live.data.adapter.AILiveNewsDataAdapter;
import com.norlelor.video.app.opr.live.player.LiveComponentProvider;
import com.norlelor.video.app.opr.live.util.LiveUtils;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.widget.QToast;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.OprLiveScreenMode;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveAINewsProgramModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveCategory;
import com.norlelor.video.lib.share.utilsopr.rxjava.RxJavaErrorModel;
import com.sccngitv.rzd.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class AINewsPresenterImpl implements LiveAINewsPresenter {

    private static final String TAG = "Live/LiveAINewsPresenter";

    // 当前播放节目
    private LiveAINewsProgramModel currentVideo;
    // 当前分类
    private LiveCategory currentCategory;
    // 请求节目时使用的刷新tag
    private String refreshTag = "live_ai_program_refresh";
    // 直播分类集
    private List<LiveCategory> categoryList;
    // 正在播放的节目
    private List<LiveAINewsProgramModel> playingPrograms;
    /**
     * Programs of nextPlayCategory, filled by preloadNextPlayList and consumed and reset to null
     * by onPlayListEnd.
     */
    private List<LiveAINewsProgramModel> nextPlayPrograms;

    /**
     * Handle of the newest scheduleRetry timer, disposed by disposeRetryTimer and so also by
     * release.
     */
    private Disposable refreshDisposable;
    /**
     * Holds the subscriptions of the network requests so release can cancel them together; clear
     * disposes them but leaves the container usable.
     */
    private final CompositeDisposable requestDisposables = new CompositeDisposable();
    // 当前展示的分类节目列表（播放列表需要调用getPlayingProgramList获取）
    private List<LiveAINewsProgramModel> currentPrograms;
    /**
     * playingCategory owns playingPrograms and can differ from currentCategory, which is only the
     * category being browsed; it is set on the first category load and later changed by
     * onPlayListEnd, switchProgram and restorePlaying.
     */
    private LiveCategory playingCategory;
    private LiveCategory nextPlayCategory;
    private boolean programsLoaded;
    /**
     * Set by switchCategory and read by loadPrograms; it stays in effect for later loads until the
     * next switchCategory call, making them bypass the cached playing list.
     */
    private boolean forceReload = false;
    private boolean loadingMore = false; // 是否正在加载更多
    private LiveAINewsView view;

    public AINewsPresenterImpl(LiveAINewsView view) {
        this.view = view;
    }

    private void disposeRetryTimer() {
        if (refreshDisposable != null && !refreshDisposable.isDisposed()) {
            refreshDisposable.dispose();
        }
    }

    // 加载节目，如果是startPlay，则开始播放，否则即刷新
    private void loadPrograms(LiveCategory category, boolean isReload, boolean startPlay, boolean startLoadMore) {
        // Load-more branch: pages after the last displayed program, but does nothing when nothing
        // is displayed, the last entry is null or the view is in full screen mode; it never
        // touches playback.
        List<LiveAINewsProgramModel> programs;
        if (startLoadMore) {
            if (ListUtils.isEmpty(currentPrograms)) {
                return;
            }
            LiveAINewsProgramModel lastProgram = currentPrograms.get(ListUtils.getCount(currentPrograms) - 1);
            if (lastProgram == null) {
                return;
            }

            if (view.isFullScreenMode()) {
                return;
            }
            loadNextPage(category, lastProgram, false);
            return;
        }
        // Reuses the in-memory playing list when the requested category is the one playing and no
        // forced reload was asked, so returning to it keeps appended pages and the same list
        // object that switchProgram compares by reference.
        if (playingCategory != null && playingCategory.equals(category) && !ListUtils.isEmpty(playingPrograms) && !forceReload) {
            programs = playingPrograms;
        } else {
            programs = LiveComponentProvider.createLiveRepository().getProgramsOf(category);
        }

        // An empty result only reaches the view when it concerns the browsed category, so a load
        // for another category stays silent.
        if (ListUtils.isEmpty(programs)) {
            LogUtils.d(TAG, "empty video list");
            if (currentCategory.equals(category)) {
                view.onEmptyCategory();
            }
            return;
        }

        if (category.equals(this.currentCategory)) {
            currentPrograms = programs;
            view.onProgramsUpdated(programs);
        }
        LogUtils.e(TAG, "run: startPlayAfterLoad = " + startPlay);

        // Starting playback adopts the list as the playing one; an already chosen currentVideo is
        // kept, otherwise the first program becomes current.
        if (startPlay) {
            playingPrograms = programs;
            if (currentVideo == null) {
                currentVideo = programs.get(0);
            }
            view.setScreenMode(OprLiveScreenMode.WINDOWED);
            preloadNextPlayList();
        }
    }


    /**
     * Returns early while currentVideo sits before the last program of the playing list; otherwise
     * picks the category after playingCategory, wrapping around. Example: with 4 categories and
     * playingCategory at index 3, index 3 equals size-1 so category 0 is preloaded; at index 1,
     * category 2 is. A playingCategory missing from the list gives index -1, and -1+1 picks
     * category 0.
     */
    public void preloadNextPlayList() {
        if (playingPrograms.indexOf(currentVideo) < playingPrograms.size() - 1) {
            LogUtils.d(TAG, "not the last item of list,return");
            return;
        }
        int indexOfCategory = categoryList.indexOf(playingCategory);
        if (indexOfCategory < categoryList.size() - 1) {
            nextPlayCategory = categoryList.get((indexOfCategory + 1));
            nextPlayPrograms = LiveComponentProvider.createLiveRepository().getProgramsOf(nextPlayCategory);

            LogUtils.d(TAG, "preloadNextPlayList: mNextPlayCategory=" + nextPlayCategory,
                    ",mNextPlayProgramList=" + nextPlayPrograms);
        } else if (indexOfCategory == categoryList.size() - 1) {
            nextPlayCategory = categoryList.get(0);
            nextPlayPrograms = LiveComponentProvider.createLiveRepository().getProgramsOf(nextPlayCategory);

            LogUtils.d(TAG, "preloadNextPlayList: mNextPlayCategory=" + nextPlayCategory,
                    ",mNextPlayProgramList=" + nextPlayPrograms);
        }
    }

    @Override
    public List<LiveAINewsProgramModel> getPlayingProgramList() {
        return playingPrograms;
    }

    @Override
    public void switchCategory(int categoryPosition, boolean forceReload) {
        // The view hears that a switch is starting even when no categories exist. Only the browsed
        // category changes here; playback keeps its list until switchProgram picks from the new
        // one.
        view.onCategorySwitching();
        if (ListUtils.isEmpty(categoryList)) {
            LogUtils.d(TAG, "empty mShowingCategoryList");
            return;
        }
        LogUtils.d(TAG, "switchCategory()" + ",categoryPosition=" + categoryPosition);
        this.currentCategory = categoryList.get(categoryPosition);
        this.forceReload = forceReload;

        loadPrograms(this.currentCategory, false, false, false);
    }

    @Override
    public void setCurrentVideo(String programId) {
        // Linear search of the playing list by program id; when no program matches, currentVideo
        // keeps its previous value, yet the view is still notified and the preload check still
        // runs.
        boolean find = false;
        for (LiveAINewsProgramModel p : playingPrograms) {
            if (p.getProgramId().equals(programId)) {
                currentVideo = p;
                find = true;
                break;
            }
        }
        if (!find) {
            LogUtils.e(TAG, "this program not find ,programId=:" + programId,
                    "mPlayingProgramList count=:" + ListUtils.getCount(playingPrograms));
        }
        LogUtils.d(TAG, "setCurrentVideo:" + currentVideo.toString());
        view.onCurrentVideoChanged(currentVideo);
        preloadNextPlayList();
    }

    @Override
    public int getCurrentVideoIndex() {
        // Returns 0 before any playing list or video exists, and -1 when currentVideo is not in
        // the playing list.
        if (playingPrograms == null || currentVideo == null) {
            return 0;
        }
        return playingPrograms.indexOf(currentVideo);
    }

    @Override
    public void loadMoreIfAllowed() {
        // Skips while the view reports a program load in progress; otherwise loadPrograms takes
        // its load-more branch for the browsed category.
        if (view.isLoadingPrograms()) {
            LogUtils.d(TAG, "program list end is loading ,do not load more");
            return;
        }
        loadPrograms(currentCategory, false, false, true);
    }

    @Override
    public void onPlayListEnd() {
        // Without a preloaded next list nothing changes here.
        if (nextPlayCategory == null || ListUtils.isEmpty(nextPlayPrograms)) {
            LogUtils.d(TAG, "not preload switch,do nothing");
            return;
        }
        LogUtils.d(TAG, "notifyPlayListEnd: mNextPlayCategory=" + nextPlayCategory,
                ",mNextPlayProgramList=" + nextPlayPrograms);
        playingCategory = nextPlayCategory; //更新正在播放的分类
        List<LiveAINewsProgramModel> copy = nextPlayPrograms ;
        playingPrograms = copy;
        // The next fields are cleared before setCurrentVideo, whose preloadNextPlayList call
        // refills them at once when the new list holds a single program, so that fresh preload is
        // not wiped.
        nextPlayCategory = null;
        nextPlayPrograms =null;
        setCurrentVideo(copy.get(0).getProgramId());
        view.onPlayingListChanged(playingPrograms, 0);
    }

    @Override
    public void loadInitial() {
        // Starts from the first category and begins playback once its programs are read.
        loadCategories(0, true, true);
    }

    @Override
    public LiveAINewsProgramModel getCurrentVideo() {
        return currentVideo;
    }

    @Override
    public void release() {
        // Cancels the retry timer and every tracked request before dropping the view, so their
        // callbacks no longer run.
        disposeRetryTimer();
        requestDisposables.clear();
        view = null;
    }

    @Override
    public LiveCategory getPlayingCategory() {
        return playingCategory;
    }

    @Override
    public void switchProgram(int position, boolean fromRight) {
        // Comparing list references tells whether the user picked from a list other than the
        // playing one; in that case the browsed category and list become the playing ones.
        List<LiveAINewsProgramModel> showingProgounPrograms = playingPrograms;
        List<LiveAINewsProgramModel> currentPrograms = this.currentPrograms;
        if (showingProgounPrograms != currentPrograms) {
            nextPlayCategory = null; //防止playlistend起switchcategory
            nextPlayPrograms = null;
            playingCategory = currentCategory; //更新正在播放的分类
            playingPrograms = currentPrograms;
            // Picking the program already playing only sends onProgramSwitched, and not when
            // fromRight is true; a different pick restarts the playing list at that position.
            if (currentVideo.equals(currentPrograms.get(position))) {
                if (!fromRight) {
                    view.onProgramSwitched();
                }
            } else {
                currentVideo = this.currentPrograms.get(position);
                view.onPlayingListChanged(playingPrograms, position);
            }
        } else {
            // Same rule within the playing list; an out-of-range position leaves currentVideo
            // unchanged but still reports the list with that position to the view.
            if (playingPrograms.indexOf(currentVideo) == position) {
                if (!fromRight) {
                    view.onProgramSwitched();
                }
                return;
            }
            if (ListUtils.isLegal(playingPrograms, position)) {
                currentVideo = playingPrograms.get(position);
            }
            view.onPlayingListChanged(playingPrograms, position);
        }
        // Reached by every path except the unchanged pick within the playing list, so selecting
        // the last program preloads the next category.
        preloadNextPlayList();
        LogUtils.d(TAG, "switch program:" + currentVideo.toString());
    }

    @Override
    public void loadCategories(int dataLevelIndex, boolean startPlay, boolean loadCache) {
        List<LiveCategory> categories = LiveComponentProvider.createLiveRepository().getCategories();
        // An empty category list reports an ApiException to the view and leaves all state as it
        // was.
        if (ListUtils.isEmpty(categories)) {
            LogUtils.d(TAG, "empty categoryList error");
            view.onError(new ApiException("empty categoryList"));
            return;
        }
        int trueIndex = dataLevelIndex;
        // Out-of-range indexes fall back to the first category: dataLevelIndex 5 with 3 categories
        // selects index 0.
        if (trueIndex < 0 || trueIndex >= ListUtils.getCount(categories)) {
            trueIndex = 0;
        }
        view.onBeforeCategoriesLoad();
        view.onCategoriesLoaded(categories, loadCache);
        categoryList = categories;
        currentCategory = categoryList.get(trueIndex);
        // Only set when nothing plays yet, so reloading categories keeps the category being
        // played.
        if (playingCategory == null) {
            playingCategory = currentCategory;
        }
        loadPrograms(currentCategory, false, startPlay, false);
    }

    @Override
    public boolean isCategoryAvailable(int categoryPosition) {
        // Checks that the category cached at this position still exists among the repository's
        // current categories, matched by equals through contains; an out-of-range position returns
        // false.
        if (ListUtils.isLegal(categoryList, categoryPosition)) {
            List<LiveCategory> list = LiveComponentProvider.createLiveRepository().getCategories();
            return list.contains(categoryList.get(categoryPosition));
        } else {
            return false;
        }
    }

    @Override
    public void refreshAllData() {
        LogUtils.d(TAG, "refreshAllLiveAINewsData");
        // Requests all categories' programs; the returned map is not read, the view is only told
        // the refresh finished, and errors are ignored. The subscription joins requestDisposables
        // so release cancels it.
        LiveComponentProvider.getLiveDataProvider().requestAllAINewsData("getAllLiveAINewsData").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Map<LiveCategory, List<LiveAINewsProgramModel>>>() {
            @Override
            public void onSubscribe(Disposable d) {
                requestDisposables.add(d);
            }

            @Override
            public void onNext(Map<LiveCategory, List<LiveAINewsProgramModel>> map) {
                view.onAllDataRefreshed();
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void scheduleRetry() {
        // Fires once after 3000 ms and calls onRetryTimeout on the main thread; refreshDisposable
        // keeps this timer so release, completion or an error disposes it.
        Observable.timer(3000L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                refreshDisposable = d;
            }

            @Override
            public void onNext(Long aLong) {
                view.onRetryTimeout();
            }

            @Override
            public void onError(Throwable e) {
                disposeRetryTimer();
            }

            @Override
            public void onComplete() {
                disposeRetryTimer();
            }
        });
    }

    @Override
    public void showLoadState() {
        // The view must be a Context, since it is cast to one for the toast. While a next page is
        // loading the a_oprlive_ai_programs_loading text is shown, otherwise
        // a_oprlive_voice_last_program.
        if (loadingMore) {
            QToast.makeTextAndShow((Context) this.view, R.string.a_oprlive_ai_programs_loading, 3000);
            LogUtils.i(TAG, "loading program");
        } else {
            QToast.makeTextAndShow((Context) this.view, R.string.a_oprlive_voice_last_program, 3000);
            LogUtils.i(TAG, "no more program");
        }
    }

    @Override
    public int getCategoryIndex() {
        // Index of the playing category, not the browsed one; -1 when it is missing from the list
        // and 0 before categories load.
        if (categoryList != null) {
            return categoryList.indexOf(playingCategory);
        }
        return 0;
    }


    @Override
    public void requestPrograms(final LiveCategory category) {
        // Fetches a category's programs under refreshTag and hands them to the repository with
        // RefreshType.HEAD; the repository's whole list is then re-read, so the view gets the
        // combined data rather than only the fetched items.
        LiveComponentProvider.createLiveRepository().loadPrograms(refreshTag, category.getId()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<LiveAINewsProgramModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        requestDisposables.add(d);
                    }

                    @Override
                    public void onNext(List<LiveAINewsProgramModel> liveAiPrograms) {
                        LiveComponentProvider.createLiveRepository().refreshPrograms(category, liveAiPrograms, AILiveNewsDataAdapter.RefreshType.HEAD);
                        List<LiveAINewsProgramModel> programs = LiveComponentProvider.createLiveRepository().getProgramsOf(category);
                        // Empty results mirror loadPrograms: only the browsed category gets
                        // onEmptyCategory, and onProgramsLoaded is not sent.
                        if (ListUtils.isEmpty(programs)) {
                            LogUtils.d(TAG, "empty video list");
                            if (currentCategory.equals(category)) {
                                view.onEmptyCategory();
                            }
                            return;
                        }
                        programsLoaded = true; // 有数据即加载成功
                        if (category.equals(currentCategory)) {
                            currentPrograms = programs;
                            view.onProgramsUpdated(currentPrograms);
                        }
                        LogUtils.d(TAG, "request LiveAiPrograms " + programs.get(0).toString());
                        // onProgramsLoaded is sent for any category, while the list update goes to
                        // the view only for the browsed one.
                        view.onProgramsLoaded();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only RxJavaErrorModel errors are handled. Error code 5
                        // triggers a full data refresh, and a non-numeric code is ignored.
                        if (!(e instanceof RxJavaErrorModel)) {
                            return;
                        }
                        RxJavaErrorModel err = (RxJavaErrorModel) e;
                        String errCode = err.getErrorCode();
                        String errMsg = err.getErrorMsg();

                        try {
                            if (!StringUtils.isEmpty(errCode) && Integer.valueOf(errCode).intValue() == 5) {
                                AINewsPresenterImpl.this.refreshAllData();
                            }
                        } catch (NumberFormatException ignored) {
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public String getCategoryId() {
        // Returns the id of the browsed category, not the playing one.
        return currentCategory.getId();
    }

    @Override
    public void restorePlaying(LiveCategory playingCategory, List<LiveAINewsProgramModel> playingProgram, int index) {
        // index must be a valid position in playingProgram, because its program id selects
        // currentVideo through setCurrentVideo, which may also preload the next category.
        if (playingCategory == null || playingProgram == null) {
            LogUtils.d(TAG, "not preload switch,do nothing");
            return;
        }
        LogUtils.d(TAG, "set current playing video");
        this.playingCategory = playingCategory; //更新正在播放的分类
        playingPrograms = playingProgram;
        setCurrentVideo(playingProgram.get(index).getProgramId());
        view.onPlayingListChanged(playingPrograms, index);
    }

    @Override
    public void loadNextPage(final LiveCategory category , final LiveAINewsProgramModel currentVideo, final boolean announceAfterLoad) {
        LogUtils.d(TAG, "load more");
        // Requests the page after the given program, keyed by its id and its begin time formatted
        // with LiveUtils' date-time format. The parameter currentVideo shadows the field, so the
        // field is not read here.
        view.onLoadMoreStart();
        loadingMore = true;

        LiveComponentProvider.createLiveRepository().fetchPrograms("get_ai_news_next_page", category.getId(), currentVideo.getProgramId(),LiveUtils.getDateTimeFormat().format(currentVideo.getBeginTime()))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<LiveAINewsProgramModel>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        requestDisposables.add(d);
                    }

                    @Override
                    public void onNext(
                            List<LiveAINewsProgramModel> liveAiPrograms) {
                        if (ListUtils.isEmpty(liveAiPrograms)) {
                            LogUtils.d(TAG, "startLoadMore--onNext,liveAINewsProgramModels is empty");
                            // An empty page clears loadingMore and ends the load without touching
                            // any list.
                            loadingMore = false;
                            AINewsPresenterImpl.this.view.onLoadMoreEmpty();
                            return;
                        }
                        LogUtils.d(TAG, "startLoadMore--onNext,"
                                + "more program list count=", Integer.valueOf
                                (ListUtils.getCount(liveAiPrograms)));
                        programsLoaded = true; // 有数据即加载成功
                        // 节目总数最多 1000 个
                        if (ListUtils.getCount(currentPrograms) + liveAiPrograms.size() >= 1000) {
                            // Example: with 990 programs shown and 20 fetched, 1010 reaches the
                            // cap and the page is cut to 10; with 1000 or more shown, Math.max
                            // cuts it to 0 items.
                            liveAiPrograms = liveAiPrograms.subList(0, Math.max(0, 1000 - ListUtils.getCount(currentPrograms)));
                        }
                        // The trimmed page goes to the repository's TAIL whether or not the
                        // category is still browsed; the in-memory list only grows for the browsed
                        // category.
                        LiveComponentProvider.createLiveRepository().refreshPrograms(category, liveAiPrograms, AILiveNewsDataAdapter.RefreshType.TAIL);
                        if (category.equals(currentCategory)) {
                            currentPrograms.addAll(liveAiPrograms);
                            view.onProgramsAppended(currentPrograms);
                        }
                        // When the browsed category is also playing, the playing list becomes the
                        // same grown list object, and onPlayingProgramsAppended receives only the
                        // new items.
                        if (category.equals(currentCategory) && category.equals(playingCategory)) {
                            playingPrograms = currentPrograms;
                            view.onPlayingProgramsAppended(liveAiPrograms);
                        }
                        // 仅当加载到至少两个节目，才会显示加载更多成功
                        if (ListUtils.getCount(liveAiPrograms) > 1) {
                            view.onLoadMoreSuccess();
                        } else {
                            view.onLoadMoreEmpty();
                        }
                        loadingMore = false;
                        // announceAfterLoad asks for a success toast, which again needs the view
                        // to be a Context.
                        if (announceAfterLoad) {
                            QToast.makeTextAndShow((Context) AINewsPresenterImpl.this.view,
                                    R.string.a_oprlive_ai_programs_load_success,
                                    3000);
                        }

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        LogUtils.e(TAG, "startLoadMore--onError", throwable);
                        // Any failure ends the load as empty; toasts are shown only when
                        // announceAfterLoad is set and the error is an RxJavaErrorModel.
                        AINewsPresenterImpl.this.view.onLoadMoreEmpty();
                        loadingMore = false;
                        if (announceAfterLoad && (throwable instanceof RxJavaErrorModel)) {
                            RxJavaErrorModel error = (RxJavaErrorModel) throwable;
                            String errorCode = error.getErrorCode();
                            String msg = error.getErrorMsg();

                            // Error code "0" with message "success" shows no toast; "D00002" shows
                            // the a_oprlive_voice_last_program text and any other code the
                            // a_oprlive_ai_programs_load_failed text.
                            if (TextUtils.equals("0", errorCode) && TextUtils.equals("success", msg)) {
                                return;
                            }
                            if (TextUtils.equals("D00002", errorCode)) {
                                QToast.makeTextAndShow((Context) AINewsPresenterImpl.this.view,
                                        R.string.a_oprlive_voice_last_program,
                                        3000);
                            } else {
                                QToast.makeTextAndShow((Context) AINewsPresenterImpl.this.view,
                                        R.string.a_oprlive_ai_programs_load_failed,
                                        3000);
                            }
                        }

                    }

                    @Override
                    public void onComplete() {
                        LogUtils.e(TAG, "startLoadMore--onComplete");
                    }
                });
    }

}
