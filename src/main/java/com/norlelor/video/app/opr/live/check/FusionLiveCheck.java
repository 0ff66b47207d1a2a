/*
 * Checks live authorization for the channel now playing. It asks the remote data source for that
 * channel's auth and turns the reply into a LiveCheckModel. The request runs and reports on the IO
 * scheduler, so callbacks arrive off the calling thread. Each reply or final error produces one
 * onSuccess or onFailure call. Only the logged-out case returns without calling back.
 */
package com.norlelor.video.app.opr.live.check;

import com.norlelor.video.app.opr.live.data.source.remote.common.model.auth.RequestChannelAuthModel;
import com.norlelor.video.app.opr.live.data.source.remote.common.model.status.CommonStatus;
import com.norlelor.video.app.opr.live.player.LiveAndPlaybackManager;
import com.norlelor.video.app.opr.live.data.remote.source.LiveAiNewsSource;
import com.norlelor.video.app.opr.live.data.remote.source.LiveRemoteDataSource;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.utilsopr.rxjava.RetryWithDelay;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class FusionLiveCheck implements LiveCheckSource {
    private static final String TAG = "Live/Check/FusionCheckApi";

    /**
     * Taken from the LiveRemoteDataSource singleton at construction and used for every check.
     */
    private LiveAiNewsSource repository;

    public FusionLiveCheck() {
        repository = LiveRemoteDataSource.getInstance();
    }

    @Override
    public void check(CheckCallback callback) {
        // not login
        if (!LiveCheckUtils.isLoggedIn()) {
            // A logged-out user gets no callback, so LiveCheckManager saves nothing and the
            // caller's LiveStopCheckCallback never hears back.
            LogUtils.d(TAG, "logout state");
            // do nothing
            return;
        }

        LiveChannelModel currentChannel = LiveAndPlaybackManager.getInstance().getCurrentChannel();
        // Without a current channel the result is marked check-result-invalid. LiveCheckManager
        // still saves it as a failure, but on the timer path it skips posting the failure event.
        if (currentChannel == null) {
            LiveCheckModel model = new LiveCheckModel();
            model.setCheck(false);
            model.setCookieInvalid(false);
            model.setCheckResultInvalid(true);
            callback.onFailure(model);
            LogUtils.e(TAG, "currentChannel is null");
            return;
        }
        // The channel id is read at call time, so the check targets whatever is playing then.
        // retryWhen resubscribes on errors as RetryWithDelay(3, 1000, TAG) directs, and onError
        // runs only once that gives up.
        repository.getChannelAuth("get_channel_auth", currentChannel.getId())
                .retryWhen(new RetryWithDelay(3, 1000, TAG))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<RequestChannelAuthModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(RequestChannelAuthModel model) {
                        LiveCheckModel checkModel = new LiveCheckModel();
                        // ret_status 0 with data decides by the VIP flag. ret_status 0 with null
                        // data falls through to the generic failure at the end. Any other status
                        // fails with that status as the error code.
                        if (model != null && model.getRet_status() == 0) {
                            if (model.getData() != null) {
                                boolean isVip = model.getData().isIs_live_vip();
                                LogUtils.d(TAG, "getChannelAuth success: isVip=", isVip);
                                // A VIP user passes whatever the auth status code is.
                                if (isVip) {
                                    checkModel.setCheck(true);
                                    checkModel.setCookieInvalid(false);
                                    callback.onSuccess(checkModel);
                                } else {
                                    CommonStatus authStatus = model.getAuthStatus();
                                    String status = authStatus != null ? authStatus.getCode() : null;
                                    // B00009 sets cookieInvalid, which makes LiveCheckManager log
                                    // the user out instead of saving the result.
                                    if ("B00009".equals(status)) {
                                        checkModel.setCheck(false);
                                        checkModel.setCookieInvalid(true);
                                        callback.onFailure(checkModel);
                                    } else {
                                        checkModel.setCheck(false);
                                        checkModel.setCookieInvalid(false);
                                        callback.onFailure(checkModel);
                                    }
                                }

                                // callback invoked
                                return;
                            }
                        } else if (model != null) {
                            checkModel.setCheck(false);
                            // For example, ret_status 5 becomes error code "5". cookieInvalid
                            // keeps its default false, so no logout follows.
                            checkModel.setErrorCode(String.valueOf(model.getRet_status()));
                            callback.onFailure(checkModel);
                            LogUtils.e(TAG,"getChannelAuth wrong status: errorMsg=", model.getRet_msg(),
                                    ", errorCode=", checkModel.getErrorCode());
                            return;
                        }

                        // Reached only when model is null, or ret_status is 0 but data is null.
                        // This failure carries no error code.
                        checkModel.setCheck(false);
                        checkModel.setCookieInvalid(false);
                        callback.onFailure(checkModel);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LiveCheckModel model = new LiveCheckModel();
                        model.setCheck(false);
                        // Errors that survive the retries carry the fixed code D00001, which
                        // LiveCheckManager hands to the caller's onResult.
                        model.setErrorCode("D00001");
                        callback.onFailure(model);
                        LogUtils.e(TAG, "getChannelAuth onError: errorCode=", model.getErrorCode(), e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
