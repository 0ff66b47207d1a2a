/*
 * Supplies the CIS side of a fused page load as an Rx source that emits one PageInfoModel and then
 * completes. In a fusion build it asks PageInfoDataRequest for a cached page through
 * getReturnPage2 and emits it when present. Otherwise it starts a network request, and the
 * FusionCisCallback emits the result and caches it. A non-fusion build or a null holder emits an
 * empty model.
 */
package com.norlelor.video.lib.share.uikit2.loader.data;

import com.norlelor.uikit.model.PageInfoModel;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.project.Project;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class FusionCisSubscriber implements ObservableOnSubscribe<PageInfoModel> {
    final UikitLoaderSetting setting;
    final int pageNo;
    final PageInfoDataRequest pageInfoRequest;

    FusionCisSubscriber(PageInfoDataRequest dataRequest, UikitLoaderSetting uikitLoaderSetting, int pageNo) {
        pageInfoRequest = dataRequest;
        setting = uikitLoaderSetting;
        this.pageNo = pageNo;
    }

    @Override
    public void subscribe(ObservableEmitter<PageInfoModel> observableEmitter) {
        if (Project.getInstance().getBuild().isOprHomeFusion()) {
            PageInfoHolder pageInfoHolder = pageInfoRequest.getReturnPage2(setting.getPageId(), pageNo);
            if (pageInfoHolder == null) {
                LogUtils.i("PageInfoDataRequest", "getFusionCISPageInfoObservable(), ReturnPage is null!");
                observableEmitter.onNext(new PageInfoModel());
                observableEmitter.onComplete();
            } else if (pageInfoHolder.pageInfo == null) {
                LogUtils.i("PageInfoDataRequest", "getFusionCISPageInfoObservable(), request new pageinfo");
                // Emission is left to the callback. The request uses the setting's subtitle as
                // subject ID, the holder's index (getReturnPage2 sets it to 1) and a page size of
                // 20.
                pageInfoRequest.requestPageInfo2(setting.getSubtitle(), pageInfoHolder.index, 20, String.class, new FusionCisCallback(this, observableEmitter));
            } else {
                LogUtils.i("PageInfoDataRequest", "getFusionCISPageInfoObservable(), use cache pageinfo");
                // A cached page still younger than ten minutes is emitted at once, and no request
                // is made.
                observableEmitter.onNext(pageInfoHolder.pageInfo);
                observableEmitter.onComplete();
            }
        } else {
            LogUtils.i("PageInfoDataRequest", "getFusionCISPageInfoObservable(), return dummy data");
            observableEmitter.onNext(new PageInfoModel());
            observableEmitter.onComplete();
        }
    }
}
