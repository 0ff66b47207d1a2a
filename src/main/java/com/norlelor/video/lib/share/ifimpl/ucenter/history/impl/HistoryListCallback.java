/*
 * Turns one page of the play-history HTTP response into a list of HistoryInfo and pushes it into
 * the RxJava emitter of that page's fetch.
 */
package com.norlelor.video.lib.share.ifimpl.ucenter.history.impl;

import com.alibaba.fastjson.JSON;
import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.tvapi.http.response.HttpResponse;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.history.HistoryInfo;

import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.List;

class HistoryListCallback extends HttpCallBack<HttpResponse> {
    final ObservableEmitter emitter;
    final HistoryListFetcher fetcher;

    HistoryListCallback(HistoryListFetcher fetcher, ObservableEmitter emitter) {
        this.fetcher = fetcher;
        this.emitter = emitter;
    }

    /**
     * Every failure path, including a missing data object or malformed JSON, emits an empty list
     * instead of an error, so downstream sees a failed page like an empty one.
     */
    public void onResponse(HttpResponse response) {
        try {
            LogUtils.d("HistoryListTask", response.getContent());
            // The fetcher's cookie is stamped into each built HistoryInfo.
            List<HistoryInfo> history = JSON.parseObject(response.getContent()).getJSONObject("data").toJavaObject(HistoryListTask.HistoryListResult.class).getHistorys(this.fetcher.cookie);
            if (history != null) {
                this.emitter.onNext(history);
            } else {
                this.emitter.onNext(new ArrayList());
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.emitter.onNext(new ArrayList());
        }
        // each page is a single emission; completing lets flatMap/reduce finish when every page has data
        this.emitter.onComplete();
    }
}
