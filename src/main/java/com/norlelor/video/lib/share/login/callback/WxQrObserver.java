package com.norlelor.video.lib.share.login.callback;

import com.norlelor.tvapi.api.ApiException;
import com.norlelor.video.lib.share.data.Observer;

/**
 * Observer over String results (login tokens) and ApiException errors that is also told when a token
 * expired.
 */
public interface WxQrObserver extends Observer<String, ApiException> {
    void onTokenExpired(String token);
}
