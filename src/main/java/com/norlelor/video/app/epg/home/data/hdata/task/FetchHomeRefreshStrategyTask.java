/*
 * Reads a refresh-switch URL from the dynamic data model and, when one is set, sends an
 * asynchronous GET whose string body is parsed as a JSON array of RefreshStrategy objects. A
 * parsed list is passed to the RefreshStrategyManager singleton. An empty URL, a body that parses
 * to null, or a failed request only writes a log line.
 */
package com.norlelor.video.app.epg.home.data.hdata.task;

import android.text.TextUtils;

import com.norlelor.tvapi.HttpFactory;
import com.norlelor.tvapi.api.ApiException;
import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.video.app.epg.home.refresh.RefreshStrategy;
import com.norlelor.video.app.epg.home.refresh.RefreshStrategyManager;
import com.norlelor.video.lib.framework.core.utils.JsonUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;

import java.util.List;

/**
 * Fetches the home page refresh strategies
 */
public class FetchHomeRefreshStrategyTask extends BaseTask {

    @Override
    public void doWork() {
        String url = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getNewRefreshSwitchUrl();
        // TextUtils.isEmpty is true for both null and "", so either case skips the request
        // entirely.
        if (TextUtils.isEmpty(url)) {
            LogUtils.d("FetchHomeRefreshStrategyTask", "request page refresh strategy url is empty");
            return;
        }

        LogUtils.d("FetchHomeRefreshStrategyTask", "request page refresh strategy, url = ", url);

        // With async(true), doWork returns before the response arrives, and the callbacks below
        // run later.
        HttpFactory.get(url)
                .requestName("refresh_switch")
                .async(true)
                .execute(new HttpCallBack<String>() {
                    @Override
                    public void onResponse(String response) {
                        List<RefreshStrategy> refreshStrategyList = JsonUtils.parseArrayData(response, RefreshStrategy.class);
                        // A null parse result means nothing is saved. An empty but non-null list
                        // is still passed to saveStrategies.
                        if (refreshStrategyList != null) {
                            RefreshStrategyManager.getInstance().saveStrategies(refreshStrategyList);
                            LogUtils.d("FetchHomeRefreshStrategyTask", "fetch page refresh strategy success, strategy = ", refreshStrategyList);
                        } else {
                            LogUtils.d("FetchHomeRefreshStrategyTask", "fetch page refresh strategy failed, res content = ", response);
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        // The base callback's failure handling runs first, then the error is
                        // logged.
                        super.onFailure(e);
                        LogUtils.d("FetchHomeRefreshStrategyTask", "fetch page refresh strategy error, error = ", e.toString());
                    }
                });
    }
}
