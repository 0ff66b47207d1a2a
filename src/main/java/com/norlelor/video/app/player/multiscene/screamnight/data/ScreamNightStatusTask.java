/*
 * Fetches the current event status once with an async GET and has the HttpCallBack map it to
 * ScreamNightStatusBean. The consumer receives the bean on success and null on failure. A null
 * consumer means no request is made.
 */
package com.norlelor.video.app.player.multiscene.screamnight.data;

import com.norlelor.tvapi.HttpFactory;
import com.norlelor.tvapi.api.ApiException;
import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.video.widget.util.LogUtils;

import com.norlelor.video.lib.share.sdk.player.util.ValueCallback;

public class ScreamNightStatusTask {
    public void fetchStatus(ValueCallback<ScreamNightStatusBean> consumer) {
        final String logTag = "ScreamNightStatusTask";
        if (consumer == null) {
            LogUtils.e(logTag, "consumer is null");
            return;
        }
        HttpFactory.get("http://live.video.example/api/carnival/status").requestName("scream_night_status")
                .async(true)
        .execute(new HttpCallBack<ScreamNightStatusBean>() {
            @Override
            public void onResponse(ScreamNightStatusBean statusBean) {
                LogUtils.i(logTag, "statusBean=", statusBean);
                consumer.accept(statusBean);
            }

            @Override
            public void onFailure(ApiException apiException) {
                LogUtils.e(logTag, "onFailure apiException", apiException);
                // Null is the only failure signal the consumer gets, so callers must handle it.
                consumer.accept(null);
            }
        });
    }
}
