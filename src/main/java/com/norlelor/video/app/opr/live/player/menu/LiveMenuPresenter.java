/*
 * Drives the live player's recommendation menu: it fetches a search key from a KeywordSource,
 * filters it, and hands it to a LiveRecommendVideosViewModel, while a main-looper handler runs two
 * timed actions against the attached MenuView. Callers attach a view first, then set the keyword
 * source, then call requestRecommendVideos; the RxJava result returns through onSuccess or
 * onFailure. A result cancels the delayed loading message, and startHideTimer restarts the hide
 * countdown. release drops the view and clears every pending message.
 */
package com.norlelor.video.app.opr.live.player.menu;

import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.norlelor.video.app.opr.live.player.menu.keyword.KeywordSource;
import com.norlelor.video.app.opr.live.player.menu.videomodel.LiveRecommendVideosViewModel;
import com.norlelor.video.app.opr.live.util.LiveUtils;
import com.norlelor.video.app.opr.log.LiveLog;
import com.norlelor.video.lib.framework.core.utils.NetworkUtils;
import com.norlelor.video.lib.share.debug.MonitorHandler;
import com.norlelor.video.lib.share.utilsopr.rxjava.BasePresenter;
import com.norlelor.video.lib.share.utilsopr.rxjava.PresenterObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

/**
 * Callbacks and handler actions check the view for null and isActive before using it, since they
 * can run after release has cleared it.
 */
public class LiveMenuPresenter extends BasePresenter<String> implements MenuPresenter {
    protected MenuView view;
    private KeywordSource programNameProvider;
    private LiveRecommendVideosViewModel recommendVideosViewModel;
    /**
     * Remembered from the last request so onSuccess can forward it to the view model and a queued
     * loading message can still be suppressed by a later silent request.
     */
    private boolean showLoadingEnabled = true;
    /**
     * Created with the presenter and bound to the main looper, so messages 100 and 101 run on the
     * UI thread.
     */
    private final MenuHandler handler = new MenuHandler(this);

    @Override
    public void attachView(MenuView view) {
        this.view = view;
        // A new view model is built on each attach and wired to this view; onCreate and then
        // onStart run before any keyword can arrive.
        this.recommendVideosViewModel = new LiveRecommendVideosViewModel(view);
        this.recommendVideosViewModel.onCreate(null);
        this.recommendVideosViewModel.onStart();
    }

