/*
 * Issues one auth request and reports its JSON reply or ApiException through the observer.
 */
package com.norlelor.video.app.opr.live.check.request;

import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.video.lib.share.data.Observer;

import org.json.JSONObject;

public interface AuthRequester {

    void requestAuth(String appKey, String token, String rprs, Observer<JSONObject, ApiException> observer);
}
