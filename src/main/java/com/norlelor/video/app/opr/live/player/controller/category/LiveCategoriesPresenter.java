/*
 * Loads the live category list from a LiveDataSource and pushes the outcome to the attached
 * CategoryListView. loadCategories records whether a loading view is wanted, starts the timeout
 * timer and subscribes to the repository on an IO thread, with results observed on the Android
 * main thread. When the timer fires, onTimeout shows the loading view if it was requested.
 * onSuccess and onFailure cancel the timer, hide that view if it was requested and report to the
 * view only while it is set and active; an empty result counts as a failure.
 */
package com.norlelor.video.app.opr.live.player.controller.category;

import com.norlelor.video.app.opr.log.LiveLog;
import com.norlelor.video.app.opr.live.repository.LiveDataSource;
import com.norlelor.video.app.opr.live.repository.LiveRepository;
import com.norlelor.video.app.opr.live.player.controller.TimeoutTimer;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveCategory;
import com.norlelor.video.lib.share.utilsopr.rxjava.BasePresenter;
import com.norlelor.video.lib.share.utilsopr.rxjava.PresenterObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class LiveCategoriesPresenter extends BasePresenter<List<LiveCategory>>
        implements CategoriesPresenter {

    protected final LiveDataSource repository;
    /**
     * Key passed both to the data request and to every cancelRequest call, so cancelling targets
     * this presenter's category request.
     */
    protected String cacheKey = "live_categories";
    protected String tag = "Live/Data/LiveCategoriesPresenter";
    private CategoryListView listView;

    private TimeoutTimer timer;
    private boolean showLoading;
    public LiveCategoriesPresenter(LiveDataSource repository) {
        this.repository = repository;
        // The presenter is handed to the timer as its TimeoutListener.
        timer = new TimeoutTimer<>(this);
    }

    @Override
    public void onTimeout() {
        // Shows the loading view only for loads started with showLoading true, and only while a
        // view is attached.
        if (showLoading) {
            if (listView != null)
                listView.showLoadingView();
        }
    }

    @Override
    public void release() {
        // After release the view reference is null, so any result that still arrives is dropped by
        // the null checks in onSuccess and onFailure; release uses cancelAll while cancelRequest
        // uses cancel.
        super.release();
        repository.cancelRequest(cacheKey);
        listView = null;
        timer.cancelAll();
    }

    @Override
    public void cancelRequest() {
        // The timer is stopped along with the request, so a dropped request does not go on to show
        // a loading view.
        timer.cancel();
        repository.cancelRequest(cacheKey);
    }

    @Override
    public void loadCategories(boolean showLoading) {
        // Stored before the request starts because onTimeout, onSuccess and onFailure all read it;
        // a second call overwrites it.
        this.showLoading = showLoading;
        timer.start();
        fetchCategories();
    }

    @Override
    public void onFailure(Throwable t) {
        timer.cancel();
        if (listView != null && listView.isActive()) {
            if (this.showLoading) {
                listView.hideLoadingView();
            }
            listView.onLoadCategoriesFailure();
        }
    }

    @Override
    public void setView(CategoryListView listView) {
        this.listView = listView;
    }

    /**
     * 获取类别列表
     */
    protected void fetchCategories() {
        LiveLog.debugLog(tag, "getLiveCategoryList");
        // subscribeOn moves the repository call off the main thread and observeOn delivers results
        // on the main thread, where the view is touched; each call takes a fresh request id from
        // BasePresenter.
        repository.getCategoriesByType(cacheKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PresenterObserver(tag, newRequestId(), this));
    }

    @Override
    public void onSuccess(List<LiveCategory> categories) {
        // An empty list is routed through onFailure, so the view never receives an empty list and
        // callers can safely index the element findDefaultIndex picks.
        if (ListUtils.isEmpty(categories)) {
            LogUtils.e(tag, "getLiveCategoryList: onSuccess, categories is empty");
            onFailure(new Throwable("categories is empty"));
            return;
        }
        timer.cancel();
        if (listView != null && listView.isActive()) {
            if (this.showLoading) {
                listView.hideLoadingView();
            }
            listView.onLoadCategoriesSuccess(categories);
        }
    }

    @Override
    public int findDefaultIndex(List<LiveCategory> categories) {
        int defaultIndex = 0;
        if (!ListUtils.isEmpty(categories)) {
            for (LiveCategory category : categories) {
                if (category != null) {
                    if (LiveRepository.isAllChannels(category.getId())) {
                        defaultIndex = categories.indexOf(category);
                        break;
                    }
                }
            }
        }
        return defaultIndex;
    }

}
