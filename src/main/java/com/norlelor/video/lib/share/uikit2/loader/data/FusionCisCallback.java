/*
 * Turns the reply to a CIS page request into one PageInfoModel on the Rx emitter held by a
 * FusionCisSubscriber, and caches pages that have cards. On success the JSON is parsed as a
 * PageResultModel. A page with cards is stored in PageCache as a CisPage under the setting's page
 * ID. A missing or card-less page is replaced by an empty PageInfoModel. Both the success and the
 * error path emit one value and then complete, so a downstream zip always gets an item from this
 * side.
 */
package com.norlelor.video.lib.share.uikit2.loader.data;

import com.alibaba.fastjson.JSON;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.PageInfoModel;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.data.EmptyObserver;
import com.norlelor.video.lib.share.uikit2.model.ApiResultModel;
import com.norlelor.video.lib.share.uikit2.model.PageResultModel;
import com.norlelor.video.lib.share.utils.DeepCopyUtils;

import io.reactivex.ObservableEmitter;

class FusionCisCallback extends EmptyObserver<String, ApiException> {
    final FusionCisSubscriber subscriber;
    final ObservableEmitter emitter;

    FusionCisCallback(FusionCisSubscriber fusionCisSubscriber, ObservableEmitter observableEmitter) {
        this.subscriber = fusionCisSubscriber;
        this.emitter = observableEmitter;
    }

    @Override
    public void onComplete(String json) {
        LogUtils.i("PageInfoDataRequest", "getFusionCISPageInfoObservable(), get pageinfo success");
        PageInfoModel model = null;
        ApiResultModel<PageInfoModel> pageInfo = JSON.parseObject(json, PageResultModel.class);
        if (pageInfo != null) {
            model = pageInfo.getData();
        }
        if (model == null || ListUtils.isEmpty(model.getCards())) {
            LogUtils.i("PageInfoDataRequest", "getFusionCISPageInfoObservable(), page is invalid");
            model = new PageInfoModel();
        } else {
            LogUtils.i("PageInfoDataRequest", "getFusionCISPageInfoObservable(), page correct");
            CisPage cisPage = new CisPage();
            cisPage.pageNo = this.subscriber.pageNo;
            cisPage.requestTime = DeviceUtils.getServerTimeMillis();
            // The cache holds the result of DeepCopyUtils.copy, not the model emitted below.
            cisPage.pageModel = DeepCopyUtils.copy(model);
            // The first and last card indexes record the page-global span this page covers. A last
            // index of -1 is replaced by the card count, so three cards ending with index -1 give
            // lastCardIndex 3.
            cisPage.firstCardIndex = model.getCards().get(0).getIndex();
            cisPage.lastCardIndex = model.getCards().get(model.getCards().size() - 1).getIndex();
            if (cisPage.lastCardIndex == -1) {
                cisPage.lastCardIndex = model.getCards().size();
            }
            // updateCisPageMap2 stores by page ID alone, so a later page for the same ID replaces
            // this one.
            subscriber.pageInfoRequest.updateCisPageMap2(subscriber.setting.getPageId(), this.subscriber.pageNo, cisPage);
        }
        this.emitter.onNext(model);
        this.emitter.onComplete();
    }

    @Override
    public void onError(ApiException throwable) {
        LogUtils.i("PageInfoDataRequest", "getFusionCISPageInfoObservable(), get pageinfo error");
        // An error becomes an empty page instead of onError, so the zipped TV stream still
        // completes with its own page.
        this.emitter.onNext(new PageInfoModel());
        this.emitter.onComplete();
    }
}
