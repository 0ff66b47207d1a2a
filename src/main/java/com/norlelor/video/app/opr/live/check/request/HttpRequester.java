package com.norlelor.video.app.opr.live.check.request;

import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.video.lib.share.data.Observer;

/**
 * Abstract request interface
 */
public interface HttpRequester {

    <T> void request(String apiName, String token, String rprs, Class<T> clazz,Observer<T, ApiException> observer, boolean isSync);

}
