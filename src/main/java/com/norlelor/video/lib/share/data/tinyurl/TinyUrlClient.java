/*
 * Forwards tiny URL requests to an HTTP service created once in the constructor and gives it the
 * observer and arguments without change.
 */
package com.norlelor.video.lib.share.data.tinyurl;

import com.norlelor.tvapi.api.ApiException;
import com.norlelor.tvapi.tv3.result.TinyUrlResult;
import com.norlelor.video.lib.share.data.Observer;

public class TinyUrlClient {
    private TinyUrlService service;

    public TinyUrlClient() {
        service = new HttpTinyUrlService();
    }

    public void requestTinyUrl(Observer<TinyUrlResult, ApiException> observer, String result, String needExpire, boolean isAsync) {
        service.requestTinyUrl(observer, result, needExpire, isAsync);
    }
}
