/*
 * Fetches target-promotion data from the server's targetActivity endpoint and shares that one
 * response among several position-specific requests. requestTargetPromotion builds the HTTP call,
 * turns transport errors into an error response, parses the body and posts a pingback for each
 * returned position. The stream is replayed and auto-connected, so the first subscriber starts it
 * and later subscribers get the cached result. getPromotionEvent picks out one position key ("001"
 * top bar, "003" promotion dialog, "004" exit dialog) as an InactiveUserEvent, and any failure
 * becomes an empty event. The dialog request also removes competing entries from
 * PriorityPopManager.
 */
package com.norlelor.video.app.promotion.target;

import com.norlelor.tvapi.HttpFactory;
import com.norlelor.tvapi.config.TvApiConfig;
import com.norlelor.tvapi.http.response.HttpResponse;
import com.norlelor.tvapi.utils.ResponseUtils;
import com.norlelor.tvapi.utils.ResponseUtils.CallbackResponse;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.helper.ServerUrlHelper;
import com.norlelor.video.lib.share.home.promotion.InactiveUserEvent;
import com.norlelor.video.lib.share.home.promotion.RecogCodes;
import com.norlelor.video.lib.share.home.promotion.TargetPromotionModel;
import com.norlelor.video.lib.share.home.promotion.TargetPromotionModel.PositionValues;
import com.norlelor.video.lib.share.ifimpl.dynamic.DynamicQDataProviderCreator;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.lib.share.prioritypop.PriorityPopManager;
import com.norlelor.video.lib.share.project.Project;

import io.reactivex.Observable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.Map;
import java.util.Set;

class TargetPromotionRepository {
    private static final String tag = "TargetPromotionRepo";

    private Observable<CallbackResponse<TargetPromotionModel>> requestTargetPromotion() {
        final String positionKeys = RecogCodes.getChannelCodes();
        LogUtils.i(tag, "targetPromotionApi, positionKeys: ", positionKeys);
        final String url = ServerUrlHelper.getBaseUrl() + "api/targetActivity";
        // The uid, passport id, channel position codes and default user id go out as query
        // parameters on a GET to the base server URL.
        return HttpFactory.get(url)
                .requestName("targetActivity")
                .param("uid", GetInterfaceTools.getIGalaAccountManager().getUID())
                .param("deviceId", TvApiConfig.get().getPassportId())
                .param("positionKey", positionKeys).param("deviceNo", AppRuntimeEnv.get().getDefaultUserId())
                .createObservable().onErrorReturn(new Function<Throwable, HttpResponse>() {
            public HttpResponse apply(Throwable throwable) {
                // Transport failures never reach subscribers as errors. They become an error
                // HttpResponse carrying the URL and message, which parseResponse then handles like
                // any other response.
                return HttpResponse.getDefaultErrorResponse(0, 0, url, throwable.getMessage());
            }
        }).map(new Function<HttpResponse, CallbackResponse<TargetPromotionModel>>() {
            @Override
            public CallbackResponse<TargetPromotionModel> apply(HttpResponse httpResponse) {
                LogUtils.d(TargetPromotionRepository.tag, "targetPromotionApi, httpResponse: ", httpResponse);
                CallbackResponse<TargetPromotionModel> response = ResponseUtils.parseResponse(httpResponse, TargetPromotionModel.class, 200);
                // The pingback loop only runs when parsing produced a body with a data map. In
                // every case the parsed response is returned unchanged, including null or error
                // responses.
                if (!(response == null || response.body == null || response.body.data == null)) {
                    Map<String, PositionValues> positionValues = response.body.data;
                    if (positionValues != null && positionValues.size() > 0) {
                        Set<String> keys = positionValues.keySet();
                        if (keys != null && keys.size() > 0) {
                            for (String key : keys) {
                                PositionValues dialog = positionValues.get(key);
                                if (dialog != null) {
                                    // One pingback per non-null position: block is the position
                                    // key and rseat is that position's activity id.
                                    PingBack.getInstance().postPingBackToLongYuan(new PingBackParams()
                                            .add("t", "11")
                                            .add("block", key).add("rseat", String.valueOf(dialog.activityId))
                                            .add("ct", "201218_getactivity").build());
                                }
                            }
                        }
                    }
                }
                return response;
            }
        });
    }

    /**
     * Runs as a field initializer when the repository is constructed. replay() keeps every emitted
     * response and autoConnect() subscribes upstream on the first subscriber, so all callers of
     * this instance share a single fetch and a late subscriber still receives the earlier
     * response.
     */
    private Observable<CallbackResponse<TargetPromotionModel>> promotionResponses = requestTargetPromotion().replay().autoConnect();

    public TargetPromotionRepository() {
    }

