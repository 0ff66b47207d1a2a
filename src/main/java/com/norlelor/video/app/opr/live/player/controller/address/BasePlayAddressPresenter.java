/*
 * Shared core of the play-address presenters. It holds the attached view, the repository, the
 * request tag and the start time, and turns a loaded address or an error into view calls and play
 * events. Subclasses call markRequestStart, then cancelRequest, then start their request. Results
 * come back through onSuccess and onFailure, which drop them when the view is missing or inactive.
 */
package com.norlelor.video.app.opr.live.player.controller.address;

import android.os.SystemClock;

import com.norlelor.video.app.opr.live.repository.LiveDataSource;
import com.norlelor.video.app.opr.events.PlayEvent;
import com.norlelor.video.app.opr.live.data.model.PlayAddressModel;
import com.norlelor.video.app.opr.live.errorcode.LiveErrorCode;
import com.norlelor.video.app.opr.live.pingback.PlayStageTimePingBack;
import com.norlelor.video.app.opr.live.rxjava.LiveRxJavaErrorModel;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.utilsopr.rxjava.BasePresenter;
import com.norlelor.video.lib.share.utilsopr.rxjava.RxJavaErrorModel;

public abstract class BasePlayAddressPresenter extends BasePresenter<PlayAddressModel> implements AddressPresenter {
    /**
     * Set by each subclass constructor; used both for the request and for the isAvailable check in
     * cancelRequest.
     */
    protected String requestTag;

    protected AddressView view;

    protected final LiveDataSource repository;

    protected long requestStartTime;

    public BasePlayAddressPresenter(LiveDataSource repository) {
        this.repository = repository;
    }

    @Override
    public void attachView(AddressView view) {
        this.view = view;
    }

    @Override
    public void release() {
        // The view is nulled only after cancelRequest, which may still dispatch through the active
        // view.
        super.release();
        cancelRequest();
        view = null;
    }

    @Override
    public void onFailure(Throwable e) {
        if (view != null && view.isActive()) {
            handleError(e);
        }
    }

    protected boolean isViewActive() {
        return view != null && view.isActive();
    }

    /**
     * Only RxJavaErrorModel errors produce view calls. The retry-type check comes first, so a
     * retryable error wins even when its code is B00004 or B00009.
     */
    protected void handleError(Throwable e) {
        if (e instanceof RxJavaErrorModel) {
            RxJavaErrorModel model = (RxJavaErrorModel) e;
            String errorCode = model.getErrorCode();
            String errorMsg = model.getErrorMsg();
            // Stays COMMON unless the error is a LiveRxJavaErrorModel carrying its own type.
            LiveErrorCode.ErrorType errorType = LiveErrorCode.ErrorType.COMMON;

            if (model instanceof LiveRxJavaErrorModel) {
                errorType = ((LiveRxJavaErrorModel) model).getErrorType();
            }

            LogUtils.e("Live/LivePlayAddressPresenter", "onFailure: errorCode=", errorCode, ", errorMsg=", errorMsg);

            // Logging happens before this check, so the code and message are logged even when the
            // view is inactive.
            if (!isViewActive()) {
                return;
            }

            if (LiveErrorCode.isRetryError(errorType)) {
                view.onShowErrorCodeView(errorCode);
                view.dispatchEvent(new PlayEvent(101));
            } else if ("B00004".equals(errorCode)) {
                view.onAuthFailed();
                view.dispatchEvent(new PlayEvent(109));
            } else if ("B00009".equals(errorCode)) {
                view.showUnavailable();
                view.dispatchEvent(new PlayEvent(109));
            } else {
                // Any other code takes the generic failure path: hide loading and dispatch event
                // 101.
                notifyFailure();
            }
        }
    }

    private void notifyFailure() {
        view.hideLoading();
        view.dispatchEvent(new PlayEvent(101));
    }

    private void notifyAddress(PlayAddressModel addressModel) {
        view.showPlayAddress(addressModel);
    }

    public void onSuccess(PlayAddressModel address) {
        // The load time is recorded before the view check, so it is reported even when the result
        // is then dropped.
        PlayStageTimePingBack.setLoadTime(SystemClock.elapsedRealtime() - requestStartTime);
        if (view == null || !view.isActive()) {
            return;
        }
        // A null model is treated like an unrecognised error code.
        if (address == null) {
            notifyFailure();
        } else {
            notifyAddress(address);
        }
    }

    protected void markRequestStart() {
        requestStartTime = SystemClock.elapsedRealtime();
    }

    protected void setRequestTag(String tag) {
        requestTag = tag;
    }

    @Override
    public void cancelRequest() {
        // Acts only through the view: when the repository reports the tag as available and the
        // view is active, this logs and dispatches event 109; otherwise it does nothing.
        if (repository.isAvailable(requestTag) && isViewActive()) {
            LogUtils.d("Live/LivePlayAddressPresenter", "request canceled ,requestTag=", requestTag);
            view.dispatchEvent(new PlayEvent(109));
        }
    }
}
