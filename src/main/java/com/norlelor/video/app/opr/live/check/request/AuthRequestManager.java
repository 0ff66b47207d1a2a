package com.norlelor.video.app.opr.live.check.request;

import android.text.TextUtils;

import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.video.lib.share.data.Observer;
import com.norlelor.video.lib.share.data.ObserverWrapper;

import java.util.UUID;

import org.json.JSONObject;

/**
 * Sends auth requests; a new request cancels the observer of the previous one.
 */
public class AuthRequestManager implements AuthRequester {

    /**
     * Every request goes through the OkHttp-based requester; there is no other backend here.
     */
    private final HttpRequester requester = new OkHttpRequester();

    private ObserverWrapper<JSONObject, ApiException> observerWrapper;


    @Override
    public void requestAuth(String appKey, String token, String rprs, Observer<JSONObject, ApiException> observer) {
        startRequest(appKey, token, rprs, observer, false);
    }


    /**
     * Falls back to a random UUID when no request id is given.
     */
    public void startRequest(String appKey, String token, String rprs, Observer<JSONObject, ApiException> observer, boolean isSync) {
        // Cancels the previous observer so that a late reply to an older request is never
        // delivered after a newer one has started.
        if (observerWrapper != null) {
            observerWrapper.onCancel();
        }

        observerWrapper = new ObserverWrapper<>(observer);
        // An empty or null appKey is replaced so the X-Request-Id header is never blank; each such
        // call gets a different id.
        if (TextUtils.isEmpty(appKey)) {
            appKey = UUID.randomUUID().toString();
        }
        requester.request(appKey, token, rprs, JSONObject.class, observerWrapper, isSync);
    }
}
