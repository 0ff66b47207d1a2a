/*
 * Builds the top-bar promotion stream. When market info may be shown, it first emits the model for
 * the item stored on disk and then the model from a fresh resource request; either can be empty.
 * The resource id comes from the dynamic config. Network items are filtered through
 * ResPromotionCache, the first passing item replaces the disk copy, and an empty result or an
 * error clears the disk copy. Every path emits an empty model rather than an error.
 */
package com.norlelor.video.app.promotion.res;

import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.ITVApi;
import com.norlelor.tvapi.tv3.result.ResourceResult;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class ResPromotionRepo {
    private ResPromotionCache resCache;

    ResPromotionRepo() {
        LogUtils.d("ResPromotionRepo", "init");
        resCache = new ResPromotionCache();
    }

    /**
     * Returns "" when the dynamic config is missing or getNoActivityEvent is false. Otherwise it
     * returns the config's TOPBAR operation image resource id.
     */
    private String getResId() {
        IDynamicResult dynamicResult = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel();
        String resourceId = "";
        if (dynamicResult != null) {
            if (dynamicResult.getNoActivityEvent()) {
                IDynamicResult.OperationImageType type = IDynamicResult.OperationImageType.TOPBAR;
                resourceId = dynamicResult.getSpecifiedOperateImageResId(type);
            }
            LogUtils.d("ResPromotionRepo", "getResId, resource id : ", resourceId);
        } else {
            LogUtils.d("ResPromotionRepo", "getResId, dynamicResult is null");
        }
        return resourceId;
    }

    /**
     * Defaults to true, so a missing dynamic config does not hide the promotion.
     */
    private boolean shouldShowMarketInfo() {
        boolean isShowMarket = true;
        IDynamicResult dynamicResult = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel();
        if (dynamicResult != null) {
            isShowMarket = dynamicResult.showMarketInfo();
        }
        LogUtils.d("ResPromotionRepo", "should show VIPOperation:", isShowMarket);
        return isShowMarket;
    }

    private Observable<ResPromotionModel> getLocalResData() {
        return resCache.getLocalPromotionRes();
    }

    /**
     * getTopBarRes calls this while it assembles the concat. The id is therefore read, and an
     * empty id deletes the disk copy, right then. This happens after the local model has already
     * been built by getLocalResData.
     */
    private Observable<ResPromotionModel> getNetworkResData() {
        String redId = getResId();
        if (StringUtils.isEmpty(redId)) {
            LogUtils.i("ResPromotionRepo", "netWorkResData, redId is empty");
            resCache.removeLocalEpgData();
            return Observable.just(ResPromotionModel.empty());
        }

        LogUtils.i("ResPromotionRepo", "netWorkResData start, redId: ", redId);
        return Observable.create(new ObservableOnSubscribe<ResPromotionModel>() {
            @Override
            public void subscribe(final ObservableEmitter<ResPromotionModel> emitter) {
                // callSync delivers its result through the callback before subscribe returns, and
                // each branch emits exactly one model.
                ITVApi.resourceApi().callSync(new IApiCallback<ResourceResult>() {
                    @Override
                    public void onSuccess(ResourceResult resourceResult) {
                        // Nulls, empty lists, and lists where no item passes the filter all take
                        // the empty branch. The list is searched again in the else branch with the
                        // same filter.
                        if (resourceResult == null || ListUtils.isEmpty(resourceResult.epg) ||
                                resCache.findValidEpgData(resourceResult.epg) == null) {
                            LogUtils.i("ResPromotionRepo", "netWorkResData success, resourceResult is empty");
                            resCache.removeLocalEpgData();
                            emitter.onNext(ResPromotionModel.empty());
                        } else {
                            EPGData epgData = resCache.findValidEpgData(resourceResult.epg);
                            LogUtils.i("ResPromotionRepo", "netWorkResData success, resourceResult: ", resourceResult);
                            // The item is written before it is emitted, so the next tick's local
                            // read returns it.
                            resCache.writeEpgDataToCache(epgData);
                            emitter.onNext(ResPromotionModel.create(epgData));
                        }
                    }

                    @Override
                    public void onException(ApiException error) {
                        LogUtils.i("ResPromotionRepo", "netWorkResData failed, error: ", error);
                        // A failed request also clears the disk copy, so the next tick's local
                        // model is empty until a request succeeds.
                        resCache.removeLocalEpgData();
                        emitter.onNext(ResPromotionModel.empty());
                    }
                }, redId, "0","60","0");
            }
        });
    }


    Observable<ResPromotionModel> getTopBarRes() {
        if (!shouldShowMarketInfo()) {
            LogUtils.i("ResPromotionRepo", "getTopBarRes failed, res promotion is off.");
            return Observable.just(ResPromotionModel.empty());
        }
        // concat subscribes to the network source only after the local one completes.
        // Observable.just completes at once, so the stored model always comes first.
        return Observable.concat(getLocalResData(), getNetworkResData());
    }
}
