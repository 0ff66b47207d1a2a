package com.norlelor.video.lib.share.login.callback;

import com.norlelor.tvapi.api.ApiException;
import com.norlelor.video.lib.share.data.Observer;

/**
 * Observer over String results and ApiException errors that also receives a url.
 */
public interface WxQrObserver extends Observer<String, ApiException> {
    void onUrl(String url);
}