    @Override
    public void requestRecommendVideos(boolean isShowLoading) {
        // Without a keyword source nothing is requested and no view state changes, so
        // setProgramNameProvider must run before the first request.
        if (this.programNameProvider == null) {
            LiveLog.infoLog("Live/LiveMenuPresenter", "programNameProvider is null!");
            return;
        }
        this.showLoadingEnabled = isShowLoading;
        if (!NetworkUtils.isNetworkAvaliable()) {
            MenuView menuView = this.view;
            if (menuView != null) {
                menuView.showNoInternetView();
            } else {
                LiveLog.infoLog("Live/LiveMenuPresenter", "showNoInternetView, view is null!");
            }
        } else {
            if (isShowLoading) {
                // The loading view appears only if no result has arrived within 100 ms; onSuccess
                // and onFailure remove message 101, so a fast response never flashes the spinner.
                this.handler.sendEmptyMessageDelayed(101, 100);
            }
            MenuView menuView2 = this.view;
            if (menuView2 != null) {
                // Tells the view a spinner may follow, which makes it hold back navigation keys
                // until hideLoading clears the flag.
                menuView2.setPrepareShowLoading(isShowLoading);
            }
            // The key is fetched on the io scheduler and delivered on the main thread; the
            // observer gets a fresh request id and this presenter, whose onSuccess and onFailure
            // take the outcome.
            this.programNameProvider.getSearchKey().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new PresenterObserver("Live/LiveMenuPresenter", newRequestId(), this));
        }
    }

    @Override
    public void release() {
        super.release();
        // Clearing the view first turns any late callback or message into a no-op;
        // removeCallbacksAndMessages(null) then drops both the pending hide and loading messages.
        this.view = null;
        this.recommendVideosViewModel.onDestroy();
        this.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onFailure(Throwable throwable) {
        LiveLog.errorWithThrowable("Live/LiveMenuPresenter", "Get current program name failed", throwable);
        // Cancels the pending loading message so the failure view is not replaced by a spinner
        // shortly afterwards.
        this.handler.removeMessages(101);
        MenuView menuView = this.view;
        if (menuView != null && menuView.isActive()) {
            this.view.showLoadFailedView();
        }
    }

    @Override
    public void onSuccess(String curProgramName) {
        LiveLog.debugLog("Live/LiveMenuPresenter", "request program success. programName=", curProgramName);
        this.handler.removeMessages(101);
        MenuView menuView = this.view;
        if (menuView != null && menuView.isActive()) {
            // Three outcomes: an empty raw name or empty filtered key shows the empty-data view, a
            // missing view model hides the menu, and otherwise the key goes to the view model with
            // the stored loading flag.
            if (TextUtils.isEmpty(curProgramName)) {
                LiveLog.errorLog("Live/LiveMenuPresenter", "curProgramName is empty!");
                this.view.showEmptyDataView();
            } else if (this.recommendVideosViewModel == null) {
                LiveLog.errorLog("Live/LiveMenuPresenter", "recommendVideosViewModel is null!");
                this.view.hideMenuView();
            } else {
                String curSearchKey = filterProgramName(curProgramName);
                if (TextUtils.isEmpty(curSearchKey)) {
                    LiveLog.errorLog("Live/LiveMenuPresenter", "curSearchKey is empty!");
                    this.view.showEmptyDataView();
                    return;
                }
                LiveLog.debugLog("Live/LiveMenuPresenter", "curSearchKey= ", curSearchKey);
                this.recommendVideosViewModel.onKeyWordChanged(curSearchKey, this.showLoadingEnabled);
            }
        }
    }

    /**
     * Worked example: "Show（HD）(Live)" becomes "Show" once both bracketed parts are removed, and
     * non-greedy matching turns "A(x)B(y)" into "AB" rather than "A"; spaces next to brackets are
     * kept and an unmatched opening bracket stays.
     */
    private String filterProgramName(String programName) {
        try {
            if (TextUtils.isEmpty(programName)) {
                LiveLog.errorLog("Live/LiveMenuPresenter", "programName is empty");
            } else {
                // Strip parenthesized parts, half- or full-width brackets in any combination
                String filterName = programName.replaceAll("\\(.*?\\)|（.*?）|\\(.*?）|（.*?\\)", "");
                LiveLog.debugLog("Live/LiveMenuPresenter", "1: filterName=", filterName);
                // The bracket-free text then goes through LiveUtils.convertRomanNumeralsToDigits;
                // an empty result makes onSuccess show the empty-data view.
                programName = LiveUtils.convertRomanNumeralsToDigits(filterName);
                LiveLog.debugLog("Live/LiveMenuPresenter", "4: filterName=", programName);
            }
        } catch (Exception e) {
            LiveLog.errorWithThrowable("Live/LiveMenuPresenter", "filterProgramName exception: ", e);
        }
        // If anything above throws, programName has not been reassigned yet, so the unfiltered
        // input is returned; an empty input comes back unchanged.
        return programName;
    }

    @Override
    public void setProgramNameProvider(@NonNull KeywordSource programNameProvider) {
        this.programNameProvider = programNameProvider;
    }

    @Override
    public void startHideTimer() {
        // Removing first keeps at most one hide message queued, so each call restarts the full
        // 5000 ms countdown.
        if (this.handler.hasMessages(100)) {
            this.handler.removeMessages(100);
        }
        this.handler.sendEmptyMessageDelayed(100, 5000);
    }

    @Override
    public void resetHideTimer() {
        startHideTimer();
    }

    private void hideMenuIfActive() {
        if (this.view != null && this.view.isActive()) {
            this.view.hideMenuView();
        }
    }

    private void showLoadingIfActive() {
        // The stored loading flag is checked as well, so a later request made without loading can
        // suppress a spinner queued by an earlier one.
        if (this.view != null && this.view.isActive() && this.showLoadingEnabled) {
            this.view.showLoading();
        }
    }

    @Override
    public void onMenuHidden() {
        // Stops the hide countdown, asks the keyword source to cancel its work, and tells the view
        // model the menu is gone.
        if (this.handler.hasMessages(100)) {
            this.handler.removeMessages(100);
        }
        if (this.programNameProvider != null) {
            this.programNameProvider.onCancel();
        }
        this.recommendVideosViewModel.onMenuViewHidden();
    }

    // Message 100 hides the menu, message 101 shows the loading view
    private static class MenuHandler extends MonitorHandler {
        private final WeakReference<LiveMenuPresenter> presenterRef;

        public MenuHandler(LiveMenuPresenter presenter) {
            super(Looper.getMainLooper());
            // A weak reference lets the presenter be collected while a message is still queued;
            // messages arriving after that are dropped.
            this.presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            LiveMenuPresenter presenter = this.presenterRef.get();
            if (presenter != null) {
                switch (msg.what) {
                    case 100:
                        presenter.hideMenuIfActive();
                        return;
                    case 101:
                        presenter.showLoadingIfActive();
                        return;
                    default:
                        return;
                }
            }
        }
    }
}
