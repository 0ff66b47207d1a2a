/*
 * Loads the date list from LiveDataSource on an io thread and delivers it on the main thread to
 * onSuccess or onFailure. Each load starts a TimeoutTimer, whose onTimeout shows the loading view
 * only if the load asked for one; both result paths cancel the timer. A successful load replaces
 * the kept dates, finds today's index and passes the list on, but only while the callback is set
 * and active. The spread index is the row marked as chosen; -1 means none.
 */
package com.norlelor.video.app.opr.live.player.controller.date;

import android.text.TextUtils;

import com.norlelor.video.app.opr.live.data.model.LivePlayDate;
import com.norlelor.video.app.opr.live.player.controller.TimeoutTimer;
import com.norlelor.video.app.opr.live.repository.LiveDataSource;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.utilsopr.rxjava.BasePresenter;
import com.norlelor.video.lib.share.utilsopr.rxjava.PresenterObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class LivePlayDatePresenterImpl extends BasePresenter<List<LivePlayDate>> implements LivePlayDatePresenter {
    private LivePlayDateListCallback callback;
    protected final LiveDataSource dataSource;
    protected boolean loadingVisible;
    protected List<LivePlayDate> dates = new ArrayList<>();
    protected TimeoutTimer loader;
    private int spreadPosition = -1;
    /**
     * Stays -1 until a load succeeds; getTodayPosition then treats it as 0.
     */
    private int todayPosition = -1;

    public LivePlayDatePresenterImpl(LiveDataSource dataSource) {
        this.dataSource = dataSource;
        loader = new TimeoutTimer<>(this);
    }

    @Override
    public void setSpreadPosition(int position) {
        this.spreadPosition = position;
    }

    @Override
    public void setCallback(LivePlayDateListCallback cb) {
        callback = cb;
    }

    @Override
    public int getTodayPosition() {
        if (todayPosition < 0) {
            todayPosition = 0;
        }
        return todayPosition;
    }

    @Override
    public boolean isSpreadPosition(int position) {
        // -1 never counts as a match, so isSpreadPosition(-1) is false even when no spread row is
        // set.
        return spreadPosition > -1 && spreadPosition == position;
    }

    @Override
    public int getSpreadPosition() {
        return spreadPosition;
    }

    @Override
    public void onTimeout() {
        if (loadingVisible && callback != null) {
            callback.showLoadingView();
        }
    }

    @Override
    public void release() {
        super.release();
        // With the callback gone, later results and timeouts reach no view.
        callback = null;
        loader.cancelAll();
    }

    @Override
    public void clearSpreadPosition() {
        this.spreadPosition = -1;
    }

    @Override
    public List<LivePlayDate> getDates() {
        if (dates == null) {
            dates = new ArrayList<>();
        }
        return dates;
    }

    @Override
    public void resetSpreadPosition() {
        this.spreadPosition = -1;
    }

    @Override
    public void selectDate(int position) {
        // A report is made only for a new index that is inside the dates. Example: with spread 1
        // and 7 dates, position 4 reports dates[4]; position 7 reports nothing.
        boolean isNotifyDateChanged = spreadPosition != position && position >= 0 && !ListUtils.isEmpty(dates) && dates.size() > position;
        if (isNotifyDateChanged) {
            callback.onSelectedDateChanged(dates.get(position));
        }

        // The index is stored even when nothing was reported, so a later call with the same
        // position stays silent.
        this.spreadPosition = position;
    }

    @Override
    public void onFailure(Throwable throwable) {
        loader.cancel();
        if (callback != null && callback.isActive()) {
            callback.onLoadPlayDateListFailure();
        }
    }

    protected int findTodayIndex(List<LivePlayDate> dates) {
        for (int i = 0; i < dates.size(); i++) {
            if (dates.get(i).isToday()) {
                return i;
            }
        }
        // If no date is flagged as today, the first date is used.
        return 0;
    }

    @Override
    public void onSuccess(List<LivePlayDate> list) {
        loader.cancel();
        if (callback != null && callback.isActive()) {
            if (loadingVisible) {
                callback.hideLoadingView();
            }
            if (list == null || list.isEmpty()) {
                callback.onLoadPlayDateListFailure();
            } else {
                // Same size and same first date count as unchanged data, which lets the view skip
                // rebuilding its adapter. The comparison runs before dates is overwritten. If the
                // old list is empty, a non-empty list fails the size test first, so dates.get(0)
                // is never reached.
                boolean isSymmetryData = list.size() == dates.size()
                        && TextUtils.equals(list.get(0).getDate(), dates.get(0).getDate());

                dates.clear();
                dates.addAll(list);
                todayPosition = findTodayIndex(list);
                callback.onLoadPlayDateListSuccess(list, isSymmetryData);
            }
        }
    }

    @Override
    public void loadDates(LiveChannelModel channelModel, boolean loadingVisible) {
        // A null channel returns before the timer starts, so no loading view appears.
        if (channelModel == null) {
            LogUtils.e("Live/LivePlayDateListPresenter", "channelModel is null!");
            return;
        }
        this.loadingVisible = loadingVisible;
        loader.start();
        dataSource.getAllPlayDates()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PresenterObserver("Live/LivePlayDateListPresenter", this.newRequestId(), this));
    }
}
