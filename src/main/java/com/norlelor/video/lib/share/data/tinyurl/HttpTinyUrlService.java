/*
 * Asks the server for a short URL. It tells the observer the request has started, posts a JSON
 * body with the url and expire values to the base URL plus "api/tinyurl", and then sends the
 * observer either the result or an error.
 */
package com.norlelor.video.lib.share.data.tinyurl;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.HttpFactory;
import com.norlelor.tvapi.api.ApiException;
import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.tvapi.tv3.result.TinyUrlResult;
import com.norlelor.video.lib.share.data.Observer;
import com.norlelor.video.lib.share.data.ObserverHelper;
import com.norlelor.video.lib.share.helper.ServerUrlHelper;

public class HttpTinyUrlService implements TinyUrlService {
    @Override
    public void requestTinyUrl(Observer<TinyUrlResult, ApiException> observer, String result, String needExpire, boolean isAsync) {
        // Subscribe is signalled before the request is built, so the observer always hears
        // subscribe before complete or error.
        ObserverHelper.onSubscribe(observer, null);

        HttpCallBack<TinyUrlResult> callBack = new HttpCallBack<TinyUrlResult> () {

            @Override
            public void onResponse(TinyUrlResult response) {
                // A null body counts as a failure, and the observer gets an ApiException built
                // with 200 and 0 instead of a result.
                if (response != null) {
                    // 返回成功
                    ObserverHelper.onComplete(observer, response);
                } else {
                    // 返回为空
                    ObserverHelper.onError(observer, new ApiException(200, 0, null, null, null, null));
                }
            }

            @Override
            public void onFailure(ApiException error) {
                ObserverHelper.onError(observer, error);
            }
        };
        JSONObject json = new JSONObject();
        json.put("url", result);
        json.put("expire", needExpire);
        String request = json.toJSONString();

        // The isAsync flag is passed to the request builder unchanged, so the caller chooses
        // whether the call runs asynchronously.
        HttpFactory.get(ServerUrlHelper.getBaseUrl() +"api/tinyurl").async(isAsync)
                .requestName("tiny_url").bodyString(request).post().execute(callBack);
    }
}
