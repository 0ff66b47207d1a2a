/*
 * Builds and runs the related-programs HTTP request and exposes it as an Observable. buildRequest
 * assembles a GET to the recommendation endpoint with device, network and DRM parameters, the
 * album and channel ids and fixed counts, adding account fields only for a logged-in user.
 * requestRecommendPrograms wraps it with Observable.create, so nothing is sent until subscription
 * and each subscription sends its own request. The callback emits the response then completion on
 * success, and an error on a null or unsuccessful response, unless the subscriber has already
 * disposed.
 */
package com.norlelor.video.app.epg.ui.bgplay.recommned;

import com.norlelor.tvapi.HttpFactory;
import com.norlelor.tvapi.api.ApiException;
import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.tvapi.http.request.BaseRequest;
import com.norlelor.tvapi.tools.ITVApiDataProvider;
import com.norlelor.video.app.epg.ui.bgplay.data.TvServerReposeModel;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.drm.DrmManager;
import com.norlelor.video.lib.share.helper.ServerUrlHelper;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.pingback.PingbackPageResolver;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.annotations.NonNull;

/**
 * @Package com.norlelor.video.app.epg.ui.bgplay.recommned
 * @ClassName: BgPlayRecRequest
 * @Description: 推荐节目Request
 */
public class BgPlayRecRequest {

    private static BaseRequest buildRequest(String albumId, String channelId) {
        // channel_id may be empty here because the presenter blanks it; retNum and reason_num are
        // fixed values, not taken from the caller.
        BaseRequest baseRequest = HttpFactory.get(ServerUrlHelper.getRnGaiaServerUrl() + "/api/bi/uni/related")
                .header("Authorization", ITVApiDataProvider.getInstance().getAuthorization())
                .param("logicType", "related")
                .param("ridBizArea", "/r223/baseline_tv/simple_i2i")
                .param("deviceId", DeviceUtils.getDeviceId())
                .param("iqid", PingbackPageResolver.getIqid())
                .param("osv", String.valueOf(DeviceUtils.getOsVer()))
                .param("gps", "")
                .param("network", DeviceUtils.getRequestNetworkParam())
                .param("devUa", DeviceUtils.getPlatModel())
                .param("firstBootTs", String.valueOf(DeviceUtils.getLifeStartTime()))
                .param("wifiMac", DeviceUtils.getMacAddr())
                .param("retNum", "5")
                .param("purchaseType", "0")
                .param("drmEnabled", String.valueOf(DrmManager.getInstance().isDrmEnabled()))
                .param("album_id", albumId)
                .param("channel_id", channelId)
                .param("reason_num", "4")
                .requestName("bi_related")
                .async(false);
        // Account fields are sent only for a logged-in user, and vipType only when that user is
        // also VIP; guests get neither.
        if (GetInterfaceTools.getIGalaAccountManager().isLogin(AppRuntimeEnv.get().getApplicationContext())) {
            baseRequest.param("passportId", GetInterfaceTools.getIGalaAccountManager().getUID());
            if (GetInterfaceTools.getIGalaAccountManager().isVip()) {
                baseRequest.param("vipType", GetInterfaceTools.getIGalaAccountManager().getRequestUserType());
            }
        }
        return baseRequest;
    }

    /**
     * 发送推荐节目请求
     */
    public static Observable<TvServerReposeModel> requestRecommendPrograms(String albumId, String channelId) {
        // Observable.create makes the request lazy: it is built and executed inside subscribe,
        // once per subscriber.
        return Observable.create(new ObservableOnSubscribe<TvServerReposeModel>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<TvServerReposeModel> emitter) {
                LogUtils.d("BgPlayRequest", "requestRecommendPrograms: subscribe");
                buildRequest(albumId, channelId).execute(new HttpCallBack<TvServerReposeModel>() {
                    @Override
                    public void onResponse(TvServerReposeModel reposeModel) {
                        // After dispose, as when the model's cancel clears its disposables, the
                        // response is dropped without emitting anything.
                        if (emitter.isDisposed()) {
                            LogUtils.w("BgPlayRequest", "onResponse: emitter is disposed");
                            return;
                        }
                        if (reposeModel == null) {
                            LogUtils.e("BgPlayRequest", "requestRecommendPrograms-->onResponse: reposeModel is null");
                            // A null response becomes an error, which the model logs without
                            // forwarding.
                            emitter.onError(new Throwable("reposeModel is null"));
                        } else {
                            // Success emits exactly one item then completes, so the model's map
                            // and onNext run once per request.
                            if (reposeModel.isRequestSuccess()) {//推荐节目请求成功
                                emitter.onNext(reposeModel);
                                emitter.onComplete();
                            } else {
                                LogUtils.e("BgPlayRequest", "requestRecommendPrograms: request failed: code=", reposeModel.biCode, ",errorMsg=", reposeModel.biMsg);
                                // The server message becomes the Throwable message; biCode appears
                                // only in the log.
                                emitter.onError(new Throwable(reposeModel.biMsg));
                            }
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        // Runs the base handling first, then applies the same disposed check as
                        // onResponse.
                        super.onFailure(e);
                        if (emitter.isDisposed()) {
                            LogUtils.w("BgPlayRequest", "onFailure: emitter is disposed");
                            return;
                        }
                        LogUtils.e("BgPlayRequest", "requestRecommendPrograms failed, exception=", e != null ? e.toString() : "");
                        // When e is null nothing is emitted, so the stream neither errors nor
                        // completes.
                        if (e != null) {
                            emitter.onError(e.getThrowable());
                        }
                    }
                });
            }
        });
    }
}
