/*
 * Fetches the two tab lists for the attached view and drives its loading, success and failure
 * states through AINewsView. attachView must run before fetchTabList, because fetchTabList calls
 * the view at once. The request is an RxJava chain whose results arrive on the Android main
 * thread. Its Disposable is kept so that destroy can cancel it.
 */
package com.norlelor.video.app.epg.home.widget.tabmanager;

import android.util.Pair;

import com.norlelor.video.app.epg.home.data.hdata.task.TabInfoRequest;
import com.norlelor.video.app.epg.home.data.hdata.task.TabInfoTask;
import com.norlelor.video.app.epg.home.data.model.TabInfoResult;
import com.norlelor.video.app.epg.home.data.tool.HomeDataTool;
import com.norlelor.video.app.epg.home.widget.tabmanager.base.TabManagerPrefs;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

public class AINewsPresenterImpl implements AINewsPresenter {
    /**
     * Set only by attachView; both callbacks return early if it is null.
     */
    private AINewsView view;
    /**
     * Subscription from the latest fetchTabList call, disposed by destroy.
     */
    private Disposable disposable;

    private Observable<Pair<List<TabModel>, List<TabModel>>> getTabInfoObservable(boolean isFefresh) {
        // Passes the refresh flag to TabInfoTask, then turns each TabInfoResult into a pair of tab
        // lists with TabInfoRequest.buildTabPageInfo; first and second are passed on together to
        // HomeDataTool and the view.
        return new TabInfoTask().getTabInfoObservable2(isFefresh)
                .map(new Function<TabInfoResult, Pair<List<TabModel>, List<TabModel>>>() {
                    @Override
                    public Pair<List<TabModel>, List<TabModel>> apply(TabInfoResult inResult) {
                        return TabInfoRequest.buildTabPageInfo(inResult);
                    }
                });
    }

    @Override
    public void attachView(AINewsView v) {
        view = v;
    }

    @Override
    public void fetchTabList() {
        LogUtils.i("TabManagePresenter", "#fetchTabList");
        view.showLoading();
        // observeOn moves both callbacks to the main thread, so they may touch the view.
        disposable = getTabInfoObservable(true)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Pair<List<TabModel>, List<TabModel>>>() {
                    @Override
                    public void accept(Pair<List<TabModel>, List<TabModel>> pair) {
                        LogUtils.i("TabManagePresenter", "#fetchTabList onSuccess");
                        if (null == view) {
                            return;
                        }

                        // The loaded flag is stored before anything is shown. Preprocessing runs
                        // before showTabList and postprocessing after it, on the same two lists,
                        // and loading is hidden last.
                        TabManagerPrefs.setTabListLoaded(true);
                        HomeDataTool.preprocessTabs(pair.first, pair.second);
                        view.showTabList(pair.first, pair.second);
                        HomeDataTool.postprocessTabs(pair.first, pair.second);
                        view.hideLoading();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        LogUtils.i("TabManagePresenter", "#fetchTabList onFailed");
                        if (null == view) {
                            return;
                        }
                        // On failure, loading is hidden, sort and edit are switched off and a
                        // fixed message is shown.
                        view.hideLoading();
                        view.setSortEnabled(false);
                        view.setEditEnabled(false);
                        view.showErrorMessage("\u52a0\u8f7d\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff5e");
                    }
                });

    }

    @Override
    public void destroy() {
        // Nothing happens if no fetch was made or the subscription already ended or was disposed.
        if (null != disposable && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
