/*
 * Loads rank chart data through RankApi on an IO scheduler and delivers results on the Android
 * main thread, reporting them to listeners as event codes. Chart pages are cached in charts under
 * chnid plus separator plus chart. Each page response is appended to its cache entry, whose isFull
 * flag stops further requests and whose loading flag marks a page in flight. createPageRequest or
 * createPageRequestAt turn an item offset into a RankRequest, requestIfNeeded starts loadPage, and
 * handleResponse merges the page or reports an error through dispatch. Title lists and
 * long-to-short id lookups follow the same pattern without caching. Every subscription is kept in
 * tasks so logCancelTask can dispose it.
 */
package com.norlelor.video.app.albumdetail.rank.data.source;

import android.text.TextUtils;

import com.norlelor.tvapi.utils.ResponseUtils;
import com.norlelor.video.app.albumdetail.rank.RankPresenter;
import com.norlelor.video.app.albumdetail.rank.api.RankApi;
import com.norlelor.video.app.albumdetail.rank.model.LongToShortModel;
import com.norlelor.video.app.albumdetail.rank.model.RankChart;
import com.norlelor.video.app.albumdetail.rank.model.RankPageModel;
import com.norlelor.video.app.albumdetail.rank.model.RankTitleList;
import com.norlelor.video.app.albumdetail.rank.support.RankConstants;
import com.norlelor.video.app.albumdetail.rank.support.RankHelper;
import com.norlelor.video.lib.framework.core.utils.ListUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RankRepository extends SimpleRepository {
    /**
     * Maps each running subscription to a tag for its request kind: 0 for titles, 1 for a chart
     * page, 2 for a short id lookup.
     */
    private Map<Disposable,Integer> tasks = new ConcurrentHashMap<>();
    /**
     * Items per page, used both as the request count in createRequest and as the divisor in the
     * page computations.
     */
    public int pageSize = 20;
    /**
     * Keyed exactly like RankRequest.key, so lookups by request and by chnid plus chart find the
     * same entry.
     */
    public HashMap<String, RankChart> charts = new HashMap<>();
    @NonNull
    private RankPresenter view;
    public RankRepository(long repositoryId){
        super(repositoryId);
    }

    /**
     * rankIdStr becomes the chart name and rankId the channel id. The count is always pageSize,
     * and the result is null when that chart is already full.
     */
    private RankRequest createRequest(String rankIdStr, String rankId, int page, int type) {
        return buildRequest(rankIdStr, rankId, page, pageSize, type);
    }

    /**
     * A value of "1" leaves the chart open; any other value, null included, makes handleResponse
     * mark the chart full.
     */
    private boolean isNextPage(String nextPage4rank) {
        return !TextUtils.equals(nextPage4rank, "1");
    }


    /**
     * A null request means buildRequest found the chart full, so nothing is loaded.
     */
    public boolean requestIfNeeded(RankRequest request) {
        if (request == null || !shouldLoad(request)) {
            return false;
        }
        // start loading
        setLoading(request.key, true);
        // The loading flag above changes only when a cache entry already exists, because
        // setLoading ignores unknown keys. On the first page the entry is created later by
        // handleResponse.
        loadPage(request);
        return true;
    }


    public void setLoading(String key, boolean loading) {
        RankChart rankChart = charts.get(key);
        if (rankChart == null) {
            return;
        }
        rankChart.loading = loading;
    }

    public void setView(RankPresenter view) {
        this.view = view;
    }

    public void cancelTasks(){
        logCancelTask();
    }

    /**
     * Called from cancelTask and cancelTasks. The super call reaches the empty override in
     * SimpleRepository, so nothing is logged. The loop disposes every live subscription and
     * empties tasks.
     */
    @Override
    public void logCancelTask() {
        super.logCancelTask();
        Iterator<Map.Entry<Disposable, Integer>> it = tasks.entrySet().iterator();
        Map.Entry<Disposable, Integer> entry;
        while (it.hasNext()) {
            entry = it.next();
            Disposable disposable = entry.getKey();
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
            it.remove();
        }
    }

    @Override
    public void cancelTask() {
        // Clears cached pages before the base teardown disposes tasks and unregisters this
        // repository.
        if (charts != null) {
            charts.clear();
        }
        super.cancelTask();
    }

    @Override
    public void onFirstListener() {
        super.onFirstListener();
    }

    /**
     * key plays the channel id part of the cache key.
     */
    public void removeChart(String key,String chartList ) {
        if (charts != null) {
            charts.remove(key + RankConstants.SEPARATOR + chartList);
        }
    }

    public static class LoadParams {
        public boolean preferCache;
        public String category ;
        public int pageType;
        public String channelId;
        public String sortOrder;
    }

    /**
     * key is fixed at construction from chnid and chart, so later writes to these public fields do
     * not move the request to another cache entry.
     */
    public static class RankRequest {
        public final int flags;
        public volatile int page;
        volatile int count;
        public String chart;
        public String chnid;
        private final String key;
        public RankRequest(int page, int count, String chart, String chnid,
                           int flags) {
            this.flags = flags;
            this.page = page;
            this.count = count;
            this.chart = chart;
            this.chnid = chnid;
            this.key = chnid + RankConstants.SEPARATOR + chart;
        }
    }




    /**
     * Returns null only when the chart is cached and marked full.
     */
    public RankRequest buildRequest(String rankList, String rankId, int page, int count, int type) {
            if (!needsLoad(rankId, rankList)) {
                return null;
            }
            return new RankRequest(page, count, rankList, rankId, type);
    }

    public void handleResponse(int event, Object data, RankRequest request) {
        // Event 0 is ignored entirely.
        if (event == 0) {
            return;
        }
        RankChart existRankChart = charts.get(request.key);
        if (existRankChart == null || existRankChart.data == null) {
            // With nothing cached and no data, listeners first get the raw event without saving
            // state, then the error event 67108864 with the request as extra.
            if (data == null) {
                setLoading(request.key, false);
                notifyListeners(event, null, false);
                dispatch(67108864,null,request);
                setLoading(request.key, false);
                return;
            }
        }

        if (event == 3 && data instanceof RankPageModel) {
            RankPageModel rankPageModel = (RankPageModel) data;
            List<RankChart> rankCharts = rankPageModel.data;
            // A usable page holds exactly one chart, with a non-empty name and at least one item;
            // anything else is reported as an error.
            if (rankCharts == null || rankCharts.size() != 1) {
                notifyError(event, request);
                return;
            }
            RankChart newRankChart = rankPageModel.data.get(0);
            if (newRankChart == null || TextUtils.isEmpty(newRankChart.chart)
                    || ListUtils.isEmpty(newRankChart.data)) {
                notifyError(event, request);
                return;
            }
            // The first successful page creates the cache entry and stamps it with the request's
            // channel and chart.
            if (existRankChart == null) {
                existRankChart = new RankChart();
                charts.put(request.key, existRankChart);
                existRankChart.chnid = request.chnid;
                existRankChart.chart = request.chart;
            }
            newRankChart.chart = request.chart;
            newRankChart.chnid = request.chnid;
            existRankChart.isFull = isNextPage(newRankChart.isNextPage);
            if (existRankChart.data == null) {
                existRankChart.data = new ArrayList<>();
            }
            // Pages are appended in arrival order with no duplicate check. Loading page 2 twice
            // therefore stores its items twice.
            existRankChart.data.addAll(newRankChart.data);// merge
            setLoading(request.key, false);
            // Listeners get only the newly arrived chart, with the request as extra; the merged
            // list stays in charts.
            dispatch(event, newRankChart, request);
            return;
        }

        notifyError(event, request);
    }

    private void notifyError(int event, RankRequest request) {
        dispatch(67108864,null,request);
        setLoading(request.key, false);
    }

    /**
     * These codes go straight to listeners with the extra and leave the saved data and
     * lastEventType untouched. Any other code, such as 6 from loadShortId, goes through publish,
     * which saves it and passes a null extra.
     */
    public void dispatch(int event, Object data, Object extra){
        if(event == 3
                || event == 1
                || event == 5
                || event == 16777216
                || event == 67108864){
            for (WeakReference<RepositoryListener> reference : listeners) {
                RepositoryListener listener = reference.get();
                if (listener != null) {
                    listener.onResult(event, data, extra);
                }
            }
        }else {
            super.publish(event,data);
        }
    }

    public void loadTitles(final LoadParams params) {
        // preferCache, or a value that RankHelper.isNoChannel accepts, selects the channel-only
        // header query, which takes no category.
        Observable<ResponseUtils.CallbackResponse<RankTitleList>> observable =
                    (params.preferCache || RankHelper.isNoChannel(params.channelId))
                            ? RankApi.getRankHeadersForChannel(params.channelId, params.sortOrder)
                            : RankApi.getRankHeaders(params.category, params.channelId, params.sortOrder);

        Disposable disposable = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                        view.showLoading(true);
                    }
                })
                .subscribeWith(new DisposableObserver<ResponseUtils.CallbackResponse<RankTitleList>>() {
                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull ResponseUtils.CallbackResponse<RankTitleList> response) {
                        view.refresh();
                        if (response.body != null) {
                            // params travel as the extra so listeners can match the titles to the
                            // load that asked for them.
                            dispatch(1, response.body, params);
                        } else {
                            dispatch(16777216, null, params);
                        }
                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                        dispatch(16777216,null,params);
                        view.refresh();
                        // subscribeWith returns this observer, so this is the same Disposable that
                        // was put into tasks.
                        tasks.remove(this);
                    }

                    @Override
                    public void onComplete() {
                        tasks.remove(this);
                    }
                });
        // Tracked so cancelTasks can dispose it; the entry is removed when the stream ends.
        tasks.put(disposable, 0);
    }

    /**
     * Looks up the short id for longId. Success dispatches 5 with the body, and a null body or an
     * error dispatches 6, both with longId as extra.
     */
    public void loadShortId(final String longId) {
        Disposable disposable = RankApi.queryLongToShort(longId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<ResponseUtils.CallbackResponse<LongToShortModel>>() {
                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull ResponseUtils.CallbackResponse<LongToShortModel> response) {
                        if (response.body != null) {
                            dispatch(5, response.body, longId);
                        } else {
                            dispatch(6,null,longId);
                        }
                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                        dispatch(6,null,longId);
                        tasks.remove(this);
                    }

                    @Override
                    public void onComplete() {
                        tasks.remove(this);
                    }
                });
        tasks.put(disposable,2);
    }

    public void loadPage(final RankRequest request){
        Disposable disposable = RankApi
                .getRankCharts(request.chnid, Integer.toString(request.count), Integer.toString(request.page), request.chart)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                        // Requests with FLAG_FOURTH call showLoading(false); otherwise only page 1
                        // calls showLoading(true), and later pages show nothing.
                        if((request.flags & RankConstants.FLAG_FOURTH) == RankConstants.FLAG_FOURTH){
                            view.showLoading(false);
                        }else if(request.page == 1){
                            view.showLoading(true);
                        }
                    }
                })
                .subscribeWith(new DisposableObserver<ResponseUtils.CallbackResponse<RankPageModel>>() {
                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull ResponseUtils.CallbackResponse<RankPageModel> response) {
                        if(request.page == 1){
                            view.refresh();
                        }
                        if (response.body != null) {
                            handleResponse(3, response.body, request);
                        } else {
                            // A null body is handled like a failed request.
                            handleResponse(67108864, null, request);
                        }
                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                        // Clears the loading flag before handleResponse reports the error, so a
                        // listener reacting to it sees the chart as not loading.
                        setLoading(request.key, false);
                        handleResponse(67108864,null,request);
                        if(request.page == 1){
                            view.refresh();
                        }
                        tasks.remove(this);
                    }

                    @Override
                    public void onComplete() {
                        tasks.remove(this);
                    }
                });
        tasks.put(disposable,1);
    }

    /**
     * Builds the same key as RankRequest; true when the chart is unknown or not yet full.
     */
    public boolean needsLoad(String chnid, String chart) {
        String key = chnid + RankConstants.SEPARATOR + chart;
        RankChart rankChart = charts.get(key);
        if (rankChart == null) {
            return true;
        }
        return !rankChart.isFull;
    }

    public boolean isLoading(String key) {
        RankChart rankChart = charts.get(key);
        if (rankChart != null) {
            return rankChart.loading;
        }
        return false;
    }

    public boolean shouldLoad(RankRequest request) {
        RankChart rankChart = charts.get(request.key);
        // Requests from createRequest always carry count = pageSize, which is greater than zero,
        // so they pass here whenever buildRequest did not return null.
        return rankChart == null || ListUtils.isEmpty(rankChart.data) || request.count> 0;
    }

    /**
     * Rounds the offset up to whole pages and asks for the next one. With pageSize 20, offset 0
     * gives page 1, offset 20 gives page 2 and offset 25 gives 1 + 1 + 1 = page 3. The flags are
     * 0.
     */
    public RankRequest createPageRequest(String rankIdStr, String rankId, int offset) {
        int mod = offset % pageSize;
        int div = offset / pageSize;
        if (mod > 0) {
            div = div + 1;
        }
        final int page = div + 1;
        return createRequest(rankIdStr, rankId, page, 0);
    }


    /**
     * Same page arithmetic as createPageRequest, but type becomes the request flags, where
     * FLAG_FOURTH changes the loading indicator in loadPage.
     */
    public RankRequest createPageRequestAt(String rankIdStr, String rankId, int offset,int type) {
        int mod = offset % pageSize;
        int div = offset / pageSize;
        if (mod > 0) {
            div = div + 1;
        }
        final int page = div + 1;
        return createRequest(rankIdStr, rankId, page, type);
    }

    public void markFull(String key, String value) {
        // key plays the channel id and value the chart, as in removeChart; unknown charts are left
        // alone.
        RankChart rankChart = charts.get(key + RankConstants.SEPARATOR + value);
        if (rankChart != null) {
            rankChart.isFull = true;
        }
    }

}
