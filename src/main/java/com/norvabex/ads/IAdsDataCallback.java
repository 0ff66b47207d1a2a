package com.norvabex.ads;

/**
 * Answer of AdsClient.requestAd: the id under which the ads of the request are kept, or -1.
 */
public interface IAdsDataCallback {
    void callbackResultId(int resultId);
}
