/*
 * Requests a short URL for the given value and expire setting, reporting the result or an
 * ApiException to the observer.
 */
package com.norlelor.video.lib.share.data.tinyurl;

import com.norlelor.tvapi.api.ApiException;
import com.norlelor.tvapi.tv3.result.TinyUrlResult;
import com.norlelor.video.lib.share.data.Observer;

public interface TinyUrlService {
     void requestTinyUrl(Observer<TinyUrlResult, ApiException> observer, String result, String needExpire, boolean isAsync);
}