    /**
     * Disables promotions only on operator builds whose dynamic data model exists and returns
     * false from getNoActivityEvent(). A null model, or any non-operator build, leaves them
     * enabled.
     */
    private boolean isPromotionDisabled() {
        if (Project.getInstance().getBuild().isOperatorVersion()) {
            IDynamicResult result = DynamicQDataProviderCreator.create().getDynamicQDataModel();
            if (result != null && !result.getNoActivityEvent()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clears both pop-up entries this class manages, so neither the boot-up dialog nor the
     * inactive-user dialog is queued.
     */
    private void removePromotionDialog() {
        LogUtils.i(tag, "removePromotionDialog");
        PriorityPopManager.getInstance().remove("bootup_home_dialog");
        PriorityPopManager.getInstance().remove("inactive_user_dialog");
    }

    Observable<CallbackResponse<TargetPromotionModel>> requestAiRegData() {
        LogUtils.i(tag, "requestAiRegData");
        // Hands out the shared replayed stream as is. Unlike the position requests it is not
        // mapped, so callers see apiException or null bodies directly.
        return promotionResponses;
    }

    Observable<InactiveUserEvent> requestExitDialogData() {
        LogUtils.i(tag, "requestExitDialogData");
        return getPromotionEvent("004");
    }

    /**
     * When disabled it clears both pop-ups and emits an empty event without subscribing to the
     * shared request.
     */
    Observable<InactiveUserEvent> requestPromotionDialogData() {
        boolean disablePromotion = isPromotionDisabled();
        LogUtils.i(tag, "requestPromotionDialogData, disablePromotion: ", Boolean.valueOf(disablePromotion));
        if (disablePromotion) {
            removePromotionDialog();
            return Observable.just(InactiveUserEvent.ofNone());
        }
        // Every emitted event, including the empty fallback, removes exactly one of the two pop-up
        // entries. An auto-start switch keeps the boot-up dialog and drops the inactive dialog,
        // and anything else does the reverse.
        return getPromotionEvent("003").doOnNext(new Consumer<InactiveUserEvent>() {
            public void accept(InactiveUserEvent result) {
                if (TargetPromotionValues.isAutoStartSwitch(result)) {
                    LogUtils.i(TargetPromotionRepository.tag, "requestPromotionDialogData, dialog - 003 is autoStartDialog, remove inactive dialog");
                    PriorityPopManager.getInstance().remove("inactive_user_dialog");
                    return;
                }
                LogUtils.i(TargetPromotionRepository.tag, "requestPromotionDialogData, dialog - 003 is inactive dialog, remove auto dialog");
                PriorityPopManager.getInstance().remove("bootup_home_dialog");
            }
        }).doOnError(new Consumer<Throwable>() {
            public void accept(Throwable throwable) {
                TargetPromotionRepository.this.removePromotionDialog();
            }
        });
    }

    Observable<InactiveUserEvent> requestPromotionTopBarData() {
        boolean disablePromotion = isPromotionDisabled();
        LogUtils.i(tag, "requestPromotionTopBarData, disablePromotion: ", Boolean.valueOf(disablePromotion));
        // Unlike the dialog request, the disabled case here leaves the pop-up queue untouched.
        if (disablePromotion) {
            return Observable.just(InactiveUserEvent.ofNone());
        }
        return getPromotionEvent("001");
    }

    private Observable<InactiveUserEvent> getPromotionEvent(final String positionKey) {
        LogUtils.i(tag, "getTargetPromotionEvent, positionKey: ", positionKey);
        // Each subscriber maps the same cached response, so asking for several positions costs one
        // network call.
        return promotionResponses.map(new Function<CallbackResponse<TargetPromotionModel>, InactiveUserEvent>() {
            public InactiveUserEvent apply(CallbackResponse<TargetPromotionModel> response) {
                // Every failure throws so that onErrorReturnItem below turns it into an empty
                // event: an API exception, a missing body, missing data, or no entry for the key.
                // Exceptions.propagate lets a checked throwable be thrown from apply.
                if (response.apiException != null) {
                    throw Exceptions.propagate(response.apiException.getThrowable());
                } else if (response.body == null) {
                    throw new NullPointerException("response.body == null");
                } else if (response.body.data == null) {
                    throw new NullPointerException("response.body.data == null");
                } else {
                    Map<String, PositionValues> positionValues = response.body.data;
                    PositionValues posValue = positionValues.get(positionKey);
                    if (posValue == null) {
                        throw new NullPointerException("the posValue of " + positionKey + " is null");
                    } else if (GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().isEnableElderModeGuide() || !"jump_oldmode".equals(positionValues.get(positionKey).activityUrl)) {
                        return InactiveUserEvent.of(positionKey, positionValues.get(positionKey), response.body.code);
                    } else {
                        return InactiveUserEvent.ofNone();
                    }
                }
            }
        }).onErrorReturnItem(InactiveUserEvent.ofNone());
    }
}
