/*
 * Turns an AI news play-URL response into a PlayAddressModel that holds only a unicast address.
 * convert checks ret_status, then the anti-leech code, and then takes the first entry's play_url.
 * Failures become a LiveRxJavaErrorModel whose type is COMMON, DATA_RESPONSE or ANTI_LEECH.
 */
package com.norlelor.video.app.opr.live.callback.news;

import android.text.TextUtils;

import com.norlelor.video.app.opr.live.data.model.PlayAddressModel;
import com.norlelor.video.app.opr.live.data.source.remote.common.model.news.ApiSimplePlayUrl;
import com.norlelor.video.app.opr.live.data.source.remote.common.model.news.RequestAINewsPlayUrlModel;
import com.norlelor.video.app.opr.live.errorcode.LiveErrorCode;
import com.norlelor.video.app.opr.live.rxjava.LiveRxJavaErrorModel;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.share.utilsopr.rxjava.ObservableHelper;

import io.reactivex.Observable;

import java.util.List;

/**
 * <pre>
 *     desc   : AI 资讯播放地址回调对象
 * </pre>
 */
public class AINewsPlayUrlCallback {
    public Observable<PlayAddressModel> convert(RequestAINewsPlayUrlModel playUrlModel) {
        String errorMsg = "";
        // Cleared only when a URL is taken, so a null response or an empty list fails with
        // empty_data_error.
        String errorCode = "empty_data_error";
        LiveErrorCode.ErrorType errorType = LiveErrorCode.ErrorType.COMMON;
        String url = "";
        if (playUrlModel == null) {
            errorMsg = "RequestAINewsPlayUrlModel is null!";
            errorCode = "empty_data_error";
        } else {
            int retStatus = playUrlModel.getRet_status();
            // A non-zero status becomes the error code itself; for example, status 2 gives code
            // "2" with type DATA_RESPONSE.
            if (retStatus != 0) {
                errorCode = Integer.toString(retStatus);
                errorType = LiveErrorCode.ErrorType.DATA_RESPONSE;
                errorMsg = playUrlModel.getRet_msg() + " in getAINewsPlayUrl! " + "Error Code=" + errorCode;
            } else {
                String antiLeechCode = playUrlModel.getAntiLeechCode();
                // A null anti-leech code counts as passing. Any value other than A00000 fails as
                // ANTI_LEECH, with that value as the code.
                if (antiLeechCode != null && !"A00000".equals(antiLeechCode)) {
                    errorCode = antiLeechCode;
                    errorType = LiveErrorCode.ErrorType.ANTI_LEECH;
                    errorMsg = "AntiLeech Error in getAINewsPlayUrl! " + "Error Code=" + errorCode;
                } else {
                    List<ApiSimplePlayUrl> apiAINewsPlayUrlBeans = playUrlModel.getRet_data();
                    if (!ListUtils.isEmpty(apiAINewsPlayUrlBeans)) {
                        // Only the first entry is read, and its play_url is passed through as
                        // given.
                        url = apiAINewsPlayUrlBeans.get(0).play_url;
                        errorCode = "";
                    } else {
                        errorMsg = "beanList is empty!";
                    }
                }
            }
        }

        if (!TextUtils.isEmpty(errorCode) || !TextUtils.isEmpty(errorMsg)) {
            LiveRxJavaErrorModel liveRxJavaErrorModel = new LiveRxJavaErrorModel(errorCode, errorType, errorMsg);
            return ObservableHelper.errorObservable("Live/Data/GetAINewsPlayUrlCallback", liveRxJavaErrorModel);
        }

        // The model is built only after the checks, so a failure never creates an address model.
        PlayAddressModel playAddressModel = new PlayAddressModel();
        playAddressModel.setUnicastAddress(url);
        return ObservableHelper.createSuccess(playAddressModel);
    }
}
